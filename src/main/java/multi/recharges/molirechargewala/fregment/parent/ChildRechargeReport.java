/*
 * Looks up a child account's recharge history by mobile number and lists the rows. onCreateView
 * wires the search icon and the Enter key to the same check-then-fetch path: both clear
 * ChildRechargeArray and call hitChildApi. hitChildApi shows a blocking loader and posts the user
 * id, the typed number and the token through VolleyService. The reply reaches volleySuccess, which
 * passes it to parseJson. parseJson hides the loader, appends one map per returned row and, when
 * any rows arrived, has runAdapter bind a fresh adapter over that list.
 */
package multi.recharges.molirechargewala.fregment.parent;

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

import multi.recharges.molirechargewala.adopters.ChildRechargeAdopter;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildRechargeReport extends Fragment implements VolleyResult {
    ListView lstChild;
    ImageView imgSearch;
    EditText etSearch;
    private Preferences pref;
    /**
     * Set only by runAdapter, so it stays null until the first search that returns rows; that is
     * why hitChildApi checks it before notifying.
     */
    ChildRechargeAdopter chilAdopter;
    private String pageNumber = "0";
    private CustomLoader loader;
    private VolleyService myVolleyService;
    int index = 0;
    /**
     * The adapter is built over this same list, so clearing it before a search changes what an
     * existing adapter sees. Each map holds the seven string fields copied in parseJson.
     */
    ArrayList<HashMap<String, String>> ChildRechargeArray = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_child_recharge_report, container, false);
        lstChild = (ListView) v.findViewById(R.id.ChildRechargeVIew);
        // One loader per view, shown by hitChildApi and hidden by parseJson or volleyError.
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        etSearch=(EditText) v.findViewById(R.id.Mobile);
        imgSearch=(ImageView) v.findViewById(R.id.Search);
        // The network is checked before the empty field, so a user who is offline and has left the
        // field empty sees only the connection message.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isNetworkConnectedAvail(getActivity())){
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
                }
                else if (etSearch.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Clearing first makes the new results replace the old ones instead of being
                    // appended after them.
                    ChildRechargeArray.clear();
                    hitChildApi();}
            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of an Enter or D-pad centre press starts a search, so one
                // press sends one request, not two.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))){
                    // Here the empty field is checked before the network, the reverse of the
                    // icon's order.
                    if(etSearch.getText().toString().isEmpty()){
                        Toast.makeText(getActivity(), "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if (Utils.isNetworkConnectedAvail(getActivity())) {
                            ChildRechargeArray.clear();
                            hitChildApi();
                        } else {
                            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        }    }
                    // The key is consumed even when the search is refused, so Enter never reaches
                    // the EditText; every other key returns false and is typed normally.
                    return true;
                }
                return false;
            }
        });

        return v;
    }
    private void hitChildApi() {
        // The rows were just cleared: tell the list, so it does not lay out rows that are gone.
        if (chilAdopter != null) chilAdopter.notifyDataSetChanged();
        // Non-cancelable, so Back cannot dismiss the loader while the request is in flight.
        loader.setCancelable(false);
        loader.show();
        myVolleyService = new VolleyService(this, getActivity());
        // The address joins the http, server, apiPath and childRechargeReport string resources as
        // http+server/apiPath/childRechargeReport.
        String url = getString(R.string.http) + getString(R.string.server) + "/" +
                getString(R.string.apiPath) + "/" + getString(R.string.childRechargeReport);
        myVolleyService.postDataVolley("USERBYKEY", url, createSingleChildJsonObejct());
    }

    /**
     * Builds {"RAKUSORECHARGEIT": {"userId", "mobile", "token"}}, reading userId and token from
     * Preferences and mobile from the search field at call time. A JSONException is only printed,
     * and the wrapper is returned with whatever had been put before the failure.
     */
    public JSONObject createSingleChildJsonObejct() {
        JSONObject rootObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", pref.get("USERID"));
            jsonObject.put("mobile", etSearch.getText().toString() );
            jsonObject.put("token", pref.get("Token"));
            rootObj.put("RAKUSORECHARGEIT", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObj;
    }

    @Override
    public void volleySuccess(String tag, JSONObject response) {
         // The tag is not checked, so every successful reply is parsed as a recharge report.
         parseJson(response);
    }

    @Override
    public void volleyError(String tag, VolleyError error) {
        // The loader is hidden after the toast. ChildRechargeArray stays cleared, as the search
        // handler left it.
        Toast.makeText(getActivity(), "Something is wrong please contact to service provider.", Toast.LENGTH_SHORT).show();
        loader.hide();
    }

    private void parseJson(JSONObject response) {
        loader.hide();
        try {
            // A reply without the RAKUSORECHARGEIT key is ignored apart from the loader already
            // being hidden.
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObject = response.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // If a row lacks any of the seven keys, getString throws. Rows parsed before
                    // it stay in ChildRechargeArray, runAdapter is skipped and the error toast
                    // below is shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("rechargeId", object.getString("rechargeId"));
                        map.put("mobileNumber", object.getString("mobileNumber"));
                        map.put("amount", object.getString("amount"));
                        map.put("status", object.getString("status"));
                        map.put("rechargeOperatorId", object.getString("rechargeOperatorId"));
                        map.put("addDate", object.getString("addDate"));
                        map.put("operatorName", object.getString("operatorName"));
                        ChildRechargeArray.add(map);
                    }
                    // An empty "data" array leaves the adapter as it is, showing no rows.
                    if (ChildRechargeArray.size() > 0) {
                        runAdapter();
                    }
                } else {
                    loader.hide();
                    // For any response other than exactly "Success", the server's message text is
                    // shown as it is.
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void runAdapter() {
        // Each successful search creates a new adapter over ChildRechargeArray and replaces the
        // list's adapter. The onNameClick body is empty, so tapping a row's name does nothing.
        chilAdopter = new ChildRechargeAdopter(getActivity(), ChildRechargeArray) {
            @Override
            protected void onNameClick(View view, String position) {

            }
        };
        lstChild.setAdapter(chilAdopter);
    }
}
