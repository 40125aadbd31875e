package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/**
 * Runs the app as a user does: from the manifest's launcher, against the stand-in server.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        // Started before and stopped after every test, so no two tests share a running server.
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
        // Exactly one launcher activity is expected; with two, the choice would be ambiguous.
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        // The resolved intent has no component yet; setting it gives the activity the same intent
        // a launcher would send.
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
        // Wall-clock deadline: replies come from Volley's threads, not the looper. At 20 ms a
        // pass, that is about 500 checks before failing.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle first, so callbacks posted by network threads run before the condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            // The deadline is tested after the condition, so a condition met on the last pass
            // still passes.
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
        // Also runs tasks posted with delays of up to 200 ms, not only those due now.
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
        // performClick is false when the view has no click listener, so a view that ignores taps
        // fails here.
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
        // Searching only the fragment's view skips drawer or header views with the same id, which
        // the activity's findViewById could return first.
        return screen(d).getView().findViewById(id);
    }

    /** Taps a button whose successful reply lacks the given field: the error is shown and the loader is gone. */
    protected void replyLacks(String field, View button) {
        ShadowToast.reset();
        server.dropFromNextReply(field);
        assertTrue(button.performClick());
        // String.valueOf turns a missing toast into "null", so startsWith never throws while
        // waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
        // The latest dialog is taken to be this request's loader; it has to be dismissed on the
        // error path too.
        assertFalse("the loader stayed up", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Makes the shown screen's view again on the same instance, as a return from the back stack does. */
    protected static void remakeView(Dashboard d) {
        Fragment shown = screen(d);
        // Detach then attach destroys and rebuilds the view but keeps the fragment instance and
        // its fields. commitNow finishes each step before the next.
        d.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        d.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        idle();
    }

    /** Clicks a view of the shown screen. */
    protected static void tap(Dashboard d, int id) {
        assertTrue(in(d, id).performClick());
        idle();
    }

    /** Clicks a row of the drawer (some row ids recur on the home screens). */
    protected static void drawer(Dashboard d, int id) {
        // Only the drawer's subtree is searched; performClick calls the row's listener whether or
        // not the drawer is open.
        assertTrue(view(d, R.id.slidLayout).findViewById(id).performClick());
        idle();
    }

    /** Waits for the shown list's rows and lays out the given one. */
    protected static View row(Dashboard d, int listId, int i) {
        ListView list = in(d, listId);
        // count > i waits until row i exists; for example, i = 2 needs at least 3 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        // A null convertView makes the adapter build a fresh row, without scrolling the list.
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
        // The flow is finished once the Retailer home is back in the frame.
        waitFor(() -> screen(d) instanceof Retailer);
    }

    /** The phone's contacts: one contact, Asha, with the number 9876501234. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A phone-number query gets the number. Any other query, such as the picked contact's
            // Uri, gets the single contact row.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[] {"9876501234"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // _ID 7 matches the Uri that pickContact hands back from the picker.
            contact.addRow(new Object[] {"7", "Asha", "1"});
            return contact;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Taps the shown screen's contact icon without READ_CONTACTS: the permission is asked before
     * any picker opens; once granted, one picker opens, and the contact picked from it is read.
     */
    protected static void pickContact(Dashboard d) {
        // Registered under the contacts authority, so every ContactsContract query made here
        // reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ShadowActivity activity = shadowOf(d);
        // Denied first, so the screen has to ask for READ_CONTACTS rather than open the picker at
        // once.
        shadowOf(d.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        while (activity.getNextStartedActivityForResult() != null) continue; // starts made before
        tap(d, R.id.contactno);
        // Robolectric records the permission request as an activity started for result, which is
        // why it is read from here.
        Intent asked = activity.getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertNull("a picker opened before READ_CONTACTS was granted", activity.getNextStartedActivityForResult());
        assertEquals(Manifest.permission.READ_CONTACTS, activity.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Delivers the grant as the system's permission dialog would, with names and results in
        // arrays of matching order.
        activity.receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.READ_CONTACTS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_GRANTED}));
        ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
        assertNotNull("no picker opened once READ_CONTACTS was granted", picker);
        assertNull("a second picker opened", activity.getNextStartedActivityForResult());
        activity.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
    }
}
