/*
 * Looks up a landline bill for a chosen operator and consumer number, then pays the amount the
 * server returns. onCreateView binds the views and listeners and shows only the check button. The
 * check posts to GetLandlineBill, and volleySuccess hands the reply to parseBillCheckJson, which
 * fills Amountnew and swaps in the submit button. Submit validates the fields and that they still
 * match checkedFor, then posts the payment to LandlinePayApi. A contact picked after the
 * READ_CONTACTS grant fills the name label and the consumer field, and a non-cancelable loader
 * covers each request until a reply or error hides it.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

/**
 * Each VolleyService is built with this fragment as its VolleyResult, and replies arrive in
 * volleySuccess or volleyError with the tag they were sent under.
 */
public class Landline extends Fragment implements VolleyResult {
    /**
     * A fresh VolleyService is created for every request and stored here.
     */
    private VolleyService myVolleyService;
    private Preferences pref;
    Spinner spOperator;
    /**
     * Shows the amount from the last successful check; the payment sends this text as amount, so
     * submit appears only once it is non-empty.
     */
    private TextView Amountnew;
    /**
     * rlSubmit sends the payment and rlsubmitcheck the bill check; each visibility change here
     * hides one and shows the other.
     */
    RelativeLayout rlSubmit,rlsubmitcheck;
    EditText etMobile,etAmount,contactno;
    private CustomLoader loader;
    /**
     * Request code matched in onActivityResult for the contacts picker; the permission request
     * uses code 1, which onRequestPermissionsResult ignores.
     */
    private static final int PICK_CONTACT = 1000;
    /**
     * The operator and consumer the shown bill was checked for: its amount is paid only for them.
     */
    private String checkedFor;
    ImageView img;
    TextView contactname;
    public String android_contact_TelefonNr = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_landline, container, false);
        // Source of USERID and Token for the request bodies and store for BALANCE after a
        // successful payment.
        pref = new Preferences(getActivity());
        // Overlay shown during each request and hidden in the reply handlers and volleyError.
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        spOperator = view.findViewById(R.id.SPoperatorName);
        // Set Adapter
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.landline, R.layout.spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Operator names come from the landline string array; submit treats "Select Operator" as
        // no choice made.
        spOperator.setAdapter(adapter);
        Amountnew = view.findViewById(R.id.Amountnew);
        img=view.findViewById(R.id.contactno);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submitelectricity);
        rlsubmitcheck = (RelativeLayout) view.findViewById(R.id.Checkelectricity);
        spOperator = view.findViewById(R.id.SPoperatorName);
        etMobile = view.findViewById(R.id.mobileNo);
        contactname=view.findViewById(R.id.contactname);
        setClickListener();
        rlSubmit.setVisibility(View.GONE);
        // Only the check button is visible at first, so checkedFor and Amountnew are set by a bill
        // check before any payment can be sent.
        rlsubmitcheck.setVisibility(View.VISIBLE);
        return view;

    }
    /**
     * Opens the contacts picker with PICK_CONTACT through getContact. Reading the picked number
     * needs READ_CONTACTS, so the picker opens once it is granted: at once, or from
     * onRequestPermissionsResult.
     */
    public void pickAContactNumber(View v) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            getContact();
        }
    }

    /**
     * Starts the system contacts picker; the chosen contact comes back as a content URI in
     * onActivityResult under PICK_CONTACT.
     */
    public void getContact() {
        //This intent to start another activity
        //that will show all the contacts
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
        //use intent to start contact application
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker opens only when the first result is a grant; a denial, or the empty result of
        // an interrupted request, does nothing until the icon is tapped again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PICK_CONTACT is handled here.
        if (requestCode == PICK_CONTACT) {
            // A cancelled pick changes nothing on screen.
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // The returned URI names one contact, so only its first row is read.
                Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                if (c.getCount() > 0) {
                    if (c.moveToNext()) {
                        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.e("Names",name);
                        contactname.setText(name);
                        // HAS_PHONE_NUMBER is stored as a string, so it is parsed; above zero
                        // means at least one number exists.
                        int hasPhoneNumber = Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber > 0) {
                            // Phone rows are selected by CONTACT_ID, with the picked contact's ID
                            // placed directly in the selection string.
                            Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            while (phoneCursor.moveToNext()) {
                                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.e("Number",phoneNumber);
                                // Every phone row overwrites the field, so with several numbers
                                // the last row read stays.
                                etMobile.setText(phoneNumber);


                            }


                            phoneCursor.close();
                        }
                    }
                }
                c.close();

            }

        }
    }


    public void setClickListener(){
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder means no operator is chosen, so the spinner is opened for a
                // choice.
                if (spOperator.getSelectedItem().equals("Select Operator")){
                    Toast.makeText(getActivity(), "Please select operator name.", Toast.LENGTH_SHORT).show();
                    spOperator.performClick();
                }else if (!Patterns.PHONE.matcher(etMobile.getText().toString()).matches()) {
                    Toast.makeText(getActivity(), "Please enter Consumer number.", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                } else if (!(spOperator.getSelectedItem() + etMobile.getText().toString()).equals(checkedFor)) {
                    // Edited since the bill check, so the amount shown is another consumer's.
                    rlSubmit.setVisibility(View.GONE);
                    rlsubmitcheck.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Please check the bill again.", Toast.LENGTH_SHORT).show();
                }else if (Utils.isNetworkConnectedAvail(getActivity())) {
                    // Hiding submit before the request blocks a duplicate tap and means the next
                    // payment needs a new bill check.
                    rlSubmit.setVisibility(View.GONE);
                    rlsubmitcheck.setVisibility(View.VISIBLE);
                    hitRechargeApi();

                } else
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
        rlsubmitcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs on each tap as the fields stand; validation happens only at
                // submit.
                hitBillCheckRequest();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAContactNumber(view);
            }
        });

    }
    /**
     * Sends the fetch-bill request under the tag "REQUEST". Its reply is routed to
     * parseBillCheckJson.
     */
    private void hitBillCheckRequest() {
        // Saved before sending, for example operator "A" and consumer "1234" give "A1234"; submit
        // compares the same concatenation, so editing either field afterwards forces a new check.
        checkedFor = spOperator.getSelectedItem() + etMobile.getText().toString();

        loader.show();
        // Non-cancelable so the overlay cannot be dismissed mid-request.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // The bill check goes to the GetLandlineBill path under apiPath on the configured server.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.GetLandlineBill);
        myVolleyService.postDataVolley("REQUEST", url, createBillCheckJsonObejct());

    }

    /**
     * Builds one RAKUSORECHARGEIT object with userId and token from Preferences, the consumer, the
     * selected operator and the device ID. A JSONException is only printed, so the body keeps
     * whatever keys were already put.
     */
    public JSONObject createBillCheckJsonObejct() {
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        try {


            obj1.put("userId", pref.get("USERID"));
            obj1.put("CONSUMER", etMobile.getText().toString());
            obj1.put("operator",spOperator.getSelectedItem());
            obj1.put("deviceId", Utils.getDeviceID(getActivity()));
            obj1.put("token", pref.get("Token"));
            obj.put("RAKUSORECHARGEIT", obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Sends the payment under the tag "USERLOGIN" to LandlinePayApi; volleySuccess routes the
     * reply to parseJson.
     */
    private void hitRechargeApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.LandlinePayApi);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());

    }

    /**
     * The bill check body plus amount, taken from the Amountnew text set by the last successful
     * check.
     */
    public JSONObject createJsonObejct() {
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        try {


            obj1.put("userId", pref.get("USERID"));
            obj1.put("CONSUMER", etMobile.getText().toString());
            obj1.put("operator",spOperator.getSelectedItem());
            obj1.put("amount", Amountnew.getText().toString());
            obj1.put("deviceId", Utils.getDeviceID(getActivity()));
            obj1.put("token", pref.get("Token"));
            obj.put("RAKUSORECHARGEIT", obj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
    /**
     * Handles the payment reply: "Success" stores the returned amount through Dashboard.setAmount
     * and as BALANCE, shows the message and switches the Dashboard to view 0; any other response
     * only shows the message.
     */
    private void parseJson (JSONObject json){
        loader.hide();
        try {
            // If the wrapper key is missing, nothing else happens.
            if (json.has("RAKUSORECHARGEIT")) {
                JSONObject response = json.getJSONObject("RAKUSORECHARGEIT");
                // Only the exact string "Success" counts; a missing response, amount or message
                // throws JSONException and ends in the error toast.
                if (response.getString("response").equals("Success")) {
                    Dashboard.setAmount(response.getString("amount"));
                    pref.set("BALANCE",response.getString("amount"));
                    loader.hide();
                   Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    ((Dashboard) getActivity()).displayView(0);

                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Handles the bill check reply, with three outcomes chosen by the response value.
     */
    private void parseBillCheckJson(JSONObject json) {

        loader.hide();
        try {
            if (json.has("RAKUSORECHARGEIT")) {
                JSONObject objResponse = json.getJSONObject("RAKUSORECHARGEIT");
                if (objResponse.getString("response").equals("Success")) {
                    String data = objResponse.getString("data");
                    Amountnew.setText(data);
                    // Empty data keeps the check button since a payment needs an amount; any
                    // non-empty text shows submit.
                    if (Amountnew.getText().toString().isEmpty()){
                        rlSubmit.setVisibility(View.GONE);
                        rlsubmitcheck.setVisibility(View.VISIBLE);
                    }
                    else {
                        rlSubmit.setVisibility(View.VISIBLE);
                        rlsubmitcheck.setVisibility(View.GONE);
                    }


                }
                else if (objResponse.getString("response").equals("Fail")) {

                    loader.hide();
                    Toast.makeText(getActivity(), objResponse.getString("message"), Toast.LENGTH_LONG).show();
                }
                else {
                    // Submit stays hidden on both failure paths, because the check button was the
                    // visible one when the check was tapped.
                    loader.hide();
                    Toast.makeText(getActivity(), objResponse.getString("response"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fragment has no such callback, so this runs only when called directly; it switches the
     * Dashboard to view 0.
     */
    public void onBackPressed() {
        ((Dashboard) getActivity()).displayView(0);
    }
    @Override
    public void volleySuccess(String TAG, JSONObject result) {
        Log.e("Response", result.toString());
        // Tags match those given to postDataVolley; an unknown tag is ignored.
        switch (TAG) {
            case "USERLOGIN":
                parseJson(result);
                break;
            case "REQUEST":
                parseBillCheckJson(result);
                break;


        }

    }

    @Override
    public void volleyError(String TAG, VolleyError error) {
        Log.e("Error", error.toString());
        // One toast serves both requests; the buttons are left as they were, so the user can retry
        // straight away.
        Toast.makeText(getActivity(), "Something is wrong please ", Toast.LENGTH_SHORT).show();
        loader.hide();

    }
}
