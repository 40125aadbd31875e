/*
 * Shows a remitter step with a Yes button, an OTP field, a Submit button and a Cancel button. Yes
 * posts the stored user id and token, Submit posts the same values plus the typed OTP to a
 * sub-path of that endpoint, and Cancel asks the host Dashboard for screen 34. Each request shows
 * a non-cancelable loader and goes through a fresh VolleyService that reports back to
 * volleySuccess or volleyError on this fragment. volleySuccess routes each reply by the tag given
 * when it was posted, and the host activity must be a Dashboard because the buttons and
 * parseRemRegsJson cast getActivity() to it.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class Remittervalidation extends Fragment implements VolleyResult {

    Context context;
    private CustomLoader loader;
    Preferences pref;
    EditText etOtp;
    RelativeLayout rlSubmit,rlCancel;
    private AlertDialog dialog;
    public VolleyService mVolleyService;
    RelativeLayout rlYes;
    private VolleyService myVolleyService;

    public Remittervalidation() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_remittervalidation, container, false);
        // Built once per view and shared by both requests; each reply path hides or cancels it.
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());

        rlYes=v.findViewById(R.id.yes);
        rlYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hitRemeRegisApinew();

            }
        });

        etOtp = v.findViewById(R.id.Otp);

        rlCancel=v.findViewById(R.id.Cancel);
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(34);
            }
        });
        rlSubmit=v.findViewById(R.id.Submit);
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; a value made of spaces passes and is
                // sent as the OTP.
                if (etOtp.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter OTP.", Toast.LENGTH_SHORT).show();
                } else {
                    hitOtpVerifyAPI();
                }
            }
        });
        return v;
    }

    private void hitRemeRegisApinew() {
        loader.show();
        // Marked non-cancelable right after it is shown; the reply handlers reached through
        // volleySuccess and volleyError are what close it.
        loader.setCancelable(false);
        // A new service per request replaces whatever myVolleyService held before; this fragment
        // is passed as the VolleyResult that receives the outcome.
        myVolleyService = new VolleyService(Remittervalidation.this, getActivity());
        // The URL is scheme + server + "/" + api path + "/" + registration endpoint, all read from
        // string resources, so moving servers only needs the resources changed.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.RemitterRegistration);
        // The "REMETERREGIS" tag is what volleySuccess switches on to pick parseRemRegsJson.
        myVolleyService.postDataVolley("REMETERREGIS", url, createREMJsonObejct());

    }

    /**
     * Builds {"RAKUSORECHARGEIT": {"userId": ..., "token": ...}} from the stored preferences; if a
     * put throws, the exception is only printed and the partly filled object is still returned.
     */
    public JSONObject createREMJsonObejct() {
        JSONObject main = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId",  pref.get( "USERID"));
            obj.put("token", pref.get(  "Token"));
            main.put("RAKUSORECHARGEIT", obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return main;
    }

    private void hitOtpVerifyAPI() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(Remittervalidation.this, getActivity());
        // Same base URL as the registration call, with the OTP-verify segment appended after one
        // more "/".
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.RemitterRegistration)+
                "/"+getString(R.string.VerifyRemOTP);
        // Sent with the "REMETERREGIS" tag, so its reply is handled by parseRemRegsJson, not
        // parseOTPJson.
        myVolleyService.postDataVolley("REMETERREGIS", url, createREMJson());
    }
    /**
     * Same wrapper as createREMJsonObejct with the typed OTP placed between userId and token; the
     * text is read at send time, after the Submit handler's empty check.
     */
    public JSONObject createREMJson() {
        JSONObject main = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId",  pref.get( "USERID"));
            obj.put("OTP", etOtp.getText().toString());
            obj.put("token", pref.get(  "Token"));
            main.put("RAKUSORECHARGEIT", obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return main;
    }

    /**
     * Closes the loader, then reads the "RAKUSORECHARGEIT" object. A "response" of exactly
     * "Success" toasts and switches the Dashboard to screen 23, and any other value toasts the
     * server's "message". A reply without the wrapper key is ignored with no message, and a
     * missing "response" or "message" field raises JSONException, which is shown as an "Error:"
     * toast.
     */
    private void parseRemRegsJson(JSONObject response) {

        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObject = response.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    loader.hide();
                    Toast.makeText(getActivity(), "Successfully send", Toast.LENGTH_LONG).show();
                    ((Dashboard) getActivity()).displayView(23);
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Handles replies tagged "OTPVER". It toasts the raw "response" value first; on "Success" it
     * then toasts "message" and goes to screen 23, and otherwise it hides the loader and toasts
     * "message".
     */
    private void parseOTPJson(JSONObject response) {

        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObject = response.getJSONObject("RAKUSORECHARGEIT");
                Toast.makeText(getActivity(), jsonObject.getString("response"), Toast.LENGTH_LONG).show();
                if (jsonObject.getString("response").equals("Success")) {
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    ((Dashboard)context).displayView(23);
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        // Dispatch is by exact tag string; an unknown tag matches no case and leaves the loader as
        // it is.
        switch (requestType) {
            case "OTPVER":
                parseOTPJson(response);
                break;
            case "REMETERREGIS":
                parseRemRegsJson(response);
                break;
        }
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Any error for either request lands here: it toasts, logs the error under the tag "error"
        // and hides the loader.
        Toast.makeText(getActivity(), "Please Wait..", Toast.LENGTH_LONG).show();
        Log.e("error", error.toString());

        loader.hide();
    }
}
