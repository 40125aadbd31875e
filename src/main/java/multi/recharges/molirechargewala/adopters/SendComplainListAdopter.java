/*
 * Shows complaints the user has sent, each a map of string fields, as rows of an adapter-backed
 * list. getView recycles or inflates a send_complain_list_row layout and fills the complaint,
 * remark, status and dates. A solve date of "0" is shown as blank rather than formatted. Times go
 * through getDate after conversion from seconds, and the status text is coloured by value. The
 * constructor's click listener forwards a clicked view's tag, as text, to the subclass's
 * onNameClick.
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

public abstract class SendComplainListAdopter extends BaseAdapter {
    long count = 0;
    Context context;
    Preferences pref;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;
    LinearLayout llRow;
    RelativeLayout rlClick;
    CustomTextView txtRechargeId,txtComplain,txtDate,txtSolveDate,txtAdminRemark,txtAmount,txtBank;
    TextView txtStatus;
    public View.OnClickListener clickListener;

    public SendComplainListAdopter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        pref = new Preferences(context);
        HistoryData = data;

        // A single listener serves all rows; a view without a tag reaches onNameClick as "null".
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
        // The position stands in for an id, so the same id points to another complaint once rows
        // move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a missing view causes inflation; a recycled one is refilled in place and keeps
        // whatever was not reset.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.send_complain_list_row, null);
        }

        // These fields are overwritten on each call and refer only to the row bound last;
        // txtAmount and txtBank are not assigned here.
        txtRechargeId = view.findViewById(R.id.RechargeId);
        txtDate = view.findViewById(R.id.Date);
        txtComplain = view.findViewById(R.id.Complain);
        txtSolveDate = view.findViewById(R.id.SolveDate);
        txtAdminRemark = view.findViewById(R.id.AdminRemark);
        txtStatus = view.findViewById(R.id.Status);
        llRow = view.findViewById(R.id.listRow);


        txtRechargeId.setText(HistoryData.get(i).get("rechargeId"));
        txtAdminRemark.setText(HistoryData.get(i).get("adminRemark"));
        // dateTime is in seconds, so "000" is appended before parsing; "120" becomes "120000", two
        // minutes after the epoch.
        txtDate.setText(getDate((HistoryData.get(i).get("dateTime")+"000")));
        // "0" means the complaint has not been solved yet
        if(!HistoryData.get(i).get("solveDate").equals("0")) {
            // solveDate must be present, because equals is called on it; any value other than "0"
            // must be numeric seconds, or getDate throws.
            txtSolveDate.setText(getDate((HistoryData.get(i).get("solveDate")+"000")));
        } else {
            // A recycled row may still hold an earlier row's solve date.
            txtSolveDate.setText("");
        }
        txtStatus.setText(HistoryData.get(i).get("status"));
        txtComplain.setText(HistoryData.get(i).get("complain"));


        // A null status throws here. Only Cancel, Solved and Pending are coloured, and other
        // values keep the previous colour.
        if(HistoryData.get(i).get("status").equals("Cancel")){
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        }else if(HistoryData.get(i).get("status").equals("Solved")){
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));

        }else if(HistoryData.get(i).get("status").equals("Pending")){
            txtStatus.setTextColor(Color.parseColor("#efdc05"));

        }


        return view;
    }

    /**
     * Casts the input to String and parses it as milliseconds, then formats it in the default time
     * zone with a four-digit year and a 12-hour clock.
     */
    public String getDate(CharSequence timeStamp) {
        String date = "";
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTimeInMillis(Long.parseLong((String) timeStamp));
        date  = DateFormat.format("dd MMMM yyyy hh:mm a",c).toString();
        return  date;
    }
    /**
     * Same parsing as getDate, but the output keeps only hour, minute and the AM/PM marker.
     */
    public String getTime(CharSequence timeStamp) {
        String date = "";
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTimeInMillis(Long.parseLong((String) timeStamp));
        date  = DateFormat.format("hh:mm a",c).toString();
        return  date;
    }
    protected abstract void onNameClick(View view, String s);

}
