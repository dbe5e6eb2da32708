package the.spartan.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test support for the timer-driven games: the database as after the first launch, real waits. */
final class GameRounds {

    /** The rows MainActivity writes on its first launch; WorkManager ready, as on a device. */
    static AlarmDatabase firstLaunchDb() {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        AlarmDatabase db = new AlarmDatabase(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100; i++) db.insertDefaultAlarm();
        db.setChoixMusic("R.raw.billytalent", "1");
        db.setExtraStringOfAlarm1("2000");
        db.setYourGames("Memory", "2");
        db.setExtraStringOfAlarm3("1");
        db.setExtraStringOfAlarm4("1");
        for (int i = 3; i < 30; i++) db.setSetGames("0", "" + i);
        return db;
    }

    /** An alarm rings (ID 13), with gamesLeft games to play and only the game with this ID enabled. */
    static void ringing(AlarmDatabase db, String gamesLeft, int enabledGameId) {
        db.setExtraStringOfAlarm13("1");
        db.setExtraStringOfAlarm3(gamesLeft);
        db.setSetGames("0", "2");
        db.setSetGames("1", "" + enabledGameId);
    }

    static String cell(int id, int column) {
        Cursor c = new AlarmDatabase(RuntimeEnvironment.getApplication()).getAlarms();
        c.moveToPosition(id - 1);
        String value = c.getString(column);
        c.close();
        return value;
    }

    /**
     * Lets real time pass for the games' java.util.Timers while the main looper runs what they post.
     * The game clock (SystemClock) moves only 1 ms a step: a test sets a round's seconds itself.
     */
    static void play(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    static boolean until(BooleanSupplier condition, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            play(20);
        }
        return condition.getAsBoolean();
    }

    static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> game, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(game, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Ends the screens a test opened, so that their timers stop before the next test. */
    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            Object game = controller.get();
            AlarmRingTask ring = game instanceof SpartanEagle ? ((SpartanEagle) game).gameSession
                    : game instanceof SpartanRuby ? ((SpartanRuby) game).gameManager : null;
            if (ring != null) ring.running = false; // its timers would vibrate on into the next tests
            for (Runnable step : new Runnable[] {controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // a screen already left
                }
            }
        }
        opened.clear();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the game's end dialog, checks that it is shown once and returns its view. */
    static View endDialog(long maxMs) throws InterruptedException {
        assertTrue("the game ends", until(() -> ShadowDialog.getLatestDialog() != null, maxMs));
        play(300);
        assertEquals("one end dialog", 1, ShadowDialog.getShownDialogs().size());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
