package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.recharges.moglirechargewala.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import multi.recharges.molirechargewala.dashboard.Dashboard;
import multi.recharges.molirechargewala.fregment.retailer.Retailer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/**
 * Runs the app as a user does: from the manifest's launcher, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The activity the manifest names as launcher, found through the package manager. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        main.setClassName(app.getPackageName(), name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Logs in through the launcher's Login screen and opens the Dashboard it starts. */
    protected Dashboard login(String username, String password) throws ClassNotFoundException {
        Activity login = launch();
        type(login, R.id.Username, username);
        type(login, R.id.Password, password);
        click(login, R.id.Button);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Dashboard dashboard = next(login, Dashboard.class);
        idle();
        return dashboard;
    }

    /** Lets the main looper run, waiting up to ten seconds for a reply from the server. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with the given text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        return view;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(view(activity, id).performClick());
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The screen shown in the Dashboard's frame. */
    protected static Fragment screen(Dashboard d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.framecontainer);
    }

    /** A view of the shown screen (tiles and form fields share ids with the drawer and header). */
    protected static <T extends View> T in(Dashboard d, int id) {
        return screen(d).getView().findViewById(id);
    }

    /** Clicks a view of the shown screen. */
    protected static void tap(Dashboard d, int id) {
        assertTrue(in(d, id).performClick());
        idle();
    }

    /** Clicks a row of the drawer (some row ids recur on the home screens). */
    protected static void drawer(Dashboard d, int id) {
        assertTrue(view(d, R.id.slidLayout).findViewById(id).performClick());
        idle();
    }

    /** Waits for the shown list's rows and lays out the given one. */
    protected static View row(Dashboard d, int listId, int i) {
        ListView list = in(d, listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        return list.getAdapter().getView(i, null, list);
    }

    /** The text of a view in a list row. */
    protected static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An Airtel recharge through the retailer home's Mobile tile; waits until the home is back. */
    protected static void recharge(Dashboard d, String number, String amount) {
        tap(d, R.id.Mobile);
        ((Spinner) in(d, R.id.SPoperatorName)).setSelection(1);
        ((TextView) in(d, R.id.mobileNo)).setText(number);
        ((TextView) in(d, R.id.Amount)).setText(amount);
        tap(d, R.id.Submit);
        waitFor(() -> screen(d) instanceof Retailer);
    }
}
