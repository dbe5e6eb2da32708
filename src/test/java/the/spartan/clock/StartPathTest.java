/*
 * Checks the first launch of the app under Robolectric. The loading activity starts MainActivity,
 * the database is filled with 100 alarm rows, and the main screen shows the defaults. The looper
 * polling is the same as in StartApp, and the database is read back through
 * AlarmDatabase.getAlarms.
 */
package the.spartan.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import spartan.clock.R;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstLaunchFillsTheDatabaseAndShowsTheMainScreen() throws Exception {
        // Gives every media source a 1000 ms length and no preparation delay, so MediaPlayer calls
        // have media info to work with under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity splash = Robolectric.buildActivity(loading.class).setup().get();
        Intent next = null;
        // Polls at most 3000 times, 5 ms apart. If nothing was started in that time, next stays
        // null and the assertion below fails.
        for (int i = 0; i < 3000 && next == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("loading opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Cursor rows = new AlarmDatabase(main).getAlarms();
        // The first launch fills exactly 100 rows. The first row holds 2000 in column 10 and a
        // sound entry in column 6.
        assertEquals(100, rows.getCount());
        rows.moveToFirst();
        assertEquals("2000", rows.getString(10));
        assertEquals("R.raw.billytalent", rows.getString(6));
        rows.moveToPosition(1);
        // The second row holds "Memory" in column 7 and "1" in column 8.
        assertEquals("Memory", rows.getString(7));
        assertEquals("1", rows.getString(8));

        // The main screen shows the stored 2000 coins, zero duels, both alarm times at 00:00 and
        // OFF, with both pickers hidden.
        assertEquals("2000", text(main, R.id.textViewtescoins));
        assertEquals("Duels: 0", text(main, R.id.textView_duels));
        assertEquals("00:00", text(main, R.id.textViewNORMALTimeSet));
        assertEquals("00:00", text(main, R.id.textViewTimeSet));
        assertEquals("OFF", text(main, R.id.labelonoffNORMAL));
        assertEquals("OFF", text(main, R.id.labelonoff));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.newNORMALalarmpicker).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.newalarmpicker).getVisibility());
    }

    static String text(Activity activity, int id) {
        // The view found by id must be a TextView. Any other view makes the cast throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
