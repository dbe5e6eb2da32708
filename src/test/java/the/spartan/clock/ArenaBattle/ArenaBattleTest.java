/*
 * Tests the arena battle under Robolectric. setUp fills the alarm database, connects WarpClient as
 * "me", creates a room and records in sent every chat message "me" posts there, so a test can read
 * the player's latest state through lastSent. The helpers open the battle as a free fight or as a
 * duel, play the rival by posting its JSON state into the room, and let real time pass with run,
 * so that both the battle's Timer threads and the main looper advance. The tests then check cell
 * positions, health texts, values stored in the database, end dialogs, live Timer threads, and the
 * chain from ChallengeWorkerService through both auto-connect screens into the battle.
 */
package the.spartan.clock.ArenaBattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomNotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;
import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.MainActivity;

/** The battle, with the opponent's side played by delivering the room's notices. */
@RunWith(RobolectricTestRunner.class)
public class ArenaBattleTest {
    /**
     * Opened in setUp; assertions read values back through fresh cursors in coins(), not through
     * this instance.
     */
    AlarmDatabase db;
    /**
     * The listener compares each message against this field when the message arrives, so after
     * newRoom replaces it, only the newest room's messages are recorded.
     */
    String room;
    /**
     * JSON states the player's side has posted to room, in arrival order; lastSent reads the
     * newest one.
     */
    final List<JSONObject> sent = new ArrayList<>();
    /**
     * Every controller a test builds through open, or adds by hand, so tearDown can destroy it.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // A test that fails midway still has its screens destroyed here.
        for (ActivityController<?> c : opened) c.destroy();
        // Drops the WorkManager instance that the worker test installs, so later tests in this JVM
        // do not reuse it.
        WorkManagerImpl.setDelegate(null);
    }

    @Before
    public void setUp() {
        // Every media source reports a length of 1000 ms and no preparation delay, so any track a
        // screen plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        db = new AlarmDatabase(RuntimeEnvironment.getApplication());
        // One hundred rows make positions such as 20 and 21, which coins() reads, exist.
        for (int i = 0; i < 100; i++) db.insertDefaultAlarm();
        db.setChoixMusic("R.raw.billytalent", "1");
        // Coins start at 2000: a won 100 bet reads back as 2100.
        db.setExtraStringOfAlarm1("2000");
        WarpClient.initialize("key", "secret");
        // "me" is the same name the tests pass as the "me" extra, and the only sender the chat
        // listener keeps.
        WarpClient.getInstance().connectWithUserName("me");
        room = newRoom();
        WarpClient.getInstance().addRoomListener(new RoomNotifyListener() {
            public void onUserJoinedRoom(String roomId, String userName) {
            }

            public void onUserLeftRoom(String roomId, String userName) {
            }

            public void onChatReceived(String roomId, String sender, String message) {
                try {
                    // A message that is not valid JSON is rethrown unchecked rather than skipped.
                    if (sender.equals("me") && roomId.equals(room)) sent.add(new JSONObject(message));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Returns the ID of a new two-player room named battle, or null if onCreateRoomDone never runs
     * while the looper idles.
     */
    static String newRoom() {
        // A one-element array, because the anonymous listener cannot assign a local variable.
        final String[] id = new String[1];
        ZoneRequestListener listener = new ZoneRequestListener() {
            public void onGetOnlineUsersDone(AllUsersEvent e) {}
            public void onGetLiveUserInfoDone(LiveUserInfoEvent e) {}
            public void onGetMatchedRoomsDone(MatchedRoomsEvent e) {}
            public void onSetCustomUserDataDone(LiveUserInfoEvent e) {}
            public void onGetAllRoomsDone(AllRoomsEvent e) {}
            public void onGetAllRoomsCountDone(AllRoomsEvent e) {}
            public void onGetOnlineUsersCountDone(AllUsersEvent e) {}
            public void onCreateRoomDone(RoomEvent e) { id[0] = e.getData().getId(); }
            public void onGetUserStatusDone(LiveUserInfoEvent e) {}
            public void onDeleteRoomDone(RoomEvent e) {}
        };
        WarpClient.getInstance().addZoneRequestListener(listener);
        WarpClient.getInstance().createRoom("battle", "me", 2, null);
        // Lets the room-creation result reach the listener before the ID is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Removed so that a later newRoom call does not also write into this array.
        WarpClient.getInstance().removeZoneRequestListener(listener);
        return id[0];
    }

