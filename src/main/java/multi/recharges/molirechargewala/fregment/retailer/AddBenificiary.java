/*
 * Collects a beneficiary's mobile number, first and last name, account number and IFSC code, and
 * posts them to the add-beneficiary endpoint. The contact image can fill the name label and mobile
 * field from a picked contact: pickAContactNumber, then the permission result if one was needed,
 * then getContact, then onActivityResult. Submit checks the fields in a fixed order and calls
 * hitAddBeneficiaryApi only with a network. That method shows the loader and posts
 * createJsonObejct's body, and the reply returns through volleySuccess to parseJson, or through
 * volleyError. On success it sets the static MoneyTransferAdopter.benId and addBen before
 * switching Dashboard to view 23.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.adopters.MoneyTransferAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBenificiary extends Fragment implements VolleyResult {
    /**
     * Request code for the contact picker. onActivityResult acts only on results that carry it.
     */
    private static final int PICK_CONTACT = 1000;
    /**
     * Static, so it is shared by every instance. In this class it is only ever set to "Yes", after
     * a successful add.
     */
    public static String addBen = "No";
    private Preferences pref;
    ImageView img;
    EditText etAccount, etMobile, etIfsc,etFname,etLname;
    TextView contactname;
    RelativeLayout rlSubmit;
    private VolleyService myVolleyService;
    /**
     * Shown non-cancelable for the duration of a request and hidden by parseJson or volleyError.
     */
    private CustomLoader loader;

    public AddBenificiary() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_benificiary, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        img = (ImageView) rootView.findViewById(R.id.contactno);
        contactname = (TextView) rootView.findViewById(R.id.contactname);
        rlSubmit = (RelativeLayout) rootView.findViewById(R.id.Submit);
        etAccount = (EditText) rootView.findViewById(R.id.AccountNumer);
        etMobile = (EditText) rootView.findViewById(R.id.mobileNo);
        etIfsc = (EditText) rootView.findViewById(R.id.IfscCode);
        etFname = (EditText) rootView.findViewById(R.id.fName);
        etLname = (EditText) rootView.findViewById(R.id.lName);
        // The listeners use the view fields bound above, so this call must come after them.
        setClickListener();
        return rootView;
    }

    public void pickAContactNumber(View view) {
        // Reading the picked number needs READ_CONTACTS, so the one picker opens once it is
        // granted: at once, or from onRequestPermissionsResult with request code 1.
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

    /**
     * requestCode is not checked, so any grant whose first result is granted opens the picker. A
     * denial, or an empty result array from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request it is that we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // A pick with another request code or a non-OK result leaves every field as it was.
        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the URI that points to the selected contact
                Uri contactUri = data.getData();
                // Queries all columns of the picked contact's row, and only its first row is read.
                Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e("Names",name);
                    contactname.setText(name);
                    // The flag column is read as a string and parsed. Any value above zero means
                    // the contact has phone rows.
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        // Phone rows are selected where CONTACT_ID equals the _ID read above.
                        Cursor cur = getActivity().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                        // Each number overwrites the field, so the last row wins. For example, a
                        // contact with two numbers leaves the second in etMobile.
                        while (cur.moveToNext()) {
                            String phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.e("Number",phoneNumber);
                            etMobile.setText(phoneNumber);
                        }
                        cur.close();
                    }
                }
                cursor.close();
            }
        }
    }
    public void setClickListener() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks stop at the first failure and move focus to that field, so only one
                // toast shows per tap.
                if (!Patterns.PHONE.matcher(etMobile.getText().toString()).matches()) {
                    Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                } else if (etMobile.getText().toString().length()!=10) {
                    Toast.makeText(getActivity(), "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                } else if (etFname.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill first name.", Toast.LENGTH_SHORT).show();
                    etFname.requestFocus();
                } else if (etLname.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill last name.", Toast.LENGTH_SHORT).show();
                    etLname.requestFocus();
                } else if (etAccount.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill account number.", Toast.LENGTH_SHORT).show();
                    etAccount.requestFocus();
                } else if (etIfsc.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please fill IFSC Code.", Toast.LENGTH_SHORT).show();
                    etIfsc.requestFocus();
                } else if (Utils.isNetworkConnectedAvail(getActivity())) {
                    hitAddBeneficiaryApi();
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickAContactNumber(v);
            }
        });
    }
    private void hitAddBeneficiaryApi() {
        // Non-cancelable so the dialog can't be dismissed while the request is pending.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        // The URL is four string resources: scheme and server, then apiPath and the endpoint, with
        // "/" between them.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.AddBenificiary);
        // volleySuccess ignores the request id, so "USERLOGIN" has no routing effect here.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }
    /**
     * Builds {"RAKUSORECHARGEIT": {userId, mobileNumber, fName, lName, accountNumber, ifscCode,
     * token}} from Preferences and the fields as typed. On a JSONException the trace is printed
     * and the object built so far is returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            inner.put("userId", pref.get("USERID"));
            Log.e("userid",pref.get("USERID"));
            inner.put("mobileNumber", etMobile.getText().toString());
            inner.put("fName", etFname.getText().toString());
            inner.put("lName", etLname.getText().toString());
            inner.put("accountNumber", etAccount.getText().toString());
            inner.put("ifscCode", etIfsc.getText().toString());
            inner.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", inner);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    private void parseJson(JSONObject result) {
        try {
            // The loader is hidden before any parsing, so it also goes away for a reply without
            // the wrapper key or one that throws.
            loader.hide();
            // A reply without the wrapper key only hides the loader, with no toast.
            if (result.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = result.getJSONObject("RAKUSORECHARGEIT");
                // Only the exact string "Success" counts. Any other value shows the server message
                // as a long toast and leaves the view as it is.
                if (rakusoObj.getString("response").equals("Success")) {
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_SHORT).show();
                    // The list (23) opens the OTP dialog for the beneficiary just added.
                    MoneyTransferAdopter.benId = rakusoObj.getString("beneficiaryId");
                    addBen = "Yes";
                    ((Dashboard) getActivity()).displayView(23);
                } else {
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            // A missing key lands here. For example, a Success reply without beneficiaryId has
            // already shown its toast, so benId and addBen stay unchanged and the view does not
            // switch.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This is not a Fragment callback. It returns the dashboard to view 0 only when some caller
     * invokes it.
     */
    public void onBackPressed() {
        ((Dashboard) getActivity()).displayView(0);
    }

    @Override
    public void volleySuccess(String requestId, JSONObject result) {
        parseJson(result);
    }

    @Override
    public void volleyError(String requestId, VolleyError error) {
        // Every failure gets the same toast, and the VolleyError details are dropped.
        Toast.makeText(getActivity(), "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }
}
