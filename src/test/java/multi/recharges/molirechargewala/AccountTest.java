/*
 * Drives account flows through the real screens against ApiServer, which AppTest starts before
 * each test and stops after it: password reset, registration, remember-me, refused login, the
 * dashboard drawer, the password and profile forms, and adding money through the gateway's
 * WebView. Each test acts with click, type and drawer, then waits on toasts or started activities,
 * because server replies arrive asynchronously. Several tests then read ApiServer's stored
 * password or balance, so a screen that reports success without a change on the server fails.
 */
package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.externalactivity.ForgotPassword;
import multi.recharges.molirechargewala.externalactivity.Login;
import multi.recharges.molirechargewala.externalactivity.Registration;
import multi.recharges.molirechargewala.fregment.common.ChangePassword;
import multi.recharges.molirechargewala.fregment.common.Changepin;
import multi.recharges.molirechargewala.fregment.common.Changepinandpass;
import multi.recharges.molirechargewala.fregment.common.CommissionRate;
import multi.recharges.molirechargewala.fregment.common.PaymentPage;
import multi.recharges.molirechargewala.fregment.common.UpdateProfile;
import multi.recharges.molirechargewala.fregment.retailer.Ecoupon;
import multi.recharges.molirechargewala.fregment.retailer.Retailer;
import multi.recharges.molirechargewala.homeactivity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** Forgot password, registration, the dashboard and its drawer, password, profile, add money. */
public class AccountTest extends AppTest {
    /**
     * gatewayReturns builds each simulated return address by appending the payment id and a
     * response code to this prefix.
     */
    private static final String GATEWAY_RETURN = "https://pg.myongo.co.in/OngoMerchant/frmMerchantPaymentLink.aspx?PID=";

    @Test
    public void forgotPasswordGivesANewPasswordThatLogsIn() throws Exception {
        Activity login = launch();
        click(login, R.id.forgotPass);
        ForgotPassword forgot = next(login, ForgotPassword.class);
        // An empty username is refused before any request, so the toast is read at once without
        // waiting.
        click(forgot, R.id.Button);
        assertEquals("Please enter valid username.", ShadowToast.getTextOfLatestToast());
        // A well-formed but unknown number reaches the server, and its refusal arrives later,
        // hence waitForToast.
        type(forgot, R.id.email, "9899999999");
        click(forgot, R.id.Button);
        waitForToast("Unknown username.");
        type(forgot, R.id.email, "9800000003");
        // A success reply missing "message" must show an error and dismiss the loader; the real
        // request follows.
        replyLacks("message", view(forgot, R.id.Button));
        click(forgot, R.id.Button);
        waitForToast("A new password has been sent to your registered mobile number.");
        assertEquals(Login.class.getName(), started(forgot));
        // The server holds the new password: it must differ from the old one and log in to the
        // account's 1500.00 balance.
        String fresh = server.password("9800000003");
        assertNotEquals("verma@123", fresh);
        assertEquals("₹ 1500.00", text(login("9800000003", fresh), R.id.Amount));
    }

