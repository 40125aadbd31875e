/*
 * Lets a retailer pay a DTH recharge. The user picks an operator from the dth array, types a DTH
 * number or picks one from contacts, and enters an amount; the submit click checks these in turn
 * before posting them. The request goes through VolleyService with this fragment as its
 * VolleyResult, so the reply comes back to volleySuccess or volleyError. Both of these hide the
 * loader that hitRechargeApi showed. The contact picker needs READ_CONTACTS first and fills the
 * number field from onActivityResult, and a successful reply updates the stored balance and sends
 * the Dashboard back to view 0.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class DthRecharge extends Fragment implements VolleyResult{
/**
 * A new instance is made on each submit and bound to this fragment as its result callback.
 */
private VolleyService myVolleyService;
private Preferences pref;
/**
 * Only results carrying this request code are read in onActivityResult.
 */
private   static final int PICK_CONTACT=1000;
    private CustomLoader loader;
    RelativeLayout rlSubmit;
    Spinner spinnerOperator;
    EditText etAmount, etDth;
    AutoCompleteTextView etOperator;
    ImageView img;
    TextView contactname;

    @Nullable
@Override
public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Views are looked up before setClickListener runs, since the listeners and later handlers
    // read these fields.
    final View view = inflater.inflate(R.layout.fragment_dth_recharge,container,false);
    rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
    etAmount = (EditText) view.findViewById(R.id.amount);
    etDth = (EditText) view.findViewById(R.id.dthNumber);
    img = (ImageView) view.findViewById(R.id.contactno);
    contactname = (TextView) view.findViewById(R.id.contactname);
    spinnerOperator = (Spinner) view.findViewById(R.id.SPoperatorName);

    // Spinner entries come from the dth string array; the submit check treats the item equal to
    // "Select Operator" as no choice.
    ArrayAdapter<CharSequence> aOperator = ArrayAdapter.createFromResource(getActivity(), R.array.dth,
            R.layout.spinner);
    aOperator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerOperator.setAdapter(aOperator);

    // One loader per view creation, shown by hitRechargeApi and hidden by the reply callbacks.
    loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    pref = new Preferences(getActivity());

    setClickListener();
    return view;
}

    /**
     * Opens the contact picker through getContact once READ_CONTACTS is granted, which reading the
     * picked number needs: at once, or from onRequestPermissionsResult.
     */
    public void pickAContactNumber(View view) {
        if ( ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is not read back, since onRequestPermissionsResult only looks at the
            // first grant result.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        } else {
            getContact();
        }
    }
    public void getContact()
    {
        // Picks a contact row, not a phone row; onActivityResult then looks up that contact's
        // numbers.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result does nothing, so the picker opens only on a later tap once
        // granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }

    public void setClickListener() {
    rlSubmit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run in order and stop at the first failure, each showing a message, mostly
            // with focus moved to the field; the request is sent only when all pass and a network
            // is available.
            if (spinnerOperator.getSelectedItem().equals("Select Operator")) {
                Utils.showMessage(getActivity(), "Please select operator name.",200);
                spinnerOperator.performClick();
            } else if (!Patterns.PHONE.matcher(etDth.getText().toString()).matches()) {
                Utils.showMessage(getActivity(), "Please enter DTH number.",200);
                etDth.requestFocus();
            } else if (etAmount.getText().toString().isEmpty()) {
                Utils.showMessage(getActivity(), "Please enter amount.",200);
                etAmount.requestFocus();
            } else if (Integer.parseInt(etAmount.getText().toString()) < 10) {
                Utils.showMessage(getActivity(), "Amount greater than 10.",200);
            } else if (Utils.isNetworkConnectedAvail(getActivity())) {
                hitRechargeApi();
            } else
                Utils.showMessage(getActivity(), "Please check your internet connection.",200);
        }
    });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAContactNumber(view);
            }
        });
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==PICK_CONTACT)
        {
            if(resultCode==Activity.RESULT_OK)
            {
                // The picked contact's URI; the first row of its query supplies the id and display
                // name.
                Uri contentUri=data.getData();

                Cursor c=getActivity().getContentResolver().query(contentUri,null,null,null,null);

                if(c.getCount()>0 && c.moveToNext()){
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.e("Names", name);
                        contactname.setText(name);
                        // HAS_PHONE_NUMBER is read as text and parsed; zero means there are no
                        // phone rows to look up.
                        if(Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))>0)
                        {
                            Cursor phoneCursor = getActivity().getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                                            , null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                            new String[]{id}, null);

                            // Every phone row of the contact is written to the DTH field in turn,
                            // so the last one read is the one that stays.
                            while (phoneCursor.moveToNext()) {
                                String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.e("Number",number);
                                etDth.setText(number);

                            }
                            phoneCursor.close();
                        }
                }
                c.close();

            }
        }
    }

    /**
     * The URL is built from the http, server, apiPath and mobileRecharge string resources, and is
     * sent with tag USERLOGIN.
     */
    private void hitRechargeApi() {
    loader.setCancelable(false);
    loader.show();
    myVolleyService = new VolleyService(this, getActivity());
    String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/"
            + getString(R.string.mobileRecharge);
    myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
}

    /**
     * Fields go in an inner object wrapped under RAKUSORECHARGEIT, the key parseJson looks for in
     * the reply. The operator is sent with " - Normal" appended, so "X" becomes "X - Normal". If a
     * put throws, the trace is printed and the outer object is returned as built so far.
     */
    public JSONObject createJsonObejct() {
        JSONObject jobj = new JSONObject();
        final JSONObject jobj2 = new JSONObject();
        try {
            jobj2.put("userId", pref.get("USERID"));
            jobj2.put("mobile", etDth.getText().toString());
            jobj2.put("operator", spinnerOperator.getSelectedItem() + " - Normal");
            jobj2.put("amount", etAmount.getText().toString());
            jobj2.put("deviceId", Utils.getDeviceID(getActivity()));
            jobj2.put("token", pref.get("Token"));
            jobj.put("RAKUSORECHARGEIT", jobj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * The loader is hidden first, so a response without the wrapper key clears it too.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                loader.hide();
                JSONObject jObj = response.getJSONObject("RAKUSORECHARGEIT");
                // Only the exact text Success counts; any other response shows the server's
                // message as a long toast and leaves the form as it is.
                if (jObj.getString("response").equals("Success")) {
                    // The returned amount goes both to Dashboard.setAmount and to the BALANCE
                    // preference before the switch to view 0.
                    Dashboard.setAmount(jObj.getString("amount"));
                    pref.set("BALANCE", jObj.getString("amount"));
                    Utils.showMessage(getActivity(),jObj.getString("message"),200);
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // A missing field in the reply lands here and is shown as an error toast.
            loader.hide();
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void volleySuccess(String TAGNAME, JSONObject response) {
        // The tag is not read, so every reply is parsed as a recharge result.
        parseJson(response);
    }
    @Override
    public void volleyError(String TAGNAME, VolleyError error) {
        // Any network or server error gets one generic message, and the loader is hidden so the
        // form can be used again.
        Utils.showMessage(getActivity(),"Something is wrong please contact to service provider.",200);
        loader.hide();
    }
}
