/*
 * Lets the user change their password. Tapping the submit layout runs the field checks in order.
 * If all pass and the device is online, it shows a blocking loader and posts the user id, token,
 * old password and new password to the update password endpoint. VolleyService answers through
 * volleySuccess or volleyError. On success, the Login activity is started and the host activity
 * finishes. The confirm field is only compared on the device and is not sent.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.content.Intent;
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

import multi.recharges.molirechargewala.externalactivity.Login;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment implements VolleyResult {

    CustomLoader loader;
    Preferences pref;
    VolleyService myVolleyService;
    TextView txtView;
    EditText etOldpassword, etNewpassword, etConfirmpassword;
    RelativeLayout rlSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        rlSubmit = rootView.findViewById(R.id.Submit);
        etOldpassword = rootView.findViewById(R.id.oldPass);
        etNewpassword = rootView.findViewById(R.id.newPass);
        etConfirmpassword = rootView.findViewById(R.id.confrimPass);

        setClickListner();
        return rootView;
    }

    /**
     * Checks stop at the first failure, in this order: old password empty, new password under 8
     * characters, confirm empty, new and confirm differing, then no network. For example, a new
     * password "abc1234" (7 characters) is rejected before confirm is read, while "abc12345"
     * passes the length check.
     */
    private void setClickListner() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etOldpassword.getText().toString().length()==0){
                    Utils.showMessage(getActivity(), "Please enter old password.", 200);
                } else if (etNewpassword.getText().toString().length()<8) {
                    Utils.showMessage(getActivity(), "Minimum password length 8 character.", 200);
                }else if (etConfirmpassword.getText().toString().length()==0) {
                    Utils.showMessage(getActivity(), "Please enter confirm password.", 200);
                } else if (!etNewpassword.getText().toString().equals(etConfirmpassword.getText().toString())) {
                    Utils.showMessage(getActivity(),
                            "New password and confirm password are not same.", 5000);
                } else if (Utils.isNetworkConnectedAvail(getActivity())) {
                    hitChangePass();
                } else {
                    Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
                }
            }
        });
    }

    private void hitChangePass() {
        // The loader is made non-cancelable before it shows, so only parseJson or volleyError
        // close it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath)
                + "/" + getString(R.string.updatePassword);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Reads the fields at send time and puts userId, oldPassword, password and token under
     * RAKUSORECHARGEIT. A JSONException is only printed.
     */
    public JSONObject createJsonObejct() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonInner = new JSONObject();
        try {
            jsonInner.put("userId", pref.get("USERID"));
            jsonInner.put("oldPassword", etOldpassword.getText().toString());
            jsonInner.put("password", etNewpassword.getText().toString());
            jsonInner.put("token", pref.get("Token"));

            jsonObject.put("RAKUSORECHARGEIT", jsonInner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * On a "Success" response, the server message is shown, Login is opened and the host activity
     * is finished. Any other response shows the message in a toast and leaves the form filled so
     * it can be sent again.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            String responseActual;
            String message = "";

            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObjectRespons = response.getJSONObject("RAKUSORECHARGEIT");
                responseActual = jsonObjectRespons.getString("response");

                if (responseActual.equals("Success")) {
                    message = jsonObjectRespons.getString("message");
                    Utils.showMessage(getActivity(), message, 200);
                    startActivity(new Intent(getActivity(), Login.class));
                    getActivity().finish();
                } else {
                    loader.hide();
                    message = jsonObjectRespons.getString("message");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            // A reply missing response or message, or with the wrong types, ends here, and the
            // exception text is shown.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleySuccess(String requestType, JSONObject jsonObj) {
        parseJson(jsonObj);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Any failure shows one fixed message and closes the loader; the typed fields are kept.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }

}
