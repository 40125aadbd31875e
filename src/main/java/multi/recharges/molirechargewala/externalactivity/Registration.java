/*
 * Registers a new account. Picking a user type starts a scheme lookup, whose single result fills a
 * second spinner and sets schemeId. The register button checks the form in a fixed order, then
 * posts every field through VolleyService. The scheme lookup uses its own anonymous VolleyResult
 * and a fixed URL, while registration uses this activity as callback and a URL built from
 * resources, so the two replies never reach the same handler. On success the server message is
 * shown and Login opens; on failure the message is shown and the form stays.
 */
package multi.recharges.molirechargewala.externalactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;

import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends Activity implements View.OnClickListener, VolleyResult {

    RelativeLayout rlBack;
    RelativeLayout rlRegister;
    EditText etName, etEmail, etMobile, etPass, etUsername;
    private VolleyService myVolleyService;
    private CustomLoader loader;
    /**
     * Runs parallel to the scheme spinner's items: entry i is the scheme shown at position i,
     * which is how a selection is turned into schemeId.
     */
    private ArrayList<SchemeTypes> schemeList;
    /**
     * Position 0 is a placeholder; the other entries are sent exactly as written as the user type
     * name.
     */
    ArrayList<String> arrayList;

    Spinner spUserTYpe;
    Spinner sSchemeid;

    private static final String url_user = "https://recharge-api.example/api/Scheme";
    /**
     * Set only by the scheme spinner's listener, and null until a scheme reply has filled that
     * spinner and an item is selected.
     */
    String schemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        etName = (EditText) findViewById(R.id.name);
        etEmail = (EditText) findViewById(R.id.email);
        etMobile = (EditText) findViewById(R.id.mobile);
        etPass = (EditText) findViewById(R.id.password);
        etUsername = (EditText) findViewById(R.id.username);
        rlRegister = (RelativeLayout) findViewById(R.id.Button);
        rlBack = (RelativeLayout) findViewById(R.id.Back);
        spUserTYpe = (Spinner) findViewById(R.id.userType);
        sSchemeid = (Spinner) findViewById(R.id.schemeType);
        // Hidden until a real user type is chosen; the user-type listener makes it visible.
        sSchemeid.setVisibility(View.GONE);

        arrayList = new ArrayList<>();
        arrayList.add("Select User Type");
        arrayList.add("SuperDealer");
        arrayList.add("MasterDealer");
        arrayList.add("Distributor");
        arrayList.add("AreaDistributor");
        arrayList.add("Retailer");

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.outer_spinner, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUserTYpe.setAdapter(arrayAdapter);
        spUserTYpe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sSchemeid.setAdapter(null);
                } else {
                    Log.d("spinner", arrayList.get(position));
                    sSchemeid.setVisibility(View.VISIBLE);
                    getTypes(arrayList.get(position));

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sSchemeid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on schemeList being rebuilt in the same callback that sets the adapter,
                // so position 0 maps to the one scheme returned.
                schemeId = schemeList.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoOtherActivity(Registration.this, Login.class);
            }
        });
        // Usernames may not contain spaces; strip them as the user types
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText calls afterTextChanged again. The equality check ends that second pass
                // because no spaces remain, and setSelection moves the cursor to the end.
                String result = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(result)) {
                    etUsername.setText(result);
                    etUsername.setSelection(result.length());
                }
            }
        });

        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar);
        rlRegister.setOnClickListener(this);
    }

    /**
     * Checks stop at the first failure and focus or open that field. The email field is sent as
     * entered.
     */
    @Override
    public void onClick(View v) {
        // ArrayAdapter uses the position as the item ID, so 0 means the "Select User Type"
        // placeholder.
        if (spUserTYpe.getSelectedItemId() == 0) {
            Toast.makeText(this, "Please select user type.", Toast.LENGTH_SHORT).show();
            spUserTYpe.performClick();
        } else if (etName.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter your name.", Toast.LENGTH_SHORT).show();
            etName.requestFocus();
        } else if (etMobile.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter your mobile number.", Toast.LENGTH_SHORT).show();
            etMobile.requestFocus();
        } else if (etMobile.getText().toString().length() < 10) {
            Toast.makeText(this, "Please enter ten digit mobile number.", Toast.LENGTH_SHORT).show();
            etMobile.requestFocus();
        } else if (etUsername.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter username.", Toast.LENGTH_SHORT).show();
            etUsername.requestFocus();
        } else if (etPass.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter password.", Toast.LENGTH_SHORT).show();
            etPass.requestFocus();
        } else {
            if (Utils.isNetworkConnectedAvail(this))
                hitRegistrationApi();
            else
                Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Each call replaces myVolleyService and posts the type name to url_user. The reply holds one
     * scheme object, which becomes the only entry in schemeList and in the scheme spinner. A
     * network error is only logged, and the list and adapter stay as they were.
     */
    public void getTypes(String userType) {
        myVolleyService = new VolleyService(new VolleyResult() {
            @Override
            public void volleySuccess(String instanceCode, JSONObject result) {
                schemeList = new ArrayList<>();
                JSONObject jsonObject;
                Log.d("User", result.toString());
                if (result.has("RAKUSORECHARGEIT")) {
                    try {
                        jsonObject = result.getJSONObject("RAKUSORECHARGEIT");
                        Log.d("User", jsonObject.getString("schemeId"));
                        Log.d("User", jsonObject.getString("scheme"));
                        schemeList.add(new SchemeTypes(jsonObject.getString("scheme"), jsonObject.getString("schemeId")));
                        ArrayList<String> schemeNames = new ArrayList<>();
                        schemeNames.add(jsonObject.getString("scheme"));
                        ArrayAdapter arrayAdapter = new ArrayAdapter(Registration.this, R.layout.outer_spinner, schemeNames);
                        sSchemeid.setAdapter(arrayAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void volleyError(String instanceCode, VolleyError error) {
                Log.e("User", error.toString());
            }
        }, this);
        myVolleyService.postDataVolley("USER", url_user, userTypeJson(userType));
    }

    /**
     * Builds {"RAKUSORECHARGEIT": {"userTypeName", "deviceId"}}, with the device ID as a constant
     * literal.
     */
    public JSONObject userTypeJson(String usertype) {
        JSONObject rootJson = new JSONObject();
        JSONObject mainActObj = new JSONObject();
        try {
            mainActObj.put("userTypeName", usertype);
            mainActObj.put("deviceId", "05f0be38594fb12d");
            rootJson.put("RAKUSORECHARGEIT", mainActObj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return rootJson;
    }

    public void hitRegistrationApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, this);
        String app_url =getString(R.string.http)+ getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.userRegister);
        myVolleyService.postDataVolley("USERLOGIN", app_url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject rootJson = new JSONObject();
        JSONObject mainActObj = new JSONObject();
        try {
            // The selected item is a String from arrayList, so the type name is sent exactly as
            // listed.
            mainActObj.put("userTypeName", spUserTYpe.getSelectedItem());
            mainActObj.put("companyName", etName.getText().toString());
            mainActObj.put("email", etEmail.getText().toString());
            // If no scheme was ever selected, schemeId is null, and org.json's put removes the
            // key, so the request carries no schemeId.
            mainActObj.put("schemeId", schemeId);
            mainActObj.put("mobile", etMobile.getText().toString());
            mainActObj.put("username", etUsername.getText().toString());
            mainActObj.put("password", etPass.getText().toString());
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
     * The loader is hidden first, so every path closes it. A "response" of exactly "Success" shows
     * the server message and opens Login; otherwise the message is shown and the form stays for
     * correction. A reply without "RAKUSORECHARGEIT" does nothing more.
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
     * The error details are not shown; hiding the loader lets the form be submitted again.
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

    /**
     * Holds one scheme's display name and the ID that is sent as schemeId; only getId is read in
     * this class.
     */
    private class SchemeTypes {

        private String name, id;

        public SchemeTypes(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
