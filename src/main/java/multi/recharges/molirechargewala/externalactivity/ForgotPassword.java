/*
 * Lets a user request a password reset by username. The send button checks the field and the
 * network, then posts a JSON request through VolleyService with this activity as the result
 * callback, so the reply arrives in volleySuccess or volleyError. A non-cancelable loader is shown
 * before the request and hidden on every response path. Success, the back button and the back
 * control all lead to the Login screen.
 */
package multi.recharges.molirechargewala.externalactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements VolleyResult, View.OnClickListener {

    RelativeLayout rlSend;
    RelativeLayout rlBack;
    EditText etEmail;
    private VolleyService myVolleyService;
    private CustomLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        etEmail = (EditText) findViewById(R.id.email);
        rlSend = (RelativeLayout) findViewById(R.id.Button);
        rlBack = (RelativeLayout) findViewById(R.id.Back);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoOtherActivity(ForgotPassword.this, Login.class);
            }
        });
        rlSend.setOnClickListener(this);
    }

    /**
     * Only an empty field is rejected, so text made only of spaces is still sent as the username.
     * The request is made only while Utils reports a network connection.
     */
    @Override
    public void onClick(View v) {
        if (etEmail.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter valid username.", Toast.LENGTH_SHORT).show();
        } else {
            if (Utils.isNetworkConnectedAvail(this))
                hitForgotPasswordAPI();
            else
                Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        }
    }

    public void hitForgotPasswordAPI() {
        // The loader cannot be dismissed, so the user cannot resubmit while a request is in
        // flight; only the response callbacks hide it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, this);
        // The endpoint is built from string resources as http + server + "/" + apiPath + "/" +
        // forgotPassword, with no separator between the first two parts.
        String app_url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.forgotPassword);
        myVolleyService.postDataVolley("USERLOGIN", app_url, createJsonObejct());
    }

    /**
     * Produces {"RAKUSORECHARGEIT": {"username": "<field text>"}}; a JSONException is only
     * printed, and the object built so far is returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject rootJson = new JSONObject();
        JSONObject mainActObj = new JSONObject();
        try {
            mainActObj.put("username", etEmail.getText().toString());
            rootJson.put("RAKUSORECHARGEIT", mainActObj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return rootJson;
    }

    @Override
    public void volleySuccess(String instanceCode, JSONObject result) {
        parseJson(result);
    }

    /**
     * The loader is hidden first, so it closes even when the body lacks the root key or a read
     * throws. A reply without "RAKUSORECHARGEIT" does nothing more. A "response" of exactly
     * "Success" shows the server message and opens Login; any other value shows the message and
     * keeps the form.
     */
    private void parseJson(JSONObject jObjMain) {
        loader.hide();
        JSONObject baseJSONObject;
        try {
            if (jObjMain.has("RAKUSORECHARGEIT")) {
                baseJSONObject = jObjMain.getJSONObject("RAKUSORECHARGEIT");
                if (baseJSONObject.getString("response").equals("Success")) {
                    Toast.makeText(this, baseJSONObject.getString("message"), Toast.LENGTH_SHORT).show();
                    loader.hide();
                    Utils.gotoOtherActivity(this, Login.class);
                } else {
                    loader.hide();
                    Toast.makeText(this, baseJSONObject.getString("message"), Toast.LENGTH_LONG).show();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The error details are not shown to the user.
     */
    @Override
    public void volleyError(String instanceCode, VolleyError error) {
        Toast.makeText(this, "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.gotoOtherActivity(this, Login.class);
    }
}
