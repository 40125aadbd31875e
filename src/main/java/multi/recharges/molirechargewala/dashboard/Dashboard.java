/*
 * Acts as the main screen after login. It reads the stored user type, balance and business name
 * from Preferences and fills the header. It then shows a home fragment chosen by user type, or
 * sends any other type back to Login. Drawer rows and the menu buttons lead to displayView, which
 * maps an integer position to a fragment and swaps it into the frame container through the back
 * stack. The drawer opens only through drawerBtn and closes after a short delay on each
 * navigation, and the balance label sits in a static field so setAmount can update it from
 * elsewhere once onCreate has run.
 */
package multi.recharges.molirechargewala.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.externalactivity.Login;
import multi.recharges.molirechargewala.fregment.common.AccountReport;
import multi.recharges.molirechargewala.fregment.common.BalanceRequestList;
import multi.recharges.molirechargewala.fregment.common.ChangePassword;
import multi.recharges.molirechargewala.fregment.common.Changepin;
import multi.recharges.molirechargewala.fregment.common.Changepinandpass;
import multi.recharges.molirechargewala.fregment.common.CommissionRate;
import multi.recharges.molirechargewala.fregment.common.Complain;
import multi.recharges.molirechargewala.fregment.common.OperatorCommission;
import multi.recharges.molirechargewala.fregment.common.PaymentPage;
import multi.recharges.molirechargewala.fregment.common.SearchRecharge;
import multi.recharges.molirechargewala.fregment.common.SendBalanceRequest;
import multi.recharges.molirechargewala.fregment.common.SendComplainList;
import multi.recharges.molirechargewala.fregment.common.Sendsms;
import multi.recharges.molirechargewala.fregment.common.UpdateProfile;
import multi.recharges.molirechargewala.fregment.parent.BalanceRequestRecive;
import multi.recharges.molirechargewala.fregment.parent.ChildList;
import multi.recharges.molirechargewala.fregment.parent.ChildRechargeReport;
import multi.recharges.molirechargewala.fregment.parent.Parent;
import multi.recharges.molirechargewala.fregment.parent.ReciveComplainList;
import multi.recharges.molirechargewala.fregment.parent.Registration;
import multi.recharges.molirechargewala.fregment.parent.SendBalance;
import multi.recharges.molirechargewala.fregment.retailer.Accountusername;
import multi.recharges.molirechargewala.fregment.retailer.AddBenificiary;
import multi.recharges.molirechargewala.fregment.retailer.Adhar;
import multi.recharges.molirechargewala.fregment.retailer.Beneficiarylist;
import multi.recharges.molirechargewala.fregment.retailer.BroadBand;
import multi.recharges.molirechargewala.fregment.retailer.DataCard;
import multi.recharges.molirechargewala.fregment.retailer.DthRecharge;
import multi.recharges.molirechargewala.fregment.retailer.Ecoupon;
import multi.recharges.molirechargewala.fregment.retailer.Electricity;
import multi.recharges.molirechargewala.fregment.retailer.Gas;
import multi.recharges.molirechargewala.fregment.retailer.Hotel;
import multi.recharges.molirechargewala.fregment.retailer.Insurence;
import multi.recharges.molirechargewala.fregment.retailer.Landline;
import multi.recharges.molirechargewala.fregment.retailer.MobileRecharge;
import multi.recharges.molirechargewala.fregment.retailer.MoneyTransfer;
import multi.recharges.molirechargewala.fregment.retailer.Pancard;
import multi.recharges.molirechargewala.fregment.retailer.Pending;
import multi.recharges.molirechargewala.fregment.retailer.PostPaid;
import multi.recharges.molirechargewala.fregment.retailer.RechargeHistory;
import multi.recharges.molirechargewala.fregment.retailer.Remittervalidation;
import multi.recharges.molirechargewala.fregment.retailer.Retailer;
import multi.recharges.molirechargewala.fregment.retailer.Travel;
import multi.recharges.molirechargewala.fregment.retailer.water;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.CustomTextView;
import multi.recharges.molirechargewala.library.Preferences;

