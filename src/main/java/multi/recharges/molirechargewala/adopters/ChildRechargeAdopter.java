/*
 * Binds recharge-history rows, each a map of string fields, to child_recharge_row views. Each row
 * shows the rupee amount, recharge id, operator id, mobile number, operator name, a date built
 * from a seconds timestamp, and a status coloured by its value. getDate here prints a two-digit
 * year, where the account and balance-request adapters print four. The shared clickListener
 * forwards a view and its tag, as text, to the subclass's onNameClick.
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

public abstract class ChildRechargeAdopter extends BaseAdapter {

    Context context;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> ChildHistoryData;
    public View.OnClickListener clickListener;
    long count = 0;
    Preferences pref;
    /**
     * Reassigned on every getView call, so between calls these point at the last row bound.
     */
    CustomTextView txtAmount, txtOpId,txtMobile,txtOperator,txtReId;
    CustomTextView txtDate;
    TextView txtStatus;
    LinearLayout llRow;
    RelativeLayout rlClick;


    public ChildRechargeAdopter(Context context, ArrayList<HashMap<String, String>> ChildHistorylist) {
        this.context = context;
         pref = new Preferences(context);
        ChildHistoryData = ChildHistorylist;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNameClick(v, String.valueOf(v.getTag()));
            }
        };

    }

    @Override
    public int getCount() {
        return ChildHistoryData.size();
    }

    @Override
    public Object getItem(int i) {
        return ChildHistoryData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Inflation happens only without a recycled view. Every field below is rewritten each time
        // so that a reused row shows no stale data.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.child_recharge_row, null);
        }

        txtAmount = (CustomTextView) convertView.findViewById(R.id.Amount);
        txtReId = (CustomTextView) convertView.findViewById(R.id.RechargeId);
        txtOpId = (CustomTextView) convertView.findViewById(R.id.OperatorId);
        txtDate = (CustomTextView) convertView.findViewById(R.id.Date);
        txtMobile = (CustomTextView) convertView.findViewById(R.id.Mobile);
        txtStatus = (TextView) convertView.findViewById(R.id.Status);
        txtOperator = (CustomTextView) convertView.findViewById(R.id.OperatorName);
        llRow = (LinearLayout) convertView.findViewById(R.id.listRow);




        // Keys are amount, rechargeId, rechargeOperatorId, mobileNumber, addDate, status and
        // operatorName. A missing value prints "null" in plain text views, but throws where
        // toString or equals is called on it.
        txtAmount.setText("₹ " + ChildHistoryData.get(i).get("amount"));
        txtReId.setText(ChildHistoryData.get(i).get("rechargeId"));
        txtOpId.setText(ChildHistoryData.get(i).get("rechargeOperatorId"));
        txtMobile.setText(ChildHistoryData.get(i).get("mobileNumber"));
        // addDate holds seconds. Adding "000" multiplies by 1000, e.g. "1700000000" becomes
        // "1700000000000" milliseconds.
        txtDate.setText(getDate(ChildHistoryData.get(i).get("addDate").toString()+"000"));
        txtStatus.setText(ChildHistoryData.get(i).get("status"));
        txtOperator.setText(ChildHistoryData.get(i).get("operatorName"));
        // Only the exact, case-sensitive values Failure, Success and Pending set a colour. Other
        // values keep the colour the view already had.
        if (ChildHistoryData.get(i).get("status").equals("Failure")) {
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        } else if (ChildHistoryData.get(i).get("status").equals("Success")) {
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
        } else if (ChildHistoryData.get(i).get("status").equals("Pending")) {
            txtStatus.setTextColor(Color.parseColor("#efdc05"));
        }



        return convertView;
    }



    protected abstract void onNameClick(View v, String data);


    /**
     * Same parsing as the other adapters' getDate, but "yy" prints only the last two digits of the
     * year. s must be a String of digits.
     */
    public String getDate(CharSequence s) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(Long.parseLong((String) s));
        String date = DateFormat.format("dd MMMM yy hh:mm a", calendar).toString();
        return date;
    }


}
