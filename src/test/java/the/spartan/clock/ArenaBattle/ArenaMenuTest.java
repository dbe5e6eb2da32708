/*
 * Drives the Arena Battle menu and the screens it opens under Robolectric, against a database
 * seeded as on first launch. Each test clicks views, advances the main looper and then reads back
 * the screens, the started intents and the database rows. Activities are opened through open,
 * which records their controllers so closeScreens can tear them down afterwards, and stored values
 * are read with cell. The flows covered are unlocking maps with coins, the instructions pages,
 * choosing powers per slot, and the path from a map button through the room list to a battle,
 * including a refused connection.
 */
package the.spartan.clock.ArenaBattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

import spartan.clock.R;

import the.spartan.clock.AlarmDatabase;

@RunWith(RobolectricTestRunner.class)
public class ArenaMenuTest {
    /**
     * Application context, also used to set the device id that the menu passes on as the "me"
     * extra.
     */
    Context ctx;
    AlarmDatabase db;
    /**
     * Controllers of every activity opened through open, in opening order, so the teardown can end
     * each one.
     */
    List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void firstLaunchRows() {
        // Gives every media source a 1000 ms duration and no preparation delay, so the menu's
        // MediaPlayer can be set up under Robolectric and its music asserted to play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ctx = RuntimeEnvironment.getApplication();
        db = new AlarmDatabase(ctx);
        // The rows MainActivity's first launch writes.
        for (int i = 0; i < 100; i++) db.insertDefaultAlarm();
        db.setChoixMusic("R.raw.billytalent", "1");
        // Row 1 column 10 holds the coin balance the purchase tests read: 300 is too few for
        // Spider Lair yet enough for Lava Bridges, which leaves 50.
        db.setExtraStringOfAlarm1("300");
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // dialogs can be used at once.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    // Ends the screens a test opened, so that none stays a listener of the shared room client.
    @After
    public void closeScreens() {
        // Each screen is paused, stopped and destroyed in the order it was opened.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 100 ms, letting posted work and client
        // callbacks finish before the test reads the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void click(View root, int id) {
        // findViewById on a view also matches the view itself, so a button can serve as its own
        // root, as in the instructions test.
        root.findViewById(id).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        // The decor view holds the activity's whole window, so any id in its layout is found.
        click(activity.getWindow().getDecorView(), id);
    }

    String cell(int id, int column) {
        // Row ids start at 1 and cursor positions at 0, so row 17 is read at position 16; the try
        // block closes the cursor.
        try (Cursor c = db.getAlarms()) {
            c.moveToPosition(id - 1);
            return c.getString(column);
        }
    }

    Menu_Arena_Battle menu() {
        return open(Menu_Arena_Battle.class, null);
    }

    @Test
    public void menuPlaysAndShowsTheLocksFromTheDatabase() {
        // Sets the same row that buying Lava Bridges writes "1" to below, before the menu opens.
        db.setExtraStringOfAlarm17("1");
        Menu_Arena_Battle menu = menu();
        assertTrue(menu.music.isPlaying());
        // An unlocked map button shows no image, while the still-locked Spider Lair keeps one.
        assertNull(((ImageButton) menu.findViewById(R.id.buttonlavabridges)).getDrawable());
        assertNotNull(((ImageButton) menu.findViewById(R.id.buttonspiderlair)).getDrawable());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void aLockedMapIsBoughtWithCoinsAndRefusedWithout() {
        Menu_Arena_Battle menu = menu();
        click(menu, R.id.buttonspiderlair);
        // The dialog's root view is taken so its buttons can be clicked through the view helper.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).getRootView();
        click(dialog, R.id.buttonyes);
        assertTrue(((TextView) dialog.findViewById(R.id.congratsnewgame)).getText().toString().contains("not have enough coins"));
        assertEquals("300", cell(1, 10));
        // Concatenating with "" turns a null cell into the text "null", so the untouched row
        // compares as a string.
        assertEquals("null", "" + cell(19, 10));
        assertNotNull(((ImageButton) menu.findViewById(R.id.buttonspiderlair)).getDrawable());
        // Ok restarts the menu.
        click(dialog, R.id.buttonreturnok);
        // Ok starts a fresh menu rather than reopening in place, so the next menu is opened from
        // the recorded intent.
        Intent again = shadowOf(menu).getNextStartedActivity();
        assertEquals(Menu_Arena_Battle.class.getName(), again.getComponent().getClassName());

        menu = open(Menu_Arena_Battle.class, again);
        click(menu, R.id.buttonlavabridges);
        dialog = ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).getRootView();
        click(dialog, R.id.buttonyes);
        // Buying Lava Bridges takes 250 of the 300 coins and writes "1" to rows 17 and 2.
        assertEquals("50", cell(1, 10));
        assertEquals("1", cell(17, 10));
        assertEquals("1", cell(2, 10));
        assertNull(((ImageButton) menu.findViewById(R.id.buttonlavabridges)).getDrawable());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.buttonyes).getVisibility());
    }

    @Test
    public void aPurchaseDialogClosedWithBackLeavesTheButtonsWorking() {
        // The device id becomes the "me" the menu hands on; an empty one makes the connection
        // fail, as the last test shows.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Menu_Arena_Battle menu = menu();
        click(menu, R.id.buttonlavabridges);
        // Back closes the purchase dialog without Yes or Ok; the map button must still start the
        // room list afterwards.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        click(menu, R.id.button1);
        assertEquals(RoomListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instructionsPageThroughToThePowers() {
        Menu_Arena_Battle menu = menu();
        click(menu, R.id.instructionz);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.buttonintrukok);
        assertEquals("Next", button.getText().toString());
        // The first page has no power picture; the second, reached by Next, has one and labels the
        // button OK, and a second press closes the dialog.
        assertNull(dialog.findViewById(R.id.powerdesc).getBackground());
        click(button, R.id.buttonintrukok);
        assertEquals("OK", button.getText().toString());
        assertNotNull(dialog.findViewById(R.id.powerdesc).getBackground());
        assertTrue(dialog.isShowing());
        click(button, R.id.buttonintrukok);
        assertFalse(dialog.isShowing());
    }

    static boolean shows(ImageButton slot, int drawable) {
        // Drawables loaded from one resource share a ConstantState while the Drawable objects
        // themselves differ, so the states are compared instead.
        return slot.getDrawable().getConstantState().equals(slot.getContext().getDrawable(drawable).getConstantState());
    }

    @Test
    public void powersAreChosenAndReadBackAfterARestart() {
        Menu_Arena_Battle menu = menu();
        click(menu, R.id.ab_powers);
        Intent next = shadowOf(menu).getNextStartedActivity();
        AB_choose_powers powers = open(AB_choose_powers.class, next);
        // Before any choice slot 1 shows power 1 and slot 2 power 2, which is why power 2 is
        // refused for slot 3 below.
        assertTrue(shows(powers.findViewById(R.id.power1), R.drawable.power1));
        click(powers, R.id.power1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_power7).getRootView(), R.id.img_power7);
        click(powers, R.id.power5);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_power9).getRootView(), R.id.img_power9);
        // Slot n is stored in row 23 + n: slot 1 in row 24, slot 5 in row 28, slot 3 in row 26.
        assertEquals("7", cell(24, 10));
        assertEquals("9", cell(28, 10));
        // A power another slot holds is refused.
        click(powers, R.id.power3);
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.findViewById(R.id.img_power2).getRootView(), R.id.img_power2);
        assertEquals("You already have that power!", ShadowToast.getTextOfLatestToast());
        assertEquals("null", "" + cell(26, 10));
        // The refused pick writes nothing and leaves the picker open for another choice.
        assertTrue(picker.isShowing());

        // Opened again without an intent, the screen reads the slots back from the database.
        powers = open(AB_choose_powers.class, null);
        assertTrue(shows(powers.findViewById(R.id.power1), R.drawable.power7));
        assertTrue(shows(powers.findViewById(R.id.power2), R.drawable.power2));
        assertTrue(shows(powers.findViewById(R.id.power5), R.drawable.power9));
    }

    RoomListActivity roomList(Intent intent) {
        RoomListActivity rooms = open(RoomListActivity.class, intent);
        // Lets the room client's callbacks run, so the screen has either listed rooms or moved on
        // to a battle.
        idle();
        return rooms;
    }

    @Test
    public void aMapButtonReachesTheRoomsWhichCreateOrJoinARoom() {
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Menu_Arena_Battle menu = menu();
        click(menu, R.id.button1);
        Intent toRooms = shadowOf(menu).getNextStartedActivity();
        assertEquals(RoomListActivity.class.getName(), toRooms.getComponent().getClassName());
        // The menu passes the device id as "me" and the chosen map as "map", and stores the map in
        // row 18.
        assertEquals("device-1", toRooms.getStringExtra("me"));
        assertEquals("Green_Fields", toRooms.getStringExtra("map"));
        assertEquals("Green_Fields", cell(18, 10));
        // Choosing a map leaves the music choice in column 6 of every row as set up.
        try (Cursor c = db.getAlarms()) {
            while (c.moveToNext()) assertEquals("R.raw.billytalent", c.getString(6));
        }

        // No Green Fields room waits: one is created and the battle opens in it.
        RoomListActivity first = roomList(toRooms);
        // With no waiting room for the map, the room list creates one, starts the battle in it and
        // finishes.
        Intent battle = shadowOf(first).getNextStartedActivity();
        assertEquals(Arena_Battle.class.getName(), battle.getComponent().getClassName());
        assertEquals("device-1", battle.getStringExtra("me"));
        assertEquals("Green_Fields", battle.getStringExtra("map"));
        String roomId = battle.getStringExtra("roomId");
        assertTrue(first.isFinishing());

        // The battle's part: its player is in the room, which now waits for a second one; a room of
        // another map waiting too is not listed.
        WarpClient client = WarpClient.getInstance();
        // The test joins the room itself in the battle's place, so the room then waits for a
        // second player.
        client.joinRoom(roomId);
        // A two-user room of another map, which the room list must leave out.
        client.createRoom("Spider_Lair1", "x", 2, null);
        idle();
        // Joins the id after the battle's room, which the test expects the Spider Lair room to
        // have, so that room waits too.
        client.joinRoom(String.valueOf(Integer.parseInt(roomId) + 1));
        RoomListActivity second = roomList(toRooms);
        ListView list = second.findViewById(R.id.room_list);
        assertEquals(1, list.getAdapter().getCount());
        // While a waiting room is listed, nothing starts until its join button is pressed.
        assertNull(shadowOf(second).getNextStartedActivity());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(roomId, ((TextView) row.findViewById(R.id.item_roomId)).getText().toString());
        row.findViewById(R.id.item_joinButton).performClick();
        battle = shadowOf(second).getNextStartedActivity();
        assertEquals(roomId, battle.getStringExtra("roomId"));
        assertEquals("device-1", battle.getStringExtra("me"));
        assertEquals("Green_Fields", battle.getStringExtra("map"));

        // Back returns to the menu.
        RoomListActivity third = roomList(toRooms);
        third.onBackPressed();
        assertEquals(Menu_Arena_Battle.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedConnectionToastsAndRestartsTheMenu() {
        // With an empty device id, the map button shows a toast, starts a new menu and finishes
        // the current one.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        Menu_Arena_Battle menu = menu();
        click(menu, R.id.button1);
        assertEquals("Unhable to connect, please try again in a few seconds!", ShadowToast.getTextOfLatestToast());
        assertEquals(Menu_Arena_Battle.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
