/*
 * Shows a menu as a centered floating window and maps each tapped row to a numeric screen code.
 * onCreate sizes and places the window, binds the rows from the layout and sends most row clicks
 * to onClick. onClick turns the row's view id into a code for displayView, which creates the
 * matching fragment into the fragment field. The LogOut row clears the stored login values and
 * opens Login. The Home row behaves like the back button.
 */
package multi.recharges.molirechargewala.fregment.retailer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.externalactivity.Login;
import multi.recharges.molirechargewala.fregment.common.AccountReport;
import multi.recharges.molirechargewala.fregment.common.BalanceRequestList;
import multi.recharges.molirechargewala.fregment.common.ChangePassword;
import multi.recharges.molirechargewala.fregment.common.CommissionRate;
import multi.recharges.molirechargewala.fregment.common.Complain;
import multi.recharges.molirechargewala.fregment.common.OperatorCommission;
import multi.recharges.molirechargewala.fregment.common.PaymentPage;
import multi.recharges.molirechargewala.fregment.common.SearchRecharge;
import multi.recharges.molirechargewala.fregment.common.SendBalanceRequest;
import multi.recharges.molirechargewala.fregment.common.SendComplainList;
import multi.recharges.molirechargewala.fregment.common.UpdateProfile;
import multi.recharges.molirechargewala.fregment.parent.BalanceRequestRecive;
import multi.recharges.molirechargewala.fregment.parent.ChildList;
import multi.recharges.molirechargewala.fregment.parent.ChildRechargeReport;
import multi.recharges.molirechargewala.fregment.parent.Parent;
import multi.recharges.molirechargewala.fregment.parent.ReciveComplainList;
import multi.recharges.molirechargewala.fregment.parent.Registration;
import multi.recharges.molirechargewala.fregment.parent.SendBalance;
import multi.recharges.molirechargewala.library.CustomLoader;
import multi.recharges.molirechargewala.library.CustomTextView;
import multi.recharges.molirechargewala.library.Preferences;

public class Pop_up extends AppCompatActivity implements View.OnClickListener {


    LinearLayout llHome, llAccountReport, llChangePass, llCommissionRate, llSendPaymentRequest,
            llAddPayment, llComplain, llLogout, llUpdateProfile, llAccount;

