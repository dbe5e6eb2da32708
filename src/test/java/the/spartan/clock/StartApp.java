/*
 * Runs the app's launch path under Robolectric with native graphics and records what each screen
 * shows. It builds the loading activity, idles the main looper until that activity starts another
 * one, then builds MainActivity from that intent. Each of the two screens has its visible texts
 * printed and is drawn into a PNG under target/screens.
 */
package the.spartan.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: the host's part under Robolectric. Opens the launcher screen, lets its bar run out,
 * opens the screen it starts, prints what each screen shows and writes a screenshot of each to
 * target/screens/. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Gives every media source a 1000 ms length and no preparation delay, so MediaPlayer calls
        // have media info to work with under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity splash = Robolectric.buildActivity(loading.class).setup().get();
        show(splash, "1-loading");
        Intent next = null;
        // Polls at most 3000 times, 5 ms apart, which is about 15 s of real time. Each pass runs
        // the main looper's due tasks and checks whether the loading screen has started its
        // successor.
        for (int i = 0; i < 3000 && next == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Builds MainActivity from the intent the loading screen sent, then idles the looper so
        // posted work runs before the screenshot.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "2-main");
    }

    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A window that was never laid out has width 0. It is then measured and laid out exactly
        // 480 by 800 px, so the bitmap has a nonzero size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void printTexts(View view) {
        // Returning here skips an invisible or gone view together with its entire subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Walks the children depth-first, in layout order, so texts print in the order the views
        // are nested.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
