/*
 * Fetches the user's balance request history and shows it as a list. The add image asks the
 * Dashboard host for screen 13. When the view is created it checks connectivity. If online, it
 * shows a blocking loader and posts the user id and token to the balance request list endpoint. If
 * offline, it shows a toast and switches screens. VolleyService answers through volleySuccess or
 * volleyError. A successful reply updates the shared balance, fills RequestHistory and hands it to
 * a new adapter. The host must be a Dashboard for the casts to succeed.
 */
package multi.recharges.molirechargewala.fregment.common;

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

import multi.recharges.molirechargewala.adopters.BalanceRequestListAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRequestList extends Fragment implements VolleyResult {

    ImageView imgAdd;
    private Preferences pref;
    BalanceRequestListAdopter historyAdopter;
    /**
     * Cleared and filled again by each parse, so a previous response's rows are replaced.
     */
    ArrayList<HashMap<String, String>> RequestHistory = new ArrayList<HashMap<String, String>>();
    private VolleyService myVolleyService;
    private CustomLoader loader;
    ListView historyListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.balance_request_list, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        historyListView = rootView.findViewById(R.id.BalanceRequestList);
        imgAdd = rootView.findViewById(R.id.AddNew);
        // The add button works whether or not the list was fetched, since it is wired before the
        // network check.
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard)getActivity()).displayView(13);
            }
        });

        if (Utils.isNetworkConnectedAvail(getActivity())){
            hitBalanceRequestList();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            // Nothing is requested when offline. Exactly "Retailer" in USERTYPE gives screen 0,
            // and any other value gives screen 1.
            if (pref.get("USERTYPE").equals("Retailer")) {
               ((Dashboard)getActivity()).displayView(0);
            } else {
                ((Dashboard)getActivity()).displayView(1);
            }
        }

        return rootView;
    }

    private void hitBalanceRequestList() {
        loader.show();
        // The loader cannot be dismissed by the user. Only parseJson or volleyError close it.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // The URL is the http and server resources run together, then apiPath and
        // balanceRequestList, each after a slash.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.balanceRequestList);
        // The "USERLOGIN" tag is handed to both callbacks, which ignore it.
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Wraps userId and token from preferences under the RAKUSORECHARGEIT key. A JSONException is
     * only printed, and the object built so far is returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonInner = new JSONObject();
        try {
            jsonInner.put("userId", pref.get("USERID"));
            jsonInner.put("token", pref.get("Token"));

            jsonObject.put("RAKUSORECHARGEIT", jsonInner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * On a "Success" response, the amount field becomes the Dashboard balance and is stored under
     * BALANCE. Each data entry then becomes a map keyed requestId, dateTime, requestAmount,
     * status, adminRemark and bank_name, the same names as in the JSON. Any other response shows
     * the server's message. A reply lacking the wrapper key only closes the loader.
     */
    private void parseJson(JSONObject response) {
        loader.cancel();
        try {
            JSONArray jArray;
            String responseActual;
            String message = "", jBalanceAmount = "";

            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObjectRespons = response.getJSONObject("RAKUSORECHARGEIT");
                responseActual = jsonObjectRespons.getString("response");

                if (responseActual.equals("Success")) {
                    jBalanceAmount = jsonObjectRespons.getString("amount");
                    // The balance is saved before any row is parsed, so it is kept even if a later
                    // row fails.
                    Dashboard.setAmount(jBalanceAmount);
                    pref.set("BALANCE", jBalanceAmount);
                    jArray = jsonObjectRespons.getJSONArray("data");
                    RequestHistory.clear(); // a view made again on this screen fetches the rows again

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);

                        // A missing key throws and jumps to the catch. Rows added before it remain
                        // in RequestHistory, but no adapter is built.
                        String requestId = jsonObject.getString("requestId");
                        String dateTime = jsonObject.getString("dateTime");
                        String requestAmount = jsonObject.getString("requestAmount");
                        String status = jsonObject.getString("status");
                        String adminRemark = jsonObject.getString("adminRemark");
                        String bankName = jsonObject.getString("bank_name");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("requestId", requestId);
                        map.put("dateTime", dateTime);
                        map.put("requestAmount", requestAmount);
                        map.put("status", status);
                        map.put("adminRemark", adminRemark);
                        map.put("bank_name", bankName);
                        RequestHistory.add(map);
                    }
                    // An empty data array leaves RequestHistory empty and sets no adapter.
                    if (RequestHistory.size()>0){
                        runAdapter();
                    }
                } else {
                    loader.hide();
                    message = jsonObjectRespons.getString("message");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            // Any missing key or wrong type in the reply lands here, and the exception text is
            // shown in a toast.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new adapter over RequestHistory on each call, with an empty name-click handler.
     */
    public void runAdapter() {
         historyAdopter = new BalanceRequestListAdopter(getActivity(), RequestHistory) {
            @Override
            protected void onNameClick(View view, String title) {
            }
        };
        historyListView.setAdapter(historyAdopter);
    }

    @Override
    public void volleySuccess(String requestType, JSONObject jsonObj) {
        parseJson(jsonObj);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Any failure shows one fixed message and closes the loader.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
