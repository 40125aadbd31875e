/*
 * Binds balance-request rows, each a map of string fields, to balance_request_recive_row views.
 * Each row shows the rupee amount, bank, admin remark, company name, a date from a seconds
 * timestamp, and a status coloured by its value. Unlike the other adapters here, getView tags each
 * row's listRow layout with its position and attaches the shared clickListener. Tapping a row
 * therefore calls the subclass's onNameClick with that position as text.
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

public abstract class BalanceRequestReciveListAdopter extends BaseAdapter {

    Context context;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;
    /**
     * Created once and attached to every row, so a single listener serves all rows and tells them
     * apart only by their tags.
     */
    public View.OnClickListener clickListener;
    long count = 0;
    Preferences pref;
    CustomTextView txtAmount, txtBank,txtDate,txtAdminRemark,txtUserName,txtMobile,txtReId;
    TextView txtStatus;
    LinearLayout llRow;
    RelativeLayout rlClick;


    /**
     * The list is read on every getCount and getView call, so changes made to it appear after
     * notifyDataSetChanged.
     */
    public BalanceRequestReciveListAdopter(Context context, ArrayList<HashMap<String, String>> Balanceequestlist) {
        this.context = context;
         pref = new Preferences(context);
        HistoryData = Balanceequestlist;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in getView is an Integer position, passed on as a string, e.g. "3".
                onNameClick(v, String.valueOf(v.getTag()));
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
        // The position is returned as the id, so ids are tied to list slots rather than to
        // requests.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.balance_request_recive_row, null);
        }

        // Every view is looked up and rebound on each call, because convertView may be a recycled
        // row still showing another request.
        txtAmount = (CustomTextView) convertView.findViewById(R.id.Amount);
        txtBank = (CustomTextView) convertView.findViewById(R.id.BankName);
        txtUserName = (CustomTextView) convertView.findViewById(R.id.UserName);
        txtDate = (CustomTextView) convertView.findViewById(R.id.Date);

        txtAdminRemark = (CustomTextView) convertView.findViewById(R.id.AdminRemark);
        txtStatus = (TextView) convertView.findViewById(R.id.Status);
        llRow = (LinearLayout) convertView.findViewById(R.id.listRow);




        txtAmount.setText("₹ " + HistoryData.get(i).get("requestAmount"));
        txtAdminRemark.setText(HistoryData.get(i).get("adminRemark"));
        // dateTime holds seconds. Three zeros turn it into milliseconds, e.g. "1500000000" becomes
        // "1500000000000".
        txtDate.setText(getDate(HistoryData.get(i).get("dateTime").toString()+"000"));
        // The user-name view is filled from companyName, not from a name key.
        txtUserName.setText(HistoryData.get(i).get("companyName"));
        txtStatus.setText(HistoryData.get(i).get("status"));
        txtBank.setText(HistoryData.get(i).get("bank_name"));
        // Only exact matches of Cancel, Success and Pending change the colour. A missing status
        // throws a NullPointerException here.
        if (HistoryData.get(i).get("status").equals("Cancel")) {
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        } else if (HistoryData.get(i).get("status").equals("Success")) {
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
        } else if (HistoryData.get(i).get("status").equals("Pending")) {
            txtStatus.setTextColor(Color.parseColor("#efdc05"));
        }


        // the row's tag carries its position for the click callback
        llRow.setTag(i);
        // The tag is set first, so a recycled row reports its new position rather than the one it
        // showed before.
        llRow.setOnClickListener(clickListener);



        return convertView;
    }



    /**
     * position is the decimal text of the Integer tag, e.g. "0" for the first row.
     * Integer.parseInt on it gives back the index into HistoryData.
     */
    protected abstract void onNameClick(View v, String position);


    public String getDate(CharSequence s) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // s must be a String holding whole epoch milliseconds, or the cast or Long.parseLong
        // throws.
        calendar.setTimeInMillis(Long.parseLong((String) s));
        String date = DateFormat.format("dd MMMM yyyy hh:mm a", calendar).toString();
        return date;
    }

    public String getTime(CharSequence s) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(Long.parseLong((String) s));
        return DateFormat.format("hh:mm a", calendar).toString();
    }

}
