/*
 * Connects the signed-in Firebase user to the AppWarp server, using the user's uid as the user
 * name, while a 60-second countdown runs on screen. The first successful result starts
 * AutoConnect_2_ArenaBattle with "me" and "map" extras and finishes this screen. After a failed
 * result the code waits two seconds, shows a toast and tries again. On the first such retry it
 * also starts the alarm song and, if the saved alarm flags say so, maxes the music volume and
 * starts a flashing torch with vibration. If the countdown ends first, a dialog disconnects and
 * returns to MainActivity. The alarm cursor, the static player and the connected flag are shared
 * across these paths, and onCreate must call initConnection before it connects.
 */
package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import camera.flash.legacy.torch.Flashlight;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.MainActivity;

public class AutoConnect_1_Arena_Battle extends Activity implements ConnectionRequestListener {
    /**
     * Holds the most recent retry toast; it is replaced on every failed attempt.
     */
    static Toast lastToast;
    ConnectionRequestListener listener;
    Cursor cursor;
    TextView timerText;
    Context context;
    CountDownTimer countdown;
    AlarmDatabase db;
    Typeface typeface;
    /**
     * Static, so it is shared by every instance of this screen. The retry path may swap it for a
     * new player, and onDestroy releases whichever one is current.
     */
    private static MediaPlayer player;
    /**
     * Fires every 1100 ms once flashing starts and cancels itself after 95 runs.
     */
    Timer torchTimer;
    /**
     * Delays each retry; a new one is made per failed result.
     */
    Timer connectTimer;
    private String songPath;
    private String userId;
    AudioManager audioManager;
    /**
     * Set only when the alarm's volume flag is 1. onKeyDown then swallows volume-down, and
     * onDestroy restores savedVolume.
     */
    private boolean volumeKeyLocked;
    TextView connectingText;
    CameraManager cameraManager;
    String cameraId;
    Vibrator vibrator;
    int flashCount;
    /**
     * Set to an empty string in onCreate and handed on unchanged as the "map" extra.
     */
    String map;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    /**
     * Starts at 60000 ms and is overwritten with the remaining time on each tick.
     */
    Long timeLeft;
    PowerManager.WakeLock wakeLock;
    PowerManager powerManager;
    private boolean connecting;

    private FirebaseUser user;
    private FirebaseAuth auth;
    private WarpClient connection;
    int savedVolume;
    /**
     * Gates onConnectDone. While it is true, further connection results are ignored.
     */
    private boolean connected = false;
    /**
     * listener holds the same reference later passed to removeConnectionRequestListener in
     * onBackPressed, onDestroy and the dialog.
     */
    private void initConnection(){
        // The client must be initialized with the keys before getInstance can return the shared
        // client.
        WarpClient.initialize("YOUR_APPWARP_API_KEY", "YOUR_APPWARP_SECRET_KEY");
        try{
            connection = WarpClient.getInstance();
        }catch(Exception e){
            System.out.println(e);
        }

        listener = this;

        // From here on, connect and disconnect results from the shared client come back to this
        // activity's callbacks.
        connection.addConnectionRequestListener(this);

    }

    @Override
    public void onInitUDPDone(byte b) {
        // not used
    }