    /** Lets real time pass for the battle's timers, with the main looper keeping up. */
    static void run(long ms) throws InterruptedException {
        // Steps of 10 ms: each step sleeps for real, so Timer threads run, then moves the main
        // looper by the same 10 ms. A length that is not a multiple of 10 rounds up; run(25) takes
        // three steps, or 30 ms.
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    Arena_Battle open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Arena_Battle.class).putExtras(extras);
        // setup() takes the activity through create, start and resume.
        ActivityController<Arena_Battle> controller = Robolectric.buildActivity(Arena_Battle.class, intent).setup();
        opened.add(controller);
        // Runs any work the activity posted while it started.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    Arena_Battle free(String map) {
        // A free battle names its map in an extra and carries no bet.
        return open(new Intent().putExtra("roomId", room).putExtra("me", "me").putExtra("map", map));
    }

    Arena_Battle duel() {
        // A duel carries no map extra, so Green_Fields is written to the database first.
        db.setExtraStringOfAlarm18("Green_Fields");
        return open(new Intent().putExtra("roomId", room).putExtra("bet", "100").putExtra("rival", "Rival").putExtra("me", "me"));
    }

    static void rivalSends(String room, String json) throws Exception {
        // Posts as "rival" into the given room; the 30 ms afterwards give the battle time to
        // handle the message.
        WarpClient.userSends(room, "rival", json);
        run(30);
    }

    /**
     * The rival's full state: code picks the action, x and y are cells, r is the rotation and
     * energy the health. Both spiders are fixed at column 1 row 5 and column 4 row 5.
     */
    static String state(int code, float x, float y, float r, int energy) {
        return "{code:" + code + ",x:" + x + ",y:" + y + ",r:" + r + ",energy:" + energy
                + ",counter:0,shield:false,selected:false,spider_1_X:1,spider_1_Y:5,spider_1_R:0,"
                + "spider_2_X:4,spider_2_Y:5,spider_2_R:0}";
    }

    /** A tap on the field, one cell from the player in the given direction. */
    static void tap(Arena_Battle a, int dx, int dy) throws Exception {
        // The middle of the neighbouring cell, half a cell past the player's corner and one cell
        // further in the given direction, so the tap lands well inside that cell.
        float x = (float) (a.playerButton.getX() + a.cellWidth / 2 + dx * a.cellWidth);
        float y = (float) (a.playerButton.getY() + a.cellHeight / 2 + dy * a.cellHeight);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; the battle must act on the down event alone.
        a.battlefield.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        run(30);
    }

    static String text(Arena_Battle a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    JSONObject lastSent() {
        // Throws IndexOutOfBoundsException when nothing has been sent yet.
        return sent.get(sent.size() - 1);
    }

    /**
     * Returns column 10 of any row. Position 0 holds the coins; in the duel tests, 20 holds
     * whether the bet is charged and 21 the bet.
     */
    String coins(int position) {
        Cursor c = new AlarmDatabase(RuntimeEnvironment.getApplication()).getAlarms();
        c.moveToPosition(position);
        return c.getString(10);
    }

    static String dialogText() {
        // Reads the newest dialog, so a call right after an end must come before any other dialog
        // opens.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.textViewareusure_alarm)).getText().toString();
    }

    @Test
    public void freeBattleMovesThrowsFiresAndIsHit() throws Exception {
        Arena_Battle a = free("Green_Fields");
        assertEquals("Waiting for your rival...", text(a, R.id.arena_warning));
        WarpClient.userJoins(room, "rival");
        run(50);
        assertEquals("Fight!", text(a, R.id.arena_warning));
        // "me" sorts before "rival": bottom left, column 1 row 6.
        tap(a, 0, -1);
        tap(a, 0, -1);
        // cellY turns a row into pixels, so a tolerance of half a pixel demands exactly row 4.
        assertEquals(a.cellY(4), a.playerButton.getY(), 0.5);
        assertEquals(1, lastSent().getInt("code"));
        assertEquals(4, lastSent().getInt("y"));

        // The rival walks to column 1 row 3, facing down, and throws its spear: 35 off.
        rivalSends(room, state(1, 1, 3, 180, 100));
        run(1000);
        // A tolerance of a fifth of a cell allows for where the rival's view stands one second
        // after its move.
        assertEquals(a.cellY(3), a.creatures.get(0).getButton().getY(), a.cellHeight / 5);
        int children = a.battlefield.getChildCount();
        rivalSends(room, state(3, 1, 3, 180, 100));
        // The spear shows as exactly one new view on the field.
        assertEquals(children + 1, a.battlefield.getChildCount());
        run(1200);
        // 100 - 35 = 65, on screen and in the energy of the next state sent.
        assertEquals("You: 65", text(a, R.id.arena_player_health));
        assertEquals(65, lastSent().getInt("energy"));

        // A tap on the player before a power is picked does nothing; then the fireball (slot 2).
        a.playerButton.performClick();
        a.secondWeaponIcon.performClick();
        a.playerButton.performClick();
        // Code 2 in the latest state shows that the fireball went out only after the power was
        // picked.
        run(30);
        assertEquals(2, lastSent().getInt("code"));
        run(800);
        // The fireball takes 10: 100 - 10 = 90.
        assertEquals(" 90", text(a, R.id.arena_rival_health));
        // One fireball per move.
        int count = sent.size();
        a.playerButton.performClick();
        run(30);
        // No new message at all: the second fireball is refused before any state is sent.
        assertEquals(count, sent.size());

        // The spear (slot 1): thrown at the rival in front, 35 off.
        a.firstWeaponIcon.performClick();
        a.playerButton.performClick();
        run(30);
        assertEquals(3, lastSent().getInt("code"));
        run(1200);
        // 90 - 35 = 55.
        assertEquals(" 55", text(a, R.id.arena_rival_health));

        // The rival's fireball flies down at the player: 10 off.
        rivalSends(room, state(2, 1, 3, 180, 100));
        run(800);
        // 65 - 10 = 55.
        assertEquals("You: 55", text(a, R.id.arena_player_health));
        // Its charge runs into the player: 20 off.
        rivalSends(room, state(5, 1, 3, 180, 100));
        run(600);
        // 55 - 20 = 35.
        assertEquals("You: 35", text(a, R.id.arena_player_health));
        // Its four diagonal missiles burn out at the edges, each once, and are cleared away.
        int before = timers(), most = 0;
        rivalSends(room, state(4, 1, 3, 180, 100));
        assertEquals(4, a.rivalMissiles.size());
        for (int i = 0; i < 35; i++) { run(100); most = Math.max(most, timers()); }
        assertTrue(most <= before + 4);
        assertTrue(a.rivalMissiles.isEmpty());
        a.finish();
    }

    @Test
    public void duelChargesTheBetOnlyOnceBothAreInAndEndsOnceInAWinAndInALoss() throws Exception {
        Arena_Battle a = duel();
        assertTrue(text(a, R.id.arena_warning).contains("Duel's bet will only be charged if both players connect"));
        // Not charged yet: row 20 is anything but "true" until the rival joins.
        assertFalse("true".equals(coins(20)));
        WarpClient.userJoins(room, "rival");
        run(50);
        assertEquals("true", coins(20));
        // The bet is charged only once the rival is in: row 20 turns "true" and row 21 holds 100.
        assertEquals("100", coins(21));

        // The rival's health reaches zero: a win, shown once.
        rivalSends(room, state(0, 7, 0, 180, 0));
        assertEquals("You won!\n+100 coins", dialogText());
        // 2000 + 100 = 2100, and the charged flag goes back to false.
        assertEquals("2100", coins(0));
        assertEquals("false", coins(20));
        rivalSends(room, state(666, 7, 0, 180, 0));
        // A losing notice after the end changes nothing, so the result is counted once.
        assertEquals("2100", coins(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();
        // The dialog's yes button returns to the main menu and finishes the battle.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Another duel: "you lose" received.
        room = newRoom();
        Arena_Battle b = duel();
        WarpClient.userJoins(room, "rival");
        run(50);
        rivalSends(room, state(666, 7, 0, 180, 100));
        assertEquals("You lost!\n-100 coins", dialogText());
        // Code 666 is a loss: 2100 - 100 = 2000.
        assertEquals("2000", coins(0));

        // A third: the rival leaves mid-fight, a win.
        room = newRoom();
        Arena_Battle c = duel();
        WarpClient.userJoins(room, "rival");
        run(50);
        // Leaving mid-fight counts as a win for the player who stays.
        WarpClient.userLeaves(room, "rival");
        run(30);
        assertEquals("You won!\n+100 coins", dialogText());
        // 2000 + 100 = 2100 again.
        assertEquals("2100", coins(0));
    }

    @Test
    public void aRivalWhoNeverComesEndsTheDuelUncharged() throws Exception {
        Arena_Battle a = duel();
        // Only the main looper's clock moves here, 61 s with no real sleep, so the dialog comes
        // from work delayed on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Your rival did not come!\nDon't worry, your bet was not charged.", dialogText());
        assertEquals("2000", coins(0));
        // Neither the coins nor the charged flag have changed.
        assertFalse("true".equals(coins(20)));
        // The room is left: a late rival starts nothing.
        WarpClient.userJoins(room, "rival");
        run(30);
        // The late join is ignored: no rival is ever recorded.
        assertNull(a.rivalId);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spiderLairHolesMonstersAndWebs() throws Exception {
        Arena_Battle a = free("Spider_Lair");
        WarpClient.userJoins(room, "rival");
        run(50);
        // A fireball up column 1 kills the tarantula at row 3 and tells the rival (503).
        a.secondWeaponIcon.performClick();
        a.playerButton.performClick();
        // Gives the fireball 1.5 s to travel up column 1 to the tarantula.
        run(1500);
        assertNull(a.thirdSpider);
        boolean told = false;
        // Any state sent with code 503 counts, whatever came after it.
        for (JSONObject j : sent) told |= j.getInt("code") == 503;
        assertTrue(told);

        // The rival opens hole 0 (505) and kills the other tarantula (504); its spiders move.
        rivalSends(room, state(505, 7, 0, 180, 100));
        // Hole 0 is tagged as touched, and the first spider stands at the cell the state gives,
        // column 1 row 5.
        assertEquals("touched", a.spiderHoles.get(0).getTag());
        assertEquals(a.cellX(1), a.enemyOneView.getX(), 0.5);
        assertEquals(a.cellY(5), a.enemyOneView.getY(), 0.5);
        // Still alive until the rival's 504 arrives.
        assertNotNull(a.fourthSpider);
        rivalSends(room, state(504, 7, 0, 180, 100));
        assertNull(a.fourthSpider);

        // Stepping onto the spider's cell webs the player, who can move no more.
        tap(a, 0, -1);
        // Column 1 row 5 is the cell right above the player's start, so one tap up lands on the
        // spider.
        assertEquals("touched", a.playerButton.getTag());
        assertTrue(lastSent().getBoolean("selected"));
        tap(a, 0, -1);
        // The second tap leaves the player at row 5.
        assertEquals(a.cellY(5), a.playerButton.getY(), 0.5);
        a.finish();
    }

    /** Live java.util.Timer threads: each burst starts one, which clears its fire away. */
    static int timers() {
        // java.util.Timer names its threads "Timer-" plus a number, so this counts every live
        // Timer in the JVM, including those of other screens. Tests therefore compare against a
        // count taken beforehand.
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) n += t.getName().startsWith("Timer-") ? 1 : 0;
        return n;
    }

    /** Lets the battle run until the fire bursts, then a second more. */
    static void burst(ImageView fire) throws Exception {
        // Waits up to 100 × 30 ms = 3 s for the burst animation to start, then gives the burst's
        // own timer a second to finish.
        for (int i = 0; i < 100 && !(fire.getBackground() instanceof AnimationDrawable); i++) run(30);
        run(1000);
    }

    // 330 px wide: cells of 41.25 px.
    @Test
    @Config(qualifiers = "w330dp")
    public void lavaBridgesFireBurstsOnceAndAChargeBreaksABlock() throws Exception {
        Arena_Battle a = free("Lava_Bridges");
        WarpClient.userJoins(room, "rival");
        run(50);
        // A fireball up column 1 meets no block and bursts at the edge, once.
        int before = timers();
        a.secondWeaponIcon.performClick();
        a.playerButton.performClick();
        burst(a.playerFireballs.get(0));
        // At most one new Timer thread is still alive, so the fireball burst only once.
        assertTrue(timers() <= before + 1);

        // From column 3 row 5, a fireball up hits the block above, and so does the rival's fire
        // down column 5: each bursts once.
        tap(a, 1, 0);
        tap(a, 1, 0);
        // Two steps right and one up take the player from column 1 row 6 to column 3 row 5.
        tap(a, 0, -1);
        before = timers();
        a.playerButton.performClick();
        rivalSends(room, state(2, 5, 1, 180, 100));
        burst(a.playerFireballs.get(a.playerFireballs.size() - 1));
        assertTrue(a.rivalFireballs.get(0).getBackground() instanceof AnimationDrawable);
        // Two fires, at most two new Timer threads.
        assertTrue(timers() <= before + 2);

        // The charge runs into that block, which breaks and goes.
        ImageView block = a.blockViews.get(2);
        a.fifthWeaponIcon.performClick();
        a.playerButton.performClick();
        run(1000);
        // The charge breaks the block, which turns invisible rather than leaving the field.
        assertEquals(View.INVISIBLE, block.getVisibility());
        a.finish();
    }

    static void signIn() {
        // A three-part token whose middle is the URL-safe base64 of a JSON with sub 42 and name
        // Me, so the account has both an ID and a name.
        String payload = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString("{\"sub\":\"42\",\"name\":\"Me\"}".getBytes());
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("h." + payload + ".s", null));
        // Lets the sign-in finish before getCurrentUser is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDuelDueNowGoesFromTheWorkerThroughBothAutoConnectScreensIntoTheBattle() throws Exception {
        signIn();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A duel due today against Rival for 50 coins on Spider_Lair; unlike the next test, its
        // last flag is "false".
        db.setSpartanAlarmsGroupC("Rival", "7:30", "TODAY", "50", "Spider_Lair", "false");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // WorkManager is kept across tests in this JVM: this test's own, for this app.
        Configuration config = new Configuration.Builder().build();
        // This test's own WorkManager on the test application, cleared again in tearDown.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ChallengeWorkerService.class).build();
        WorkManager.getInstance(app).enqueue(request);
        Intent next = null;
        // Polls for up to 500 × 10 ms = 5 s until the worker starts the first auto-connect screen.
        for (int i = 0; i < 500 && next == null; i++) {
            run(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AutoConnect_1_Arena_Battle.class.getName(), next.getComponent().getClassName());
        WorkInfo.State state = null;
        // The worker must also end in SUCCEEDED, within a further 5 s.
        for (int i = 0; i < 500 && state != WorkInfo.State.SUCCEEDED; i++) {
            run(10);
            state = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);

        ActivityController<AutoConnect_1_Arena_Battle> first = Robolectric.buildActivity(AutoConnect_1_Arena_Battle.class, next).setup();
        opened.add(first);
        run(50);
        next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(AutoConnect_2_ArenaBattle.class.getName(), next.getComponent().getClassName());
        ActivityController<AutoConnect_2_ArenaBattle> second = Robolectric.buildActivity(AutoConnect_2_ArenaBattle.class, next).setup();
        opened.add(second);
        run(50);
        next = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(Arena_Battle.class.getName(), next.getComponent().getClassName());
        // The duel row's bet and rival, and the signed-in account's uid as "me", travel on as
        // extras.
        assertEquals("50", next.getStringExtra("bet"));
        assertEquals("Rival", next.getStringExtra("rival"));
        assertEquals(uid, next.getStringExtra("me"));

        ActivityController<Arena_Battle> battle = Robolectric.buildActivity(Arena_Battle.class, next).setup();
        opened.add(battle);
        run(50);
        Arena_Battle a = battle.get();
        assertEquals("Spider_Lair", a.levelName);
        assertTrue(text(a, R.id.arena_warning).contains("Duel's bet will only be charged"));
        // The rival joins the room that the second screen passed on, not the room made in setUp.
        WarpClient.userJoins(next.getStringExtra("roomId"), "rival-uid");
        run(50);
        assertEquals("Fight!", text(a, R.id.arena_warning));
        // The bet of 50 is charged once the rival is in.
        assertEquals("50", coins(21));
    }

    @Test
    public void anAccountWithNoNameLeavesNoRoomSearchRunningOnceTheDuelOpens() throws Exception {
        // With no display name, every rooms result runs autoConnect, and autoJoinRoom, again.
        String payload = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString("{\"sub\":\"43\"}".getBytes());
        // The payload has no name, only an ID.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("h." + payload + ".s", null));
        // The rival's room is to be joined, and has not come yet.
        db.setSpartanAlarmsGroupC("Rival", "7:30", "TODAY", "50", "Spider_Lair", "true");
        // Counted before the screen opens, so any Timer thread the screen leaves running shows up
        // afterwards.
        int before = timers();
        // Built without an intent and kept out of opened, because it is destroyed by hand below.
        ActivityController<AutoConnect_2_ArenaBattle> second = Robolectric.buildActivity(AutoConnect_2_ArenaBattle.class).setup();
        Intent next = null;
        // Up to 1500 × 10 ms = 15 s for the screen to find the room and open the battle.
        for (int i = 0; i < 1500 && next == null; i++) {
            run(10);
            next = shadowOf(second.get()).getNextStartedActivity();
        }
        assertEquals(Arena_Battle.class.getName(), next.getComponent().getClassName());
        second.pause().stop().destroy();
        run(100);
        // Once the screen is destroyed, no Timer thread it started is still alive.
        assertTrue(timers() <= before);
    }

    @Test
    public void noDuelDueEndsTheWaitUnchargedAfterAMinute() throws Exception {
        signIn();
        // No duel row is set, so the auto-connect has nothing to connect to.
        ActivityController<AutoConnect_2_ArenaBattle> second = Robolectric.buildActivity(AutoConnect_2_ArenaBattle.class).setup();
        opened.add(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AUTO CONNECT ERROR", ShadowToast.getTextOfLatestToast());
        // Its music starts with 28 s left: a track longer than the wait.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // 61 s on the main looper's clock, past the minute's wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(dialogText().contains("your bet was not charged"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonareusureyes).performClick();
        // The dialog's yes button leads back to the main menu.
        assertEquals(MainActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
