/*
 * Robolectric tests that drive the arena duel flow through the app's screens, its local
 * AlarmDatabase and Firestore. Picking a friend opens the send screen, and a confirmed challenge
 * becomes a document in the rival's Notifications collection. A received push posts a notification
 * whose intent reopens the challenge screen, where accepting stores the duel in the local rows and
 * writes a reply. Other tests read the main screen's duels dialog and check WorkManager for one
 * enqueued work per future duel with a matching initial delay, and check that the job and the
 * arena wait screen let go of their wake lock and retry. Each test starts from setUp, which signs
 * in as Leonidas and creates the two user documents whose names the screens show.
 */
package the.spartan.clock.ArenaBattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.spartan.clock.ArenaBattle.ArenaFriendsTest.*;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.work.WorkInfo;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.FirebaseMessagingService;
import the.spartan.clock.MainActivity;

/** Sending a challenge, the push, accepting or refusing, the duels list and its work. */
@RunWith(RobolectricTestRunner.class)
public class ArenaDuelsTest {
    /**
     * Next year, so every date built from it lies in the future whenever the suite runs;
     * DatePicker months are zero-based, so month 5 is shown as 6.
     */
    static final int Y = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * The signed-in uid from setUp, compared with the "from" field of every reply or challenge
     * written.
     */
    String me;

    @Before
    public void setUp() {
        // Gives every media data source a 1000 ms duration and no preparation delay, so screens
        // that play sound can prepare a player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        me = signInAs("g1", "Leonidas");
        // These names are what the lists and the "Send to Xerxes" title read.
        FirebaseFirestore.getInstance().collection("Users").document(me).set(map("name", "Leonidas"));
        FirebaseFirestore.getInstance().collection("Users").document("xerxesId").set(map("name", "Xerxes"));
    }

    @Test
    public void tappingAFriendSendsAChallenge() {
        AlarmDatabase db = rows();
        // The send screen's coin check reads this value; 2000 covers a zero bet.
        db.setExtraStringOfAlarm1("2000");
        // Puts Xerxes' id in column 1 of row 1, which is what makes him a friend.
        db.setNormalAlarm("xerxesId", "1");
        SendActivity send = openSend();
        assertEquals("Send to Xerxes", text(send, R.id.user_name_view));
        ((DatePicker) send.findViewById(R.id.datePickersend)).updateDate(Y, 5, 17);
        ((TimePicker) send.findViewById(R.id.timePickersend)).setHour(7);
        ((TimePicker) send.findViewById(R.id.timePickersend)).setMinute(5);
        send.findViewById(R.id.send_btn).performClick();
        // The dialog prints the minute unpadded ("7:5"), while the stored and sent minute is "05".
        assertTrue(dialogText(R.id.textViewareusure_alarm).startsWith("Are you sure you want to Challenge Xerxes?\n\nTime: 7:5\nDate: 17/6/" + Y));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();
        // Lets the Firestore write and its toast run on the main looper.
        idle(100);
        assertEquals("Challenge Sent!", ShadowToast.getTextOfLatestToast());
        // After a send, the screen goes back to the friend list.
        open(send, AB_challenge_Friend.class);
        // An empty bet is sent as "0", and with no map chosen the "map" field holds the text
        // "null".
        assertEquals(map("from", me, "callerBet", "0", "minute", "05", "hour", "7", "day", "17", "month", "6",
                "year", "" + Y, "map", "null",
                "message", "Leonidas is challenging you to a duel! at: 7:5 on 17/6/" + Y),
                notifications("xerxesId").get(0).getData());
    }

