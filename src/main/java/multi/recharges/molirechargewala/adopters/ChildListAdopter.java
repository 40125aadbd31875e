/*
 * Binds child-user rows, each a map of string fields, to user_list_row views. Each row shows
 * current balance, mobile number, add date, agent name, and a status tinted by its value. Nothing
 * is parsed here: addDate and currentBalance appear exactly as they arrive. The shared
 * clickListener forwards a view and its tag, as text, to the subclass's onNameClick.
 */
package multi.recharges.molirechargewala.adopters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.recharges.moglirechargewala.R;

import java.util.ArrayList;
import java.util.HashMap;

import multi.recharges.molirechargewala.library.CustomTextView;
import multi.recharges.molirechargewala.library.Preferences;

public abstract class ChildListAdopter extends BaseAdapter {

    Context context;
    /**
     * The rows this adapter shows; each adapter keeps the list it was given.
     */
    public ArrayList<HashMap<String, String>> ChildData;
    public View.OnClickListener clickListener;
    long count = 0;
    Preferences pref;
    CustomTextView txtAmount, txtDate,txtMobile,txtAgentName;
    /**
     * Typed as CustomTextView, unlike the TextView status in the other adapters. The Status view
     * in user_list_row must therefore be a CustomTextView, or the cast in getView throws
     * ClassCastException.
     */
    CustomTextView txtStatus;
    LinearLayout llRow;
    RelativeLayout rlClick;


    public ChildListAdopter(Context context, ArrayList<HashMap<String, String>> ChildHistorylist) {
        this.context = context;
         pref = new Preferences(context);
        ChildData = ChildHistorylist;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNameClick(v, String.valueOf(v.getTag()));
            }
        };

    }

    @Override
    public int getCount() {
        // Sizes the list from ChildData, so a null list given to the constructor throws here on
        // the first layout pass.
        return ChildData.size();
    }

    @Override
    public Object getItem(int i) {
        return ChildData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A row is inflated only when no recycled view is offered. Recycled rows keep their
            // old text until it is overwritten below.
            convertView = inflater.inflate(R.layout.user_list_row, null);
        }

        txtAmount = (CustomTextView) convertView.findViewById(R.id.Amount);
        txtDate = (CustomTextView) convertView.findViewById(R.id.Date);
        txtMobile = (CustomTextView) convertView.findViewById(R.id.Mobile);
        txtAgentName = (CustomTextView) convertView.findViewById(R.id.AgentName);
        txtStatus = (CustomTextView) convertView.findViewById(R.id.Status);

        llRow = (LinearLayout) convertView.findViewById(R.id.listRow);




        // currentBalance is shown raw, with no currency sign or formatting, unlike the amounts in
        // the other adapters.
        txtAmount.setText(ChildData.get(i).get("currentBalance"));
        txtMobile.setText(ChildData.get(i).get("mobileNumber"));
        txtDate.setText(ChildData.get(i).get("addDate"));
        txtStatus.setText(ChildData.get(i).get("status"));
        txtAgentName.setText(ChildData.get(i).get("agentName"));
        // Delete, Activate and Deactivate pick the three colours, matched exactly. status must be
        // present, because equals is called on it.
        if (ChildData.get(i).get("status").equals("Delete")) {
            txtStatus.setTextColor(Color.parseColor("#f2f21004"));
        } else if (ChildData.get(i).get("status").equals("Activate")) {
            txtStatus.setTextColor(Color.parseColor("#FF068C5B"));
        } else if (ChildData.get(i).get("status").equals("Deactivate")) {
            txtStatus.setTextColor(Color.parseColor("#efdc05"));
        }



        return convertView;
    }



    /**
     * Receives the clicked view and its tag as text, e.g. "null" for an untagged view.
     */
    protected abstract void onNameClick(View v, String data);


}
