/*
 * Waits up to a minute on a full-screen countdown while it pairs the player with a stored duel
 * rival through an AppWarp zone, then hands off to Arena_Battle. onStart registers this activity
 * as zone listener and asks for rooms holding one user. The first answer in onGetMatchedRoomsDone
 * runs autoConnect, which reads the duel slots from AlarmDatabase, derives roomName and calls
 * joinOrCreateRoom. A created room comes back through onCreateRoomDone and joinRoom, which opens
 * the arena. If the countdown ends first, an error dialog leads back to MainActivity; from 28
 * seconds left, an alarm song loops meanwhile.
 */
package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import spartan.clock.R;

import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.MainActivity;

/**
 * Of the ZoneRequestListener callbacks, only onGetMatchedRoomsDone and onCreateRoomDone do any
 * work; the rest are left empty.
 */
public class AutoConnect_2_ArenaBattle extends Activity implements ZoneRequestListener {
    /**
     * Rows of the alarms table, re-queried before each read in autoConnect; the countdown later
     * reads the song path from column 6 of its first row.
     */
    Cursor cursor;
    AlarmDatabase db;
    AlertDialog dialog;
    CountDownTimer timer;
    Typeface typeface;
    TextView timerText;
    TextView connectingText;
    Context context;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    /**
     * Counts matched-rooms results; once it passes 3 the activity stops waiting to join and
     * creates its own room.
     */
    int joinAttempts;
    private RoomAdapter roomManager;
    private String roomName;
    private String rivalName;
    /**
     * Text from row 15, 16 or 17 of the alarms table; the string "true" puts this player's name
     * first in roomName and makes joinOrCreateRoom join instead of create.
     */
    private String roomFlag;
    private String bet;
    /**
     * Firebase display name; while it is null, each matched-rooms result runs autoConnect again.
     */
    private String userKey;
    private String myId;
    private String songPath;
    private ProgressDialog progressDialog = null;
    static Toast toast;
    /**
     * Static, so it is shared by every instance of the activity; onCreate replaces it, the
     * countdown may swap it, and onDestroy releases it.
     */
    private static MediaPlayer player;
    /**
     * Set just before leaving for the arena or MainActivity, so that later ticks no longer start
     * the song.
     */
    boolean navigatedAway;
    private FirebaseAuth auth;
    private FirebaseUser user;
    private WarpClient appWarpClient;
    /**
     * Built by showMessageDialog; the caller must show it and keep the result in dialog, which the
     * Ok button dismisses.
     */
    AlertDialog.Builder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUi();
        // The wake lock has no timeout and this class releases it only in onDestroy, so the screen
        // stays held until the activity is destroyed. A screen lock, as a partial one ignores
        // ACQUIRE_CAUSES_WAKEUP and lets the screen go off.
        powerManager = (PowerManager) getApplicationContext().getSystemService(getApplicationContext().POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ab:INFOab");
        wakeLock.acquire();
        setContentView(R.layout.autoconnect_appwarp);

        context = this;
        navigatedAway = false;
        joinAttempts = 0;
        // A fresh player so that the first ticks can call isPlaying on it before any song has been
        // chosen.
        player = new MediaPlayer();

        timerText = (TextView) findViewById(R.id.texttimer);
        connectingText = (TextView) findViewById(R.id.textconnecting);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        connectingText.setTypeface(typeface);
        timerText.setTypeface(typeface);

        // The adapter keeps the room list from matched-rooms results and has a timer of its own,
        // cancelled in onDestroy and after the third attempt.
        roomManager = new RoomAdapter(this);

        // Counts down 60 seconds in one-second ticks; onTick shows the remainder and may start the
        // song, onFinish gives up on connecting.
        timer =
                new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Splits the remainder by subtracting the larger units: 27500 ms gives 0
                        // h, 0 min and 27 s, shown as 00:00:27 after a newline and padding.
                        timerText.setText(
                                "\n          "
                                        + String.format(
                                        "%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                                - TimeUnit.HOURS.toMinutes(
                                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                                - TimeUnit.MINUTES.toSeconds(
                                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                        // From the first tick under 28 seconds the song starts, and again on any
                        // later tick where it is not playing, unless the activity is already
                        // leaving.
                        if (millisUntilFinished < 28000 && !player.isPlaying() && !navigatedAway) {
                            try {
                                // cursor is the one autoConnect assigned last; the song path sits
                                // in column 6 of the first row.
                                cursor.moveToFirst();
                                StringBuffer stringBufferSongPath = new StringBuffer();
                                stringBufferSongPath.append(cursor.getString(6));
                                songPath = stringBufferSongPath.toString();
                                player.reset();
                                // This exact string marks the bundled track: the reset player is
                                // released and replaced by one built from the raw resource, which
                                // MediaPlayer.create returns already prepared.
                                if (songPath.equals("R.raw.billytalent")) {
                                    player.release();
                                    player = MediaPlayer.create(context, R.raw.billytalent);
                                } else {
                                    // Any other value is handed to setDataSource as a path, and
                                    // prepare loads it synchronously before start.
                                    player.setDataSource(songPath);
                                    player.prepare();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The saved song cannot be played (e.g. the file is gone): the bundled track plays.
                                player.release();
                                player = MediaPlayer.create(context, R.raw.billytalent);
                            }
                            // setLooping keeps the song repeating, so isPlaying stays true and
                            // later ticks skip this block until onDestroy stops it.
                            player.start();
                            player.setLooping(true);
                        }
                    }

                    public void onFinish() {
                        // No dialog once the activity is finishing, for example after it has left
                        // for the arena.
                        if (!isFinishing()) {
                            showMessageDialog("Impossible to connect!\nDon't worry, your bet was not charged.\nMake sure your internet connection is on next duel!");
                            // showMessageDialog only builds dialogBuilder; on the main thread its
                            // runnable runs at once, so the builder exists here, and dialog then
                            // holds what the Ok button dismisses.
                            dialog = dialogBuilder.show();
                        }
                    }
                }.start();

        initAppWarp();
    }

    @Override
    public void onStart() {
        super.onStart();
        // appWarpClient is set by initAppWarp at the end of onCreate, which runs before onStart.
        // If WarpClient.getInstance() threw, the field is still null here.
        appWarpClient.addZoneRequestListener(this);
        // Asks for rooms whose user count lies between 1 and 1; the answer arrives in
        // onGetMatchedRoomsDone.
        appWarpClient.getRoomInRange(1, 1);
    }

    /**
     * Picks the duel from three slots in the alarms table, each value read from column 2 at a
     * fixed row. A slot qualifies when its day reads TODAY or DuelManager.isDuelInPast reports its
     * day and time as past. The slots are checked in order and each qualifying one overwrites
     * rivalName, bet and roomFlag, so slot 3 wins over slots 1 and 2.
     */
    public void autoConnect() {

        db = new AlarmDatabase(getApplicationContext());
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        // Needs a signed-in Firebase user; myId goes into the arena intent and the display name
        // becomes part of roomName.
        myId = user.getUid();
        userKey = user.getDisplayName();
        // Sentinel that survives only if no slot qualifies, which leads to the error toast instead
        // of a room request.
        rivalName = "UNSET";

        Calendar c = Calendar.getInstance();
        int actualDay = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, hence the +1.
        int actualMonth = c.get(Calendar.MONTH) + 1;
        int actualYear = c.get(Calendar.YEAR);
        int actualHour = c.get(Calendar.HOUR_OF_DAY);
        int actualMinute = c.get(Calendar.MINUTE) + 1;

        // No part is zero padded, and the minute was moved one ahead, so 9:07 gives "9:8";
        // isDuelInPast compares these strings against the stored day and time.
        String DateActual = actualDay + "/" + actualMonth + "/" + actualYear;
        String TimeActual = actualHour + ":" + actualMinute;
        DuelManager duelManager = new DuelManager();

        StringBuffer stringBufferGetName1Send = new StringBuffer();
        StringBuffer stringBufferGetTime1 = new StringBuffer();
        StringBuffer stringBufferGetDay1 = new StringBuffer();
        StringBuffer stringBufferGetName1Receive = new StringBuffer();
        StringBuffer stringBufferGetName2Send = new StringBuffer();
        StringBuffer stringBufferGetTime2 = new StringBuffer();
        StringBuffer stringBufferGetDay2 = new StringBuffer();
        StringBuffer stringBufferGetName2Receive = new StringBuffer();
        StringBuffer stringBufferGetName3Send = new StringBuffer();
        StringBuffer stringBufferGetTime3 = new StringBuffer();
        StringBuffer stringBufferGetDay3 = new StringBuffer();
        StringBuffer stringBufferGetName3Receive = new StringBuffer();

        //check the first name
        cursor = db.getAlarms();
        // Slot 1 lives in rows 0 to 4 (name, time, day, bet, rival key) with its room flag at row
        // 15; slots 2 and 3 use rows 5 to 9 and 10 to 14 with flags at rows 16 and 17.
        cursor.moveToFirst();
        stringBufferGetName1Send.append(cursor.getString(2));
        String rivalNameSend1 = stringBufferGetName1Send.toString();

        // Appending a null String to a StringBuffer writes "null", so a NULL cell and the stored
        // text "null" both mark an empty slot, which is skipped.
        if (!rivalNameSend1.equals("null")) {

            //check day1
            cursor = db.getAlarms();
            cursor.moveToPosition(2);
            stringBufferGetDay1.append(cursor.getString(2));
            String rivalDay1 = stringBufferGetDay1.toString();

            //check the first hour at alarm row 1
            cursor = db.getAlarms();
            cursor.moveToPosition(1);
            stringBufferGetTime1.append(cursor.getString(2));
            String rivalTime1 = stringBufferGetTime1.toString();

            //get alarm info from database
            StringBuffer stringBufferGetBet1 = new StringBuffer();
            StringBuffer stringBufferGetRivalKey1 = new StringBuffer();

            cursor = db.getAlarms();
            cursor.moveToPosition(3);
            stringBufferGetBet1.append(cursor.getString(2));
            String betSend1 = "" + stringBufferGetBet1;

            //get the rival key
            cursor = db.getAlarms();
            cursor.moveToPosition(4);
            stringBufferGetRivalKey1.append(cursor.getString(2));
            String rivalKeySend1 = "" + stringBufferGetRivalKey1;

            //get the room flag
            cursor = db.getAlarms();
            cursor.moveToPosition(15);
            stringBufferGetName1Receive.append(cursor.getString(2));

            // Only a qualifying slot stores its rival key through setExtraStringOfAlarm18 and
            // becomes the chosen duel.
            if (rivalDay1.equals("TODAY") || (duelManager.isDuelInPast(rivalDay1, rivalTime1, DateActual, TimeActual))) {
                db.setExtraStringOfAlarm18(rivalKeySend1);

                rivalName = rivalNameSend1;
                bet = betSend1;
                roomFlag = stringBufferGetName1Receive.toString();
            }
        }

        //check the second name
        cursor = db.getAlarms();
        cursor.moveToPosition(5);
        stringBufferGetName2Send.append(cursor.getString(2));
        String rivalNameSend2 = stringBufferGetName2Send.toString();

        // Same checks for slot 2; if it qualifies, it replaces the choice made from slot 1.
        if (!rivalNameSend2.equals("null")) {

            //check day2
            cursor = db.getAlarms();
            cursor.moveToPosition(7);
            stringBufferGetDay2.append(cursor.getString(2));
            String rivalDay2 = stringBufferGetDay2.toString();

            //check the second hour
            cursor = db.getAlarms();
            cursor.moveToPosition(6);
            stringBufferGetTime2.append(cursor.getString(2));
            String rivalTime2 = stringBufferGetTime2.toString();

            //get alarm info from database
            StringBuffer stringBufferGetBet2 = new StringBuffer();
            StringBuffer stringBufferGetRivalKey2 = new StringBuffer();

            cursor = db.getAlarms();
            cursor.moveToPosition(8);
            stringBufferGetBet2.append(cursor.getString(2));
            String betSend2 = "" + stringBufferGetBet2;

            //get the rival key
            cursor = db.getAlarms();
            cursor.moveToPosition(9);
            stringBufferGetRivalKey2.append(cursor.getString(2));
            String rivalKeySend2 = "" + stringBufferGetRivalKey2;

            //get the room flag
            cursor = db.getAlarms();
            cursor.moveToPosition(16);
            stringBufferGetName2Receive.append(cursor.getString(2));

            if (rivalDay2.equals("TODAY") || (duelManager.isDuelInPast(rivalDay2, rivalTime2, DateActual, TimeActual))) {

                db.setExtraStringOfAlarm18(rivalKeySend2);

                rivalName = rivalNameSend2;
                bet = betSend2;
                roomFlag = stringBufferGetName2Receive.toString();
            }
        }

        //check the third name
        cursor = db.getAlarms();
        cursor.moveToPosition(10);
        stringBufferGetName3Send.append(cursor.getString(2));
        String rivalNameSend3 = stringBufferGetName3Send.toString();

        // Same checks for slot 3; if it qualifies, it replaces any earlier choice.
        if (!rivalNameSend3.equals("null")) {

            //check day3
            cursor = db.getAlarms();
            cursor.moveToPosition(12);
            stringBufferGetDay3.append(cursor.getString(2));
            String rivalDay3 = stringBufferGetDay3.toString();

            //check the third hour
            cursor = db.getAlarms();
            cursor.moveToPosition(11);
            stringBufferGetTime3.append(cursor.getString(2));
            String rivalTime3 = stringBufferGetTime3.toString();

            //get alarm info from database
            StringBuffer stringBufferGetBet3 = new StringBuffer();
            StringBuffer stringBufferGetRivalKey3 = new StringBuffer();

            cursor = db.getAlarms();
            cursor.moveToPosition(13);
            stringBufferGetBet3.append(cursor.getString(2));
            String betSend3 = "" + stringBufferGetBet3;

            //get the rival key
            cursor = db.getAlarms();
            cursor.moveToPosition(14);
            stringBufferGetRivalKey3.append(cursor.getString(2));
            String rivalKeySend3 = "" + stringBufferGetRivalKey3;

            //get the room flag
            cursor = db.getAlarms();
            cursor.moveToPosition(17);
            stringBufferGetName3Receive.append(cursor.getString(2));

            if (rivalDay3.equals("TODAY") || (duelManager.isDuelInPast(rivalDay3, rivalTime3, DateActual, TimeActual))) {

                db.setExtraStringOfAlarm18(rivalKeySend3);

                rivalName = rivalNameSend3;
                bet = betSend3;
                roomFlag = stringBufferGetName3Receive.toString();
            }
        }

        // No slot qualified: only a toast, with no room request from here, so roomName stays
        // unset.
        if (rivalName.equals("UNSET")) {
            toast = Toast.makeText(getBaseContext(), "AUTO CONNECT ERROR", Toast.LENGTH_LONG);
            toast.show();
        } else {
            String challengerRoomName = userKey + (rivalName);
            String receiverRoomName = userKey + rivalName;
            // Example: userKey "Ann" and rivalName "Bob" give "AnnBob" when the flag is "true" and
            // "BobAnn" otherwise.
            if (roomFlag.equals("true")) {
                roomName = userKey + rivalName;
            } else {
                roomName = rivalName + userKey;
            }

            joinOrCreateRoom();
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode and lays content out behind
     * them; onWindowFocusChanged applies it again at every focus change.
     */
    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * WarpClient is obtained as a singleton here; this class does not connect or configure it
     * itself.
     */
    private void initAppWarp() {
        try {
            appWarpClient = WarpClient.getInstance();
        } catch (Exception e) {
            System.out.println("Exception in Initilization");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Disconnects from the zone after leaving; the listener itself is removed in onDestroy.
        appWarpClient.disconnect();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate and onStart set up: the zone listener, the adapter timer, the
        // countdown, the shared player and the wake lock.
        super.onDestroy();
        appWarpClient.removeZoneRequestListener(this);
        roomManager.cancelTimer();

        if (timer != null) {
            timer.cancel();
        }

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }

        if (timer != null) {
            timer.cancel();
        }

        // isHeld guards the release, because releasing a lock that is not held throws.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        Runtime.getRuntime().gc();
    }

    /**
     * Fills the areusurez layout with the message, hides the cancel button and turns the other one
     * into an Ok that disconnects, dismisses dialog and returns to MainActivity. It only builds
     * dialogBuilder on the UI thread; the caller must show it.
     */
    public void showMessageDialog(final String message) {
        runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        dialogBuilder = new AlertDialog.Builder(context);
                        View layoutView = getLayoutInflater().inflate(R.layout.areusurez, null);
                        Button chatSendButton = (Button) layoutView.findViewById(R.id.buttonareusureyes);
                        TextView chatMessage = (TextView) layoutView.findViewById(R.id.textViewareusure_alarm);
                        Button chatCancelButton = (Button) layoutView.findViewById(R.id.buttonareusureno);
                        chatMessage.setTypeface(typeface);
                        chatMessage.setText(message);

                        chatCancelButton.setVisibility(View.INVISIBLE);
                        chatSendButton.setText("Ok");
                        chatSendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked because initAppWarp can leave the client
                                                // null.
                                                if (appWarpClient != null) {
                                                    appWarpClient.removeZoneRequestListener(AutoConnect_2_ArenaBattle.this);
                                                    appWarpClient.disconnect();
                                                }

                                                // Relies on dialog holding the shown dialog, as
                                                // onFinish stores it.
                                                dialog.dismiss();
                                                Intent intent = new Intent(AutoConnect_2_ArenaBattle.this, MainActivity.class);
                                                navigatedAway = true;
                                                startActivity(intent);
                                                AutoConnect_2_ArenaBattle.this.finish();

                                            }
                                        });
                            }
                        });

                        chatSendButton.setTypeface(typeface);
                        dialogBuilder.setView(layoutView);
                    }
                });
    }

    /**
     * Creates a new two-player room only when the adapter reports roomName available and this
     * side's flag is not "true"; otherwise it asks the adapter to join by that name. A created
     * room gets the current millis appended, for example "BobAnn" followed by the millis, so each
     * creation has its own name.
     */
    public void joinOrCreateRoom() {
        boolean isSuccess = roomManager.isRoomAvailable(roomName);

        if (isSuccess && !roomFlag.equals("true")) {
            // Cancelable progress shown until onCreateRoomDone dismisses it.
            progressDialog = ProgressDialog.show(AutoConnect_2_ArenaBattle.this, "", "Please wait...");
            progressDialog.setCancelable(true);
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put("topLeft", "");
            properties.put("topRight", "");
            properties.put("bottomLeft", "");
            properties.put("bottomRight", "");
            appWarpClient.createRoom(roomName + System.currentTimeMillis(), "Jordan", 2, properties);
            System.out.println("YOU JOINED THE ROOM A NEW ROOM !!!\nYOU JOINED THE ROOM A NEW ROOM !!!\nYOU JOINED THE ROOM A NEW ROOM !!!\n");
        } else {
            roomManager.autoJoinRoom(roomName, this, appWarpClient);
            System.out.println("YOU JOINED THE ROOM A OLD ROOM !!!\nYOU JOINED THE ROOM A OLD ROOM !!!\nYOU JOINED THE ROOM A OLD ROOM !!!\n");
        }
    }

    /**
     * A null or empty id, or an activity that is already finishing, only prints a failure;
     * otherwise the arena opens with that id.
     */
    public void joinRoom(String roomId) {
        if (roomId != null && roomId.length() > 0 && !isFinishing()) {
            openArenaBattle(roomId);
        } else {
            System.out.println("Join Room Failed !");
        }
    }

    /**
     * Passes the room id, bet, rival name and own Firebase id to Arena_Battle, marks navigatedAway
     * so that no tick starts the song, and finishes this screen.
     */
    private void openArenaBattle(String roomid) {
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent(this, Arena_Battle.class);
        intent.putExtra("roomId", roomid);
        intent.putExtra("bet", bet);
        intent.putExtra("rival", rivalName);
        intent.putExtra("me", myId);

        startActivity(intent);
        navigatedAway = true;
        this.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUi();
    }

    @Override
    public void onGetOnlineUsersDone(AllUsersEvent arg0) {

    }

    @Override
    public void onGetLiveUserInfoDone(final LiveUserInfoEvent result) {

    }

    /**
     * Runs on the UI thread because it shows dialogs and feeds the adapter. It stores the matched
     * rooms (clearing them when none came back), runs autoConnect while userKey is unset, and
     * counts the attempt.
     */
    @Override
    public void onGetMatchedRoomsDone(final MatchedRoomsEvent result) {
        runOnUiThread(
                new Runnable() {
                    public void run() {
                        System.out.println("onGetMatchedRoomsDone COWBOY\nonGetMatchedRoomsDone COWBOY\nonGetMatchedRoomsDone COWBOY\n");
                        RoomData[] rooms = result.getRoomsData();
                        if (rooms != null) {
                            roomManager.setRooms(rooms);
                        } else {
                            roomManager.clearRooms();
                        }

                        if (userKey == null) {
                            autoConnect();
                        }

                        joinAttempts++;
                        // From the fourth result on (joinAttempts 4, 5, and so on), waiting stops:
                        // the adapter timer is cancelled and a new room is created under roomName
                        // whatever the flag says.
                        if (joinAttempts > 3) {
                            roomManager.cancelTimer();
                            progressDialog = ProgressDialog.show(AutoConnect_2_ArenaBattle.this.context, "", "Please wait...");
                            progressDialog.setCancelable(true);
                            HashMap<String, Object> properties = new HashMap<String, Object>();
                            properties.put("topLeft", "");
                            properties.put("topRight", "");
                            properties.put("bottomLeft", "");
                            properties.put("bottomRight", "");
                            appWarpClient.createRoom(roomName + System.currentTimeMillis(), "Jordan", 2, properties);
                            System.out.println("YOU JOINED THE ROOM A NEW ROOM !!!\nYOU JOINED THE ROOM A NEW ROOM !!!\nYOU JOINED THE ROOM A NEW ROOM !!!\n");
                        }
                    }
                });
    }

    @Override
    public void onSetCustomUserDataDone(LiveUserInfoEvent arg0) {

    }

    @Override
    public void onGetAllRoomsDone(AllRoomsEvent arg0) {

    }

    @Override
    public void onGetAllRoomsCountDone(AllRoomsEvent arg0) {

    }

    @Override
    public void onGetOnlineUsersCountDone(AllUsersEvent arg0) {

    }

    @Override
    public void onCreateRoomDone(final RoomEvent result) {
        runOnUiThread(
                new Runnable() {

                    public void run() {
                        // The progress dialog is dismissed on failure too.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (result.getResult() == WarpResponseResultCode.SUCCESS) {
                            String roomId = result.getData().getId();
                            // joinRoom opens the arena and finishes this activity before getCount
                            // runs.
                            joinRoom(roomId);
                            roomManager.getCount();
                            System.out.println("YOU ENTENRED THE ROOM !!! ");
                        } else {
                            System.out.println("Room creation failed...");
                        }
                    }
                });
    }

    @Override
    public void onGetUserStatusDone(LiveUserInfoEvent arg0) {

    }

    @Override
    public void onDeleteRoomDone(RoomEvent arg0) {

    }

}