    @Test
    public void sendRefusesWithoutCoinsOrWithThreeDuelsAndNoOrCancelSendNothing() {
        AlarmDatabase db = rows();
        db.setExtraStringOfAlarm1("2000");
        db.setNormalAlarm("xerxesId", "1");
        SendActivity send = openSend();
        ((EditText) send.findViewById(R.id.bet)).setText("100");
        send.findViewById(R.id.send_btn).performClick();
        assertTrue(dialogText(R.id.textViewareusure_alarm).startsWith("You do not have enough Spartan Coins"));
        // Dismissing the refusal must leave the send screen usable for the next try.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();

        ((EditText) send.findViewById(R.id.bet)).setText("");
        send.findViewById(R.id.send_btn).performClick();
        // Answering no restarts the send screen with the same rival, and Cancel returns to the
        // friend list; neither writes anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureno).performClick();
        Activity again = open(send, SendActivity.class);
        assertEquals("Send to Xerxes", text(again, R.id.user_name_view));
        send.findViewById(R.id.challenge_cancel).performClick();
        open(send, AB_challenge_Friend.class);

        // With all three duel slots taken, send is refused before any confirm dialog.
        fillThreeDuels(db);
        send.findViewById(R.id.send_btn).performClick();
        assertEquals("You have reached maximum number of pending duels!", dialogText(R.id.textViewareusure_alarm));
        // None of the refused, declined or cancelled sends above wrote a challenge.
        assertEquals(0, notifications("xerxesId").size());
    }

    /** A bet of ten digits or more is one no coins cover, beyond int range too. */
    @Test
    public void aBetOfTenDigitsOrMoreIsRefusedForWantOfCoins() {
        AlarmDatabase db = rows();
        db.setExtraStringOfAlarm1("1000000");
        db.setNormalAlarm("xerxesId", "1");
        SendActivity send = openSend();
        // 2147483000 still fits in an int but exceeds the 1000000 set above; 99999999999 does not
        // fit in an int, and both must end in the same refusal.
        for (String bet : new String[] {"2147483000", "99999999999"}) {
            ((EditText) send.findViewById(R.id.bet)).setText(bet);
            send.findViewById(R.id.send_btn).performClick();
            assertTrue(dialogText(R.id.textViewareusure_alarm).startsWith("You do not have enough Spartan Coins"));
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();
        }
    }

    @Test
    public void aPushOpensTheChallengeAndAcceptStoresTheDuelAndAnswers() {
        rows();
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        // The click action is the intent action that the notification's tap has to resolve to the
        // challenge screen.
        service.onMessageReceived(message(challenge(null), "Arena Battle", "Xerxes is challenging you",
                "the.spartan.clock.DUEL_CHALLENGE"));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Arena Battle", shadowOf(notification).getContentTitle());
        // The notification's channel has to be registered with the manager.
        assertEquals(notification.getChannelId(), nm.getNotificationChannel(notification.getChannelId()).getId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AB_challenge_Friend.class.getName(), service.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        // Opens the challenge screen from the very intent the notification would fire.
        Robolectric.buildActivity(AB_challenge_Friend.class, tap).setup();
        idle(100);
        assertEquals("Xerxes is challenging you to a duel!", dialogText(R.id.textViewareusure_alarm));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();
        idle(100);
        // Slot 1 is column 2 of rows 1 to 5: rival, time padded to "7:05", date, bet and map.
        assertEquals("[Xerxes, 7:05, 17/6/" + Y + ", 50, Spider Lair]", slot(1) + "");
        // Row 16 holds the duel's flag: "false" here, where this side accepted, and "true" when an
        // accepted answer comes back.
        assertEquals("false", column(2, 16));
        assertEquals(map("decision", "accepted", "from", me, "callerBet", "50", "minute", "05", "hour", "7",
                "day", "17", "month", "6", "year", "" + Y, "map", "Spider Lair",
                "message", "Leonidas accepted your challenge! at: 7:05 on 17/6/" + Y),
                notifications("xerxesId").get(0).getData());
        assertEquals("Answer Sent!", ShadowToast.getTextOfLatestToast());
    }

    /** Two pushes with the same action; each notification opens its own challenge. */
    @Test
    public void eachPushNotificationOpensItsOwnChallenge() throws Exception {
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        Map<String, String> gorgo = challenge(null);
        gorgo.put("from_name", "Gorgo");
        service.onMessageReceived(message(challenge(null), "Arena Battle", "Xerxes is challenging you",
                "the.spartan.clock.DUEL_CHALLENGE"));
        // Makes sure the two messages arrive at distinct milliseconds.
        Thread.sleep(5);
        service.onMessageReceived(message(gorgo, "Arena Battle", "Gorgo is challenging you",
                "the.spartan.clock.DUEL_CHALLENGE"));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> opens = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            opens.add(shadowOf(n).getContentText() + " -> " + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("from_name"));
        }
        // Sorted because the order in which notifications are listed is not part of the check.
        java.util.Collections.sort(opens);
        assertEquals("[Gorgo is challenging you -> Gorgo, Xerxes is challenging you -> Xerxes]", opens.toString());
    }