public class Dashboard extends AppCompatActivity implements View.OnClickListener {
    DrawerLayout drawerLayout;
    CustomTextView cTxtName, cTxtUser;
    /**
     * Static so that setAmount can reach it without an instance; it refers to the label of the
     * most recently created Dashboard and stays null until onCreate assigns it.
     */
    public static CustomTextView cTxtAmt;
    RelativeLayout rlNaveButton, rlSlidLayout;
    public static String amount;
    /**
     * Created in onCreate on the main thread, so the runnables that closeDrawer posts on it run on
     * the UI thread.
     */
    private Handler mHandler;
    LinearLayout llChangePass, llHome, llLogout, llComplain, llUpdateProfile, llAddPayment, llAccountReport, llCommissionRate, llSendPaymentRequest,
            llsendsms,llloginhistory,llchangeid,llchatme,llrating,llnotification,llreferapp,llhelplineno,llsendemail,llremittervalidation,llAccount,llvideo;
    /**
     * Holds the fragment last chosen by displayView; a position with no matching case leaves it
     * unchanged, so the previously chosen instance is used again.
     */
    private Fragment fragment;
    CustomLoader loader;
    /**
     * Session values read here are USERTYPE, BALANCE and BUSINESS_NAME; logout overwrites USERID,
     * Token and PAYMENTAMOUNT.
     */
    Preferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
         // The handler must exist before the first displayView call further down, because
         // displayView calls closeDrawer, which posts on this handler.
         mHandler = new Handler();
         pref=new Preferences(this);

