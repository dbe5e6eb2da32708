/*
 * Exercises MainActivity's main screen under Robolectric: the normal and Spartan alarm sections,
 * the options section with its three toggles, the song chooser and the game picker, and the Back
 * button. Results are checked three ways: view state and toasts; AlarmDatabase cells read by
 * 1-based row id and column; and the unique WorkManager requests "123" and "777", whose worker
 * class and initial delay are read from WorkManager's own WorkSpec table. Sections shown by a
 * java.util.Timer are awaited with real sleeps in waitSection, while clicks and dialogs only need
 * the main looper idled. Alarm times are chosen relative to the current hour, and secondsUntil
 * computes the delay each request should carry.
 */
package the.spartan.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import spartan.clock.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenAlarmTest {
    /**
     * Holds the music folder built by alarmSound; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every MediaPlayer data source reports 1000 ms and no preparation delay. The thunder and song
     * players can then prepare and play in the shadow, and only sources given an exception in
     * alarmSound fail.
     */
    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A section's views appear from a java.util.Timer 800 ms after its button: wait for view id. */
    static void waitSection(MainActivity a, int id) throws InterruptedException {
        // Polls up to 200 times with 25 ms of real sleep each, about 5 s in all. Each round idles
        // the looper 10 ms so that the runnable the Timer posts gets to run. The final assert
        // fails the test if the view never appears.
        idle(10);
        for (int i = 0; i < 200 && !visible(a, id); i++) {
            Thread.sleep(25);
            idle(10);
        }
        assertTrue(visible(a, id));
    }

    /**
     * "" + turns a null cell into the string "null", so that assertions always compare strings.
     * Row 14 is read at cursor position 13.
     */
    static String cell(MainActivity a, int id, int column) {
        Cursor c = new AlarmDatabase(a).getAlarms();
        c.moveToPosition(id - 1);
        return "" + c.getString(column);
    }

    static String text(MainActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static boolean visible(MainActivity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    /**
     * Reads a private field by name, such as thunderPlayer or songPlayer. A renamed field makes
     * getDeclaredField throw NoSuchFieldException, which fails the test.
     */
    static Object field(MainActivity a, String name) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }

    /**
     * Clicking the time text opens the date_time dialog; the latest shown dialog is taken to be
     * that one.
     */
    static Dialog openTime(MainActivity a, int timeText) {
        a.findViewById(timeText).performClick();
        idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Picks hour:minute in the date_time dialog and presses Set. */
    static void setTime(MainActivity a, int timeText, int hour, int minute) {
        // The Set button applies the picked time, so whatever the alarm does with a new time
        // happens inside this call.
        Dialog d = openTime(a, timeText);
        TimePicker picker = d.findViewById(R.id.timePicker1);
        picker.setHour(hour);
        picker.setMinute(minute);
        d.findViewById(R.id.buttonset).performClick();
        idle(100);
        assertFalse(d.isShowing());
    }

    /**
     * Adding 24 keeps the sum non-negative for negative offsets: at 00:xx, an offset of -1 gives
     * (0 + 24 - 1) % 24 = 23.
     */
    static int hourFromNow(int hours) {
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 24 + hours) % 24;
    }

    /** Seconds from now to the next hour:minute (today, or tomorrow when it has passed). */
    static long secondsUntil(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.before(now)) at.add(Calendar.DAY_OF_MONTH, 1);
        return (at.getTimeInMillis() - now.getTimeInMillis()) / 1000;
    }

    /** Asserts the one pending request under name: its worker and its delay (-1: none pending). */
    static void assertPending(MainActivity a, String name, Class<?> worker, long seconds) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(a).getWorkInfosForUniqueWork(name).get();
        long delay = -1;
        for (WorkInfo info : infos) {
            if (info.getState() != WorkInfo.State.ENQUEUED) continue;
            WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(a)
                    .getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
            assertEquals(worker.getName(), spec.workerClassName);
            assertEquals("one request pending", -1, delay);
            delay = spec.initialDelay / 1000;
        }
        if (seconds < 0) assertEquals(-1, delay);
        else assertEquals(seconds, delay, 60);
    }

    /**
     * The normal alarm keeps its time in row 14 and its on/off flag in row 15, both in column 10,
     * and schedules unique work "123" with NormalWorkerService. Setting a time while the alarm is
     * off enqueues nothing; switching it on enqueues the delay to the next occurrence.
     */
    @Test
    public void normalAlarm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(visible(main, R.id.newNORMALalarmpicker));
        main.findViewById(R.id.button1).performClick();
        idle(100);
        assertTrue(visible(main, R.id.newNORMALalarmpicker));
        assertFalse(visible(main, R.id.newalarmpicker));
        assertTrue(visible(main, R.id.button4));

        // Cancel closes the dialog and leaves the stored time untouched.
        Dialog d = openTime(main, R.id.textViewNORMALTimeSet);
        d.findViewById(R.id.buttoncancel).performClick();
        idle(100);
        assertFalse(d.isShowing());

        int hour = hourFromNow(2);
        setTime(main, R.id.textViewNORMALTimeSet, hour, 5);
        String time = String.format("%02d:05", hour);
        assertEquals(time, cell(main, 14, 10));
        assertEquals(time, text(main, R.id.textViewNORMALTimeSet));
        assertPending(main, "123", NormalWorkerService.class, -1);

        // newNORMALnoff switches the alarm on, writing "1", showing ON and a toast, and enqueueing
        // a request for the time set above.
        main.findViewById(R.id.newNORMALnoff).performClick();
        idle(100);
        assertEquals("1", cell(main, 15, 10));
        assertEquals("ON", text(main, R.id.labelonoffNORMAL));
        assertEquals("Normal Alarm set!\n at: " + time, ShadowToast.getTextOfLatestToast());
        assertPending(main, "123", NormalWorkerService.class, secondsUntil(hour, 5));

        // ON: a time already passed today rings tomorrow.
        hour = hourFromNow(-1);
        // An hour one back from now is already past today, so secondsUntil rolls it to tomorrow,
        // almost a day ahead. While the alarm is ON, the new time alone must be pending.
        setTime(main, R.id.textViewNORMALTimeSet, hour, 5);
        time = String.format("%02d:05", hour);
        assertEquals("Normal Alarm set!\n at: " + time, ShadowToast.getTextOfLatestToast());
        assertPending(main, "123", NormalWorkerService.class, secondsUntil(hour, 5));

        // The label toggles the alarm too: the first click goes OFF and removes the request, and
        // the second goes back ON and re-enqueues the same delay.
        main.findViewById(R.id.labelonoffNORMAL).performClick();
        idle(100);
        assertEquals("0", cell(main, 15, 10));
        assertEquals("OFF", text(main, R.id.labelonoffNORMAL));
        assertPending(main, "123", NormalWorkerService.class, -1);
        main.findViewById(R.id.labelonoffNORMAL).performClick();
        idle(100);
        assertEquals("1", cell(main, 15, 10));
        assertPending(main, "123", NormalWorkerService.class, secondsUntil(hour, 5));

        // After Back the row stays, and its Set still sets the normal alarm.
        main.findViewById(R.id.button4).performClick();
        idle(100);
        assertTrue(visible(main, R.id.newNORMALalarmpicker));
        setTime(main, R.id.textViewNORMALTimeSet, 7, 15);
        assertEquals("07:15", cell(main, 14, 10));
    }

    /**
     * The Spartan alarm mirrors the normal one, with its time in row 11, its flag in row 12
     * (column 10) and unique work "777" with SpartanWorkerService.
     */
    @Test
    public void spartanAlarm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button2).performClick();
        // Only 10 ms are idled, so the thunder is already playing while button1 stays hidden until
        // the section's timer shows it.
        idle(10);
        assertTrue("thunder", ((MediaPlayer) field(main, "thunderPlayer")).isPlaying());
        assertTrue(visible(main, R.id.newalarmpicker));
        assertFalse(visible(main, R.id.newNORMALalarmpicker));
        assertFalse(visible(main, R.id.button1));
        waitSection(main, R.id.button1);
        assertTrue(visible(main, R.id.button1));
        assertTrue(visible(main, R.id.button5));

        int hour = hourFromNow(3);
        setTime(main, R.id.textViewTimeSet, hour, 30);
        String time = String.format("%02d:30", hour);
        assertEquals(time, cell(main, 11, 10));
        assertEquals(time, text(main, R.id.textViewTimeSet));
        assertPending(main, "777", SpartanWorkerService.class, -1);

        main.findViewById(R.id.labelonoff).performClick();
        idle(100);
        assertEquals("1", cell(main, 12, 10));
        assertEquals("ON", text(main, R.id.labelonoff));
        assertEquals("Spartan Alarm set!\n at: " + time, ShadowToast.getTextOfLatestToast());
        assertPending(main, "777", SpartanWorkerService.class, secondsUntil(hour, 30));

        hour = hourFromNow(-2);
        setTime(main, R.id.textViewTimeSet, hour, 30);
        time = String.format("%02d:30", hour);
        assertEquals("Spartan Alarm set!\n at: " + time, ShadowToast.getTextOfLatestToast());
        assertPending(main, "777", SpartanWorkerService.class, secondsUntil(hour, 30));

        // newonoff turns the alarm off from ON, clearing the flag and the pending request.
        main.findViewById(R.id.newonoff).performClick();
        idle(100);
        assertEquals("0", cell(main, 12, 10));
        assertEquals("OFF", text(main, R.id.labelonoff));
        assertPending(main, "777", SpartanWorkerService.class, -1);
    }

    /** Mend: with the alarm ON, the request made at start-up for the old time gives way to the new time. */
    @Test
    public void aNewTimeReplacesTheRequestMadeAtStartUp() throws Exception {
        // A first setup runs before the database is written, so that the setters below have rows
        // to update.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlarmDatabase db = new AlarmDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        int old = hourFromNow(5);
        db.setExtraStringOfAlarm14(String.format("%02d:00", old));
        db.setExtraStringOfAlarm15("1");
        db.setExtraStringOfAlarm11(String.format("%02d:00", old));
        db.setExtraStringOfAlarm12("1");
        // This second activity's startup enqueues both requests at the old hour, as the next two
        // asserts show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertPending(main, "123", NormalWorkerService.class, secondsUntil(old, 0));
        assertPending(main, "777", SpartanWorkerService.class, secondsUntil(old, 0));

        // The old time is 5 hours ahead and the new one 2 hours ahead, so a leftover request would
        // show a delay about three hours off, or trip the one-request check.
        int hour = hourFromNow(2);
        main.findViewById(R.id.button1).performClick();
        idle(100);
        setTime(main, R.id.textViewNORMALTimeSet, hour, 15);
        assertPending(main, "123", NormalWorkerService.class, secondsUntil(hour, 15));
        main.findViewById(R.id.button2).performClick();
        waitSection(main, R.id.button1);
        setTime(main, R.id.textViewTimeSet, hour, 45);
        assertPending(main, "777", SpartanWorkerService.class, secondsUntil(hour, 45));
    }

    @Test
    public void options() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button3).performClick();
        idle(10);
        assertFalse(visible(main, R.id.buttonflashlight));
        waitSection(main, R.id.buttonflashlight);
        // Each row holds: the button id, its database column, the drawable for on and for off, and
        // the toast prefix for on and for off.
        Object[][] options = {{R.id.buttonflashlight, 3, R.drawable.flashlight, R.drawable.flashlightoff,
                "Flash Light : Alarms will now", "Flash Light : Off"},
                {R.id.buttonmaxvolume, 4, R.drawable.maxvolume, R.drawable.maxvolumeoff,
                        "Max Volume : Alarms volume is now locked", "Max Volume : Off"},
                {R.id.buttonlockscreen, 5, R.drawable.lockscreen, R.drawable.lockscreenoff,
                        "Lock Screen : Spartan alarms games are now unclosable", "Lock Screen : Off"}};
        for (Object[] o : options) {
            View button = main.findViewById((Integer) o[0]);
            assertTrue(button.getVisibility() == View.VISIBLE);
            // Trace: i=0 reads the starting state (on drawable o[2], cell "1") and clicks; i=1
            // expects off (o[3], "0", toast o[5]) and clicks; i=2 expects on again (o[2], "1",
            // toast o[4]) without clicking. Rows 1 and 100 are both checked, so a toggle must
            // write the value at both ends of the table.
            for (int i = 0; i < 3; i++) {
                assertEquals(o[2 + i % 2], shadowOf(button.getBackground()).getCreatedFromResId());
                assertEquals("" + (1 - i % 2), cell(main, 1, (Integer) o[1]));
                assertEquals("" + (1 - i % 2), cell(main, 100, (Integer) o[1]));
                if (i > 0) assertTrue(ShadowToast.getTextOfLatestToast().startsWith((String) o[4 + i % 2]));
                if (i < 2) button.performClick();
                idle(100);
            }
        }
        // The stored state is what the section shows the next time.
        main.findViewById(R.id.buttonlockscreen).performClick();
        idle(100);
        main.findViewById(R.id.button3).performClick();
        waitSection(main, R.id.buttonflashlight);
        assertEquals(R.drawable.lockscreenoff, shadowOf(main.findViewById(R.id.buttonlockscreen).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.flashlight, shadowOf(main.findViewById(R.id.buttonflashlight).getBackground()).getCreatedFromResId());
    }

    @Test
    public void alarmSound() throws Exception {
        // Layout: music/album/song.mp3 and music/notes.txt. The exception makes the shadow player
        // throw IOException when notes.txt is set as a data source.
        File music = tmp.newFolder("music");
        File album = new File(music, "album");
        album.mkdir();
        File song = new File(album, "song.mp3");
        Files.write(song.toPath(), new byte[] {1, 2, 3});
        File notes = new File(music, "notes.txt");
        Files.write(notes.toPath(), "not audio".getBytes());
        ShadowMediaPlayer.addException(DataSource.toDataSource(notes.getPath()), new IOException("not audio"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button3).performClick();
        waitSection(main, R.id.buttonflashlight);
        assertTrue(visible(main, R.id.radio_choixmusic));
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radio_spartantheme)).isChecked());

        // Choosing the theme plays it and stores "R.raw.billytalent" in row 1, column 6.
        main.findViewById(R.id.radio_spartantheme).performClick();
        assertTrue(((MediaPlayer) field(main, "songPlayer")).isPlaying());
        assertEquals("R.raw.billytalent", cell(main, 1, 6));

        // currentDir is set directly so that the file dialog opens in album, listing only the
        // song.
        main.currentDir = album;
        main.findViewById(R.id.radio_mysong).performClick();
        idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListView list = d.findViewById(R.id.dialoglist);
        TextView folder = d.findViewById(R.id.folder);
        assertEquals(album.getPath(), folder.getText().toString());
        assertEquals(List.of(song.getPath()), main.songPaths);
        // Up moves to music, which lists two entries: the album folder and notes.txt. Clicking the
        // folder entry moves back down into it.
        d.findViewById(R.id.up).performClick();
        assertEquals(music.getPath(), folder.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, main.songPaths.indexOf(album.getPath()), 0);
        assertEquals(album.getPath(), folder.getText().toString());
        // Index 0 is the song in album. Choosing it closes the dialog, plays the song from that
        // path and stores the path in column 6.
        list.performItemClick(null, 0, 0);
        idle(100);
        assertFalse(d.isShowing());
        MediaPlayer player = (MediaPlayer) field(main, "songPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(player).getDataSource());
        assertEquals(song.getPath(), cell(main, 1, 6));

        main.findViewById(R.id.radio_mysong).performClick();
        idle(100);
        d.findViewById(R.id.up).performClick();
        // Choosing notes.txt hits the IOException. The error toast shows, and column 6 keeps the
        // earlier song path.
        list.performItemClick(null, main.songPaths.indexOf(notes.getPath()), 0);
        idle(100);
        assertEquals("ERROR : file not recognised as Audio", ShadowToast.getTextOfLatestToast());
        assertEquals(song.getPath(), cell(main, 1, 6));
    }

    /**
     * The picker lists the owned games, and a checkbox writes row <game id>, column 8: unchecking
     * Memory (id 2) stores "0".
     */
    @Test
    public void setSpartanGames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button3).performClick();
        waitSection(main, R.id.buttonflashlight);
        main.findViewById(R.id.buttonsetgames).performClick();
        idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.ListViewGames);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Memory", list.getAdapter().getItem(0));
        CheckBox box = list.getChildAt(0).findViewById(R.id.checkBox1);
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals("0", cell(main, 2, 8));
        // Locked until something is bought with coins: dimmed, padlock, Save writes nothing.
        NumberPicker picker = d.findViewById(R.id.numberPicker1);
        assertEquals(View.VISIBLE, d.findViewById(R.id.cadena).getVisibility());
        assertEquals(.5f, picker.getAlpha(), 0.01);
        picker.setValue(3);
        d.findViewById(R.id.buttonsave).performClick();
        idle(100);
        assertFalse(d.isShowing());
        assertEquals("1", cell(main, 3, 10));
        assertEquals("1", cell(main, 4, 10));

        // Owning The Maze (id 6) and setting the row 2 flag unlocks the picker. The Maze is then
        // listed unchecked, checking it writes row 6, and Save stores 3 in rows 3 and 4.
        AlarmDatabase db = new AlarmDatabase(main);
        db.setYourGames("The Maze", "6");
        db.setExtraStringOfAlarm2("1");
        main.findViewById(R.id.buttonsetgames).performClick();
        idle(100);
        d = ShadowDialog.getLatestDialog();
        list = d.findViewById(R.id.ListViewGames);
        assertEquals(2, list.getAdapter().getCount());
        box = list.getChildAt(1).findViewById(R.id.checkBox1);
        assertFalse(box.isChecked());
        box.performClick();
        assertEquals("1", cell(main, 6, 8));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.cadena).getVisibility());
        picker = d.findViewById(R.id.numberPicker1);
        picker.setValue(3);
        d.findViewById(R.id.buttonsave).performClick();
        idle(100);
        assertEquals("3", cell(main, 3, 10));
        assertEquals("3", cell(main, 4, 10));
    }

    /**
     * The options section plays the theme while the coin image is hidden. Back pauses the song,
     * shows the main view's eight views again and hides the section's four.
     */
    @Test
    public void backReturnsToTheMainViewAndPausesTheSong() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button3).performClick();
        waitSection(main, R.id.buttonflashlight);
        main.findViewById(R.id.radio_spartantheme).performClick();
        MediaPlayer song = (MediaPlayer) field(main, "songPlayer");
        assertTrue(song.isPlaying());
        assertFalse(visible(main, R.id.imageView_lecoin));
        main.findViewById(R.id.button4).performClick();
        idle(100);
        assertFalse(song.isPlaying());
        for (int id : new int[] {R.id.imageView_lecoin, R.id.imageView_duels, R.id.textViewtescoins,
                R.id.textView_duels, R.id.button1, R.id.button2, R.id.button3, R.id.buttonGame}) {
            assertTrue(visible(main, id));
        }
        for (int id : new int[] {R.id.button4, R.id.buttonflashlight, R.id.radio_choixmusic, R.id.buttonsetgames}) {
            assertFalse(visible(main, id));
        }
    }

    /** Mend: 29 February stays in February in a leap year, and only there. */
    @Test
    public void twentyNinthOfFebruary() {
        // 2028 is a leap year, so the 29th stays in February. 2027 is not, and 2100 is divisible
        // by 100 but not by 400, so both roll over to 03/01. A 30th rolls over even in a leap
        // year.
        assertEquals("2028/02/29 07:00", new AlarmTime(2028, 2, 29, "7h", 0).format());
        assertEquals("2027/03/01 07:00", new AlarmTime(2027, 2, 29, "7h", 0).format());
        assertEquals("2100/03/01 07:00", new AlarmTime(2100, 2, 29, "7h", 0).format());
        assertEquals("2028/03/01 07:00", new AlarmTime(2028, 2, 30, "7h", 0).format());
    }
}
