package multi.recharges.molirechargewala.library;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A full-screen dialog with a spinning progress bar, shown while a request is on its way.
 */
public class CustomLoader extends Dialog {

    public CustomLoader(Context context, int theme) {
        // The theme sets the dialog's size and look; its only content is an indeterminate spinner.
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
