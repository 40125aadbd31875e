/*
 * Sends a data card recharge: the retailer types an operator, a number and an amount and submits
 * them in one request. The operator field suggests names from a string array but accepts any text,
 * and the number can also come from the contact picker. After the empty-field checks pass, the
 * body is wrapped under "RAKUSORECHARGEIT" and posted through VolleyService, and each success
 * reply, whatever its tag, is parsed as the recharge result. A success updates the stored balance
 * and returns to the dashboard.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

public class DataCard extends Fragment implements VolleyResult {

    private VolleyService myVolleyService;
    private Preferences pref;
    private CustomLoader loader;
    RelativeLayout rlSubmit;
    EditText etAmount, etMobile;
    TextView contactname;
    ImageView img;
    AutoCompleteTextView operatorName;
    /**
     * Request code shared by getContact and onActivityResult; the two must stay equal for picked
     * contacts to be read.
     */
    private static final int PICK_CONTACT = 1000;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_data_card, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        rlSubmit = (RelativeLayout) rootView.findViewById(R.id.Submit);
        img = (ImageView) rootView.findViewById(R.id.contactno);
        contactname = (TextView) rootView.findViewById(R.id.contactname);
        etAmount = (EditText) rootView.findViewById(R.id.amount);
        etMobile = (EditText) rootView.findViewById(R.id.number);
        operatorName = (AutoCompleteTextView) rootView.findViewById(R.id.operatorName);
        img = (ImageView) rootView.findViewById(R.id.contactno);

        // These names only feed the suggestion list; nothing limits the operator to them.
        String[] operators = getResources().getStringArray(R.array.dataCard);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, operators);
        operatorName.setAdapter(adapter);

        setClickListener();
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
        // The picker opens when the first entry is granted; the request code is not compared, and
        // a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // The picked Contacts row gives the display name and id; the id then selects that
                // contact's phone rows.
                Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                if (c.getCount() > 0 && c.moveToNext()) {
                    String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.e("Names", name);
                    contactname.setText(name);
                    // HAS_PHONE_NUMBER is text, e.g. "1", so it is parsed before the > 0 test.
                    int hasPhone = Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    if (hasPhone > 0) {
                        Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                        // Each phone row overwrites the number field, so the contact's last listed
                        // number is the one kept.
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

    public void setClickListener() {

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is tested, in the order operator, number, amount; text of spaces
                // passes and is sent as typed.
                if (operatorName.getText().toString().isEmpty()) {

                    Toast.makeText(getActivity(), "Please enter operator name.", Toast.LENGTH_SHORT).show();
                    operatorName.requestFocus();
                } else if (etMobile.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter number.", 200);
                    etMobile.requestFocus();
                } else if (etAmount.getText().toString().isEmpty()) {
                    Utils.showMessage(getActivity(), "Please enter amount.", 200);
                    etAmount.requestFocus();

                } else if (Utils.isNetworkConnectedAvail(getActivity())) {
                    // Unlike the broadband screen there is no bill check: the amount sent is the
                    // one the user typed.
                    hitDataCarge();
                } else {
                    Utils.showMessage(getActivity(), "Please check your internet connection.", 200);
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

    private void hitDataCarge() {

        // show comes before setCancelable here, the reverse of the order in BroadBand's
        // hitRechargeApi.
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());

        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.mobileRecharge);
        // The tag is sent, but volleySuccess here ignores it and parses every reply as a recharge
        // result.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject mainJsonobj = new JSONObject();
        JSONObject jsnobje = new JSONObject();
        try {
            jsnobje.put("userId", pref.get("USERID"));
            // The operator is the raw field text and the number goes under "mobile"; the user id
            // and token come from preferences.
            jsnobje.put("operator", operatorName.getText().toString());
            jsnobje.put("mobile", etMobile.getText().toString());
            jsnobje.put("amount", etAmount.getText().toString());
            jsnobje.put("deviceId", Utils.getDeviceID(getActivity()));
            jsnobje.put("token", pref.get("Token"));

            // The server expects the fields inside this wrapper key, the same one parseJson looks
            // for in the reply.
            mainJsonobj.put("RAKUSORECHARGEIT", jsnobje);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainJsonobj;
    }

    /**
     * On "Success" the returned amount replaces the stored balance in both Dashboard and
     * preferences, and the dashboard home view is shown. The loader is hidden first, so a reply
     * without the wrapper key clears it too.
     */
    private void parseJson(JSONObject response) {

        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                loader.hide();
                JSONObject jObjectUserData = response.getJSONObject("RAKUSORECHARGEIT");

                // Any value other than "Success" counts as a failure and only shows the server's
                // message.
                if (jObjectUserData.getString("response").equals("Success")) {
                    Dashboard.setAmount(jObjectUserData.getString("amount"));
                    pref.set("BALANCE", jObjectUserData.getString("amount"));
                    Utils.showMessage(getActivity(), jObjectUserData.getString("message"), 200);
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    Toast.makeText(getActivity(), jObjectUserData.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "response", "message" or "amount" key throws and is reported here with the
            // parser's message.
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleySuccess(String Tag, JSONObject response) {
        // Every success reply goes to the same parser whatever its tag.
        parseJson(response);
    }

    @Override
    public void volleyError(String Tag, VolleyError error) {

        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        // The loader is hidden after the message, and the entered values stay so the user can
        // resubmit.
        loader.hide();
    }

    /**
     * Casts the host to Dashboard, so this fragment works only inside that activity.
     */
    public void onBackPressed() {
        ((Dashboard) getActivity()).displayView(0);
    }
}
