/*
 * Runs a two-step broadband bill payment: the retailer picks an operator from a spinner and enters
 * a consumer number, fetches the bill, then pays the fetched amount. Both steps post a JSON body
 * wrapped under "RAKUSORECHARGEIT" through VolleyService, tagged "REQUEST" for the bill check and
 * "USERLOGIN" for the payment, and volleySuccess routes each reply to its parser by that tag. Two
 * buttons share one slot: check shows until a bill amount arrives, then pay replaces it.
 * checkedFor ties the shown amount to the operator and number it was fetched for, and the contact
 * picker can fill the number field.
 */
package multi.recharges.molirechargewala.fregment.retailer;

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

public class BroadBand extends Fragment implements VolleyResult {

    private VolleyService myVolleyService;
    private Preferences pref;
    private CustomLoader loader;
    RelativeLayout rlSubmit, rlsubmitcheck;
    Spinner spOperator;
    /**
     * Request code passed by getContact and matched in onActivityResult; changing one without the
     * other stops picked contacts from being read.
     */
    private static final int PICK_CONTACT = 1000;
    /**
     * The operator and consumer the shown bill was checked for: its amount is paid only for them.
     */
    private String checkedFor;
    public String android_contact_TelefonNr = "";
    EditText contactno;
    /**
     * Holds the amount from the last bill check; createJsonObejct sends this text as the payment
     * amount, so what is paid is whatever this view shows.
     */
    private TextView Amountnew;
    TextView contactname;
    ImageView img;
    EditText etAmount;
    EditText etMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_broad_band, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        spOperator = (Spinner) rootView.findViewById(R.id.SPoperatorName);
        // The submit handler treats the entry "Select Operator" as no choice, so that text must
        // stay in this array for the check to work.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.BroadBand, R.layout.spinner);

        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(adapter);

        Amountnew = (TextView) rootView.findViewById(R.id.Amountnew);
        img = (ImageView) rootView.findViewById(R.id.contactno);

        rlSubmit     = (RelativeLayout) rootView.findViewById(R.id.Submitelectricity);
        rlsubmitcheck = (RelativeLayout) rootView.findViewById(R.id.Checkelectricity);
        spOperator   = (Spinner) rootView.findViewById(R.id.SPoperatorName);
        etMobile     = (EditText) rootView.findViewById(R.id.mobileNo);
        contactname  = (TextView)rootView.findViewById(R.id.contactname);

