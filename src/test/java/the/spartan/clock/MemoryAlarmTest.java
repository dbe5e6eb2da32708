/*
 * Tests Memory both as a ringing alarm game and as a standalone game, under Robolectric. setUp
 * fakes long sound durations, records each MediaPlayer created, clears WorkManager's static
 * instance and launches MainActivity for this test's application. ring enqueues
 * SpartanWorkerService as unique work, and open polls the looper until a screen is started, then
 * builds Memory from that intent. Controllers are kept so leave can send a given screen to the
 * background and tearDown can cancel its timer. playRest matches the remaining face-down cards
 * from cardImages and advances the shadow clock so the last pair lands at a chosen second. Results
 * come from the win dialog, from shadows of the camera, audio, vibrator and keyguard, and from
 * AlarmDatabase columns.
 */
package the.spartan.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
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
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import spartan.clock.R;

@RunWith(RobolectricTestRunner.class)
public class MemoryAlarmTest {
    Application app;
    AlarmDatabase db;
    /**
     * Each MediaPlayer created during the test, in creation order; lastPlayer reads the newest.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Controllers built by open, so leave can find a screen's controller and tearDown can reach
     * every game session.
     */
    final List<ActivityController<Memory>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // longer than the 5 s that Memory's theme skips: past its end, ShadowMediaPlayer's
        // looping never lets idleFor return
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app = RuntimeEnvironment.getApplication();
        // WorkManager keeps its instance in static fields, which outlive each test's application:
        // drop it so that the main screen initialises one for this test.
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            // getDeclaredField throws if WorkManagerImpl has no field of this name, which fails
            // setUp before any test runs.
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Launching the main screen creates the database rows and a WorkManager instance for this
        // application.
        Robolectric.buildActivity(MainActivity.class).setup();
        db = new AlarmDatabase(app);
    }

    /** Stops the ringing timers the test left running. */
    @After
    public void tearDown() {
        for (ActivityController<Memory> c : opened) {
            // Only sessions whose timer was created are cancelled; the rest have nothing ticking.
            if (c.get().gameSession.timer != null) c.get().gameSession.timer.cancel();
        }
    }

    /** Job 1: the alarm's work opens Memory, which rings. */
    @Test
    public void alarmWorkOpensARingingMemory() throws Exception {
        CameraManager camera = app.getSystemService(CameraManager.class);
        // A camera with id "0" gives the torch something to switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starting below maximum makes the raise to full volume visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ring();
        // Row 13's column 10 is "1" while the alarm rings.
        assertEquals("1", extra(13));
        MediaPlayer sound = lastPlayer();
        assertEquals(R.raw.billytalent, shadowOf(sound).getSourceResId());
        assertTrue(sound.isPlaying() && sound.isLooping());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // the torch blinks and the phone vibrates on each 1.1 s tick
        assertTrue(shadowOf(camera).getTorchMode("0"));
        // Waiting for off and then on again shows the torch blinking, not just switched on once.
        waitFor(() -> !shadowOf(camera).getTorchMode("0"));
        waitFor(() -> shadowOf(camera).getTorchMode("0"));
        // The shadow vibrator reports the length of the last vibration, 2000 ms.
        assertEquals(2000, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    /** Without an alarm the theme plays; the alarm follows its sound, volume and torch settings. */
    @Test
    public void ringingFollowsTheSettings() throws Exception {
        // no alarm: the theme, no vibration
        Robolectric.buildActivity(Memory.class).setup();
        // Opened without an intent, so no alarm rings and the theme plays.
        assertEquals(R.raw.memory_theme, shadowOf(lastPlayer()).getSourceResId());
        assertTrue(lastPlayer().isPlaying());
        assertTrue("no alarm: the lock screen stays", keyguardOn());
        // 200 ms leaves room for a tick to fire; a vibration total of 0 shows no ringing timer
        // runs.
        Thread.sleep(200);
        assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // a chosen sound file, max volume and torch off
        db.setChoixMusic("/sdcard/Music/wake.mp3", "1");
        // Turning the max-volume and torch settings off for alarm 1 should leave the volume at 3
        // and the torch dark.
        db.setMaxVolume("0", "1");
        db.setFlashLight("0", "1");
        CameraManager camera = app.getSystemService(CameraManager.class);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The torch starts off, so the later assert checks that ringing never turned it on.
        camera.setTorchMode("0", false);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ring();
        assertEquals(DataSource.toDataSource("/sdcard/Music/wake.mp3"), shadowOf(lastPlayer()).getDataSource());
        assertTrue(lastPlayer().isPlaying() && lastPlayer().isLooping());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Thread.sleep(200);
        assertFalse(shadowOf(camera).getTorchMode("0"));
        assertEquals(2000, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    /** A chosen sound file that is gone since: the bundled sound rings. */
    @Test
    public void aSoundFileThatIsGoneRingsTheBundledSound() throws Exception {
        db.setChoixMusic("/sdcard/Music/gone.mp3", "1");
        // addException makes setting this path as the source throw FileNotFoundException, so
        // Memory falls back to its bundled sound.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"), new FileNotFoundException("gone"));
        ring();
        assertEquals(R.raw.billytalent, shadowOf(lastPlayer()).getSourceResId());
        assertTrue(lastPlayer().isPlaying() && lastPlayer().isLooping());
    }

    /** Job 2: Start, the board, pairs that stay up or turn back, and the win dialog. */
    @Test
    public void aRoundOfMemoryEndsWithTheScore() throws Exception {
        Memory memory = Robolectric.buildActivity(Memory.class).setup().get();
        // Start deals the board; every card shows its back until clicked.
        memory.findViewById(R.id.startmemory).performClick();
        List<Button> cards = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            // Cards are found by name, button1 to button16, in the spartan.clock package.
            Button card = memory.findViewById(memory.getResources().getIdentifier("button" + i, "id", "spartan.clock"));
            assertEquals(R.drawable.cartememory, face(card));
            cards.add(card);
        }
        // 8 pairs of the 13 faces
        List<Integer> faces = memory.cardImages;
        assertEquals(16, faces.size());
        assertEquals(8, new HashSet<>(faces).size());
        for (int f : faces) assertEquals(2, Collections.frequency(faces, f));
        // two different cards turn back after 1.2 s
        int other = faces.indexOf(faces.stream().filter(f -> !f.equals(faces.get(0))).findFirst().get());
        cards.get(0).performClick();
        cards.get(other).performClick();
        assertEquals((int) faces.get(0), face(cards.get(0)));
        assertEquals((int) faces.get(other), face(cards.get(other)));
        // 1300 ms is past the 1.2 s turn-back delay; idling runs the posted flip.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.cartememory, face(cards.get(0)));
        assertEquals(R.drawable.cartememory, face(cards.get(other)));
        // an equal pair stays up
        int twin = faces.lastIndexOf(faces.get(0));
        cards.get(0).performClick();
        cards.get(twin).performClick();
        cards.get(0).performClick();
        cards.get(twin).performClick();
        assertEquals((int) faces.get(0), face(cards.get(0)));
        assertEquals((int) faces.get(0), face(cards.get(twin)));

        // A 25 s round pays 5 coins (2000 to 2005) and sets Memory's best time, row 2's column 9,
        // to 25.
        Dialog won = playRest(memory, 25);
        assertEquals("25Secs", text(won, R.id.textViewtime));
        assertEquals("+5", text(won, R.id.textcoins));
        assertEquals("2005", extra(1));
        assertEquals("Best Score:\n25Secs", text(won, R.id.textHighScores));
        assertEquals("25", column(2, 9));
        assertEquals(View.VISIBLE, won.findViewById(R.id.imageViewnew).getVisibility());
        assertEquals("Try again", text(won, R.id.buttontryagain));
        assertEquals(View.VISIBLE, won.findViewById(R.id.buttonreturn).getVisibility());
    }

    /** A card holds the focus (keyboard or d-pad) when the last pair is matched. */
    @Test
    public void theWinDialogShowsWhileACardHasFocus() throws Exception {
        Memory memory = Robolectric.buildActivity(Memory.class).setup().get();
        memory.findViewById(R.id.startmemory).performClick();
        Button card = memory.cardButtons.get(0);
        // Puts the first card in focus, as a keyboard or d-pad would, before the last pair is
        // matched.
        assertTrue(card.requestFocusFromTouch());
        shadowOf(memory).setCurrentFocus(card); // Robolectric's getCurrentFocus() reads its shadow
        Dialog won = playRest(memory, 30);
        assertTrue(won.isShowing());
        assertEquals("30Secs", text(won, R.id.textViewtime));
    }

    /** Coins by time band, and the best time kept unless beaten. */
    @Test
    public void coinsAndBestTimeFollowTheClock() throws Exception {
        Memory memory = Robolectric.buildActivity(Memory.class).setup().get();
        // Each round gives seconds taken, coins shown, coin total, best time and whether the
        // new-record image shows: 85 s pays 0 (2000), 40 s pays 3 (2003), 60 s pays 2 (2005) but
        // keeps 40 as best, and 19 s pays 8 (2013) with a new best.
        Object[][] rounds = {{85, "+0", "2000", "85", true}, {40, "+3", "2003", "40", true},
                {60, "+2", "2005", "40", false}, {19, "+8", "2013", "19", true}};
        for (Object[] round : rounds) {
            memory.findViewById(R.id.startmemory).performClick();
            Dialog won = playRest(memory, (Integer) round[0]);
            assertEquals(round[1], text(won, R.id.textcoins));
            assertEquals(round[2], extra(1));
            assertEquals(round[3], column(2, 9));
            assertEquals("Best Score:\n" + round[3] + "Secs", text(won, R.id.textHighScores));
            assertEquals(round[4], won.findViewById(R.id.imageViewnew).getVisibility() == View.VISIBLE);
            // Try again finishes this screen and starts a new Memory, which open picks up for the
            // next round.
            won.findViewById(R.id.buttontryagain).performClick();
            assertTrue(memory.isFinishing());
            memory = open();
        }
    }

    /** Job 3 (and the onStop slip of NEXT GAME / Try again). */
    @Test
    public void winningDuringTheAlarm() throws Exception {
        // Two games are set for the alarm, so the first win leaves one more.
        db.setExtraStringOfAlarm3("2");
        CameraManager camera = app.getSystemService(CameraManager.class);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // one game more: NEXT GAME opens the next enabled game, still ringing
        Memory first = ring();
        // While ringing, the keyguard is disabled so the game shows over the lock screen.
        assertFalse("ringing over the lock screen", keyguardOn());
        first.findViewById(R.id.startmemory).performClick();
        Dialog won = playRest(first, 10);
        assertEquals("NEXT GAME\n(1 more)", text(won, R.id.buttontryagain));
        assertEquals(View.INVISIBLE, won.findViewById(R.id.buttonreturn).getVisibility());
        // The count of 2 drops to 1 on the win.
        assertEquals("1", extra(3));
        won.findViewById(R.id.buttontryagain).performClick();
        assertTrue(first.isFinishing());
        assertTrue("NEXT GAME gives the keyguard back", keyguardOn());
        Memory second = open();
        // The next game's player is the newest one created.
        MediaPlayer ringing = lastPlayer();
        // The first screen is stopped only after the second opens, as when the next screen covers
        // it; its onStop must neither stop the sound nor enqueue the alarm again.
        leave(first);
        assertTrue("the next game keeps ringing", ringing.isPlaying());
        assertNull("the alarm is not enqueued again", started(500));
        // the last game: Try again restarts a ringing Memory
        second.findViewById(R.id.startmemory).performClick();
        won = playRest(second, 10);
        // On the last game Return shows beside Try again.
        assertEquals(View.VISIBLE, won.findViewById(R.id.buttonreturn).getVisibility());
        won.findViewById(R.id.buttontryagain).performClick();
        Memory third = open();
        ringing = lastPlayer();
        leave(second);
        assertTrue(ringing.isPlaying());
        assertNull(started(500));
        // Return stops the alarm and opens the main screen
        third.findViewById(R.id.startmemory).performClick();
        playRest(third, 10).findViewById(R.id.buttonreturn).performClick();
        // Return clears row 13's ringing flag, releases the player, puts the volume back to 3,
        // turns the torch off and restores the keyguard.
        assertEquals("0", extra(13));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(shadowOf(camera).getTorchMode("0"));
        assertTrue("the lock screen is back", keyguardOn());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After a reset, 1300 ms covers a full 1.1 s tick; a total of 0 shows the vibration timer
        // stopped.
        ShadowVibrator.reset();
        Thread.sleep(1300);
        assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    /** Job 4: leaving with lock screen on (unlocked, then locked) and off. */
    @Test
    public void leavingARingingGame() throws Exception {
        // lock screen on, device unlocked: the game closes and the alarm comes back at once
        Memory memory = ring();
        MediaPlayer sound = lastPlayer();
        // With the lock screen on and the device unlocked, leaving finishes the game and releases
        // its sound.
        leave(memory);
        assertTrue(memory.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        // open only succeeds if a new Memory is started, which shows the alarm came back at once;
        // row 13 still reads "1".
        memory = open();
        assertEquals("1", extra(13));
        // device locked: the game stays and rings
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // Restricted input mode makes the keyguard report the device as locked.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        leave(memory);
        assertFalse(memory.isFinishing());
        assertTrue(lastPlayer().isPlaying());
        // No new screen within 300 ms: the locked game stays and keeps ringing.
        assertNull(started(300));
        // lock screen off: leaving dismisses the alarm
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Turning the lock screen setting off for alarm 1 makes leaving the game dismiss the
        // alarm.
        db.setLockScreen("0", "1");
        memory = ring();
        leave(memory);
        assertFalse(memory.isFinishing());
        assertEquals("0", extra(13));
    }

    /** Enqueues the Spartan alarm's work, lets it run and opens the screen it starts. */
    Memory ring() throws Exception {
        // With KEEP, a request named "777" is dropped while work of that name is still pending.
        WorkManager.getInstance(app).enqueueUniqueWork("777", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(SpartanWorkerService.class).build());
        return open();
    }

    /** Lets the looper and the work run until a screen is started, and opens it. */
    Memory open() throws Exception {
        // Waits up to 10 s for the work to start a screen.
        Intent started = started(10000);
        assertNotNull("a game is started", started);
        assertEquals(Memory.class.getName(), started.getComponent().getClassName());
        ActivityController<Memory> controller = Robolectric.buildActivity(Memory.class, started).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Polls every 5 ms for millis / 5 tries, so 500 gives 100 tries; returns null if nothing was
     * started.
     */
    Intent started(int millis) throws Exception {
        Intent started = null;
        for (int i = 0; i < millis / 5 && started == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    /** The screen goes to the background (home button, or the next screen shown). */
    void leave(Memory memory) {
        for (ActivityController<Memory> c : opened) {
            // Pause then stop is the same order of callbacks as the screen being hidden.
            if (c.get() == memory) c.pause().stop();
        }
    }

    /** Matches the cards still face down, the last pair once the clock shows the given seconds. */
    static Dialog playRest(Memory memory, int seconds) {
        // Cards already face up are skipped, so pairs matched earlier in a test are left alone.
        List<int[]> pairs = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            if (face(memory.cardButtons.get(i)) != R.drawable.cartememory) continue;
            boolean taken = false;
            // A card already recorded as the partner of an earlier card is not paired twice.
            for (int[] p : pairs) taken |= p[1] == i;
            // The partner's index is found in the sublist after i, then shifted back: for i = 2
            // with its twin at 9, sublist(3, 16).indexOf gives 6, plus 3 is 9.
            if (!taken) pairs.add(new int[] {i, memory.cardImages.subList(i + 1, 16).indexOf(memory.cardImages.get(i)) + i + 1});
        }
        for (int k = 0; k < pairs.size(); k++) {
            if (k == pairs.size() - 1) {
                // shown is how long the chronometer has already counted, in milliseconds.
                long shown = SystemClock.elapsedRealtime() - memory.chronometer.getBase();
                // Idling for seconds × 1000 minus shown brings the clock to exactly the wanted
                // time; for 25 s with 300 ms shown, it idles 24700 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - shown));
            }
            memory.cardButtons.get(pairs.get(k)[0]).performClick();
            memory.cardButtons.get(pairs.get(k)[1]).performClick();
        }
        // Idling lets the win dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static int face(View card) {
        // The resource id the card's background was created from tells which face is showing.
        return shadowOf(card.getBackground()).getCreatedFromResId();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Robolectric keeps one keyguard flag for all KeyguardLocks. */
    boolean keyguardOn() {
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(
                app.getSystemService(KeyguardManager.class).newKeyguardLock("test"))).isEnabled();
    }

    MediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    /**
     * Column 10 holds the values the tests follow: coins in row 1, games left in row 3, the
     * ringing flag in row 13.
     */
    String extra(int id) {
        return column(id, 10);
    }

    String column(int id, int column) {
        Cursor c = db.getAlarms();
        c.moveToPosition(id - 1);
        String s = c.getString(column);
        // The cursor is closed after one read, since each call opens a new query.
        c.close();
        return s;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 300 × 10 ms, about 3 s, without idling the looper, so only work on other
        // threads can change the condition.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
