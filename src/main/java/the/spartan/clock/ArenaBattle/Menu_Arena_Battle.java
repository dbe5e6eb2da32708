/*
 * Shows the arena battle menu, plays looping background music, and connects to a multiplayer
 * server before opening a room list screen for the chosen map. Each map button sets the shared
 * connecting flag and stores the device id and map name in fields and in the database. It then
 * calls connectWithUserName, and the result comes back in onConnectDone. That callback either
 * starts RoomListActivity with those fields or shows a toast and relaunches this same activity
 * through its own intent. Locked maps are read from column 10 of database rows 16 and 18; buying
 * one deducts coins and writes flags, and every exit path leads through stopMusic.
 */
package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;

import spartan.clock.R;

import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.MainActivity;

/**
 * Arena battle menu: starts a game on one of three maps, lets the player buy the locked maps with
 * coins, and passes itself to the network client as its ConnectionRequestListener.
 */
public class Menu_Arena_Battle extends Activity implements ConnectionRequestListener {
    /**
     * The three dialogs are kept in fields so that click handlers created inside the dialog
     * builders can dismiss the dialog that contains them.
     */
    AlertDialog instructionsDialog;
    AlertDialog lavaBridgesDialog;
    AlertDialog spiderLairDialog;
    Context context;
    /**
     * Set in initNetwork during onCreate, then used by every map button, the back handlers and
     * onDestroy.
     */
    private WarpClient gameClient;
    /**
     * The six buttons below are only looked up and made invisible in onCreate; nothing else in
     * this class touches them.
     */
    Button hiddenButton1;
    Button hiddenButton2;
    Button hiddenButton3;
    Button hiddenButton4;
    Button hiddenButton5;
    Button hiddenButton6;
    ConnectionRequestListener connectionListener;
    /**
     * True from the moment a map button accepts a tap until onConnectDone runs or a purchase
     * dialog is cancelled. While it is true, every map button ignores taps.
     */
    private boolean connecting;
    private String playerId;
    MediaPlayer music;
    Button backButton;
    Button instructionsButton;
    ImageButton lavaBridgesButton;
    ImageButton spiderLairButton;
    Button playButton;
    TextView mapLabel;
    Button powersButton;
    String mapName;
    /**
     * Static, so the last toast built in onConnectDone stays reachable through the class rather
     * than through an instance.
     */
    static Toast toast;
    /**
     * Re-queried with database.getAlarms before each unlock or coin check, so reads see values
     * written since the last query; the old cursor is closed first each time.
     */
    Cursor cursor;
    AlarmDatabase database;
    Typeface typeface;
    /**
     * Set only in onConnectDone on success and cleared in onDisconnectDone; together with
     * connecting it gates the map buttons.
     */
    private boolean connected = false;

    private void initNetwork() {
        // The two strings are passed to WarpClient.initialize before WarpClient.getInstance is
        // called.
        WarpClient.initialize("YOUR_APP_KEY", "YOUR_SECRET_KEY");
        // If getInstance throws, the exception is printed and gameClient keeps its previous value.
        try {
            this.gameClient = WarpClient.getInstance();
        } catch (Exception ex) {
            System.out.println(ex);
        }
        // connectionListener is this same activity. Later calls to
        // removeConnectionRequestListener(connectionListener) therefore receive the object that was
        // passed to addConnectionRequestListener here.
        this.connectionListener = this;
        this.gameClient.addConnectionRequestListener(this);
    }

    @Override
    public void onInitUDPDone(byte code) {
    }

    /**
     * Clearing connected here lets the map buttons accept a tap again after the server reports the
     * disconnect.
     */
    @Override
    public void onDisconnectDone(ConnectEvent result) {
        Log.d("onDisconnectDone", "" + result.getResult());
        this.connected = false;
    }

