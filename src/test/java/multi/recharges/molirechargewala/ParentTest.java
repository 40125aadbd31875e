/*
 * Checks the parent's screens as the MasterDealer against the test server, reading balances and
 * statuses back from the server after each action. Some tests first act as the child retailer,
 * through requestFromChild(), recharge() and a complaint form. They then log in as the parent, so
 * the server already holds what the parent's list fetches. type(), popupTap() and pressTopRow()
 * work on the dashboard's views, the latest dialog and a list's touch handling. The last two call
 * idle() so queued work runs before the next step.
 */
package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.fregment.parent.Parent;
import multi.recharges.molirechargewala.fregment.parent.ReciveComplainList;
import multi.recharges.molirechargewala.fregment.parent.SendBalance;
import multi.recharges.molirechargewala.fregment.retailer.Retailer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The parent home (1) as MasterDealer 9800000001, with its child retailer 9800000002. */
public class ParentTest extends AppTest {

    @Test
    public void addedChildIsKnownToTheServer() throws Exception {
        Dashboard d = login("9800000001", "master@123");
        tap(d, R.id.Registration);
        type(d, R.id.name, "Khan Mobiles");
        // The picked contact gives the new child the mobile 9876501234 that the toast and balance
        // check use.
        pickContact(d);
        type(d, R.id.address, "7 Fort Road, Jaipur");
        type(d, R.id.pincode, "302003");
        tap(d, R.id.Submit);
        waitFor(() -> screen(d) instanceof Parent);
        assertEquals("User Khan Mobiles added. Login details have been sent to 9876501234.", ShadowToast.getTextOfLatestToast());
        // A newly added child exists on the server with a zero balance.
        assertEquals("0.00", server.balance("9876501234"));
    }

    @Test
    public void sentBalanceMovesFromParentToChild() throws Exception {
        Dashboard d = login("9800000001", "master@123");
        tap(d, R.id.balance);
        type(d, R.id.mobilePayment, "9800000002");
        type(d, R.id.amountPayment, "250");
        tap(d, R.id.Submit);
        waitFor(() -> screen(d) instanceof Parent);
        // 250 moves from parent to child: the child's 5000.00 becomes 5250.00 and the parent's
        // 50000.00 becomes 49750.00.
        assertEquals("5250.00", server.balance("9800000002"));
        assertEquals("49750.00", server.balance("9800000001"));
    }

    @Test
    public void sendBalanceChecksItsFormAndShowsTheServerRefusal() throws Exception {
        Dashboard d = login("9800000001", "master@123");
        tap(d, R.id.balance);
        pickContact(d);
        // Picking a contact fills the mobile field before it is overwritten below.
        assertEquals("9876501234", ((TextView) in(d, R.id.mobilePayment)).getText().toString());
        // Nine digits are refused on the spot as if no mobile were entered.
        type(d, R.id.mobilePayment, "980000000");
        tap(d, R.id.Submit);
        assertEquals("Please enter user mobile number.", ShadowToast.getTextOfLatestToast());
        type(d, R.id.mobilePayment, "9000000001"); // the admin, not a child
        tap(d, R.id.Submit);
        // With a valid-looking mobile the next local check is the empty amount.
        assertEquals("Please enter amount.", ShadowToast.getTextOfLatestToast());
        type(d, R.id.amountPayment, "100");
        tap(d, R.id.Submit);
        // The refusal comes from the server, so it is waited for; the screen stays on SendBalance
        // and the parent keeps its 50000.00.
        waitForToast("No child user with mobile 9000000001.");
        assertTrue(screen(d) instanceof SendBalance);
        assertEquals("50000.00", server.balance("9800000001"));
    }

