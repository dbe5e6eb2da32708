/*
 * Runs a timed landscape flying game in which an eagle dodges columns and statues that scroll in
 * from the right. It records the time survived, a best time per mode and earned coins through
 * AlarmDatabase, then hands control back to AlarmRingTask. onCreate holds a wake lock, builds the
 * screen through initGameViews and waits for one of two mode buttons, each of which sets gravityOn
 * and calls startGame. startGame drives play from one 100 ms Timer whose work is posted to the UI
 * thread: it spawns obstacles, scrolls the border strips and obstacles, applies gravity, and tests
 * collisions and screen bounds. A crash or a bounds breach stops that timer and opens
 * showEndDialog, whose buttons replay, continue the session or return to MainActivity.
 */
package the.spartan.clock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;
import spartan.clock.R;

public class SpartanEagle extends FragmentActivity {

    /**
     * Session object built in onCreate with this activity passed twice; its stopAlarm, launchGame
     * and checkLockAndFinish calls end or continue the session from the dialog buttons, the mode
     * buttons and onStop.
     */
    AlarmRingTask gameSession;
    /**
     * One Timer shared by every statue's raise-and-lower task, created once in initGameViews;
     * cancelling it stops all statues at once, and scheduling on it after a cancel throws
     * IllegalStateException.
     */
    Timer statueTimer;
    Timer gameTimer;
    /**
     * Runs the 100 ms game tick created in startGame; it is cancelled on a crash, on a bounds
     * breach and in onDestroy.
     */
    Timer levelTimer;
    GifImageView cloudsView;
    GifImageView cloudsInvView;
    Boolean modeSelected; //set once a view mode was chosen
    ImageView eagleView;
    /**
     * Every live obstacle view in insertion order; the tick moves each one left and removes those
     * past the left edge, and removeOverlappingObstacles drops crowded newcomers.
     */
    ArrayList<ImageView> obstacles;
    View gameLayout;

    /**
     * Screen width captured at setup; it is the x where scrolled strips re-enter, the base of the
     * obstacle spawn x (wrapWidth + 350) and the scale for hitbox margins.
     */
    int wrapWidth;
    /**
     * Eagle's top y in pixels; in side view the tick adds gravity and a tap subtracts a lift
     * before setY applies it, and in top view it follows the finger.
     */
    float eagleY;
    /**
     * True from startGame until the first crash or bounds breach; it guards taps and keeps a crash
     * from being handled twice in the same tick.
     */
    boolean gameRunning;
    /**
     * Its base marks the start of play; survived and elapsed seconds are
     * SystemClock.elapsedRealtime() minus this base, so resetting the base restarts the count.
     */
    Chronometer gameClock;
    Boolean gravityOn; //true in side view, where the eagle falls
    /**
     * Alternates which of fondA and fondB is next to jump back to the right edge; true means fondA
     * jumps once fondB crosses x 0.
     */
    Boolean scrollWrapFlag;
    Boolean retryClicked; //set when the retry button was pressed
    /**
     * Set by showEndDialog when the session still has games left; it makes the retry button call
     * launchGame instead of relaunching this activity.
     */
    Boolean nextGameAvailable;
    Boolean restartRequested; //to know if restart requested
    /**
     * Reused for every collision test; it is refilled from the eagle's hit rect and shrunk before
     * each comparison.
     */
    Rect eagleHitRect;

    /**
     * Top border strips, each twice the screen wide and 5% of its height, scrolled left every
     * tick; the fondInv fields are their partners along the bottom edge.
     */
    ImageView fondA;
    ImageView fondB;
    ImageView fondC;
    ImageView fondD;
    ImageView fondInvA;
    ImageView fondInvB;
    ImageView fondInvC;
    ImageView fondInvD;
    /**
     * Difficulty from 1 to 5, raised at 20, 40, 60 and 80 seconds of play; it selects which
     * obstacles may spawn on each tick.
     */
    int level;
    AlphaAnimation fadeOutAnim;
    AlphaAnimation fadeInAnim;
    boolean timerStarted;
    /**
     * Screen height at setup; the bottom strips sit at floorHeight less 5% of the screen, and the
     * eagle dies once its top passes floorHeight minus its own height.
     */
    int floorHeight;
    TextView levelLabel;
    /**
     * Whole seconds from gameClock's base to the moment of death, truncated by integer division;
     * showEndDialog displays and scores it.
     */
    long survivedSeconds;
    AlarmDatabase scores;

    PowerManager powerManager;
    /**
     * Acquired in onCreate without a timeout, so it stays held until onDestroy releases it.
     */
    PowerManager.WakeLock wakeLock;

    Context appContext;
    /**
     * Cursor from getAlarms, opened in onCreate and closed in onDestroy; callers move it to a
     * fixed row position and read one column by index.
     */
    Cursor scoreCursor;
    Button topViewButton;
    Button sideViewButton;
    Typeface gameFont;
    /**
     * Window size in pixels, read once in initGameViews; nearly every size, position and speed in
     * the game is a fraction of these two values, so the game scales with the screen.
     */
    int screenHeight;
    int screenWidth;

