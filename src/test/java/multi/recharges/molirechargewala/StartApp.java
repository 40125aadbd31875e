/*
 * Launches the app's launcher activity, lets the main looper settle, draws the decor view into a
 * bitmap saved as PNG, and writes the activity's class name followed by every shown text.
 */
package multi.recharges.molirechargewala;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the app's launcher activity in Robolectric, with the
 * stand-in server running, and writes target/screenshot.png and the screen's visible texts to
 * target/screen.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap needs a width and height above zero, which the decor view has only after
        // the idle above lets layout run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/screen.txt")) {
            out.println(activity.getClass().getName());
            texts(root, out);
        }
        System.out.println("Started " + activity.getClass().getName() + ": target/screenshot.png, target/screen.txt");
    }

    private static void texts(View view, PrintWriter out) {
        // A hidden view ends the walk of its whole subtree, children included.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty fields print their hint in brackets, so every shown input still appears in the
            // file.
            out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
