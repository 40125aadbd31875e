/*
 * Shows the parent account's menu of tiles and turns each tap into a request to the host Dashboard
 * activity. onCreateView inflates fragment_parent, looks up each tile by id and attaches a click
 * listener to it. Most listeners cast getActivity() to Dashboard and call displayView with a
 * screen number. The support, chat and transaction tiles only show a "Comming Soon" toast. The
 * host activity must be a Dashboard, or the cast throws ClassCastException on the first tap of a
 * navigating tile.
 */
package multi.recharges.molirechargewala.fregment.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.Preferences;

public class Parent extends Fragment {
    /**
     * Static, so every Parent instance shares this one field, and each onCreateView replaces it
     * with a new Preferences for the current activity.
     */
    private static Preferences pref;
    private TextView mTextMessage;
    private CustomLoader loader;
    RelativeLayout rlSubmit;
    /**
     * Tile containers. The cast in each lookup below assumes the layout declares these ids as
     * LinearLayouts; otherwise a ClassCastException is thrown while the view is built.
     */
    LinearLayout llbalencelist,llcommissionrecord,llaccountreport,llchangealert,lloffercompany,llfundtransfer,llsuport,llchat,lltransaction,llbankdetail,llcashback,llnotification,llRegistration,llUserList,llComplain,llSendBalance
    ,llbalance,llChildRcRp,llRechargeHistory,llPaymentRequest,llOperatorCommission,llfailed,llsuccess,llpending;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        pref = new Preferences(getActivity());
        // findViewById returns null for an id absent from fragment_parent, and the
        // setOnClickListener call on that tile would then throw a NullPointerException before the
        // view is returned.
        llbalencelist=(LinearLayout)view.findViewById(R.id.BalanceRequestList);
        llcommissionrecord=(LinearLayout)view.findViewById(R.id.commisionrecord);
        llaccountreport=(LinearLayout)view.findViewById(R.id.AccountReport);
        llchangealert=(LinearLayout)view.findViewById(R.id.changealert);
        lloffercompany=(LinearLayout)view.findViewById(R.id.offercompany);
        llfundtransfer=(LinearLayout)view.findViewById(R.id.fundtransfer);
        llbankdetail=(LinearLayout)view.findViewById(R.id.Bankdetail);
        llcashback=(LinearLayout)view.findViewById(R.id.cashback);
        llchat=(LinearLayout)view.findViewById(R.id.chatme);
        llsuport=(LinearLayout)view.findViewById(R.id.support);
        llnotification=(LinearLayout)view.findViewById(R.id.notification);
        llRegistration=(LinearLayout)view.findViewById(R.id.Registration);
        llUserList=(LinearLayout)view.findViewById(R.id.UserList);
        llComplain=(LinearLayout)view.findViewById(R.id.Complain);
        llSendBalance=(LinearLayout)view.findViewById(R.id.SendPayment);
        llbalance=(LinearLayout)view.findViewById(R.id.balance);
        llChildRcRp=(LinearLayout)view.findViewById(R.id.ChildRechargeReport);
        llRechargeHistory=(LinearLayout)view.findViewById(R.id.RechargeHistory);
        llPaymentRequest=(LinearLayout)view.findViewById(R.id.PaymentRequest);
        llOperatorCommission=(LinearLayout)view.findViewById(R.id.OperatorCommission);
        lltransaction=(LinearLayout)view.findViewById(R.id.transaction);

        // Screen numbers passed here are 14 for balance request list and payment request, 42 for
        // eight tiles, 8 for balance, 10 for user list, 19 for complain, 7 for registration, 22
        // for send balance, 17 for operator commission and 20 for child recharge report. Each
        // number goes to Dashboard.displayView unchanged, so these listeners must stay in step
        // with how that method numbers its screens.
        llbalencelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(14);
            }
        });
        // Many tiles share screen 42: bank detail, notification, recharge history, commission
        // record, change alert, account report, offer company and fund transfer.
        llbankdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(42);
            }
        });
        // The balance tile is the only one that uses screen 8.
        llbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(8);
            }
        });
        llnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(42);
            }
        });
        llRechargeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(42);
            }
        });
        llcommissionrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(42);
            }
        });
        llchangealert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(42);
            }
        });
        llaccountreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(42);
            }
        });
        lloffercompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Dashboard)getActivity()).displayView(42);
            }
        });
        llfundtransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Dashboard)getActivity()).displayView(42);
            }
        });
        // Support, chat and transaction do not navigate: they show a short toast and the menu
        // stays on screen.
        llsuport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(getActivity(), "Comming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        llchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Comming Soon", Toast.LENGTH_SHORT).show();

            }
        });
        lltransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Comming Soon", Toast.LENGTH_SHORT).show();
            }
        });
        llUserList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(10);
            }
        });
        // Screen 19 is also the number ReciveComplainList passes to Dashboard after a complaint
        // status change succeeds.
        llComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(19);
            }
        });
        llRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(7);
            }
        });
        llSendBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(22);
            }
        });
        // Same screen number as the balance request list tile, so both tiles lead to one screen.
        llPaymentRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(14);
            }
        });
        llOperatorCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(17);
            }
        });
        llChildRcRp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Dashboard)getActivity()).displayView(20);
            }
        });
        // The listeners call getActivity() only when tapped, so they use whichever activity hosts
        // the fragment at that moment.
        return view;
    }

}
