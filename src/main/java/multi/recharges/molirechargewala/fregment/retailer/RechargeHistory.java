/*
 * Lists the logged-in user's past recharges. Each time the view is created it either posts a
 * history request or, when there is no network, sends the Dashboard back to its code 0 screen. The
 * response updates the stored and displayed balance, and its data array fills a list of maps. A
 * new RechargeHistoryAdopter then shows that list.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.adopters.RechargeHistoryAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistory extends Fragment implements VolleyResult {


    ListView historyListView;

    private VolleyService myVolleyService;
    private CustomLoader loader;
    private Preferences pref;

    /**
     * Rows shared with the adapter, each a map with six keys: rechargeId, mobileNumber, amount,
     * status, addDate and operatorName. The field outlives the view, which is why parseJson clears
     * it first.
     */
    ArrayList<HashMap<String, String>> RechargeHistory = new ArrayList<HashMap<String, String>>();
    RechargeHistoryAdopter historyAdopter;

    public RechargeHistory() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_history, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        historyListView = (ListView) view.findViewById(R.id.HistoryListView);

        // Checked on every onCreateView, so coming back to this screen fetches the history again.
        if (Utils.isNetworkConnectedAvail(getActivity()) == true) {

            hitHistoryApi();

        } else {
            // Without a network the host is cast to Dashboard and told to show code 0, so this
            // fragment must be hosted by Dashboard.
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            ((Dashboard) getActivity()).displayView(0);
        }

        return view;
    }

    private void hitHistoryApi() {

        // A non-cancelable loader covers the screen until parseJson or volleyError removes it.
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(RechargeHistory.this, RechargeHistory.this.getActivity());
        final String url = getString(R.string.http) + getString(R.string.server) + "/"
                + getString(R.string.apiPath) + "/" + getString(R.string.rechargeHistory);

        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * The body carries only {"RAKUSORECHARGEIT": {userId, token}}, both read from Preferences.
     */
    public JSONObject createJsonObejct() {
        JSONObject mainJsonObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", pref.get("USERID"));
            jsonObject.put("token", pref.get("Token"));
            mainJsonObject.put("RAKUSORECHARGEIT", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainJsonObject;

    }

    private void parseJson(JSONObject jsonObject) {
        // Cancelled before parsing, so it closes on every reply, even one that throws
        // JSONException.
        loader.cancel();
        try {
            if (jsonObject.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject1.getString("response").equals("Success")) {
                    // A successful history reply also carries the current balance, which is copied
                    // to the Dashboard and to Preferences.
                    Dashboard.setAmount(jsonObject1.getString("amount"));
                    pref.set("BALANCE", jsonObject1.getString("amount"));
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    RechargeHistory.clear(); // a view made again on this screen fetches the rows again
                    // Each data element becomes one map; a reply with three elements gives three
                    // rows. A missing key in any element throws, and the catch shows the message.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("rechargeId", jsonObject2.getString("rechargeId"));
                        hashMap.put("mobileNumber", jsonObject2.getString("mobileNumber"));
                        hashMap.put("amount", jsonObject2.getString("amount"));
                        hashMap.put("status", jsonObject2.getString("status"));
                        hashMap.put("addDate", jsonObject2.getString("addDate"));
                        hashMap.put("operatorName", jsonObject2.getString("operatorName"));

                        RechargeHistory.add(hashMap);
                    }
                    // An empty data array sets no adapter, so the list shows nothing and no
                    // message appears.
                    if (RechargeHistory.size() > 0) {
                        runAdapter();
                    }
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jsonObject1.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void runAdapter() {

        // A new adapter is built over the shared list on each successful reply; onNameClick is
        // left empty, so tapping a row's name has no effect here.
        historyAdopter = new RechargeHistoryAdopter(getActivity(), RechargeHistory) {
            @Override
            protected void onNameClick(View view, String phoneNumber) {

            }
        };

        historyListView.setAdapter(historyAdopter);
    }

    @Override
    public void volleySuccess(String tag, JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    @Override
    public void volleyError(String tag, VolleyError error) {
        // On failure the loader is hidden and the list keeps whatever adapter it already had.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
