/*
 * Runs a falling-ruby game on a ten-by-ten grid whose cells are each a tenth of the game layout's
 * width and height. Rubies drop from column 5, and the player can shift the newest one sideways
 * with two arrow buttons. Three same-colored rubies in a row, or any white ruby, explode.
 * FallTask's 55 ms timer moves rubies in movingRubies down, hands them to rubies when they land
 * and spawns a new ruby every 19 ticks. startMatchTimer's 125 ms timer lets landed rubies settle,
 * raises the level at 30 and 60 seconds and clears matches. Both timers post their work to the
 * main thread, so the shared lists are only touched there. When landsOnStack finds rubies stacked
 * into the top two rows, showWinDialog scores the survival time, adds coins and stores the best
 * score through AlarmDatabase.
 */
package the.spartan.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import spartan.clock.R;

/**
 * All game state lives in these fields, which the timers, touch listeners and dialog buttons read
 * and write from the main thread.
 */
public class SpartanRuby extends FragmentActivity {


    /**
     * The root layout of the grid; every cell and button size is a fraction of its current width
     * and height.
     */
    View gameLayout;
    /**
     * Counts FallTask ticks since onCreate and is never reset, so the spawn interval runs on
     * across a pause.
     */
    int frameCounter;
    /**
     * Set to 1 in initViews and to 2 or 3 by the match timer; spawnRuby picks among three, four or
     * five ruby images by this value.
     */
    int level;
    /**
     * Counts start-button presses: 0 and 1 only change the background, and 2 starts the game.
     */
    int startStage;
    /**
     * One cell's size in pixels, a tenth of gameLayout; a value of 0 is possible if it is read
     * before the layout has been measured.
     */
    double rowHeight, columnWidth;
    /**
     * spawnRuby tags white rubies with WHITE under R.id.image_view_status, and the match timer
     * checks that tag to choose the white-ruby explosion.
     */
    private enum RubyStatus {
        WHITE,
        BLACK
    }
    /**
     * Clears the drawable callback on each view's background, then recurses into children, but
     * only when the parent view itself has a background.
     */
    private void unbindDrawables(View view) {
        if (view != null && view.getBackground() != null) {
            view.getBackground().setCallback(null);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
               }
           }
           }

    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    /**
     * These boxed flags are unboxed in plain if tests, so each must be assigned in onCreate before
     * any timer or listener reads it.
     */
    Boolean finished,timerRunning,victoryShown;
    Boolean gameStarted;
    RelativeLayout.LayoutParams rubyLayoutParams;
    /**
     * Recreated by FallTask and startMatchTimer on each start or resume, and cancelled in onStop
     * and showWinDialog; cancelling a Timer twice has no effect.
     */
    Timer fallTimer,matchTimer;
    Typeface font;
    /**
     * Opened in onCreate and closed in onDestroy; showWinDialog reads rows 0, 2 and 4 from it by
     * fixed column index.
     */
    Cursor scoreCursor;
    TextView levelLabel;
    Button startButton,leftButton,rightButton;
    Chronometer chronometer;
    /**
     * Set by the try-again button so that onStop skips gameManager.checkLockAndFinish while this
     * activity is being replaced.
     */
    Boolean leavingGame;
    Boolean hasMoreGames;
    AlarmDatabase scoreDatabase;
    /**
     * Holds base minus now taken in onStop, so it is zero or negative; onResume adds it back to
     * rebuild the chronometer base.
     */
    long pausedElapsed;
    /**
     * Always the most recently spawned ruby, even after it has landed, so the arrows can still
     * shift it until the next spawn replaces it.
     */
    ImageView currentRuby;
    /**
     * rubies holds landed rubies. movingRubies holds rubies still moving down; FallTask moves each
     * one out of it on landing. spawnedRubies keeps every spawned ruby until it explodes or is
     * dropped in column 0, and isBlockedSideways scans it. explodingRubies is never emptied.
     */
    ArrayList<ImageView> rubies,movingRubies,spawnedRubies,explodingRubies;
    Context appContext;
    AlarmRingTask gameManager;
    MoveTask moveTask;
    /**
     * The constructor calls doInBackground directly, so the move runs in the touch handler's
     * thread rather than through AsyncTask.execute; one instance is made per press.
     */
    private class MoveTask extends AsyncTask<String,Void,String>
    {
        public MoveTask(Boolean isRightMove){
            movingRight = isRightMove;
            // The field must be set before this call, because doInBackground reads movingRight.
            doInBackground();
        }
        @Override
        protected String doInBackground(String... strings){
            if(movingRight){
            runOnUiThread(new Runnable() {
                public void run() {
                    if(currentRuby != null) {
                        // A right move is allowed only while x is below 8 columns; from the spawn
                        // at 5c, four presses reach 9c, where the test fails. The move is also
                        // refused when isBlockedSideways reports an overlap.
                        if (currentRuby.getX() < (columnWidth * 8) && !isBlockedSideways(currentRuby, true)) {
                            currentRuby.setX((float) (currentRuby.getX() + columnWidth));
                        }
                    }

                }
            });}
            else {
            runOnUiThread(new Runnable() {
                public void run() {
                    if(currentRuby != null) {
                        // A left move is allowed only while x is above one column width, so from
                        // 5c four presses reach c and the next one fails the test.
                        if (currentRuby.getX() > columnWidth && !isBlockedSideways(currentRuby, false)) {
                            currentRuby.setX((float) (currentRuby.getX() - columnWidth));
                        }
                    }
                }
            });}
            return null;
        }
        Boolean movingRight;
    }


    FallTask fallTask;
    /**
     * Drives falling: each tick lowers every ruby in the falling list by part of a row and moves
     * landed ones into the landed list.
     */
    private class FallTask extends AsyncTask<String,Void,String>
    {

        ArrayList<ImageView> landed;
        ArrayList<ImageView> falling;
        /**
         * The constructor starts the timer at once. onResume and the start button pass (rubies,
         * movingRubies), so landed is rubies and falling is movingRubies.
         */
        public FallTask(ArrayList<ImageView> landed,ArrayList<ImageView> falling){
            this.landed = landed;
            this.falling = falling;


            // Calling doInBackground here, instead of execute, schedules the timer at once on the
            // constructing thread; each new FallTask creates a fresh fallTimer.
            doInBackground();
        }

        @Override
        protected String doInBackground(String... strings) {
            fallTimer = new Timer();
            // The first tick comes after 155 ms and later ticks every 55 ms; the Timer thread only
            // posts, so views change on the main looper.
            fallTimer.scheduleAtFixedRate(new TimerTask() {

                public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Removing at index i inside this loop shifts the next ruby into slot i, which
                    // i++ then passes over until the next tick.
                    for (int i = 0; i < falling.size(); i++) {

                        final double currentRubyXEmplacement = falling.get(i).getX();
                        final ImageView view = falling.get(i);
                        // A ruby whose x has dropped below one column width is hidden and taken
                        // out of the falling list without landing.
                        if (currentRubyXEmplacement < columnWidth) {
                            view.setVisibility(View.GONE);
                            falling.remove(i);
                        } else {

                            float currentEmplacement = view.getY();
                            // Each tick adds 0.22 rows. With rowHeight 200 that is 44 px: after 31
                            // moves y is 1364, which is below 1400 (row 7), so a 32nd move gives
                            // 1408 and the ruby lands next tick. It also lands when landsOnStack
                            // reports contact.
                            if (falling.get(i).getY() < (rowHeight * 7) && !landsOnStack(falling.get(i))) {
                                falling.get(i).setY((float) (currentEmplacement + (rowHeight * .22)));
                            } else {
                                // The ruby moves to the landed list, where the match timer applies
                                // gravity and match checks to it.
                                landed.add(falling.get(i));
                                falling.remove(falling.get(i));
                            }


                        }
                    }

                    // A new ruby appears every 19 ticks
                    frameCounter++;
                    // At 55 ms per tick this gives one spawn about every 1045 ms.
                    if (frameCounter % 19 == 0)
                        spawnRuby();
                }
            });
                }
            }, 155, 55);
            return null;
        }
    }

     /**
      * Recomputes cell size as a tenth of the layout; spawnRuby calls it before every spawn, which
      * also undoes the rowHeight that sizeButton writes.
      */
     public void updateCellSize()
    {

        int heightOfLevelLayout = gameLayout.getHeight();
        int widthOfLevelLayout = gameLayout.getWidth();
        rowHeight = heightOfLevelLayout*.1;
        columnWidth = widthOfLevelLayout*.1;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        System.gc();
        // requestWindowFeature has to run before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.spartan_ruby);
        hasMoreGames = false;
        timerRunning = false;
        appContext = this;
        leavingGame = false;
        startStage = 0;
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock that also wakes the device, held from here until onDestroy releases
        // it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "cb:INFOcb");
        wakeLock.acquire();
        // The finished, gameStarted and victoryShown flags start false and must be set before any
        // Boolean field is unboxed.
        finished = gameStarted = victoryShown = false;
        rubies = new ArrayList<>();
        movingRubies = new ArrayList<>();
        spawnedRubies = new ArrayList<>();
        explodingRubies = new ArrayList<>();
        gameLayout = findViewById(R.id.layout_spartanruby);
        frameCounter = 0;
        // gameManager handles sound mode, alarm state, stopping and chaining games; this activity
        // only calls into it.
        gameManager = new AlarmRingTask(this,this);
        scoreDatabase = new AlarmDatabase(getApplicationContext());
        // The cursor stays open for the activity's lifetime; showWinDialog moves it between rows
        // each time it runs.
        scoreCursor = scoreDatabase.getAlarms();
        // Runs after gameLayout is found, because initViews sizes cells from it.
        initViews();

    }
    @Override
    protected void onDestroy()
    {
        // Drawable callbacks are cleared before the wake lock is released and the cursor is
        // closed.
        unbindDrawables(findViewById(R.id.layout_spartanruby));
        System.gc();
        Runtime.getRuntime().gc();
        finish();
        // The isHeld check avoids releasing a lock that is no longer held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        scoreCursor.close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returns true (handled) only when sound mode is 1; the base-class onKeyDown is never
        // called for any key.
        return gameManager.getSoundMode() == 1;

    }
    @Override
    public void onResume()
    {
        super.onResume();

        // Restarts only a game that was started and then paused by onStop, which resets
        // timerRunning; before the first start nothing is scheduled.
        if(!timerRunning && gameStarted) {
            startMatchTimer();

            fallTask = new FallTask(rubies, movingRubies);
            chronometer.start();
            // Example: the game starts at 1000 ms and onStop at 6000 ms stores -5000; resuming at
            // 20000 ms sets the base to 15000, so the chronometer shows 5 s again.
            chronometer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
            timerRunning = true;
        }
    }
    @Override
    protected void onStop(){
        // pausedElapsed is saved only while the timers run, so a second onStop without an onResume
        // keeps the first value.
        if(timerRunning)
        pausedElapsed = (chronometer.getBase() - SystemClock.elapsedRealtime());
        chronometer.stop();
        timerRunning = false;
        // The timers exist only after the third start press, so they are cancelled only for a
        // started game.
        if(gameStarted){
            fallTimer.cancel();

            matchTimer.cancel();
        }
        // The finished flag tells gameManager whether a result was reached; this call is skipped
        // when try-again chose to leave.
        if(!leavingGame)
        gameManager.checkLockAndFinish(finished);
        super.onStop();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change reapplies the same fullscreen and immersive flags that onCreate set.
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }
    /**
     * A 1200 ms fade from full to zero alpha, reused for every level label.
     */
    AlphaAnimation fadeAnimation;
    /**
     * Posted to the main thread because landsOnStack triggers it from a posted runnable; it stops
     * play and shows the end screen.
     */
    public void showWinDialog(){
        runOnUiThread(new Runnable() {
            public void run() {

                // victoryShown blocks a second dialog when landsOnStack fires again before both
                // timers stop.
                finished = true;
                victoryShown = true;
                fallTimer.cancel();
                matchTimer.cancel();
                final AlertDialog winDialog = new AlertDialog.Builder(appContext).create();
                // With no cancel, the dialog closes only through its two buttons.
                winDialog.setCancelable(false);

                chronometer.stop();
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.verticale_victoire, null);
                Button returnToMain = (Button) dialogLayout.findViewById(R.id.buttonreturn);
                Button tryAgain = (Button) dialogLayout.findViewById(R.id.buttontryagain);
                TextView congratsLabel = (TextView) dialogLayout.findViewById(R.id.textViewcongrats);
                TextView timeLabel = (TextView) dialogLayout.findViewById(R.id.textViewtime);
                TextView highScores = (TextView) dialogLayout.findViewById(R.id.textHighScores);

                TextView coins = (TextView) dialogLayout.findViewById(R.id.textcoins);
                ImageView coinImage = (ImageView) dialogLayout.findViewById(R.id.imageViewcoins);
                final ImageView highScoreImage = (ImageView) dialogLayout.findViewById(R.id.imageViewnew);
                DisplayMetrics metricsB = new DisplayMetrics();
                // Sizes come from the real display metrics; with 1920 px height the main labels
                // get 96 px text and the rest 57.6 px.
                getWindowManager().getDefaultDisplay().getRealMetrics(metricsB);
                int heightRealb = metricsB.heightPixels;
                int widthRealb = metricsB.widthPixels;
                LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)coinImage.getLayoutParams();
                layoutParams.height=(int)(heightRealb*0.17);
                layoutParams.width=(int)(widthRealb*0.20);
                coinImage.setLayoutParams(layoutParams);
                congratsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(heightRealb*0.05));
                timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(heightRealb*0.05));
                highScores.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(heightRealb*0.03));
                coins.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(heightRealb*0.03));
                returnToMain.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(heightRealb*0.03));
                tryAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(heightRealb*0.03));
                AnimationDrawable coinAnimation = (AnimationDrawable) coinImage.getBackground();
                coinAnimation.start();
                highScoreImage.setVisibility(View.INVISIBLE);
                highScores.setTypeface(font);
                tryAgain.setTypeface(font);
                returnToMain.setTypeface(font);
                timeLabel.setTypeface(font);
                // Elapsed whole seconds since the chronometer base; 95400 ms becomes 95.
                final long timerValue = (SystemClock.elapsedRealtime() - chronometer.getBase());
                long value = timerValue / 1000;
                timeLabel.setText(value + "Secs");
                // Below 40 s, no coins are given, the coin views are hidden, and later the return
                // button is hidden too, which leaves only try-again.
                if(value >= 40)
                    congratsLabel.setText("Congrats! you survived:");
                if(value < 40){
                    congratsLabel.setText("Unfortunately you didn't last at least 40 secs:");
                    coinImage.setVisibility(View.INVISIBLE);
                    coins.setVisibility(View.INVISIBLE);
                }
                congratsLabel.setTypeface(font);
                scoreCursor.moveToFirst();
                // Row 0, column 10 holds the coin total as text; with 30 stored and a 95 s run,
                // the 90–119 tier adds 15 and writes back "45".
                int coinScore = Integer.parseInt( scoreCursor.getString(10));
                // Tiers: 120 s or more gives +20, 90–119 gives +15, 60–89 gives +12, 40–59 gives +8.
                if(value >= 120) {
                    coins.setText("+20");
                     coinScore += 20;
                    scoreDatabase.setExtraStringOfAlarm1("" +  coinScore);
                }
                if(value < 120 && value >= 90) {
                    coins.setText("+15");
                    coinScore += 15;
                    scoreDatabase.setExtraStringOfAlarm1("" +  coinScore);
                }
                if(value < 90 && value >= 60) {
                    coins.setText("+12");
                    coinScore += 12;
                    scoreDatabase.setExtraStringOfAlarm1("" +  coinScore);
                }
                if(value < 60 && value >= 40) {
                    coins.setText("+8");
                    coinScore += 8;
                    scoreDatabase.setExtraStringOfAlarm1("" +  coinScore);
                }
                if(value < 40)
                    returnToMain.setVisibility(View.INVISIBLE);
                else {
                    // Row 2, column 10 holds the count of games left. A stored 3 becomes 2, and if
                    // the alarm is enabled, "2" is written and try-again becomes "NEXT GAME (2
                    // more)". A stored 1 becomes 0, so nothing is written and return stays
                    // visible.
                    scoreCursor.moveToPosition(2);
                    int gamesLeft = Integer.parseInt(scoreCursor.getString(10));
                    gamesLeft -= 1;
                    if(gamesLeft > 0 && gameManager.isAlarmEnabled()) {
                        scoreDatabase.setExtraStringOfAlarm3("" + gamesLeft);
                        returnToMain.setVisibility(View.INVISIBLE);
                        tryAgain.setText("NEXT GAME\n(" + gamesLeft + " more)");
                        hasMoreGames = true;
                    }


                }
                // Row 4, column 9 holds the best time. StringBuffer.append writes the text null
                // for a null String, so this test covers an empty column as well as a stored null.
                scoreCursor.moveToPosition(4);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(scoreCursor.getString(9));
            if(stringBuffer.toString().equals("null"))
            {
                highScoreImage.setVisibility(View.VISIBLE);
                scoreDatabase.setHighScores(""+ value,"5");
                highScores.setText("Best Score:\n   "+value + "Secs");
                for(int i=0; i < 8; i++)
                    System.out.println("Test1");

            }
            else {
                // The stored best score is shown; it is replaced only when this run is strictly
                // longer.
                int previousHighScore = Integer.parseInt(stringBuffer.toString());
                highScores.setText("Best Score:\n   "+previousHighScore + "Secs");

                if (previousHighScore < value) {
                    highScoreImage.setVisibility(View.VISIBLE);
                    scoreDatabase.setHighScores(""+ value,"5");
                    highScores.setText("Best Score:   \n" + value + "Secs");

                }
            }
                // Try-again either restarts this activity with no chained games left, or lets
                // gameManager launch the next game.
                tryAgain.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // leavingGame makes the coming onStop skip checkLockAndFinish;
                                // finished is cleared before being passed to stopAlarm.
                                leavingGame = true;
                                finished = false;
                                // A new SpartanRuby is started before this one finishes, so a
                                // fresh onCreate resets all state.
                                if(!hasMoreGames) {
                                                            gameManager.stopAlarm(finished);
                                                            startActivity(new Intent(SpartanRuby.this, SpartanRuby.class));
                                                            winDialog.dismiss();
                                                            finish();
                                                    }
                                else {
                                    winDialog.dismiss();
                                    gameManager.launchGame();
                                }
                            }
                        });
                    }
                });
                // Return ends the chain: it stops the alarm as finished and goes to MainActivity,
                // and leavingGame stays false so onStop still calls checkLockAndFinish(true).
                returnToMain.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                finished = true;

                                gameManager.stopAlarm(finished);
                                Intent mainIntent = new Intent(SpartanRuby.this, MainActivity.class);
                                startActivity(mainIntent);
                                winDialog.dismiss();
                                finish();

                            }
                        });
                    }
                });
                winDialog.setView(dialogLayout);
                winDialog.show();
            }
    });
    }
    /**
     * This 125 ms timer spawns nothing. It lets landed rubies settle and clears
     * matches. New rubies come from FallTask.
     */
    public void startMatchTimer(){
        // Runs every 125 ms after a 125 ms delay, posting all work to the main thread.
        matchTimer = new Timer();
        matchTimer.scheduleAtFixedRate(new TimerTask() {

            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // All per-tick work, including the column-0 cleanup and the level checks,
                        // runs once per landed ruby, so nothing here happens while rubies is
                        // empty.
                        for(int i = 0; i < rubies.size(); i++) {
                            // Only the oldest spawned ruby is tested, and it is dropped from
                            // spawnedRubies alone; it is not removed from rubies.
                            if(spawnedRubies.get(0).getX() < columnWidth) {
                                spawnedRubies.get(0).setVisibility(View.GONE);
                                spawnedRubies.remove(0);
                            }


                            // The level changes only on the exact second 30 or 60. The label
                            // animates several times during that second, once per landed ruby on
                            // each 125 ms tick.
                            final long timerValue = (SystemClock.elapsedRealtime() - chronometer.getBase());
                            long value = timerValue / 1000;
                            if(value == 30)
                            {
                                level = 2;
                                levelLabel.setText("Level 2!");
                                levelLabel.setVisibility(View.VISIBLE);
                                levelLabel.startAnimation(fadeAnimation);
                                levelLabel.setVisibility(View.INVISIBLE);
                            }
                            if(value==60)
                            {
                                level = 3;
                                levelLabel.setText("Level 3!");
                                levelLabel.setVisibility(View.VISIBLE);
                                levelLabel.startAnimation(fadeAnimation);
                                levelLabel.setVisibility(View.INVISIBLE);
                            }
                            // A 10 px offset past the bottom edge, so the probe lands inside a
                            // ruby directly below rather than on a shared border.
                            int DEBOUNCE = 10;
                            final double currentRubyXEmplacementCenter = rubies.get(i).getX() + rubies.get(i).getWidth()/2;
                            final double currentRubyYEmplacementCenter = rubies.get(i).getY() + rubies.get(i).getHeight()/2;
                            // Probes one and two columns from this ruby's center. With x 540,
                            // width 108 and column width 108, the center is 594 and the right
                            // probe is 702, inside a ruby at 648–756.
                            final double onTheRight = currentRubyXEmplacementCenter + columnWidth;
                            final double onTheLeft = currentRubyXEmplacementCenter - columnWidth;
                            final double twoOnTheRight = currentRubyXEmplacementCenter + (columnWidth * 2);
                            final double twoOnTheLeft = currentRubyXEmplacementCenter - (columnWidth * 2);
                            // Landed rubies above row 7 keep sinking 0.22 rows per tick until a
                            // ruby lies just below; this fills gaps left by explosions.
                            if(rubies.get(i).getY() < (rowHeight*7))
                            {
                                // Keep falling unless another ruby sits right below
                                boolean noCrash = true;
                                for(int p = 0; p < rubies.size(); p++) {
                                    Rect checkBottom = new Rect();
                                    rubies.get(p).getHitRect(checkBottom);
                                    if (checkBottom.contains((int) (currentRubyXEmplacementCenter), (int) (currentRubyYEmplacementCenter + DEBOUNCE + rubies.get(i).getHeight()/2))) {
                                        noCrash = false;

                                    }
                                }
                                if(noCrash)
                                    rubies.get(i).setY((float) (rubies.get(i).getY() + rowHeight*.22));
                            }
                            // Each probe keeps the last ruby in the list whose hit rect holds that
                            // point and whose drawable's constant state equals this ruby's; rubies
                            // from the same image resource share it.
                            ImageView riRightCenter = null,riLeftCenter = null,riTwoRightCenter = null,riTwoLeftCenter = null;
                            // Same-colored neighbors one and two cells to each side
                            for (int r = 0; r < rubies.size(); r++) {
                                Rect neighbors = new Rect();
                                rubies.get(r).getHitRect(neighbors);
                                if(neighbors.contains((int) (onTheRight), (int) (currentRubyYEmplacementCenter)))
                                    if(rubies.get(i).getDrawable().getConstantState().equals(rubies.get(r).getDrawable().getConstantState()))
                                riRightCenter = rubies.get(r);
                                if(neighbors.contains((int) (onTheLeft), (int) (currentRubyYEmplacementCenter))) {
                                    if (rubies.get(i).getDrawable().getConstantState().equals(rubies.get(r).getDrawable().getConstantState()))
                                        riLeftCenter = rubies.get(r);
                                }

                                if(neighbors.contains((int) (twoOnTheRight), (int) currentRubyYEmplacementCenter)) {
                                    if (rubies.get(i).getDrawable().getConstantState().equals(rubies.get(r).getDrawable().getConstantState()))
                                        riTwoRightCenter = rubies.get(r);
                                }
                                if(neighbors.contains((int) (twoOnTheLeft), (int) currentRubyYEmplacementCenter)) {
                                    if (rubies.get(i).getDrawable().getConstantState().equals(rubies.get(r).getDrawable().getConstantState()))
                                        riTwoLeftCenter = rubies.get(r);
                                }

                                }
                            // A match needs same-colored rubies on both sides. The two rubies two
                            // cells out explode too when they match, so up to five go at once.
                            if(riRightCenter != null && riLeftCenter != null)
                            {
                                ImageView middleRuby = rubies.get(i);
                                riRightCenter.setImageResource(android.R.color.transparent);
                                riRightCenter.setBackgroundResource(R.drawable.ruby_eclate_anim);
                                AnimationDrawable rubydieAnim = (AnimationDrawable) riRightCenter.getBackground();
                                rubydieAnim.start();
                                explodingRubies.add(riRightCenter);
                                // Each exploded ruby leaves spawnedRubies and rubies at once, so
                                // neither the scans nor isBlockedSideways see it again; its view
                                // stays in gameLayout until hidden.
                                spawnedRubies.remove(riRightCenter);
                                rubies.remove(riRightCenter);
                                riLeftCenter.setImageResource(android.R.color.transparent);
                                riLeftCenter.setBackgroundResource(R.drawable.ruby_eclate_anim);
                                rubydieAnim = (AnimationDrawable) riLeftCenter.getBackground();
                                rubydieAnim.start();
                                explodingRubies.add(riLeftCenter);
                                spawnedRubies.remove(riLeftCenter);
                                rubies.remove(riLeftCenter);
                                middleRuby.setImageResource(android.R.color.transparent);
                                middleRuby.setBackgroundResource(R.drawable.ruby_eclate_anim);
                                rubydieAnim = (AnimationDrawable) middleRuby.getBackground();
                                rubydieAnim.start();
                                explodingRubies.add(middleRuby);
                                spawnedRubies.remove(middleRuby);
                                rubies.remove(middleRuby);
                                if(riTwoRightCenter != null){
                                    riTwoRightCenter.setImageResource(android.R.color.transparent);
                                    riTwoRightCenter.setBackgroundResource(R.drawable.ruby_eclate_anim);
                                    rubydieAnim = (AnimationDrawable) riTwoRightCenter.getBackground();
                                    rubydieAnim.start();
                                    explodingRubies.add(riTwoRightCenter);
                                    spawnedRubies.remove(riTwoRightCenter);
                                    rubies.remove(riTwoRightCenter);

                                }
                                if(riTwoLeftCenter != null){
                                    riTwoLeftCenter.setImageResource(android.R.color.transparent);
                                    riTwoLeftCenter.setBackgroundResource(R.drawable.ruby_eclate_anim);
                                    rubydieAnim = (AnimationDrawable) riTwoLeftCenter.getBackground();
                                    rubydieAnim.start();
                                    explodingRubies.add(riTwoLeftCenter);
                                    spawnedRubies.remove(riTwoLeftCenter);
                                    rubies.remove(riTwoLeftCenter);

                                }
                                // After 700 ms the task hides every ruby ever added to
                                // explodingRubies, then cancels itself, so it runs only once.
                                final Timer blinkTimer = new Timer();
                                blinkTimer.scheduleAtFixedRate(new TimerTask() {
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                for (ImageView ruby : explodingRubies) {
                                                    ruby.setVisibility(View.GONE);
                                                }
                                                blinkTimer.cancel();
                                            }
                                        });
                                    }
                                }, 700, 700);
                                // Stops this tick's pass after a match, because rubies has shrunk
                                // under the loop index.
                                break;
                            }
                            else if (rubies.get(i).getTag(R.id.image_view_status) == RubyStatus.WHITE)
                            {
                                // A white ruby blows up itself and up to two rubies below it
                                ImageView riBelow = null,riTwoBelow = null;
                                // With height 200 and top y, the center is y+100. The first probe
                                // is y+210, 10 px below the bottom; the second is y+510, inside
                                // the ruby two cells down.
                                for (int r = 0; r < rubies.size(); r++) {
                                    Rect neighbors = new Rect();
                                    rubies.get(r).getHitRect(neighbors);
                                    if(neighbors.contains((int) (currentRubyXEmplacementCenter), (int) (currentRubyYEmplacementCenter + DEBOUNCE + rubies.get(i).getHeight()/2)))
                                    riBelow = rubies.get(r);
                                    if(neighbors.contains((int) (currentRubyXEmplacementCenter), (int) (currentRubyYEmplacementCenter + DEBOUNCE + (rubies.get(i).getHeight()*2))))
                                        riTwoBelow = rubies.get(r);
                                }

                                    // A white ruby explodes on the first tick it is in rubies,
                                    // whether or not anything lies below it.
                                    ImageView whiteRubyToBlow = rubies.get(i);
                                    whiteRubyToBlow.setImageResource(android.R.color.transparent);
                                    whiteRubyToBlow.setBackgroundResource(R.drawable.ruby_eclate_anim);
                                    AnimationDrawable rubydieAnim = (AnimationDrawable) whiteRubyToBlow.getBackground();
                                    rubydieAnim.start();
                                    explodingRubies.add(whiteRubyToBlow);
                                    spawnedRubies.remove(whiteRubyToBlow);
                                    rubies.remove(whiteRubyToBlow);
                                    if(riBelow != null)
                                    {
                                        riBelow.setImageResource(android.R.color.transparent);
                                        riBelow.setBackgroundResource(R.drawable.ruby_eclate_anim);
                                        rubydieAnim = (AnimationDrawable) riBelow.getBackground();
                                        rubydieAnim.start();
                                        explodingRubies.add(riBelow);
                                        spawnedRubies.remove(riBelow);
                                        rubies.remove(riBelow);
                                    }
                                // The second ruby below explodes only when the first one was found
                                // too.
                                if(riBelow != null && riTwoBelow != null)
                                {
                                    riTwoBelow.setImageResource(android.R.color.transparent);
                                    riTwoBelow.setBackgroundResource(R.drawable.ruby_eclate_anim);
                                    rubydieAnim = (AnimationDrawable) riTwoBelow.getBackground();
                                    rubydieAnim.start();
                                    explodingRubies.add(riTwoBelow);
                                    spawnedRubies.remove(riTwoBelow);
                                    rubies.remove(riTwoBelow);
                                }

                                    final Timer blinkTimer = new Timer();
                                    blinkTimer.scheduleAtFixedRate(new TimerTask() {
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    for (ImageView ruby : explodingRubies) {
                                                        ruby.setVisibility(View.GONE);
                                                    }
                                                    blinkTimer.cancel();
                                                }
                                            });
                                        }
                                    }, 700, 700);

                            }
                            }
                    }
                });
        }
        }, 125, 125);

    }
    /**
     * Creates one ruby view per call on the main thread, adds it to both tracking lists and makes
     * it the one the arrows move.
     */
    public void spawnRuby()
    {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final double random = Math.random();

                    final ImageView rubySpot = new ImageView(appContext);
                    // Recomputed before positioning, because sizeButton sets rowHeight to a fifth
                    // of the layout after the start press.
                    updateCellSize();
                    // Rubies start at the top of column 5, that is x = 5 × columnWidth and y = 0.
                    rubySpot.setX((float) (columnWidth * 5));
                    rubySpot.setY(0);
                    rubySpot.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Level 1 splits one random draw in thirds: above .66, below .33, or the
                    // middle band, which also takes the boundary values.
                    if (level == 1) {
                        if (random > .66)
                            rubySpot.setImageResource(R.drawable.rouge_rubies);
                        else if (random < .33)
                            rubySpot.setImageResource(R.drawable.green_rubies);
                        else
                            rubySpot.setImageResource(R.drawable.real_blue);

                    }
                    // Level 2 uses quarters; a draw of exactly .75, .5 or .25 matches none of the
                    // open bands and falls to real_blue.
                    if (level == 2) {
                        if (random > .75)
                            rubySpot.setImageResource(R.drawable.rouge_rubies);
                        else if (random < .75 && random > .5)
                            rubySpot.setImageResource(R.drawable.green_rubies);
                        else if (random < .5 && random > .25)
                            rubySpot.setImageResource(R.drawable.blue_rubies);
                        else
                            rubySpot.setImageResource(R.drawable.real_blue);

                    }
                    // Level 3 and above use fifths, adding jaune_ruby; exact boundaries again fall
                    // to real_blue.
                    if (level > 2) {
                        if (random > .8)
                            rubySpot.setImageResource(R.drawable.rouge_rubies);
                        else if (random < .8 && random > .6)
                            rubySpot.setImageResource(R.drawable.green_rubies);
                        else if (random < .6 && random > .4)
                            rubySpot.setImageResource(R.drawable.blue_rubies);
                        else if (random < .4 && random > .2)
                            rubySpot.setImageResource(R.drawable.jaune_ruby);
                        else
                            rubySpot.setImageResource(R.drawable.real_blue);

                    }
                    // A separate draw above .94 (about 6 percent) overrides the color with a white
                    // ruby and sets the WHITE tag.
                    if(Math.random() > .94)
                        {
                            rubySpot.setImageResource(R.drawable.white_ruby);
                            rubySpot.setTag(R.id.image_view_status,RubyStatus.WHITE);

                        }

                    // The ruby joins movingRubies for FallTask and spawnedRubies for
                    // isBlockedSideways and the match timer's column-0 cleanup.
                    currentRuby = rubySpot;
                    movingRubies.add(rubySpot);
                    spawnedRubies.add(rubySpot);
                    ((ViewGroup) gameLayout).addView(rubySpot);
                    // addView runs first because RelativeLayout then assigns default
                    // RelativeLayout.LayoutParams, which setupRubyLayout casts. Only the ruby that
                    // is alone in spawnedRubies computes the params. Later rubies share that same
                    // object, so they all keep the cell size from that moment.
                    if(spawnedRubies.size() < 2)
                        setupRubyLayout(rubySpot);
                    else
                        rubySpot.setLayoutParams(rubyLayoutParams);

                }
            });
    }
    /**
     * Recomputes cell size and turns the ruby's own layout params into the shared rubyLayoutParams
     * of one cell.
     */
    public void setupRubyLayout(ImageView rubyToSet)
    {
        int heightOfLevelLayout = gameLayout.getHeight();
        int widthOfLevelLayout = gameLayout.getWidth();
        rowHeight = heightOfLevelLayout*.1;
        columnWidth = widthOfLevelLayout*.1;
        // The cast holds only after the view is added to gameLayout, which is a RelativeLayout in
        // this use.
        rubyLayoutParams = (RelativeLayout.LayoutParams) rubyToSet.getLayoutParams();
        rubyLayoutParams.height =  (int) rowHeight;
        rubyLayoutParams.width =  (int) columnWidth;
        rubyToSet.setLayoutParams(rubyLayoutParams);
    }
    /**
     * Sizes one arrow button to 20 percent of the layout height by 45 percent of its width.
     */
    public void sizeButton(Button buttonToSet){
    int heightOfLevelLayout = gameLayout.getHeight();
    int widthOfLevelLayout = gameLayout.getWidth();
    double sizeHeight = heightOfLevelLayout * .2;
    double sizeWidth = widthOfLevelLayout * .45;
    // This also overwrites rowHeight with the button height, twice a cell, until the next
    // updateCellSize call.
    rowHeight = sizeHeight;
    RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) buttonToSet.getLayoutParams();
    buttonParams.height = (int) sizeHeight;
    buttonParams.width = (int) sizeWidth;
    buttonToSet.setLayoutParams(buttonParams);
}
/**
 * Finds the views, hides the game controls, loads the font and wires the start button and both
 * arrows.
 */
