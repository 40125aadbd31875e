/*
 * Shows one row per operator with its commission, taken from each map in the list passed in.
 * Subclasses supply onNameClick, which clickListener calls with the tapped view's tag as a string.
 * getDate turns a millisecond timestamp string into display text.
 */
package multi.recharges.molirechargewala.adopters;

import android.content.Context;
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

public abstract class OperatorCommissionAdopter extends BaseAdapter{
    long count = 0;
    Context context;

    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;

    public View.OnClickListener clickListener;
    CustomTextView txtAmount,txtOperator;
    TextView txtStatus;
    LinearLayout llRow;
    RelativeLayout rlClick;
    Preferences pref;

    protected abstract void onNameClick(View view, String data);


    public OperatorCommissionAdopter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        pref=new Preferences(context);
        // The list is kept, not copied, so the rows follow any later changes to it.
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
    public Object getItem(int position) {
        return HistoryData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with an operator when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.operator_commission_row, null);
        }


        txtAmount = (CustomTextView) convertView.findViewById(R.id.Amount);
        txtOperator = (CustomTextView) convertView.findViewById(R.id.OperatorName);

        llRow = (LinearLayout) convertView.findViewById(R.id.listRow);

        // The commission is shown after a rupee sign and a space. For example, "12.5" shows "₹
        // 12.5", and a missing key shows "₹ null".
        txtAmount.setText("₹ "+HistoryData.get(position).get("commission"));
        txtOperator.setText(HistoryData.get(position).get("operatorName"));


        return convertView;
    }



    /**
     * time must be a String of epoch milliseconds, because it is cast to String and parsed as a
     * long. For example, "0" on a device set to UTC gives "01 January 70 12:00 AM", using a
     * 12-hour clock. Text that is not a number throws.
     */
    public String getDate(CharSequence time) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(Long.parseLong((String) time));
        String date = DateFormat.format("dd MMMM yy hh:mm a", calendar).toString();
        return date;
    }

}