    @Override
    public void onConnectDone(ConnectEvent result) {
        // Both branches assign intent, so the startActivity and finish at the end of the method
        // run either way.
        Intent intent;
        Log.d("onConnectDone", result.getResult() + "//" + result.toString());
        // Cleared before the branch so that a failed attempt no longer blocks the map buttons.
        this.connecting = false;
        // SUCCESS from result.getResult() is the only case that moves on to the room list. Every
        // other value falls into the retry path below.
        if (result.getResult() == WarpResponseResultCode.SUCCESS) {
            this.connected = true;
            intent = new Intent(this, RoomListActivity.class);
            // The extras carry whatever playerId and mapName the tapped button stored before
            // calling connectWithUserName. This is why every launch button sets both fields first.
            intent.putExtra("me", this.playerId);
            intent.putExtra("map", this.mapName);
            stopMusic();
        } else {
            System.out.println("SHOULD NOT BE CONNECTTTTEEEEEDDD");
            // If an earlier attempt already succeeded, a later non-success result returns here
            // without the toast, the disconnect or the relaunch.
            if (this.connected) {
                return;
            }
            this.connected = false;
            // The toast is posted through runOnUiThread because this callback is not assumed to
            // arrive on the main thread.
            runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Menu_Arena_Battle.toast = Toast.makeText(Menu_Arena_Battle.this.getBaseContext(), "Unhable to connect, please try again in a few seconds!", Toast.LENGTH_SHORT);
                    Menu_Arena_Battle.toast.show();
                }
            });
            System.out.println("FAILED TO CONNECTTTT");
            stopMusic();
            // The listener is detached and the client disconnected before this activity relaunches
            // itself. The new instance then registers its own listener in initNetwork.
            this.gameClient.removeConnectionRequestListener(this.connectionListener);
            WarpClient multiplayerClient = this.gameClient;
            if (multiplayerClient != null) {
                multiplayerClient.disconnect();
            }
            // getIntent relaunches this same menu, giving the player a fresh screen and fresh
            // flags to retry from.
            intent = getIntent();
        }
        // Starting the next activity and then finishing this one replaces the menu in both the
        // success and failure cases.
        startActivity(intent);
        finish();
    }

    public void stopMusic() {
        try {
            // This can run several times on the same player (buttons, onConnectDone, onPause,
            // onDestroy), and the field is not cleared after release. Any exception from a released
            // player is caught and ignored here.
            if (this.music != null && !isDestroyed()) {
                if (this.music.isPlaying()) {
                    this.music.stop();
                }
                this.music.release();
            }
        } catch (Exception ex) {
        }
    }

    // Immersive full screen: hide navigation and status bars
    public void hideSystemUi() {
        // 5894 is the sum of Android's system UI flags 0x1000 + 0x400 + 0x200 + 0x100 + 0x4 + 0x2:
        // sticky immersive, layout stable, layout behind the navigation and status bars,
        // fullscreen, and hide navigation.
        getWindow().getDecorView().setSystemUiVisibility(5894);
        // hideSystemUi is called from onCreate, from every window focus change and after the
        // instructions dialog closes, so the bars are hidden again whenever they reappear.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Builds and shows the purchase dialog for the Spider Lair map at 400 coins. It is reached
     * only from the Spider Lair button when its unlock flag is not "1", so connecting is already
     * true when this dialog appears. Yes checks the coin balance and unlocks the map if the
     * balance covers the price. No, or the Ok label that replaces it afterwards, restarts the
     * activity, and onCreate then reloads the lock state.
     */
    public void showSpiderLairDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The dialog view is inflated from the newgame layout, which both purchase dialogs share.
        // The currently focused view only supplies layout parameters, because attachToRoot is
        // false.
        View dialogView = getLayoutInflater().inflate(R.layout.newgame, (ViewGroup) getCurrentFocus(), false);
        final Button backNgButton = (Button) dialogView.findViewById(R.id.buttonreturnok);
        final Button yesButton = (Button) dialogView.findViewById(R.id.buttonyes);
        final TextView congratsText = (TextView) dialogView.findViewById(R.id.congratsnewgame);
        final TextView gName = (TextView) dialogView.findViewById(R.id.gamename);
        gName.setText("Spiders Lair? ( 400 coins )");
        gName.setTypeface(this.typeface);
        backNgButton.setText("No");
        backNgButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        Menu_Arena_Battle.this.spiderLairDialog.dismiss();
                        Menu_Arena_Battle.this.stopMusic();
                        // The listener is removed before finish so that no connection callback
                        // reaches the instance that is closing.
                        Menu_Arena_Battle.this.gameClient.removeConnectionRequestListener(Menu_Arena_Battle.this.connectionListener);
                        if (Menu_Arena_Battle.this.gameClient != null && Menu_Arena_Battle.this.connected) {
                            Menu_Arena_Battle.this.gameClient.disconnect();
                        }
                        Menu_Arena_Battle.this.finish();
                        Menu_Arena_Battle.this.startActivity(Menu_Arena_Battle.this.getIntent());
                    }
                });
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Starts as true and is cleared only when the balance covers the price, so
                        // any other path shows the not-enough-coins text.
                        boolean lackOfCoins = true;
                        gName.setText("Spiders Lair!");
                        Menu_Arena_Battle.this.cursor.close();
                        Menu_Arena_Battle.this.cursor = Menu_Arena_Battle.this.database.getAlarms();
                        // The coin balance is read from column 10 of the first row of a fresh
                        // query and must hold a decimal integer for parseInt.
                        Menu_Arena_Battle.this.cursor.moveToFirst();
                        int score = Integer.parseInt(new StringBuffer().append(Menu_Arena_Battle.this.cursor.getString(10)).toString());
                        // Example: with 520 coins the check passes and 520 - 400 = 120 is written
                        // back; with 399 coins nothing is written and only the text changes.
                        if (score >= 400) {
                            lackOfCoins = false;
                            // Clearing the button image right away shows the map as unlocked
                            // without waiting for the restart.
                            Menu_Arena_Battle.this.spiderLairButton.setImageDrawable(null);
                            Menu_Arena_Battle.this.database.setExtraStringOfAlarm2("1");
                            gName.setText("Spiders Lair!");
                            Menu_Arena_Battle.this.database.setExtraStringOfAlarm19("1");
                            // The new balance is stored as a string, matching how it is read back
                            // with getString and parseInt.
                            Menu_Arena_Battle.this.database.setExtraStringOfAlarm1(score - 400 + "");
                        } else {
                            gName.setText("Spiders Lair?");
                        }
                        // Visibility 4 is View.INVISIBLE. Hiding Yes keeps the purchase from
                        // running twice in the same dialog, whatever the outcome.
                        yesButton.setVisibility(4);
                        if (lackOfCoins) {
                            // When coins are short, the map name line is hidden as well, leaving
                            // only the explanation and the Ok button.
                            gName.setVisibility(4);
                            congratsText.setText("Unfortunately you do not have enough coins! Keep playing games or buy more coins, using Google Store by clicking on your coins!");
                        } else {
                            congratsText.setText("Congrats! You unlocked a new game mode : ");
                        }
                        backNgButton.setText("Ok");
                    }
                });
            }
        });
        yesButton.setTypeface(this.typeface);
        backNgButton.setTypeface(this.typeface);
        congratsText.setTypeface(this.typeface);
        dialogBuilder.setView(dialogView);
        // Closed with back or a tap outside, no restart comes: the map button's connecting flag
        // is cleared here so the menu's buttons answer again.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialog) {
                Menu_Arena_Battle.this.connecting = false;
            }
        });
        // show both creates the dialog and displays it, and the returned dialog is kept for the No
        // or Ok handler to dismiss.
        this.spiderLairDialog = dialogBuilder.show();
    }

    /**
     * Purchase dialog for the Lava Bridges map at 250 coins. It follows the same flow as
     * showSpiderLairDialog, but updates the Lava Bridges button and writes setExtraStringOfAlarm17
     * instead of setExtraStringOfAlarm19.
     */
    public void showLavaBridgesDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.newgame, (ViewGroup) getCurrentFocus(), false);
        final Button backNgButton = (Button) dialogView.findViewById(R.id.buttonreturnok);
        final Button yesButton = (Button) dialogView.findViewById(R.id.buttonyes);
        final TextView congratsText = (TextView) dialogView.findViewById(R.id.congratsnewgame);
        final TextView gName = (TextView) dialogView.findViewById(R.id.gamename);
        gName.setText("Lava Bridges? ( 250 coins )");
        gName.setTypeface(this.typeface);
        backNgButton.setText("No");
        backNgButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // The same restart path as the Spider Lair dialog: dismiss, stop the
                        // music, detach the listener, disconnect only if connected, then finish
                        // and relaunch.
                        Menu_Arena_Battle.this.lavaBridgesDialog.dismiss();
                        Menu_Arena_Battle.this.stopMusic();
                        Menu_Arena_Battle.this.gameClient.removeConnectionRequestListener(Menu_Arena_Battle.this.connectionListener);
                        if (Menu_Arena_Battle.this.gameClient != null && Menu_Arena_Battle.this.connected) {
                            Menu_Arena_Battle.this.gameClient.disconnect();
                        }
                        Menu_Arena_Battle.this.finish();
                        Menu_Arena_Battle.this.startActivity(Menu_Arena_Battle.this.getIntent());
                    }
                });
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        boolean lackOfCoins = true;
                        gName.setText("Lava Bridges!");
                        Menu_Arena_Battle.this.cursor.close();
                        Menu_Arena_Battle.this.cursor = Menu_Arena_Battle.this.database.getAlarms();
                        Menu_Arena_Battle.this.cursor.moveToFirst();
                        // The balance comes from the same column 10 of the first row that the
                        // Spider Lair purchase uses, so both maps draw on one coin pool.
                        int score = Integer.parseInt(new StringBuffer().append(Menu_Arena_Battle.this.cursor.getString(10)).toString());
                        // Example: a balance of exactly 250 passes, since the check is inclusive,
                        // and leaves 0 coins; 249 fails.
                        if (score >= 250) {
                            lackOfCoins = false;
                            Menu_Arena_Battle.this.lavaBridgesButton.setImageDrawable(null);
                            Menu_Arena_Battle.this.database.setExtraStringOfAlarm2("1");
                            gName.setText("Lava Bridges!");
                            Menu_Arena_Battle.this.database.setExtraStringOfAlarm17("1");
                            Menu_Arena_Battle.this.database.setExtraStringOfAlarm1(score - 250 + "");
                        } else {
                            gName.setText("Lava Bridges?");
                        }
                        // Yes is hidden after either outcome, and the No button becomes Ok and
                        // leads to the same restart.
                        yesButton.setVisibility(4);
                        if (lackOfCoins) {
                            gName.setVisibility(4);
                            congratsText.setText("Unfortunately you do not have enough coins! Keep playing games or buy more coins, using Google Store by clicking on your coins!");
                        } else {
                            congratsText.setText("Congrats! You unlocked a new game mode : ");
                        }
                        backNgButton.setText("Ok");
                    }
                });
            }
        });
        yesButton.setTypeface(this.typeface);
        backNgButton.setTypeface(this.typeface);
        congratsText.setTypeface(this.typeface);
        dialogBuilder.setView(dialogView);
        // Closed with back or a tap outside, no restart comes: the map button's connecting flag
        // is cleared here so the menu's buttons answer again.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialog) {
                Menu_Arena_Battle.this.connecting = false;
            }
        });
        // Stored so the No or Ok handler above can dismiss this dialog before restarting.
        this.lavaBridgesDialog = dialogBuilder.show();
    }

    public String getAndroidId() {
        // ANDROID_ID is used as the player id that is passed to connectWithUserName and sent on as
        // the "me" extra.
        return Settings.Secure.getString(getBaseContext().getContentResolver(), "android_id");
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. disconnect is called only when connected
        // is true, unlike the back button, which calls it whenever gameClient is set.
        super.onBackPressed();
        this.gameClient.removeConnectionRequestListener(this.connectionListener);
        WarpClient multiplayerClient = this.gameClient;
        if (multiplayerClient != null && this.connected) {
            multiplayerClient.disconnect();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive mode is applied before the layout is set and again on every focus change.
        hideSystemUi();
        setContentView(R.layout.menu_arena_bat);
        this.playButton = (Button) findViewById(R.id.button1);
        this.instructionsButton = (Button) findViewById(R.id.instructionz);
        this.backButton = (Button) findViewById(R.id.menu_back);
        this.mapLabel = (TextView) findViewById(R.id.textselectmap);
        // The font is loaded once from assets and reused for the menu buttons and for every dialog
        // this activity builds.
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        this.powersButton = (Button) findViewById(R.id.ab_powers);
        this.powersButton.setTypeface(this.typeface);
        this.instructionsButton.setTypeface(this.typeface);
        this.backButton.setTypeface(this.typeface);
        this.mapLabel.setTypeface(this.typeface);
        this.connecting = false;
        this.lavaBridgesButton = (ImageButton) findViewById(R.id.buttonlavabridges);
        this.spiderLairButton = (ImageButton) findViewById(R.id.buttonspiderlair);
        this.hiddenButton1 = (Button) findViewById(R.id.button4);
        this.hiddenButton2 = (Button) findViewById(R.id.button5);
        this.hiddenButton3 = (Button) findViewById(R.id.button6);
        this.hiddenButton4 = (Button) findViewById(R.id.button7);
        this.hiddenButton5 = (Button) findViewById(R.id.button8);
        this.hiddenButton6 = (Button) findViewById(R.id.button9);
        this.hiddenButton1.setVisibility(View.INVISIBLE);
        this.hiddenButton2.setVisibility(View.INVISIBLE);
        this.hiddenButton3.setVisibility(View.INVISIBLE);
        this.hiddenButton4.setVisibility(View.INVISIBLE);
        this.hiddenButton5.setVisibility(View.INVISIBLE);
        this.hiddenButton6.setVisibility(View.INVISIBLE);
        this.context = this;
        // mapName stays empty until a map button has confirmed that its map is unlocked.
        this.mapName = "";
        this.database = new AlarmDatabase(getApplicationContext());
        // This cursor stays open for the life of the activity and is closed in onDestroy or when a
        // map button replaces it.
        this.cursor = this.database.getAlarms();
        this.cursor.moveToPosition(6);
        // StringBuffer.append of a null String appends the four letters null, so the equals checks
        // below detect a null column 9 in rows 6 and 7. In that case setHighScores is called with
        // "0".
        StringBuffer buf = new StringBuffer().append(this.cursor.getString(9));
        this.cursor.moveToPosition(7);
        StringBuffer buf2 = new StringBuffer().append(this.cursor.getString(9));
        if (buf.toString().equals("null")) {
            this.database.setHighScores("0", "7");
        }
        if (buf2.toString().equals("null")) {
            this.database.setHighScores("0", "8");
        }
        // Rows 16 and 18 hold the unlock flags of the Lava Bridges and Spider Lair maps
        this.cursor.moveToPosition(16);
        if (!new StringBuffer().append(this.cursor.getString(10)).toString().equals("1")) {
            getResources().getDrawable(R.drawable.ab_cadena);
        } else {
            // A null drawable removes the button's image, which marks the map as unlocked on
            // screen.
            this.lavaBridgesButton.setImageDrawable(null);
        }
        this.cursor.moveToPosition(18);
        if (!new StringBuffer().append(this.cursor.getString(10)).toString().equals("1")) {
            getResources().getDrawable(R.drawable.ab_cadena);
        } else {
            this.spiderLairButton.setImageDrawable(null);
        }
        // The freshly constructed player is reset and released, and is then replaced by
        // MediaPlayer.create, which returns a player already prepared with the track. Any of the
        // three caught exceptions is printed, and music keeps the released player.
        this.music = new MediaPlayer();
        try {
            this.music.reset();
            this.music.release();
            this.music = MediaPlayer.create(this.context, R.raw.forest_fire);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        }
        // Both channels are set to 15 percent so the music stays under other game sounds.
        this.music.setVolume(0.15f, 0.15f);
        // A new player starts at position 0, so this seeks to 1000 ms and skips the first second
        // of the track.
        this.music.seekTo(this.music.getCurrentPosition() + 1000);
        this.music.start();
        this.music.setLooping(true);
        // The network client is set up after the music starts and before any button can be tapped,
        // since the click handlers use gameClient.
        initNetwork();
        this.instructionsButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        Menu_Arena_Battle.this.showInstructions();
                    }
                });
            }
        });
        // Green Fields has no unlock check and connects straight away.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // connected and connecting together stop a second tap from calling
                        // connectWithUserName again while a result is pending. connecting is
                        // cleared in onConnectDone, when onCreate runs again and when a purchase
                        // dialog is cancelled.
                        if (!Menu_Arena_Battle.this.connected && !Menu_Arena_Battle.this.connecting) {
                            Menu_Arena_Battle.this.connecting = true;
                            // The id, the map name and the chosen music are all set before
                            // connectWithUserName, since onConnectDone later reads playerId and
                            // mapName for the next screen.
                            Menu_Arena_Battle.this.playerId = Menu_Arena_Battle.this.getAndroidId();
                            Menu_Arena_Battle.this.mapName = "Green_Fields";
                            // setBattleMap stores the chosen map in the database in addition to
                            // the mapName field that onConnectDone sends as the map extra.
                            Menu_Arena_Battle.this.database.setBattleMap("Green_Fields");
                            Menu_Arena_Battle.this.gameClient.connectWithUserName(Menu_Arena_Battle.this.playerId);
                        }
                    }
                });
            }
        });
        this.lavaBridgesButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // connecting is set before the unlock check, so the purchase dialog also
                        // blocks further taps until the activity restarts or the dialog is
                        // cancelled.
                        if (!Menu_Arena_Battle.this.connected && !Menu_Arena_Battle.this.connecting) {
                            Menu_Arena_Battle.this.connecting = true;
                            // A new query is taken so the unlock check sees any flag written
                            // through database since the current cursor was opened.
                            Menu_Arena_Battle.this.cursor.close();
                            Menu_Arena_Battle.this.cursor = Menu_Arena_Battle.this.database.getAlarms();
                            Menu_Arena_Battle.this.cursor.moveToPosition(16);
                            // Row 16, column 10 is the same flag that onCreate checks for the Lava
                            // Bridges button image.
                            if (new StringBuffer().append(Menu_Arena_Battle.this.cursor.getString(10)).toString().equals("1")) {
                                Menu_Arena_Battle.this.playerId = Menu_Arena_Battle.this.getAndroidId();
                                Menu_Arena_Battle.this.mapName = "Lava_Bridges";
                                Menu_Arena_Battle.this.database.setBattleMap("Lava_Bridges");
                                Menu_Arena_Battle.this.gameClient.connectWithUserName(Menu_Arena_Battle.this.playerId);
                            } else {
                                // connecting stays true here, so the dialog's cancel listener or
                                // its restart path is what frees the buttons again.
                                Menu_Arena_Battle.this.showLavaBridgesDialog();
                            }
                        }
                    }
                });
            }
        });
        this.spiderLairButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (!Menu_Arena_Battle.this.connected && !Menu_Arena_Battle.this.connecting) {
                            Menu_Arena_Battle.this.connecting = true;
                            Menu_Arena_Battle.this.cursor.close();
                            Menu_Arena_Battle.this.cursor = Menu_Arena_Battle.this.database.getAlarms();
                            // Row 18, column 10 is the flag that onCreate checks for the Spider
                            // Lair button image.
                            Menu_Arena_Battle.this.cursor.moveToPosition(18);
                            if (new StringBuffer().append(Menu_Arena_Battle.this.cursor.getString(10)).toString().equals("1")) {
                                Menu_Arena_Battle.this.playerId = Menu_Arena_Battle.this.getAndroidId();
                                Menu_Arena_Battle.this.mapName = "Spider_Lair";
                                Menu_Arena_Battle.this.database.setBattleMap("Spider_Lair");
                                Menu_Arena_Battle.this.gameClient.connectWithUserName(Menu_Arena_Battle.this.playerId);
                            } else {
                                // As with Lava Bridges, connecting stays true while the purchase
                                // dialog is open.
                                Menu_Arena_Battle.this.showSpiderLairDialog();
                            }
                        }
                    }
                });
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Here disconnect is called whenever gameClient exists, whether or not
                        // connected is true.
                        if (Menu_Arena_Battle.this.gameClient != null) {
                            Menu_Arena_Battle.this.gameClient.removeConnectionRequestListener(Menu_Arena_Battle.this.connectionListener);
                            Menu_Arena_Battle.this.gameClient.disconnect();
                        }
                        Menu_Arena_Battle.this.stopMusic();
                        // The main screen is started before finish, so this menu is replaced
                        // rather than merely closed.
                        Menu_Arena_Battle.this.startActivity(new Intent(Menu_Arena_Battle.this, MainActivity.class));
                        Menu_Arena_Battle.this.finish();
                    }
                });
            }
        });
        this.powersButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // Music is not stopped here, but finishing the activity leads to onPause
                        // and onDestroy, which both call stopMusic.
                        Menu_Arena_Battle.this.startActivity(new Intent(Menu_Arena_Battle.this, AB_choose_powers.class));
                        Menu_Arena_Battle.this.finish();
                    }
                });
            }
        });
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // removeConnectionRequestListener is called with the listener on every destroy, including
        // the restart paths that relaunch this same activity.
        this.gameClient.removeConnectionRequestListener(this.connectionListener);
        stopMusic();
        // The cursor closed here is whichever one a map button or purchase handler last stored in
        // the field.
        this.cursor.close();
        // An explicit collection request follows the release of the player and the cursor.
        Runtime.getRuntime().gc();
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        // Pausing stops and releases the player, and only onCreate creates a new one.
        stopMusic();
        Runtime.getRuntime().gc();
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system bars can return when focus changes, for example after a dialog closes, so
        // immersive mode is reapplied on every change.
        hideSystemUi();
    }

    /**
     * Shows a two-page instructions dialog driven by the tag on its single button. The first tap
     * swaps the image to the powers page and changes the tag and label to OK. The second tap
     * dismisses the dialog and reapplies immersive mode.
     */
    public void showInstructions() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.intruktionz, (ViewGroup) getCurrentFocus(), false);
        final Button okButton = (Button) dialogView.findViewById(R.id.buttonintrukok);
        TextView howToPlay = (TextView) dialogView.findViewById(R.id.howtoplay);
        final ImageView instructionsImg = (ImageView) dialogView.findViewById(R.id.powerdesc);
        howToPlay.setTypeface(this.typeface);
        okButton.setText("Next");
        // The tag, not the label, decides which page comes next, so the text shown on the button
        // can change without affecting the flow.
        okButton.setTag("next");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Menu_Arena_Battle.this.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        // The early return keeps the dialog open after the first tap; only the
                        // second tap reaches dismiss.
                        if (okButton.getTag().equals("next")) {
                            okButton.setTag("OK");
                            okButton.setText("OK");
                            instructionsImg.setBackgroundResource(R.drawable.arenabattle_instructionz_powers);
                            return;
                        }
                        Menu_Arena_Battle.this.instructionsDialog.dismiss();
                        // Immersive mode is reapplied here because the dialog may have brought the
                        // system bars back.
                        Menu_Arena_Battle.this.hideSystemUi();
                    }
                });
            }
        });
        okButton.setTypeface(this.typeface);
        dialogBuilder.setView(dialogView);
        // Kept in a field so that the button handler, built before the dialog exists, can dismiss
        // it later.
        this.instructionsDialog = dialogBuilder.show();
    }
}
