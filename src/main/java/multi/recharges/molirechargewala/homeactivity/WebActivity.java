/*
 * Posts a payment form to the gateway on a background thread, using the mobile number, amount and
 * payment id held in PaymentPage's static fields, and shows the returned HTML in a WebView.
 * Callback checks each finished page for the return page given as ReturnUrl and reads the result
 * codes from its query string. Response code "00" with a payment id is reported to the app server;
 * any other code sends the user to Dashboard. pmtId, trxId, requestId and resCode are filled while
 * the page is parsed and read when the report body is built.
 */
package multi.recharges.molirechargewala.homeactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.fregment.common.PaymentPage;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends AppCompatActivity implements VolleyResult {

    WebView webview;
    private VolleyService myVolleyService;
    Preferences pref;
    private CustomLoader loader;
    /**
     * Set to true once the gateway page is loaded into the WebView.
     */
    boolean flagBack = false;
    /**
     * Starts as "" so the isEmpty check works before any PID is seen; the other three stay null
     * until parsed.
     */
    public String pmtId = "";
    public String trxId;
    public String resCode;
    public String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webview = (WebView) findViewById(R.id.webview);
        flagBack = false;
        // pref and loader are created after the task starts. They are first used from
        // hitPaymentSuccessApi, which runs only after a loaded page finishes.
        new ClsCallWebApi().execute();
        pref = new Preferences(this);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class ClsCallWebApi extends AsyncTask<Void, Void, Void> {
        String URL_STRING = "https://pg.myongo.co.in:8000";
        String content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception here leaves content null, which onPostExecute treats as the gateway
            // being unreachable.
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URL_STRING);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("MID", "YOUR_MERCHANT_ID"));
                nameValuePairs.add(new BasicNameValuePair("TID", "YOUR_TERMINAL_ID"));
                nameValuePairs.add(new BasicNameValuePair("ReturnUrl", "https://pg.myongo.co.in/OngoMerchant/frmMerchantPaymentLink.aspx"));
                // PaymentPage's static fields must be set before this activity starts; PF2 repeats
                // the mobile number.
                nameValuePairs.add(new BasicNameValuePair("MobileNumber", PaymentPage.mobileNumber));
                nameValuePairs.add(new BasicNameValuePair("Amount", PaymentPage.amount));
                nameValuePairs.add(new BasicNameValuePair("PaymentDesc", "Invoice"));
                nameValuePairs.add(new BasicNameValuePair("PaymentID", PaymentPage.paymentId));
                nameValuePairs.add(new BasicNameValuePair("PF1", "SampleTopUpStore"));
                nameValuePairs.add(new BasicNameValuePair("PF2", PaymentPage.mobileNumber));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = client.execute(httpPost);
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // readLine strips line breaks, so the HTML lines are joined with no separators.
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }
                content = builder.toString();
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (content == null) { // the gateway could not be reached: no page to pay on
                    Utils.showMessage(WebActivity.this, "Something is wrong please contact to service provider.", 200);
                    finish();
                    return;
                }
                flagBack = true;
                webview.getSettings().setBuiltInZoomControls(true);
                webview.clearCache(true);
                webview.clearHistory();
                // Enable Javascript
                WebSettings webSettings = webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webview.setWebViewClient(new Callback());
                // The gateway address is the base URL, so relative links and form posts in the
                // returned HTML resolve against it.
                webview.loadDataWithBaseURL(URL_STRING, content, "text/html", "UTF-8", null);
            } catch(Exception e){
            }
        }
    }

    private class Callback extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("PageStart", "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself, so the return page
            // finishes inside it and onPageFinished sees its URL.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                if (url.contains("https://pg.myongo.co.in/OngoMerchant/frmMerchantPaymentLink.aspx")) {
                    // Example: a query "PID=7&RSPCODE=00" splits into "PID=7" and "RSPCODE=00",
                    // and loop[1] is each value. A pair with no value leaves loop with one
                    // element, so loop[1] throws and the catch below ends parsing.
                    String[] spli = url.split("\\?");
                    String param = spli[1];
                    String[] Paramies = param.split("\\&");
                    for (int i = 0; i < Paramies.length; i++) {
                        String[] loop = Paramies[i].split("\\=");
                        // contains, not startsWith, so a name matching anywhere inside a pair also
                        // counts.
                        if (Paramies[i].contains("PID=")) {
                            pmtId = loop[1];
                        }
                        if (Paramies[i].contains("MRNo=")) {
                            requestId = loop[1];
                        }
                        if (Paramies[i].contains("TXNID=")) {
                            trxId = loop[1];
                        }
                        if (Paramies[i].contains("RSPCODE=")) {
                            resCode = loop[1];
                        }
                        // The status is acted on when the RSPCODE pair is reached, so any PID,
                        // MRNo or TXNID after it in the query is not yet read when the report body
                        // is built.
                        if (Paramies[i].contains("RSPCODE")) {
                            String status = loop[1];
                            if (status.equals("00")) {
                                // Without a payment id nothing is sent, and the user stays on the
                                // page.
                                if (!pmtId.isEmpty()) {
                                    hitPaymentSuccessApi();
                                }
                            } else {
                                Toast.makeText(WebActivity.this, "Transaction Failed.", Toast.LENGTH_LONG).show();
                                Intent myintent = new Intent(WebActivity.this, Dashboard.class);
                                myintent.putExtra("Status", "Transaction Failed");
                                // Clearing the task keeps back from returning to the payment page.
                                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(myintent);
                                finish();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Load errors are only logged; the page is not retried.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("Receive Error", "");
        }
    }

    public void hitPaymentSuccessApi() {
        loader.setCancelable(false);
        loader.show();
        // This activity is both the result callback and the context.
        myVolleyService = new VolleyService(this, this);
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.PaymentSuccess);
        // volleySuccess ignores the tag, so every reply goes to parseJson.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", pref.get("USERID"));
            params.put("paymentId", pmtId);
            params.put("transectionId", trxId);
            params.put("requestId", requestId);
            params.put("responseCode", resCode);
            params.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    public void volleySuccess(String from, JSONObject response) {
        parseJson(response);
    }

    /**
     * Success and failure both show the server's message and return to Dashboard, finishing this
     * activity. A reply without the wrapper key only hides the loader and leaves the user on the
     * page.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jobject = response.getJSONObject("RAKUSORECHARGEIT");
                if (jobject.getString("response").equals("Success")) {
                    Toast.makeText(WebActivity.this, jobject.getString("message"), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(WebActivity.this, Dashboard.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(WebActivity.this, jobject.getString("message"), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(WebActivity.this, Dashboard.class);
                    startActivity(i);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleyError(String from, VolleyError error) {
        // The activity stays open after the error, showing the last gateway page.
        Utils.showMessage(this, "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
