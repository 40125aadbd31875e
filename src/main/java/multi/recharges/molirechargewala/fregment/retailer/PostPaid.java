/*
 * Takes a postpaid payment: an operator from a spinner, a mobile number and an amount. The number
 * can be typed or filled in from a contact picked in the contacts app, once READ_CONTACTS is
 * granted. Submit checks the fields in a fixed order and checks the network. It then posts a JSON
 * request through VolleyService, which reports back through volleySuccess or volleyError. On
 * success the returned balance is stored, shown on the Dashboard, and the Dashboard is told to
 * switch to its code 0 screen.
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

public class PostPaid extends Fragment implements VolleyResult {

    EditText etAmount, etMobile;
    Spinner spinnerOperator;
    AutoCompleteTextView operatorName;
    private VolleyService myVolleyService;
    private CustomLoader loader;
    private Preferences pref;
    RelativeLayout rlSubmit;
    /**
     * Request code for the contact picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PICK_CONTACT = 1000;
    ImageView img;
    TextView contactname;

    public PostPaid() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_paid, container, false);

        etAmount = (EditText) view.findViewById(R.id.amount);
        etMobile = (EditText) view.findViewById(R.id.number);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submit);
        spinnerOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        img = (ImageView) view.findViewById(R.id.contactno);
        contactname = (TextView) view.findViewById(R.id.contactname);

        // The operator names come from the postPaid string array. Its first entry must be "Select
        // Operator" for the submit check to treat nothing chosen as an error.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.postPaid, R.layout.spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOperator.setAdapter(adapter);

        pref = new Preferences(getActivity());
        // One loader is reused across submits; hitPostPaid shows it and both Volley callbacks hide
        // it.
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        setClickListener();

        return view;
    }

    public void pickAContactNumber(View view) {

        // Reading the picked number needs READ_CONTACTS, so the one picker opens once it is
        // granted: at once, or from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        } else {
            getContact();
        }
    }

    public void getContact() {

        // Create an intent to "pick" a contact, as defined by the content provider URI
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the permission dialog is interrupted, so its length is
        // checked before index 0 is read; when access is denied nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned URI points at the one chosen contact, so only the cursor's first
                // row is read.
                Uri contactData = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.e("Names", name);
                        contactname.setText(name);
                        // HAS_PHONE_NUMBER is read as a string and parsed; a value above 0 leads
                        // to a second query for that contact's phone rows, matched by _ID.
                        int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber > 0) {
                            //This is to read multiple phone numbers associated with the same contact
                            Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            // Each phone row overwrites the number field, so a contact with two
                            // numbers leaves the second one in the field.
                            while (phoneCursor.moveToNext()) {
                                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.e("Number", phoneNumber);
                                etMobile.setText(phoneNumber);
                            }

                            phoneCursor.close();
                        }
                    }
                }
                // Closed outside the count check, so an empty result still releases the cursor.
                cursor.close();
            }
        }
    }

    public void setClickListener() {

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: operator, then number, then amount. Only the first
                // failing check shows its message and moves focus, or opens the spinner; later
                // fields are not checked until it passes.
                if (spinnerOperator.getSelectedItem().equals("Select Operator")) {
                    Utils.showMessage(getActivity(), "Please select operator name.", 200);
                    spinnerOperator.performClick();
                } else if (etMobile.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter number.", 200);
                    etMobile.requestFocus();
                } else if (etAmount.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter amount.", 200);
                    etAmount.requestFocus();
                } else {
                    // A request is sent only when all three fields are filled and a network is
                    // available; no format or range check is made on the number or amount.
                    if (Utils.isNetworkConnectedAvail(getActivity()) == true) {
                        hitPostPaid();
                    } else {
                        Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
                    }

                }
            }
        });

        // Tapping the contact icon starts the permission check; the picker opens only once access
        // is granted.
        img.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                pickAContactNumber(v);

            }

        });

    }

    private void hitPostPaid() {

        // The loader is made non-cancelable so it cannot be dismissed while a request is in
        // flight; parseJson or volleyError hides it.
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(PostPaid.this, PostPaid.this.getActivity());
        // The URL is http + server + "/" + apiPath + "/" + the mobileRecharge string, all taken
        // from string resources.
        final String url = getString(R.string.http) + getString(R.string.server) + "/"
                + getString(R.string.apiPath) + "/" + getString(R.string.mobileRecharge);

        // The "USERLOGIN" tag is passed back to the callbacks, but neither callback here reads it.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {

        // The request body is {"RAKUSORECHARGEIT": {userId, mobile, operator, amount, deviceId,
        // token}}. userId and token come from the login values in Preferences.
        JSONObject mainJsonObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", pref.get("USERID"));
            jsonObject.put("mobile", etMobile.getText().toString());
            // The operator is sent as the text of the selected spinner entry.
            jsonObject.put("operator", spinnerOperator.getSelectedItem());
            jsonObject.put("amount", etAmount.getText().toString());
            jsonObject.put("deviceId", Utils.getDeviceID(getActivity()));
            jsonObject.put("token", pref.get("Token"));

            mainJsonObject.put("RAKUSORECHARGEIT", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainJsonObject;

    }

    private void parseJson(JSONObject jsonObject) {
        try {
            // Hidden before any parsing, so the loader goes away even if a key is missing and the
            // catch runs.
            loader.hide();
            if (jsonObject.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject1.getString("response").equals("Success")) {
                    // On "Success" the returned amount becomes the new balance in both the
                    // Dashboard and Preferences. The hosting activity is then cast to Dashboard to
                    // switch screens, so this fragment must be hosted by Dashboard.
                    Dashboard.setAmount(jsonObject1.getString("amount"));
                    pref.set("BALANCE", jsonObject1.getString("amount"));
                    Utils.showMessage(getActivity(), jsonObject1.getString("message"), 200);
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    // Any response other than "Success" shows the server's message; if the wrapper
                    // key is missing, nothing is shown.
                    Toast.makeText(getActivity(), jsonObject1.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleySuccess(String tag, JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    @Override
    public void volleyError(String tag, VolleyError error) {
        // On a network or server error only the loader is hidden; the entered fields stay as they
        // were so the user can submit again.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
