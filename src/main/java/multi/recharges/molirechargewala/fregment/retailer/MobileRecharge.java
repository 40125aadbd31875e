/*
 * Lets a retailer pick an operator, enter or pick a mobile number and an amount, and send a
 * recharge request to the server. Submit runs through the checks in setClickListener. If every
 * check passes and the network is up, hitRechargeApi posts the body from createJsonObejct through
 * VolleyService and shows a loader that cannot be cancelled. The reply comes back to volleySuccess
 * or volleyError, and both hide that loader. Picking a contact runs from the image click, through
 * the READ_CONTACTS permission, to the picker, and ends in onActivityResult, which fills the
 * contact name and the mobile field.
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
 * Implements VolleyResult so the VolleyService created in hitRechargeApi can report back through
 * volleySuccess and volleyError on this fragment.
 */
public class MobileRecharge extends Fragment implements VolleyResult{

    ImageView img;
    /**
     * Request code passed to the contact picker, and checked in onActivityResult so that only the
     * picker's result is handled there.
     */
    private static final int PICK_CONTACT=1000;
    RelativeLayout rlSubmit;
    public String android_contact_TelefonNr = "";
    EditText etAmount, etMobile, contactno;
    Spinner spOperator;
    private Preferences pref;
    private VolleyService myVolleyService;
    TextView contactname;
    private CustomLoader loader;

    public MobileRecharge() {
        // Required empty public constructor
    }