    /**
     * Detaches the background drawable's callback so it no longer refers to the view, then repeats
     * this for each child; a view without a background is skipped together with its whole subtree,
     * and null is ignored.
     */
    private void releaseViewBackgrounds(final View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
                if(view instanceof ViewGroup)  {
                    final ViewGroup viewGroup = (ViewGroup) view;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        releaseViewBackgrounds(viewGroup.getChildAt(i));
                    }
                }
            }
        }
    }
    /**
     * Lets the sensor pick any orientation; the return button calls it before going to
     * MainActivity so the landscape lock of this screen no longer applies.
     */
    private void setFullSensorOrientation(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }


    /**
     * On API 30 and later returns the height of the current window bounds, which include any
     * system bars; earlier versions return heightPixels from the default display's metrics. It is
     * static, so any activity can call it.
     */
    public static int getScreenHeight(Activity activity) {
        int height;
        WindowManager wm = activity.getWindowManager();
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            Rect bounds = windowMetrics.getBounds();
            height = bounds.height();
        } else {
            Display display =  wm.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getMetrics(realDisplayMetrics);
            height = realDisplayMetrics.heightPixels;
        }
        return height;
    }

    /**
     * On API 30 and later subtracts the left and right system bar insets from the window bounds,
     * whether or not the bars are visible; for example, bounds 2400 px wide with a 120 px bar on
     * the right give 2280. Earlier versions return widthPixels of the default display.
     */
    public static int getScreenWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            Rect bounds = windowMetrics.getBounds();
            return bounds.width() - insets.left - insets.right;
        } else {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(realDisplayMetrics);
            return realDisplayMetrics.widthPixels;
        }

    }

    /**
     * Fixes the activity to landscape for the game; setFullSensorOrientation undoes this.
     */
    private void setLandscapeOrientation(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Builds the end-of-game dialog from horizontal_victoire, saves a new best time for the
     * current mode, awards coins by time band and decides whether retry starts the session's next
     * game. It reads survivedSeconds, gravityOn and gameSession, so it must run after a game has
     * ended. The dialog is not cancelable, so only its two buttons close it.
     */
    public void showEndDialog(){

        AlertDialog victoiredialog = new AlertDialog.Builder(appContext).create();
        victoiredialog.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View victoirelayout = inflater.inflate(R.layout.horizontal_victoire, null);
        Button returnButton = (Button)victoirelayout.findViewById(R.id.buttonreturn);
        Button tryAgainButton = (Button)victoirelayout.findViewById(R.id.buttontryagain);

        TextView textViewcongrats = (TextView) victoirelayout.findViewById(R.id.textViewcongrats);
        TextView textViewtime = (TextView) victoirelayout.findViewById(R.id.textViewtime);
        TextView TextHighScores = (TextView) victoirelayout.findViewById(R.id.textHighScores);
        TextView coinsCount = (TextView) victoirelayout.findViewById(R.id.textcoins);
        ImageView coinsImage = (ImageView) victoirelayout.findViewById(R.id.imageViewcoins);


        // Text and the coin image are sized as fractions of the window, not from dimension
        // resources; with a 1080 px height the headline is 54 px and the coin count 86.4 px.
        int height = getScreenHeight(this);
        int width = getScreenWidth(this);

        // The cast requires the coin image's parent in horizontal_victoire to be a LinearLayout,
        // or a ClassCastException is thrown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coinsImage.getLayoutParams();
        params.height = (int)(height*0.2);
        params.width = (int)(width*0.2);
        coinsImage.setLayoutParams(params);

        textViewcongrats.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height*0.05));
        textViewtime.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height*0.05));
        TextHighScores.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height*0.03));
        coinsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height*0.08));
        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height*0.03));
        tryAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height*0.03));

        // The coin image's background must be an AnimationDrawable for this cast; the animation
        // starts before the dialog is shown.
        AnimationDrawable coinsAnimation = (AnimationDrawable) coinsImage.getBackground();
        coinsAnimation.start();

        // The new-best marker starts hidden and is shown only where a score is saved below.
        ImageView Newbest = (ImageView) victoirelayout.findViewById(R.id.imageViewnew);
        Newbest.setVisibility(View.INVISIBLE);


        textViewcongrats.setText("Congrats! you survived:");
        TextHighScores.setTypeface(gameFont);
        tryAgainButton.setTypeface(gameFont);
        returnButton.setTypeface(gameFont);
        textViewtime.setTypeface(gameFont);
        textViewtime.setText(survivedSeconds + "Secs");
        textViewcongrats.setTypeface(gameFont);


        // Best time is kept per mode: side view (gravityOn) reads column 9 of the row at position
        // 2 and writes through setHighScores, while top view reads column 10 at position 19 and
        // writes through setExtraStringOfAlarm20.
        if(gravityOn){
            scoreCursor.moveToPosition(2);
            // Appending a null String to a StringBuffer appends the letters "null", so an empty
            // column and a stored "null" both take this branch and count as no best yet.
            StringBuffer storeBestScore = new StringBuffer();
            storeBestScore.append(scoreCursor.getString(9));
            if (storeBestScore.toString().equals("null")){
                Newbest.setVisibility(View.VISIBLE);
                scores.setHighScores(""+survivedSeconds,"3");
                TextHighScores.setText("Best Score:\n   "+survivedSeconds + "Secs");
            }else{
                // Any other stored value must parse as an int. A tie keeps the old best: with a
                // best of 42, surviving 42 shows 42 without the marker, while 43 is saved and
                // marked.
                int bestScore = Integer.parseInt(storeBestScore.toString());
                TextHighScores.setText("Best Score:\n   "+bestScore + "Secs");
                if (bestScore < survivedSeconds){
                    Newbest.setVisibility(View.VISIBLE);
                    scores.setHighScores(""+survivedSeconds,"3");
                    TextHighScores.setText("Best Score:\n   "+survivedSeconds + "Secs");
                }
            }
        }else{
            scoreCursor.moveToPosition(19);
            StringBuffer storeBestScore = new StringBuffer();
            storeBestScore.append(scoreCursor.getString(10));
            if (storeBestScore.toString().equals("null")){
                Newbest.setVisibility(View.VISIBLE);
                scores.setExtraStringOfAlarm20(""+survivedSeconds);
                TextHighScores.setText("Best Score:\n   "+survivedSeconds + "Secs");
            }else{
                int bestScore = Integer.parseInt(storeBestScore.toString());
                TextHighScores.setText("Best Score:\n   "+bestScore + "Secs");
                if (bestScore < survivedSeconds){
                    Newbest.setVisibility(View.VISIBLE);
                    scores.setExtraStringOfAlarm20(""+survivedSeconds);
                    TextHighScores.setText("Best Score:\n   "+survivedSeconds + "Secs");
                }
            }
        }
        // Under 20 seconds no coins are given, the headline turns into an apology and only the
        // retry button stays visible.
        if (survivedSeconds < 20){
            coinsCount.setVisibility(View.INVISIBLE);
            coinsImage.setVisibility(View.INVISIBLE);
            textViewcongrats.setText("Sorry! you only lasted:");
            returnButton.setVisibility(View.INVISIBLE);
        }else{
                // Column 10 at position 2 holds a count that must parse as an int, lowered by one
                // here. A count of 3 leaves 2, so 2 is saved, return is hidden and retry reads
                // NEXT GAME (2 more); a count of 1 leaves 0 and both buttons stay normal. The
                // count is written only while the session reports its alarm enabled.
                scoreCursor.moveToPosition(2);
                StringBuffer leftLoopsBuffer = new StringBuffer();
                leftLoopsBuffer.append(scoreCursor.getString(10));
                int LeftLoops = Integer.parseInt(leftLoopsBuffer.toString()) -1;
                if (LeftLoops > 0){
                    if(gameSession.isAlarmEnabled()){
                    scores.setExtraStringOfAlarm3(""+LeftLoops);
                    returnButton.setVisibility(View.INVISIBLE);
                    tryAgainButton.setText("NEXT GAME\n" + "(" + LeftLoops + " more)");
                    nextGameAvailable = true;
                    }
                }
            }
        // The coin total is read from column 10 of the first row even when no coins are due, so it
        // must always parse as an int.
        scoreCursor.moveToFirst();
        StringBuffer coinsBuffer = new StringBuffer();
        coinsBuffer.append(scoreCursor.getString(10));
        int savedCoins = Integer.parseInt(coinsBuffer.toString());

        // The bands are half-open and do not overlap, so at most one adds coins: 20–29 s give 3,
        // 30–39 give 5, 40–49 give 8, 50–59 give 12, 60–69 give 15, 70–99 give 20, 100–119 give
        // 30, 120–139 give 40 and 140 or more give 50. For 45 seconds with 10 saved coins, 18 is
        // written.
        if (survivedSeconds >= 20 && survivedSeconds < 30){
            coinsCount.setText("+3");
            savedCoins += 3;
            scores.setExtraStringOfAlarm1(""+savedCoins);

        }
        if (survivedSeconds >= 30 && survivedSeconds < 40){
            coinsCount.setText("+5");
            savedCoins += 5;
            scores.setExtraStringOfAlarm1(""+savedCoins);
        }
        if (survivedSeconds >= 40 && survivedSeconds < 50){
            coinsCount.setText("+8");
            savedCoins += 8;
            scores.setExtraStringOfAlarm1(""+savedCoins);
        }
        if (survivedSeconds >= 50 && survivedSeconds < 60){
            coinsCount.setText("+12");
            savedCoins += 12;
            scores.setExtraStringOfAlarm1(""+savedCoins);
        }
        if (survivedSeconds >= 60 && survivedSeconds < 70){
            coinsCount.setText("+15");
            savedCoins += 15;
            scores.setExtraStringOfAlarm1(""+savedCoins);
        }
        if (survivedSeconds >= 70 && survivedSeconds < 100){
            coinsCount.setText("+20");
            savedCoins += 20;
            scores.setExtraStringOfAlarm1(""+savedCoins);
        }
        if (survivedSeconds >= 100 && survivedSeconds < 120){
            coinsCount.setText("+30");
            savedCoins += 30;
            scores.setExtraStringOfAlarm1(""+savedCoins);
        }
        if (survivedSeconds >= 120 && survivedSeconds < 140){
            coinsCount.setText("+40");
            savedCoins += 40;
            scores.setExtraStringOfAlarm1(""+savedCoins);
        }
        if (survivedSeconds >= 140){
            coinsCount.setText("+50");
            savedCoins += 50;
            scores.setExtraStringOfAlarm1(""+savedCoins);
        }
        // Ends the session with restartRequested true, which also makes a statue task cancel
        // statueTimer on its next lowering step, then unlocks orientation and opens MainActivity.
        // Click listeners already run on the UI thread, so runOnUiThread runs the block at once.
        returnButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restartRequested = true;
                        gameSession.stopAlarm(restartRequested);
                        gameClock.setBase(SystemClock.elapsedRealtime());
                        setFullSensorOrientation();
                        victoiredialog.dismiss();
                        startActivity(new Intent(SpartanEagle.this, MainActivity.class));
                        finish();
                    }
                });
            }
        });
        // retryClicked is set first so that onStop, which runs when this activity finishes or is
        // covered, skips checkLockAndFinish. With a next game available, launchGame continues the
        // session; otherwise the session is stopped and a fresh instance of this activity replaces
        // the current one.
        tryAgainButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        retryClicked = true;
                        restartRequested = false;
                        gameClock.setBase(SystemClock.elapsedRealtime());
                        if(nextGameAvailable){
                            victoiredialog.dismiss();
                            gameSession.launchGame();
                        }
                        else{
                            victoiredialog.dismiss();
                            gameSession.stopAlarm(restartRequested);
                            startActivity(new Intent(SpartanEagle.this, SpartanEagle.class));
                            finish();
                        }
                    }
                });
            }
        });
        // The layout is attached only after all texts and listeners are set, and the dialog then
        // opens over the stopped game.
        victoiredialog.setView(victoirelayout);
        victoiredialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wake lock is taken before any UI is built so the device stays awake for the whole
        // game.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "cb:INFOcb");
        wakeLock.acquire();
        // requestWindowFeature has to come before setContentView, which adds the content it would
        // otherwise refuse to change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status and navigation bars in sticky immersive mode; onWindowFocusChanged
        // reapplies the same flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setLandscapeOrientation();

        setContentView(R.layout.spartan_eagle);
        // Both cloud layers stay hidden on the mode screen; a mode button shows the first, and
        // level 5 fades in the second.
        cloudsView = (GifImageView)findViewById(R.id.nuages);
        cloudsInvView = (GifImageView)findViewById(R.id.nuages_inv);
        cloudsInvView.setVisibility(View.INVISIBLE);
        cloudsView.setVisibility(View.INVISIBLE);
        // The flags are reset before initGameViews so the first onStop does not end the session
        // before a mode is chosen.
        appContext = this;
        retryClicked = false;
        modeSelected = false;

        // The cursor is opened before initGameViews because the mode buttons read it.
        scores = new AlarmDatabase(getApplicationContext());
        scoreCursor = scores.getAlarms();
        timerStarted = false;
        level = 1;
        gameSession = new AlarmRingTask(this,this);
        restartRequested = false;
        initGameViews();

    }



    @Override
    protected void onDestroy() {
        // Drawable callbacks are dropped first so the views can be freed, then each Timer that may
        // still post work to this activity is stopped; timers that were never created are skipped.
        releaseViewBackgrounds(findViewById(R.id.layout_spartaneagle));
        if (gameTimer != null){
            gameTimer.cancel();
        }
        if (statueTimer != null){
            statueTimer.cancel();
        }
        if (levelTimer != null){
            levelTimer.cancel();
        }

        // isHeld is checked because releasing a wake lock that is not held throws.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Closed here because the dialog and the mode buttons read it for as long as the activity
        // lives.
        scoreCursor.close();


        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Reports every key as handled only when gameSession's sound mode is 1; the superclass is not
     * called in either case.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return gameSession.getSoundMode() == 1;
    }

    @Override
    protected void onStop() {
        // end the session when leaving after a mode was chosen, unless retry was pressed
        if (modeSelected &&(!retryClicked) ){
            // Passes restartRequested, which is true only after the return button was pressed.
            gameSession.checkLockAndFinish(restartRequested);
        }
        if(timerStarted){
            gameTimer.cancel();
        }
        super.onStop();
    }


    /**
     * Runs on every gain or loss of focus, such as when the end dialog opens or closes, and puts
     * the same immersive and fullscreen flags back on.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Adds a column 22% of the screen tall, 350 px beyond the right edge so it scrolls in, and
     * registers it in obstacles; its width keeps the default params addView supplies. With a 1080
     * px height it sits at y 54 on top, or at 1080 - (237 + 54) = 789 on the bottom, just inside
     * the 5% border strips.
     */
    public void addColumn(){
        ImageView colonne = new ImageView(this);
        colonne.setImageResource(R.drawable.colonne);
        ((ViewGroup)gameLayout).addView(colonne);
        ViewGroup.LayoutParams colonneParams = colonne.getLayoutParams();
        colonneParams.height = (int)(screenHeight*0.22);

        //add top or bottom
        double d = (Math.random());
        colonne.setX(wrapWidth + 350);
        // Each side has an even chance; a draw of exactly 0.5 goes to the bottom.
        if (d < 0.5){
            colonne.setY((int)(screenHeight*0.05));
        }else{
            colonne.setY(screenHeight - (colonne.getLayoutParams().height + (int)(screenHeight*0.05)));
        }
        colonne.setVisibility(View.VISIBLE);
        obstacles.add(colonne);
    }

    /**
     * Adds a 250 px wide statue 40% of the screen tall at the columns' spawn x, hanging upside
     * down from y 0 or standing on the bottom edge. It then schedules on the shared statueTimer a
     * task that raises it for about a second every 2 seconds, starting 2 seconds from now.
     */
    public void addStatue(){
        ImageView statue = new ImageView(this);
        statue.setImageResource(R.drawable.statue_spartiate);
        ((ViewGroup)gameLayout).addView(statue);
        ViewGroup.LayoutParams statueParams = statue.getLayoutParams();
        statueParams.height = (int) (screenHeight * 0.4);
        statueParams.width = 250;
        statue.setLayoutParams(statueParams);

        boolean onTop;
        //add top or bottom
        double d = (Math.random());
        statue.setX(wrapWidth + 350);
        if (d < 0.5){
            statue.setY(0);
            // On top the image is flipped vertically; onTop is captured by the timer tasks so they
            // restore the same side.
            statue.setScaleY(-1);
            onTop = true;
        }else{
            statue.setY((float) (screenHeight-(screenHeight*0.4)));
            onTop = false;
        }


        statue.setVisibility(View.VISIBLE);
        obstacles.add(statue);
        statue.requestLayout();


        // Final alias captured by the anonymous tasks; the task keeps firing after the statue is
        // hidden but does nothing then.
        ImageView view = statue;
        // periodically raise the statue for one second, then put it back
        statueTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Raised pose: the image is swapped and sized 45% tall and 435 px wide,
                        // and moved left by 5% of the width so it grows leftward. On top it drops
                        // to 5% of the height, below the top strip; on the bottom it rises to 55%.
                        // At 1920x1080 that is x - 96 and y 54 or 594.
                        if (view.getVisibility() == View.VISIBLE){
                            view.setImageResource(R.drawable.statue_spartiate_haut);
                            ViewGroup.LayoutParams replaceParams = view.getLayoutParams();
                            replaceParams.height = (int) (screenHeight * 0.45);
                            view.getLayoutParams().width = 435;
                            view.setX((float) (view.getX()-screenWidth*0.05));
                            double d;

                            if (onTop){
                                d = (screenHeight*0.05);
                            }else{
                                d = (screenHeight-(screenHeight*0.45));
                            }
                            view.setY((float)d);
                            view.requestLayout();

                            // A private Timer for each raise restores the normal pose after 1
                            // second and cancels itself after that first run, so it fires once.
                            Timer timer = new Timer();
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // New RelativeLayout params reset the size to 250 px
                                            // by 40%, and adding back the same 5% undoes the x
                                            // shift, so the statue keeps scrolling with the others
                                            // between raises.
                                            RelativeLayout.LayoutParams replaceParams =
                                                    new RelativeLayout.LayoutParams(250,(int)(screenHeight*0.4));
                                            view.setLayoutParams(replaceParams);
                                            view.setImageResource(R.drawable.statue_spartiate);
                                            view.setX((float) (view.getX()+screenWidth*0.05));
                                            double d;
                                            if(onTop){
                                                d = 0;
                                            }else{
                                                d = (screenHeight-(screenHeight*0.4));
                                            }
                                            view.setY((float)d);

                                            view.requestLayout();

                                            // Once the return button has set restartRequested, the
                                            // first statue to lower cancels statueTimer, which
                                            // ends every statue's task.
                                            if (restartRequested){
                                                statueTimer.cancel();
                                            }
                                            timer.cancel();
                                        }
                                    });
                                }
                            }, 1000, 1000);

                        }
                    }
                });
            }
        }, 2000, 2000);
    }

    /**
     * Same placement as addColumn, but 45% of the screen tall and 250 px wide, applied through
     * setLayoutParams; on the bottom with a 1080 px height it sits at 1080 - (486 + 54) = 540.
     */
    public void addTallColumn(){
        ImageView colonne = new ImageView(this);
        colonne.setImageResource(R.drawable.colonne);
        ((ViewGroup)gameLayout).addView(colonne);
        ViewGroup.LayoutParams colonneParams = colonne.getLayoutParams();
        colonneParams.height = (int) (screenHeight * 0.45);
        colonneParams.width = 250;
        colonne.setLayoutParams(colonneParams);

        //add top or bottom
        double d = (Math.random());
        colonne.setX(wrapWidth + 350);
        if (d < 0.5){
            colonne.setY((float)((screenHeight*0.05)));
        }else{
            colonne.setY((float)(screenHeight-(colonneParams.height+(screenHeight*0.05))));
        }

        colonne.setVisibility(View.VISIBLE);
        obstacles.add(colonne);
    }

    /**
     * Thins out crowded spawns. For each pair with i before j, the later obstacle's hit rect is
     * grown by 20% of the width on each side and 40% of the height above and below; at 1920x1080
     * that is 384 px and 432 px. If it then touches obstacle i and its x is still past wrapWidth -
     * 200, it is hidden and dropped from obstacles. It stays in gameLayout, but outside the list
     * it no longer moves or collides.
     */
    public void removeOverlappingObstacles(){
        for (int i = 0; i < obstacles.size();i++){
            // eagleRect here holds obstacle i's rect, not the eagle's.
            Rect eagleRect = new Rect();
            obstacles.get(i).getHitRect(eagleRect);
            for(int j = (i+1); j < obstacles.size() ;j++){
                Rect obstacleRect = new Rect();
                obstacles.get(j).getHitRect(obstacleRect);
                obstacleRect.set((int)(obstacleRect.left -(screenWidth * 0.2)),(int)(obstacleRect.top-(screenHeight * 0.4)),
                        (int)(obstacleRect.right+(screenWidth * 0.2)),(int)(obstacleRect.bottom+(screenHeight * 0.4)));
                if(Rect.intersects(eagleRect,obstacleRect) && obstacles.get(j).getX() > wrapWidth-200){
                    obstacles.get(j).setVisibility(View.INVISIBLE);
                    obstacles.remove(j);
                }
            }
        }
    }
    /**
     * Looks up the views, sizes the eagle, creates the eight border strips and installs the
     * mode-button and touch listeners, with everything hidden until startGame. It must run after
     * setContentView, and scoreCursor and gameSession must already exist because the buttons use
     * them.
     */
    public void initGameViews(){

        nextGameAvailable = false;
        // createFromAsset throws if the font file is not in the assets.
        gameFont = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        gameLayout = findViewById(R.id.layout_spartaneagle);
        screenHeight = getScreenHeight(this);
        screenWidth = getScreenWidth(this);


        gameClock = (Chronometer) findViewById(R.id.chronometer1);
        levelLabel = (TextView)  findViewById(R.id.textViewlvl);
        levelLabel.setTypeface(gameFont);
        gameClock.setVisibility(View.INVISIBLE);
        gameClock.bringToFront();
        gameClock.setTypeface(gameFont);
        statueTimer = new Timer();

        topViewButton = (Button)findViewById(R.id.buttonTopView);
        sideViewButton = (Button)findViewById(R.id.buttonSideView);
        topViewButton.setTypeface(gameFont);
        sideViewButton.setTypeface(gameFont);

        eagleView = (ImageView)findViewById(R.id.the_eagle);
        ViewGroup.LayoutParams eagleParams = eagleView.getLayoutParams();
        // The eagle is 20% of the screen tall for side view; startGame raises it to 28% for top
        // view.
        eagleParams.height = (int)(screenHeight * 0.2);
        eagleView.setVisibility(View.INVISIBLE);

        levelLabel.setVisibility(View.INVISIBLE);
        obstacles = new ArrayList<ImageView>();
        // eagleY starts 10% of the screen below the eagle view's current y.
        eagleY = (float)(eagleView.getY() + (screenHeight *0.1));
        // wrapWidth and floorHeight are fixed copies of the screen size taken here.
        wrapWidth = screenWidth;
        floorHeight = screenHeight;
        eagleHitRect = new Rect();

        // The top strips start at x 0, wrapWidth, 0.5 wrapWidth and 1.8 wrapWidth; each is twice
        // the screen wide, so together they cover the screen with overlap.
        fondA = new ImageView(this);
        fondA.setImageResource(R.drawable.spartaneagle_contour);
        ((ViewGroup)gameLayout).addView(fondA);
        ViewGroup.LayoutParams fondAParams = fondA.getLayoutParams();
        fondAParams.height = (int)(screenHeight*0.05);
        fondAParams.width = screenWidth+screenWidth;
        fondA.setX(0);
        fondA.setY(0);
        fondA.setVisibility(View.INVISIBLE);

        fondB = new ImageView(this);
        fondB.setImageResource(R.drawable.spartaneagle_contour);
        ((ViewGroup)gameLayout).addView(fondB);
        ViewGroup.LayoutParams fondBParams = fondB.getLayoutParams();
        fondBParams.height = (int)(screenHeight*0.05);
        fondBParams.width = screenWidth+screenWidth;
        fondB.setX(wrapWidth);
        fondB.setY(0);
        fondB.setVisibility(View.INVISIBLE);

        fondC = new ImageView(this);
        fondC.setImageResource(R.drawable.spartaneagle_contour);
        ((ViewGroup)gameLayout).addView(fondC);
        ViewGroup.LayoutParams fondCParams = fondC.getLayoutParams();
        fondCParams.height = (int)(screenHeight*0.05);
        fondCParams.width = screenWidth+screenWidth;
        fondC.setX((float)(wrapWidth*0.5));
        fondC.setY(0);
        fondC.setVisibility(View.INVISIBLE);

        fondD = new ImageView(this);
        fondD.setImageResource(R.drawable.spartaneagle_contour);
        ((ViewGroup)gameLayout).addView(fondD);
        ViewGroup.LayoutParams fondDParams = fondD.getLayoutParams();
        fondDParams.height = (int)(screenHeight*0.05);
        fondDParams.width = screenWidth+screenWidth;
        fondD.setX((float)(wrapWidth+wrapWidth*0.8));
        fondD.setY(0);
        fondD.setVisibility(View.INVISIBLE);

        // The bottom strips sit at floorHeight less 5%. Their starting x values differ from the
        // top ones, but the first tick copies each top strip's x onto its bottom partner, so from
        // then on each pair moves together.
        fondInvA = new ImageView(this);
        fondInvA.setImageResource(R.drawable.spartaneagle_contour);
        ((ViewGroup)gameLayout).addView(fondInvA);
        ViewGroup.LayoutParams fondInvAParams = fondInvA.getLayoutParams();
        fondInvAParams.height = (int)(screenHeight*0.05);
        fondInvAParams.width = screenWidth+screenWidth;
        fondInvA.setX(0);
        fondInvA.setY((float)(floorHeight-(screenHeight*0.05)));
        fondInvA.setVisibility(View.INVISIBLE);

        fondInvB = new ImageView(this);
        fondInvB.setImageResource(R.drawable.spartaneagle_contour);
        ((ViewGroup)gameLayout).addView(fondInvB);
        ViewGroup.LayoutParams fondInvBParams = fondInvB.getLayoutParams();
        fondInvBParams.height = (int)(screenHeight*0.05);
        fondInvBParams.width = screenWidth+screenWidth;
        fondInvB.setX(fondInvAParams.width);
        fondInvB.setY((float)(floorHeight-(screenHeight*0.05)));
        fondInvB.setVisibility(View.INVISIBLE);

        fondInvC = new ImageView(this);
        fondInvC.setImageResource(R.drawable.spartaneagle_contour);
        ((ViewGroup)gameLayout).addView(fondInvC);
        ViewGroup.LayoutParams fondInvCParams = fondInvC.getLayoutParams();
        fondInvCParams.height = (int)(screenHeight*0.05);
        fondInvCParams.width = screenWidth+screenWidth;
        fondInvC.setX(wrapWidth+wrapWidth);
        fondInvC.setY((float)(floorHeight-(screenHeight*0.05)));
        fondInvC.setVisibility(View.INVISIBLE);

        fondInvD = new ImageView(this);
        fondInvD.setImageResource(R.drawable.spartaneagle_contour);
        ((ViewGroup)gameLayout).addView(fondInvD);
        ViewGroup.LayoutParams fondInvDParams = fondInvD.getLayoutParams();
        fondInvDParams.height = (int)(screenHeight*0.05);
        fondInvDParams.width = screenWidth+screenWidth;
        fondInvD.setX((float)(wrapWidth+wrapWidth*0.8));
        fondInvD.setY((float)(floorHeight-(screenHeight*0.05)));
        fondInvD.setVisibility(View.INVISIBLE);


        scrollWrapFlag = true;
        // Level banners fade out over 1.2 s; the second cloud layer fades in over 2.5 s at level
        // 5.
        fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(2500);
        fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(1200);

        // Top view: gravityOn is false and startGame gets true, which there selects the larger
        // top-down eagle animation. Any value other than exactly "off", including a null column
        // read as "null", takes the restart path.
        topViewButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //check if ultimate game ongoing, if yes, stop program, restart it
                scoreCursor.moveToPosition(22);
                StringBuffer ultimateBuffer = new StringBuffer();
                ultimateBuffer.append(scoreCursor.getString(10));
                String ultimateBool =ultimateBuffer.toString();
                if (!ultimateBool.equals("off")) {
                    gameSession.stopAlarm(false);
                    scores.setExtraStringOfAlarm23("off");
                    startActivity(new Intent(SpartanEagle.this, SpartanEagle.class));
                    finish();
                } else {
                    modeSelected = true;
                    cloudsView.setVisibility(View.VISIBLE);
                    gravityOn = false;
                    startGame(true);
                }
            }
        });
        // Side view: gravityOn is true and startGame gets false, which keeps the 20% eagle; the
        // same restart check runs first.
        sideViewButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //check if ultimate game ongoing, if yes, stop program, restart it
                scoreCursor.moveToPosition(22);
                StringBuffer ultimateBuffer = new StringBuffer();
                ultimateBuffer.append(scoreCursor.getString(10));
                String ultimateBool =ultimateBuffer.toString();
                if (!ultimateBool.equals("off")) {
                    gameSession.stopAlarm(false);
                    scores.setExtraStringOfAlarm23("off");
                    startActivity(new Intent(SpartanEagle.this, SpartanEagle.class));
                    finish();
                } else {
                modeSelected=  true;
                cloudsView.setVisibility(View.VISIBLE);
                gravityOn = true;
                startGame(false);
                }
            }
        });

        // Returning true for ACTION_DOWN is what lets the view receive the following ACTION_MOVE
        // events; UP and other actions return false.
        gameLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // gameRunning is tested first, so gravityOn, which is null until a mode is
                        // chosen, is never unboxed before a game starts. After 200 ms a tap lifts
                        // eagleY by 22% of the screen and shows the flap frame: 237.6 px at a 1080
                        // px height, five and a half ticks of falling at 43.2 px each.
                        if(gameRunning && gravityOn){
                            eagleView.setBackgroundResource(R.drawable.the_eagle);
                            Timer timer = new Timer();
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            eagleY = (float)(eagleY - (screenHeight * 0.22));
                                            eagleView.setBackgroundResource(R.drawable.the_eagle_flap);
                                            timer.cancel();
                                        }
                                    });
                                }
                            }, 200, 500);
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The null check keeps gravityOn from being unboxed before a mode is
                        // chosen; in top view the eagle's centre follows the finger's y at once,
                        // without waiting for a tick.
                        if(gravityOn != null){
                            if(!gravityOn){
                                eagleY =  (int) motionEvent.getY();
                                eagleY = (float)(eagleY - (eagleView.getHeight()/2));
                                eagleView.setY(eagleY);
                            }
                        }

                        return true;
                    case MotionEvent.ACTION_UP:
                    default:
                        return false;
                }
            }
        });

    }
    /**
     * Switches from the mode screen to the game and starts the 100 ms tick; the flag is true for
     * the top view, where it swaps in the top-down eagle animation at 28% of the screen height.
     * gravityOn must be set first, because the tick unboxes it.
     */
    public void startGame(boolean gravity){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner is made visible, starts its fade-out and is set invisible straight
                // away; a parent still draws a child whose animation is running, so the banner
                // fades and then stays hidden. The same steps repeat at each level.
                levelLabel.setText("Level 1!");
                levelLabel.setVisibility(View.VISIBLE);
                levelLabel.startAnimation(fadeOutAnim);
                levelLabel.setVisibility(View.INVISIBLE);
                levelLabel.bringToFront();
                gameRunning = true;
                if(gravity){
                    eagleView.setBackgroundResource(R.drawable.anime_eagle_top);
                    //larger eagle
                    ViewGroup.LayoutParams replaceParams = eagleView.getLayoutParams();
                    replaceParams.height = (int)(screenHeight*0.28);
                    ((AnimationDrawable)eagleView.getBackground()).start();
                }
                eagleView.setVisibility(View.VISIBLE);
                gameLayout.setBackgroundResource(R.drawable.spartaneagle_bg_ingame);
                sideViewButton.setVisibility(View.INVISIBLE);
                topViewButton.setVisibility(View.INVISIBLE);
                gameClock.setVisibility(View.VISIBLE);
                fondA.setVisibility(View.VISIBLE);
                fondB.setVisibility(View.VISIBLE);
                fondInvA.setVisibility(View.VISIBLE);
                fondInvB.setVisibility(View.VISIBLE);
                fondInvC.setVisibility(View.VISIBLE);
                fondC.setVisibility(View.VISIBLE);
                fondInvD.setVisibility(View.VISIBLE);
                fondD.setVisibility(View.VISIBLE);

                // The chronometer base is set to now just before the first column, so elapsed and
                // survived seconds count from here.
                gameClock.setBase(SystemClock.elapsedRealtime());
                gameClock.start();
                addColumn();
                levelTimer = new Timer();
                // Fires every 100 ms, first after 100 ms; the timer thread only posts, and all
                // game work runs on the UI thread, in sequence with touch handling and the dialog.
                levelTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removeOverlappingObstacles();
                                // elapsedSeconds is in whole seconds and each level test uses
                                // equality, so a test holds on every tick of that second, about
                                // ten times, and the banner restarts each time.
                                long elapsedSeconds = (SystemClock.elapsedRealtime() - gameClock.getBase())/1000;
                                if(elapsedSeconds == 20){
                                    level = 2;
                                    levelLabel.setText("Level 2!");
                                    levelLabel.setVisibility(View.VISIBLE);
                                    levelLabel.startAnimation(fadeOutAnim);
                                    levelLabel.setVisibility(View.INVISIBLE);
                                }
                                if(elapsedSeconds == 40){
                                    level = 3;
                                    levelLabel.setText("Level 3!");
                                    levelLabel.setVisibility(View.VISIBLE);
                                    levelLabel.startAnimation(fadeOutAnim);
                                    levelLabel.setVisibility(View.INVISIBLE);
                                }
                                if(elapsedSeconds == 60){
                                    level = 4;
                                    levelLabel.setText("Level 4!");
                                    levelLabel.setVisibility(View.VISIBLE);
                                    levelLabel.startAnimation(fadeOutAnim);
                                    levelLabel.setVisibility(View.INVISIBLE);
                                }
                                if(elapsedSeconds == 80){
                                    level = 5;
                                    levelLabel.setText("Level 5!");
                                    // At level 5 the second cloud layer is shown and faded in.
                                    cloudsInvView.setVisibility(View.VISIBLE);
                                    cloudsInvView.startAnimation(fadeInAnim);
                                    levelLabel.setVisibility(View.VISIBLE);
                                    levelLabel.startAnimation(fadeOutAnim);
                                    levelLabel.setVisibility(View.INVISIBLE);
                                }

                                // One random draw per tick picks spawns. The odds per tick: a
                                // column 4% at level 1 and 5% at levels 2 to 5; a tall column 5%
                                // at level 2 and 10% at levels 3 to 5, plus a further 20% at level
                                // 5; a statue 20% at level 4 and 40% at level 5. Top view adds
                                // another 4% tall column at any level.
                                double random = Math.random();
                                //Add Obstacle
                                if (random < 0.04 && level == 1){
                                    addColumn();
                                }
                                if (random > 0.48 && random < 0.52 && !gravityOn){
                                    addTallColumn();
                                }
                                if (random < 0.05 && (level == 2 || level == 3 || level == 4 || level == 5)){
                                    addColumn();
                                }
                                if(random > 0.95 && level == 2){
                                    addTallColumn();
                                }
                                if(random > 0.90 && (level == 3 || level == 4 || level == 5)){
                                    addTallColumn();
                                }
                                if(random < 0.9 && random > 0.7 && level == 4){
                                    addStatue();
                                }
                                if(random < 0.9 && random > 0.5 && level == 5){
                                    addStatue();
                                }
                                if(random < 0.25 && random > 0.05 && level == 5){
                                    addTallColumn();
                                }

                                // Gravity applies only in side view: eagleY grows by 4% of the
                                // screen per tick, 43.2 px at a 1080 px height, about 432 px per
                                // second.
                                if(gravityOn){
                                    eagleY =  (float)(eagleY+ (screenHeight * 0.04));
                                    eagleView.setY(eagleY);
                                }

                                //BACKGROUND ANIMATION
                                //each bottom strip follows the position of its top strip
                                float fondAX = (float)(fondA.getX()- (screenWidth*0.04));
                                // Every strip moves left by 4% of the screen width per tick, the
                                // same step as the obstacles; at 1920 px that is 76.8 px, or 768
                                // px per second.
                                fondA.setX(fondAX);
                                fondInvA.setX(fondAX);
                                float fondBX = (float)(fondB.getX()- (screenWidth*0.04));
                                fondB.setX(fondBX);
                                fondInvB.setX(fondBX);
                                float fondCX = (float)(fondC.getX()- (screenWidth*0.04));
                                fondC.setX(fondCX);
                                fondInvC.setX(fondCX);
                                float fondDX = (float)(fondD.getX()- (screenWidth*0.04));
                                fondD.setX(fondDX);
                                fondInvD.setX(fondDX);

                                // fondA and fondB leapfrog: when fondB crosses x 0, fondA jumps to
                                // the right edge and the flag flips; then when fondA crosses x 0,
                                // fondB jumps. The flag stops a jump from repeating on each tick
                                // while a strip is still left of 0.
                                if(fondB.getX() < 0 && scrollWrapFlag) {
                                    scrollWrapFlag = false;
                                    fondA.setX(wrapWidth);
                                    fondInvA.setX(wrapWidth);
                                }
                                if (fondA.getX() < 0 && !scrollWrapFlag){
                                    scrollWrapFlag = true;
                                    fondB.setX(wrapWidth);
                                    fondInvB.setX(wrapWidth);
                                }
                                // fondC and fondD wrap on their own once they are a full screen
                                // width past the left edge, and land at the right edge with their
                                // bottom partners.
                                if(fondC.getX() < (0-wrapWidth)){
                                    fondC.setX(wrapWidth);
                                    fondInvC.setX(wrapWidth);
                                }
                                if(fondD.getX() < (0-wrapWidth)){
                                    fondD.setX(wrapWidth);
                                    fondInvD.setX(wrapWidth);
                                }
                                // Each obstacle moves by the strips' step, and its hit rect is
                                // then tested against the eagle's.
                                if (obstacles.size() > 0){
                                    for (int i = 0; i < obstacles.size();i++){
                                        float changeX = (float)(obstacles.get(i).getX()-(screenWidth*0.04));
                                        obstacles.get(i).setX(changeX);
                                        Rect obstacleRect = new Rect();
                                        obstacles.get(i).getHitRect(obstacleRect);
                                        eagleView.getHitRect(eagleHitRect);
                                        // The eagle's hitbox is shrunk by 5% of the screen width
                                        // at each side and 3% of the height at top and bottom, so
                                        // near misses do not count; at 1920x1080 that trims 96 px
                                        // and 32.4 px per side.
                                        eagleHitRect.set((int)(eagleHitRect.left + (wrapWidth*0.05)),(int)(eagleHitRect.top + (floorHeight*0.03)),
                                                (int)(eagleHitRect.right - (wrapWidth*0.05)),
                                                (int)(eagleHitRect.bottom - (floorHeight*0.03)));
                                        // Only the first intersection ends the game, since
                                        // gameRunning then turns false for later obstacles and
                                        // ticks. The dialog opens 700 ms later so the dead-eagle
                                        // image is seen; endTimer cancels itself on its first run,
                                        // so it fires once.
                                        if (gameRunning && Rect.intersects(eagleHitRect,obstacleRect)) {
                                            survivedSeconds = ((SystemClock.elapsedRealtime() - gameClock.getBase()) / 1000);
                                            gameClock.stop();
                                            levelTimer.cancel();
                                            gameRunning = false;
                                            eagleView.setBackgroundResource(R.drawable.aigle_mort);
                                            Timer endTimer = new Timer();
                                            endTimer.scheduleAtFixedRate(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    endTimer.cancel();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showEndDialog();
                                                            endTimer.cancel();
                                                        }
                                                    });
                                                }
                                            }, 700, 100);
                                        }
                                        // Obstacles more than 150 px past the left edge are
                                        // hidden, detached from gameLayout and dropped from the
                                        // list; i steps back because remove shifts the next
                                        // obstacle into slot i. Half the time a fresh column is
                                        // added at the right.
                                        if(changeX < -150){
                                            obstacles.get(i).setVisibility(View.INVISIBLE);
                                            obstacles.get(i).setImageDrawable(null);
                                            Drawable obstacleDrawable = obstacles.get(i).getDrawable();
                                            if (obstacleDrawable instanceof BitmapDrawable) {
                                                BitmapDrawable bmpDrawable = (BitmapDrawable) obstacleDrawable;
                                                bmpDrawable.getBitmap().recycle();
                                            }
                                            ((ViewGroup)gameLayout).removeView(obstacles.get(i));
                                            obstacles.remove(i);
                                            i--;
                                            if(Math.random() < 0.5){
                                                addColumn();
                                            }
                                        }
                                        // Requests garbage collection on each obstacle of every
                                        // tick whose elapsed second is a multiple of 19, second 0
                                        // included.
                                        if(elapsedSeconds%19 == 0){
                                            System.gc();
                                        }
                                    }
                                }

                                // Applies in both modes: the eagle's top below floorHeight minus
                                // its height, or above 3.5% of wrapWidth (67.2 px at 1920 px),
                                // ends the game at once, without the 700 ms delay. It runs after
                                // the obstacle loop, so a crash earlier in the same tick has
                                // already cleared gameRunning and this is skipped.
                                if(gameRunning && (eagleY > (floorHeight-eagleView.getHeight()) || (eagleY < (0+(wrapWidth*0.035))))) {
                                    gameRunning = false;
                                    eagleView.setBackgroundResource(R.drawable.aigle_mort);
                                    gameClock.stop();
                                    survivedSeconds = ((SystemClock.elapsedRealtime() - gameClock.getBase()) / 1000);
                                    showEndDialog();
                                    levelTimer.cancel();
                                }
                            }
                        });
                    }
                }, 100, 100);
            }
        });

    }
}