    @Override
    public void onDisconnectDone(ConnectEvent event) {
        Log.d("onDisconnectDone", event.getResult()+"");
        // Clearing the flag lets a later onConnectDone result be handled again.
        connected = false;

    }
    /**
     * Result of a connection attempt. Once connected is true, later results are ignored, so the
     * next screen is started only once. Code SUCCESS counts as success; anything else schedules a
     * retry.
     */
    @Override
    public void onConnectDone(ConnectEvent event) {
        if (!connected){
            Log.d("onConnectDone", event.getResult() + "//" + event.toString());
            connecting = false;
            if (event.getResult() == WarpResponseResultCode.SUCCESS){
                // CONNECTED
                connected =true;
                // The uid goes along as "me", together with the map text, for the battle screen.
                Intent intent = new Intent(this, AutoConnect_2_ArenaBattle.class);
                intent.putExtra("me",userId);
                intent.putExtra("map",map);
                startActivity(intent);
                // Finishing removes this screen from the back stack; onDestroy then stops the
                // music and the timers.
                finish();
            }else{
                System.out.println("SHOULD NOT BE CONNECTTTTEEEEEDDD" );
                if(!connected){
                    // The first run comes after 2000 ms and cancels the timer, so each failed
                    // result leads to a single retry, not a repeating one.
                    connectTimer = new Timer();
                    connectTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    connectTimer.cancel();
                                    connected = false;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This already runs on the UI thread, so the nested
                                            // runOnUiThread executes the toast at once.
                                            lastToast = Toast.makeText(getBaseContext(), "Unhable to connect, make sure internet is on!", Toast.LENGTH_SHORT);
                                            lastToast.show();

                                        }
                                    });

                                    // MUSIC
                                    if (!player.isPlaying()) {

                                        // Song, volume and flash setup happens only while the
                                        // player is not playing. In practice that is the first
                                        // failed attempt; later retries go straight to
                                        // reconnecting.
                                        try {
                                            // Column 6 of the first alarm row holds the song path
                                            // or the bundled-track marker.
                                            cursor.moveToFirst();
                                            StringBuffer buffer3 = new StringBuffer();
                                            buffer3.append(cursor.getString(6));
                                            songPath = buffer3.toString();
                                            // reset puts the player back to idle, which
                                            // setDataSource needs before it can be called again.
                                            player.reset();
                                            // This exact text means the bundled track. Any other
                                            // value is treated as a file path. MediaPlayer.create
                                            // returns a new, already prepared player, which
                                            // replaces the one just reset and released.
                                            if (songPath.equals("R.raw.billytalent")) {
                                                player.release();
                                                player = MediaPlayer.create(context, R.raw.billytalent);
                                            }
                                            else {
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

                                        player.start();
                                        // Looping keeps the song going across every later retry
                                        // until onDestroy stops it.
                                        player.setLooping(true);

                                        // Moving to -1 makes the first moveToNext land on row 0.
                                        // Column 3 of every row is concatenated, but only the
                                        // first character is read. For rows "1" and "0" the buffer
                                        // is "10", substring(0,1) is "1", and flashing is on.
                                        cursor.moveToPosition(-1);
                                        StringBuffer buffer = new StringBuffer();
                                        while (cursor.moveToNext())
                                            buffer.append(cursor.getString(3));

                                        // The same walk over column 4 gives the volume flag, again
                                        // taken from the first character.
                                        cursor.moveToPosition(-1);
                                        StringBuffer buffer2 = new StringBuffer();
                                        while (cursor.moveToNext())
                                            buffer2.append(cursor.getString(4));

                                        if (Integer.parseInt(buffer2.substring(0, 1)) == 1) {
                                            volumeKeyLocked = true;
                                            // The current level is saved before the stream is
                                            // forced to its maximum, so onDestroy can put it back.
                                            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                        }
                                        // ---FLASH-----

                                        if (Integer.parseInt(buffer.substring(0, 1)) == 1) {

                                            // The first flash comes after 50 ms, then one every
                                            // 1100 ms.
                                            torchTimer = new Timer();
                                            torchTimer.scheduleAtFixedRate(new TimerTask() {
                                                public void run() {
                                                    try {
                                                        if (Build.VERSION.SDK_INT >= 23) {
                                                            // The first camera id listed is used for the torch
                                                            // on API 23 and later.
                                                            cameraId = cameraManager.getCameraIdList()[0];
                                                            if (cameraId != null)
                                                                cameraManager.setTorchMode(cameraId, true);

                                                        } else {
                                                            Flashlight.getInstance().turnOn();
                                                        }
                                                    } catch (CameraAccessException e) {
                                                        e.printStackTrace();
                                                    }

                                                    // Each flash cycle also starts a 2000 ms vibration.
                                                    vibrator.vibrate(2000);

                                                    flashCount++;
                                                    // After 95 cycles of 1100 ms, about 104.5 seconds,
                                                    // the flashing stops and the counter resets for any
                                                    // later run.
                                                    if (flashCount == 95) {
                                                        torchTimer.cancel();
                                                        flashCount = 0;
                                                    }

                                                    // A separate one-shot timer turns the torch off 500
                                                    // ms after it was lit, so each cycle shows roughly
                                                    // 500 ms on and 600 ms off.
                                                    final Timer flashTimerOff = new Timer();
                                                    flashTimerOff.scheduleAtFixedRate(new TimerTask() {
                                                        public void run() {
                                                            try {
                                                                if (Build.VERSION.SDK_INT >= 23) {
                                                                    if (cameraId != null)
                                                                        cameraManager.setTorchMode(cameraId, false);

                                                                } else {
                                                                    Flashlight.getInstance().turnOff();
                                                                }
                                                            } catch (CameraAccessException e) {
                                                                e.printStackTrace();
                                                            }
                                                            flashTimerOff.cancel();
                                                        }
                                                    }, 500, 500);
                                                }
                                            }, 50, 1100);

                                        }
                                    }
                                    // Same call with userId as in onCreate, so the next result
                                    // comes back through onConnectDone().
                                    connection.connectWithUserName(userId);
                                }
                            });

                        }
                    }, 2000, 2000);
                }

            }
        }
    }
    /**
     * Called again from onWindowFocusChanged, because the system bars can reappear after the
     * window loses focus.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * Only builds the dialog and does not show it. The caller must call dialogBuilder.show() and
     * store the result in dialog, because the Ok handler dismisses that field.
     */
    public void showDialog(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogBuilder = new AlertDialog.Builder(context);
                final View contactPopupView = getLayoutInflater().inflate(R.layout.areusurez, null);

                // The view with id buttonareusureyes serves as the single Ok button, and the other
                // button is hidden.
                Button no = contactPopupView.findViewById(R.id.buttonareusureyes);
                TextView text_1 = contactPopupView.findViewById(R.id.textViewareusure_alarm);
                Button yes = contactPopupView.findViewById(R.id.buttonareusureno);
                text_1.setTypeface(typeface);
                text_1.setText(text);
                yes.setVisibility(View.INVISIBLE);
                no.setText("Ok");
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Before leaving, the listener is passed to
                                // removeConnectionRequestListener and disconnect() is called, so
                                // this screen gets no further results.
                                if (connection != null){
                                    connection.removeConnectionRequestListener(listener);
                                    connection.disconnect();

                                }
                                dialog.dismiss();
                                Intent intent = new Intent(AutoConnect_1_Arena_Battle.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });

                    }
                });
                no.setTypeface(typeface);
                dialogBuilder.setView(contactPopupView);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the client cleanup below still runs afterwards.
        super.onBackPressed();
        connection.removeConnectionRequestListener(listener);

        // disconnect() is only called when a connection was actually made.
        if(connection!= null && connected)
            connection.disconnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.autoconnect_appwarp);

        powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        // The wake lock turns the screen on and keeps the CPU running during the wait. It is held
        // until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "ab:INFOab");
        wakeLock.acquire();

        typeface = Typeface.createFromAsset(getAssets(),"fonts/sixty.ttf");

        timerText= findViewById(R.id.texttimer);

        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);

        try{
            // Torch control uses camera2 from API 23 on and the Flashlight helper below that,
            // matching the branches in the retry flash timer.
            if (Build.VERSION.SDK_INT >= 23) {
                cameraManager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
            }
            else{
                Flashlight.getInstance().init(this);
            }
        }catch (Exception e){e.printStackTrace();}
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        connectingText = findViewById(R.id.textconnecting);
        connectingText.setTypeface(typeface);
        timerText.setTypeface(typeface);
        connecting = false;
        // Kept for MediaPlayer.create in the retry path and for the dialog builder.
        context = this;
        map = "";
        flashCount = 0;
        db = new AlarmDatabase((getApplicationContext()));
        // The cursor stays open for every retry and is closed in onDestroy.
        cursor = db.getAlarms();
        timeLeft = 60000L;
        // connection is set in initConnection, so this call must come before connectWithUserName
        // below.
        initConnection();


        // gives up on connecting once the time runs out
        countdown = new CountDownTimer(timeLeft, 1000) {
            public void onTick(long millisUntilFinished) {
                // For 59000 ms left: hour 0, min 0, sec 59, shown as "00:00:59".
                long hour = millisUntilFinished / 3600000;
                long min = (millisUntilFinished / 60000) % 60;
                long sec = (millisUntilFinished / 1000) % 60;

                timerText.setText("\n          " + String.format("%02d:%02d:%02d", hour, min, sec));
                timeLeft = millisUntilFinished;
            }

            // onFinish runs on the main thread. runOnUiThread inside showDialog therefore runs at
            // once, and dialogBuilder is set before show() is called on it.
            public void onFinish() {

                // Skips the dialog when the activity is already leaving, for example right after a
                // successful connection has called finish.
                if (!isFinishing()){
                    showDialog("Impossible to connect!\nDon't worry, your bet was not charged.\nMake sure your internet connection is on next duel!");
                    dialog = dialogBuilder.show();
                }
            }


        };
        countdown.start();

        // Created before connecting, so the first failed result already finds a player to check
        // with isPlaying.
        player = new MediaPlayer();

        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        // The uid serves both as the AppWarp user name and as the "me" extra.
        userId = user.getUid();
        connection.connectWithUserName(userId);



    }


    @Override
    public void onDestroy(){
        // Cancelling the pending retry stops it from reconnecting, or starting the music, after
        // the screen is gone.
        if(connectTimer != null)
            connectTimer.cancel();


        // The static player is stopped only if it is playing, then always released.
        if(player != null){
            if(player.isPlaying())
                player.stop();
            player.release();

        }
        // The music stream goes back to the level saved before the retry maxed it.
        if(volumeKeyLocked)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        if(cursor != null)
            cursor.close();
        if(countdown != null)
            countdown.cancel();
        // Stops further flash cycles. An off-timer that is already scheduled still fires once.
        if(torchTimer != null)
            torchTimer.cancel();

        if(connection != null)
            connection.removeConnectionRequestListener(listener);
        // Releasing a wake lock that is not held throws, so its state is checked first.
        if(wakeLock.isHeld()){
            wakeLock.release();
        }



        super.onDestroy();
        // Only a hint to the runtime to collect garbage after cleanup.
        Runtime.getRuntime().gc();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // While the volume is locked at maximum, volume-down is consumed. Every other key returns
        // false, which reports it as not handled here.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && volumeKeyLocked) {
            return true;
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Later calls to getIntent return this newest intent.
        super.setIntent(intent);
    }


    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restores immersive mode whenever window focus changes.
        hideSystemUi();
    }
}
