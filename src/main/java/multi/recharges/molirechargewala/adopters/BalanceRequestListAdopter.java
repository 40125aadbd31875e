/*
 * Binds balance-request rows, each a map of string fields, to balance_request_send_row views. Each
 * row shows the rupee amount, bank name, admin remark, a date built from a seconds timestamp, and
 * a status coloured by its value. The shared clickListener forwards a clicked view and its tag, as
 * text, to the subclass's onNameClick.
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

public abstract class BalanceRequestListAdopter extends BaseAdapter {

    Context context;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;
    public View.OnClickListener clickListener;
    long count = 0;
    Preferences pref;
    /**
     * These references are reassigned on every getView call, so between calls they point at the
     * last row bound.
     */
    CustomTextView txtAmount, txtBank,txtDate,txtAdminRemark,txtMobile,txtReId;
    TextView txtStatus;
    LinearLayout llRow;
    RelativeLayout rlClick;


    /**
     * Creates one Preferences object and one click listener per adapter. That single listener is
     * shared by every row it is attached to.
     */
    public BalanceRequestListAdopter(Context context, ArrayList<HashMap<String, String>> Balanceequestlist) {
        this.context = context;
         pref = new Preferences(context);
        HistoryData = Balanceequestlist;

        clickListener = new View.OnClickListener() {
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
    public Object getItem(int i) {
        return HistoryData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the list slot, not the request, when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.balance_request_send_row, null);
        }

        // Views are looked up again on every call, including for recycled rows, because no holder
        // is cached on convertView.
        txtAmount = (CustomTextView) convertView.findViewById(R.id.Amount);
        txtBank = (CustomTextView) convertView.findViewById(R.id.BankName);
        txtDate = (CustomTextView) convertView.findViewById(R.id.Date);

        txtAdminRemark = (CustomTextView) convertView.findViewById(R.id.AdminRemark);
        txtStatus = (TextView) convertView.findViewById(R.id.Status);
        llRow = (LinearLayout) convertView.findViewById(R.id.listRow);




        // Keys here are requestAmount, adminRemark, dateTime, status and bank_name. dateTime and
        // status must be present, since toString and equals on a missing value throw a
        // NullPointerException.
        txtAmount.setText("₹ " + HistoryData.get(i).get("requestAmount"));
        txtAdminRemark.setText(HistoryData.get(i).get("adminRemark"));
        txtDate.setText(getDate(HistoryData.get(i).get("dateTime").toString()+"000"));
        txtStatus.setText(HistoryData.get(i).get("status"));
        txtBank.setText(HistoryData.get(i).get("bank_name"));
        // Colours are set only for exact matches of Cancel, Success and Pending. For example,
        // "cancel" in lower case gets no new colour.
        if (HistoryData.get(i).get("status").equals("Cancel")) {
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        } else if (HistoryData.get(i).get("status").equals("Success")) {
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
        } else if (HistoryData.get(i).get("status").equals("Pending")) {
            txtStatus.setTextColor(Color.parseColor("#efdc05"));
        }


        return convertView;
    }



    protected abstract void onNameClick(View v, String data);


    public String getDate(CharSequence s) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // The string must be whole digits. A value with a decimal point, such as "12.5000", makes
        // Long.parseLong throw NumberFormatException.
        calendar.setTimeInMillis(Long.parseLong((String) s));
        String date = DateFormat.format("dd MMMM yyyy hh:mm a", calendar).toString();
        return date;
    }

    /**
     * Takes the same millisecond string as getDate but formats only the 12-hour time with AM/PM.
     */
    public String getTime(CharSequence s) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(Long.parseLong((String) s));
        return DateFormat.format("hh:mm a", calendar).toString();
    }

}
