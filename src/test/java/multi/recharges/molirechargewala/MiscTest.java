/*
 * Exercises three pieces directly, by building activities with Robolectric or calling the adapter
 * by hand: the Pop_up menu after a retailer login, the Privacypolicy page, and SliderAdapter
 * paging over two layouts. The menu test needs the logged-in session first. It builds a second
 * Pop_up because Home finishes the first.
 */
package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.dashboard.SliderAdapter;
import multi.recharges.molirechargewala.externalactivity.Login;
import multi.recharges.molirechargewala.externalactivity.Privacypolicy;
import multi.recharges.molirechargewala.fregment.retailer.Pop_up;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The parts nothing in the app starts (Pop_up), Privacypolicy and SliderAdapter. */
public class MiscTest extends AppTest {

    @Test
    public void popUpMenuGoesHomeAndLogsOut() throws Exception {
        // Logging in first gives the menu the seeded retailer's details, whose company name its
        // header shows.
        login("9800000002", "retail@123");
        Pop_up menu = Robolectric.buildActivity(Pop_up.class).setup().get();
        assertEquals("Gupta Mobile Shop", text(menu, R.id.companyName));
        click(menu, R.id.Home);
        assertTrue(menu.isFinishing());
        // A fresh menu is needed because Home finished the first one.
        Pop_up again = Robolectric.buildActivity(Pop_up.class).setup().get();
        click(again, R.id.LogOut);
        SharedPreferences prefs = again.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // Logout blanks USERID and Token to empty strings rather than removing them; a removed key
        // would return the null default here.
        assertEquals("", prefs.getString("USERID", null));
        assertEquals("", prefs.getString("Token", null));
        assertEquals(Login.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void privacyPolicyShowsItsPage() {
        Privacypolicy policy = Robolectric.buildActivity(Privacypolicy.class).setup().get();
        // The content frame's first child is the page's root layout, and the title is the first
        // child of that root's first child.
        ViewGroup page = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Privacy Policy", ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void sliderAdapterShowsOneLayoutPerPage() {
        Context context = RuntimeEnvironment.getApplication();
        SliderAdapter adapter = new SliderAdapter(new int[] {R.layout.fragment_changepin, R.layout.activity_privacypolicy}, context);
        ViewPager pager = new ViewPager(context);
        assertEquals(2, adapter.getCount());
        // Page 1 is built before page 0, so each position must inflate its own layout into the
        // pager whatever the order.
        View second = (View) adapter.instantiateItem(pager, 1);
        View first = (View) adapter.instantiateItem(pager, 0);
        // Both inflated pages were added to the pager as children.
        assertEquals(2, pager.getChildCount());
        assertEquals("Change PIN", ((TextView) ((ViewGroup) first).getChildAt(0)).getText().toString());
        assertTrue(second instanceof ScrollView);
        // A page matches only the very view it returned, so the second view does not match the
        // first.
        assertTrue(adapter.isViewFromObject(second, second) && !adapter.isViewFromObject(first, second));
        // Destroying page 1 removes just its view and leaves the first page as the pager's only
        // child.
        adapter.destroyItem(pager, 1, second);
        assertEquals(1, pager.getChildCount());
        assertSame(first, pager.getChildAt(0));
    }
}
