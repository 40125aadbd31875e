/*
 * Signs a user in. onClick checks both fields, writes or clears the remember-me preferences, then
 * posts the credentials and device ID through VolleyService. On a "Success" reply the balance,
 * user ID, company name, user type and token go into Preferences before Dashboard opens. onCreate
 * refills the form when "IsRember" is "Yes". getDeviceName, capitalize and getLocalIpAddress read
 * device details apart from this flow.
 */
package multi.recharges.molirechargewala.externalactivity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener, VolleyResult {
    EditText etUsername, etPassword;
    CheckBox chkBox;
    RelativeLayout rlLogin;
    Preferences pref;
    TextView txtForgot, txtRegister;
    CustomLoader loader;
    private VolleyService myVolleyService;

    TextView txttermconditio,txtpolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pref = new Preferences(this);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        etUsername = (EditText) findViewById(R.id.Username);
        etPassword = (EditText) findViewById(R.id.Password);
        rlLogin = (RelativeLayout) findViewById(R.id.Button);
        chkBox = (CheckBox) findViewById(R.id.checkBox);
        txtForgot = (TextView) findViewById(R.id.forgotPass);
        txtRegister = (TextView) findViewById(R.id.regisLink);

        rlLogin.setOnClickListener(this);
        txtForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoOtherActivity(Login.this, ForgotPassword.class);
            }
        });
        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoOtherActivity(Login.this, Registration.class);
            }
        });
        // The form is restored only when "IsRember" equals exactly "Yes". The password field gets
        // whatever "Password" holds, which onClick sets to an empty string.
        if (pref.get("IsRember").equals("Yes")) {
            etUsername.setText(pref.get("Username"));
            etPassword.setText(pref.get("Password"));
            chkBox.setChecked(true);
        }
    }

    /**
     * Checks run username first, then password, and stop at the first empty field. Preferences are
     * written only after both pass and the network check succeeds, so a failed check leaves the
     * remember-me state unchanged.
     */
    @Override
    public void onClick(View v) {
        if (etUsername.getText().toString().length() == 0) {
            Toast.makeText(this, "Please Enter Username.", Toast.LENGTH_SHORT).show();
        } else if (etPassword.getText().toString().length() == 0) {
            Toast.makeText(this, "Please Enter Password.", Toast.LENGTH_SHORT).show();
        } else {
            if (Utils.isNetworkConnectedAvail(this)) {
                if (chkBox.isChecked()) {
                    // Only the username is remembered: the password is not kept on the device.
                    pref.set("Username", etUsername.getText().toString());
                    pref.set("Password", "");
                    pref.set("IsRember", "Yes");
                    pref.commit();
                } else {
                    pref.set("Username", "");
                    pref.set("Password", "");
                    pref.set("IsRember", "No");
                    pref.commit();
                }
                LoginApi();
            } else
                Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    public void LoginApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, this);
        String app_url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.UserLogin);

        myVolleyService.postDataVolley("USERLOGIN", app_url, createJsonObejct());
    }

    /**
     * This avoids repeating the brand. With manufacturer "Google" and model "Google Pixel" it
     * returns capitalize("Google Pixel"); with "samsung" and "SM-G950F" it returns "Samsung
     * SM-G950F", and in that case the model is not capitalized.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first
     * non-loopback address, which may be IPv4 or IPv6. It returns null when none is found or the
     * interfaces cannot be listed.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        Log.i("ContentValues", "***** IP=" + ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ContentValues", ex.toString());
        }
        return null;
    }


    /**
     * Upper-cases the first letter at the start or after whitespace and keeps every other
     * character as it is, so "samsung galaxy" becomes "Samsung Galaxy". A non-letter keeps the
     * flag set, so "1plus" becomes "1Plus". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    /**
     * Produces {"RAKUSORECHARGEIT": {"username", "password", "deviceId"}} from the current field
     * text and Utils.getDeviceID.
     */
    public JSONObject createJsonObejct() {
        JSONObject rootJson = new JSONObject();
        JSONObject mainActObj = new JSONObject();
        try {
            mainActObj.put("username", etUsername.getText().toString());
            mainActObj.put("password", etPassword.getText().toString());
            mainActObj.put("deviceId", Utils.getDeviceID(this));
            Log.e("deviceId", Utils.getDeviceID(Login.this));
            rootJson.put("RAKUSORECHARGEIT", mainActObj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return rootJson;
    }

    @Override
    public void volleySuccess(String instanceCode, JSONObject result) {
        // The loader is cancelled before parsing, so it is already closed if the body lacks
        // "RAKUSORECHARGEIT" and nothing else happens.
        loader.cancel();
        parseJson(result);

    }

    private void parseJson(JSONObject jObjMain) {
        JSONObject baseJSONObject;
        try {
            if (jObjMain.has("RAKUSORECHARGEIT")) {
                baseJSONObject = jObjMain.getJSONObject("RAKUSORECHARGEIT");
                // Every field is read with getString. A reply missing any of amount, userId,
                // companyName, usertype or token throws before commit and shows the error toast
                // instead of opening Dashboard.
                if (baseJSONObject.getString("response").equals("Success")) {
                    Dashboard.amount=baseJSONObject.getString("amount");
                    pref.set("BALANCE", baseJSONObject.getString("amount"));
                    pref.set("USERID", baseJSONObject.getString("userId"));
                    pref.set("BUSINESS_NAME", baseJSONObject.getString("companyName"));
                    pref.set("USERTYPE", baseJSONObject.getString("usertype"));
                    pref.set("Token", baseJSONObject.getString("token"));
                    pref.commit();
                    Utils.gotoOtherActivity(this, Dashboard.class);
                    loader.cancel();
                } else {
                    loader.cancel();
                    // On failure the toast shows the "response" value itself, not a "message"
                    // field.
                    Toast.makeText(this, baseJSONObject.getString("response"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void volleyError(String instanceCode, VolleyError error) {
        loader.cancel();
        Toast.makeText(this, String.valueOf(error), Toast.LENGTH_SHORT).show();
    }
}