    /**
     * Creates pref and loader here, because hitRechargeApi, createJsonObejct and parseJson use
     * them later. setClickListener has to run after every view is found, since its listeners read
     * those fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mobile_recharge, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        spOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        // The spinner entries come from R.array.operator. Submit rejects the selection while it
        // equals the text "Select Operator", so a placeholder entry must match that text exactly
        // to be blocked.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.operator, R.layout.spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(adapter);
        img = (ImageView) view.findViewById(R.id.contactno);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        etAmount = (EditText) view.findViewById(R.id.Amount);
        // spOperator is looked up a second time here and gets the same view the adapter was set on.
        spOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        etMobile = (EditText) view.findViewById(R.id.mobileNo);

        contactname=(TextView)view.findViewById(R.id.contactname);
        setClickListener();//calling listeners
        return view;
    }
    //get contact number from phone
    public void pickAContactNumber(View button) {
        // Reading the picked number needs READ_CONTACTS, so the one picker opens once it is
        // granted: at once, or from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},1);
        } else {
            getContact();//geting contact from phonebook
        }
    }
    /**
     * Opens the system contact picker on the Contacts table. The chosen contact's URI comes back
     * to onActivityResult under PICK_CONTACT.
     */
    public void getContact(){
         Intent intent= new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PICK_CONTACT);
    }
    /**
     * The request code is not checked. The picker opens only when the first result is a grant; a
     * denial or an empty result does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }
    /**
     * Handles only PICK_CONTACT with RESULT_OK. A cancelled pick leaves the fields as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==PICK_CONTACT){
            if (resultCode == Activity.RESULT_OK) {
                Uri contactsData = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(contactsData, null, null, null, null);
                // Only the first row of the picked contact is read. Its display name is shown in
                // contactname before any number is looked up.
                if(cursor.getCount()>0 && cursor.moveToNext()){
                        String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.e("Names",name);
                        contactname.setText(name);
                        // HAS_PHONE_NUMBER is parsed as an integer. When it is above zero, the
                        // phone rows are queried by CONTACT_ID, and each row overwrites etMobile,
                        // so the last number remains. For example, a contact with numbers A and B
                        // leaves B in the field.
                        if(Integer.parseInt(hasNumber)>0){
                            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            while (phones.moveToNext()) {
                                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.e("Number",number);
                                etMobile.setText(number);
                            }
                            phones.close();
                        }
                }
                cursor.close();
            }
        }
    }
    /**
     * Wires the submit button to the validation chain and the contact image to pickAContactNumber.
     */
    public void setClickListener() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first one that fails shows its toast and stops;
                // no request is sent. In order they cover the operator placeholder, the phone
                // pattern, a length of exactly 10, an empty amount and an amount below 2.
                if (spOperator.getSelectedItem().equals("Select Operator")) {
                    Toast.makeText(getActivity(), "Please select operator name.",
                            Toast.LENGTH_SHORT).show();
                    spOperator.performClick();
                } else if (!Patterns.PHONE.matcher(etMobile.getText().toString())
                        .matches()) {
                    Toast.makeText(getActivity(), "Please enter mobile number.",
                            Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                } else if(!(etMobile.getText().toString().length()==10)) {
                    Toast.makeText(getActivity(), "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                }else if (etAmount.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter amount.",
                            Toast.LENGTH_SHORT).show();
                    etAmount.requestFocus();
                } else if(Integer.parseInt(etAmount.getText().toString()) < 2){
                    Toast.makeText(getActivity(), "Amount greater or equal to 2.",
                            Toast.LENGTH_SHORT).show();
                }else {
                    //if every is fine and network is available to make recharge api hit.
                    if (Utils.isNetworkConnectedAvail(getActivity()))
                        hitRechargeApi();
                    else
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //action listener for picking contact number

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAContactNumber(view);       //to get contact from device
            }
        });
    }

    /**
     * The loader is made non-cancellable and shown until parseJson or volleyError hides it. A new
     * VolleyService is created for each submit.
     */
    private void hitRechargeApi()
    {
        loader.setCancelable(false);
        loader.show();     //loading screen
        myVolleyService = new VolleyService(MobileRecharge.this, getActivity());
        // The URL is built from resource strings as http + server + "/" + apiPath + "/" +
        // mobileRecharge.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.mobileRecharge);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());//data sent to recharge api
    }
    /**
     * Wraps the request fields in an inner object under the key RAKUSORECHARGEIT. User id and
     * token come from Preferences, and the device id comes from Utils. If a put fails, the stack
     * trace is printed and the root is returned as far as it was filled.
     */
    public JSONObject createJsonObejct()
    {
        JSONObject root = new JSONObject();
        JSONObject details = new JSONObject();

        try {
                details.put("userId", pref.get("USERID"));
                details.put("mobile", etMobile.getText().toString());
                // The operator value is the spinner text with " - Normal" appended, so a selected
                // entry X is sent as "X - Normal".
                details.put("operator", spOperator.getSelectedItem()+" - Normal");
                details.put("amount", etAmount.getText().toString());
                details.put("deviceId", Utils.getDeviceID(getActivity()));
                details.put("token", pref.get("Token"));
                root.put("RAKUSORECHARGEIT", details);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Hides the loader first, so every path below, including a parse error, leaves it closed.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            // If this key is missing, nothing else happens.
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject response1 = response.getJSONObject("RAKUSORECHARGEIT");

                // Only an exact, case-sensitive "Success" counts as success. Any other value shows
                // the server's message in a long toast and stays on this screen.
                if (response1.getString("response").equals("Success")) {
                    // The returned amount becomes the new balance in two places: the static
                    // Dashboard value and the BALANCE preference.
                    Dashboard.setAmount(response1.getString("amount"));
                    pref.set("BALANCE", response1.getString("amount"));
                    loader.hide();
                    Toast.makeText(getActivity(), response1.getString("message"), Toast.LENGTH_SHORT).show();
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), response1.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Casts the host activity to Dashboard, so this fragment has to be hosted by Dashboard; it
     * then shows view 0.
     */
    public void onBackPressed() {
        ((Dashboard) getActivity()).displayView(0);
    }

    /**
     * The request key is ignored, because this fragment sends only one kind of request.
     */
    @Override
    public void volleySuccess(String key, JSONObject jsonObject) {
        parseJson(jsonObject);
    }
    @Override
    public void volleyError(String key, VolleyError error) {
        Toast.makeText(getActivity(), "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }
}
