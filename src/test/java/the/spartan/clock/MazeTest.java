/*
 * Drives the maze screen under Robolectric along fixed routes and checks wins, losses, sounds and
 * saved results. firstLaunch records every media source the shadow player is asked about, then
 * launches MainActivity so the database has its first-launch rows. Each test opens a maze through
 * open, which keeps the controller so close can stop a ringing session and destroy the screen.
 * Moves go through press, which clicks a button and idles the main looper. Fireballs, deaths and
 * hole timers change on timer threads, so waitFor and pause poll while idling the looper. Results
 * are read from the end dialog and from AlarmDatabase rows through column.
 */
package the.spartan.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import spartan.clock.R;

/** The Maze: start P (1,8); tarantula (1,5); spider hole (5,0); exit (6,0). */
@RunWith(RobolectricTestRunner.class)
public class MazeTest {

    /**
     * Every DataSource the shadow media player was asked about, in order; tests clear it or check
     * membership to see which sound a screen started.
     */
    final List<DataSource> played = new ArrayList<>();
    /**
     * Controllers of each maze opened through open; close destroys all of them, so a test that
     * destroys one itself must remove it first.
     */
    final List<ActivityController<the_maze>> opened = new ArrayList<>();
    MainActivity main;

    @Before
    public void firstLaunch() {
        // Every source reports a 1000 ms duration and no preparation delay, so any sound the
        // screen plays counts as playable.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // The main screen fills the database on a first launch and starts WorkManager.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void close() {
        // Destroying each opened controller ends its activity so its views and timers do not reach
        // the next test.
        for (ActivityController<the_maze> c : opened) {
            // a ringing task's timers would vibrate on into the next tests
            if (c.get().session != null) c.get().session.running = false;
            c.destroy();
        }
    }

