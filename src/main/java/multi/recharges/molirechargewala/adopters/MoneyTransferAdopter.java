/*
 * Lists money-transfer beneficiaries, one row per map, and runs each row's actions through three
 * dialogs and server calls. getView fills a row and, on every call, binds the dialogs' static
 * buttons and the row's Send, Verify and Delete buttons. A tap either stores the beneficiary id in
 * the shared static benId or passes it on directly. A hit* method then shows the loader and posts
 * a JSON body, built by the matching createJsonObejct* method, under a request tag. VolleyService
 * answers through volleySuccess, which routes the tag to a parse* method that toasts the server
 * message and may open a dialog or change the Dashboard view.
 */
package multi.recharges.molirechargewala.adopters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.fregment.retailer.AddBenificiary;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.CustomTextView;
import multi.recharges.molirechargewala.library.Preferences;
import multi.recharges.molirechargewala.library.Utils;
import multi.recharges.molirechargewala.library.VolleyResult;
import multi.recharges.molirechargewala.library.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply onNameClick, which clickListener calls with the tapped view's tag as a string.
 * viewClick does nothing when tapped.
 */
public abstract class MoneyTransferAdopter extends BaseAdapter implements VolleyResult {
    long count = 0;
    Context context;

    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;
    public VolleyService mVolleyService;
    public OnClickListener viewClick, clickListener;
    /**
     * These row views are looked up again on every getView call, so they hold whichever row was
     * bound last. The click handlers therefore read the row from the tapped view's tag, not from
     * these fields.
     */
    CustomTextView txtName, txtAccountNumber, txtStatus, txtIfsc, txtMobile;
    /**
     * Each hit* method shows the loader with setCancelable(false), so it cannot be dismissed while
     * a request is running. The parse methods and volleyError cancel or hide it.
     */
    private CustomLoader loader;
    LinearLayout llRow;
    RelativeLayout rlClick, rlDelete, rlSend, rlVerify, rlOtp;
    Preferences pref;
    /**
     * Static beneficiary id shared by the transfer, resend-OTP, OTP-verify and delete requests. It
     * is set when Send or Delete is tapped, and by AddBenificiary to the beneficiary just added,
     * whose OTP the dialog then verifies or resends.
     */
    public static String benId;
    /**
     * Each adapter makes one instance of each dialog. Their views are kept in static fields of the
     * dialog classes, so getView binds whichever dialog was constructed last.
     */
    private OTPAlertDialog dialog;
    private TnsfAlertDialog tnsfDialog;
    private DelOTPAlertDialog delOTPAlertDialog;

    protected abstract void onNameClick(View view, String data);


