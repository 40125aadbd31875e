package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.fregment.common.SendComplainList;
import multi.recharges.molirechargewala.fregment.retailer.Retailer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Both homes: complaints sent (19), balance requests sent (20) and the account report (21), as the retailer. */
public class RequestsTest extends AppTest {

    @Test
    public void complaintRaisedForOwnRechargeIsInSentList() throws Exception {
        Dashboard d = login("9800000002", "retail@123");
        recharge(d);
        String id = server.lastRechargeId();
        drawer(d, R.id.Complain);
        assertTrue(shown(d) instanceof SendComplainList);
        tap(d, R.id.AddNew);
        ((TextView) in(d, R.id.rechargeId)).setText(id);
        ((TextView) in(d, R.id.complain)).setText("Recharge not received");
        tap(d, R.id.Submit);
        waitFor(() -> shown(d) instanceof Retailer);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" sent to Sharma Telecom."));
        assertEquals("Pending", server.complaintStatus(id));
        tap(d, R.id.Complain); // the retailer's Complain tile
        View row = row(d, R.id.BalanceRequestList, 0);
        assertEquals(id, rowText(row, R.id.RechargeId));
        assertEquals("Recharge not received", rowText(row, R.id.Complain));
        assertEquals("Pending", rowText(row, R.id.Status));
    }

    @Test
    public void balanceRequestToParentIsInOwnList() throws Exception {
        Dashboard d = login("9800000002", "retail@123");
        drawer(d, R.id.SendPaymentRequest);
        tap(d, R.id.AddNew);
        ((TextView) in(d, R.id.amount)).setText("1500");
        ((Spinner) in(d, R.id.bank)).setSelection(1);
        ((TextView) in(d, R.id.paymentmode)).setText("NEFT");
        ((TextView) in(d, R.id.paymentId)).setText("UTR12345");
        tap(d, R.id.Submit);
        waitFor(() -> shown(d) instanceof Retailer);
        assertEquals("Balance request of Rs 1500.00 sent to Sharma Telecom.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pending", server.requestStatus("9800000002"));
        drawer(d, R.id.SendPaymentRequest);
        View row = row(d, R.id.BalanceRequestList, 0);
        assertEquals("₹ 1500.00", rowText(row, R.id.Amount));
        assertEquals("HDFC Bank", rowText(row, R.id.BankName));
        assertEquals("Pending", rowText(row, R.id.Status));
    }

    @Test
    public void accountReportListsTheRechargeDebit() throws Exception {
        Dashboard d = login("9800000002", "retail@123");
        recharge(d);
        drawer(d, R.id.AccountReport);
        View row = row(d, R.id.BalanceRequestList, 0);
        assertEquals("₹ 100.00", rowText(row, R.id.Amount));
        assertEquals("Debit", rowText(row, R.id.trType));
        assertEquals("Recharge", rowText(row, R.id.PayTo));
        assertEquals("Airtel 9876543210", rowText(row, R.id.TrTo));
        assertEquals("₹ 4900.00", text(d, R.id.Amount));
    }

    /** A Rs 100 Airtel recharge through the retailer home's Mobile tile. */
    private void recharge(Dashboard d) {
        tap(d, R.id.Mobile);
        ((Spinner) in(d, R.id.SPoperatorName)).setSelection(1);
        ((TextView) in(d, R.id.mobileNo)).setText("9876543210");
        ((TextView) in(d, R.id.Amount)).setText("100");
        tap(d, R.id.Submit);
        waitFor(() -> shown(d) instanceof Retailer);
    }

    private static Fragment shown(Dashboard d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.framecontainer);
    }

    /** A view of the screen shown in the frame (tiles and form fields share ids with the drawer and header). */
    private static <T extends View> T in(Dashboard d, int id) {
        return shown(d).getView().findViewById(id);
    }

    private static void tap(Dashboard d, int id) {
        assertTrue(in(d, id).performClick());
        idle();
    }

    private static void drawer(Dashboard d, int id) {
        assertTrue(view(d, R.id.slidLayout).findViewById(id).performClick());
        idle();
    }

    /** Waits for the list's rows and lays out the given one. */
    private static View row(Dashboard d, int listId, int i) {
        ListView list = in(d, listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
