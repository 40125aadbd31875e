/*
 * Lists the balance requests received by the logged-in user, fetched from the server, and lets the
 * user act on a pending one. onCreateView builds a loader and two dialogs, then asks for the list
 * if the network is up. VolleyService calls back volleySuccess with a tag that routes the reply to
 * parseJson or parseCancelJson. Tapping a pending row stores its amount, mobile and id in
 * Preferences and opens the action dialog. Choosing cancel goes through the remark dialog to
 * hitCancelBalanceRequest, which reads that stored id. The dialog listeners are set on static view
 * fields, so they bind to whichever dialog instances were built last.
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

import multi.recharges.molirechargewala.adopters.BalanceRequestReciveListAdopter;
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
 * Implements VolleyResult because each VolleyService is created with this fragment, so both the
 * list reply and the cancel reply come back to volleySuccess or volleyError here.
 */
public class BalanceRequestRecive extends Fragment implements VolleyResult {

    private Preferences pref;
    private CustomLoader loader;
    /**
     * Built once per onCreateView. Its constructor also reassigns the static views that the
     * listeners below are attached to.
     */
    private AlertDialogAction popup;
    private AlertDialogRemark remarkPopup;
    /**
     * Replaced by a new instance on every request, so only the latest one is referenced.
     */
    private VolleyService myVolleyService;

    ListView historyListView;
    /**
     * Cleared and filled again by each list response, so a second one replaces the rows shown.
     */
    ArrayList<HashMap<String, String>> RequestHistory = new ArrayList<HashMap<String, String>>();
    /**
     * Recreated by every runAdapter call over the shared RequestHistory list.
     */
    BalanceRequestReciveListAdopter historyAdopter;

