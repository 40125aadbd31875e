/*
 * Fetches the signed-in user's account report and shows it as a list. When the view is created it
 * checks connectivity. If online, it shows a blocking loader and posts the user id and token to
 * the account report endpoint. If offline, it shows a toast and asks the Dashboard host to switch
 * screens. VolleyService answers through volleySuccess or volleyError. A successful reply updates
 * the shared balance, fills reportList and hands that list to a new adapter. The host activity
 * must be a Dashboard for the casts to succeed.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.adopters.AccountReportAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountReport extends Fragment implements VolleyResult {

    ImageView imgAdd;
    private Preferences pref;
    AccountReportAdopter historyAdopter;
    /**
     * Cleared and filled again by each parse, so a previous response's rows are replaced.
     */
    ArrayList<HashMap<String, String>> reportList = new ArrayList<HashMap<String, String>>();
    private VolleyService myVolleyService;
    private CustomLoader loader;
    ListView historyListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.balance_request_list, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        historyListView = rootView.findViewById(R.id.BalanceRequestList);

        // Nothing is requested when offline. The USERTYPE preference picks the screen index: 0 for
        // exactly "Retailer" and 1 for any other value.
        if (Utils.isNetworkConnectedAvail(getActivity())){
            hitAccountReport();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            if (pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard)getActivity()).displayView(0);
            } else {
                ((Dashboard)getActivity()).displayView(1);
            }
        }
        return rootView;
    }

    private void hitAccountReport() {
        loader.show();
        // The loader cannot be dismissed by the user. It is closed only by parseJson or
        // volleyError.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // The URL is the http and server resources run together, then apiPath and accountReport,
        // each after a slash.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.accountReport);
        // The "USERLOGIN" tag reaches both callbacks, but neither reads it.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds the request body as one object under the RAKUSORECHARGEIT key that holds userId and
     * token from preferences. A JSONException is only printed, and whatever was built so far is
     * returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonInner = new JSONObject();
        try {
            jsonInner.put("userId", pref.get("USERID"));
            jsonInner.put("token", pref.get("Token"));

            jsonObject.put("RAKUSORECHARGEIT", jsonInner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Handles a reply wrapped under RAKUSORECHARGEIT. On "Success", the amount field becomes the
     * Dashboard balance and is stored under BALANCE. Each entry of data then becomes one map with
     * AMOUNT, PAYTYPE, TRANSECTION_TO, PAYMENT_TO, DATE_TIME and STATUS. Any other response shows
     * the server's message. A reply without the wrapper key only closes the loader.
     */
    private void parseJson(JSONObject response) {
        loader.cancel();
        try {
            JSONArray jArray;
            String responseActual;
            String message = "", jBalanceAmount = "";

            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObjectRespons = response.getJSONObject("RAKUSORECHARGEIT");
                responseActual = jsonObjectRespons.getString("response");

                if (responseActual.equals("Success")) {
                    jBalanceAmount = jsonObjectRespons.getString("amount");
                    // The balance is saved before any row is read, so it survives a malformed row
                    // later on.
                    Dashboard.setAmount(jBalanceAmount);
                    pref.set("BALANCE", jBalanceAmount);
                    jArray = jsonObjectRespons.getJSONArray("data");
                    reportList.clear(); // a view made again on this screen fetches the rows again

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);

                        // getString throws when a key is missing, which jumps to the catch below.
                        // Rows added before the bad one stay in reportList, but no adapter is set.
                        String amount = jsonObject.getString("AMOUNT");
                        String paytype = jsonObject.getString("PAYTYPE");
                        String transaction_to = jsonObject.getString("TRANSECTION_TO");
                        String payment_to = jsonObject.getString("PAYMENT_TO");
                        String datetime = jsonObject.getString("DATE_TIME");
                        String status = jsonObject.getString("STATUS");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("AMOUNT", amount);
                        map.put("PAYTYPE", paytype);
                        map.put("TRANSECTION_TO", transaction_to);
                        map.put("PAYMENT_TO", payment_to);
                        map.put("DATE_TIME", datetime);
                        map.put("STATUS", status);
                        reportList.add(map);
                    }
                    // An empty data array leaves the list empty and sets no adapter.
                    if (reportList.size()>0){
                        runAdapter();
                    }
                } else {
                    loader.hide();
                    message = jsonObjectRespons.getString("message");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            // Any missing key or wrong type in the reply ends here, and the exception text is
            // shown in a toast.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new adapter over reportList on each call. Name clicks get an empty handler.
     */
    public void runAdapter() {
        historyAdopter = new AccountReportAdopter(getActivity(), reportList) {
            @Override
            protected void onNameClick(View view, String title) {
            }
        };
        historyListView.setAdapter(historyAdopter);
    }

    @Override
    public void volleySuccess(String requestType, JSONObject jsonObj) {
        parseJson(jsonObj);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Any failure shows one fixed message and closes the loader, leaving the list as it was.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }

}