    @Test
    public void registeredRetailerCanLogIn() throws Exception {
        Activity login = launch();
        click(login, R.id.regisLink);
        Registration form = next(login, Registration.class);
        ((Spinner) view(form, R.id.userType)).setSelection(5); // Retailer
        Spinner scheme = view(form, R.id.schemeType);
        // The scheme list loads only after the user type changes, so wait for its adapter, then
        // idle to let the selection settle.
        waitFor(() -> scheme.getAdapter() != null);
        idle();
        assertEquals("Retailer Standard", scheme.getSelectedItem());
        type(form, R.id.name, "Khan Store");
        type(form, R.id.mobile, "9811111112");
        type(form, R.id.username, "khan");
        type(form, R.id.password, "khan@1234");
        // These first details serve only the malformed-reply check; the form is then refilled with
        // another account's details.
        replyLacks("message", view(form, R.id.Button));
        type(form, R.id.name, "Singh Traders");
        type(form, R.id.email, "singh@traders.example");
        type(form, R.id.mobile, "9811111111");
        // The username has a space; the toast names it without one, and that spaceless name is the
        // one that logs in.
        type(form, R.id.username, "singh traders");
        type(form, R.id.password, "singh@123");
        click(form, R.id.Button);
        waitForToast("Registration successful. Please log in as singhtraders.");
        assertEquals(Login.class.getName(), started(form));
        Dashboard dashboard = login("singhtraders", "singh@123");
        assertTrue(screen(dashboard) instanceof Retailer);
        assertEquals("Singh Traders", text(dashboard, R.id.user));
        drawer(dashboard, R.id.UpdateProfile); // the email given at registration
        // The email field fills only once the profile request returns.
        waitFor(() -> "singh@traders.example".equals(text(dashboard, R.id.emailId)));
    }

    @Test
    public void rememberMeFillsTheNextLaunchOnlyWhenChecked() throws Exception {
        Activity first = launch();
        type(first, R.id.Username, "9800000002");
        type(first, R.id.Password, "retail@123");
        press(first, R.id.checkBox);
        click(first, R.id.Button);
        // Login has started the next activity by now, so the username is already stored.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        Activity second = launch();
        assertEquals("9800000002", text(second, R.id.Username));
        assertEquals("", text(second, R.id.Password)); // the password is not stored
        // Reads storage directly as well as the field: the Password key stays empty.
        assertEquals("", second.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("Password", ""));
        assertTrue(((CheckBox) view(second, R.id.checkBox)).isChecked());
        type(second, R.id.Password, "retail@123");
        // Unchecking before this login clears the stored username, so the third launch starts
        // blank.
        press(second, R.id.checkBox);
        click(second, R.id.Button);
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        Activity third = launch();
        assertEquals("", text(third, R.id.Username));
        assertEquals("", text(third, R.id.Password));
    }

