/*
 * Searches the user's recharge history by mobile number and lists the matches. Both the search
 * icon and the Enter or D-pad centre key in the number field check the field and the network
 * before hitSearchRechargeAPI posts the body from createJsonObejct. The reply reaches parseJson
 * through volleySuccess. parseJson empties RechargeHistory, refreshes the balance on the dashboard
 * and in Preferences, fills the list from the data array and attaches a new adapter through
 * runAdapter. If the network is down when the view is created, the user is sent back to a
 * Dashboard screen chosen by user type.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.adopters.SearchRechargeAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecharge extends Fragment implements VolleyResult {
    SearchRechargeAdopter historyAdopter;
    ListView historyListView;

    private Preferences pref;
    private VolleyService myVolleyService;
    private CustomLoader loader;

    /**
     * Holds one map per recharge with six string keys. The adapter shows this same list object, so
     * it is cleared and refilled in place rather than replaced.
     */
    ArrayList<HashMap<String, String>> RechargeHistory = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_recharge, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView) rootView.findViewById(R.id.HistoryListView);
        etMobile = (EditText) rootView.findViewById(R.id.Mobile);

        imgSearch = (ImageView) rootView.findViewById(R.id.Search);
        // The icon path checks for an empty field first and then for the network. Unlike the key
        // path below, it does not bring up the keyboard when the field is empty.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etMobile.getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                else if (!Utils.isNetworkConnectedAvail(getActivity()))
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                else hitSearchRechargeAPI();
            }
        });

        etMobile.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter or the D-pad centre, so one press starts one
                // search instead of two. The key-up of those keys, and every other key, returns
                // false and goes on to the field's normal handling.
                if((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))){
                    if (etMobile.getText().toString().isEmpty()){
                        Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                        Utils.ShowKeyboard(getActivity());
                    }
                    else if (Utils.isNetworkConnectedAvail(getActivity()))
                        hitSearchRechargeAPI();
                    else Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    // Returning true consumes the key-down, so Enter does not also reach the
                    // field's own handling.
                    return true;
                }
                return false;
            }
        });

        // No request is made when the view is created. This check only sends the user away early
        // when offline: Retailers go to screen 0 and others to screen 1.
        if(!Utils.isNetworkConnectedAvail(getActivity())) {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            if(pref.get("USERTYPE").equals("Retailer"))
                ((Dashboard)getActivity()).displayView(0);
            else ((Dashboard)getActivity()).displayView(1);
        }

        return rootView;
    }

    EditText etMobile;
    ImageView imgSearch;

    private void hitSearchRechargeAPI(){
        loader.show();
        // Non-cancelable, so the loader stays up until a reply path closes it.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String Url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.searchRecharge);
        myVolleyService.postDataVolley("USERLOGIN", Url, createJsonObejct());
    }

    /**
     * Sends {RAKUSORECHARGEIT: {userId, mobileNumber, token}} with the number exactly as typed.
     * The only check on the number is that it is not empty.
     */
    public JSONObject createJsonObejct() {
        JSONObject mainObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("userId", pref.get("USERID"));
            dataObject.put("mobileNumber", etMobile.getText().toString());
            dataObject.put("token", pref.get("Token"));
            mainObject.put("RAKUSORECHARGEIT", dataObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    private void parseJson(JSONObject response) {
        // Closes the loader before anything else, so it is gone whatever the reply holds.
        loader.cancel();
        // Clearing first means each search replaces the previous results instead of appending to
        // them. The adapter already on the list shows this list, so it is told of the change.
        RechargeHistory.clear();
        if (historyAdopter != null)
            historyAdopter.notifyDataSetChanged();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject object = response.getJSONObject("RAKUSORECHARGEIT");
                if (object.getString("response").equals("Success")) {
                    // Every Success reply also carries the current balance, which is pushed to the
                    // dashboard display and saved as BALANCE.
                    Dashboard.setAmount(object.getString("amount"));
                    pref.set("BALANCE", object.getString("amount"));

                    JSONArray dataArray = object.getJSONArray("data");
                    // Each entry must have all six fields. A missing one throws into the catch
                    // with the rows read so far left in the list, and runAdapter is not reached.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject data = dataArray.getJSONObject(i);
                        HashMap<String, String> row = new HashMap<>();
                        row.put("rechargeId", data.getString("rechargeId"));
                        row.put("mobileNumber", data.getString("mobileNumber"));
                        row.put("amount", data.getString("amount"));
                        row.put("status", data.getString("status"));

                        row.put("addDate", data.getString("addDate"));
                        row.put("operatorName", data.getString("operatorName"));

                        RechargeHistory.add(row);
                    }
                    // If nothing matches, the old adapter stays on the list, now empty.
                    if(RechargeHistory.size() > 0)
                        runAdapter();
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Each search that finds matches builds a new adapter over the same RechargeHistory list. Its
     * onNameClick has an empty body, so that hook does nothing on this screen.
     */
    public void runAdapter(){
        historyAdopter = new SearchRechargeAdopter(getActivity(), RechargeHistory) {
            @Override
            protected void onNameClick(View view, String ID) {
            }
        };
        historyListView.setAdapter(historyAdopter);
    }

    @Override
    public void volleySuccess(String name, JSONObject response) {
        parseJson(response);
    }

    @Override
    public void volleyError(String name, VolleyError error) {
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
