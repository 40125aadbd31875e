/*
 * Lists the complaints received by the logged-in user and lets them mark a pending one as "Solved"
 * or "Cancel" with a remark. When online, onCreateView fetches the list at once. When offline, it
 * sends the user to screen 0 if USERTYPE is "Retailer" and to screen 1 otherwise. Tapping a
 * "Pending" row stores its complainId in Preferences and opens AlertDialogAction. Choosing solve
 * or cancel records the choice in status and opens AlertDialogRemark, whose submit button posts
 * the change. Both requests return through volleySuccess, which routes by tag: COMPLAINLIST to
 * parseJson and COMPLAINSTATUS to parseStatusJson.
 */
package multi.recharges.molirechargewala.fregment.parent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.adopters.ReciveComplainListAdopter;
import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReciveComplainList extends Fragment implements VolleyResult {
    private CustomLoader loader;
    private Preferences pref;
    private VolleyService myVolleyService;
    ListView historyListView;
    /**
     * Both dialogs are made once per view. Their buttons are reached through the dialogs' static
     * fields, not through these references.
     */
    private AlertDialogAction popup;
    private AlertDialogRemark remarkPopup;
    ReciveComplainListAdopter reciveComplainAdopter;
    /**
     * Backing list for the adapter. parseJson refills it with one map of seven strings per
     * complaint.
     */
    ArrayList<HashMap<String, String>> complainList = new ArrayList<HashMap<String, String>>();
    /**
     * Written by the action dialog's buttons as "Cancel" or "Solved" and read by
     * createStatusJsonObejct when the remark is submitted. It keeps its last value across
     * complaints.
     */
    String status="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_recive_complain_list, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView=(ListView)view.findViewById(R.id.BalanceRequestList);
        // These constructors must run before the listeners below are set: each one fills its
        // class's static button fields, so the listeners attach to the buttons of these two dialog
        // instances.
        popup=new AlertDialogAction(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
        remarkPopup=new AlertDialogRemark(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
        // Without a connection nothing is fetched and the user is moved to another screen, but the
        // listener setup below still runs.
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            reciveComplainListAPI();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            // Only an exact, case-sensitive "Retailer" goes to screen 0; any other user type goes
            // to screen 1.
            if (pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard)getActivity()).displayView(0);
            }
            else{
                ((Dashboard)getActivity()).displayView(1);
            }
        }
        AlertDialogAction.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.cancel();
            }
        });
        // Cancelling the complaint and solving it share one path; only the status value differs.
        AlertDialogAction.llCancelComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.cancel();
                // status is set after show(), but the remark dialog's submit button can only be
                // pressed later, so the value is already in place by then.
                remarkPopup.show();
                status="Cancel";
            }
        });
        AlertDialogAction.llSolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.cancel();
                remarkPopup.show();
                status="Solved";

            }
        });

        // Closing the remark dialog leaves status and the stored COMPLAINID unchanged; the next
        // submit reuses them unless another row is chosen.
        AlertDialogRemark.rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkPopup.cancel();
            }
        });
        // The remark text is read from the dialog's EditText while the request body is built,
        // after the dialog has been dismissed.
        AlertDialogRemark.rlSolveComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkPopup.cancel();
                changeComplainStatusAPI();
            }
        });
        return view;
    }

    private void changeComplainStatusAPI() {
        loader.show();
        // Non-cancelable, so Back cannot close the loader while the request is pending;
        // parseStatusJson cancels it.
        loader.setCancelable(false);

        myVolleyService = new VolleyService(this,getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" +
                getString(R.string.apiPath) + "/" + getString(R.string.changeComplainStatus);
        myVolleyService.postDataVolley("COMPLAINSTATUS",url, createStatusJsonObejct());
    }

    /**
     * The body is {"RAKUSORECHARGEIT": {userId, complainId, status, remark, token}}. complainId
     * comes from Preferences, set by the last Pending row tapped, not from a parameter.
     */
    public JSONObject createStatusJsonObejct() {
        JSONObject rootObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",pref.get("USERID"));
            jsonObject.put("complainId",pref.get("COMPLAINID"));
            jsonObject.put("status",status);
            // Reads the static etRemark, which is the remark field of the most recently
            // constructed AlertDialogRemark.
            jsonObject.put("remark",AlertDialogRemark.etRemark.getText().toString());
            jsonObject.put("token",pref.get("Token"));
            rootObj.put("RAKUSORECHARGEIT", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObj;
    }

    private void reciveComplainListAPI() {
        loader.show();
        loader.setCancelable(false);

        myVolleyService = new VolleyService(this,getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" +
                getString(R.string.apiPath) + "/" + getString(R.string.reciveComplainList);
        myVolleyService.postDataVolley("COMPLAINLIST",url, createJsonObejct());
    }

    /**
     * Only the user id and token are sent; the server decides which complaints belong in the list.
     */
    public JSONObject createJsonObejct() {
        JSONObject rootObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",pref.get("USERID"));
            jsonObject.put("token",pref.get("Token"));
            rootObj.put("RAKUSORECHARGEIT", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObj;
    }

    private void parseJson(JSONObject response) {
        // The loader is dismissed before the reply is examined, so every outcome below leaves it
        // closed.
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObject = response.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    // A successful list reply also carries the balance, which updates the
                    // Dashboard display and the BALANCE preference before the rows are read.
                    Dashboard.setAmount(jsonObject.getString("amount"));                    pref.set("BALANCE",jsonObject.getString("amount"));

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    complainList.clear(); // a view made again on this screen fetches the rows again
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("complainId", object.getString("complainId"));
                        map.put("rechargeId", object.getString("rechargeId"));
                        map.put("complain", object.getString("complain"));
                        map.put("adminRemark", object.getString("adminRemark"));
                        map.put("status", object.getString("status"));
                        map.put("dateTime", object.getString("dateTime"));
                        map.put("sendBy", object.getString("sendBy"));
                        complainList.add(map);
                    }
                    // An empty data array leaves any earlier adapter in place, now over the
                    // cleared list.
                    if (complainList.size() > 0) {
                        runAdapter();
                    }
                } else {
                    loader.hide();
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void runAdapter() {
        // A new adapter is bound on each successful load.
        reciveComplainAdopter=new ReciveComplainListAdopter(getActivity(),complainList) {
            @Override
            protected void onNameClick(View view, String position) {
                // The adapter passes the row position as a string, and that position is used as
                // the index into complainList.
                int index = Integer.parseInt(position);
                // Only rows whose status is exactly "Pending" open the action dialog; taps on rows
                // with any other status do nothing.
                if(complainList.get(index).get("status").equals("Pending")){
                    // COMPLAINID is the only link between the tapped row and the status request
                    // built later from the remark dialog.
                    pref.set("COMPLAINID",complainList.get(index).get("complainId"));
                    pref.commit();
                    popup.show(); } }
        }; historyListView.setAdapter(reciveComplainAdopter);
    }

    /**
     * Its static fields are overwritten by each construction, so only the latest instance's views
     * are reachable through them.
     */
    public static class AlertDialogRemark extends Dialog
    {
        public static RelativeLayout rlCancel,rlSolveComplain;
        public static EditText etRemark;
        public AlertDialogRemark(Context context, int theme)
        {
            super(context,theme);
            setContentView(R.layout.payment_cancel_remark_popup);
            rlCancel=(RelativeLayout)findViewById(R.id.Cancel);
            rlSolveComplain=(RelativeLayout)findViewById(R.id.Submit);
            etRemark=(EditText)findViewById(R.id.Remark);
        }
    }

    /**
     * Uses the same static-field scheme: llCancel closes the dialog, and llCancelComplain and
     * llSolve lead on to the remark dialog.
     */
    public static class AlertDialogAction extends Dialog {
        public static LinearLayout llCancel,llCancelComplain,llSolve;
        Preferences pref = new Preferences(getContext());

        public AlertDialogAction(Context context, int theme) {
            super(context, theme);


            setContentView(R.layout.complain_recive_popup);
            llCancel = (LinearLayout) findViewById(R.id.Cancel);
            llSolve=(LinearLayout)findViewById(R.id.SolveComplain);
            llCancelComplain=(LinearLayout)findViewById(R.id.CancelComplain);



        }
    }

    @Override
    public void volleySuccess(String tag, JSONObject response) {
        // A tag other than these two gets no handling here.
        switch (tag){
            case "COMPLAINLIST":
                parseJson(response);
                break;
            case "COMPLAINSTATUS":
                parseStatusJson(response);
                break;
        }
    }

    private void parseStatusJson(JSONObject response) {
        loader.cancel();
        if (getActivity() == null) return; // the screen was left before the reply came
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject jsonObject = response.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    // On success the new balance is shown, and Dashboard is then asked for screen
                    // 19, the same number that Parent's Complain tile passes.
                    Dashboard.setAmount(jsonObject.getString("amount"));
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard)getActivity()).displayView(19);
                } else {

                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleyError(String tag, VolleyError error) {
        // Shown for a failure of either request, and the loader is hidden afterwards. status and
        // COMPLAINID keep their values, so a new submit resends the same complaint.
        Utils.showMessage(getActivity(),"Something is wrong please contact to service provider.",200);
        loader.hide();
    }
}