    /**
     * Written only by displayView; a code with no matching case leaves the earlier value, or null
     * if nothing was chosen yet.
     */
    private Fragment fragment;
    DrawerLayout drawerLayout;
    RelativeLayout rlSlidLayout, rlNaveButton;
    private Handler mHandler;
    CustomTextView cTxtName;
    public static CustomTextView cTxtAmt;
    CustomLoader loader;
    Preferences pref;
    public static String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up);


        // The window is sized from the full display: 90% of its width and 80% of its height, cut
        // to whole pixels, so a 1366 x 768 display gives 1229 x 614.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        getWindow().setLayout((int) (width * .9), (int) (height * .8));

        // Centering the window and then setting y to -20 moves it 20 pixels off the vertical
        // center; x stays 0, so it stays horizontally centered.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = -20;

        this.getWindow().setAttributes(params);

        mHandler = new Handler();
        // Preferences supplies the business name shown in the header and is written to on logout.
        pref = new Preferences(this);

        llHome = (LinearLayout) findViewById(R.id.Home);
        llAccountReport = (LinearLayout) findViewById(R.id.AccountReport);
        llChangePass = (LinearLayout) findViewById(R.id.ChangePassword);
        llCommissionRate = (LinearLayout) findViewById(R.id.CommissionRate);
        llAddPayment = (LinearLayout) findViewById(R.id.PaymentGateWay);
        llComplain = (LinearLayout) findViewById(R.id.Complain);
        llUpdateProfile = (LinearLayout) findViewById(R.id.UpdateProfile);
        llSendPaymentRequest = (LinearLayout) findViewById(R.id.SendPaymentRequest);
        llChangePass = (LinearLayout) findViewById(R.id.ChangePassword);
        llLogout = (LinearLayout) findViewById(R.id.LogOut);
        cTxtName = (CustomTextView) findViewById(R.id.companyName);

        // These rows share this activity's onClick; Home and LogOut get their own listeners below
        // and never reach that switch.
        llChangePass.setOnClickListener(this);
        llAccountReport.setOnClickListener(this);
        llCommissionRate.setOnClickListener(this);
        llSendPaymentRequest.setOnClickListener(this);
        llUpdateProfile.setOnClickListener(this);
        llComplain.setOnClickListener(this);
        llAddPayment.setOnClickListener(this);
        llChangePass.setOnClickListener(this);

        // The header shows whatever BUSINESS_NAME holds in Preferences at creation time; it is not
        // refreshed while the window is open.
        cTxtName.setText(pref.get("BUSINESS_NAME"));



        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanking USERID and Token leaves later requests, which read both from
                // Preferences, with empty credentials; commit then saves the three blanked values
                // together.
                pref.set("USERID", "");
                pref.set("Token", "");
                pref.set("PAYMENTAMOUNT", "");
                pref.commit();
                // finish() after starting Login removes this window, so pressing back on the login
                // screen does not return to the menu.
                Intent i = new Intent(Pop_up.this, Login.class);
                startActivity(i);
                finish();
            }
        });

        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home has no screen code; it just closes the window the way the back button does.
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Each row's view id becomes a code that displayView looks up; a view id with no case here
        // is ignored.
        switch (v.getId()) {

            case R.id.PaymentGateWay: {
                displayView(22);
            }
            break;

            case R.id.CommissionRate: {
                displayView(16);
            }
            break;

            // The Send Payment Request row uses code 12, which displayView maps to
            // BalanceRequestList rather than to SendBalanceRequest (code 13).
            case R.id.SendPaymentRequest: {
                displayView(12);
            }
            break;

            case R.id.ChangePassword: {
                displayView(11);
            }
            break;


            case R.id.UpdateProfile: {
                displayView(25);
            }
            break;


            // The Complain row uses code 18, which creates SendComplainList; the Complain fragment
            // itself is code 9.
            case R.id.Complain: {
                displayView(18);
            }
            break;


            case R.id.AccountReport: {
                displayView(21);
            }
            break;

        }

    }


    /**
     * Each call builds a new fragment instance rather than reusing one. Codes 0 to 23 and 25 have
     * cases and 24 has none; for example, 21 gives AccountReport and 22 gives PaymentPage.
     */
    public void displayView(int position) {
        switch (position) {
            case 0:
                fragment = new Retailer();
                break;
            case 23:
                fragment = new MoneyTransfer();
                break;
            case 4:
                fragment = new DthRecharge();
                break;
            case 2:
                fragment = new MobileRecharge();
                break;
            case 3:
                fragment = new DataCard();
                break;

            case 5:
                fragment = new PostPaid();
                break;

            case 6:
                fragment = new RechargeHistory();
                break;

            case 10:
                fragment = new ChildList();
                break;

            case 7:
                fragment = new Registration();
                break;

            case 8:
                fragment = new SendBalance();
                break;

            case 1:
                fragment = new Parent();
                break;

            case 9:
                fragment = new Complain();
                break;

            case 18:
                fragment = new SendComplainList();
                break;

            case 19:
                fragment = new ReciveComplainList();
                break;

            case 14:
                fragment = new BalanceRequestRecive();
                break;


            case 13:
                fragment = new SendBalanceRequest();
                break;


            case 12:
                fragment = new BalanceRequestList();
                break;


            case 11:
                fragment = new ChangePassword();
                break;


            case 15:
                fragment = new SearchRecharge();
                break;


            case 16:
                fragment = new CommissionRate();
                break;

            case 17:
                fragment = new OperatorCommission();
                break;

            case 25:
                fragment = new UpdateProfile();
                break;

            case 20:
                fragment = new ChildRechargeReport();
                break;

            case 21:
                fragment = new AccountReport();
                break;

            case 22:
                fragment = new PaymentPage();
                break;
        }

    }


}
