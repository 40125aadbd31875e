/*
 * Shows recharge records found by a search, each a map of string fields, as rows of an
 * adapter-backed list. getView recycles or inflates a history_row layout, copies the fields at
 * that position into its text views, formats the time through getDate and colours the status. The
 * constructor creates one click listener that passes a clicked view's tag, as text, to the
 * abstract onNameClick, which a concrete subclass implements.
 */
package multi.recharges.molirechargewala.adopters;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import multi.recharges.molirechargewala.library.CustomTextView;
import multi.recharges.molirechargewala.library.Preferences;

public abstract class SearchRechargeAdopter extends BaseAdapter {
    long count = 0;
    Context context;
    Preferences pref;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;
    LinearLayout llRow;
    RelativeLayout rlClick;

    CustomTextView txtAmount,txtReId,txtDate,txtMobile,txtTranId;
    CustomTextView txtOperator;
    TextView txtStatus;
    public View.OnClickListener clickListener;

    public SearchRechargeAdopter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        pref = new Preferences(context);
        HistoryData = data;

        // Shared by every row; String.valueOf turns a missing tag into "null", so onNameClick
        // never receives a null id.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNameClick(view, String.valueOf(view.getTag()));
            }
        };
    }

    @Override
    public int getCount() {
        return HistoryData.size();
    }

    @Override
    public Object getItem(int i) {
        return HistoryData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, valid only for the current order of the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is passed in; a reused row still holds its old text
        // and colour until it is overwritten.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.history_row, null);
        }

        // Reassigned per call, these fields end up pointing at the last row bound, not at any
        // particular one.
        txtAmount = view.findViewById(R.id.Amount);
        txtReId = view.findViewById(R.id.RechargeId);
        txtDate = view.findViewById(R.id.Date);
        txtMobile = view.findViewById(R.id.Mobile);
        txtStatus = view.findViewById(R.id.Status);
        txtOperator = view.findViewById(R.id.OperatorName);
        llRow = view.findViewById(R.id.listRow);


        txtAmount.setText("₹ "+HistoryData.get(i).get("amount"));
        txtReId.setText(HistoryData.get(i).get("rechargeId"));
        txtMobile.setText(HistoryData.get(i).get("mobileNumber"));
        // The stored time is in seconds; adding "000" scales it to milliseconds, so "5" becomes
        // "5000", five seconds after the epoch.
        txtDate.setText(getDate((HistoryData.get(i).get("addDate")+"000")));
        txtStatus.setText(HistoryData.get(i).get("status"));
        txtOperator.setText(HistoryData.get(i).get("operatorName"));


        // status must not be null, since equals is called on it. Only the exact values Failure,
        // Success and Pending change the colour.
        if(HistoryData.get(i).get("status").equals("Failure")){
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        }else if(HistoryData.get(i).get("status").equals("Success")){
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));

        }else if(HistoryData.get(i).get("status").equals("Pending")){
            txtStatus.setTextColor(Color.parseColor("#efdc05"));

        }


        return view;
    }

    /**
     * The value must be a String of whole milliseconds, or the cast or Long.parseLong throws. It
     * is formatted in the default time zone with a two-digit year and a 12-hour clock.
     */
    public String getDate(CharSequence timeStamp) {
        String date = "";
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTimeInMillis(Long.parseLong((String) timeStamp));
        date  = DateFormat.format("dd MMMM yy hh:mm a",c).toString();
        return  date;
    }

    protected abstract void onNameClick(View view, String id);

}
