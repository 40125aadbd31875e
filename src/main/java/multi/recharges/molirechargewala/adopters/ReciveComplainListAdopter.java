/*
 * Shows received complaints, each a map of string fields, as rows of an adapter-backed list.
 * getView reuses or inflates a recive_complain_list_row layout, fills it from the map at that
 * position, formats the complaint time through getDate and colours the status text. It also tags
 * each row with its position and attaches the shared click listener. A click therefore reaches the
 * subclass's onNameClick with that position as text, for example "3" for the fourth row.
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

import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import multi.recharges.molirechargewala.library.CustomTextView;
import multi.recharges.molirechargewala.library.Preferences;

public abstract class ReciveComplainListAdopter extends BaseAdapter {
    long count = 0;
    Context context;
    Preferences pref;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> HistoryData;
    LinearLayout llRow;
    RelativeLayout rlClick;
    CustomTextView txtRechargeId,txtComplain,txtSendBy,txtDate;
    CustomTextView txtStatus;
    public View.OnClickListener clickListener;

    public ReciveComplainListAdopter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        pref = new Preferences(context);
        HistoryData = data;

        // Built once and shared by all rows; it relies on getView having set the row's tag first.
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
        // The position serves as the id, so an id refers to a different complaint once the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // With no view to recycle a new row is inflated; a recycled row keeps its old listener
        // until it is reset below.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.recive_complain_list_row, null);
        }

        // These fields are overwritten on each call and afterwards refer only to the row bound
        // most recently.
        txtRechargeId = view.findViewById(R.id.RechargeId);
        txtSendBy = view.findViewById(R.id.SendBy);
        txtDate = view.findViewById(R.id.Date);
        txtComplain = view.findViewById(R.id.Complain);
        txtStatus = view.findViewById(R.id.Status);
        llRow = view.findViewById(R.id.listRow);


        txtComplain.setText(HistoryData.get(i).get("complain"));
        // dateTime is in seconds; the "000" suffix turns it into milliseconds, so "60" becomes
        // "60000", one minute after the epoch.
        txtDate.setText(getDate((HistoryData.get(i).get("dateTime")+"000")));
        txtStatus.setText(HistoryData.get(i).get("status"));
        txtRechargeId.setText(HistoryData.get(i).get("rechargeId"));
        txtSendBy.setText(HistoryData.get(i).get("sendBy"));



        // A missing status throws here. Only Cancel, Solved and Pending get a colour, and other
        // values leave the current colour in place.
        if(HistoryData.get(i).get("status").equals("Cancel")){
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        }else if(HistoryData.get(i).get("status").equals("Solved")){
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));

        }else if(HistoryData.get(i).get("status").equals("Pending")){
            txtStatus.setTextColor(Color.parseColor("#efdc05"));

        }
        // The tag must be the position, because the listener converts it to text and onNameClick
        // receives that text, such as "3".
        llRow.setTag(i);
        llRow.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Parses a String of milliseconds; a non-String CharSequence fails the cast and non-numeric
     * text makes Long.parseLong throw. The output shows a four-digit year with a 12-hour time.
     */
    public String getDate(CharSequence timeStamp) {
        String date = "";
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTimeInMillis(Long.parseLong((String) timeStamp));
        date  = DateFormat.format("dd MMMM yyyy hh:mm a",c).toString();
        return  date;
    }
    /**
     * Works like getDate but keeps only hours, minutes and the AM/PM marker.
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