    @Test
    public void adminIsSentBackToLogin() throws Exception {
        Dashboard dashboard = login("admin", "admin@123");
        // Read without waiting: the refusal is shown by the time login's waitFor and idle return.
        assertEquals("You are unauthorized user to login this app.", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), started(dashboard));
        // The dashboard finishes itself, so Back cannot return to it.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void dashboardShowsBalanceNameAndDrawer() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        assertEquals("₹ 5000.00", text(dashboard, R.id.Amount));
        assertEquals("Gupta Mobile Shop", text(dashboard, R.id.user));
        DrawerLayout drawer = view(dashboard, R.id.DrawerLayoutContainer);
        // No frames are drawn under the test, so slide steps the drawer's animation before its
        // state is read.
        click(dashboard, R.id.naveMenu);
        assertTrue(slide(drawer));
        // Choosing a row both closes the drawer and swaps the screen in the frame.
        drawer(dashboard, R.id.Video);
        assertFalse(slide(drawer));
        assertTrue(screen(dashboard) instanceof Ecoupon);
        // popup is a second control that opens the same drawer.
        click(dashboard, R.id.popup);
        assertTrue(slide(drawer));
        drawer(dashboard, R.id.Home);
        assertFalse(slide(drawer));
        assertTrue(screen(dashboard) instanceof Retailer);
        drawer(dashboard, R.id.Video);
        // Back from a screen reached through the drawer returns to the Retailer home instead of
        // leaving the dashboard.
        dashboard.onBackPressed();
        idle();
        assertTrue(screen(dashboard) instanceof Retailer);
    }

    @Test
    public void referAppSharesTheStoreLinkAndOtherRowsAreComingSoon() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        drawer(dashboard, R.id.referapp);
        // The share goes through a chooser; the actual ACTION_SEND rides in its EXTRA_INTENT.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
        for (int id : new int[] {R.id.notification, R.id.rating, R.id.sendsms, R.id.loginhistory, R.id.changeid}) {
            // Reset before each row, so a toast left by the previous row cannot satisfy the check.
            ShadowToast.reset();
            drawer(dashboard, id);
            assertEquals("Comming Sooon", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logOutClearsTheSession() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        SharedPreferences prefs = dashboard.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // A token present before logout shows the clearing below is a real change.
        assertNotEquals("", prefs.getString("Token", ""));
        drawer(dashboard, R.id.LogOut);
        // With a null default, an absent key would read as null, so these pass only if both keys
        // are stored as empty strings.
        assertEquals("", prefs.getString("USERID", null));
        assertEquals("", prefs.getString("Token", null));
        assertEquals(Login.class.getName(), started(dashboard));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void commissionRateRowOpensRatesForParent() throws Exception {
        Dashboard dashboard = login("9800000001", "master@123");
        drawer(dashboard, R.id.CommissionRate);
        assertTrue(screen(dashboard) instanceof CommissionRate);
        ListView rates = view(dashboard, R.id.CommissionListView);
        waitFor(() -> rates.getAdapter() != null);
        // 23 is the number of rates ApiServer holds for this account.
        assertEquals(23, rates.getAdapter().getCount());
    }

    @Test
    public void changePasswordFromDrawerAndChangePinScreen() throws Exception {
        Dashboard dashboard = login("9800000003", "verma@123");
        drawer(dashboard, R.id.ChangePassword);
        // The drawer row opens a chooser screen whose changepin and changepassword buttons swap in
        // the matching form.
        assertTrue(screen(dashboard) instanceof Changepinandpass);
        press(dashboard, R.id.changepin);
        assertTrue(screen(dashboard) instanceof Changepin);
        // Reopened from the drawer, since choosing changepin replaced the chooser with Changepin.
        drawer(dashboard, R.id.ChangePassword);
        press(dashboard, R.id.changepassword);
        assertTrue(screen(dashboard) instanceof ChangePassword);
        type(dashboard, R.id.oldPass, "verma@123");
        type(dashboard, R.id.newPass, "verma@2024");
        type(dashboard, R.id.confrimPass, "verma@2024");
        click(dashboard, R.id.Submit);
        waitForToast("Password changed. Please log in again.");
        // The server now holds the new password, and the app sends the user back to Login.
        assertEquals("verma@2024", server.password("9800000003"));
        assertEquals(Login.class.getName(), started(dashboard));
    }

    @Test
    public void changePasswordChecksItsForm() throws Exception {
        Dashboard dashboard = login("9800000003", "verma@123");
        drawer(dashboard, R.id.ChangePassword);
        press(dashboard, R.id.changepassword);
        // Each submitSays reads its toast at once, so these checks run locally in this order: old
        // password empty, new shorter than 8, confirm empty, mismatch.
        submitSays(dashboard, "Please enter old password.");
        type(dashboard, R.id.oldPass, "wrong@123");
        type(dashboard, R.id.newPass, "short");
        submitSays(dashboard, "Minimum password length 8 character.");
        type(dashboard, R.id.newPass, "verma@2024");
        submitSays(dashboard, "Please enter confirm password.");
        type(dashboard, R.id.confrimPass, "verma@2025");
        submitSays(dashboard, "New password and confirm password are not same.");
        type(dashboard, R.id.confrimPass, "verma@2024");
        click(dashboard, R.id.Submit);
        // Only once every local check passes is the wrong old password sent; the server refuses it
        // and keeps the old one.
        waitForToast("Old password is wrong.");
        assertEquals("verma@123", server.password("9800000003"));
    }

    @Test
    public void updateProfileLoadsAndSavesTheProfile() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        drawer(dashboard, R.id.UpdateProfile);
        assertTrue(screen(dashboard) instanceof UpdateProfile);
        // The fields are filled from the server; the pincode value marks that loading has
        // finished.
        waitFor(() -> text(dashboard, R.id.pincode).equals("302002"));
        assertEquals("Gupta Mobile Shop", text(dashboard, R.id.fullName));
        assertEquals("gupta@recharge.example", text(dashboard, R.id.emailId));
        type(dashboard, R.id.address, "7 New Market, Jaipur");
        type(dashboard, R.id.pincode, "302004");
        click(dashboard, R.id.Submit);
        waitForToast("Profile updated.");
        idle();
        // After a save, the dashboard returns to the Retailer home.
        assertTrue(screen(dashboard) instanceof Retailer);
        drawer(dashboard, R.id.UpdateProfile);
        // Reopening reloads from the server, so matching values show the save was stored rather
        // than the old form reused.
        waitFor(() -> text(dashboard, R.id.pincode).equals("302004"));
        assertEquals("7 New Market, Jaipur", text(dashboard, R.id.address));
    }

    @Test
    public void updateProfileChecksItsForm() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        drawer(dashboard, R.id.UpdateProfile);
        waitFor(() -> text(dashboard, R.id.pincode).equals("302002"));
        type(dashboard, R.id.fullName, "");
        submitSays(dashboard, "Please enter full name.");
        // 51 characters is one past the 50-character limit.
        type(dashboard, R.id.fullName, "G".repeat(51));
        submitSays(dashboard, "Maximum 50 characters allowed.");
        type(dashboard, R.id.fullName, "Gupta Mobiles");
        type(dashboard, R.id.emailId, "");
        submitSays(dashboard, "Please email id.");
        type(dashboard, R.id.emailId, "gupta@recharge.example");
        type(dashboard, R.id.address, "");
        submitSays(dashboard, "Please enter address.");
        type(dashboard, R.id.address, "4 Bazaar Street, Jaipur");
        type(dashboard, R.id.pincode, "");
        submitSays(dashboard, "Please enter pin code.");
        type(dashboard, R.id.pincode, "30200");
        // Five digits is refused locally, before any request.
        submitSays(dashboard, "Please enter valid pin code.");
        type(dashboard, R.id.pincode, "30200a"); // six characters: only the server refuses it
        // Reset so the earlier, identical local toast cannot satisfy the wait below.
        ShadowToast.reset();
        click(dashboard, R.id.Submit);
        waitForToast("Please enter valid pin code.");
        assertTrue(screen(dashboard) instanceof UpdateProfile);
    }

    @Test
    public void addMoneyThroughTheGatewayCreditsTheBalance() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        drawer(dashboard, R.id.PaymentGateWay);
        ActivityController<WebActivity> started = pay(dashboard, "500");
        WebActivity web = started.get();
        WebView page = view(web, R.id.webview);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The gateway page is loaded as HTML data that carries the entered amount.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Amount: Rs 500"));
        started.pause().stop().restart().resume(); // off to the bank's app and back
        assertFalse("the payment page closed on returning to it", web.isFinishing());
        // "00" is the success code; the balance should rise from 5000.00 to 5500.00.
        gatewayReturns(web, "00");
        waitForToast("Rs 500.00 added to your balance.");
        assertEquals("5500.00", server.balance("9800000002"));
        assertEquals(Dashboard.class.getName(), started(web));
    }

    @Test
    public void failedGatewayPaymentCreditsNothing() throws Exception {
        Dashboard dashboard = login("9800000001", "master@123");
        // The SendPayment tile on this account's home also leads to PaymentPage, which pay checks.
        click(dashboard, R.id.SendPayment);
        WebActivity web = pay(dashboard, "1000").get();
        gatewayReturns(web, "100"); // a failure code, though it holds "00"
        assertEquals("Transaction Failed.", ShadowToast.getTextOfLatestToast());
        // The failure goes back in the Status extra of the activity the WebActivity starts.
        assertEquals("Transaction Failed", shadowOf(web).getNextStartedActivity().getStringExtra("Status"));
        assertTrue(web.isFinishing());
        // The balance stays at its starting 50000.00.
        assertEquals("50000.00", server.balance("9800000001"));
    }

    @Test
    public void unreachableGatewayIsReportedAndItsPageCloses() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        drawer(dashboard, R.id.PaymentGateWay);
        ((EditText) in(dashboard, R.id.Amount)).setText("500");
        click(dashboard, R.id.Submit);
        // The payment request has already succeeded and started WebActivity, so stopping the
        // server now makes only the gateway page's load fail.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        server.stop(); // the gateway with it
        WebActivity web = next(dashboard, WebActivity.class);
        waitForToast("Something is wrong please contact to service provider.");
        assertTrue(web.isFinishing());
        // A server is running again for the balance read and for AppTest's stopServer after the
        // test.
        server = ApiServer.start();
        assertEquals("5000.00", server.balance("9800000002"));
    }

    @Test
    public void addMoneyTakes201To2000() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        drawer(dashboard, R.id.PaymentGateWay);
        EditText amount = in(dashboard, R.id.Amount);
        amount.setText("2001");
        // 2001 is above the maximum and 200 is not above the minimum; text that is not a number
        // gets the minimum message too.
        submitSays(dashboard, "Please enter maximum amount 2000.");
        amount.setText("200");
        submitSays(dashboard, "Please enter amount grater then 200.");
        amount.setText("abc");
        ShadowToast.reset();
        submitSays(dashboard, "Please enter amount grater then 200.");
        // Both bounds pass; started consumes each intent, so the second round waits for a new
        // start.
        for (String ok : new String[] {"201", "2000"}) {
            amount.setText(ok);
            click(dashboard, R.id.Submit);
            waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
            assertEquals(WebActivity.class.getName(), started(dashboard));
        }
    }

    /** Enters the amount on the Add Money screen and opens the WebActivity it starts. */
    private static ActivityController<WebActivity> pay(Dashboard dashboard, String amount) {
        // Fails early if the drawer row or tile did not show PaymentPage.
        assertTrue(screen(dashboard) instanceof PaymentPage);
        ((EditText) in(dashboard, R.id.Amount)).setText(amount);
        click(dashboard, R.id.Submit);
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        // No system starts the activity under Robolectric, so the captured intent is used to build
        // and run it.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
    }

    /** Brings the gateway's return page to WebActivity's client, once the gateway's page has loaded. */
    private static void gatewayReturns(WebActivity web, String code) {
        WebView page = view(web, R.id.webview);
        // Wait until WebActivity has installed its own client subclass; a plain WebViewClient
        // would ignore the return page.
        waitFor(() -> shadowOf(page).getWebViewClient() != null && shadowOf(page).getWebViewClient().getClass() != WebViewClient.class);
        // Feeds the return address straight to onPageFinished, with the paymentId PaymentPage
        // kept, fixed MRNo and TXNID, and the given RSPCODE.
        shadowOf(page).getWebViewClient().onPageFinished(page, GATEWAY_RETURN + PaymentPage.paymentId + "&MRNo=1&TXNID=2&RSPCODE=" + code);
        idle();
    }

    /** Runs the drawer's slide as drawn frames would (none are drawn here); true if it ends open. */
    private static boolean slide(DrawerLayout drawer) {
        // Ten rounds of idling and computeScroll stand in for drawn frames, moving the drawer's
        // settle animation to its end.
        for (int i = 0; i < 10; i++) {
            idle();
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    /** Taps a radio button or check box (they have no click listener of their own). */
    private static void press(Activity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    private static void submitSays(Dashboard dashboard, String toast) {
        // Reads the toast after only click's short idle, so it suits checks made before any
        // request is sent.
        click(dashboard, R.id.Submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String started(Activity activity) {
        // Consumes the next started intent, so each call sees a later start; with none started,
        // this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
