/*
 * Lists the remitter's beneficiaries and, when the server does not list them, offers remitter
 * registration and its OTP screen. onCreateView posts userId and token to the beneficiary-list
 * endpoint if a network is available, and otherwise returns the dashboard to view 0. Two requests
 * share one VolleyResult callback and are told apart by request id: "USERLOGIN" goes to parseJson
 * and "REMETERREGIS" goes to parseRemRegsJson. A Success list reply sets the balance in Dashboard
 * and Preferences, refills beneficiaries, and attaches a MoneyTransferAdopter. The three buttons
 * switch Dashboard to view 24 or 33, or send the registration request.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.adopters.MoneyTransferAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Beneficiarylist extends Fragment implements VolleyResult {
    private Preferences pref;
    ListView historyListView;
    private VolleyService myVolleyService;
    MoneyTransferAdopter moneyTransferAdopter;
    /**
     * The adapter's rows. Each HashMap holds eight string fields copied from one server row, and
     * the list is cleared before each refill.
     */
    ArrayList<HashMap<String, String>> beneficiaries = new ArrayList<HashMap<String, String>>();
    /**
     * Shown while a request is pending. The parse methods cancel it first, so it closes on every
     * reply path.
     */
    private CustomLoader loader;
    /**
     * Their visibility is set by parseJson according to whether the server listed the remitter.
     */
    ImageView addNewImage,imgRegRem,remotp;
    public Beneficiarylist() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.money_transfer_list, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView) rootView.findViewById(R.id.HistoryListView);
        addNewImage = (ImageView) rootView.findViewById(R.id.addNew);
        imgRegRem = (ImageView) rootView.findViewById(R.id.regReme);
        remotp = (ImageView) rootView.findViewById(R.id.remetervalidation);
        // The list fetch starts in onCreateView, so every time the view is created a new request
        // is sent.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            hitBeneficiaryListApi();
        } else {
            // With no network the screen does not wait: it shows a toast and switches the
            // dashboard back to view 0.
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            ((Dashboard) getActivity()).displayView(0);
        }
        addNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(24);
            }
        });
        imgRegRem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the registration with the OTP stored under "OTP" in Preferences. No
                // network check is made first.
                hitRemeRegisApi();
            }
        });
        remotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(33);
            }
        });
        return rootView;
    }

    private void hitRemeRegisApi() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // The URL follows the same resource pattern as the list fetch, with the
        // RemitterRegistration endpoint.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.RemitterRegistration);
        // The id "REMETERREGIS" routes the reply to parseRemRegsJson.
        myVolleyService.postDataVolley("REMETERREGIS", url, createREMJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT": {userId, otp, token}} from Preferences. On a JSONException the
     * trace is printed and the partial object is returned.
     */
    public JSONObject createREMJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            inner.put("userId", pref.get("USERID"));
            inner.put("otp", pref.get("OTP"));
            inner.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", inner);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    private void parseRemRegsJson(JSONObject result) {
        // The loader is cancelled before parsing, so it closes on every branch, including a JSON
        // error.
        loader.cancel();
        try {
            if (result.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = result.getJSONObject("RAKUSORECHARGEIT");
                // There are three outcomes. "Success" shows the server message and switches to
                // view 23. An exact "FAIL" shows the fixed text "Fail" instead of the server
                // message. Any other value shows the server message.
                if (rakusoObj.getString("response").equals("Success")) {
                    loader.hide();
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard) getActivity()).displayView(23);
                } else if (rakusoObj.getString("response").equals("FAIL")) {
                    Toast.makeText(getActivity(), "Fail", Toast.LENGTH_LONG).show();
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void hitBeneficiaryListApi() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.GetBeneficiaryList);
        // The id "USERLOGIN" routes the reply to parseJson.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT": {userId, token}} from Preferences. On a JSONException the trace
     * is printed and the partial object is returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            inner.put("userId", pref.get("USERID"));
            inner.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", inner);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * On a "Success" reply, updates the shared balance and then appends each beneficiary to the
     * list.
     */
    private void parseJson(JSONObject result) {
        // Cancelled first so the loader closes however parsing ends.
        loader.cancel();
        try {
            if (result.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = result.getJSONObject("RAKUSORECHARGEIT");
                JSONObject addObj = result.getJSONObject("RAKUSORECHARGEIT");
                if (rakusoObj.getString("response").equals("Success")) {
                    // A listed remitter gets only the add button.
                    addNewImage.setVisibility(View.VISIBLE);
                    imgRegRem.setVisibility(View.GONE);
                    remotp.setVisibility(View.GONE);
                    // The same "amount" string goes both to Dashboard's static setter and to
                    // Preferences under "BALANCE".
                    Dashboard.setAmount(rakusoObj.getString("amount"));
                    pref.set("BALANCE",rakusoObj.getString("amount"));
                    // A missing "data" array, or a missing key in any row, throws and skips the
                    // rest. For example, if the third row lacks "status", rows one and two stay in
                    // beneficiaries but runAdapter is never reached.
                    JSONArray ary = rakusoObj.getJSONArray("data");
                    beneficiaries.clear(); // a view made again on this screen fetches the rows again
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject c = ary.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("beneficiaryId", c.getString("beneficiaryId"));
                        map.put("fName", c.getString("fName"));
                        map.put("lName", c.getString("lName"));
                        map.put("accountNumber", c.getString("accountNumber"));
                        map.put("ifscCode", c.getString("ifscCode"));
                        map.put("mobileNumber", c.getString("mobileNumber"));
                        map.put("status", c.getString("status"));
                        map.put("accountStatus", c.getString("accountStatus"));
                        beneficiaries.add(map);
                    }
                    // With an empty data array no adapter is attached, so the list stays empty
                    // while the add button still shows.
                    if (beneficiaries.size() > 0) {
                        runAdapter();
                    }
                } else {
                    // Not listed, e.g. a remitter not yet registered: registration and its OTP
                    // stay within reach.
                    imgRegRem.setVisibility(View.VISIBLE);
                    remotp.setVisibility(View.VISIBLE);
                    loader.hide();
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call builds a new adapter, passes it the shared beneficiaries list, and replaces the
     * ListView's adapter. The name-click override only asks the adapter to redraw.
     */
    public void runAdapter() {
        moneyTransferAdopter = new MoneyTransferAdopter(getActivity(), beneficiaries) {
            @Override
            protected void onNameClick(View view, String position) {
                moneyTransferAdopter.notifyDataSetChanged();
            }
        };
        historyListView.setAdapter(moneyTransferAdopter);
    }

    @Override
    public void volleySuccess(String requestId, JSONObject result) {
        // An unknown id matches no case, so nothing runs.
        switch (requestId) {
            case "USERLOGIN":
                parseJson(result);
                break;
            case "REMETERREGIS":
                parseRemRegsJson(result);
                break;
        }
    }

    @Override
    public void volleyError(String requestId, VolleyError error) {
        // Every failure gets the same message from Utils, whichever request failed, and the loader
        // is then hidden.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
