/*
 * Robolectric tests that play SpartanRuby rounds, a falling-ruby game on a grid of columnWidth by
 * rowHeight cells. The start helper taps through the tutorial pages and waits for the first ruby.
 * Further tests move it with the arrow buttons, place landed rubies directly into the game's lists
 * and push the game clock forward. A stack reaching the top ends the round. The outcome depends on
 * whether 40 s were survived and on the alarm state set with ringing. Each test checks the dialog,
 * the coins and the stored best time at cell(5, 9).
 */
package the.spartan.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.spartan.clock.GameRounds.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import spartan.clock.R;

@RunWith(RobolectricTestRunner.class)
public class SpartanRubyTest {
    AlarmDatabase db;

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms length and no preparation delay, so the game's
        // MediaPlayer calls have media info to work with under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each test starts from the first-launch database with 2000 coins.
        db = firstLaunchDb();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Opens the game and taps through the two tutorial pages to the start. */
    static SpartanRuby start() throws InterruptedException {
        // The same button is tapped three times. Two taps show the two tutorial backgrounds, and
        // the third hides the button and starts play.
        SpartanRuby ruby = open(SpartanRuby.class, null);
        View next = ruby.findViewById(R.id.startruby);
        next.performClick();
        assertEquals(R.drawable.spartan_ruby_bgg, resId(ruby.gameLayout.getBackground()));
        next.performClick();
        assertEquals("Start!", text(ruby.gameLayout, R.id.startruby));
        assertEquals(R.drawable.spartan_ruby_bggg, resId(ruby.gameLayout.getBackground()));
        next.performClick();
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, ruby.findViewById(R.id.leftarrow).getVisibility());
        assertEquals(R.drawable.spartan_ruby_ingame, resId(ruby.gameLayout.getBackground()));
        // A ruby spawns only after play starts, so this waits up to 3000 ms for it before
        // returning.
        assertTrue("a ruby falls", until(() -> ruby.currentRuby != null, 3000));
        return ruby;
    }

    /** Sets the game clock to the given second (animations move it too, under Robolectric). */
    static void clockAt(SpartanRuby ruby, long seconds) {
        // The step is measured from the current time. With base 2000, seconds 30 and now 9000 it
        // advances 2000 + 30000 + 100 - 9000 = 23100 ms, leaving the clock at base + 30.1 s.
        // Unlike the eagle helper, this one runs no animation first.
        ShadowSystemClock.advanceBy(Duration.ofMillis(
                ruby.chronometer.getBase() + seconds * 1000 + 100 - SystemClock.elapsedRealtime()));
    }

    static void press(SpartanRuby ruby, int arrow) {
        View button = ruby.findViewById(arrow);
        // The arrows are driven by a touch down and up at (5, 5), a point inside the button.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_UP, 5, 5);
    }

    /** A landed ruby of this colour in this cell (the game's own lists, as FallTask leaves them). */
    static ImageView landed(SpartanRuby ruby, int colour, int column, int row) {
        // The view is sized to one cell and placed at column times columnWidth and row times
        // rowHeight, so (4, 1) lands at x = 4w, y = h. The game does not see it until land adds it
        // to its lists.
        ImageView view = new ImageView(ruby);
        view.setImageResource(colour);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        ((ViewGroup) ruby.gameLayout).addView(view,
                new RelativeLayout.LayoutParams((int) ruby.columnWidth, (int) ruby.rowHeight));
        view.setX((float) (column * ruby.columnWidth));
        view.setY((float) (row * ruby.rowHeight));
        return view;
    }

    static void land(SpartanRuby ruby, ImageView... views) throws InterruptedException {
        // Runs 40 ms of the game first. The views are then added to both rubies and spawnedRubies,
        // the lists the game checks for landed rubies.
        play(40);
        ruby.rubies.addAll(Arrays.asList(views));
        ruby.spawnedRubies.addAll(Arrays.asList(views));
    }

    @Test
    public void arrowsMoveTheFallingRubyAndAStackAtTheTopBefore40sLoses() throws Exception {
        SpartanRuby ruby = start();
        ImageView first = ruby.currentRuby;
        double column = ruby.columnWidth;
        // A new ruby spawns in column 5. One press right takes it to column 6, and two presses
        // left take it back past 5 to column 4.
        assertEquals(5 * column, first.getX(), 0.5);
        press(ruby, R.id.rightarrow);
        assertEquals(6 * column, first.getX(), 0.5);
        press(ruby, R.id.leftarrow);
        press(ruby, R.id.leftarrow);
        assertEquals(4 * column, first.getX(), 0.5);
        assertTrue("it lands", until(() -> !ruby.movingRubies.contains(first), 4000));
        // Once it has landed, the ruby sits at row 7 or lower.
        assertTrue(first.getY() >= 7 * ruby.rowHeight);
        // At 33.1 s, rubies keep falling in the spawn column until the stack ends the round, which
        // must happen before 40 s.
        clockAt(ruby, 33);

        // The dialog shows whole seconds followed by "Secs". The number is parsed back out and is
        // expected between 33 and 39.
        View dialog = endDialog(40000);
        long secs = Long.parseLong(text(dialog, R.id.textViewtime).replace("Secs", ""));
        assertTrue(secs >= 33 && secs < 40);
        assertEquals("Unfortunately you didn't last at least 40 secs:", text(dialog, R.id.textViewcongrats));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.textcoins).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.buttonreturn).getVisibility());
        // A round under 40 s pays no coins and leaves 2000, but its time is still stored in
        // cell(5, 9).
        assertEquals("2000", cell(1, 10));
        assertEquals("" + secs, cell(5, 9));

        dialog.findViewById(R.id.buttontryagain).performClick();
        assertEquals(SpartanRuby.class.getName(),
                shadowOf(ruby).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ruby.isFinishing());
    }

    @Test
    public void aRubyBesideOnTheLeftLetsTheFallingRubyMoveRight() throws Exception {
        SpartanRuby ruby = start();
        ImageView falling = ruby.currentRuby;
        assertTrue(until(() -> falling.getY() > 0, 1000));
        // A landed ruby goes in column 4, directly left of the falling one, which is still above
        // row 2.
        land(ruby, landed(ruby, R.drawable.green_rubies, 4, 1));
        assertTrue("beside it", falling.getY() < 2 * ruby.rowHeight);
        press(ruby, R.id.rightarrow);
        // The ruby on the left does not block moving right, so one press takes the falling ruby
        // from column 5 to column 6.
        assertEquals(6 * ruby.columnWidth, falling.getX(), 0.5);
    }

    @Test
    public void theGameEndsWhileAnArrowHasFocus() throws Exception {
        SpartanRuby ruby = start();
        View arrow = ruby.findViewById(R.id.leftarrow);
        assertTrue(arrow.requestFocusFromTouch());
        shadowOf(ruby).setCurrentFocus(arrow); // Robolectric's getCurrentFocus() reads its shadow
        // At 45.1 s, a column of six landed rubies in the spawn column (rows 1 to 6) ends the
        // round as a win while the arrow still has focus.
        clockAt(ruby, 45);
        ImageView[] stack = new ImageView[6];
        for (int row = 1; row <= 6; row++) stack[row - 1] = landed(ruby, R.drawable.real_blue, 5, row);
        land(ruby, stack);
        assertEquals("Congrats! you survived:", text(endDialog(40000), R.id.textViewcongrats));
    }

    @Test
    public void levelsRiseAt30And60sAndAWinDuringAnAlarmOpensTheNextGame() throws Exception {
        ringing(db, "2", 3);
        SpartanRuby ruby = start();
        // The level rises only on a tick with a landed ruby; matches may clear them all.
        assertTrue(until(() -> ruby.rubies.size() > 0, 5000));
        clockAt(ruby, 30);
        assertTrue("level 2", until(() -> ruby.level == 2, 1000));
        assertEquals("Level 2!", text(ruby.gameLayout, R.id.textViewlvl));
        assertTrue(until(() -> ruby.rubies.size() > 0, 5000));
        clockAt(ruby, 60);
        assertTrue("level 3", until(() -> ruby.level == 3, 1000));
        assertEquals("Level 3!", text(ruby.gameLayout, R.id.textViewlvl));
        clockAt(ruby, 65);

        View dialog = endDialog(40000);
        long secs = Long.parseLong(text(dialog, R.id.textViewtime).replace("Secs", ""));
        assertTrue(secs >= 65 && secs < 70);
        assertEquals("Congrats! you survived:", text(dialog, R.id.textViewcongrats));
        // A round of 65 to 69 s pays 12 coins, so 2000 becomes 2012. The first-launch database has
        // no best time, so the new-record badge shows.
        assertEquals("+12", text(dialog, R.id.textcoins));
        assertEquals("2012", cell(1, 10));
        assertEquals("" + secs, cell(5, 9));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageViewnew).getVisibility());
        assertEquals("1", cell(3, 10));
        // With this alarm setup, the button names one more game, and tapping it opens
        // SpartanEagle.
        assertEquals("NEXT GAME\n(1 more)", text(dialog, R.id.buttontryagain));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.buttonreturn).getVisibility());

        dialog.findViewById(R.id.buttontryagain).performClick();
        assertEquals(SpartanEagle.class.getName(),
                shadowOf(ruby).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ruby.isFinishing());
    }

    @Test
    public void threeInARowAndWhiteRubiesBurstAndReturnEndsTheLastGameOfTheAlarm() throws Exception {
        ringing(db, "1", 3);
        db.setHighScores("100", "5");
        SpartanRuby ruby = start();
        ImageView firstSpawn = ruby.currentRuby;
        // Three reds in row 7, columns 1 to 3, make three in a row. The green in column 4 of the
        // same row is not part of the match.
        List<ImageView> reds = Arrays.asList(landed(ruby, R.drawable.rouge_rubies, 1, 7),
                landed(ruby, R.drawable.rouge_rubies, 2, 7), landed(ruby, R.drawable.rouge_rubies, 3, 7));
        ImageView green = landed(ruby, R.drawable.green_rubies, 4, 7);
        ImageView white = landed(ruby, R.drawable.white_ruby, 8, 5);
        // Sets the status tag to the WHITE constant of SpartanRuby.RubyStatus, found by class and
        // constant name. A white ruby in column 8 row 5 takes the green at row 6 and the blue at
        // row 7 below it with it.
        white.setTag(R.id.image_view_status, Enum.valueOf(
                (Class) Class.forName("the.spartan.clock.SpartanRuby$RubyStatus"), "WHITE"));
        ImageView below = landed(ruby, R.drawable.green_rubies, 8, 6);
        ImageView twoBelow = landed(ruby, R.drawable.real_blue, 8, 7);
        land(ruby, reds.get(0), reds.get(1), reds.get(2), green, white, below, twoBelow);
        // After 400 ms, each of the six cleared rubies is out of the rubies list and shows the
        // burst animation, while the green stays.
        play(400);
        for (ImageView cleared : Arrays.asList(reds.get(0), reds.get(1), reds.get(2), white, below, twoBelow)) {
            assertFalse(ruby.rubies.contains(cleared));
            assertEquals(R.drawable.ruby_eclate_anim, resId(cleared.getBackground()));
        }
        assertTrue(ruby.rubies.contains(green));
        // 700 ms later, the burst rubies are GONE and the green is still visible.
        play(700);
        assertEquals(View.GONE, reds.get(0).getVisibility());
        assertEquals(View.VISIBLE, green.getVisibility());

        // a stack in the spawn column up to the second row ends the game at 95 s
        assertTrue(until(() -> !ruby.movingRubies.contains(firstSpawn), 4000));
        clockAt(ruby, 95);
        ImageView[] stack = new ImageView[6];
        for (int row = 1; row <= 6; row++) stack[row - 1] = landed(ruby, R.drawable.real_blue, 5, row);
        land(ruby, stack);

        View dialog = endDialog(40000);
        // 95 s pays 15 coins. The stored best of 100 s beats it, so cell(5, 9) keeps 100 and the
        // badge stays hidden.
        assertEquals("+15", text(dialog, R.id.textcoins));
        assertEquals("2015", cell(1, 10));
        assertEquals("100", cell(5, 9));
        assertEquals("Best Score:\n   100Secs", text(dialog, R.id.textHighScores));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.imageViewnew).getVisibility());
        // This is the last game of the alarm, so return appears. Tapping it sets cell(13, 10) to
        // "0" and opens MainActivity.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonreturn).getVisibility());

        dialog.findViewById(R.id.buttonreturn).performClick();
        assertEquals("0", cell(13, 10));
        assertEquals(MainActivity.class.getName(),
                shadowOf(ruby).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ruby.isFinishing());
    }
}
