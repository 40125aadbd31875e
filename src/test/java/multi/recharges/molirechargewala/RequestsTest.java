/*
 * Checks, as the seeded retailer, that a complaint, a balance request and a recharge debit each
 * reach the server and then appear once in the matching list. Each test acts, waits to return to
 * the Retailer home, then reopens the list and reads its first row. Two of them rebuild the view
 * to confirm a fresh fetch does not duplicate rows.
 */
package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        recharge(d, "9876543210", "100");
        // The complaint must name a recharge the retailer really made, so the server's last
        // recharge id is used.
        String id = server.lastRechargeId();
        // Reached from the drawer, Complain opens the sent-complaint list with its add button.
        drawer(d, R.id.Complain);
        assertTrue(screen(d) instanceof SendComplainList);
        tap(d, R.id.AddNew);
        ((TextView) in(d, R.id.rechargeId)).setText(id);
        ((TextView) in(d, R.id.complain)).setText("Recharge not received");
        tap(d, R.id.Submit);
        waitFor(() -> screen(d) instanceof Retailer);
        // The complaint goes to the retailer's parent, Sharma Telecom.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" sent to Sharma Telecom."));
        // A new complaint is stored as Pending.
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
        waitFor(() -> screen(d) instanceof Retailer);
        // The amount comes back in the confirmation with two decimals, addressed to the parent.
        assertEquals("Balance request of Rs 1500.00 sent to Sharma Telecom.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pending", server.requestStatus("9800000002"));
        drawer(d, R.id.SendPaymentRequest);
        View row = row(d, R.id.BalanceRequestList, 0);
        // The list shows the same amount with the rupee sign.
        assertEquals("₹ 1500.00", rowText(row, R.id.Amount));
        assertEquals("HDFC Bank", rowText(row, R.id.BankName));
        assertEquals("Pending", rowText(row, R.id.Status));
        remakeView(d); // fetches again: the request is listed once
        row(d, R.id.BalanceRequestList, 0);
        assertEquals(1, ((ListView) in(d, R.id.BalanceRequestList)).getAdapter().getCount());
    }

    @Test
    public void accountReportListsTheRechargeDebit() throws Exception {
        Dashboard d = login("9800000002", "retail@123");
        recharge(d, "9876543210", "100");
        drawer(d, R.id.AccountReport);
        View row = row(d, R.id.BalanceRequestList, 0);
        assertEquals("₹ 100.00", rowText(row, R.id.Amount));
        // A recharge shows in the report as a debit whose payee is Recharge and whose target joins
        // operator and number.
        assertEquals("Debit", rowText(row, R.id.trType));
        assertEquals("Recharge", rowText(row, R.id.PayTo));
        assertEquals("Airtel 9876543210", rowText(row, R.id.TrTo));
        // The dashboard balance is the seeded 5000.00 less the 100 recharge.
        assertEquals("₹ 4900.00", text(d, R.id.Amount));
        remakeView(d); // fetches again: the debit is listed once
        row(d, R.id.BalanceRequestList, 0);
        assertEquals(1, ((ListView) in(d, R.id.BalanceRequestList)).getAdapter().getCount());
    }
}
