/*
 * Drives the retailer home of the Dashboard through AppTest's helpers, and each test logs in again
 * and expects a starting balance of 5000.00. Paying tests tap a tile, fill the form and submit.
 * They then check both the balance shown in the header and the balance the server reports, so a
 * mismatch on either side fails. Report tests make recharges first and read the rows through the
 * ListView's adapter, newest first. Form-check tests walk a table of bad inputs, assert each
 * toast, and end by showing that the balance was never touched.
 */
package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.fregment.common.CommissionRate;
import multi.recharges.molirechargewala.fregment.retailer.Adhar;
import multi.recharges.molirechargewala.fregment.retailer.Ecoupon;
import multi.recharges.molirechargewala.fregment.retailer.Hotel;
import multi.recharges.molirechargewala.fregment.retailer.Insurence;
import multi.recharges.molirechargewala.fregment.retailer.MobileRecharge;
import multi.recharges.molirechargewala.fregment.retailer.Pancard;
import multi.recharges.molirechargewala.fregment.retailer.Pending;
import multi.recharges.molirechargewala.fregment.retailer.Retailer;
import multi.recharges.molirechargewala.fregment.retailer.Travel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The retailer home's recharges, reports, bills and layout-only screens, as seeded retailer 9800000002. */
public class RetailerTest extends AppTest {
    /**
     * Passed to login and to server read-outs such as balance, so the screen and the server refer
     * to the same account.
     */
    private static final String ME = "9800000002";

    @Test
    public void mobileRechargeTakesAmountFromBalance() throws Exception {
        Dashboard d = login(ME, "retail@123");
        recharge(d, "9876543210", "100");
        // startsWith checks only the opening of the reply's message, so any text after it may
        // vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 100.00 to 9876543210 (Airtel) successful"));
        // 5000.00 − 100.00 = 4900.00 in the header, and the next line proves the server debited
        // the same amount.
        assertEquals("₹ 4900.00", text(d, R.id.Amount));
        assertEquals("4900.00", server.balance(ME));
    }

