/*
 * Static helpers with no state of their own: a connectivity check, the device's ANDROID_ID, a
 * bottom-anchored short toast, forcing the soft keyboard, and starting another activity. Each
 * needs a live Context or Activity, and they can be called in any order.
 */
package multi.recharges.molirechargewala.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small helpers the screens share.
 */
public class Utils {

    /**
     * True only when an active network exists and reports connected; no active network gives false
     * rather than throwing.
     */
    public static boolean isNetworkConnectedAvail(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes an empty string, so the result is never null.
        return id == null ? "" : id;
    }

    /** A short toast, raised yOffset pixels above the bottom. */
    public static void showMessage(Context context, String message, int yOffset) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // With BOTTOM gravity, yOffset counts upward from the screen's bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    public static void ShowKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so a call while it is already up hides it.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void gotoOtherActivity(Activity activity, Class<?> target) {
        // No extras or flags are added; the calling activity stays on the back stack.
        activity.startActivity(new Intent(activity, target));
    }
}