    /**
     * Inflates the view, starts the list request and wires all dialog buttons. Without a network
     * the fragment still returns its view, but the dashboard is asked to switch away: screen 0 for
     * a Retailer and screen 1 for any other user type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_balance_request_recive, container, false);
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        popup = new AlertDialogAction(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        remarkPopup = new AlertDialogRemark(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        historyListView = (ListView) view.findViewById(R.id.BalanceRequestList);
        if (Utils.isNetworkConnectedAvail(getActivity())) {
            hitBalanceRequestList();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            // This same Retailer-to-0, otherwise-to-1 choice is repeated after every non-success
            // reply in this class.
            if (pref.get("USERTYPE").equals("Retailer")) {
                ((Dashboard) getActivity()).displayView(0);
            } else {
                ((Dashboard) getActivity()).displayView(1);
            }
        }

        // These listeners read the static fields that the dialog constructors filled, so they must
        // be set after popup and remarkPopup are built above.
        AlertDialogAction.llSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the action dialog and opens dashboard screen 8, leaving the PAYMENT
                // values that the row click stored in Preferences in place.
                popup.cancel();
                ((Dashboard) getActivity()).displayView(8);
            }
        });

        AlertDialogAction.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.cancel();
            }
        });

        // Swaps the action dialog for the remark dialog; the actual cancel call is only made from
        // the remark dialog's submit button.
        AlertDialogAction.llCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.cancel();
                remarkPopup.show();
            }
        });

        AlertDialogRemark.rlCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty remark is refused; a remark of spaces passes this check and is
                // sent as typed.
                if (AlertDialogRemark.etRemark.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter remark.", Toast.LENGTH_SHORT).show();
                    AlertDialogRemark.etRemark.requestFocus();
                } else {
                    if (!Utils.isNetworkConnectedAvail(getActivity())) {
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is closed before the request, but the remark is still read
                        // from etRemark when createCancelJsonObejct builds the body.
                        remarkPopup.cancel();
                        hitCancelBalanceRequest();
                    }
                }
            }
        });

        AlertDialogRemark.rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkPopup.cancel();
            }
        });

        return view;
    }

    /**
     * Shows a loader the user cannot dismiss and posts the cancel request. The reply comes back
     * tagged "CANCELREQUEST". The URL is built as http + server + "/" + apiPath + "/" + the
     * endpoint, all taken from string resources.
     */
    private void hitCancelBalanceRequest() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(BalanceRequestRecive.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.cancelBalanceRequest);
        myVolleyService.postDataVolley("CANCELREQUEST", url, createCancelJsonObejct());
    }

    /**
     * Wraps userId, requestId, remark and token in a "RAKUSORECHARGEIT" object. requestId is
     * PAYMENTID, which the last tap on a pending row saved. On JSONException the trace is printed
     * and the partly filled root is still returned.
     */
    public JSONObject createCancelJsonObejct() {
        JSONObject root = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            inner.put("userId", pref.get("USERID"));
            inner.put("requestId", pref.get("PAYMENTID"));
            inner.put("remark", AlertDialogRemark.etRemark.getText().toString());
            inner.put("token", pref.get("Token"));
            root.put("RAKUSORECHARGEIT", inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Same steps as hitCancelBalanceRequest, but it uses the list endpoint and the tag
     * "BALANCEREQUEST", which volleySuccess routes to parseJson.
     */
    private void hitBalanceRequestList() {
        loader.show();
        loader.setCancelable(false);
        myVolleyService = new VolleyService(BalanceRequestRecive.this, getActivity());
        String url = getString(R.string.http) + getString(R.string.server) + "/" + getString(R.string.apiPath) + "/" + getString(R.string.balanceRequestReciveList);
        myVolleyService.postDataVolley("BALANCEREQUEST", url, createJsonObejct());
    }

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
     * The loader is closed first, so it closes whatever the reply holds. On success the balance is
     * pushed to the Dashboard and saved as BALANCE, and the rows are rebuilt. If a row lacks a
     * field, JSONException ends the loop: the rows added so far stay in the list, no adapter is
     * set, and an error toast is shown. If the reply has no "RAKUSORECHARGEIT" key, nothing else
     * happens.
     */
    private void parseJson(JSONObject response) {
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = response.getJSONObject("RAKUSORECHARGEIT");
                if (rakusoObj.getString("response").equals("Success")) {

                    Dashboard.setAmount(rakusoObj.getString("amount"));
                    pref.set("BALANCE", rakusoObj.getString("amount"));

                    //Get Data Array
                    JSONArray jsonArray = rakusoObj.getJSONArray("data");
                    RequestHistory.clear(); // a view made again on this screen fetches the rows again
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("requestId", jsonObject.getString("requestId"));
                        map.put("dateTime", jsonObject.getString("dateTime"));
                        map.put("mobileNumber", jsonObject.getString("mobileNumber"));
                        map.put("companyName", jsonObject.getString("companyName"));
                        map.put("requestAmount", jsonObject.getString("requestAmount"));
                        map.put("status", jsonObject.getString("status"));
                        map.put("adminRemark", jsonObject.getString("userRemark"));
                        map.put("bank_name", jsonObject.getString("bank_name"));
                        RequestHistory.add(map);
                    }

                    // With an empty "data" array no adapter is set, so the list keeps whatever
                    // adapter it had before.
                    if (RequestHistory.size() > 0) {
                        runAdapter();
                    }
                } else {
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_LONG).show();
                    if (pref.get("USERTYPE").equals("Retailer")) {
                        ((Dashboard) getActivity()).displayView(0);
                    } else {
                        ((Dashboard) getActivity()).displayView(1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets a fresh adapter over RequestHistory. The click callback gets the row position as a
     * string and parses it back to an index. For example, "2" selects the third row. If that row's
     * status is "Pending", its amount, mobile and id are committed to Preferences before the
     * action dialog shows, so a later cancel sends that id. Taps on rows with any other status do
     * nothing.
     */
    public void runAdapter() {
        historyAdopter = new BalanceRequestReciveListAdopter(getActivity(), RequestHistory) {
            @Override
            protected void onNameClick(View view, String position) {
                int poss = Integer.parseInt(position);
                if (RequestHistory.get(poss).get("status").equals("Pending")) {
                    pref.set("PAYMENTAMOUNT", RequestHistory.get(poss).get("requestAmount"));
                    pref.set("PAYMENTMOBILE", RequestHistory.get(poss).get("mobileNumber"));
                    pref.set("PAYMENTID", RequestHistory.get(poss).get("requestId"));
                    pref.commit();
                    popup.show();
                }
            }
        };
        historyListView.setAdapter(historyAdopter);
    }

    /**
     * On success the displayed balance is updated but, unlike parseJson, not saved as BALANCE; the
     * server message is shown and the dashboard moves to screen 14. On failure the same
     * Retailer-dependent fallback screen is used as in parseJson.
     */
    private void parseCancelJson(JSONObject response) {
        loader.cancel();
        try {
            if (response.has("RAKUSORECHARGEIT")) {
                JSONObject rakusoObj = response.getJSONObject("RAKUSORECHARGEIT");
                if (rakusoObj.getString("response").equals("Success")) {
                    Dashboard.setAmount(rakusoObj.getString("amount"));
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard) getActivity()).displayView(14);
                } else {
                    Toast.makeText(getActivity(), rakusoObj.getString("message"), Toast.LENGTH_LONG).show();
                    if (pref.get("USERTYPE").equals("Retailer")) {
                        ((Dashboard) getActivity()).displayView(0);
                    } else {
                        ((Dashboard) getActivity()).displayView(1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void volleySuccess(String requesttype, JSONObject result) {
        // Routes by the tag passed to postDataVolley; a reply with any other tag is ignored and
        // leaves the loader showing.
        switch (requesttype) {
            case "BALANCEREQUEST":
                parseJson(result);
                break;
            case "CANCELREQUEST":
                parseCancelJson(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void volleyError(String requesttype, VolleyError error) {
        // Handles both request types the same way: the same message is shown and the loader is
        // hidden, with no retry.
        Utils.showMessage(getActivity(), "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }

    /**
     * Action dialog for a pending request. Its constructor writes the three button views into
     * static fields, so each new instance replaces the views the fragment attaches listeners to.
     */
    public static class AlertDialogAction extends Dialog {

        public static LinearLayout llCancel, llCancelRequest, llSend;
        Preferences pref = new Preferences(getContext());

        public AlertDialogAction(Context context, int theme) {
            super(context, theme);
            this.setContentView(R.layout.payment_request_popup);
            this.llCancel = (LinearLayout) this.findViewById(R.id.Cancel);
            this.llSend = (LinearLayout) this.findViewById(R.id.SendPayment);
            this.llCancelRequest = (LinearLayout) this.findViewById(R.id.CancelPayment);
        }
    }

    /**
     * Remark dialog used before cancelling. Like AlertDialogAction, each instance overwrites the
     * static button and EditText fields that the fragment reads.
     */
    public static class AlertDialogRemark extends Dialog {

        public static RelativeLayout rlCancel, rlCancelRequest;
        public static EditText etRemark;

        public AlertDialogRemark(Context context, int theme) {
            super(context, theme);
            this.setContentView(R.layout.payment_cancel_remark_popup);
            this.rlCancel = (RelativeLayout) this.findViewById(R.id.Cancel);
            this.rlCancelRequest = (RelativeLayout) this.findViewById(R.id.Submit);
            this.etRemark = (EditText) this.findViewById(R.id.Remark);
        }
    }
}
