package multi.recharges.molirechargewala;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.recharges.moglirechargewala.R;

import multi.recharges.molirechargewala.externalactivity.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void launcherShowsLoginAndAsksForUsername() throws Exception {
        Activity login = launch();
        assertEquals(Login.class, login.getClass());
        click(login, R.id.Button);
        assertEquals("Please Enter Username.", ShadowToast.getTextOfLatestToast());
    }
}
