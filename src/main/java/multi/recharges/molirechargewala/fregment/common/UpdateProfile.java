/*
 * Shows the user's profile for editing and sends changes back to the server. onCreateView binds
 * the four fields, attaches the submit listener and at once calls hitGetProfile, whose PROFILE
 * reply fills the fields in parseProfileJson. Submit checks the fields, then hitUpdateProfile
 * posts them, and on Success parseJson shows the server message and switches the Dashboard to view
 * 0 for a Retailer and view 1 otherwise. Both requests carry userId and token from Preferences
 * under the RAKUSORECHARGEIT key and show a non-cancelable loader that the reply handlers or
 * volleyError hide.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile extends Fragment implements VolleyResult {

    RelativeLayout rlSubmit;
    EditText etName, etEmail, etAddress, etPin;
    TextView txtView;
    VolleyService myVolleyService;
    CustomLoader loader;
    Preferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_profile, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        etName = (EditText) view.findViewById(R.id.fullName);
        etEmail = (EditText) view.findViewById(R.id.emailId);
        etAddress = (EditText) view.findViewById(R.id.address);
        etPin = (EditText) view.findViewById(R.id.pincode);

        // The profile is requested as soon as the view exists, and its reply overwrites whatever
        // is in the four fields.
        setClickListner();
        hitGetProfile();

        return view;
    }

    private void setClickListner() {

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failure is shown. Name must be 1 to 50
                // characters, email and address non-empty, and pin exactly 6 characters, so 560001
                // passes while 56001 is rejected.
                if (etName.getText().toString().length() == 0) {
                    Utils.showMessage(getActivity(), "Please enter full name.", 200);
                } else if (etName.getText().toString().length() > 50) {
                    Utils.showMessage(getActivity(), "Maximum 50 characters allowed.", 200);
                } else if (etEmail.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please email id.", 200);
                } else if (etAddress.getText().toString().isEmpty()) {
                    // These messages are raised 5000 px above the bottom where the others use 200.
                    Utils.showMessage(getActivity(), "Please enter address.", 5000);
                } else if (etPin.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter pin code.", 5000);
                } else if (etPin.getText().toString().length() != 6) {
                    Utils.showMessage(getActivity(), "Please enter valid pin code.", 5000);
                } else {
                    // Connectivity is checked only after all fields pass, so an offline user still
                    // sees field errors first.
                    if (Utils.isNetworkConnectedAvail(getActivity()))
                        hitUpdateProfile();
                    else
                        Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
                }

            }
        });
    }

    private void hitGetProfile() {

        loader.setCancelable(false);
        loader.show();

        myVolleyService = new VolleyService(this, getActivity());
        String URL = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.ProfileDetail);
        myVolleyService.postDataVolley("PROFILE", URL, createProfileJsonObejct());
    }

    /**
     * Carries only userId and token, nested under RAKUSORECHARGEIT in the same way as the update
     * request.
     */
    public JSONObject createProfileJsonObejct() {
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObj2 = new JSONObject();

        try {
            jsonObj2.put("userId", pref.get("USERID"));
            jsonObj2.put("token" , pref.get("Token"));
            jsonObj.put("RAKUSORECHARGEIT", jsonObj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Sends the profile update to the UpdateProfile endpoint. It uses the
     * USERLOGIN tag, which volleySuccess maps to parseJson.
     */
    private void hitUpdateProfile() {

        loader.setCancelable(false);
        loader.show();

        myVolleyService = new VolleyService(this, getActivity());
        String URL = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.UpdateProfile);
        myVolleyService.postDataVolley("USERLOGIN", URL, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObj2 = new JSONObject();

        try {
            jsonObj2.put("userId", pref.get("USERID"));
            // The name field is sent under companyName, the same key parseProfileJson fills it
            // from, and the other three keys also match that reader.
            jsonObj2.put("companyName", etName.getText().toString());
            jsonObj2.put("emailid", etEmail.getText().toString());
            jsonObj2.put("address", etAddress.getText().toString());
            jsonObj2.put("pincode", etPin.getText().toString());
            jsonObj2.put("token" , pref.get("Token"));

            jsonObj.put("RAKUSORECHARGEIT", jsonObj2);
        } catch (JSONException e) {
            // On a JSONException the partly built object is still returned and posted.
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Handles the update reply. Only a Success response leaves this screen. Any other response
     * shows the server message and keeps the edited fields, and absent keys end in the catch with
     * the parser's error text.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = response
                        .getJSONObject("RAKUSORECHARGEIT");

                if (rakusoObj.getString("response").equals("Success")) {

                    Utils.showMessage(getActivity(), rakusoObj.getString("message"), 200);

                    if (pref.get("USERTYPE").equals("Retailer"))
                        ((Dashboard) getActivity()).displayView(0);
                    else
                        ((Dashboard) getActivity()).displayView(1);

                } else {
                    loader.hide();
                    Toast.makeText(getActivity(),
                            rakusoObj.getString("message"), Toast.LENGTH_LONG)
                            .show();

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the form from the PROFILE reply. Each value is read before its field is set, so an
     * absent key stops the filling at that field, leaves the earlier fields updated and shows the
     * parser's error.
     */
    private void parseProfileJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = response
                        .getJSONObject("RAKUSORECHARGEIT");

                if (rakusoObj.getString("response").equals("Success")) {

                    etName.setText(rakusoObj.getString("companyName"));
                    etEmail.setText(rakusoObj.getString("emailid"));
                    etAddress.setText(rakusoObj.getString("address"));
                    etPin.setText(rakusoObj.getString("pincode"));

                } else {
                    loader.hide();
                    Toast.makeText(getActivity(),
                            rakusoObj.getString("message"), Toast.LENGTH_LONG)
                            .show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {

        // Only the PROFILE and USERLOGIN tags are handled, and any other tag is ignored.
        switch (requestType) {
            case "PROFILE":
                parseProfileJson(response);
                break;
            case "USERLOGIN":
                parseJson(response);
                break;
        }
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Both requests share this handler, so a failed profile fetch and a failed update show the
        // same generic message.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
