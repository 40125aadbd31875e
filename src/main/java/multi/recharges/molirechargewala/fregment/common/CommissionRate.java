/*
 * Fetches the commission rate per operator and service and shows it as a list. When the view is
 * created it checks connectivity. If online, it shows a blocking loader and posts the user id and
 * token to the commission rate endpoint. If offline, it shows a toast and asks the Dashboard host
 * to switch screens. VolleyService answers through volleySuccess or volleyError. A successful
 * reply updates the shared balance, fills commissionRates and hands it to a new adapter.
 */
package multi.recharges.molirechargewala.fregment.common;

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

import multi.recharges.molirechargewala.adopters.CommissionRateAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionRate extends Fragment implements VolleyResult {
    private Preferences pref;
    CommissionRateAdopter rateAdopter;
    ListView commissionListView;
    private CustomLoader loader;
    private VolleyService myVolleyService;

    /**
     * Cleared and filled again by each parse, so a previous response's rows are replaced.
     */
    ArrayList<HashMap<String, String>> commissionRates = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_commission_rate, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        commissionListView = rootView.findViewById(R.id.CommissionListView);

        // Offline, nothing is requested. Exactly "Retailer" in USERTYPE gives screen 0, and any
        // other value gives screen 1.
        if (Utils.isNetworkConnectedAvail(getActivity())){
            hitCommissionRateAPI();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            if (pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard)getActivity()).displayView(0);
            } else {
                ((Dashboard)getActivity()).displayView(1);
            }
        }

        return rootView;
    }

    private void hitCommissionRateAPI() {
        loader.show();
        // The loader cannot be dismissed by the user. It closes only in parseJson or volleyError.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        // The URL is the http and server resources joined directly, then apiPath and
        // commissionRate, each after a slash.
        String url = getString(R.string.http) + getString(R.string.server) + "/"+getString(R.string.apiPath)+"/"+getString(R.string.commissionRate);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());
    }

    /**
     * Wraps userId and token from preferences under the RAKUSORECHARGEIT key. A JSONException is
     * only printed, and the partial object is returned.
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
     * BALANCE. Each data entry then becomes one row map. Any other response shows the server's
     * message. A reply without the wrapper key only closes the loader.
     */
    private void parseJson(JSONObject response) {
        loader.cancel();
        try {
            JSONArray jArray;
            String responseActual, message = "", jBalanceAmount = "";

            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObjectRespons = response.getJSONObject("RAKUSORECHARGEIT");
                responseActual = jsonObjectRespons.getString("response");

                if (responseActual.equals("Success")) {
                    jBalanceAmount = jsonObjectRespons.getString("amount");
                    // The balance is saved before rows are parsed, so a bad row later does not
                    // undo it.
                    Dashboard.setAmount(jBalanceAmount);
                    pref.set("BALANCE", jBalanceAmount);
                    jArray = jsonObjectRespons.getJSONArray("data");
                    commissionRates.clear(); // a view made again on this screen fetches the rows again

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);

                        // A missing key throws and jumps to the catch. Rows added before it stay
                        // in commissionRates, but no adapter is built.
                        String oprName = jsonObject.getString("operator_Name");
                        String srvName = jsonObject.getString("serviceName");
                        String cmsn = jsonObject.getString("commissionPercentage");

                        HashMap<String, String> map = new HashMap<String, String>();
                        // The map keys differ from the JSON names: operator_Name is stored as
                        // operatorName and commissionPercentage as commission, while serviceName
                        // keeps its name.
                        map.put("operatorName", oprName);
                        map.put("serviceName", srvName);
                        map.put("commission", cmsn);
                        commissionRates.add(map);
                    }
                    // An empty data array leaves commissionRates empty and sets no adapter.
                    if (commissionRates.size()>0){
                        runAdapter();
                    }
                } else {
                    loader.hide();
                    message = jsonObjectRespons.getString("message");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            // Any missing key or wrong type in the reply ends here, and the exception text is
            // shown in a toast.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new adapter over commissionRates on each call, with an empty name-click handler.
     */
    public void runAdapter() {
        rateAdopter = new CommissionRateAdopter(getActivity(), commissionRates) {
            @Override
            protected void onNameClick(View view, String title) {
            }
        };
        commissionListView.setAdapter(rateAdopter);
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