    @Test
    public void refuseAnswersAndAFullDuelListStoresNothing() {
        AlarmDatabase db = rows();
        Robolectric.buildActivity(AB_challenge_Friend.class, push(null)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureno).performClick();
        idle(100);
        // A refusal stores no duel: row 1 stays null.
        assertEquals("null", column(2, 1));
        Map<String, Object> reply = notifications("xerxesId").get(0).getData();
        assertEquals("refused", reply.get("decision"));
        assertEquals("Leonidas refused your challenge at: 7:05 on 17/6/" + Y, reply.get("message"));

        fillThreeDuels(db);
        Robolectric.buildActivity(AB_challenge_Friend.class, push(null)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();
        idle(100);
        assertEquals("You have reached maximum number of pending duels!", ShadowToast.getTextOfLatestToast());
        // The full list blocks the accept, so only the earlier refusal reply exists and slot 1
        // still holds duel "a".
        assertEquals(1, notifications("xerxesId").size());
        assertEquals("[a, 9:00, 1/1/" + Y + ", 1, m]", slot(1) + "");
    }

    @Test
    public void anAnswerStoresTheAcceptedDuelWithTheOtherFlag() {
        rows();
        Robolectric.buildActivity(AB_challenge_Friend.class, push("refused")).setup();
        assertEquals("Xerxes is challenging you to a duel!", dialogText(R.id.textViewareusure_alarm));
        // A refused answer only informs: the no button is hidden and nothing is stored.
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureno).getVisibility());
        assertEquals("null", column(2, 1));