        llsendsms=(LinearLayout)findViewById(R.id.sendsms);
        llloginhistory=(LinearLayout)findViewById(R.id.loginhistory);
        llchangeid=(LinearLayout)findViewById(R.id.changeid);
        llchatme=(LinearLayout)findViewById(R.id.chatme);
        llHome = (LinearLayout) findViewById(R.id.home_ll);
        llvideo=(LinearLayout)findViewById(R.id.Video);
        llnotification=(LinearLayout)findViewById(R.id.notification);
        llreferapp=(LinearLayout)findViewById(R.id.referapp);
        llrating=(LinearLayout)findViewById(R.id.rating);
        // This listener is attached to the home_ll view; the field is reassigned to the Home
        // drawer row later, and both rows call onBackPressed, which shows the home fragment.
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
       llvideo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Position 42 maps to the Ecoupon fragment in displayView.
               displayView(42);
           }
       });
        llnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Dashboard.this,"Comming Sooon",Toast.LENGTH_SHORT).show();
            }
        });
        llreferapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a plain-text recommendation plus the store listing address for the given
                // package id through the system chooser, so the user picks the target app each
                // time.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "\nLet me recommend you this application\n\n";
                String shareSub = "My application name";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + "multi.recharges.MogliRechargeWala" + "\n\n");
               startActivity(Intent.createChooser(sharingIntent, "choose one"));
            }
        });
        llrating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Dashboard.this,"Comming Sooon",Toast.LENGTH_SHORT).show();
            }
        });

        cTxtUser=(CustomTextView)findViewById(R.id.user);
        rlNaveButton = (RelativeLayout) findViewById(R.id.naveMenu);
        rlSlidLayout = (RelativeLayout) findViewById(R.id.slidLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayoutContainer);
        cTxtAmt = (CustomTextView) findViewById(R.id.Amount);
        cTxtName = (CustomTextView) findViewById(R.id.companyName);
        llChangePass = (LinearLayout) findViewById(R.id.ChangePassword);
        llHome = (LinearLayout) findViewById(R.id.Home);
        llLogout = (LinearLayout) findViewById(R.id.LogOut);
        llComplain = (LinearLayout) findViewById(R.id.Complain);
        llUpdateProfile = (LinearLayout) findViewById(R.id.UpdateProfile);
        llAddPayment = (LinearLayout) findViewById(R.id.PaymentGateWay);
        llAccountReport = (LinearLayout) findViewById(R.id.AccountReport);
        llCommissionRate = (LinearLayout) findViewById(R.id.CommissionRate);
        llSendPaymentRequest = (LinearLayout) findViewById(R.id.SendPaymentRequest);
        loader=new CustomLoader(this,android.R.style.Theme_Translucent_NoTitleBar);


        // The popup icon behaves like the navigation button set further down: both only open the
        // drawer.
        ImageView popup=(ImageView)findViewById(R.id.popup);
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerBtn();
            }
        });
        // Retailer gets position 0 (Retailer fragment); SuperDealer, MasterDealer, Distributor and
        // AreaDistributor get position 1 (Parent fragment); any other value shows a toast, starts
        // Login and finishes this activity.
        if(pref.get("USERTYPE").equals("Retailer")){
            displayView(0);
        }else if(pref.get("USERTYPE").equals("SuperDealer")||
                pref.get("USERTYPE").equals("MasterDealer")||pref.get("USERTYPE").equals("Distributor")
                ||pref.get("USERTYPE").equals("AreaDistributor")){
            displayView(1);
        }else{
            Toast.makeText(this,"You are unauthorized user to login this app.",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,Login.class));
            finish();
        }
        rlNaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerBtn();
            }
        });
        // Shows the stored balance with a rupee prefix, for example BALANCE "250.00" gives "₹
        // 250.00"; setAmount later rewrites the same label in the same format.
        cTxtAmt.setText("₹ "+pref.get("BALANCE"));
        cTxtUser.setText(pref.get("BUSINESS_NAME"));
        // A view keeps only one click listener, so the toast listener set on the next line
        // replaces this one and the row only shows the coming-soon toast.
        llsendsms.setOnClickListener(this);
        llsendsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Dashboard.this,"Comming Sooon",Toast.LENGTH_SHORT).show();
            }
        });
        llloginhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Dashboard.this,"Comming Sooon",Toast.LENGTH_SHORT).show();
            }
        });
        // As with the send-sms row, the toast listener set next replaces this one, so this row
        // never reaches onClick(View).
        llchangeid.setOnClickListener(this);
        llchangeid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Dashboard.this,"Comming Sooon",Toast.LENGTH_SHORT).show();
            }
        });
        // These seven rows go through onClick(View), which picks a displayView position from the
        // view id.
        llChangePass.setOnClickListener(this);
        llComplain.setOnClickListener(this);
        llAccountReport.setOnClickListener(this);
        llSendPaymentRequest.setOnClickListener(this);
        llAddPayment.setOnClickListener(this);
        llUpdateProfile.setOnClickListener(this);
        llCommissionRate.setOnClickListener(this);
        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cleared values are committed before Login starts, and finish removes this
                // activity, so pressing back from Login does not return to the dashboard.
                pref.set("USERID","");
                pref.set("Token","");
                pref.set("PAYMENTAMOUNT","");
                pref.commit();
                startActivity(new Intent(Dashboard.this, Login.class));
                finish();
            }
        });
        // llHome now refers to the Home drawer row, so this second listener lands on a different
        // view than the first one; it also returns to the home fragment.
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /**
     * Requires a Dashboard to have run onCreate, since cTxtAmt is assigned there, and writes to
     * whichever Dashboard label was assigned last. It touches a view, so it must run on the UI
     * thread.
     */
    public static void setAmount ( String Amount){
        cTxtAmt.setText("₹ "+Amount);

    }

    @Override
    public void onClick(View v) {
        // Maps drawer rows to displayView positions.
        switch (v.getId()) {
            // The ChangePassword row opens position 38, the Changepinandpass fragment, not
            // position 11 (ChangePassword); ids with no case here do nothing.
            case R.id.ChangePassword:
                displayView(38);
                break;
            case R.id.Complain:
                displayView(18);
                break;
            case R.id.SendPaymentRequest:
                displayView(12);
                break;
            case R.id.AccountReport:
                displayView(21);
                break;
            case R.id.PaymentGateWay:
                displayView(22);
                break;
            case R.id.CommissionRate:
                displayView(16);
                break;
            case R.id.UpdateProfile:
                displayView(25);
                break;
        }
    }



    /**
     * Closes the drawer first, picks a fragment by position, then replaces the frame container's
     * content with it. Positions 0 to 42 and 44 have cases, while 43 or any other value chooses
     * nothing new. Callers in this class (onClick, onBackPressed, the video row and onCreate)
     * depend on these numbers, so renumbering a case changes what they open.
     */
    public void displayView(int position) {
        // The close runs 100 ms later through the handler, not at once.
        closeDrawer();
        switch (position) {
            case 0:
                fragment = new Retailer();
                break;
            case 1:
                fragment = new Parent();
                break;
            case 2:
                fragment = new MobileRecharge();
                break;
            case 3:
                fragment = new DataCard();
                break;
            case 4:
                fragment = new DthRecharge();
                break;
            case 5:
                fragment = new PostPaid();
                break;
            case 6:
                fragment = new RechargeHistory();
                break;
            case 7:
                fragment = new Registration();
                break;
            case 8:
                fragment = new SendBalance();
                break;
            case 9:
                fragment = new Complain();
                break;
            case 10:
                fragment = new ChildList();
                break;
            case 11:
                fragment = new ChangePassword();
                break;
            case 12:
                fragment = new BalanceRequestList();
                break;
            case 13:
                fragment = new SendBalanceRequest();
                break;
            case 14:
                fragment = new BalanceRequestRecive();
                break;
            case 15:
                fragment = new SearchRecharge();
                break;
            case 16:fragment = new CommissionRate();
                break;
            case 17:
                fragment=new OperatorCommission();
                break;
            case 18:
                fragment=new SendComplainList();
                break;
            case 19:
                fragment=new ReciveComplainList();
                break;
            case 20:
                fragment=new ChildRechargeReport();
                break;
            case 21:
                fragment=new AccountReport();
                break;
            case 22:
                fragment=new PaymentPage();
                break;
            case 23:
                fragment=new MoneyTransfer();
                break;
            case 24:
                fragment=new AddBenificiary();
                break;
            case 25:
                fragment=new UpdateProfile();
                break;
            case 26:
                fragment=new Landline();
                break;
            case 27:
                fragment=new BroadBand();
                break;
            case 28:
                fragment=new Accountusername();
                break;
            case 29:
                fragment=new Electricity();
                break;
            case 30:
                fragment=new Gas();
                break;
            case 31:
                fragment=new Insurence();
                break;
            case 32:
                fragment=new water();
                break;
            case 33:
                fragment=new Remittervalidation();
                break;
            case 34:
                fragment=new Beneficiarylist();
                break;
            case 35:
                fragment=new Pancard();
                break;
            case 36:
                fragment=new Adhar();
                break;
            case 37:
                fragment=new Sendsms();
                break;
            case 38:
                fragment=new Changepinandpass();
                break;
            case 39:
                fragment=new Changepin();
                break;
            case 40:
                fragment=new Hotel();
                break;
            case 41:
                fragment=new Travel();
                break;
            case 42:
                fragment=new Ecoupon();
                break;
            case 44:
                fragment=new Pending();
                break;

            default:
                break;
        }

        // Null only while displayView has not yet chosen any fragment in this activity; after that
        // the field stays set.
        if (fragment != null) {
            FragmentManager fragmentManager =getSupportFragmentManager();
            // Any exception from popping or committing is swallowed and the current screen stays,
            // for example the IllegalStateException thrown when committing after the activity has
            // saved its state.
            try {
                // Uses the fragment's toString() as the back stack name; POP_BACK_STACK_INCLUSIVE
                // pops the entry with that name and every entry above it, and pops nothing if no
                // entry has that name.
                fragmentManager.popBackStack(fragment.toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Each call adds one entry named the same way, so the back stack grows by one per
                // displayView call unless the pop above matched an existing entry.
                fragmentTransaction.replace(R.id.framecontainer, fragment).addToBackStack(fragment.toString());
                fragmentTransaction.commit();
                // Only requests a collection; the runtime may ignore it.
                System.gc();
            }catch (Exception e){ }
        }
    }

    /**
     * Opens the drawer only when it is closed; when it is already open the call does nothing, so
     * these buttons never close it.
     */
    public void drawerBtn() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) { }
        else { openDrawer(); }
    }


    /**
     * Closes rlSlidLayout, the same drawer view that openDrawer opens, 100 ms after the call.
     */
    public void closeDrawer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(rlSlidLayout);
            }
        },100);
    }


    public void openDrawer() {
        drawerLayout.openDrawer(rlSlidLayout);
    }

    /**
     * Does not call the superclass, so the back key never finishes the activity or pops the
     * fragment back stack itself. It always opens the home fragment for the user type: position 0
     * for Retailer and 1 for any other type. Each press adds a new back stack entry.
     */
    @Override
    public void onBackPressed() {
        if(pref.get("USERTYPE").equals("Retailer")){
            displayView(0);
        }else {
            displayView(1);
        }

    }

}