    @Test
    public void opensFromAnAlarmsGamePickRingsAndOffersTheNextGame() throws Exception {
        // Row 3's column 10 is set to 2 games, so after this win the dialog offers one more; row
        // 13's is set to 1, the value it holds while an alarm rings.
        AlarmDatabase db = new AlarmDatabase(main);
        db.setSetGames("0", "2");
        db.setSetGames("1", "6");
        db.setExtraStringOfAlarm3("2");
        db.setExtraStringOfAlarm13("1");
        // A ringing game's next game, as Memory's and Coin Gamble's NEXT GAME buttons ask for it.
        new AlarmRingTask(main, main).launchGame();
        // getNextStartedActivity pops the intent launchGame started, which must name the maze.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(the_maze.class.getName(), pick.getComponent().getClassName());
        // Cleared so that only sounds started by the maze itself are checked below.
        played.clear();
        the_maze maze = open(pick);
        assertTrue(maze.session.isAlarmEnabled());
        assertTrue(played.contains(sound(R.raw.billytalent)));
        // Returning true means the back key is consumed while the alarm rings; without an alarm
        // the same call returns false.
        assertTrue("keys are held while ringing at max volume", maze.onKeyDown(KeyEvent.KEYCODE_BACK, null));

        playToTheExit(maze);
        Dialog dialog = endDialog();
        assertEquals("NEXT GAME\n(1 more)", text(dialog, R.id.buttontryagain));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.buttonreturn).getVisibility());
        // The game count of 2 dropped by one on the win, which is why the button reads "(1 more)"
        // and Return is hidden.
        assertEquals("1", column(3, 10));
        dialog.findViewById(R.id.buttontryagain).performClick();
        assertEquals(the_maze.class.getName(), shadowOf(maze).getNextStartedActivity().getComponent().getClassName());
        assertTrue(maze.isFinishing());
    }

    @Test
    public void opensOnItsOwnWithItsTheme() {
        // A null intent carries no alarm, so the session is not ringing and the theme plays
        // instead.
        the_maze maze = open(null);
        assertFalse(maze.session.isAlarmEnabled());
        assertTrue(played.contains(sound(R.raw.maze_theme)));
        assertFalse(maze.onKeyDown(KeyEvent.KEYCODE_BACK, null));
    }

    @Test
    public void theExitWinsCoinsAndTheBestTimeOnlyImproves() throws Exception {
        the_maze maze = open(null);
        playToTheExit(maze);
        Dialog dialog = endDialog();
        assertTrue(maze.victoryFlag);
        assertEquals("Congrats! you won in:", text(dialog, R.id.textViewcongrats));
        // A win within the first second pays 8 coins: the first row's total goes from 2000 to
        // 2008.
        assertEquals("+8", text(dialog, R.id.textcoins));
        assertEquals("2008", column(1, 10));
        // Row 6's column 9 holds the best time in seconds; "0" because this route finishes in
        // under a second.
        assertEquals("0", column(6, 9));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageViewnew).getVisibility());

        // Retry opens a new maze; a slower win pays less and keeps the best time.
        dialog.findViewById(R.id.buttontryagain).performClick();
        Intent retry = shadowOf(maze).getNextStartedActivity();
        assertEquals(the_maze.class.getName(), retry.getComponent().getClassName());
        // The first maze is taken out of opened and destroyed here, so close does not destroy it a
        // second time.
        opened.remove(0).pause().stop().destroy();
        the_maze again = open(retry);
        // Moving the system clock 25 s forward makes the win take 25 s, which pays 5 coins: 2008 +
        // 5 = 2013.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
        playToTheExit(again);
        dialog = endDialog();
        assertEquals("25Secs", text(dialog, R.id.textViewtime));
        assertEquals("+5", text(dialog, R.id.textcoins));
        assertEquals("2013", column(1, 10));
        // The best time stays "0" since 25 is slower, and the new-record image is hidden.
        assertEquals("0", column(6, 9));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.imageViewnew).getVisibility());

        dialog.findViewById(R.id.buttonreturn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTarantulaCatchesThePlayer() throws Exception {
        the_maze maze = open(null);
        // From the start (1,8), three moves up reach the tarantula's square (1,5), so the player
        // is caught once its timer acts.
        press(maze, R.id.buttonup, 3);
        waitFor(() -> maze.gameOver, 10000);
        assertEquals(R.drawable.maze_character_web_anim, shadowOf(maze.player.getBackground()).getCreatedFromResId());
        assertLost(maze);
    }

    @Test
    public void anActiveSpiderHoleCatchesThePlayer() throws Exception {
        the_maze maze = open(null);
        // The route leaves the player at (4,0), next to the still-active hole at (5,0), so one
        // step right loses.
        killTheTarantulaAndWalkBesideTheHole(maze);
        press(maze, R.id.buttonright, 1);
        assertLost(maze);
    }

    @Test
    public void aFireballKillsATarantulaAndPutsAHoleOutOfActionFor11s() throws Exception {
        the_maze maze = open(null);
        // Kept before the kill because the tarantula leaves the list when it dies, while its view
        // stays to be checked.
        ImageView tarantula = maze.tarantulas.get(0);
        killTheTarantulaAndWalkBesideTheHole(maze);
        assertEquals(R.drawable.tarantule_morte_anim, shadowOf(tarantula.getBackground()).getCreatedFromResId());
        // Waits until the dead tarantula is hidden and no fireball is in flight, so the next shot
        // is the only one.
        waitFor(() -> tarantula.getVisibility() == View.INVISIBLE && maze.fireballs.isEmpty(), 10000);

        ImageView hole = maze.spiderHoles.get(0);
        press(maze, R.id.buttonfire, 1);
        // The hole's tag becomes "touched" when a fireball hits it, which puts it out of action.
        waitFor(() -> hole.getTag() == "touched", 10000);
        long hit = System.currentTimeMillis();
        press(maze, R.id.buttonright, 1);
        // Half a second on the hole without being caught shows that the touched hole lets the
        // player pass.
        pause(500);
        assertFalse("a hole out of action lets the player pass", maze.gameOver);
        // The tag becomes "OverIt" when the hole is active again; more than 10.5 s after the hit
        // bears out the 11 s in the test's name.
        waitFor(() -> "OverIt".equals(hole.getTag()), 20000);
        assertTrue(System.currentTimeMillis() - hit > 10500);
        assertEquals(R.drawable.spider_hole, shadowOf(hole.getBackground()).getCreatedFromResId());
        // The player is still on the hole, so the active hole catches them within 5 s.
        waitFor(() -> maze.gameOver, 5000);
    }

    /**
     * setup runs create, start and resume, so the returned maze is already playing its sound.
     */
    the_maze open(Intent intent) {
        ActivityController<the_maze> c = Robolectric.buildActivity(the_maze.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Fire, wait for the kill, then up 6 (y 8 to 2), right 2 (x 1 to 3), up 2 (y 2 to 0) and right
     * 1 (x 3 to 4) end beside the hole at (5,0).
     */
    void killTheTarantulaAndWalkBesideTheHole(the_maze maze) throws Exception {
        press(maze, R.id.buttonfire, 1);
        waitFor(() -> maze.tarantulas.isEmpty(), 10000);
        press(maze, R.id.buttonup, 6);
        press(maze, R.id.buttonright, 2);
        press(maze, R.id.buttonup, 2);
        press(maze, R.id.buttonright, 1);
        assertFalse(maze.gameOver);
    }

    /**
     * The shot puts the hole at (5,0) out of action, and two steps right cross it from (4,0) to
     * the exit at (6,0).
     */
    void playToTheExit(the_maze maze) throws Exception {
        killTheTarantulaAndWalkBesideTheHole(maze);
        press(maze, R.id.buttonfire, 1);
        waitFor(() -> maze.spiderHoles.get(0).getTag() == "touched", 10000);
        press(maze, R.id.buttonright, 2);
    }

    /**
     * A loss pays nothing (total stays 2000), hides Return, records no best time and offers Try
     * again, which opens a new maze.
     */
    void assertLost(the_maze maze) throws Exception {
        Dialog dialog = endDialog();
        assertEquals("Unfortunately you lost in:", text(dialog, R.id.textViewcongrats));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.buttonreturn).getVisibility());
        assertFalse(maze.victoryFlag);
        assertEquals("2000", column(1, 10));
        // StringBuffer.append turns a null column into the text "null", so an empty best time
        // reads "null".
        assertEquals("null", column(6, 9));
        dialog.findViewById(R.id.buttontryagain).performClick();
        assertEquals(the_maze.class.getName(), shadowOf(maze).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idling after each click runs the work the click posted before the next move, so moves apply
     * in order.
     */
    static void press(the_maze maze, int id, int times) {
        for (int i = 0; i < times; i++) {
            maze.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Dialog endDialog() throws Exception {
        // Polls up to 10 s because the game-over dialog is shown from timer work that reaches the
        // UI thread only when the looper idles.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return ShadowDialog.getLatestDialog();
    }

    /** Timers run on their own threads; their work reaches the UI thread when the looper idles. */
    static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        // After the deadline, the final assert fails the test if the condition still does not
        // hold.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) pause(10);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Uses real wall time in 10 ms sleeps, not the shadow clock, so timer threads get to run while
     * the looper drains their posts.
     */
    static void pause(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the same resource URI, from the package and raw id, that the shadow player records
     * for a raw sound.
     */
    static DataSource sound(int raw) {
        return DataSource.toDataSource("android.resource://spartan.clock/" + raw);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Row ids start at 1, while cursor positions start at 0, so id 3 is position 2.
     */
    static String column(int id, int column) {
        Cursor rows = new AlarmDatabase(RuntimeEnvironment.getApplication()).getAlarms();
        rows.moveToPosition(id - 1);
        return new StringBuffer().append(rows.getString(column)).toString();
    }
}
