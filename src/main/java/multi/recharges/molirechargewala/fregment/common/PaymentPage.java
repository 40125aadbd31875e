/*
 * Takes an amount to add, registers it with the server and then opens WebActivity. The submit
 * listener set in onCreateView checks the amount range and the network before hitAddAmountApi
 * posts the body from createJsonObejct. On a Success reply, parseJson saves the returned
 * mobileNumber and paymentId and the entered amount in the static fields, then starts WebActivity.
 * The fields are assigned before startActivity is called.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.homeactivity.WebActivity;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPage extends Fragment implements VolleyResult {
    /**
     * These fields are static, so the values from the last Success reply outlive this fragment;
     * they stay unset until the first success.
     */
    public static String paymentId;
    public static String mobileNumber;
    public static String amount;

    private static VolleyService myVolleyService;
    private CustomLoader loader;
    Preferences pref;

    RadioGroup radioGroup;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_page, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        rlSubmit = (RelativeLayout) rootView.findViewById(R.id.Submit);

        etAmount = (EditText) rootView.findViewById(R.id.Amount);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radio);

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text too large for an int, such as 3000000000, also throws here, so it becomes 0
                // and is refused as below the minimum.
                int enteredAmount;
                try {
                    enteredAmount = Integer.parseInt(etAmount.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input falls below the minimum
                    enteredAmount = 0;
                }
                // The accepted range is 201 to 2000 inclusive. 2001 gets the maximum message, 200
                // or 0 gets the minimum message, and 201 or 2000 goes on to the network check.
                if (enteredAmount > 2000)
                    Utils.showMessage(getActivity(), "Please enter maximum amount 2000.", 200);
                else if (enteredAmount < 201)
                    Utils.showMessage(getActivity(), "Please enter amount grater then 200.", 200);
                else if(Utils.isNetworkConnectedAvail(getActivity()))
                    hitAddAmountApi();
                else Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
            }
        });

        return rootView;
    }

    EditText etAmount;
    RelativeLayout rlSubmit;

    /**
     * Posts the amount to the AddAmountDetail endpoint.
     */
    public void hitAddAmountApi(){
        // Made non-cancelable before it is shown, so the loader stays up until one of the reply
        // paths hides it.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        String Url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.AddAmountDetail);
        myVolleyService.postDataVolley("USERLOGIN", Url, createJsonObejct());
    }

    /**
     * Sends {RAKUSORECHARGEIT: {userId, amount, token}}. amount is the raw field text, not the
     * parsed int: for "0500" the server gets the string 0500, while the range check saw 500.
     */
    public JSONObject createJsonObejct() {
        JSONObject mainObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("userId", pref.get("USERID"));
            dataObject.put("amount", etAmount.getText().toString());
            dataObject.put("token", pref.get("Token"));

            mainObject.put("RAKUSORECHARGEIT", dataObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    @Override
    public void volleySuccess(String name, JSONObject response) {
        parseJson(response);
    }

    /**
     * Hides the loader on every reply. A reply without RAKUSORECHARGEIT does nothing more, and a
     * response other than Success shows the server message. If mobileNumber or paymentId is
     * missing, the exception goes to the catch and WebActivity is not started.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject object = response.getJSONObject("RAKUSORECHARGEIT");
                if (object.getString("response").equals("Success")){
                    mobileNumber = object.getString("mobileNumber");
                    paymentId = object.getString("paymentId");
                    // The amount is read again from the field when the reply arrives; it is not
                    // taken from the reply.
                    amount = etAmount.getText().toString();

                    // The Intent carries no extras; the values are left in the static fields
                    // instead.
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleyError(String name, VolleyError error) {
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
