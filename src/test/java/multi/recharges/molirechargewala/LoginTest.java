/*
 * Drives the login screen with Robolectric through helpers inherited from AppTest. Seeded retailer
 * credentials open the dashboard on the Retailer home with its balance. A wrong password gets a
 * toast and starts no activity, and an empty form asks for the username.
 */
package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.externalactivity.Login;
import multi.recharges.molirechargewala.fregment.retailer.Retailer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void retailerLandsOnRetailerHomeWithBalance() throws Exception {
        Dashboard dashboard = login("9800000002", "retail@123");
        assertTrue(screen(dashboard) instanceof Retailer);
        assertEquals("₹ 5000.00", text(dashboard, R.id.Amount));
    }

    @Test
    public void wrongPasswordIsRefusedOnLogin() throws Exception {
        Activity login = launch();
        type(login, R.id.Username, "9800000002");
        type(login, R.id.Password, "wrong");
        click(login, R.id.Button);
        // The refusal shows only after the reply is handled, so the toast is polled for instead of
        // read at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        // No queued next activity means the refused login stays on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void launcherShowsLoginAndAsksForUsername() throws Exception {
        Activity login = launch();
        assertEquals(Login.class, login.getClass());
        // The toast is read without waiting, so the empty-username check must toast during the
        // click itself.
        click(login, R.id.Button);
        assertEquals("Please Enter Username.", ShadowToast.getTextOfLatestToast());
    }
}
