/*
 * Robolectric tests that play SpartanEagle rounds on a fixed landscape screen and check what each
 * outcome leaves on screen and in the database. Each test starts from the database that
 * firstLaunchDb returns, then picks the side or top view, steers the eagle with touches and moves
 * game time forward. Game time moves by pushing Robolectric's system clock past the chronometer
 * base, so a round of tens of seconds takes no real waiting. A round under 20 s pays nothing and
 * offers a retry. A longer round pays coins, and while an alarm rings it leads on to the next game
 * or, on the last one, to a return button.
 */
package the.spartan.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.spartan.clock.GameRounds.*;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import spartan.clock.R;

/**
 * The qualifiers fix the screen size and orientation, and the eagle and column positions asserted
 * below are measured against that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xxhdpi")
public class SpartanEagleTest {
    AlarmDatabase db;

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms length and no preparation delay, so the game's
        // MediaPlayer calls have media info to work with under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each test gets a freshly filled database with 2000 coins, which is the base for every
        // coin assertion below.
        db = firstLaunchDb();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Lets the "Level 1!" fade run (Robolectric moves the clock through an animation), then sets
     * the game clock. 0 s and 19 s are avoided: the game's ticks then call System.gc(), which is
     * slow on the JVM.
     */
    static void clockAt(SpartanEagle eagle, long seconds) throws InterruptedException {
        // Lets the level banner's fade run first. Running the animation also moves the clock, so
        // the advance below must be computed after it.
        play(40);
        // The step is measured from the current time. With base 1000, seconds 18 and now 5000 it
        // advances 1000 + 18000 + 100 - 5000 = 14100 ms, leaving the clock at base + 18.1 s, just
        // past the whole second.
        ShadowSystemClock.advanceBy(Duration.ofMillis(
                eagle.gameClock.getBase() + seconds * 1000 + 100 - SystemClock.elapsedRealtime()));
    }

    @Test
    public void sideViewFlapsFallsOutAndLosesUnder20s() throws Exception {
        // A null intent starts the game the way a plain launch would, with no alarm ringing.
        SpartanEagle first = open(SpartanEagle.class, null);
        // the first choice of a view clears the "ultimate" flag and restarts the game
        first.findViewById(R.id.buttonSideView).performClick();
        // Choosing a view for the first time does not start play. It starts a new SpartanEagle,
        // and the test opens that one from the captured intent.
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertEquals(SpartanEagle.class.getName(), restart.getComponent().getClassName());
        // Other tests call setExtraStringOfAlarm23("off") beforehand so that the view buttons
        // start play at once.
        assertEquals("off", cell(23, 10));
        SpartanEagle eagle = open(SpartanEagle.class, restart);

        eagle.findViewById(R.id.buttonSideView).performClick();
        assertEquals(View.VISIBLE, eagle.eagleView.getVisibility());
        assertEquals(View.INVISIBLE, eagle.findViewById(R.id.buttonTopView).getVisibility());
        View firstColumn = eagle.obstacles.get(0);
        // Columns spawn 350 px beyond the right edge, so none is visible when play starts.
        assertEquals(eagle.screenWidth + 350, firstColumn.getX(), 0);
        // At 18.1 s the round is still under the 20 s threshold, so it must end as a loss.
        clockAt(eagle, 18);

        // it falls; a tap makes it flap: it rises 0.22 of the screen, then falls again
        assertTrue(until(() -> eagle.eagleY > eagle.screenHeight * 0.4, 3000));
        float before = eagle.eagleY;
        touch(eagle.gameLayout, MotionEvent.ACTION_DOWN, 500, 500);
        // A one-element array lets the polling lambda keep the previous Y between calls. A plain
        // local variable could not be reassigned inside the lambda.
        float[] last = {before};
        // Passes on the first poll where the eagle is higher than on the poll before, which shows
        // the tap produced a rise.
        assertTrue("flaps", until(() -> {
            boolean rose = eagle.eagleY < last[0];
            last[0] = eagle.eagleY;
            return rose;
        }, 1000));
        // While the eagle flaps, its background changes to the flap drawable.
        assertEquals(R.drawable.the_eagle_flap, resId(eagle.eagleView.getBackground()));
        assertTrue("columns scroll in from the right", firstColumn.getX() < eagle.screenWidth);

        // With no further taps the eagle falls out of the screen, and the end dialog should appear
        // within 8000 ms.
        View dialog = endDialog(8000);
        assertEquals(R.drawable.aigle_mort, resId(eagle.eagleView.getBackground()));
        assertEquals("Sorry! you only lasted:", text(dialog, R.id.textViewcongrats));
        long secs = eagle.survivedSeconds;
        // The clock stood at 18.1 s when the eagle fell, so the whole seconds survived are 18.
        assertEquals(18, secs);
        assertEquals(secs + "Secs", text(dialog, R.id.textViewtime));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.buttonreturn).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.textcoins).getVisibility());
        // After a loss the coins stay at 2000. The time goes to cell(3, 9), while cell(20, 10),
        // which the winning test fills, stays empty.
        assertEquals("2000", cell(1, 10));
        assertEquals("" + secs, cell(3, 9));
        assertNull(cell(20, 10));

        // Try again restarts SpartanEagle and finishes this instance.
        dialog.findViewById(R.id.buttontryagain).performClick();
        assertEquals(SpartanEagle.class.getName(),
                shadowOf(eagle).getNextStartedActivity().getComponent().getClassName());
        assertTrue(eagle.isFinishing());
    }

    @Test
    public void topViewDraggedIntoAColumnAfter20sWinsAndOpensTheNextGame() throws Exception {
        // Setting this flag skips the restart that the first view choice would otherwise cause.
        db.setExtraStringOfAlarm23("off");
        // With this ringing setup, cell(3, 10) is expected to read "2" after the win, and the
        // button to offer 2 more games.
        ringing(db, "3", 5);
        SpartanEagle eagle = open(SpartanEagle.class, null);
        eagle.findViewById(R.id.buttonTopView).performClick();
        clockAt(eagle, 20);
        // In the top view the eagle's background is an animation.
        assertTrue(eagle.eagleView.getBackground() instanceof AnimationDrawable);
        // Level 2 begins once the clock passes 20 s.
        assertTrue("level 2 at 20 s", until(() -> eagle.level == 2, 3000));
        assertEquals("Level 2!", text(eagle.gameLayout, R.id.textViewlvl));
        play(100);
        // At level 2 the eagle's height is 28% of the screen height, truncated to an int.
        assertEquals((int) (eagle.screenHeight * 0.28), eagle.eagleView.getHeight());

        // drag the eagle onto the first column's row
        View column = eagle.obstacles.get(0);
        // Picks the edge the column grows from. If its top lies in the upper half, the eagle goes
        // to y = 100. Otherwise it goes 50 px above the bottom, with its own height taken into
        // account.
        float eagleY = column.getY() < eagle.screenHeight / 2 ? 100 : eagle.screenHeight - eagle.eagleView.getHeight() - 50;
        touch(eagle.gameLayout, MotionEvent.ACTION_DOWN, 500, 500);
        // The eagle follows the finger's Y with the finger at its centre, so half the eagle's
        // height is added to the move. The next assertion checks that its top lands on eagleY
        // within 1 px.
        touch(eagle.gameLayout, MotionEvent.ACTION_MOVE, 500, eagleY + eagle.eagleView.getHeight() / 2);
        assertEquals(eagleY, eagle.eagleView.getY(), 1);
        // Overlapping a column ends the round. The game flag drops within 5000 ms and the eagle
        // shows the dead drawable.
        assertTrue("hit", until(() -> !eagle.gameRunning, 5000));
        assertEquals(R.drawable.aigle_mort, resId(eagle.eagleView.getBackground()));

        View dialog = endDialog(8000);
        assertEquals("Congrats! you survived:", text(dialog, R.id.textViewcongrats));
        // The hit came some time after the clock passed 20 s, so only the range 20 to 29 s is
        // certain.
        assertTrue(eagle.survivedSeconds >= 20 && eagle.survivedSeconds < 30);
        // A win in this range pays 3 coins, so 2000 becomes 2003. The time is stored in cell(20,
        // 10) and cell(3, 9) stays empty.
        assertEquals("+3", text(dialog, R.id.textcoins));
        assertEquals("2003", cell(1, 10));
        assertEquals("" + eagle.survivedSeconds, cell(20, 10));
        assertNull(cell(3, 9));
        assertEquals("2", cell(3, 10));
        // While games remain in the alarm, the retry button becomes a next-game button that shows
        // the remaining count, and return stays hidden.
        assertEquals("NEXT GAME\n(2 more)", text(dialog, R.id.buttontryagain));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.buttonreturn).getVisibility());

        dialog.findViewById(R.id.buttontryagain).performClick();
        Intent next = shadowOf(eagle).getNextStartedActivity();
        assertEquals(SpartanRuby.class.getName(), next.getComponent().getClassName());
        assertTrue(eagle.isFinishing());
        // The next game is SpartanRuby, opened from the captured intent. It begins on its first
        // tutorial button.
        assertEquals("NEXT!", text(open(SpartanRuby.class, next).gameLayout, R.id.startruby));
    }

    /** A tall column spawned at the bottom stands on the bottom strip, as a short one does. */
    @Test
    public void aTallColumnAtTheBottomStandsOnTheScreen() throws Exception {
        SpartanEagle eagle = open(SpartanEagle.class, null);
        View column = null;
        // Spawns tall columns, at most 40, until one appears in the lower half of the screen. The
        // first tall column may be placed at the top.
        for (int i = 0; i < 40 && (column == null || column.getY() < eagle.screenHeight / 2); i++) {
            eagle.addTallColumn();
            column = eagle.obstacles.get(eagle.obstacles.size() - 1);
        }
        // The column's bottom edge (its Y plus its layout height) must sit at 95% of the screen
        // height, within 1 px.
        assertEquals(eagle.screenHeight * 0.95, column.getY() + column.getLayoutParams().height, 1);
    }

    @Test
    public void lastGameOfTheAlarmPaysByTimeKeepsABetterBestAndReturnStopsTheAlarm() throws Exception {
        // Skips the view-choice restart, rings the alarm on its last game and stores a best time
        // of 60 s, read back at cell(3, 9).
        db.setExtraStringOfAlarm23("off");
        ringing(db, "1", 3);
        db.setHighScores("60", "3");
        SpartanEagle eagle = open(SpartanEagle.class, null);
        eagle.findViewById(R.id.buttonSideView).performClick();
        // No taps follow, so the eagle falls until the round ends. At 45.1 s the recorded time is
        // 45 s.
        clockAt(eagle, 45);

        View dialog = endDialog(8000);
        assertEquals(45, eagle.survivedSeconds);
        // 45 s pays 8 coins. The stored best of 60 s stays in place, so the new-record badge is
        // hidden.
        assertEquals("+8", text(dialog, R.id.textcoins));
        assertEquals("2008", cell(1, 10));
        assertEquals("60", cell(3, 9));
        assertEquals("Best Score:\n   60Secs", text(dialog, R.id.textHighScores));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.imageViewnew).getVisibility());
        assertEquals("1", cell(3, 10));
        // This is the last game, so the return button appears.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonreturn).getVisibility());

        dialog.findViewById(R.id.buttonreturn).performClick();
        // Return sets cell(13, 10) to "0", opens MainActivity and finishes the game.
        assertEquals("0", cell(13, 10));
        assertEquals(MainActivity.class.getName(),
                shadowOf(eagle).getNextStartedActivity().getComponent().getClassName());
        assertTrue(eagle.isFinishing());
    }
}
