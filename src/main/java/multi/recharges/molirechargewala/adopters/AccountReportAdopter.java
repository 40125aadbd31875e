/*
 * Binds account-report rows, each a map of string fields, to account_report_row views for an
 * AdapterView. Each row shows the amount with a rupee sign, the payment type, the transaction and
 * payment targets, a date built from a seconds timestamp, and a status text whose colour depends
 * on its value. The shared clickListener passes a clicked view and its tag, as text, to the
 * subclass's onNameClick.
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

public abstract class AccountReportAdopter extends BaseAdapter {

    Context context;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;
    /**
     * One listener per adapter. It hands onNameClick the view and String.valueOf(tag), so a view
     * with no tag arrives as "null".
     */
    public View.OnClickListener clickListener;
    long count = 0;
    Preferences pref;
    CustomTextView txtAmount, trType,txtDate,txtTrTo,txtPayTo,txtAdminRemark,txtMobile;
    TextView txtStatus;
    LinearLayout llRow;
    RelativeLayout rlClick;


    public AccountReportAdopter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
         pref = new Preferences(context);
        HistoryData = data;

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
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled view to offer. Otherwise an old
        // row is rebound, so every view below must be set again on each call.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.account_report_row, null);
        }

        txtAmount = (CustomTextView) convertView.findViewById(R.id.Amount);
        trType = (CustomTextView) convertView.findViewById(R.id.trType);
        txtDate = (CustomTextView) convertView.findViewById(R.id.Date);


        txtPayTo = (CustomTextView) convertView.findViewById(R.id.PayTo);
        txtStatus = (TextView) convertView.findViewById(R.id.Status);
        txtTrTo = (CustomTextView) convertView.findViewById(R.id.TrTo);
        llRow = (LinearLayout) convertView.findViewById(R.id.listRow);




        // Each map needs AMOUNT, PAYTYPE, TRANSECTION_TO, PAYMENT_TO, DATE_TIME and STATUS. A
        // missing AMOUNT prints "₹ null", while a missing DATE_TIME or STATUS throws a
        // NullPointerException.
        txtAmount.setText("₹ " + HistoryData.get(i).get("AMOUNT"));
        trType.setText(HistoryData.get(i).get("PAYTYPE"));
        txtTrTo.setText(HistoryData.get(i).get("TRANSECTION_TO"));
        txtPayTo.setText(HistoryData.get(i).get("PAYMENT_TO"));
        // DATE_TIME holds seconds. Appending "000" makes milliseconds, e.g. "1600000000" becomes
        // "1600000000000", which getDate parses.
        txtDate.setText(getDate(HistoryData.get(i).get("DATE_TIME").toString()+"000"));
        txtStatus.setText(HistoryData.get(i).get("STATUS"));
        // Only the exact, case-sensitive values Failure, Success and Pending set a colour. Any
        // other status leaves the view's current colour as it was.
        if (HistoryData.get(i).get("STATUS").equals("Failure")) {
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        } else if (HistoryData.get(i).get("STATUS").equals("Success")) {
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
        } else if (HistoryData.get(i).get("STATUS").equals("Pending")) {
            txtStatus.setTextColor(Color.parseColor("#efdc05"));
        }


        return convertView;
    }



    protected abstract void onNameClick(View v, String data);


    /**
     * Parses s as epoch milliseconds and formats it as a two-digit day, full month name,
     * four-digit year and 12-hour time with AM/PM. s must be a String of digits, or the cast or
     * Long.parseLong throws.
     */
    public String getDate(CharSequence s) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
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