    @Test
    public void dataCardRechargeTakesAmountFromBalance() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.DataCard);
        type(d, R.id.operatorName, "Jio Data");
        type(d, R.id.number, "9123456780");
        type(d, R.id.amount, "250");
        submitAndWaitHome(d);
        // 5000.00 − 250.00 = 4750.00.
        assertEquals("₹ 4750.00", text(d, R.id.Amount));
        assertEquals("4750.00", server.balance(ME));
    }

    @Test
    public void dthRechargeTakesAmountFromBalance() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.Dth);
        ((Spinner) view(d, R.id.SPoperatorName)).setSelection(2); // Dish TV
        type(d, R.id.dthNumber, "301234567890");
        type(d, R.id.amount, "300");
        submitAndWaitHome(d);
        // contains is used because the toast opens with the amount and number; this checks that
        // the operator at spinner position 2 reached the server by name.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(Dish TV) successful"));
        // 5000.00 − 300.00 = 4700.00.
        assertEquals("₹ 4700.00", text(d, R.id.Amount));
        assertEquals("4700.00", server.balance(ME));
    }

    @Test
    public void postpaidBillTakesAmountFromBalance() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.PostPaid);
        ((Spinner) view(d, R.id.SPoperatorName)).setSelection(3); // BSNL Postpaid
        type(d, R.id.number, "9414000000");
        // An amount with paise checks that two decimals survive the round trip: 5000.00 − 499.50 =
        // 4500.50.
        type(d, R.id.amount, "499.50");
        submitAndWaitHome(d);
        assertEquals("₹ 4500.50", text(d, R.id.Amount));
        assertEquals("4500.50", server.balance(ME));
    }

    @Test
    public void rechargeHistoryListsTheRechargesMade() throws Exception {
        Dashboard d = login(ME, "retail@123");
        recharge(d, "9876543210", "100");
        recharge(d, "9123456789", "20");
        click(d, R.id.RechargeHistory);
        ListView list = view(d, R.id.HistoryListView);
        // The adapter is set only once the history reply has been handled, so reading it earlier
        // would find null.
        waitFor(() -> list.getAdapter() != null);
        // Exactly the two recharges this test made, because each test starts from the same balance
        // and history.
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 holds the 20.00 recharge made last, so the list is newest first; getView with
        // a null convertView builds a fresh row.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("9123456789", rowText(newest, R.id.Mobile));
        assertEquals("₹ 20.00", rowText(newest, R.id.Amount));
        assertEquals("Airtel", rowText(newest, R.id.OperatorName));
        assertEquals("Success", rowText(newest, R.id.Status));
    }

    @Test
    public void searchRechargeFindsRechargesToANumber() throws Exception {
        Dashboard d = login(ME, "retail@123");
        recharge(d, "9876543210", "100");
        recharge(d, "9123456789", "20");
        recharge(d, "9876543210", "30");
        ListView list = search(d, "9876543210");
        waitFor(() -> list.getAdapter() != null);
        // Two of the three recharges went to this number; the 20.00 one to another number is left
        // out.
        assertEquals(2, list.getAdapter().getCount());
        // Newest first again: the 30.00 recharge comes before the 100.00 one.
        assertEquals("₹ 30.00", rowText(list.getAdapter().getView(0, null, list), R.id.Amount));
        assertEquals("₹ 100.00", rowText(list.getAdapter().getView(1, null, list), R.id.Amount));
    }

    /** A search that finds nothing after one that found rows empties the list, and a tap on it does not crash. */
    @Test
    public void searchFindingNothingClearsEarlierRows() throws Exception {
        Dashboard d = login(ME, "retail@123");
        recharge(d, "9876543210", "100");
        ListView list = search(d, "9876543210");
        // Waiting for one laid-out child, not just the adapter, makes the later count of 0 prove
        // that the rows were really cleared.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        type(d, R.id.Mobile, "9000000000");
        click(d, R.id.Search);
        waitForToast("No recharge found for 9000000000.");
        // Lets the main looper handle the empty reply fully before the children are counted.
        idle();
        assertEquals(0, list.getChildCount());
        int[] at = new int[2]; // a tap where the row was lays the list out without measuring it
        list.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap; the test passes if
        // dispatching it throws nothing.
        d.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        d.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
    }

    @Test
    public void eachBillIsCheckedThenPaid() throws Exception {
        Dashboard d = login(ME, "retail@123");
        Object[][] bills = { // tile, operator position, consumer, due, balance after paying
                {R.id.landline, 2, "01412345678", "845.00", "4155.00"},
                {R.id.broadband, 1, "5500112233", "1179.00", "2976.00"},
                {R.id.electricity, 1, "2100300400", "1320.50", "1655.50"},
                {R.id.gas, 1, "7000123456", "640.00", "1015.50"},
                {R.id.water, 1, "3300112244", "380.00", "635.50"}};
        // All rows draw on one balance, so each expected balance is the previous one less this
        // due: 5000.00 − 845.00 = 4155.00, − 1179.00 = 2976.00, − 1320.50 = 1655.50, − 640.00 =
        // 1015.50, − 380.00 = 635.50. Reordering or adding rows means redoing these sums.
        for (Object[] bill : bills) {
            click(d, (Integer) bill[0]);
            ((Spinner) view(d, R.id.SPoperatorName)).setSelection((Integer) bill[1]);
            type(d, R.id.mobileNo, (String) bill[2]);
            click(d, R.id.Checkelectricity);
            // The due amount arrives with the check reply, so wait until the field shows the
            // expected value.
            waitFor(() -> bill[3].equals(text(d, R.id.Amountnew)));
            assertEquals(View.VISIBLE, view(d, R.id.Submitelectricity).getVisibility());
            type(d, R.id.mobileNo, "9414000000"); // another consumer: the bill shown is not theirs
            click(d, R.id.Submitelectricity);
            // The app refuses to pay a bill checked for another consumer and hides Submit until
            // the next check.
            assertEquals("Please check the bill again.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, view(d, R.id.Submitelectricity).getVisibility());
            // Restores the checked consumer and checks again, so Submit reappears for the real
            // payment.
            type(d, R.id.mobileNo, (String) bill[2]);
            click(d, R.id.Checkelectricity);
            waitFor(() -> view(d, R.id.Submitelectricity).isShown());
            click(d, R.id.Submitelectricity);
            // Returning to the Retailer home is the sign that the payment completed.
            waitFor(() -> screen(d) instanceof Retailer);
            // Each bill is paid in full, so the server's due drops to zero.
            assertEquals("0.00", server.billDue((String) bill[2]));
            assertEquals(bill[4], server.balance(ME));
            assertEquals("₹ " + bill[4], text(d, R.id.Amount));
        }
    }

    /** A recharge or bill payment reply lacking the new balance shows the error and closes the loader. */
    @Test
    public void payReplyLackingTheBalanceClosesTheLoader() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.Mobile);
        ((Spinner) view(d, R.id.SPoperatorName)).setSelection(1);
        type(d, R.id.mobileNo, "9876543210");
        amountField(d).setText("100");
        // The mobile recharge comes first. replyLacks gets the reply key to leave out and the view
        // to tap; the loop below repeats this for four bill screens.
        replyLacks("amount", in(d, R.id.Submit));
        Object[][] bills = {{R.id.landline, 2, "01412345678"}, {R.id.electricity, 1, "2100300400"},
                {R.id.gas, 1, "7000123456"}, {R.id.water, 1, "3300112244"}};
        for (Object[] bill : bills) {
            d.onBackPressed(); // home, from the screen the error left open
            idle();
            click(d, (Integer) bill[0]);
            ((Spinner) view(d, R.id.SPoperatorName)).setSelection((Integer) bill[1]);
            type(d, R.id.mobileNo, (String) bill[2]);
            click(d, R.id.Checkelectricity);
            // Paying needs a successful check first, so Submit must be showing before it is
            // tapped.
            waitFor(() -> view(d, R.id.Submitelectricity).isShown());
            replyLacks("amount", view(d, R.id.Submitelectricity));
        }
    }

    @Test
    public void commissionRateListsOperatorRates() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.OperatorCommission);
        assertTrue(screen(d) instanceof CommissionRate);
        ListView list = view(d, R.id.CommissionListView);
        waitFor(() -> list.getAdapter() != null);
        // One row per operator rate in the server's list, 23 in all.
        assertEquals(23, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Vodafone Idea", rowText(row, R.id.OperatorName));
        assertEquals("Mobile", rowText(row, R.id.Service));
        // The rate is shown with two decimals and a percent sign.
        assertEquals("3.50 %", rowText(row, R.id.Amount));
    }

    @Test
    public void layoutOnlyScreensOpenFromTheirTiles() throws Exception {
        Dashboard d = login(ME, "retail@123");
        Object[][] tiles = {{R.id.insurence, Insurence.class}, {R.id.pancard, Pancard.class}, {R.id.aeps, Adhar.class},
                {R.id.hotel, Hotel.class}, {R.id.travels, Travel.class}, {R.id.ecoupon, Ecoupon.class}, {R.id.pending, Pending.class}};
        for (Object[] tile : tiles) {
            click(d, (Integer) tile[0]);
            // Compares exact classes, so a screen that is a subclass of the expected one would
            // fail.
            assertEquals(tile[1], screen(d).getClass());
            assertTrue(screen(d).getView().isShown());
            // Back must return to the Retailer home each time, or the next tile would not be
            // found.
            d.onBackPressed();
            idle();
            assertTrue(screen(d) instanceof Retailer);
        }
    }

    /** Each contact icon opens one picker, once READ_CONTACTS is granted, and the pick fills the number. */
    @Test
    public void contactIconsFillTheNumber() throws Exception {
        Dashboard d = login(ME, "retail@123");
        // Pairs of tile id and number field id: DataCard and PostPaid fill number, Dth fills
        // dthNumber, and the rest fill mobileNo.
        int[][] screens = {{R.id.Mobile, R.id.mobileNo}, {R.id.DataCard, R.id.number}, {R.id.Dth, R.id.dthNumber},
                {R.id.PostPaid, R.id.number}, {R.id.landline, R.id.mobileNo}, {R.id.broadband, R.id.mobileNo},
                {R.id.electricity, R.id.mobileNo}, {R.id.gas, R.id.mobileNo}, {R.id.water, R.id.mobileNo}};
        for (int[] screen : screens) {
            click(d, screen[0]);
            pickContact(d);
            // The picked contact's number must land in that screen's own number field.
            assertEquals("9876501234", ((TextView) in(d, screen[1])).getText().toString());
            d.onBackPressed();
            idle();
        }
    }

    @Test
    public void mobileRechargeFormChecks() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.Mobile);
        Spinner operator = view(d, R.id.SPoperatorName);
        String[][] steps = { // operator position, number, amount, toast
                {"0", "9876543210", "100", "Please select operator name."},
                {"1", "98x", "100", "Please enter mobile number."},
                {"1", "98765", "100", "Please enter valid mobile number."},
                {"1", "9876543210", "", "Please enter amount."},
                {"1", "9876543210", "1", "Amount greater or equal to 2."}};
        for (String[] step : steps) {
            // Position 0 means no operator is chosen, so the first row hits the operator rule
            // before any other.
            operator.setSelection(Integer.parseInt(step[0]));
            type(d, R.id.mobileNo, step[1]);
            amountField(d).setText(step[2]);
            click(d, R.id.Submit);
            // Each row breaks exactly one rule, so the toast names that rule; rows are checked in
            // the order the form validates.
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // Every attempt was refused, so the app stays on the form and the balance is still
        // 5000.00.
        assertTrue(screen(d) instanceof MobileRecharge);
        assertEquals("5000.00", server.balance(ME));
    }

    @Test
    public void dthFormChecks() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.Dth);
        Spinner operator = view(d, R.id.SPoperatorName);
        // Same columns as in mobileRechargeFormChecks: operator position, number, amount, toast.
        String[][] steps = {
                {"0", "301234567890", "300", "Please select operator name."},
                {"1", "", "300", "Please enter DTH number."},
                {"1", "301234567890", "", "Please enter amount."},
                {"1", "301234567890", "9", "Amount greater than 10."}};
        for (String[] step : steps) {
            operator.setSelection(Integer.parseInt(step[0]));
            type(d, R.id.dthNumber, step[1]);
            type(d, R.id.amount, step[2]);
            click(d, R.id.Submit);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("5000.00", server.balance(ME));
    }

    @Test
    public void rechargeBeyondBalanceIsRefused() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.Mobile);
        ((Spinner) view(d, R.id.SPoperatorName)).setSelection(3);
        type(d, R.id.mobileNo, "9876543210");
        // 6000.00 exceeds the 5000.00 balance, so the server refuses the recharge.
        amountField(d).setText("6000");
        click(d, R.id.Submit);
        waitForToast("Insufficient balance. Available balance is Rs 5000.00.");
        // After a refusal the form stays open and neither balance changes.
        assertTrue(screen(d) instanceof MobileRecharge);
        assertEquals("5000.00", server.balance(ME));
        assertEquals("₹ 5000.00", text(d, R.id.Amount));
    }

    @Test
    public void billCheckForUnknownConsumerIsRefused() throws Exception {
        Dashboard d = login(ME, "retail@123");
        click(d, R.id.landline);
        ((Spinner) view(d, R.id.SPoperatorName)).setSelection(2);
        // No bill is seeded for this consumer.
        type(d, R.id.mobileNo, "01400000000");
        click(d, R.id.Checkelectricity);
        waitForToast("No bill found for consumer 01400000000 with BSNL Landline.");
        // After a failed check the due field stays empty and Submit stays hidden.
        assertEquals("", text(d, R.id.Amountnew));
        assertEquals(View.GONE, view(d, R.id.Submitelectricity).getVisibility());
    }

    private void submitAndWaitHome(Dashboard d) {
        click(d, R.id.Submit);
        // The app returns to the Retailer home only after the payment succeeds, so this waits for
        // it.
        waitFor(() -> screen(d) instanceof Retailer);
    }

    private ListView search(Dashboard d, String number) {
        click(d, R.id.SearchRecharge);
        type(d, R.id.Mobile, number);
        click(d, R.id.Search);
        // Returns the list at once, before the search reply arrives; callers wait for the adapter.
        return view(d, R.id.HistoryListView);
    }

    /** MobileRecharge's amount field shares its id with the balance in the header. */
    private static TextView amountField(Dashboard d) {
        return in(d, R.id.Amount);
    }
}