    @Test
    public void childListPagesAndSearchesByMobile() throws Exception {
        Dashboard d = login("9800000001", "master@123");
        tap(d, R.id.UserList);
        ListView list = in(d, R.id.ChildListVIew);
        assertEquals("9800000002", rowText(row(d, R.id.ChildListVIew, 0), R.id.Mobile));
        assertEquals("9800000003", rowText(row(d, R.id.ChildListVIew, 1), R.id.Mobile));
        // Scrolled to the end and idle: the next page is asked for; there is none, so the rows stay.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 0, two visible and two in total marks the last row as on screen, which
        // with the idle state below triggers a page request.
        scroll.onScroll(list, 0, 2, 2);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The loading dialog shown for the page request closes once the empty reply is handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, list.getAdapter().getCount());
        type(d, R.id.Mobile, "9800000003");
        tap(d, R.id.Search);
        // A search replaces the rows with the matching child, leaving one.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Verma General Store", rowText(row(d, R.id.ChildListVIew, 0), R.id.AgentName));
        scroll.onScroll(list, 0, 1, 1); // the one found row is the list's end: no page is added to it
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The dialog is read at once, so no page request may have opened it.
        assertFalse("a page was asked for after the search", ShadowDialog.getLatestDialog().isShowing());
        type(d, R.id.Mobile, "9800000009");
        tap(d, R.id.Search);
        waitForToast("No child user with mobile 9800000009.");
        // Pending work runs so the list settles after the empty result before it is touched.
        idle();
        pressTopRow(list); // where the found row was shown
    }

    @Test
    public void receivedRequestIsSentFromItsRow() throws Exception {
        // The child's request is made first so the parent's list has a pending row to act on.
        requestFromChild("300");
        Dashboard d = login("9800000001", "master@123");
        tap(d, R.id.BalanceRequestList);
        View row = row(d, R.id.BalanceRequestList, 0);
        assertEquals("Gupta Mobile Shop", rowText(row, R.id.UserName));
        assertTrue(row.findViewById(R.id.listRow).performClick());
        // Send Payment opens SendBalance already filled from the request.
        popupTap(R.id.SendPayment);
        assertTrue(screen(d) instanceof SendBalance);
        assertEquals("9800000002", ((TextView) in(d, R.id.mobilePayment)).getText().toString());
        assertEquals("300.00", ((TextView) in(d, R.id.amountPayment)).getText().toString());
        tap(d, R.id.Submit);
        waitFor(() -> screen(d) instanceof Parent);
        // Sending from the request marks it Success and credits 300: 5000.00 becomes 5300.00.
        assertEquals("Success", server.requestStatus("9800000002"));
        assertEquals("5300.00", server.balance("9800000002"));
    }

    @Test
    public void receivedRequestIsCancelledOnlyWithARemark() throws Exception {
        requestFromChild("300");
        Dashboard d = login("9800000001", "master@123");
        // The PaymentRequest tile leads to the same received-request list, with the same list id.
        tap(d, R.id.PaymentRequest);
        assertTrue(row(d, R.id.BalanceRequestList, 0).findViewById(R.id.listRow).performClick());
        popupTap(R.id.CancelPayment);
        // Submitting with an empty remark is refused, and the dialog stays for the next tap.
        popupTap(R.id.Submit);
        assertEquals("Please enter remark.", ShadowToast.getTextOfLatestToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Remark)).setText("Payment not received");
        popupTap(R.id.Submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith(" cancelled."));
        assertEquals("Cancel", server.requestStatus("9800000002"));
        // A cancelled request moves no money, so the child keeps 5000.00.
        assertEquals("5000.00", server.balance("9800000002"));
    }

    @Test
    public void receivedComplaintIsMarkedSolvedWithARemark() throws Exception {
        Dashboard r = login("9800000002", "retail@123");
        String id = null; // the first complaint's recharge: the one solved below
        // Two complaints are raised so the retailer's list has a solved row and a pending one.
        for (String number : new String[] {"9876543210", "9123456789"}) {
            recharge(r, number, "100");
            if (id == null) id = server.lastRechargeId();
            tap(r, R.id.Complain);
            tap(r, R.id.AddNew);
            type(r, R.id.rechargeId, server.lastRechargeId());
            type(r, R.id.complain, "Recharge not received");
            tap(r, R.id.Submit);
            waitFor(() -> screen(r) instanceof Retailer);
        }
        Dashboard d = login("9800000001", "master@123");
        tap(d, R.id.Complain);
        // Row 0 is the first complaint, the one whose status is checked as Solved below.
        View row = row(d, R.id.BalanceRequestList, 0);
        assertEquals("Gupta Mobile Shop (9800000002)", rowText(row, R.id.SendBy));
        assertTrue(row.findViewById(R.id.listRow).performClick());
        popupTap(R.id.SolveComplain);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Remark)).setText("Refunded");
        popupTap(R.id.Submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith(" marked Solved."));
        // The parent is returned to the received-complaint list after solving.
        assertEquals("Solved", server.complaintStatus(id));
        assertTrue(screen(d) instanceof ReciveComplainList);
        // In the retailer's sent list, the solved row has a solve date; reused for the pending one, it has none.
        Dashboard again = login("9800000002", "retail@123");
        tap(again, R.id.Complain);
        View solved = row(again, R.id.BalanceRequestList, 0);
        assertEquals(id, rowText(solved, R.id.RechargeId));
        assertEquals("Solved", rowText(solved, R.id.Status));
        assertTrue(rowText(solved, R.id.SolveDate).length() > 0);
        ListView sent = in(again, R.id.BalanceRequestList);
        // The solved row is passed as convertView for position 1, so binding must clear its solve
        // date for the pending complaint.
        View reused = sent.getAdapter().getView(1, solved, sent);
        assertEquals("Pending", rowText(reused, R.id.Status));
        assertEquals("", rowText(reused, R.id.SolveDate));
    }

    @Test
    public void operatorCommissionCountsTheChildsRecharge() throws Exception {
        recharge(login("9800000002", "retail@123"), "9876543210", "100");
        Dashboard d = login("9800000001", "master@123");
        tap(d, R.id.OperatorCommission);
        View row = row(d, R.id.CommissionListView, 0);
        assertEquals("Airtel", rowText(row, R.id.OperatorName));
        // The parent is credited ₹ 3.00 for the child's single ₹ 100 Airtel recharge.
        assertEquals("₹ 3.00", rowText(row, R.id.Amount));
    }

    @Test
    public void childRechargeReportSearchesByMobile() throws Exception {
        recharge(login("9800000002", "retail@123"), "9876543210", "100");
        String id = server.lastRechargeId();
        Dashboard d = login("9800000001", "master@123");
        tap(d, R.id.ChildRechargeReport);
        type(d, R.id.Mobile, "9800000002");
        tap(d, R.id.Search);
        View row = row(d, R.id.ChildRechargeVIew, 0);
        assertEquals(id, rowText(row, R.id.RechargeId));
        assertEquals("₹ 100.00", rowText(row, R.id.Amount));
        type(d, R.id.Mobile, "9800000003"); // a child with no recharges
        tap(d, R.id.Search);
        // The empty result is reported with the child's name, Verma General Store.
        waitForToast("No recharges by Verma General Store yet.");
        idle();
        pressTopRow(in(d, R.id.ChildRechargeVIew));
    }

    /** The child retailer asks its parent for balance through the app. */
    private void requestFromChild(String amount) throws Exception {
        Dashboard r = login("9800000002", "retail@123");
        drawer(r, R.id.SendPaymentRequest);
        tap(r, R.id.AddNew);
        type(r, R.id.amount, amount);
        ((Spinner) in(r, R.id.bank)).setSelection(1);
        type(r, R.id.paymentmode, "NEFT");
        type(r, R.id.paymentId, "UTR12345");
        tap(r, R.id.Submit);
        // The form returns to the Retailer home once the server accepts the request.
        waitFor(() -> screen(r) instanceof Retailer);
    }

    /**
     * Sets the text of the view that in() finds on the dashboard.
     */
    private static void type(Dashboard d, int id, String text) {
        ((TextView) in(d, id)).setText(text);
    }

    /**
     * Fails unless the latest dialog is showing and the click reached a listener, then runs
     * pending work so the click's effects are in place.
     */
    private static void popupTap(int id) {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(popup.findViewById(id).performClick());
        idle();
    }

    /** Taps the list's top, where the last search's row was; the list must show no rows (nor throw on a stale count). */
    private static void pressTopRow(ListView list) {
        // A press at (10, 10) near the list's top, with the release 300 ms later at the same
        // point, is a plain tap on the top row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        // The empty result must leave no row views in the list.
        assertEquals("rows still shown", 0, list.getChildCount());
    }
}