    /**
     * The three dialogs must be built here, before any getView call. getView reads their static
     * views, which stay null until a dialog has been constructed. The list is kept, not copied, so
     * later changes to it appear after notifyDataSetChanged.
     */
    public MoneyTransferAdopter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        pref = new Preferences(context);
        loader = new CustomLoader(this.context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog = new OTPAlertDialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
        tnsfDialog = new TnsfAlertDialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
        delOTPAlertDialog = new DelOTPAlertDialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
        HistoryData = data;
        viewClick = new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        // String.valueOf turns the tag into text, so a view with no tag reports "null".
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNameClick(v, String.valueOf(v.getTag()));
            }
        };



    }

    @Override
    public int getCount() {
        return HistoryData.size();
    }

    @Override
    public Object getItem(int position) {
        return HistoryData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a beneficiary when the list
        // changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. It is inflated with a null parent, so the layout
        // params of the row layout's root are not applied.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.money_transfer_row, null);
        }


        txtName = (CustomTextView) convertView.findViewById(R.id.benName);
        txtAccountNumber = (CustomTextView) convertView.findViewById(R.id.AccountNumer);
        txtStatus = (CustomTextView) convertView.findViewById(R.id.Status);
        txtIfsc = (CustomTextView) convertView.findViewById(R.id.IfscCode);
        txtMobile = (CustomTextView) convertView.findViewById(R.id.MobileNumber);
        rlDelete = (RelativeLayout) convertView.findViewById(R.id.Delete);
        rlSend = (RelativeLayout) convertView.findViewById(R.id.Send);
        rlVerify = (RelativeLayout) convertView.findViewById(R.id.VerifyAcc);

        // The name is fName and lName joined by one space. A missing lName prints "null", and a
        // missing fName throws because of the toString call.
        txtName.setText(HistoryData.get(position).get("fName").toString() + " " + HistoryData.get(position).get("lName"));
        txtAccountNumber.setText(HistoryData.get(position).get("accountNumber"));
        txtStatus.setText(HistoryData.get(position).get("status"));
        txtIfsc.setText(HistoryData.get(position).get("ifscCode"));
        // mobileNumber must be present, since toString is called on its value.
        txtMobile.setText(HistoryData.get(position).get("mobileNumber").toString());

        // Send is never hidden, so only Verify is set back on a recycled row.
        if (!HistoryData.get(position).get("status").equals("VERIFIED")) {
            rlSend.setVisibility(View.VISIBLE);
        }
        // Verify visibility depends on accountStatus, not on status. For example, accountStatus
        // "PENDING" shows Verify, while "VERIFIED" hides it. The key must exist, because equals is
        // called on its value.
        if (HistoryData.get(position).get("accountStatus").equals("VERIFIED")) {
            rlVerify.setVisibility(View.GONE);
        } else {
            rlVerify.setVisibility(View.VISIBLE);
        }


        // Every getView call sets these listeners again on the same static dialog buttons, and the
        // last one set wins. Every copy behaves the same, because they use only adapter fields and
        // the shared benId.
        OTPAlertDialog.rlCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // An empty OTP is refused with a toast and the dialog stays open. Otherwise the OTP is
        // sent for the current benId, and only a successful reply in parseOTPJson closes the
        // dialog.
        OTPAlertDialog.rlSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(OTPAlertDialog.editOTP.getText().toString().equals("")){
                    Toast.makeText(context,"Please enter OTP.",Toast.LENGTH_SHORT).show();
                }else {
                    hitOtpVerifyAPI();
                }
            }
        });
        // Resend keeps the OTP dialog showing and asks for a new code for the current benId.
        OTPAlertDialog.rlResend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.show();
                hitResindOTP();
            }
        });

        TnsfAlertDialog.rlCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tnsfDialog.cancel();
            }
        });
        // The amount is checked in order: empty, then above 5000, then below 2. For example,
        // "5000" and "2" pass, but "5001" and "1" are refused. Cancelling the dialog does not
        // clear its text, so createJsonObejctTrnsf can still read the amount after the dialog
        // closes.
        TnsfAlertDialog.rlSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(TnsfAlertDialog.etAmount.getText().toString().isEmpty()){
                    Toast.makeText(context,"Please enter amount.",Toast.LENGTH_SHORT).show();
                    TnsfAlertDialog.etAmount.requestFocus();
                    return;
                }else if(Integer.parseInt(TnsfAlertDialog.etAmount.getText().toString()) > 5000){
                    Toast.makeText(context,"Amount cannot grater then 5000.",Toast.LENGTH_SHORT).show();
                    return;

                }else if(Integer.parseInt(TnsfAlertDialog.etAmount.getText().toString()) < 2){
                    Toast.makeText(context,"Minimum transfer amount is 2 rs.",Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    tnsfDialog.cancel();
                    hitMoneyTransfer();
                }
            }
        });

        DelOTPAlertDialog.rlCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                delOTPAlertDialog.cancel();
            }
        });
        // An empty OTP shows a toast. Otherwise the dialog closes, and
        // createJsonObejctDeleteBenOTP reads the OTP from etOtp afterwards.
        DelOTPAlertDialog.rlSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(DelOTPAlertDialog.etOtp.getText().toString().isEmpty()){
                    Toast.makeText(context,"Please Enter OTP.",Toast.LENGTH_SHORT).show();
                }
                else {
                    delOTPAlertDialog.cancel();
                    hitDeleteBeneByOTP();
                }
            }
        });

        // The row position is stored as a boxed Integer and read back with an (int) cast. This
        // lets each handler find the tapped row's beneficiary.
        rlSend.setTag(position);
        rlVerify.setTag(position);
        rlDelete.setTag(position);

        rlVerify.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Verify passes the beneficiary id straight to the request, so the shared benId is
                // left unchanged.
                hitAccountVerifyApi(HistoryData.get((int) v.getTag()).get("beneficiaryId"));
            }
        });

        rlSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send stores benId for createJsonObejctTrnsf, shows the amount dialog, and clears
                // any amount typed earlier.
                benId=HistoryData.get((int) view.getTag()).get("beneficiaryId");
                tnsfDialog.show();
                TnsfAlertDialog.etAmount.setText("");
            }
        });

        rlDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete sends its request at once, with no confirmation. parseDELBENJson then
                // decides whether an OTP step follows.
                benId=HistoryData.get((int) view.getTag()).get("beneficiaryId");
                hitDeleteBene();
            }
        });


        // When addBen is "Yes", the next getView call opens the OTP dialog. Setting it back to
        // "No" stops later rows and redraws from opening it again. addBen must not be null.
        if (AddBenificiary.addBen.equals("Yes")) {
            dialog.show();
            AddBenificiary.addBen = "No";
        }

        return convertView;
    }

    /**
     * Inflates otp_popup and puts its views in static fields, so the adapter can reach them
     * without holding an instance. Building another instance overwrites those fields.
     */
    public static class OTPAlertDialog extends Dialog {

        public static EditText editOTP;
        public static RelativeLayout rlCancel, rlSubmit, rlResend;

        public OTPAlertDialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.otp_popup);
            editOTP = (EditText) findViewById(R.id.Otp);
            rlCancel = (RelativeLayout) findViewById(R.id.Cancel);
            rlResend = (RelativeLayout) findViewById(R.id.Resend);
            rlSubmit = (RelativeLayout) findViewById(R.id.Submit);
        }
    }
    /**
     * Amount-entry dialog. Like the others, it keeps its views in static fields that the newest
     * instance overwrites.
     */
    public static class TnsfAlertDialog extends Dialog {

        public static EditText etAmount;
        public static RelativeLayout rlCancel, rlSubmit;

        public TnsfAlertDialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.tnsf_amt_popup);
            etAmount = (EditText) findViewById(R.id.Amount);
            rlCancel = (RelativeLayout) findViewById(R.id.Cancel);
            rlSubmit = (RelativeLayout) findViewById(R.id.Submit);
        }
    }
    /**
     * OTP dialog for confirming a delete. Its views are static and shared in the same way.
     */
    public static class DelOTPAlertDialog extends Dialog {

        public static EditText etOtp;
        public static RelativeLayout rlCancel, rlSubmit;

        public DelOTPAlertDialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.del_otp_popup);
            etOtp = (EditText) findViewById(R.id.Otp);
            rlCancel = (RelativeLayout) findViewById(R.id.Cancel);
            rlSubmit = (RelativeLayout) findViewById(R.id.Submit);
        }
    }

    /**
     * The URL is the http, server, apiPath and MoneyTransfer string resources joined, with "/"
     * before the last two. A new VolleyService is made for each call with this adapter as the
     * callback. The "MONEYTNSF" tag routes the reply to parseMNYTNSFJson.
     */
    private void hitMoneyTransfer() {
        loader.show();
        loader.setCancelable(false);
        this.mVolleyService = new VolleyService(this, this.context);
        String url = context.getString(R.string.http)
                + context.getString(R.string.server) + "/"
                + context.getString(R.string.apiPath) + "/"
                + context.getString(R.string.MoneyTransfer);
        mVolleyService.postDataVolley("MONEYTNSF", url, createJsonObejctTrnsf());
    }

    /**
     * The body has the form {"RAKUSORECHARGEIT": {userId, benId, amount, token}}, and the amount
     * is sent as the typed string. A JSONException is only printed, and the holder is still
     * returned, possibly partly filled.
     */
    public JSONObject createJsonObejctTrnsf() {
        JSONObject holder = new JSONObject();
        JSONObject dataSet = new JSONObject();
        try {
            dataSet.put("userId", pref.get("USERID"));
            dataSet.put("benId", benId);
            dataSet.put("amount", TnsfAlertDialog.etAmount.getText().toString());
            dataSet.put("token", pref.get("Token"));
            holder.put("RAKUSORECHARGEIT", dataSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Uses the same URL pattern with the ResendOtp endpoint. The reply is handled by
     * parseReOTPJson.
     */
    private void hitResindOTP() {
        loader.show();
        loader.setCancelable(false);
        this.mVolleyService = new VolleyService(this, this.context);
        String url = context.getString(R.string.http)
                + context.getString(R.string.server) + "/"
                + context.getString(R.string.apiPath) + "/"
                + context.getString(R.string.ResendOtp);
        mVolleyService.postDataVolley("RESENDOTP", url, createJsonObejctREOTP());
    }

    /**
     * Same wrapper, with userId, benId and token only.
     */
    public JSONObject createJsonObejctREOTP() {
        JSONObject holder = new JSONObject();
        JSONObject dataSet = new JSONObject();
        try {
            dataSet.put("userId", pref.get("USERID"));
            dataSet.put("benId", benId);
            dataSet.put("token", pref.get("Token"));
            holder.put("RAKUSORECHARGEIT", dataSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Posts the typed OTP to the VerifyBenOtp endpoint under the tag "OTPVER".
     */
    private void hitOtpVerifyAPI() {
        loader.show();
        loader.setCancelable(false);
        this.mVolleyService = new VolleyService(this, this.context);
        String url = context.getString(R.string.http)
                + context.getString(R.string.server) + "/"
                + context.getString(R.string.apiPath) + "/"
                + context.getString(R.string.VerifyBenOtp);
        mVolleyService.postDataVolley("OTPVER", url, createJsonObejctOTP());
    }

    /**
     * Reads the OTP text from the static editOTP field when the request is sent.
     */
    public JSONObject createJsonObejctOTP() {
        JSONObject holder = new JSONObject();
        JSONObject dataSet = new JSONObject();
        try {
            dataSet.put("userId", pref.get("USERID"));
            dataSet.put("OTP", OTPAlertDialog.editOTP.getText().toString());
            dataSet.put("benId", benId);
            dataSet.put("token", pref.get("Token"));
            holder.put("RAKUSORECHARGEIT", dataSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Unlike the other requests, the beneficiary id comes in as a parameter rather than from
     * benId.
     */
    private void hitAccountVerifyApi(String ben_id) {
        loader.show();
        loader.setCancelable(false);
        this.mVolleyService = new VolleyService(this, this.context);
        String url = context.getString(R.string.http)
                + context.getString(R.string.server) + "/"
                + context.getString(R.string.apiPath) + "/"
                + context.getString(R.string.VerifyAccount);
        mVolleyService.postDataVolley("ACCOUNT", url, createJsonObejct(ben_id));
    }

    /**
     * Puts ben_id into the body in place of the shared benId.
     */
    public JSONObject createJsonObejct(String ben_id) {
        JSONObject holder = new JSONObject();
        JSONObject dataSet = new JSONObject();
        try {
            dataSet.put("userId", pref.get("USERID"));
            dataSet.put("benId", ben_id);
            dataSet.put("token", pref.get("Token"));
            holder.put("RAKUSORECHARGEIT", dataSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * The first delete step. Its reply decides in parseDELBENJson whether an OTP must follow.
     */
    private void hitDeleteBene() {
        loader.show();
        loader.setCancelable(false);
        this.mVolleyService = new VolleyService(this, this.context);
        String url = context.getString(R.string.http)
                + context.getString(R.string.server) + "/"
                + context.getString(R.string.apiPath) + "/"
                + context.getString(R.string.DeleteBenefs);
        mVolleyService.postDataVolley("DELETEBEN", url, createJsonObejctDeleteBen());
    }

    public JSONObject createJsonObejctDeleteBen() {
        JSONObject holder = new JSONObject();
        JSONObject dataSet = new JSONObject();
        try {
            dataSet.put("userId", pref.get("USERID"));
            dataSet.put("benId", benId);
            dataSet.put("token", pref.get("Token"));
            holder.put("RAKUSORECHARGEIT", dataSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * The second delete step, which sends the OTP typed into the delete dialog.
     */
    private void hitDeleteBeneByOTP() {
        loader.show();
        loader.setCancelable(false);
        this.mVolleyService = new VolleyService(this, this.context);
        String url = context.getString(R.string.http)
                + context.getString(R.string.server) + "/"
                + context.getString(R.string.apiPath) + "/"
                + context.getString(R.string.DeleteBeneficiaryOTP);
        mVolleyService.postDataVolley("DELETEBENOTP", url, createJsonObejctDeleteBenOTP());
    }

    /**
     * Adds the delete OTP to the usual userId, benId and token fields.
     */
    public JSONObject createJsonObejctDeleteBenOTP() {
        JSONObject holder = new JSONObject();
        JSONObject dataSet = new JSONObject();
        try {
            dataSet.put("userId", pref.get("USERID"));
            dataSet.put("benId", benId);
            dataSet.put("OTP", DelOTPAlertDialog.etOtp.getText().toString());
            dataSet.put("token", pref.get("Token"));
            holder.put("RAKUSORECHARGEIT", dataSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Handles account-verify replies. Success and failure both toast the message and call
     * displayView(23), which needs the context to be a Dashboard. A reply without the wrapper key
     * only cancels the loader. A missing "response" or "message" key lands in the catch block,
     * which shows an error toast.
     */
    private void parseJson(JSONObject jsonObject) {
        loader.cancel();
        try {
            if (jsonObject.has("RAKUSORECHARGEIT")) {
                jsonObject = jsonObject.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard) context).displayView(23);
                } else {
                    loader.hide();
                    ((Dashboard) context).displayView(23);
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * On success the OTP dialog closes and the Dashboard changes view. On failure the dialog stays
     * open so the user can enter the OTP again.
     */
    private void parseOTPJson(JSONObject jsonObject) {
        loader.cancel();
        try {
            if (jsonObject.has("RAKUSORECHARGEIT")) {
                jsonObject = jsonObject.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    ((Dashboard)context).displayView(23);
                } else {
                    loader.hide();
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Only toasts the reply, so the OTP dialog stays open in both cases.
     */
    private void parseReOTPJson(JSONObject jsonObject) {
        loader.cancel();
        try {
            if (jsonObject.has("RAKUSORECHARGEIT")) {
                jsonObject = jsonObject.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    // The OTP dialog stays open for the code just sent.
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                } else {
                    loader.hide();
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * On success the Dashboard switches to view 0. On failure the message is only toasted, and the
     * amount dialog, already closed, stays closed.
     */
    private void parseMNYTNSFJson(JSONObject jsonObject) {
        try {
            loader.cancel();
            if (jsonObject.has("RAKUSORECHARGEIT")) {
                jsonObject = jsonObject.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {

                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard) context).displayView(0);
                } else {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * On success with no "Pending" key, the delete OTP dialog opens for the next step. If the key
     * is present, the Dashboard goes to view 23 instead.
     */
    private void parseDELBENJson(JSONObject jsonObject) {
        try {
            loader.cancel();
            if (jsonObject.has("RAKUSORECHARGEIT")) {
                jsonObject = jsonObject.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {

                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if(!jsonObject.has("Pending"))
                        delOTPAlertDialog.show();
                    else
                        ((Dashboard)context).displayView(23);
                } else {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * On success the Dashboard goes to view 23. On failure only a toast is shown.
     */
    private void parseDELBENOTPJson(JSONObject jsonObject) {
        try {
            loader.cancel();
            if (jsonObject.has("RAKUSORECHARGEIT")) {
                jsonObject = jsonObject.getJSONObject("RAKUSORECHARGEIT");
                if (jsonObject.getString("response").equals("Success")) {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    ((Dashboard) context).displayView(23);
                } else {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Routes each reply by the tag given to postDataVolley. A tag not listed here is ignored.
     */
    @Override
    public void volleySuccess(String requestId, JSONObject response) {
        switch (requestId) {

            case "ACCOUNT":
                parseJson(response);
                break;
            case "OTPVER":
                parseOTPJson(response);
                break;
            case "RESENDOTP":
                parseReOTPJson(response);
                break;
            case "MONEYTNSF":
                parseMNYTNSFJson(response);
                break;
            case "DELETEBEN":
                parseDELBENJson(response);
                break;
            case "DELETEBENOTP":
                parseDELBENOTPJson(response);
                break;
        }
    }

    /**
     * Every failed request shows the same message and hides the loader. Any open dialog stays as
     * it was.
     */
    @Override
    public void volleyError(String requestId, VolleyError error) {
        Utils.showMessage(context, "Something is wrong please contact to service provider.", 200);
        loader.hide();
    }

}