public void initViews()
{
    chronometer = (Chronometer) findViewById(R.id.chronometerruby);
    levelLabel = (TextView) findViewById(R.id.textViewlvl);
    level = 1;
    levelLabel.setVisibility(View.INVISIBLE);
    // The font asset is loaded once here and reused for the chronometer, the labels and the
    // dialog.
    font = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
    levelLabel.setTypeface(font);
    chronometer.setTypeface(font);
    chronometer.setVisibility(View.INVISIBLE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = getWindow();
        window.setNavigationBarColor(getResources().getColor(R.color.primary_material_dark));
    }
    startButton = (Button) findViewById(R.id.startruby);
    startButton.setText("NEXT!");
    startButton.setTypeface(font);
    rightButton = (Button) findViewById(R.id.rightarrow);
    leftButton = (Button) findViewById(R.id.leftarrow);
    // Called in onCreate, possibly before measurement, so the sizes may be 0 until spawnRuby
    // refreshes them.
    updateCellSize();
 leftButton.setVisibility(View.INVISIBLE);
 rightButton.setVisibility(View.INVISIBLE);
 fadeAnimation = new AlphaAnimation(1, 0);
 fadeAnimation.setDuration(1200);
 // The first two presses only change the background and label; the third starts the chronometer,
 // shows the controls and starts both timers.
 startButton.setOnClickListener(new View.OnClickListener() {

     @Override
     public void onClick(View v) {

       runOnUiThread(new Runnable() {
           public void run() {
               if(startStage == 0) {
                   gameLayout.setBackgroundResource(R.drawable.spartan_ruby_bgg);
                   startStage=1;
               }
               else if(startStage == 1) {
                  startButton.setText("Start!");
                   gameLayout.setBackgroundResource(R.drawable.spartan_ruby_bggg);
                   startStage=2;
                }
               else{
                   // The base is set to now, so elapsed time starts at zero; onResume later
                   // restores it from pausedElapsed.
                   chronometer.setBase(SystemClock.elapsedRealtime());
                   chronometer.start();
                   gameStarted = true;
                   timerRunning = true;
                   startButton.setVisibility(View.INVISIBLE);
                   sizeButton(leftButton);

                   sizeButton(rightButton);

                   chronometer.setVisibility(View.VISIBLE);
                   leftButton.setVisibility(View.VISIBLE);
                   rightButton.setVisibility(View.VISIBLE);
                   levelLabel.setText("Level 1!");
                   levelLabel.setVisibility(View.VISIBLE);
                   levelLabel.startAnimation(fadeAnimation);
                   levelLabel.setVisibility(View.INVISIBLE);
                   gameLayout.setBackgroundResource(R.drawable.spartan_ruby_ingame);
                   // The match timer starts before FallTask, and both start after gameStarted is
                   // true, so onStop will cancel them.
                   startMatchTimer();
                   fallTask = new FallTask(rubies,movingRubies);
               }
               }
           });
     }
        });
// Each finger press shifts the ruby exactly one column; holding does not repeat, and the release
// only restores the arrow image.
leftButton.setOnTouchListener(
        new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        leftButton.setBackgroundResource(R.drawable.left_w);
                        // The move happens here at once, because MoveTask runs its work in its
                        // constructor.
                        moveTask = new MoveTask(false);
                    }
                    return true;
                    case MotionEvent.ACTION_UP:

                    {
                        leftButton.setBackgroundResource(R.drawable.left_arrow);
                    }
                    return true;
                }
                return false;
            }
        }
);
// A mirror of the left arrow, moving one column to the right per press.
rightButton.setOnTouchListener(
        new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        rightButton.setBackgroundResource(R.drawable.right_w);
                        moveTask = new MoveTask(true);
                    }

                    return true;
                    case MotionEvent.ACTION_UP:

                    {
                        rightButton.setBackgroundResource(R.drawable.right_arrow);
                    }
                    return true;
                }
                return false;
            }
        }
);
        }
    /**
     * Reports whether the moving ruby overlaps any other falling ruby at a different y. The other
     * rect is widened by 10 px on one side, so a ruby directly beside it blocks only on the side
     * it moves to. The test uses the current position, not the target cell.
     */
    public boolean isBlockedSideways(final ImageView emplacement, final boolean toRight)
    {
        boolean crashState = false;
        Rect movingRubyRect = new Rect();
        emplacement.getHitRect(movingRubyRect);
        // The scan covers spawnedRubies, so landed rubies still in that list can block too, not
        // only falling ones.
        for(int p = 0; p < spawnedRubies.size(); p++)
        {
            // Rubies at exactly the same y are skipped, including the moving ruby itself.
            if(spawnedRubies.get(p).getY() != emplacement.getY()) {
                Rect neighbors = new Rect();
                spawnedRubies.get(p).getHitRect(neighbors);
                // Moving right widens the other rect 10 px to the left. With the mover at 540–648
                // and a neighbor at 648–756, the widened 638–756 overlaps, so the move is blocked.
                // Moving left, 648–766 does not overlap, so it is not blocked.
                neighbors.set(neighbors.left - (toRight ? 10 : 0), neighbors.top, neighbors.right + (toRight ? 0 : 10), neighbors.bottom);
                if (Rect.intersects(neighbors, movingRubyRect))
                    crashState = true;
            }
        }

        return crashState;
    }
    /**
     * Reports whether a falling ruby touches a landed one, and when it does, posts a check for the
     * game-over condition.
     */
    public boolean landsOnStack(final ImageView emplacement)
    {
        boolean crashState = false;
        Rect movingRubyRect = new Rect();
        emplacement.getHitRect(movingRubyRect);
        int i = 0;
        try { for( ; i < rubies.size(); i++)
        {
            // Rubies at the same y are skipped, so a ruby level with the tested one never counts
            // as its support.
            if(rubies.get(i).getY() != emplacement.getY()) {
                Rect neighbors = new Rect();
                rubies.get(i).getHitRect(neighbors);
                // The landed rect is narrowed 25 px on each side, so a ruby in the next column,
                // which only touches edges, never counts as support.
                neighbors.set(neighbors.left + 25, neighbors.top, neighbors.right - 25, neighbors.bottom);
                if (Rect.intersects(neighbors, movingRubyRect)) {
                    crashState = true;
                    // The check is posted, so it reads emplacement's y and the rubies list as they
                    // are when it runs, not as they were at contact.
                    gameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            int viewWidth = gameLayout.getMeasuredWidth();
                            int viewHeight = gameLayout.getMeasuredHeight();

                            // Game over once the top two rows hold more than one ruby
                            if (emplacement.getY() < rowHeight) {
                                // The loop variable row walks the ten columns. For each landed
                                // ruby, the count rises once for each probe at a column's left
                                // edge, at y = rowHeight and y = 2 × rowHeight, that its hit rect
                                // contains.
                                int i = 0;
                                for (int row = 0; row < 10; row++)
                                    for (int p = 0; p < rubies.size(); p++) {
                                        Rect neighbors = new Rect();
                                        rubies.get(p).getHitRect(neighbors);
                                        if (neighbors.contains((int) (row * columnWidth), (int) (rowHeight * 1)))
                                            i++;
                                        if (neighbors.contains((int) (row * columnWidth), (int) (rowHeight * 2)))
                                            i++;
                                    }
                                // Two or more hits end the game, but only while no end dialog has
                                // been shown.
                                if (i > 1 && !victoryShown) {
                                    showWinDialog();
                                }
                            }
                        }
                    });
                }
            }
    }}
    catch(IndexOutOfBoundsException e)
    {
        // If the list shrinks mid-scan and an index fails, the whole scan is simply run again from
        // the start.
        crashState = landsOnStack(emplacement);
    }
        return crashState;
    }


}
