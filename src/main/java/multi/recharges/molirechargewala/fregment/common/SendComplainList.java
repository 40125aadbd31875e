/*
 * Loads the user's complaint list as soon as the view is created and shows it in a ListView
 * through SendComplainListAdopter. hitComplainList posts userId and token under the
 * RAKUSORECHARGEIT key. volleySuccess hands every reply to parseJson, which refreshes the shown
 * balance, rebuilds complainList as one map per complaint and sets the adapter. Without a
 * connection it shows a toast and switches the Dashboard to view 0 for a Retailer and view 1
 * otherwise, while the add icon switches it to view 9.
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

import multi.recharges.molirechargewala.adopters.SendComplainListAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendComplainList extends Fragment implements VolleyResult {

    private Preferences pref;
    private CustomLoader loader;
    private VolleyService myVolleyService;
    ListView historyListView;
    ImageView imgAdd;
    /**
     * One map per complaint with six string keys: rechargeId, complain, solveDate, adminRemark,
     * status and dateTime. The adapter reads this same list.
     */
    ArrayList<HashMap<String,String>> complainList = new ArrayList<>();
    SendComplainListAdopter sendComplainAdopter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_complain_list, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView) view.findViewById(R.id.BalanceRequestList);
        imgAdd = (ImageView)view.findViewById(R.id.AddNew);

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Dashboard)getActivity()).displayView(9);
            }
        });

        if (Utils.isNetworkConnectedAvail(getActivity()))
            hitComplainList();
        else{
            Toast.makeText(getActivity(),"Please Check your internet connection",Toast.LENGTH_SHORT).show();
            if (pref.get("USERTYPE").equals("Retailer"))
                ((Dashboard)getActivity()).displayView(0);
            else
                ((Dashboard)getActivity()).displayView(1);
        }

        return view;
    }

    private void hitComplainList() {

        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String URL = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.sendComplainList);
        // The USERLOGIN tag has no effect here because volleySuccess does not look at the tag.
        myVolleyService.postDataVolley("USERLOGIN", URL, createJsonObejct());
    }

    public JSONObject createJsonObejct() {
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObj2 = new JSONObject();

        try {
            jsonObj2.put("userId", pref.get("USERID"));
            jsonObj2.put("token" , pref.get("Token"));
            jsonObj.put("RAKUSORECHARGEIT", jsonObj2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    private void parseJson(JSONObject response) {
        // The loader is cancelled before any parsing, on every path below.
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = response
                        .getJSONObject("RAKUSORECHARGEIT");

                if (rakusoObj.getString("response").equals("Success")) {

                    // A Success reply carries the current balance as well, which updates the
                    // Dashboard display and the stored BALANCE preference.
                    Dashboard.setAmount(rakusoObj.getString("amount"));
                    pref.set("BALANCE", rakusoObj.getString("amount"));

                    JSONArray dataArray = rakusoObj.getJSONArray("data");
                    complainList.clear(); // a view made again on this screen fetches the rows again

                    for(int i =0; i<dataArray.length();i++){
                        JSONObject object = dataArray.getJSONObject(i);
                        HashMap<String,String> row = new HashMap<String, String>();

                        // getString throws if any of these keys is absent, which ends the loop in
                        // the catch below. Rows already added stay in complainList, but no adapter
                        // is set.
                        row.put("rechargeId", object.getString("rechargeId"));
                        row.put("complain", object.getString("complain"));
                        row.put("solveDate", object.getString("solveDate"));
                        row.put("adminRemark", object.getString("adminRemark"));
                        row.put("status", object.getString("status"));
                        row.put("dateTime", object.getString("dateTime"));
                        complainList.add(row);
                    }
                    // The adapter is attached only when at least one complaint came back. With
                    // zero rows the list keeps whatever adapter it had, and on a first load it has
                    // none.
                    if (complainList.size()>0)
                        runAdapter();

                } else {
                    loader.hide();
                    Toast.makeText(getActivity(),
                            rakusoObj.getString("message"), Toast.LENGTH_LONG)
                            .show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new adapter over complainList each time. The overridden onNameClick is empty, so
     * name taps in a row do nothing.
     */
    public void runAdapter() {

        sendComplainAdopter = new SendComplainListAdopter(getActivity(), complainList) {
            @Override
            protected void onNameClick(View v, String data) {

            }
        };
        historyListView.setAdapter(sendComplainAdopter);

    }

    @Override
    public void volleySuccess(String requestType, JSONObject response) {
        parseJson(response);
    }

    @Override
    public void volleyError(String requestType, VolleyError error) {
        // Any failed request shows one generic message and hides the loader, and the list is left
        // as it was.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.",200);
        loader.hide();
    }
}
