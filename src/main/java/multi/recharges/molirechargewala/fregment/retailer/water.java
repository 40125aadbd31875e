/*
 * Runs a two-step water bill payment. The user picks an operator and enters a consumer number,
 * which can also be filled from a picked contact; the check button posts a bill-check request, and
 * its reply fills the amount and swaps the check button for the pay button. Pay posts the
 * operator, consumer and shown amount. Both requests go through a VolleyService with this fragment
 * as callback, and volleySuccess routes each reply by the tag it was sent with. checkedFor ties
 * the shown amount to the operator and number it was fetched for, so payment is refused after
 * either one changes.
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

public class water extends Fragment implements VolleyResult {
    public String android_contact_TelefonNr = "";
    Spinner spOperator;
    EditText etMobile, etAmount, contactno;
    private Preferences pref;
    RelativeLayout rlSubmit, rlsubmitcheck;
    private CustomLoader loader;
    private VolleyService myVolleyService;
    private TextView Amountnew;
    ImageView img;
    TextView contactname;
    /**
     * Request code for the contact picker; onActivityResult matches it to recognise the picker's
     * result.
     */
    private static final int PICK_CONTACT = 1000;
    /**
     * The operator and consumer the shown bill was checked for: its amount is paid only for them.
     */
    private String checkedFor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        spOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.Water, R.layout.spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOperator.setAdapter(adapter);
        Amountnew = (TextView) view.findViewById(R.id.Amountnew);
        img = (ImageView) view.findViewById(R.id.contactno);
        rlSubmit = (RelativeLayout) view.findViewById(R.id.Submitelectricity);
        rlsubmitcheck = (RelativeLayout) view.findViewById(R.id.Checkelectricity);
        spOperator = (Spinner) view.findViewById(R.id.SPoperatorName);
        etMobile = (EditText) view.findViewById(R.id.mobileNo);
        contactname = (TextView) view.findViewById(R.id.contactname);
        setClickListener();
        // Only the check button shows at first, so a bill must be fetched before the pay button
        // appears.
        rlSubmit.setVisibility(View.GONE);
        rlsubmitcheck.setVisibility(View.VISIBLE);
        return view;
    }

    public void pickAContactNumber(View view) {

        // Reading the picked number needs READ_CONTACTS, so the one picker opens once it is
        // granted: at once, or from onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)!=
                PackageManager.PERMISSION_GRANTED)
        {
            // onRequestPermissionsResult does not look at this request code 1; it opens the picker
            // whenever the first requested permission comes back granted.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            getContact();
        }
    }

    public void getContact() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty result from a cancelled request, does nothing, so the user must
        // tap the contact icon again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getContact();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    // All columns are requested; only _ID, DISPLAY_NAME and HAS_PHONE_NUMBER are
                    // read below.
                    Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);

                    if (cursor.getCount() > 0) {
                        // The picked contact URI names one contact, so only the first row is read.
                        if (cursor.moveToNext()) {
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            Log.e("Names", name);
                            contactname.setText(name);
                            // HAS_PHONE_NUMBER is read as text and parsed; any value above 0 means
                            // the contact has phone rows to look up by its _ID.
                            int hasPhone = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                            if (hasPhone > 0) {
                                // The contact has a number, so look up its phone entries
                                Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                                // Each phone row overwrites the field, so a contact with several
                                // numbers leaves the last row's number shown.
                                while (phones.moveToNext()) {
                                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    Log.e("Number", phoneNumber);
                                    etMobile.setText(phoneNumber);
                                }
                                phones.close();
                            }
                        }
                    }
                    cursor.close();
                }
                break;
        }
    }

    public void setClickListener() {
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry whose text is "Select Operator" counts as no choice, and the spinner is
                // reopened for the user.
                if (spOperator.getSelectedItem().equals("Select Operator")) {
                    Toast.makeText(getActivity(), "Please select operator name.", Toast.LENGTH_SHORT).show();
                    spOperator.performClick();
                } else if (!Patterns.PHONE.matcher(etMobile.getText().toString()).matches()) {
                    Toast.makeText(getActivity(), "Please enter Consumer number.", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                } else if (!(spOperator.getSelectedItem() + etMobile.getText().toString()).equals(checkedFor)) {
                    // Edited since the bill check, so the amount shown is another consumer's.
                    rlSubmit.setVisibility(View.GONE);
                    rlsubmitcheck.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Please check the bill again.", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isNetworkConnectedAvail(getActivity())) {
                        // The check button comes back before the request is sent, so another
                        // payment needs a new bill check and a second tap cannot resend this one.
                        rlSubmit.setVisibility(View.GONE);
                        rlsubmitcheck.setVisibility(View.VISIBLE);
                        hitRechargeApi();
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        rlsubmitcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitBillCheckRequest();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAContactNumber(v);

            }
        });
    }

    private void hitBillCheckRequest() {
        // Operator text and number are joined with no separator, e.g. "X" and "123" give "X123".
        // The key is taken when the request is sent, so the reply's amount belongs to these
        // values.
        checkedFor = spOperator.getSelectedItem() + etMobile.getText().toString();
        loader.show();
        // The loader cannot be dismissed by the user; parseBillCheckJson or volleyError hides it.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.WaterBill);
        // The "REQUEST" tag makes volleySuccess pass the reply to parseBillCheckJson.
        myVolleyService.postDataVolley("REQUEST", url, createBillCheckJsonObejct());
    }

    /**
     * Builds the bill-check body: the user id and token from preferences, the consumer, operator
     * and device id, all wrapped under the single key the server expects. On a JSONException the
     * partly filled object is still returned.
     */
    public JSONObject createBillCheckJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", pref.get("USERID"));
            params.put("CONSUMER", etMobile.getText().toString());
            params.put("operator", spOperator.getSelectedItem());
            params.put("deviceId", Utils.getDeviceID(getActivity()));
            params.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    private void hitRechargeApi() {
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.WaterPayBill);
        // The "USERLOGIN" tag makes volleySuccess pass the reply to parseJson.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", pref.get("USERID"));
            params.put("CONSUMER", etMobile.getText().toString());
            params.put("operator", spOperator.getSelectedItem());
            // The amount is the text set by the last bill check, not a value the user types.
            params.put("amount", Amountnew.getText().toString());
            params.put("deviceId", Utils.getDeviceID(getActivity()));
            params.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Reads the payment reply. On "Success" its "amount" is the new balance, which is shown on the
     * dashboard and stored under "BALANCE" before the dashboard goes back to view 0. Otherwise the
     * server's message is shown. A reply without the wrapper key only hides the loader.
     */
    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jobject = response.getJSONObject("RAKUSORECHARGEIT");
                if (jobject.getString("response").equals("Success")) {
                    Dashboard.setAmount(jobject.getString("amount"));
                    pref.set("BALANCE", jobject.getString("amount"));
                    loader.hide();
                    Toast.makeText(getActivity(), jobject.getString("message"), Toast.LENGTH_SHORT).show();
                    ((Dashboard) getActivity()).displayView(0);
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jobject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the bill-check reply, whose "data" field holds the amount due. The pay button appears
     * only when that amount is not empty. On failure the toast shows the "response" value itself
     * rather than a message field.
     */
    private void parseBillCheckJson(JSONObject response) {
        loader.hide();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jobject = response.getJSONObject("RAKUSORECHARGEIT");
                if (jobject.getString("response").equals("Success")) {
                    String Amount = jobject.getString("data");
                    Amountnew.setText(Amount);
                    if (Amountnew.getText().toString().isEmpty()) {
                        // An empty amount leaves the check button showing, so nothing can be paid.
                        rlSubmit.setVisibility(View.GONE);
                        rlsubmitcheck.setVisibility(View.VISIBLE);
                    } else {
                        rlSubmit.setVisibility(View.VISIBLE);
                        rlsubmitcheck.setVisibility(View.GONE);
                    }
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jobject.getString("response"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the dashboard back to view 0 when the hosting activity calls this on back.
     */
    public void onBackPressed() {
        ((Dashboard) getActivity()).displayView(0);
    }

    @Override
    public void volleySuccess(String from, JSONObject response) {
        Log.e("Response", response.toString());
        // Tags not listed here are ignored.
        switch (from) {
            case "USERLOGIN":
                parseJson(response);
                break;
            case "REQUEST":
                parseBillCheckJson(response);
                break;
        }
    }

    @Override
    public void volleyError(String from, VolleyError error) {
        // This is reached for either request; hiding the loader lets the user retry.
        Log.e("Error", error.toString());
        Toast.makeText(getActivity(), "Something is wrong please ", Toast.LENGTH_SHORT).show();
        loader.hide();
    }

}
