/*
 * Builds the retailer home grid by inflating fragment_retailer, looking up each tile by id, and
 * attaching click listeners that cast the host activity to Dashboard and call displayView with a
 * fixed screen number. The fragment keeps no state besides the tile references, and nothing
 * happens until a tile is tapped, so these screen numbers are its whole contract with Dashboard.
 * Many tiles share screen 42, while the donation tile only shows a toast. The fragment must be
 * hosted by a Dashboard, or a tap on any navigating tile throws ClassCastException.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;

/**
 * Holds no data of its own; its only job is mapping taps to Dashboard screen numbers.
 */
public class Retailer extends Fragment {


    public Retailer() {
        // Required empty public constructor
    }

    /**
     * Tile references, each assigned in onCreateView from the view inflated there, so they point
     * at the current layout only after that call.
     */
    LinearLayout llMobile,llSearchRecharge,llMoneyTransfer,llwater,llinsurence;
    LinearLayout llgas,llDth,llRechargeHistory,llPostPaid,llfailed,llcashback;
    LinearLayout llelectricity,llDataCard,llComplain,lldonation,llAlert;
    LinearLayout llBussiness,llaeps,lllink,lloffercompany;
    LinearLayout llLoanApply,llmargin,llchatme,lljobapply,llBankdetail,llfundtransfer;
    LinearLayout llOperatorCommission,llandline,llbroadband,llecoupon,llfeedback,llpancard;
    LinearLayout llcontactus,llnewsfeed,llsurcharge,lltransaction,llpending,llsuport;
    LinearLayout llchangeparent,lltravel,llhotel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_retailer, container, false);

        // Every id below must exist in fragment_retailer; a missing one makes findViewById return
        // null, and for a tile that gets a listener the setOnClickListener call further down then
        // throws NullPointerException.
        llaeps=v.findViewById(R.id.aeps);
        llchangeparent=v.findViewById(R.id.changeparent);
        llhotel=v.findViewById(R.id.hotel);
        lltravel=v.findViewById(R.id.travels);
        llsurcharge=v.findViewById(R.id.surcharge);
        llBussiness=v.findViewById(R.id.Bussiness);
        llAlert=v.findViewById(R.id.Alert);
        lloffercompany=v.findViewById(R.id.offercompany);
        llBankdetail=v.findViewById(R.id.Bankdetail);
        llcontactus=v.findViewById(R.id.contactus);
        llfeedback=v.findViewById(R.id.feedback);
        lllink=v.findViewById(R.id.Link);
        llnewsfeed=v.findViewById(R.id.newsfeed);
        llLoanApply=v.findViewById(R.id.LoanApply);
        lljobapply=v.findViewById(R.id.jobapply);
        llchatme=v.findViewById(R.id.chatme);
        llwater = v.findViewById(R.id.water);
        llinsurence = v.findViewById(R.id.insurence);
        llgas = v.findViewById(R.id.gas);
        llelectricity = v.findViewById(R.id.electricity);
        llandline = v.findViewById(R.id.landline);
        llbroadband = v.findViewById(R.id.broadband);
        llMobile = v.findViewById(R.id.Mobile);
        llDth = v.findViewById(R.id.Dth);
        llPostPaid = v.findViewById(R.id.PostPaid);
        llDataCard = v.findViewById(R.id.DataCard);
        llRechargeHistory = v.findViewById(R.id.RechargeHistory);
        llMoneyTransfer = v.findViewById(R.id.MoneyTransfer);
        llComplain = v.findViewById(R.id.Complain);
        llSearchRecharge = v.findViewById(R.id.SearchRecharge);
        llOperatorCommission = v.findViewById(R.id.OperatorCommission);
        lltransaction =v.findViewById(R.id.transaction);
        llfundtransfer =v.findViewById(R.id.fundtransfer);

        llecoupon=v.findViewById(R.id.ecoupon);
        llpending=v.findViewById(R.id.pending);

        llcashback=v.findViewById(R.id.cashback);
        llfailed=v.findViewById(R.id.failed);

        llmargin=v.findViewById(R.id.margin);
        llpancard=v.findViewById(R.id.pancard);
        llsuport=v.findViewById(R.id.support);


        lldonation=v.findViewById(R.id.donation);


        // This tile and the twelve after it, through surcharge, all call displayView(42) and so
        // reach the same screen; giving one of them its own screen means changing only its number
        // here.
        llAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llBussiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llchangeparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llchatme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        lljobapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llLoanApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });

        llfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llnewsfeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        lllink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llcontactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llBankdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        lloffercompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llsurcharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        // Travel and hotel have their own screens, 41 and 40.
        lltravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ((Dashboard) getActivity()).displayView(41);
            }
        });
        llhotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((Dashboard) getActivity()).displayView(40);
            }
        });
        // AEPS opens screen 36.
        llaeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(36);
            }
        });
        // Donation does not navigate; it only shows a short toast and stays on this screen.
        lldonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"Comming Soon",Toast.LENGTH_SHORT).show();
            }
        });
        // PAN card opens screen 35.
        llpancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ((Dashboard) getActivity()).displayView(35);
            }
        });
        // Margin, failed, fund transfer, e-coupon, transaction and cashback in this group also
        // send 42.
        llmargin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });

        llfailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        // Pending is the only tile in this group that sends 44.
        llpending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(44);
            }
        });
        llfundtransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llecoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        lltransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        llcashback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(42);
            }
        });
        // The bill tiles use consecutive numbers: water 32, insurance 31, gas 30 and electricity
        // 29.
        llwater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(32);
            }
        });
        llinsurence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(31);
            }
        });
        llgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(30);
            }
        });
        llelectricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(29);
            }
        });
        // Complain opens screen 18.
        llComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(18);
            }
        });
        // Money transfer uses 23, the same screen Remittervalidation switches to after a
        // successful reply.
        llMoneyTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(23);

            }
        });
        // Mobile, data card, DTH, postpaid and recharge history use 2 through 6, in that order.
        llMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(2);

            }
        });
        llDataCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(3);
            }
        });
        llDth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(4);

            }
        });
        llPostPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(5);

            }
        });
        llRechargeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(6);
            }
        });
        // Search recharge uses 15, next to operator commission's 16 below.
        llSearchRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(15);
            }
        });

        // Landline and broadband use 26 and 27.
        llandline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(26);
            }
        });
        llbroadband.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(27);
            }
        });
        llOperatorCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) getActivity()).displayView(16);
            }
        });
        // Nothing is saved, so recreating the fragment rebinds every tile and listener from
        // scratch.
        return v;
    }
}