        Robolectric.buildActivity(AB_challenge_Friend.class, push("accepted")).setup();
        // For an accepted answer the single button reads Ok, the duel is stored with flag "true",
        // and no reply is written.
        assertEquals("Ok", dialogText(R.id.buttonareusureyes));
        assertEquals("[Xerxes, 7:05, 17/6/" + Y + ", 50, Spider Lair]", slot(1) + "");
        assertEquals("true", column(2, 16));
        assertEquals(0, notifications("xerxesId").size());
    }

    @Test
    public void theDuelsListShowsDuelsEarliestFirstAlsoWithSlotOneEmpty() {
        // The first launch creates the database rows that the groups below write into.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlarmDatabase db = new AlarmDatabase(RuntimeEnvironment.getApplication());
        // Written out of time order (C late, A early, B middle) so that the dialog has to sort
        // them.
        db.setSpartanAlarmsGroupC("Late", "9:30", "3/3/" + Y, "30", "Lava", "true");
        db.setSpartanAlarmsGroupA("Early", "7:05", "3/3/" + Y, "10", "Lava", "false");
        db.setSpartanAlarmsGroupB("Middle", "8:15", "3/3/" + Y, "20", "Lava", "true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Duels: 3", text(main, R.id.textView_duels));
        main.findViewById(R.id.imageView_duels).performClick();
        assertEquals("[Early, Middle, Late]", rivals());
        assertEquals("Rival: Early\n\nTime: 7:05\nDate: 3/3/" + Y + "\n\nmap: Lava\nBet: 10", dialogText(R.id.txt_duel1));

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonreturngp).performClick();
        // Emptying group C and moving A to 4/3 at "9:5" leaves an empty slot, which is listed
        // first and hidden, followed by Middle and then Later, whose time is shown padded as 9:05.
        db.setSpartanAlarmsGroupC(null, null, null, null, null, null);
        db.setSpartanAlarmsGroupA("Later", "9:5", "4/3/" + Y, "10", "Lava", "false");
        main.findViewById(R.id.imageView_duels).performClick();
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_duel1).getVisibility());
        assertEquals("[-, Middle, Later]", rivals());
        assertTrue(dialogText(R.id.txt_duel3).contains("Time: 9:05\nDate: 4/3/" + Y));
    }

    /** Each of the duels' reads closes the cursors it opens. */
    @Test
    public void theDuelsLeaveNoCursorOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DuelManager duels = new DuelManager();
        assertTrue(duels.scheduleFirstFreeSlot(main, "Xerxes", "7:05", "3/3/" + Y, "10", "Lava", "false"));
        // DuelManager keeps its last cursor in a field; each call must have closed it before
        // returning.
        assertTrue(duels.cursor.isClosed());
        duels.updateDuelStatus(main);
        assertTrue(duels.cursor.isClosed());
        assertEquals(1, duels.countDuels(main));
        assertTrue(duels.cursor.isClosed());
        duels.showDuelsDialog(main);
        assertEquals("[Xerxes, -, -]", rivals());
        assertTrue(duels.cursor.isClosed());
    }

    @Test
    public void mainScreenStartClearsPastDuelsTakesOwedBetAndSchedulesTheDuelWork() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlarmDatabase db = new AlarmDatabase(RuntimeEnvironment.getApplication());
        // Two days ahead at 10:30, in group C; group A's 2020 date is already past.
        Calendar duel = dayAt(2, 10, 30);
        db.setSpartanAlarmsGroupC("Xerxes", "10:30", date(duel), "50", "Lava", "true");
        db.setSpartanAlarmsGroupA("Gorgo", "10:00", "1/1/2020", "50", "Lava", "true");
        // Marks a bet as owed, with the amount of 30 below.
        db.setExtraStringOfAlarm21("true");
        db.setExtraStringOfAlarm22("30");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Duels: 1", text(main, R.id.textView_duels));
        // The past duel, stored in slot 2 (rows 6 to 10), is cleared, and only the future one is
        // counted.
        assertEquals("null", column(2, 6));
        // The coins text reads 1970 once the owed 30 is taken, and column 10 of row 21 goes back
        // to "false".
        assertEquals("1970", text(main, R.id.textViewtescoins));
        assertEquals("false", column(10, 21));

        Map<String, Long> works = duelWorks(main);
        assertEquals(1, works.size());
        assertDue(works.values().iterator().next(), duel);
    }

    /** Every duel still to come has its own work, and an accepted duel gets its work at once. */
    @Test
    public void everyDuelToComeOpensTheArenaAtItsOwnTime() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // WorkManager is kept across tests in this JVM: this test's own, for this app.
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        AlarmDatabase db = rows();
        // Two future duels on different days, so their delays differ by more than a day.
        Calendar late = dayAt(2, 18, 30), early = dayAt(1, 7, 5);
        db.setSpartanAlarmsGroupC("Xerxes", "18:30", date(late), "50", "Lava", "true");
        db.setSpartanAlarmsGroupA("Gorgo", "7:05", date(early), "50", "Lava", "false");

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, duelWorks(app).size());
        // A second launch must replace the works rather than add to them, so the count stays at
        // two.
        Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Long> works = duelWorks(app);
        assertEquals(2, works.size());
        String earlier = null;
        // Picks the id with the smallest delay, which must be tomorrow's 7:05 duel.
        for (String id : works.keySet()) if (earlier == null || works.get(id) < works.get(earlier)) earlier = id;
        assertDue(works.remove(earlier), early);
        assertDue(works.values().iterator().next(), late);

        // Runs the earlier work right away instead of waiting out its delay.
        WorkManagerImpl.getInstance(app).startWork(new StartStopToken(new WorkGenerationalId(earlier, 0)));
        Intent next = null;
        // Polls for up to about 5 s (500 × 10 ms) while the work runs off the main thread.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            idle(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AutoConnect_1_Arena_Battle.class.getName(), next.getComponent().getClassName());
        // The work lets the device sleep once it has started the arena.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Waits up to about 5 s for the lock to be released.
        for (int i = 0; i < 500 && lock.isHeld(); i++) Thread.sleep(10);
        assertFalse(lock.isHeld());

        Robolectric.buildActivity(AB_challenge_Friend.class, push(null)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();
        idle(100);
        Calendar accepted = Calendar.getInstance();
        // June 17 next year at 7:05, the date and time carried by push(); month 5 is June.
        accepted.set(Y, 5, 17, 7, 5);
        boolean found = false;
        // Accepting must have enqueued a work due within 2 min of that time.
        for (long delay : duelWorks(app).values()) found |= Math.abs(delay - due(accepted)) < 120_000;
        assertTrue("the accepted duel's work", found);
    }

    /** The duel's job lets the device sleep once it has started the arena. */
    @Test
    public void theDuelJobReleasesItsWakeLock() throws Exception {
        ChallengeSchedulerService service = Robolectric.setupService(ChallengeSchedulerService.class);
        JobParameters job = new JobParameters("duel");
        // true means the job keeps running in the background; it then finishes itself within the
        // polling window.
        assertTrue(service.onStartJob(job));
        for (int i = 0; i < 500 && !job.isFinished(); i++) Thread.sleep(10);
        assertTrue(job.isFinished());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aFailedConnectionRetriesWithTheMusicAndVolumeOfTheOnlyRow() throws Exception {
        AlarmDatabase db = new AlarmDatabase(RuntimeEnvironment.getApplication());
        // A single row, so music and volume can come only from it.
        db.insertDefaultAlarm();
        db.setChoixMusic("R.raw.billytalent", "1");
        db.setFlashLight("0", "1");
        org.robolectric.android.controller.ActivityController<AutoConnect_1_Arena_Battle> controller =
                Robolectric.buildActivity(AutoConnect_1_Arena_Battle.class).create();
        AutoConnect_1_Arena_Battle wait = controller.get();
        // The connection fails (the stand-in server, which always connects, is not heard): a retry
        // comes 2 s later.
        WarpClient.getInstance().removeConnectionRequestListener(wait);
        wait.onConnectDone(new ConnectEvent(WarpResponseResultCode.BAD_REQUEST));
        // After start and resume, the loop below runs about 2.5 s of clock and main-looper time,
        // which covers the 2 s retry.
        controller.start().resume().visible();
        for (int i = 0; i < 250; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals("Unhable to connect, make sure internet is on!", ShadowToast.getTextOfLatestToast());
        AudioManager audio = (AudioManager) wait.getSystemService(Context.AUDIO_SERVICE);
        // The retry plays with the music stream set to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Ends the activity's lifecycle before the next test runs.
        controller.destroy();
    }

    // ---- helpers ----

    /** The enqueued duel works: id -> initial delay in ms. */
    static Map<String, Long> duelWorks(Context context) throws Exception {
        Map<String, Long> works = new HashMap<>();
        // Works carrying the tag "666"; get() blocks until WorkManager answers.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag("666").get()) {
            // Only enqueued works count, so a work that has already started or finished drops out.
            if (info.getState() != WorkInfo.State.ENQUEUED) continue;
            String id = info.getId().toString();
            // The WorkSpec, which holds the initial delay, is read on another thread and awaited
            // with get(), keeping the query off the main thread.
            works.put(id, Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(context)
                    .getWorkDatabase().workSpecDao().getWorkSpec(id)).get().initialDelay);
        }
        return works;
    }

    static long due(Calendar duel) {
        // Truncates the duel time to whole minutes before subtracting now; a duel at 10:30:42.500
        // counts as due at 10:30:00.000.
        return duel.getTimeInMillis() / 60000 * 60000 - System.currentTimeMillis();
    }

    static void assertDue(long delay, Calendar duel) {
        // A 2 min tolerance absorbs the time between scheduling and checking and any rounding by
        // the app.
        assertTrue("delay " + delay + " expected " + due(duel), Math.abs(delay - due(duel)) < 120_000);
    }

    static Calendar dayAt(int days, int hour, int minute) {
        // Seconds and milliseconds keep the current values; due() drops them.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return at;
    }

    static String date(Calendar at) {
        // d/M/yyyy without padding, for example day 5 of month index 2 gives "5/3/" followed by
        // the year.
        return at.get(Calendar.DAY_OF_MONTH) + "/" + (at.get(Calendar.MONTH) + 1) + "/" + at.get(Calendar.YEAR);
    }

    SendActivity openSend() {
        AB_challenge_Friend friends = Robolectric.buildActivity(AB_challenge_Friend.class).setup().get();
        // Gives the Firestore-backed friend list time to fill before a row is tapped.
        idle(200);
        row(friends.findViewById(R.id.friends_list), "Xerxes").performClick();
        return (SendActivity) open(friends, SendActivity.class);
    }

    static Map<String, String> challenge(String decision) {
        // Sender fields carry a "from_" prefix, while "message" and "map" do not; "decision" is
        // present only for an answer.
        Map<String, String> data = new HashMap<>();
        data.put("message", "Xerxes is challenging you to a duel!");
        data.put("from_name", "Xerxes");
        data.put("from_user_id", "xerxesId");
        data.put("from_callerBet", "50");
        data.put("from_minute", "05");
        data.put("from_hour", "7");
        data.put("from_day", "17");
        data.put("from_month", "6");
        data.put("from_year", "" + Y);
        data.put("map", "Spider Lair");
        if (decision != null) data.put("decision", decision);
        return data;
    }

    /** The message a push with this data and notification brings, in the keys FCM sends. */
    static RemoteMessage message(Map<String, String> data, String title, String body, String clickAction) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) bundle.putString(e.getKey(), e.getValue());
        // Alongside the data keys, these notification keys give the message its title, body and
        // click action.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        bundle.putString("gcm.n.click_action", clickAction);
        return new RemoteMessage(bundle);
    }

    /** The intent the push's notification opens. */
    static Intent push(String decision) {
        // Same action as the click action that message() sets, with the challenge data as string
        // extras.
        Intent intent = new Intent("the.spartan.clock.DUEL_CHALLENGE");
        for (Map.Entry<String, String> e : challenge(decision).entrySet()) intent.putExtra(e.getKey(), e.getValue());
        return intent;
    }

    static void fillThreeDuels(AlarmDatabase db) {
        // Groups C, A and B are the three duel slots; once all are set, no further duel is
        // accepted.
        db.setSpartanAlarmsGroupC("a", "9:00", "1/1/" + Y, "1", "m", "true");
        db.setSpartanAlarmsGroupA("b", "9:00", "2/1/" + Y, "1", "m", "true");
        db.setSpartanAlarmsGroupB("c", "9:00", "3/1/" + Y, "1", "m", "true");
    }

    static List<DocumentSnapshot> notifications(String uid) {
        // Each user's incoming challenges and answers live in their own Notifications
        // subcollection.
        return FirebaseFirestore.getInstance().collection("Users/" + uid + "/Notifications").get().getResult().getDocuments();
    }

    static List<String> slot(int n) {
        List<String> values = new ArrayList<>();
        // Slot n covers rows (n-1)*5+1 to (n-1)*5+5 of column 2; for example slot 2 reads rows 6
        // to 10.
        for (int i = 1; i <= 5; i++) values.add(column(2, (n - 1) * 5 + i));
        return values;
    }

    /** The rival of each row of the duels dialog, "-" when hidden. */
    static String rivals() {
        StringBuilder b = new StringBuilder();
        int[] ids = {R.id.txt_duel1, R.id.txt_duel2, R.id.txt_duel3};
        for (int id : ids) {
            TextView t = ShadowDialog.getLatestDialog().findViewById(id);
            // The first line of a visible row is "Rival: name", so only the name is kept.
            String s = t.getVisibility() == View.VISIBLE ? t.getText().toString().split("\n")[0].replace("Rival: ", "") : "-";
            b.append(b.length() == 0 ? "" : ", ").append(s);
        }
        return "[" + b + "]";
    }
}
