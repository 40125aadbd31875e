/*
 * Walks the retailer's money transfer flow through the dashboard against the test server: remitter
 * registration with an OTP, adding beneficiaries, verifying an account, sending money and deleting
 * a beneficiary. The helpers chain in order. remitter() logs in and registers the remitter so the
 * add icon appears. addBeneficiary() fills the add form and returns the verification dialog. row()
 * and send() wait for the list before touching a row. OTPs are read back with server.lastOtp(), so
 * each is read after the step that issued it.
 */
package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.fregment.retailer.Beneficiarylist;
import multi.recharges.molirechargewala.fregment.retailer.MoneyTransfer;
import multi.recharges.molirechargewala.fregment.retailer.Remittervalidation;
import multi.recharges.molirechargewala.fregment.retailer.Retailer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money transfer (23) as seeded retailer 9800000002: remitter, beneficiaries and transfers. */
public class MoneyTransferTest extends AppTest {
    /**
     * The retailer's own mobile, which is also where every remitter and beneficiary OTP is said to
     * be sent.
     */
    private static final String ME = "9800000002";

    @Test
    public void remitterRegistersAndVerifiesWithOtp() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.MoneyTransfer);
        waitFor(() -> view(d, R.id.regReme).isShown());
        // Before the remitter is registered the list offers no add icon.
        assertEquals(View.GONE, view(d, R.id.addNew).getVisibility());
        click(d, R.id.regReme);
        waitForToast("OTP sent to " + ME + " to complete remitter registration.");
        waitFor(() -> view(d, R.id.remetervalidation).isShown());
        click(d, R.id.remetervalidation);
        assertTrue(screen(d) instanceof Remittervalidation);
        // The OTP is the one the server just issued for this registration.
        type(d, R.id.Otp, server.lastOtp());
        click(d, R.id.Submit);
        waitForToast("Successfully send");
        // A correct OTP leads back to the transfer list, which now shows the add icon.
        assertTrue(screen(d) instanceof MoneyTransfer);
        waitFor(() -> view(d, R.id.addNew).isShown());
    }

    @Test
    public void wrongRemitterOtpIsRefusedAndCancelOpensBeneficiaryList() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.MoneyTransfer);
        // regRemNew is a second way into remitter registration; it must lead to the same
        // validation screen.
        waitFor(() -> view(d, R.id.regRemNew).isShown());
        click(d, R.id.regRemNew);
        waitFor(() -> view(d, R.id.remetervalidation).isShown());
        click(d, R.id.remetervalidation);
        // A one-digit code, which the test expects the server to refuse.
        type(d, R.id.Otp, "1");
        click(d, R.id.Submit);
        waitForToast("Wrong OTP.");
        assertTrue(screen(d) instanceof Remittervalidation);
        // Cancel leaves validation for the beneficiary list instead of the transfer screen.
        click(d, R.id.Cancel);
        assertTrue(screen(d) instanceof Beneficiarylist);
        waitFor(() -> view(d, R.id.addNew).isShown());
    }

    @Test
    public void addedBeneficiaryIsListedAndItsOtpAndResendReachIt() throws Exception {
        Dashboard d = remitter();
        Dialog otp = addBeneficiary(d, "Ravi", "123456789012");
        ((TextView) otp.findViewById(R.id.Otp)).setText(server.lastOtp());
        // The current list fragment is kept so the wait below can tell when verification has
        // replaced it.
        Fragment list = screen(d);
        assertTrue(otp.findViewById(R.id.Submit).performClick());
        waitForToast("Beneficiary Ravi Kumar verified.");
        waitFor(() -> screen(d) != list);
        View row = row(d, 0);
        assertEquals("Ravi Kumar", rowText(row, R.id.benName));
        assertEquals("123456789012", rowText(row, R.id.AccountNumer));
        assertEquals("HDFC0001234", rowText(row, R.id.IfscCode));
        // The mobile comes from pickContact() in addBeneficiary(), not from a typed field.
        assertEquals("9876501234", rowText(row, R.id.MobileNumber));
        assertEquals("VERIFIED", rowText(row, R.id.Status));
        remakeView(d); // fetches again: Ravi is listed once
        row(d, 0);
        assertEquals(1, ((ListView) view(d, R.id.HistoryListView)).getAdapter().getCount());
        // A second one: Resend in its dialog must go to it, not to the verified Ravi.
        otp = addBeneficiary(d, "Sunil", "998877665544");
        // The first beneficiary's OTP is kept so the check below proves Resend issued a new one.
        String first = server.lastOtp();
        assertTrue(otp.findViewById(R.id.Resend).performClick());
        waitForToast("OTP sent again to " + ME + ".");
        assertNotEquals(first, server.lastOtp());
        assertTrue("the OTP dialog closed after Resend", otp.isShowing());
    }

    @Test
    public void accountIsVerified() throws Exception {
        Dashboard d = remitter();
        // Cancelling the OTP dialog leaves the beneficiary added but unverified, so its row still
        // offers Verify.
        addBeneficiary(d, "Ravi", "123456789012").cancel();
        Fragment list = screen(d);
        assertTrue(row(d, 0).findViewById(R.id.VerifyAcc).performClick());
        waitForToast("Account 123456789012 (HDFC0001234) verified: Ravi Kumar.");
        // Verification reloads the list as a new fragment, so the row is read only after the swap.
        waitFor(() -> screen(d) != list);
        View verified = row(d, 0);
        assertEquals(View.GONE, verified.findViewById(R.id.VerifyAcc).getVisibility());
        // A recycled row of the verified account shows Verify again for an unverified one.
        addBeneficiary(d, "Sunil", "998877665544").cancel();
        // Waits until the second beneficiary's row exists before reusing the verified row for it.
        row(d, 1);
        ListView rows = view(d, R.id.HistoryListView);
        // Passing the verified row as convertView makes the adapter rebind a recycled row, which
        // must restore the Verify button.
        View recycled = rows.getAdapter().getView(1, verified, rows);
        assertEquals("Sunil Kumar", rowText(recycled, R.id.benName));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.VerifyAcc).getVisibility());
    }

    @Test
    public void transferTakesAmountFromBalance() throws Exception {
        Dashboard d = remitter();
        addBeneficiary(d, "Ravi", "123456789012").cancel();
        Dialog amount = send(d);
        ((TextView) amount.findViewById(R.id.Amount)).setText("1500");
        assertTrue(amount.findViewById(R.id.Submit).performClick());
        // 1500 is formatted with two decimals in the confirmation, and success returns to the
        // Retailer home.
        waitForToast("Rs 1500.00 sent to Ravi Kumar (A/c 123456789012).");
        assertTrue(screen(d) instanceof Retailer);
        // The seeded balance of 5000.00 less 1500 leaves 3500.00 on the server.
        assertEquals("3500.00", server.balance(ME));
    }

    @Test
    public void transferAmountChecks() throws Exception {
        Dashboard d = remitter();
        addBeneficiary(d, "Ravi", "123456789012").cancel();
        Dialog amount = send(d);
        // Empty, 5001 just over the 5000 cap and 1 just under the 2 minimum; each toast is read
        // straight after the click, so these checks run before any server call.
        String[][] steps = {{"", "Please enter amount."}, {"5001", "Amount cannot grater then 5000."}, {"1", "Minimum transfer amount is 2 rs."}};
        for (String[] step : steps) {
            ((TextView) amount.findViewById(R.id.Amount)).setText(step[0]);
            assertTrue(amount.findViewById(R.id.Submit).performClick());
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // After three refusals the dialog is still open and the server balance is the untouched
        // 5000.00.
        assertTrue(amount.isShowing());
        assertEquals("5000.00", server.balance(ME));
    }

    @Test
    public void beneficiaryIsDeletedWithOtp() throws Exception {
        Dashboard d = remitter();
        addBeneficiary(d, "Ravi", "123456789012").cancel();
        Fragment before = screen(d);
        // Delete does not remove the row at once; it first has an OTP sent.
        assertTrue(row(d, 0).findViewById(R.id.Delete).performClick());
        waitForToast("OTP sent to " + ME + " to confirm deleting Ravi Kumar.");
        Dialog otp = ShadowDialog.getLatestDialog();
        ((TextView) otp.findViewById(R.id.Otp)).setText(server.lastOtp());
        assertTrue(otp.findViewById(R.id.Submit).performClick());
        waitForToast("Beneficiary Ravi Kumar deleted.");
        waitFor(() -> screen(d) != before && view(d, R.id.addNew).isShown());
        // With the last beneficiary gone the list is left with no adapter at all, and the add icon
        // is shown.
        assertNull(((ListView) view(d, R.id.HistoryListView)).getAdapter());
    }

    /** Logs in and registers and verifies the remitter through the list (23), which then offers "add". */
    private Dashboard remitter() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.MoneyTransfer);
        waitFor(() -> view(d, R.id.regReme).isShown());
        click(d, R.id.regReme);
        waitFor(() -> view(d, R.id.remetervalidation).isShown());
        click(d, R.id.remetervalidation);
        type(d, R.id.Otp, server.lastOtp());
        click(d, R.id.Submit);
        // Both conditions are awaited, because the screen swaps back to MoneyTransfer before its
        // list has loaded.
        waitFor(() -> screen(d) instanceof MoneyTransfer && view(d, R.id.addNew).isShown());
        return d;
    }

    /** Adds Ravi Kumar, with the number picked from contacts, from the list's add icon (24); the list it returns to opens the OTP dialog. */
    private Dialog addBeneficiary(Dashboard d, String name, String account) {
        click(d, R.id.addNew);
        // The mobile is picked from contacts; the rows later show it as 9876501234.
        pickContact(d);
        type(d, R.id.fName, name);
        type(d, R.id.lName, "Kumar");
        type(d, R.id.AccountNumer, account);
        type(d, R.id.IfscCode, "HDFC0001234");
        click(d, R.id.Submit);
        waitForToast("Beneficiary " + name + " Kumar added. OTP sent to " + ME + " to verify it.");
        // The list must reload before its OTP dialog is the latest one shown.
        row(d, 0);
        Dialog otp = ShadowDialog.getLatestDialog();
        assertTrue(otp.isShowing());
        // The dialog is the verification one, whose Resend button is visible.
        assertTrue(otp.findViewById(R.id.Resend).isShown());
        return otp;
    }

    /** Waits for the list (23) to load and lays out one of its rows. */
    private View row(Dashboard d, int position) {
        // The adapter is set only once the list's fetch is handled, so its presence is what marks
        // the list as loaded.
        waitFor(() -> screen(d) instanceof MoneyTransfer && ((ListView) d.findViewById(R.id.HistoryListView)).getAdapter() != null);
        ListView list = view(d, R.id.HistoryListView);
        // A null convertView makes the adapter inflate and bind a new row for the position.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Taps Send on the first beneficiary and returns the amount dialog it opens, failing if no
     * dialog is showing.
     */
    private Dialog send(Dashboard d) {
        assertTrue(row(d, 0).findViewById(R.id.Send).performClick());
        Dialog amount = ShadowDialog.getLatestDialog();
        assertTrue(amount.isShowing());
        return amount;
    }
}
