/*
 * Sends an amount and a remark under the stored user id to the user named by an entered mobile
 * number, along with the stored token. onCreateView binds the views and prefills mobile and amount
 * once from values left in Preferences. It also wires the contact picker and the submit area.
 * Submit runs validation, then a network check, then hitBalanceTransferAPI. That call's
 * VolleyService callbacks land in volleySuccess or volleyError, and both hide the loader. On a
 * Success reply the hosting activity, cast to Dashboard, is switched to view 1.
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

public class SendBalance extends Fragment implements VolleyResult {

    /**
     * The transfer form's fields.
     */
    public EditText etMobile, etAmount,etRemark;
    RelativeLayout rlSubmit;
    ImageView img;
    TextView contactname;
    private CustomLoader loader;
    private Preferences pref;
    private VolleyService myVolleyService;
    /**
     * Picker request code; onActivityResult acts only on results with this code.
     */
    private static final int PICK_CONTACT = 1000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_send_balance, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        img = (ImageView) view.findViewById(R.id.contactno);
        contactname = (TextView) view.findViewById(R.id.contactname);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        etAmount = (EditText) view.findViewById(R.id.amountPayment);
        etMobile = (EditText) view.findViewById(R.id.mobilePayment);
        etRemark = (EditText) view.findViewById(R.id.remark);

        // A non-empty PAYMENTMOBILE preference prefills mobile and amount. Only PAYMENTMOBILE is
        // then cleared and committed, so the next time this view is built the block is skipped,
        // even though PAYMENTAMOUNT still holds its value. Focus moves to the remark, the one
        // field left to fill.
        if (!pref.get("PAYMENTMOBILE").equals("")){
           etMobile.setText(pref.get("PAYMENTMOBILE"));
           etAmount.setText(pref.get("PAYMENTAMOUNT"));
           pref.set("PAYMENTMOBILE",""); pref.commit();
            etRemark.requestFocus();
        }
        setClickListioner();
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
            // Reads the first row of the picked contact: its id, display name and HAS_PHONE_NUMBER
            // flag.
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
                    // The name only labels the pick; the request sends the mobile field's text.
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
                        // Each number overwrites the mobile field, so a contact with several
                        // numbers leaves the last one the cursor returns.
                        while (phoneCursor.moveToNext()) {
                            String phoneNumber = phoneCursor.getString(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.e("Number", phoneNumber);
                            etMobile.setText(phoneNumber);
                        }
                        phoneCursor.close();
                    }

            }
            // Closed whether or not the contact had a row.
            cursor.close(); }

    }

    /**
     * Called from onCreateView after the views are bound.
     */
    public void setClickListioner() {

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mobile must be at least ten characters: 9876543210 and 09876543210 both
                // pass, while 987654321 fails. The amount only has to be non-empty, and its format
                // is not checked here. The remark is optional. No field is focused on failure.
                if(etMobile.getText().toString().length() < 10){
                    Utils.showMessage(getActivity(),"Please enter user mobile number.",200);
                }else if(etAmount.getText().toString().isEmpty()){
                    Utils.showMessage(getActivity(),"Please enter amount.",200);
                }else {

                    // Nothing is posted and no loader is shown without a reported network.
                    if (Utils.isNetworkConnectedAvail(getActivity())) {

                        hitBalanceTransferAPI();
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
     * A non-cancelable loader blocks further taps until a callback hides it. The URL uses the same
     * scheme, server and apiPath resources as registration, ending in balTransfer.
     */
    private void hitBalanceTransferAPI() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.balTransfer);
        // The tag is handed back to the callbacks, which ignore it.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Wraps the fields under the shared wrapper key. The typed mobile number is sent as
     * creditUserId, and amount and remark go as raw text. A JSONException is only printed, and the
     * partly filled object is still returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("userId",pref.get("USERID"));
            body.put("creditUserId",etMobile.getText().toString());
            body.put("amount",etAmount.getText().toString());
            body.put("remark",etRemark.getText().toString());
            body.put("token",pref.get("Token"));
            root.put("RAKUSORECHARGEIT",body);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Hides the loader, then looks for the wrapper key the request used. Without that key, nothing
     * more happens. Success shows the message and switches the Dashboard to view 1, and any other
     * response toasts the message. A missing field throws into the catch, which toasts the
     * exception text.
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
     * Every successful reply goes to parseJson, whatever the tag.
     */
    @Override
    public void volleySuccess(String requestType, JSONObject result) {
        parseJson(result);
    }

    /**
     * Any Volley failure gets one fixed message, and the error itself is not shown.
     */
    @Override
    public void volleyError(String requestType, VolleyError error) {
          Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
          loader.hide();
    }
}
