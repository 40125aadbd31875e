/*
 * Builds a balance-request form whose send-to and bank spinners and payment-mode suggestions come
 * from string arrays, checks the input on submit, and posts it to the BalanceRequest endpoint. The
 * submit listener calls hitBalanceReqApi, which shows a non-cancelable loader and sends the body
 * built by createJsonObejct. The reply comes back through volleySuccess to parseJson, which hides
 * the loader. On "Success" it switches the Dashboard to view 0 for a Retailer user type and to
 * view 1 otherwise.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for sending a balance request. Its server calls go through its VolleyService, and
 * volleySuccess routes each reply by the tag passed to postDataVolley.
 */
public class SendBalanceRequest extends Fragment implements VolleyResult {

    RelativeLayout rlSubmit;
    AutoCompleteTextView autoPayMode;
    EditText etAmount, etPayment, etPaymentId, etRemark;
    Spinner spBank, spSendTo;

    /**
     * Each request makes a new service bound to this instance.
     */
    private VolleyService myVolleyService;
    /**
     * Parallel lists filled by parseBankJson, so the name at index i belongs to the id at index i.
     */
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> BankId = new ArrayList<String>();
    private Preferences pref;
    private CustomLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_balance_request, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        // autoPayMode and etPayment below are bound to the same paymentmode view, so a mode picked
        // from the suggestions is what createJsonObejct reads through etPayment.
        autoPayMode = (AutoCompleteTextView) view.findViewById(R.id.paymentmode);
        etAmount = (EditText) view.findViewById(R.id.amount);
        spBank = (Spinner) view.findViewById(R.id.bank);
        spSendTo = (Spinner) view.findViewById(R.id.SendTo);
        etPayment = (EditText) view.findViewById(R.id.paymentmode);
        etPaymentId = (EditText) view.findViewById(R.id.paymentId);
        etRemark = (EditText) view.findViewById(R.id.remark);

