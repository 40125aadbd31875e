/*
 * Shows the retailer's money-transfer beneficiaries and the remitter actions that fit the
 * account's state. Creating the view posts user id and token to the beneficiary list API, or, with
 * no network, shows a toast and returns to Dashboard view 0. parseJson uses the reply to choose
 * which of the four image buttons are visible. On "Success" it refreshes the balance and refills
 * the shared beneficiaries list, which an adapter then binds to the list view. Both registration
 * buttons post the same body under the key "REMETERREGIS", and volleySuccess routes each reply to
 * its parser by that key. All requests share one loader, which the parsers or volleyError close.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/**
 * Implements VolleyResult, so each VolleyService created here delivers its reply to volleySuccess
 * or volleyError with the key it was posted under.
 */
public class MoneyTransfer extends Fragment implements VolleyResult{

    ListView historyListView;
    private VolleyService myVolleyService;
    /**
     * Cleared and filled again each time the history reply is parsed.
     */
    ArrayList<HashMap<String, String>> beneficiaries = new ArrayList<>();
    MoneyTransferAdopter moneyTransferAdopter;
    private CustomLoader loader;
    private Preferences pref;
    ImageView addNewImage;
    ImageView regremnew;


    ImageView imgRegRem;
    ImageView remotp;

    /**
     * The list request starts while the view is still being built. The reply can only set button
     * visibility after the image views below have been looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.money_transfer_list, container, false);

        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        historyListView=(ListView)view.findViewById(R.id.HistoryListView);
        addNewImage=(ImageView)view.findViewById(R.id.addNew);
        imgRegRem=(ImageView)view.findViewById(R.id.regReme);
        regremnew=(ImageView)view.findViewById(R.id.regRemNew);
        remotp=(ImageView)view.findViewById(R.id.remetervalidation);

        if(Utils.isNetworkConnectedAvail(getActivity())){
            hitBeneficiaryListApi();}
        else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            ((Dashboard)getActivity()).displayView(0);
        }

        // The Dashboard casts below require this fragment to be hosted by Dashboard. Each click
        // asks it to switch to another numbered view.
        addNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(24);
            }
        });
        // Posts to the base RemitterRegistration URL.
        regremnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hitRemeRegisApinew();

            }
        });

       // Posts to the RemitterRegistration URL plus the NewRemReg segment. It shares the key and
       // body with the button above, so parseRemRegsJson handles both replies.
       imgRegRem.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               hitRemeRegisApi();
           }
       });

       remotp.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               ((Dashboard)getActivity()).displayView(33);
           }
       });
        return view;
    }

                    /////////NEW REGISTER REMETTER///////////////////

    private void hitRemeRegisApinew() {
        // The loader is shown before the request and closed in parseRemRegsJson or volleyError.
        loader.show();     //loading screen
        loader.setCancelable(false);
        myVolleyService = new VolleyService(MoneyTransfer.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.RemitterRegistration);
        myVolleyService.postDataVolley("REMETERREGIS", url, createREMJsonObejct());//data sent to remitter registration api

    }


                        /////////REGISTER REMETTER///////////////////

    private void hitRemeRegisApi() {
        loader.show();     //loading screen
        loader.setCancelable(false);
        myVolleyService = new VolleyService(MoneyTransfer.this, getActivity());
        // The URL is http + server + "/" + apiPath + "/" + RemitterRegistration + "/" + NewRemReg.
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.RemitterRegistration)+"/"+getString(R.string.NewRemReg);
        myVolleyService.postDataVolley("REMETERREGIS", url, createREMJsonObejct());//data sent to remitter registration api

    }

    /**
     * Builds the registration body: user id and token inside an object under the RAKUSORECHARGEIT
     * key. A put failure only prints the stack trace.
     */
    public JSONObject createREMJsonObejct()
    {
        JSONObject root = new JSONObject();
        JSONObject details = new JSONObject();

        try {
            details.put("userId", pref.get("USERID"));
            details.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", details);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * On "Success" it shows the message and switches Dashboard to view 23. Any other response
     * shows the message and stays here.
     */
    private void parseRemRegsJson(JSONObject response) {
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject response1 = response.getJSONObject("RAKUSORECHARGEIT");

                if (response1.getString("response").equals("Success")) {
                    loader.hide();
                    Toast.makeText(getActivity(), response1.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard) getActivity()).displayView(23);
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), response1.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sent under the key "USERLOGIN", which volleySuccess routes to parseJson.
     */
    private void hitBeneficiaryListApi()
    {
        loader.show();     //loading screen
        loader.setCancelable(false);
        myVolleyService = new VolleyService(MoneyTransfer.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.GetBeneficiaryList);
        myVolleyService.postDataVolley("USERLOGIN", url, createJsonObejct());//data sent to beneficiary list api
    }

    /**
     * Builds the same body as createREMJsonObejct: user id and token under RAKUSORECHARGEIT.
     */
    public JSONObject createJsonObejct()
    {
        JSONObject root = new JSONObject();
        JSONObject details = new JSONObject();

        try {
            details.put("userId", pref.get("USERID"));
            details.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", details);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return root;
    }

            //HISTORY FETCHING PROCESS//

    private void parseJson(JSONObject response) {
        // The loader is closed before parsing, so a reply without the RAKUSORECHARGEIT key leaves
        // the screen unchanged and without a loading screen.
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject response1 = response.getJSONObject("RAKUSORECHARGEIT");
                // rem and response1 are read from the same key, so both point to the same inner
                // object.
                JSONObject rem=response.getJSONObject("RAKUSORECHARGEIT");

                        // The buttons are set before "response" is checked, so a failure reply
                        // still changes them. If remId is missing, getString throws, and the catch
                        // below shows the error text.
                        if(response1.getString("remId").equals("0")){
                                //REGISTER REMETTER IF NOT REGISTERED//
                            regremnew.setVisibility(RelativeLayout.VISIBLE);
                            addNewImage.setVisibility(RelativeLayout.GONE);
                            imgRegRem.setVisibility(RelativeLayout.VISIBLE);
                            remotp.setVisibility(View.GONE);
                        }else if(response1.getString("remId")!="0"&&rem.getString("remitter_status").equals("Pending")) {
                            regremnew.setVisibility(RelativeLayout.GONE);
                            addNewImage.setVisibility(RelativeLayout.GONE);
                            imgRegRem.setVisibility(View.GONE);
                            remotp.setVisibility(View.VISIBLE);
                        }
                        else{
                            regremnew.setVisibility(RelativeLayout.GONE);
                            addNewImage.setVisibility(RelativeLayout.VISIBLE);
                            imgRegRem.setVisibility(RelativeLayout.GONE);
                            remotp.setVisibility(View.GONE);
                        }

                // On success the returned amount becomes the new balance in both Dashboard and the
                // BALANCE preference, and the data array is read again.
                if (response1.getString("response").equals("Success")) {
                    Dashboard.setAmount(response1.getString("amount"));
                    pref.set("BALANCE", response1.getString("amount"));
                    HashMap<String, String> hashMap;
                    JSONArray beneficiaryArray= response1.getJSONArray("data");
                    beneficiaries.clear(); // a view made again on this screen fetches the rows again
                    // Each array element becomes one map with eight string keys. A missing field
                    // throws, and the list stays cut short at the rows added so far.
                    for(int i=0;i<beneficiaryArray.length();i++){
                        JSONObject beneficiary=beneficiaryArray.getJSONObject(i);
                            hashMap = new HashMap<>();
                            hashMap.put("beneficiaryId", beneficiary.getString("beneficiaryId"));
                            hashMap.put("fName", beneficiary.getString("fName"));
                            hashMap.put("lName", beneficiary.getString("lName"));
                            hashMap.put("accountNumber", beneficiary.getString("accountNumber"));
                            hashMap.put("ifscCode", beneficiary.getString("ifscCode"));
                            hashMap.put("mobileNumber", beneficiary.getString("mobileNumber"));
                            hashMap.put("status", beneficiary.getString("status"));
                            hashMap.put("accountStatus", beneficiary.getString("accountStatus"));
                        beneficiaries.add(hashMap);
                    }

                    // When the data array is empty, no new adapter is made, so the list view keeps
                    // any adapter it already had.
                    if (beneficiaries.size() > 0)
                        runAdapter();
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), response1.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds a new adapter over the shared beneficiaries list on each call and attaches it to the
     * list view.
     */
    public void runAdapter(){
       moneyTransferAdopter = new MoneyTransferAdopter(getActivity(), beneficiaries) {
            @Override
            protected void onNameClick(View v, String id) {
                // A name click only asks the adapter to redraw from the current list.
                moneyTransferAdopter.notifyDataSetChanged();

            }
        };
        historyListView.setAdapter(moneyTransferAdopter);
    }
    @Override
    public void volleySuccess(String key, JSONObject jsonObject) {
        // Keys other than the two handled here are ignored.
        switch (key) {
            case "USERLOGIN":
                parseJson(jsonObject);
                break;

            case "REMETERREGIS":
                parseRemRegsJson(jsonObject);
                break;
        }

    }

    @Override
    public void volleyError(String key, VolleyError error) {
        // The same message is shown for a failure under either key, and the loader is hidden so
        // the screen can be used again.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }
}
