package multi.recharges.molirechargewala.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session and settings, as strings. A key that was never set reads as "".
 */
public class Preferences {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String get(String key) {
        // An unset key gives "" and never null, so callers can call equals on the result directly.
        return preferences.getString(key, "");
    }

    /** Visible to get at once; commit writes it through. */
    public void set(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void commit() {
        // Blocks until the edits are on disk; the boolean result is ignored.
        editor.commit();
    }
}
