/*
 * Collects a new user's name, mobile number, address and six-digit pin code, and posts them with
 * the stored user id and token. The contact picker can fill the name label and the mobile field.
 * onCreateView binds the views and wires two clicks. The contact icon runs the permission check,
 * then the picker, then onActivityResult. The submit area runs validation, then a network check,
 * then hitAddRetailerApi. VolleyService calls back volleySuccess or volleyError on this fragment,
 * and both paths hide the loader that hitAddRetailerApi showed. On a Success reply the hosting
 * activity, which is cast to Dashboard, is switched to view 1.
 */
package multi.recharges.molirechargewala.fregment.parent;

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
import android.widget.EditText;
import android.widget.ImageView;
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

public class Registration extends Fragment implements VolleyResult {

    private static VolleyService myVolleyService;
    private static Preferences pref;
    EditText etName, etMobile, etAddress, etPincode;
    /**
     * Six digits and nothing else, because String.matches must match the whole text: 560001
     * passes, while 56001 and 5600011 fail.
     */
    String pin = "[0-9]{6}";

    RelativeLayout rlSubmit;
    private CustomLoader loader;

    TextView contactname;
    ImageView img;
    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int PICK_CONTACT = 1000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        etName = (EditText) view.findViewById(R.id.name);
        img = (ImageView) view.findViewById(R.id.contactno);
        contactname = (TextView) view.findViewById(R.id.contactname);
        etMobile = (EditText) view.findViewById(R.id.mobile);
        etAddress = (EditText) view.findViewById(R.id.address);
        etPincode = (EditText) view.findViewById(R.id.pincode);

        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);

        // Must be set before any submit, because createJsonObejct reads the user id and token from
        // it.
        pref = new Preferences(getActivity());
        setClickListener();


        return view;

    }

    /**
     * Reading the picked number needs READ_CONTACTS, so the one picker opens once it is granted:
     * at once, or from onRequestPermissionsResult.
     */
    public void pickAContactNumber(View view) {
        // Check whether the permission is already granted or not.
        if (ActivityCompat
                        .checkSelfPermission(getActivity(), android.Manifest.permission
                                .READ_CONTACTS) !=
                        PackageManager
                                .PERMISSION_GRANTED) {

            //Ask for permissions
            requestPermissions(new String[]
                    {android.Manifest.permission.READ_CONTACTS}, 1);
        } else {
            getContact();
        }
    }

    /**
     * Opens the contact picker with PICK_CONTACT, the code onActivityResult reads.
     */
    public void getContact() {
// Starts an activity to pick a contact
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
    }

    /**
     * Runs after the READ_CONTACTS prompt from pickAContactNumber. The request code is not
     * checked, so a first grant opens the picker, while a denial or an empty result array does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check if the result is OK and the right request when picking a number
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {

// Retrieves data for the contact we picked
            Uri dataUri = data.getData();
//Tells the cursor to query the Contacts database
            Cursor cursor = getActivity().getContentResolver().query(dataUri, null, null, null, null);
            // Only the first row of the picked contact is read, for its id, display name and
            // HAS_PHONE_NUMBER flag.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {

//Get the id number for the contact we got
                    String contactID = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));

//Get the name for the contact we got
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

//Log our output
                    Log.e("Names", name);
                    // The display name goes to the label, not to etName, so the name field keeps
                    // what was typed.
                    contactname.setText(name);

                    //Check if the contact has one or more phone numbers
                if (Integer.parseInt(cursor.getString(cursor.
                        getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    //Get the phone number/s
                    Cursor phoneCursor = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactID,
                            null, null);
                    // Each number of the contact is written in turn, so the mobile field ends with
                    // the last one the cursor returns. For a contact with two numbers, the second
                    // replaces the first.
                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        Log.e("Number", phoneNumber);
                        etMobile.setText(phoneNumber);
                    }
                    phoneCursor.close();
                    }

            }
            // The contact cursor is closed whether or not it had a row.
            cursor.close(); }

    }


    /**
     * Called once from onCreateView, after the views it uses are bound.
     */
    private void setClickListener() {

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run in order and stop at the first failure, which shows a message and
                // focuses that field. The mobile must match Patterns.PHONE and also be exactly ten
                // characters. For example, 9876543210 passes, while 98765 43210 matches the
                // pattern but is eleven long and fails. So a picked number with spaces or a
                // country prefix has to be edited before submit.
                if(etName.getText().toString().isEmpty()){
                    Utils.showMessage(getActivity(),"Please enter name.",200);
                    etName.requestFocus();
                } else if(!Patterns.PHONE.matcher(etMobile.getText().toString()).matches()){
                    Utils.showMessage(getActivity(),"Please enter mobile no.",200);
                    etMobile.requestFocus();
                }else if(etMobile.getText().toString().length() != 10){
                    Utils.showMessage(getActivity(),"Please enter valid mobile no.",200);
                    etMobile.requestFocus();
                }else if(etAddress.getText().toString().isEmpty()){
                    Utils.showMessage(getActivity(),"Please enter address.",200);
                    etAddress.requestFocus();
                }else if(!etPincode.getText().toString().matches(pin)){
                    Utils.showMessage(getActivity(),"Please enter valid pin code.",200);
                    etPincode.requestFocus();
                }else {

                    // The request is sent only when a network is reported; otherwise nothing is
                    // posted and no loader is shown.
                    if (Utils.isNetworkConnectedAvail(getActivity())) {
                        hitAddRetailerApi();
                    } else {
                        Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
                    }
                }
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
     * The loader is shown non-cancelable before posting, so the form can't be resubmitted until a
     * callback hides it.
     */
    private void hitAddRetailerApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        // The endpoint is built from string resources: scheme plus server, then apiPath and
        // addUser, with slashes between them.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.addUser);
        // The "USERLOGIN" tag is passed back as the requestType argument of the callbacks, and the
        // callbacks ignore it.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds the request as one wrapper object that holds the fields. A JSONException here is only
     * printed, and whatever was put so far is still returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // User id and token come from Preferences under USERID and Token, not from the form.
            body.put("userId", pref.get("USERID"));
            body.put("companyName", etName.getText().toString());
            body.put("mobile", etMobile.getText().toString());
            body.put("address", etAddress.getText().toString());
            body.put("pincode", etPincode.getText().toString());
            body.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", body);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * The loader is hidden first, then the reply is checked for the same wrapper key the request
     * used. A reply without that key is dropped silently. A response of Success shows the message
     * and switches the Dashboard to view 1, and any other response value toasts the message. A
     * missing response or message field throws JSONException, which ends in an Error toast.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObject = response.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    Utils.showMessage(getActivity(),jsonObject.getString("message"),200);
                    ((Dashboard)getActivity()).displayView(1);

                } else {
                    loader.hide();
                    Toast.makeText(getActivity(),jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            loader.hide();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Passes every successful reply to parseJson, whatever the request tag.
     */
    @Override
    public void volleySuccess(String requestType, JSONObject result) {
        parseJson(result);
    }

    /**
     * Any Volley failure shows one fixed message; the error's details are not shown.
     */
    @Override
    public void volleyError(String requestType, VolleyError error) {
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
