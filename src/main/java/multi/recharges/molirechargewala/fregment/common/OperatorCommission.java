/*
 * Lists the commission the user earns for each operator. onCreateView requests the list as soon as
 * the view is built if the network is up. Otherwise it shows a toast and sends the user back to a
 * Dashboard screen chosen by user type. The reply passes through volleySuccess to parseJson.
 * parseJson refreshes the shown balance and the stored BALANCE, copies each data entry into the
 * OperatorCommission list and hands that list to a new adapter through runAdapter.
 */
package multi.recharges.molirechargewala.fregment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.adopters.OperatorCommissionAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorCommission extends Fragment implements VolleyResult {
    OperatorCommissionAdopter commissionAdopter;
    ListView commissionListView;

    private Preferences pref;
    private VolleyService myVolleyService;
    private CustomLoader loader;

    /**
     * Holds one map per operator, with the keys operatorName and commission; this is the list the
     * adapter displays.
     */
    ArrayList<HashMap<String, String>> OperatorCommission = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_operator_commission, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        commissionListView = (ListView) rootView.findViewById(R.id.CommissionListView);
        // The fetch starts during view creation, so opening the screen is what loads the list;
        // nothing else on the screen starts it again.
        if(Utils.isNetworkConnectedAvail(getActivity()))
            hitCommissionAPI();
        else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            // Retailers go to screen 0 and other user types go to screen 1; the host must be a
            // Dashboard for the cast to hold.
            if(pref.get("USERTYPE").equals("Retailer"))
                ((Dashboard)getActivity()).displayView(0);
            else ((Dashboard)getActivity()).displayView(1);
        }

        return rootView;
    }

    private void hitCommissionAPI(){
        loader.show();
        // Non-cancelable, so the loader stays up until a reply path closes it.
        loader.setCancelable(false);
        myVolleyService = new VolleyService(this, getActivity());
        String Url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.operatorCommission);
        myVolleyService.postDataVolley("USERLOGIN", Url, createJsonObejct());
    }

    /**
     * Builds {RAKUSORECHARGEIT: {userId, token}} from the values stored in Preferences. If a put
     * fails, its stack trace is printed and the object is still returned.
     */
    public JSONObject createJsonObejct() {
        JSONObject mainObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            dataObject.put("userId", pref.get("USERID"));
            Log.e("userId", pref.get("USERID"));

            dataObject.put("token", pref.get("Token"));
            mainObject.put("RAKUSORECHARGEIT", dataObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject;
    }

    /**
     * Closes the loader before reading the reply. A reply with no RAKUSORECHARGEIT key leaves the
     * screen unchanged, and a response other than Success shows the server message. If any entry
     * lacks a field, the exception goes to the catch: rows read before it stay in the list, but no
     * new adapter is set.
     */
    private void parseJson(JSONObject response) {
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject object = response.getJSONObject("RAKUSORECHARGEIT");
                if (object.getString("response").equals("Success")) {
                    // The amount in this reply updates both the dashboard display and the saved
                    // BALANCE, so loading commissions also refreshes the balance.
                    Dashboard.setAmount(object.getString("amount"));
                    pref.set("BALANCE", object.getString("amount"));

                    JSONArray dataArray = object.getJSONArray("data");
                    OperatorCommission.clear(); // a view made again on this screen fetches the rows again
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject data = dataArray.getJSONObject(i);
                        HashMap<String, String> row = new HashMap<>();
                        row.put("operatorName", data.getString("operatorName"));
                        // The server's TotalCommission field is stored under the key commission,
                        // which is the key each row map offers the adapter.
                        row.put("commission", data.getString("TotalCommission"));

                        OperatorCommission.add(row);
                    }
                    // With zero entries no adapter is set, so a freshly made list stays blank.
                    if(OperatorCommission.size() > 0)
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

    public void runAdapter(){
        // A new adapter is built on every successful load. Its onNameClick has an empty body, so
        // that hook does nothing on this screen.
        commissionAdopter = new OperatorCommissionAdopter(getActivity(), OperatorCommission) {
            @Override
            protected void onNameClick(View view, String ID) {
            }
        };
        commissionListView.setAdapter(commissionAdopter);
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
