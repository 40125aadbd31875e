/*
 * Binds commission-rate rows to commission_rate_row views, showing an operator name, a service
 * name, and the commission followed by a percent sign. Rows are plain maps of strings, and nothing
 * in getView is parsed or coloured. The shared clickListener forwards a view and its tag, as text,
 * to the subclass's onNameClick.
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

public abstract class CommissionRateAdopter extends BaseAdapter {

    Context context;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;
    public View.OnClickListener clickListener;
    long count = 0;
    Preferences pref;
    CustomTextView txtAmount, txtOperator,txtService;
    CustomTextView txtMobile;
    TextView txtStatus;
    LinearLayout llRow;
    RelativeLayout rlClick;


    public CommissionRateAdopter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
         // Creates one Preferences object and one click listener for the whole adapter.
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
        // The row id is simply the position in HistoryData.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list offers no recycled view. The three texts below
        // are always rewritten, so reuse shows no old values.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.commission_rate_row, null);
        }

        txtAmount = (CustomTextView) convertView.findViewById(R.id.Amount);
        txtService = (CustomTextView) convertView.findViewById(R.id.Service);
        txtOperator = (CustomTextView) convertView.findViewById(R.id.OperatorName);
        llRow = (LinearLayout) convertView.findViewById(R.id.listRow);




        // The commission is printed as given with " %" after it, e.g. "2.5" shows as "2.5 %". A
        // missing key shows "null %".
        txtAmount.setText(HistoryData.get(i).get("commission") + " %");
        txtOperator.setText(HistoryData.get(i).get("operatorName"));
        txtService.setText(HistoryData.get(i).get("serviceName"));





        return convertView;
    }



    protected abstract void onNameClick(View v, String data);


    /**
     * Parses s as epoch milliseconds and formats it with a two-digit year and 12-hour time. s must
     * be a String of digits, or the cast or Long.parseLong throws.
     */
    public String getDate(CharSequence s) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(Long.parseLong((String) s));
        String date = DateFormat.format("dd MMMM yy hh:mm a", calendar).toString();
        return date;
    }


}