        spSendTo = (Spinner)view.findViewById(R.id.SendTo) ;
        ArrayAdapter<CharSequence> sendToAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.SendTo, R.layout.spinner);
        sendToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSendTo.setAdapter(sendToAdapter);
        // Suggestions come from the paymentModeValue array, but the field still accepts free text,
        // and the submit check looks only at its length.
        String values[] = getResources().getStringArray(R.array.paymentModeValue);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, values);
        autoPayMode.setAdapter(adapter);

        // With no connection the user is sent to Dashboard view 0 for a Retailer and view 1 for
        // any other USERTYPE, yet the rest of this view is still built and returned.
        if (!Utils.isNetworkConnectedAvail(getActivity())){
            Toast.makeText(getActivity(),"Please Check your internet connection",Toast.LENGTH_SHORT).show();
            if (pref.get("USERTYPE").equals("Retailer"))
                ((Dashboard)getActivity()).displayView(0);
            else
                ((Dashboard)getActivity()).displayView(1);
        }
        ArrayAdapter<CharSequence> bankAdapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.banks, R.layout.spinner);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBank.setAdapter(bankAdapter);

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The regex must match the whole text, so only plain digits pass: 500 is accepted,
                // while 50.5, -5 or an empty field is rejected.
                if (!etAmount.getText().toString().matches("[0-9]+") || etAmount.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(),"Please enter amount.",200);
                } else if (!(etPayment.getText().toString().length() >= 3)) {
                    Utils.showMessage(getActivity(),"Please enter payment mode.",200);
                } else if (!(etPaymentId.getText().toString().length() >= 5)) {
                    Utils.showMessage(getActivity(),"Please enter payment Id.",200);
                } else if (!(etRemark.getText().toString().length() <= 50)) {
                    Utils.showMessage(getActivity(),"Length of remark is less than 50.",200);
                } else {
                    // Connectivity is checked again at submit time because it may have changed
                    // since the view was created.
                    if (Utils.isNetworkConnectedAvail(getActivity()))
                        hitBalanceReqApi();
                    else
                        Utils.showMessage(getActivity(),"Please check your internet connection.",200);
                }
            }
        });
        return view;
    }

    private void getBankList() {

        loader.setCancelable(false);
        loader.show();

        myVolleyService = new VolleyService(this, getActivity());
        String URL = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.getBankList);
        myVolleyService.postDataVolley("BANKLIST", URL, createBankJsonObejct());
    }

    /**
     * Same envelope as createJsonObejct, but it carries only userId and token from Preferences,
     * nested under the RAKUSORECHARGEIT key.
     */
    public JSONObject createBankJsonObejct() {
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

    private void hitBalanceReqApi() {

        loader.setCancelable(false);
        loader.show();

        myVolleyService = new VolleyService(this, getActivity());
        String URL = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.BalanceRequest);
        myVolleyService.postDataVolley("SENDBALANCE", URL, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObj2 = new JSONObject();

        try {
            jsonObj2.put("userId", pref.get("USERID"));
            // getSelectedItem returns the CharSequence shown in the SendTo spinner, so the label
            // text itself is sent.
            jsonObj2.put("sendTo", spSendTo.getSelectedItem());
            jsonObj2.put("amount", etAmount.getText().toString());
            jsonObj2.put("paymentMode", etPayment.getText().toString());
            // Bank is sent as a 1-based position in the banks array: the first bank is sent as 1
            // and the third as 3.
            jsonObj2.put("bank", (spBank.getSelectedItemPosition() + 1));
            jsonObj2.put("paymentId", etPaymentId.getText().toString());
            jsonObj2.put("remark", etRemark.getText().toString());
            jsonObj2.put("token" , pref.get("Token"));
            jsonObj.put("RAKUSORECHARGEIT", jsonObj2);
        } catch (JSONException e) {
            // On a JSONException the object built so far is still returned and posted.
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Handles the SENDBALANCE reply. A reply without the RAKUSORECHARGEIT key only hides the
     * loader. A response other than Success shows the server message and leaves the form filled in
     * for another try, while missing response or message keys land in the catch and show the
     * parser's error text.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = response
                        .getJSONObject("RAKUSORECHARGEIT");

                if (rakusoObj.getString("response").equals("Success")) {
                    Utils.showMessage(getActivity(),rakusoObj.getString("message"),200);
                    if (pref.get("USERTYPE").equals("Retailer"))
                        ((Dashboard) getActivity()).displayView(0);
                    else
                        ((Dashboard) getActivity()).displayView(1);

                } else {
                    Toast.makeText(getActivity(),
                            rakusoObj.getString("message"), Toast.LENGTH_LONG)
                            .show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            loader.hide();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void parseBankJson(JSONObject response) {
        loader.hide();
        // Clearing both lists first keeps them index-aligned and free of duplicates when the reply
        // arrives again.
        BankName.clear();
        BankId.clear();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = response
                        .getJSONObject("RAKUSORECHARGEIT");

                if (rakusoObj.getString("response").equals("Success")) {

                    // A Success reply also carries the current balance, which updates both the
                    // Dashboard display and the stored BALANCE preference.
                    Dashboard.setAmount(rakusoObj.getString("amount"));
                    pref.set("BALANCE", rakusoObj.getString("amount"));

                    JSONArray data = rakusoObj.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        BankId.add(object.getString("bank_id"));
                        BankName.add(object.getString("bank_name"));
                    }

                } else {
                    Toast.makeText(getActivity(),
                            rakusoObj.getString("message"), Toast.LENGTH_LONG)
                            .show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            loader.hide();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {

        // Tags not listed here are ignored, leaving the loader as it was.
        switch (requestType) {
            case "BANKLIST":
                parseBankJson(response);
                break;
            case "SENDBALANCE":
                parseJson(response);
                break;
        }
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Any failed request, whatever its tag, ends here with one generic message and the loader
        // hidden, and the form keeps its input.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.",200);
        loader.hide();
    }
}
