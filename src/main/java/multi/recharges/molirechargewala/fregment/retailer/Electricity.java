/*
 * Pays an electricity bill in two server steps: a bill check for the chosen operator and consumer
 * number, then a payment of the amount that check returned. The form starts with only the check
 * button shown. A successful check with a non-empty amount swaps in the submit button, and
 * submitting or editing the inputs swaps the check button back. Both requests go through
 * VolleyService with this fragment as the callback, and volleySuccess routes replies by tag:
 * REQUEST for the check and USERLOGIN for the payment. checkedFor ties the shown amount to the
 * inputs it was checked for, and the contact picker can fill the consumer field.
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

public class Electricity extends Fragment implements VolleyResult {
    private VolleyService myVolleyService;
    private Preferences pref;
    private CustomLoader loader;
    /**
     * Only one of the two buttons is visible at a time; the submit handler and the bill-check
     * reply swap them.
     */
    RelativeLayout rlSubmit, rlsubmitcheck;
    Spinner spOperator;
    EditText etMobile, etAmount, contactno;
    /**
     * Holds the amount from the last successful bill check; createJsonObejct sends its text as the
     * payment amount.
     */
    private TextView Amountnew;
    ImageView img;
    TextView contactname;
    private static final int PICK_CONTACT = 1000;
    /**
     * The operator and consumer the shown bill was checked for: its amount is paid only for them.
     */
    private String checkedFor;
    public String android_contact_TelefonNr = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_electricity,container,false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        spOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        // Entries come from the Electricity string array; "Select Operator" is treated as no
        // choice on submit.
        ArrayAdapter<CharSequence> aOperator = ArrayAdapter.createFromResource(getActivity(),R.array.Electricity,
                R.layout.spinner);
        aOperator.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(aOperator);
        Amountnew = (TextView)view.findViewById(R.id.Amountnew) ;
        img = (ImageView) view.findViewById(R.id.contactno);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submitelectricity);
        rlsubmitcheck = (RelativeLayout) view.findViewById(R.id.Checkelectricity);
        spOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        etMobile = (EditText) view.findViewById(R.id.mobileNo);
        contactname = (TextView) view.findViewById(R.id.contactname);
        setClickListener();

        // The form starts in the check state, because no amount has been fetched yet and
        // checkedFor stays null until the first check.
        rlSubmit.setVisibility(View.GONE);
        rlsubmitcheck.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Same picker flow as in DthRecharge: reading the picked number needs READ_CONTACTS, so the one
     * picker, with PICK_CONTACT, opens once it is granted: at once, or from
     * onRequestPermissionsResult.
     */
    public void pickAContactNumber(View view) {
        if ( ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        } else {
            getContact();
        }
    }
    public void getContact()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read; a denial leaves the picker closed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==PICK_CONTACT)
        {
            if(resultCode==Activity.RESULT_OK)
            {
                Uri contentUri=data.getData();
                Cursor c=getActivity().getContentResolver().query(contentUri,null,null,null,null);

                // As in DthRecharge, only the first contact row is read, and the last phone number
                // read wins; here it fills the consumer field.
                if(c.getCount()>0 && c.moveToNext()){
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.e("Names", name);
                        contactname.setText(name);
                        if(Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))>0)
                        {
                            Cursor phoneCursor = getActivity().getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                                            , null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                            new String[]{id}, null);

                            while (phoneCursor.moveToNext()) {
                                String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.e("Number",number);
                                etMobile.setText(number);

                            }
                            phoneCursor.close();
                        }
                }
                c.close();

            }
        }
    }

    public void setClickListener() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failure with a short toast: operator chosen, consumer
                // text matching Patterns.PHONE, inputs unchanged since the check, then network.
                if (spOperator.getSelectedItem().equals("Select Operator")) {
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
                    // Swapping back before paying means a second payment needs a fresh bill check;
                    // after one payment, submit stays hidden until Check is pressed again.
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
                // Each tap sends a new check with the current inputs.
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
     * Sent with tag "REQUEST" so volleySuccess passes the reply to parseBillCheckJson rather than
     * parseJson.
     */
    private void hitBillCheckRequest() {
        // The spinner item's text joined to the consumer text: operator "A" with consumer "123"
        // gives "A123". It is recorded before the request, and the submit handler rebuilds the
        // same string to compare.
        checkedFor = spOperator.getSelectedItem() + etMobile.getText().toString();
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/"
                + getString(R.string.ElectricBill)+ "/" + getString(R.string.Electricitybillrerest);
        myVolleyService.postDataVolley("REQUEST", url, createBillCheckJsonObejct());
    }

    /**
     * Same wrapper and fields as the payment body but with no amount; the reply's data field
     * supplies the amount.
     */
    public JSONObject createBillCheckJsonObejct() {
        JSONObject jobj = new JSONObject();
        final JSONObject jobj2 = new JSONObject();
        try {
            jobj2.put("userId", pref.get("USERID"));
            jobj2.put("CONSUMER", etMobile.getText().toString());
            jobj2.put("operator", spOperator.getSelectedItem());
            jobj2.put("deviceId", Utils.getDeviceID(getActivity()));
            jobj2.put("token", pref.get("Token"));
            jobj.put("RAKUSORECHARGEIT", jobj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    private void hitRechargeApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/"
                + getString(R.string.ElectricBill);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject jobj = new JSONObject();
        final JSONObject jobj2 = new JSONObject();
        try {
            jobj2.put("userId", pref.get("USERID"));
            jobj2.put("CONSUMER", etMobile.getText().toString());
            jobj2.put("operator", spOperator.getSelectedItem());
            // The amount is taken from Amountnew rather than a typed field, so it is whatever the
            // last successful check returned.
            jobj2.put("amount", Amountnew.getText().toString());
            jobj2.put("deviceId", Utils.getDeviceID(getActivity()));
            jobj2.put("token", pref.get("Token"));
            jobj.put("RAKUSORECHARGEIT", jobj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * The loader is hidden first, so a missing key or a JSONException clears it too.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jObj = response.getJSONObject("RAKUSORECHARGEIT");
                if (jObj.getString("response").equals("Success")) {
                    // On success the returned amount goes to Dashboard.setAmount and the BALANCE
                    // preference, then the Dashboard switches to view 0.
                    Dashboard.setAmount(jObj.getString("amount"));
                    pref.set("BALANCE", jObj.getString("amount"));
                    loader.hide();
                    Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // A missing field in the reply lands here; the loader was already hidden at the top.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void parseBillCheckJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jObj = response.getJSONObject("RAKUSORECHARGEIT");
                // The reply's data string becomes the amount. An empty string keeps the check
                // state, so submit is never shown with no amount.
                if (jObj.getString("response").equals("Success")) {
                    String Amount = jObj.getString("data");
                    Amountnew.setText(Amount);
                    if (Amountnew.getText().toString().isEmpty()) {
                        rlSubmit.setVisibility(View.GONE);
                        rlsubmitcheck.setVisibility(View.VISIBLE);
                    } else {
                        rlSubmit.setVisibility(View.VISIBLE);
                        rlsubmitcheck.setVisibility(View.GONE);
                    }
                } else if (jObj.getString("response").equals("Fail")) {
                    loader.hide();
                    Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fragment has no such callback; this switches the Dashboard to view 0 only when some caller
     * invokes it.
     */
    public void onBackPressed() {
        ((Dashboard) getActivity()).displayView(0);
    }

    @Override
    public void volleySuccess(String TAGNAME, JSONObject response) {
        Log.e("Response", response.toString());
        // Tags match those passed to postDataVolley: USERLOGIN for the payment, REQUEST for the
        // bill check. A reply with any other tag is only logged.
        switch (TAGNAME) {
            case "USERLOGIN":
                parseJson(response);
                break;

            case "REQUEST":
                parseBillCheckJson(response);
                break;
        }
    }

    @Override
    public void volleyError(String TAGNAME, VolleyError error) {
        Log.e("Error", error.toString());
        // Errors from either request share one short toast and hide the loader, and the buttons
        // keep their current state.
        Toast.makeText(getActivity(),"Something is wrong please ", Toast.LENGTH_SHORT).show();
        loader.hide();
    }
}