        // Must run after the findViewById calls above, since it attaches listeners to rlSubmit,
        // rlsubmitcheck and img.
        setClickListener();
        // The screen opens in the check state: pay hidden, check visible. Pay appears only after
        // parseBillCheckJson receives a non-empty amount.
        rlSubmit.setVisibility(View.GONE);
        rlsubmitcheck.setVisibility(View.VISIBLE);
        return rootView;

    }

    /**
     * Reading the picked number needs READ_CONTACTS, so the one picker, with PICK_CONTACT, opens
     * once it is granted: at once, or from onRequestPermissionsResult.
     */
    public void pickAContactNumber(View view) {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 1);

        } else {
            getContact();
        }

    }

    public void getContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is looked at; the request code is not compared, and a denial
        // does nothing, so the user can tap the icon again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored here.
        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked Contacts row gives the display name and id; the id then selects that
                // contact's phone rows from the Phone table.
                Uri contactData = data.getData();
                Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                if (c.getCount() > 0 && c.moveToNext()) {
                    String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e("Names", name);
                    contactname.setText(name);
                    // HAS_PHONE_NUMBER comes back as text, e.g. "1" for a contact with numbers, so
                    // it is parsed before the > 0 test.
                    int hasPhone = Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhone > 0) {
                        Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null ,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                        // Each row overwrites the number field, so for a contact with two numbers
                        // the second one is what stays.
                        while (phoneCursor.moveToNext()) {
                            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.e("Number", phoneNumber);
                            etMobile.setText(phoneNumber);
                        }
                        phoneCursor.close();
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

                // Checks run in order and stop at the first failure: operator chosen, number looks
                // like a phone number, bill checked for these inputs, network up; only then is the
                // payment sent.
                if(spOperator.getSelectedItem().equals("Select Operator")){
                    Toast.makeText(getActivity(), "Please select operator name.", Toast.LENGTH_SHORT).show();
                    spOperator.performClick();
                }
                else if(!Patterns.PHONE.matcher(etMobile.getText().toString()).matches()){
                    // Text that Patterns.PHONE rejects, such as an empty field, stops here with
                    // the focus moved to the number field.
                    Toast.makeText(getActivity(), "Please enter Consumer number.", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                } else if (!(spOperator.getSelectedItem() + etMobile.getText().toString()).equals(checkedFor)) {
                    // Edited since the bill check, so the amount shown is another consumer's.
                    rlSubmit.setVisibility(View.GONE);
                    rlsubmitcheck.setVisibility(View.VISIBLE);
                    // Example: a check ran for operator "X" and number "98765", so checkedFor is
                    // "X98765"; changing the number to "98766" gives "X98766", which fails the
                    // match and puts the check button back. Before any check, checkedFor is null,
                    // and the match also fails.
                    Toast.makeText(getActivity(), "Please check the bill again.", Toast.LENGTH_SHORT).show();
                }
                else if (Utils.isNetworkConnectedAvail(getActivity())) {
                    // The check button comes back before the request goes out, so paying again
                    // requires a new bill check whatever the reply is.
                    rlSubmit.setVisibility(View.GONE);
                    rlsubmitcheck.setVisibility(View.VISIBLE);
                    hitRechargeApi();
                }  else {

                    Toast.makeText(getActivity(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        rlsubmitcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No input checks run before the bill check; the operator and number are sent as
                // they stand.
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
     * This sends the bill fetch under the tag "REQUEST", so volleySuccess routes the reply to
     * parseBillCheckJson.
     */
    private void hitBillCheckRequest() {
        // Recorded when the check is sent, not when the reply comes, so the key matches exactly
        // what the server was asked about.
        checkedFor = spOperator.getSelectedItem() + etMobile.getText().toString();

        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // The URL joins four string resources: scheme, server, API path and the bill-fetch
        // endpoint, separated by "/" after the server.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.GetBroadband);
        myVolleyService.postDataVolley("REQUEST", url, createBillCheckJsonObejct());
    }
    public JSONObject createBillCheckJsonObejct() {
        // The inner object carries the user id and token from preferences, the device id and the
        // two inputs; the server expects it under the wrapper key added below.
        JSONObject mainJsonobj = new JSONObject();
        JSONObject jsnobje = new JSONObject();
        try {
            jsnobje.put("userId", pref.get("USERID"));
            jsnobje.put("CONSUMER", etMobile.getText().toString());
            jsnobje.put("operator", spOperator.getSelectedItem());
            jsnobje.put("deviceId", Utils.getDeviceID(getActivity()));
            jsnobje.put("token", pref.get("Token"));

            mainJsonobj.put("RAKUSORECHARGEIT", jsnobje);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainJsonobj;
    }

    /**
     * The pay request goes out under the tag "USERLOGIN", so volleySuccess routes the reply to
     * parseJson. setCancelable is called before show here, unlike in hitBillCheckRequest.
     */
    private void hitRechargeApi() {

        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.BroadbandPayApi);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject mainJsonobj = new JSONObject();
        JSONObject jsnobje = new JSONObject();
        try {
            jsnobje.put("userId", pref.get("USERID"));
            jsnobje.put("CONSUMER", etMobile.getText().toString());
            jsnobje.put("operator", spOperator.getSelectedItem());
            // Taken from the fetched-amount view, not from a field the user types into.
            jsnobje.put("amount", Amountnew.getText().toString());
            jsnobje.put("deviceId", Utils.getDeviceID(getActivity()));
            jsnobje.put("token", pref.get("Token"));

            mainJsonobj.put("RAKUSORECHARGEIT", jsnobje);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainJsonobj;
    }

    private void parseJson(JSONObject response) {

        // Hidden on entry, so the loader goes away even when the reply lacks the wrapper key or
        // parsing throws.
        loader.hide();
        try {
            // If the wrapper key is missing, nothing else happens.
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jObjectUserData = response.getJSONObject("RAKUSORECHARGEIT");

                if (jObjectUserData.getString("response").equals("Success")) {
                    // The returned "amount" becomes the new balance in both Dashboard and
                    // preferences, and the dashboard home view is shown.
                    Dashboard.setAmount(jObjectUserData.getString("amount"));
                    pref.set("BALANCE", jObjectUserData.getString("amount"));
                    loader.hide();
                    Toast.makeText(getActivity(), jObjectUserData.getString("message"), Toast.LENGTH_SHORT).show();
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jObjectUserData.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "response", "message" or "amount" key lands here and shows the parser's
            // message.
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void parseBillCheckJson(JSONObject response) {
        loader.hide();
        String messsageid;
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jObjectUserData = response.getJSONObject("RAKUSORECHARGEIT");

                // Only "Success" fills the amount; the inner check on the same value then always
                // holds.
                if (jObjectUserData.getString("response").equals("Success")) {
                    messsageid = jObjectUserData.getString("response");
                    if(messsageid.equals("Success")){
                        // If "data" is missing, getString throws and the catch below shows the
                        // error; the buttons keep their state.
                        Amountnew.setText(jObjectUserData.getString("data"));
                        // the pay button is shown only once the bill amount has been fetched
                        if(Amountnew.getText().toString().isEmpty()){
                            rlSubmit.setVisibility(View.GONE);
                            rlsubmitcheck.setVisibility(View.VISIBLE);
                        }else {
                            rlSubmit.setVisibility(View.VISIBLE);
                            rlsubmitcheck.setVisibility(View.GONE);
                        }

                    }
                } else if(jObjectUserData.getString("response").equals("Fail")){
                    // A "Fail" reply shows the server's message and leaves the buttons as they
                    // were.
                    loader.hide();
                    Toast.makeText(getActivity(),jObjectUserData.getString("message"),Toast.LENGTH_LONG).show();
                }
                else{
                    // Any other response value is shown as the toast text itself.
                    loader.cancel();
                    Toast.makeText(getActivity(),jObjectUserData.getString("response"),Toast.LENGTH_LONG).show();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    public void onBackPressed(){
        ((Dashboard) getActivity()).displayView(0);
    }


    @Override
    public void volleySuccess(String Tag, JSONObject response) {
        Log.e("Response", response.toString());
        // Tags other than the two this class sends fall through and do nothing.
        switch (Tag) {
            case "USERLOGIN":
                parseJson(response);
                break;
            case "REQUEST":
                parseBillCheckJson(response);
                break;
        }

    }

    @Override
    public void volleyError(String Tag, VolleyError error) {

        // A network error hides the loader and leaves the buttons as they were, so after a pay
        // attempt the check button shows again.
        Log.e("Error", error.toString());
        Toast.makeText(getActivity(), "Something is wrong please ", Toast.LENGTH_SHORT).show();
        loader.hide();

    }

}
