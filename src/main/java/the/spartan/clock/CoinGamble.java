/*
 * Runs a four-in-a-line board game tied to an alarm session. A menu offers three difficulties,
 * then an 8x8 grid opens where the player's taps place rocks and a picker answers with coins, and
 * a timed result screen awards coins. Each cell view's tag and the Board's cell use the same code:
 * 0 empty, 1 coin, 2 rock. Taps pass through CellClickListener, CellClickTask and
 * DelayedCellUpdate, and each placement ends in checkMatches, which on a line of four schedules
 * CountdownTask so that ResultRunnable calls showResultDialog on the UI thread five seconds later.
 * Coin totals, best times, the unlock flag and the count of remaining games are read from fixed
 * rows of the AlarmDatabase cursor, mostly column 10, and written back through the database
 * setters.
 */
package the.spartan.clock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.Timer;

import spartan.clock.R;

public class CoinGamble extends FragmentActivity {

    /**
     * boardView holds the 64 cell buttons and boardState the numeric grid, and startGame replaces
     * both for each game. They must agree cell for cell, because the pickers and checkMatches read
     * only boardState while taps read the view tags.
     */
    ImageGrid boardView ;
    Board boardState;
    AlarmDatabase database;
    Cursor userCursor;
    MediaPlayer victorySound;
    /**
     * startGame creates only the picker for the chosen difficulty, so the other two may be null.
     * DelayedCellUpdate calls the one that matches CellClickListener.mode.
     */
    MinimaxPlayer extremePicker ;
    MinimaxPlayer2 hardPicker;
    GomokuAi easyPicker;
    Chronometer gameTimer;
    LinearLayout gridLayout;
    /**
     * initBoard fills these from ids ib1 to ib64 in row-major order; the game logic then reaches
     * the cells through boardView rather than through these fields.
     */
    ImageButton cellRow0Col0,cellRow0Col1,cellRow0Col2,cellRow0Col3,cellRow0Col4,cellRow0Col5,cellRow0Col6,cellRow0Col7,
            cellRow1Col0,cellRow1Col1,cellRow1Col2,cellRow1Col3,cellRow1Col4,cellRow1Col5,cellRow1Col6,cellRow1Col7,
            cellRow2Col0,cellRow2Col1,cellRow2Col2,cellRow2Col3,cellRow2Col4,cellRow2Col5,cellRow2Col6,cellRow2Col7,
            cellRow3Col0,cellRow3Col1,cellRow3Col2,cellRow3Col3,cellRow3Col4,cellRow3Col5,cellRow3Col6,cellRow3Col7,
            cellRow4Col0,cellRow4Col1,cellRow4Col2,cellRow4Col3,cellRow4Col4,cellRow4Col5,cellRow4Col6,cellRow4Col7,
            cellRow5Col0,cellRow5Col1,cellRow5Col2,cellRow5Col3,cellRow5Col4,cellRow5Col5,cellRow5Col6,cellRow5Col7,
            cellRow6Col0,cellRow6Col1,cellRow6Col2,cellRow6Col3,cellRow6Col4,cellRow6Col5,cellRow6Col6,cellRow6Col7,
            cellRow7Col0,cellRow7Col1,cellRow7Col2,cellRow7Col3,cellRow7Col4,cellRow7Col5,cellRow7Col6,cellRow7Col7;

    TextView headerText,statusText;
    Button easyButton, hardButton, extremeButton;
    Context activityContext;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    /**
     * The picker's latest coin. startGame sets it to (100,100), outside the 0 to 7 board range,
     * until a picker answers.
     */
    Position lastMove;
    Typeface fontTypeface;
    int difficulty;
    /**
     * These are boxed flags. gameWon is set after a loss as well and marks the game as over, and
     * acceptingMoves is false while a picker's reply is pending. won and lost stay null until the
     * first checkMatches, and showResultDialog unboxes them, so it must only run after that call.
     * restarting stops onStop from reporting to the session, and nextGameAvailable lets the result
     * dialog chain into another game.
     */
    Boolean gameWon,acceptingMoves,won,lost,restarting,nextGameAvailable;

    /**
     * onStop reports the outcome to the session, onKeyDown asks it for its sound mode, and the
     * result dialog uses it to launch the next game or stop the alarm.
     */
    AlarmRingTask session;
    /**
     * CellClickTask records the last empty cell tapped and its measured size in pixels, even when
     * the tap is refused because moves are blocked.
     */
    View lastClickedCell;
    int lastCellHeight,lastCellWidth;
    /**
     * Holds the unlock dialog from showExtremeUnlockDialog so its No/Ok button can dismiss it;
     * showResultDialog uses a local variable of the same name instead.
     */
    AlertDialog dialog;
    Timer timer;


    /**
     * Walks the view tree and detaches each background drawable's callback, so the drawables stop
     * referring back to their views. A null view is ignored. Children are visited only when their
     * parent has a background, so a container without one ends the walk for its whole subtree.
     */
    private void clearBackgrounds(View rootView) {
        if (rootView != null && rootView.getBackground() != null) { rootView.getBackground().setCallback(null);
            if (rootView instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                    clearBackgrounds(((ViewGroup) rootView).getChildAt(i)); }
            }	}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        System.gc();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides both system bars and lays the content out behind them;
        // onWindowFocusChanged applies the same flags again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        |  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        |  View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The start menu is shown first. startGame swaps in the game layout later, so the grid and
        // the chronometer exist only after that.
        setContentView(R.layout.coin_gamble_start);
        // Both flags start false, so an onStop before any game ends passes false to
        // checkLockAndFinish and the result dialog offers no next game unless it sets one.
        nextGameAvailable=gameWon= false;
        activityContext=this;
        restarting=false;
        powerManager=(PowerManager)getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on and bright, and turns it on if it was off. It is acquired here
        // without a timeout and released in onStop.
        wakeLock=powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE,"cb:INFOcb");
        wakeLock.acquire();
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        session=new AlarmRingTask(this, this);

        headerText= findViewById(R.id.textx2);
        headerText.setTypeface(fontTypeface);
        statusText= findViewById(R.id.textx3);
        statusText.setTypeface(fontTypeface);
        extremeButton= findViewById(R.id.buttonextrem);
        extremeButton.setTypeface(fontTypeface);
        database = new AlarmDatabase(getApplicationContext());
        userCursor = database.getAlarms();
        // Row 4, column 10 of the alarms cursor holds the Extreme unlock flag, which is "1" once
        // unlocked. Appending a null String to a StringBuffer writes "null", so an empty column
        // compares unequal instead of throwing.
        userCursor.moveToPosition(4);
        if(!(new StringBuffer().append(userCursor.getString(10))).toString().equals( "1")){
            // The locked state shows the same 250-coin price that showExtremeUnlockDialog charges.
            statusText.setText("LOCKED"); extremeButton.setText("Extreme 250 coins");
        }
        easyButton= findViewById(R.id.buttoneasy);
        easyButton.setTypeface(fontTypeface);
        hardButton= findViewById(R.id.buttonhard);
        hardButton.setTypeface(fontTypeface);
        easyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the UI thread, so runOnUiThread runs the task at once.
                // difficulty is stored before startGame because showResultDialog later uses it to
                // price the result and pick the best-time row.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        difficulty=1; startGame(1);
                    } }); }
        });
        hardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        difficulty=2; startGame(2);
                    } }); }
        });
        extremeButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 runOnUiThread(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         // The cursor and database are reopened and
                                                         // re-queried before the flag is read, so a value
                                                         // written after the menu opened, for example by the
                                                         // unlock dialog, is seen. A flag of "1" starts level
                                                         // 3; any other value opens the unlock dialog.
                                                         userCursor.close(); database.close();
                                                         database=new AlarmDatabase(getApplicationContext());
                                                         userCursor = database.getAlarms();
                                                         userCursor.moveToPosition(4);
                                                         if (new StringBuffer().append(userCursor.getString(10)).toString().equals("1")) {difficulty=3; startGame(3);}
                                                         else{ showExtremeUnlockDialog();}

                                                     } }); }
                                         });


    }
    @Override
    protected void onDestroy() {
        // Detaches the background drawables of the grid's views before the activity is torn down.
        clearBackgrounds(findViewById(R.id.mygrid));
        if(timer!=null)timer.cancel();
        System.gc();
        Runtime.getRuntime().gc();
        finish();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is reported as handled only when the session's sound mode is 1, and
        // unhandled otherwise. The superclass handler is not called in either case.
        return  session.getSoundMode()==1;}
    @Override
    protected void onStop() {
        // Unless a restart from the result dialog is under way, the session receives gameWon
        // through checkLockAndFinish; gameWon is true after a win or a loss. The lock is released
        // only while held, because releasing an unheld reference-counted wake lock throws.
        if(!restarting) session.checkLockAndFinish(gameWon);
        if(wakeLock.isHeld())wakeLock.release();
        super.onStop();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Applies the immersive flags again on every focus change, after the superclass call.
        super.onWindowFocusChanged(hasFocus);
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        |  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        |  View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }

    /**
     * Binds the 64 cell buttons and clears every cell to empty in both the views and boardState.
     * On hard and extreme it also places the opening coin. startGame must first set the game
     * layout and create boardView, boardState and the picker, and this method must run before any
     * cell can be tapped.
     */
    protected void initBoard(final int difficulty){
        gameTimer.setTypeface(fontTypeface); gameTimer.setTextSize(30);
        // A new MediaPlayer is created for each game; checkMatches plays it once when the game
        // ends.
        victorySound=MediaPlayer.create(activityContext,R.raw.victory_coin);
        // Button ibN sits at row (N-1)/8 and column (N-1)%8; for example ib10 is row 1, column 1
        // and ib64 is row 7, column 7. ImageGrid keeps these references, and every later step
        // finds a cell through it.
        cellRow0Col0=findViewById(R.id.ib1);boardView.setView(0, 0, cellRow0Col0);
        cellRow0Col1=findViewById(R.id.ib2);boardView.setView(0, 1, cellRow0Col1);
        cellRow0Col2=findViewById(R.id.ib3);boardView.setView(0, 2, cellRow0Col2);
        cellRow0Col3=findViewById(R.id.ib4);boardView.setView(0, 3, cellRow0Col3);
        cellRow0Col4=findViewById(R.id.ib5);boardView.setView(0, 4, cellRow0Col4);
        cellRow0Col5=findViewById(R.id.ib6);boardView.setView(0, 5, cellRow0Col5);
        cellRow0Col6=findViewById(R.id.ib7);boardView.setView(0, 6, cellRow0Col6);
        cellRow0Col7=findViewById(R.id.ib8);boardView.setView(0, 7, cellRow0Col7);
        cellRow1Col0=findViewById(R.id.ib9);boardView.setView(1, 0, cellRow1Col0);
        cellRow1Col1=findViewById(R.id.ib10);boardView.setView(1, 1, cellRow1Col1);
        cellRow1Col2=findViewById(R.id.ib11);boardView.setView(1, 2, cellRow1Col2);
        cellRow1Col3=findViewById(R.id.ib12);boardView.setView(1, 3, cellRow1Col3);
        cellRow1Col4=findViewById(R.id.ib13);boardView.setView(1, 4, cellRow1Col4);
        cellRow1Col5=findViewById(R.id.ib14);boardView.setView(1, 5, cellRow1Col5);
        cellRow1Col6=findViewById(R.id.ib15);boardView.setView(1, 6, cellRow1Col6);
        cellRow1Col7=findViewById(R.id.ib16);boardView.setView(1, 7, cellRow1Col7);
        cellRow2Col0=findViewById(R.id.ib17);boardView.setView(2, 0, cellRow2Col0);
        cellRow2Col1=findViewById(R.id.ib18);boardView.setView(2, 1, cellRow2Col1);
        cellRow2Col2=findViewById(R.id.ib19);boardView.setView(2, 2, cellRow2Col2);
        cellRow2Col3=findViewById(R.id.ib20);boardView.setView(2, 3, cellRow2Col3);
        cellRow2Col4=findViewById(R.id.ib21);boardView.setView(2, 4, cellRow2Col4);
        cellRow2Col5=findViewById(R.id.ib22);boardView.setView(2, 5, cellRow2Col5);
        cellRow2Col6=findViewById(R.id.ib23);boardView.setView(2, 6, cellRow2Col6);
        cellRow2Col7=findViewById(R.id.ib24);boardView.setView(2, 7, cellRow2Col7);
        cellRow3Col0=findViewById(R.id.ib25);boardView.setView(3, 0, cellRow3Col0);
        cellRow3Col1=findViewById(R.id.ib26);boardView.setView(3, 1, cellRow3Col1);
        cellRow3Col2=findViewById(R.id.ib27);boardView.setView(3, 2, cellRow3Col2);
        cellRow3Col3=findViewById(R.id.ib28);boardView.setView(3, 3, cellRow3Col3);
        cellRow3Col4=findViewById(R.id.ib29);boardView.setView(3, 4, cellRow3Col4);
        cellRow3Col5=findViewById(R.id.ib30);boardView.setView(3, 5, cellRow3Col5);
        cellRow3Col6=findViewById(R.id.ib31);boardView.setView(3, 6, cellRow3Col6);
        cellRow3Col7=findViewById(R.id.ib32);boardView.setView(3, 7, cellRow3Col7);
        cellRow4Col0=findViewById(R.id.ib33);boardView.setView(4, 0, cellRow4Col0);
        cellRow4Col1=findViewById(R.id.ib34);boardView.setView(4, 1, cellRow4Col1);
        cellRow4Col2=findViewById(R.id.ib35);boardView.setView(4, 2, cellRow4Col2);
        cellRow4Col3=findViewById(R.id.ib36);boardView.setView(4, 3, cellRow4Col3);
        cellRow4Col4=findViewById(R.id.ib37);boardView.setView(4, 4, cellRow4Col4);
        cellRow4Col5=findViewById(R.id.ib38);boardView.setView(4, 5, cellRow4Col5);
        cellRow4Col6=findViewById(R.id.ib39);boardView.setView(4, 6, cellRow4Col6);
        cellRow4Col7=findViewById(R.id.ib40);boardView.setView(4, 7, cellRow4Col7);
        cellRow5Col0=findViewById(R.id.ib41);boardView.setView(5, 0, cellRow5Col0);
        cellRow5Col1=findViewById(R.id.ib42);boardView.setView(5, 1, cellRow5Col1);
        cellRow5Col2=findViewById(R.id.ib43);boardView.setView(5, 2, cellRow5Col2);
        cellRow5Col3=findViewById(R.id.ib44);boardView.setView(5, 3, cellRow5Col3);
        cellRow5Col4=findViewById(R.id.ib45);boardView.setView(5, 4, cellRow5Col4);
        cellRow5Col5=findViewById(R.id.ib46);boardView.setView(5, 5, cellRow5Col5);
        cellRow5Col6=findViewById(R.id.ib47);boardView.setView(5, 6, cellRow5Col6);
        cellRow5Col7=findViewById(R.id.ib48);boardView.setView(5, 7, cellRow5Col7);
        cellRow6Col0=findViewById(R.id.ib49);boardView.setView(6, 0, cellRow6Col0);
        cellRow6Col1=findViewById(R.id.ib50);boardView.setView(6, 1, cellRow6Col1);
        cellRow6Col2=findViewById(R.id.ib51);boardView.setView(6, 2, cellRow6Col2);
        cellRow6Col3=findViewById(R.id.ib52);boardView.setView(6, 3, cellRow6Col3);
        cellRow6Col4=findViewById(R.id.ib53);boardView.setView(6, 4, cellRow6Col4);
        cellRow6Col5=findViewById(R.id.ib54);boardView.setView(6, 5, cellRow6Col5);
        cellRow6Col6=findViewById(R.id.ib55);boardView.setView(6, 6, cellRow6Col6);
        cellRow6Col7=findViewById(R.id.ib56);boardView.setView(6, 7, cellRow6Col7);
        cellRow7Col0=findViewById(R.id.ib57);boardView.setView(7, 0, cellRow7Col0);
        cellRow7Col1=findViewById(R.id.ib58);boardView.setView(7, 1, cellRow7Col1);
        cellRow7Col2=findViewById(R.id.ib59);boardView.setView(7, 2, cellRow7Col2);
        cellRow7Col3=findViewById(R.id.ib60);boardView.setView(7, 3, cellRow7Col3);
        cellRow7Col4=findViewById(R.id.ib61);boardView.setView(7, 4, cellRow7Col4);
        cellRow7Col5=findViewById(R.id.ib62);boardView.setView(7, 5, cellRow7Col5);
        cellRow7Col6=findViewById(R.id.ib63);boardView.setView(7, 6, cellRow7Col6);
        cellRow7Col7=findViewById(R.id.ib64);boardView.setView(7, 7, cellRow7Col7);
        // Set before the listeners are attached, so the first tap is accepted.
        acceptingMoves=true;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // Each cell gets its own listener carrying the difficulty, and DelayedCellUpdate
                // later uses it to choose the picker.
                boardView.getView(i,j).setOnClickListener(new CellClickListener(this,difficulty));
                boardView.getView(i, j).destroyDrawingCache();
                // The image is first set to marbre_vide and then to transparent, so the empty look
                // comes from the background alone. Coins and rocks are later drawn as backgrounds
                // as well.
                boardView.getView(i, j).setImageResource(R.drawable.marbre_vide);
                boardView.getView(i, j).setBackgroundResource(R.drawable.marbre_vide);
                boardState.setCell(i,j,0);
                boardView.getView(i, j).setImageResource(android.R.color.transparent);
                // Tag 0 marks a free cell; CellClickTask ignores taps on any cell whose tag is not
                // 0.
                boardView.getView(i, j).setTag(0);

            }

        }
        // On hard the picker moves first on the empty board. Its coin is written to the
        // background, boardState and the tag together, so all three agree.
        if (difficulty == 2) {
            lastMove = hardPicker.findMove(this.boardState);
            boardView.getView(lastMove.row,lastMove.column).setBackgroundResource(R.drawable.marbre_coin);
            boardState.setCell(lastMove.row,lastMove.column,1);
            boardView.getView(lastMove.row,lastMove.column).setTag(1);

        }
        if (difficulty == 3) {
            // On extreme the opening coin goes on one of the two central cells without asking the
            // picker: (3,3) when Math.random() exceeds 0.5 and (4,4) otherwise, each about half
            // the time.
            if(Math.random()>0.5){boardView.getView(3,3).setBackgroundResource(R.drawable.marbre_coin);boardState.setCell(3,3,1);
                boardView.getView(3,3).setTag(1);}
            else{boardView.getView(4,4).setBackgroundResource(R.drawable.marbre_coin);boardState.setCell(4,4,1);
                boardView.getView(4,4).setTag(1);}
            // The opening coin is the picker's first turn, so its first search keeps the coins.
            extremePicker.turnCount++;
        }

    }

    /**
     * Switches from the menu to the game layout and builds a fresh game for difficulty 1, 2 or 3.
     */
    protected void startGame(int difficulty){
        setContentView(R.layout.coin_gamble);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        gridLayout = findViewById(R.id.mygrid);
        ViewGroup.LayoutParams layoutParams = gridLayout.getLayoutParams();
        // The grid height is 68% of the full screen height, with bars included because real
        // metrics are used; a 2400-pixel screen gives 1632 pixels.
        layoutParams.height=(int) (realHeight*0.68);
        gridLayout.setLayoutParams(layoutParams);
        // The cursor is re-queried at the start of the game, and showResultDialog later reads the
        // coin total, best times and games left from it.
        userCursor.close(); database.close();
        database = new AlarmDatabase(getApplicationContext());
        userCursor = database.getAlarms();
        gameTimer= findViewById(R.id.chronometer1);
        // The chronometer counts from its base. checkMatches turns the time from base to now into
        // whole seconds for scoring.
        gameTimer.start();
        lastMove= new Position(100,100);
        // Only the picker for this difficulty is created; a value outside 1 to 3 creates none.
        if(difficulty==1)    easyPicker= new GomokuAi ();
        else if(difficulty==2){  hardPicker= new MinimaxPlayer2(); }
        else if(difficulty==3){  extremePicker= new MinimaxPlayer(); }
        // The new Board and ImageGrid must exist before initBoard, which fills them and may ask
        // hardPicker for an opening move. checkMatches and the loops assume this 8 by 8 size.
        boardState= new Board(8,8);
        boardView = new ImageGrid(8, 8);
        initBoard(difficulty);
    }

    /**
     * Builds the end-of-game dialog: it scales its views to the screen, awards coins for a win by
     * time band and difficulty, updates the best time, and after a win during an enabled alarm
     * counts down the games left. ResultRunnable is its only caller, after checkMatches has set
     * won and lost; timeElapsed is in whole seconds.
     */
    public void showResultDialog(final long timeElapsed){
        final AlertDialog dialog= new AlertDialog.Builder(activityContext).create();
        // Not cancelable, so it closes only through its two buttons.
        dialog.setCancelable(false);
        View resultDialog=getLayoutInflater().inflate(R.layout.verticale_victoire, null);
        Button returnToMenu= resultDialog.findViewById(R.id.buttonreturn);
        Button tryAgain= resultDialog.findViewById(R.id.buttontryagain);
        TextView congratsMessage=resultDialog.findViewById(R.id.textViewcongrats);
        TextView timeMessage=resultDialog.findViewById(R.id.textViewtime);
        TextView highScoreMessage=resultDialog.findViewById(R.id.textHighScores);
        TextView coinsGainedMessage=resultDialog.findViewById(R.id.textcoins);
        ImageView coinsGainedImage= resultDialog.findViewById(R.id.imageViewcoins);
        ImageView starImage= resultDialog.findViewById(R.id.imageViewnew);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels, realWidth=realDisplayMetrics.widthPixels;
        // All sizes are fractions of the real screen height. On a 2000-pixel-tall screen the coin
        // image is 340 pixels high, the two main texts 100 pixels and the other texts and buttons
        // 60 pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coinsGainedImage.getLayoutParams();
        layoutParams.height=(int) (realHeight*0.17);
        layoutParams.width=(int) (realWidth*0.2);
        coinsGainedImage.setLayoutParams(layoutParams);
        congratsMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(realHeight*0.05));
        timeMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(realHeight*0.05));
        highScoreMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(realHeight*0.03));
        coinsGainedMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(realHeight*0.03));
        returnToMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(realHeight*0.03));
        tryAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(realHeight*0.03));

        starImage.setVisibility(View.INVISIBLE);
        tryAgain.setTypeface(fontTypeface);
        highScoreMessage.setTypeface(fontTypeface);
        returnToMenu.setTypeface(fontTypeface);
        timeMessage.setTypeface(fontTypeface);
        // The coin image's background must be an AnimationDrawable for this cast to succeed. It
        // starts animating even when a loss later hides the image.
        AnimationDrawable anim = (AnimationDrawable) coinsGainedImage.getBackground();
        anim.start();
        // For example, 42 seconds shows as "42Secs".
        timeMessage.setText(timeElapsed+"Secs");
        if(won) congratsMessage.setText("Congrats! you won in:");
        if(lost) congratsMessage.setText("Unfortunately you lost in:");
        congratsMessage.setTypeface(fontTypeface);
        // After a loss the coin award and the return-to-menu button are hidden, leaving only the
        // retry button.
        if(lost){coinsGainedImage.setVisibility(View.INVISIBLE);coinsGainedMessage.setVisibility(View.INVISIBLE);
            returnToMenu.setVisibility(View.INVISIBLE);}
        // Row 0, column 10 holds the coin total as a decimal string.
        userCursor.moveToFirst();
        int coinsTotal= Integer.parseInt(new StringBuffer().append(userCursor.getString(10)).toString());

        // Each band uses strict bounds on both sides. On easy, 46 to 59 seconds pays 1, 31 to 44
        // pays 2, 16 to 29 pays 3 and under 15 pays 5; hard doubles these and extreme triples
        // them. Exactly 15, 30 or 45 seconds, and 60 or more, pay nothing. A hard win in 20
        // seconds adds 6, and the new total is written only when a band matched a win.
        if(timeElapsed<60 && timeElapsed>45&& won) {
            if(difficulty==1){ coinsGainedMessage.setText("+1");coinsTotal=coinsTotal+1;}
            else if(difficulty==2){ coinsGainedMessage.setText("+2");coinsTotal=coinsTotal+2;}
            else if(difficulty==3){coinsGainedMessage.setText("+3");coinsTotal=coinsTotal+3;}
            database.setExtraStringOfAlarm1("" + coinsTotal);
        }
        if(timeElapsed<45 && timeElapsed>30&& won) {
            if(difficulty==1){ coinsGainedMessage.setText("+2");coinsTotal=coinsTotal+2;}
            else if(difficulty==2){ coinsGainedMessage.setText("+4");coinsTotal=coinsTotal+4;}
            else if(difficulty==3){coinsGainedMessage.setText("+6");coinsTotal=coinsTotal+6;}
            database.setExtraStringOfAlarm1("" + coinsTotal);
        }
        if(timeElapsed<30 && timeElapsed>15&& won) {
            if(difficulty==1){ coinsGainedMessage.setText("+3");coinsTotal=coinsTotal+3;}
            else if(difficulty==2){ coinsGainedMessage.setText("+6"); coinsTotal=coinsTotal+6;}
            else if(difficulty==3){ coinsGainedMessage.setText("+9");coinsTotal=coinsTotal+9;}
            database.setExtraStringOfAlarm1("" + coinsTotal);
        }
        if(timeElapsed<15&& won) {
            if(difficulty==1){ coinsGainedMessage.setText("+5");coinsTotal=coinsTotal+5;}
            else if(difficulty==2){coinsGainedMessage.setText("+10");coinsTotal=coinsTotal+10;}
            else if(difficulty==3){ coinsGainedMessage.setText("+15");coinsTotal=coinsTotal+15;}
            database.setExtraStringOfAlarm1("" + coinsTotal);
        }
        // Best times are kept in row 3 column 9 for easy, row 7 column 10 for hard and row 8
        // column 10 for extreme.
        userCursor.moveToPosition(3);
        if(difficulty==2) userCursor.moveToPosition(7);
        else if(difficulty==3) userCursor.moveToPosition(8);
        StringBuffer bestScore = new StringBuffer();
        if(difficulty==1) bestScore.append(userCursor.getString(9));
        else{bestScore.append(userCursor.getString(10));}
        String highscoreDisplay="Best Score:\nNever Won";
        // A best time that was never stored reads as the string "null", because appending a null
        // String writes those four letters. The first win then shows the star and stores its time.
        if(bestScore.toString().equals("null")&& won ){
            starImage.setVisibility(View.VISIBLE);
            if(difficulty==1)database.setHighScores(""+timeElapsed,"4");
            else if(difficulty==2)database.setExtraStringOfAlarm8(""+timeElapsed);
            else if(difficulty==3)database.setExtraStringOfAlarm9(""+timeElapsed);
            highscoreDisplay = "Best Score:\n   " + timeElapsed + "Secs"; highScoreMessage.setText(highscoreDisplay);

        }
        else{
            // A stored best time is replaced only by a strictly faster win, so a tie leaves it
            // unchanged. When no best exists and the game was lost, parsing "null" throws, and the
            // catch keeps the "Never Won" text.
            try {
                int bestTime = Integer.parseInt(bestScore.toString());
                highscoreDisplay = "Best Score:\n   "+bestTime+"Secs"; highScoreMessage.setText(highscoreDisplay);
                if (bestTime > timeElapsed &&won) {starImage.setVisibility(View.VISIBLE);
                    if(difficulty==1)database.setHighScores(""+timeElapsed,"4");
                else if(difficulty==2)database.setExtraStringOfAlarm8(""+timeElapsed);
                else if(difficulty==3)database.setExtraStringOfAlarm9(""+timeElapsed);
                highScoreMessage.setText("Best Score:   \n"+timeElapsed+"Secs");}
            } catch (NumberFormatException e) {highScoreMessage.setText(highscoreDisplay);
            }
        }
        // After a win, the count of games left in row 2, column 10 drops by one. It is saved, and
        // NEXT GAME offered, only while the result stays above 0 and the session reports the alarm
        // enabled. With 3 stored, 2 is saved and the button reads NEXT GAME with "(2 more)"; with
        // 1 stored, nothing is saved and nextGameAvailable stays false.
        if(won){userCursor.moveToPosition(2); int alarmCount = Integer.parseInt(new StringBuffer().append(userCursor.getString(10)).toString());
        alarmCount--;
            if(alarmCount>0 && session.isAlarmEnabled()){database.setExtraStringOfAlarm3(""+alarmCount);
        // Hiding return-to-menu leaves NEXT GAME as the only way out of the dialog.
        returnToMenu.setVisibility(View.INVISIBLE);tryAgain.setText("NEXT GAME\n(" + alarmCount+" more)");
        nextGameAvailable=true;

        }}
        // Refers to the same dialog object; the button handlers use it to close the dialog.
        AlertDialog tempDialog = dialog;
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {restarting=true;
                        gameWon=false;
                        if(nextGameAvailable && !lost){dialog.dismiss(); session.launchGame();}
                        else{session.stopAlarm(gameWon);finish();
                            startActivity(new Intent(CoinGamble.this,CoinGamble.class)); tempDialog.dismiss();}
                    } }); }
        });
        returnToMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // gameWon is set true before stopAlarm, and restarting stays false, so the
                        // onStop that follows finish() also passes true to checkLockAndFinish.
                        gameWon=true;
                        session.stopAlarm(gameWon);
                        finish();startActivity(new Intent(CoinGamble.this,MainActivity.class)); tempDialog.dismiss();
                    } }); }
        });
        dialog.setView(resultDialog);
        // The transparent window background means only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); dialog.show();

    }

    /**
     * Copies every view tagged 2 into boardState as a rock. It only adds rocks and never clears
     * cells, so it must run after each rock is tagged and before checkMatches or a picker reads
     * boardState.
     */
    public void syncRockCells() {
        for (int i = 0; i < 8; ++i)
            for (int j = 0; j < 8; ++j) {
                if (boardView.getView(i, j).getTag().equals(2)) {
                    boardState.setCell(i, j, 2);
                }
            }
    }

    // Cells holding 2 are the player's rocks, cells holding 1 the opponent's coins; four in a line ends the game.
    public void checkMatches(){
        // won and lost are reset and recomputed from the whole board on every call, after each
        // rock and after each coin. Each cell is treated as the last cell of a possible line, so a
        // run of five is found twice, which only restarts its animation.
        won=lost=false;
        for (int i = 0; i < 8; ++i)
            for (int j = 0; j < 8; ++j) {
                if (j + 3 < j && boardState.getCells()[i][j + 3] == 2 && boardState.getCells()[i][j + 2] == 2
                        && boardState.getCells()[i][j + 1] == 2 && boardState.getCells()[i][j] == 2 ) {
                    boardView.getViews()[i][j+3].setBackgroundResource(R.drawable.marbre_rock_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i][j+3].getBackground();anim.start();
                    boardView.getViews()[i][j+2].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j+2].getBackground();anim.start();
                    boardView.getViews()[i][j+1].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j+1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    won=true;
                }
                // Vertical line ending at row i, which needs i of 3 or more; at i=3, j=5 it tests
                // (0,5), (1,5), (2,5) and (3,5). Matching cells switch to the animated rock
                // background, whose AnimationDrawable has to be started explicitly.
                if (i - 3 > -1 && boardState.getCells()[i - 3][j] == 2 && boardState.getCells()[i - 2][j] == 2
                        && boardState.getCells()[i - 1][j] == 2 && boardState.getCells()[i][j] == 2 ) {
                    boardView.getViews()[i-3][j].setBackgroundResource(R.drawable.marbre_rock_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i-3][j].getBackground();anim.start();
                    boardView.getViews()[i-2][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i-2][j].getBackground();anim.start();
                    boardView.getViews()[i-1][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i-1][j].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    won=true;
                }
                if (j + 3 < j && boardState.getCells()[i][j + 3] == 2 && boardState.getCells()[i][j + 2] == 2
                        && boardState.getCells()[i][j + 1] == 2 && boardState.getCells()[i][j] == 2 ) {
                    boardView.getViews()[i][j+3].setBackgroundResource(R.drawable.marbre_rock_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i][j+3].getBackground();anim.start();
                    boardView.getViews()[i][j+2].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j+2].getBackground();anim.start();
                    boardView.getViews()[i][j+1].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j+1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    won=true;
                }
                // Horizontal line ending at column j, which needs j of 3 or more. This check, the
                // vertical one, the down-right diagonal ending at (i,j) and the anti-diagonal
                // starting at (i,j) together reach every line of four on the board from one of its
                // end cells.
                if (j - 3 > -1 && boardState.getCells()[i][j - 3] == 2 && boardState.getCells()[i][j - 2] == 2
                        && boardState.getCells()[i][j - 1] == 2 && boardState.getCells()[i][j] == 2 ) {
                    boardView.getViews()[i][j-3].setBackgroundResource(R.drawable.marbre_rock_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i][j-3].getBackground();anim.start();
                    boardView.getViews()[i][j-2].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j-2].getBackground();anim.start();
                    boardView.getViews()[i][j-1].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j-1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    won=true;
                }
                // Diagonal ending at (i,j), which needs both i and j of 3 or more; at (3,3) it
                // tests (0,0), (1,1), (2,2) and (3,3).
                if (j - 3 > -1 &&i - 3 > -1 && boardState.getCells()[i - 3][j - 3] == 2 && boardState.getCells()[i - 2][j - 2] == 2
                        && boardState.getCells()[i - 1][j - 1] == 2 && boardState.getCells()[i][j] == 2 ) {
                    boardView.getViews()[i-3][j-3].setBackgroundResource(R.drawable.marbre_rock_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i-3][j-3].getBackground();anim.start();
                    boardView.getViews()[i-2][j-2].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i-2][j-2].getBackground();anim.start();
                    boardView.getViews()[i-1][j-1].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i-1][j-1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    won=true;
                }
                if ( i - 3 > -1&&j + 3 < j && boardState.getCells()[i - 3][j + 3] == 2 && boardState.getCells()[i - 2][j + 2] == 2
                        && boardState.getCells()[i - 1][j + 1] == 2 && boardState.getCells()[i][j] == 2 ) {
                    boardView.getViews()[i-3][j+3].setBackgroundResource(R.drawable.marbre_rock_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i-3][j+3].getBackground();anim.start();
                    boardView.getViews()[i-2][j+2].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i-2][j+2].getBackground();anim.start();
                    boardView.getViews()[i-1][j+1].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i-1][j-1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    won=true;
                }
                // Anti-diagonal running down-left from (i,j). The row-count bound of 8 allows i of
                // at most 4, and j must be 3 or more; from (0,3) it tests (0,3), (1,2), (2,1) and
                // (3,0).
                if (i + 3 < boardState.getCells().length &&j - 3 > -1 && boardState.getCells()[i + 3][j - 3] == 2 && boardState.getCells()[i + 2][j - 2] == 2
                        && boardState.getCells()[i + 1][j - 1] == 2 && boardState.getCells()[i][j] == 2 ) {
                    boardView.getViews()[i+3][j-3].setBackgroundResource(R.drawable.marbre_rock_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i+3][j-3].getBackground();anim.start();
                    boardView.getViews()[i+2][j-2].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i+2][j-2].getBackground();anim.start();
                    boardView.getViews()[i+1][j-1].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i+1][j-1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_rock_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    won=true;
                }


                //------------------------------------LOST----------------------------------------//
                if (j + 3 < j && boardState.getCells()[i][j + 3] == 1 && boardState.getCells()[i][j + 2] == 1
                        && boardState.getCells()[i][j + 1] == 1 && boardState.getCells()[i][j] == 1 ) {
                    boardView.getViews()[i][j+3].setBackgroundResource(R.drawable.marbre_coin_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i][j+3].getBackground();anim.start();
                    boardView.getViews()[i][j+2].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j+2].getBackground();anim.start();
                    boardView.getViews()[i][j+1].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j+1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    lost=true;
                }
                // The coin checks repeat the rock checks with value 1 and the animated coin
                // background, and a coin line sets lost.
                if (i - 3 > -1 && boardState.getCells()[i - 3][j] == 1 && boardState.getCells()[i - 2][j] == 1
                        && boardState.getCells()[i - 1][j] == 1 && boardState.getCells()[i][j] == 1 ) {
                    boardView.getViews()[i-3][j].setBackgroundResource(R.drawable.marbre_coin_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i-3][j].getBackground();anim.start();
                    boardView.getViews()[i-2][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i-2][j].getBackground();anim.start();
                    boardView.getViews()[i-1][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i-1][j].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    lost=true;
                }
                if (i + 3 <i && boardState.getCells()[i+3][j] == 1 && boardState.getCells()[i +2][j] == 1
                        && boardState.getCells()[i + 1][j] == 1 && boardState.getCells()[i][j] == 1 ) {
                    boardView.getViews()[i+3][j].setBackgroundResource(R.drawable.marbre_coin_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i+3][j].getBackground();anim.start();
                    boardView.getViews()[i+2][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i+2][j].getBackground();anim.start();
                    boardView.getViews()[i+1][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i+1][j].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    lost=true;
                }
                if (j - 3 > -1 && boardState.getCells()[i][j - 3] == 1 && boardState.getCells()[i][j - 2] == 1
                        && boardState.getCells()[i][j - 1] == 1 && boardState.getCells()[i][j] == 1 ) {
                    boardView.getViews()[i][j-3].setBackgroundResource(R.drawable.marbre_coin_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i][j-3].getBackground();anim.start();
                    boardView.getViews()[i][j-2].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j-2].getBackground();anim.start();
                    boardView.getViews()[i][j-1].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j-1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    lost=true;
                }
                if (j - 3 > -1 &&i - 3 > -1 && boardState.getCells()[i - 3][j - 3] == 1 && boardState.getCells()[i - 2][j - 2] == 1
                        && boardState.getCells()[i - 1][j - 1] == 1 && boardState.getCells()[i][j] == 1 ) {
                    boardView.getViews()[i-3][j-3].setBackgroundResource(R.drawable.marbre_coin_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i-3][j-3].getBackground();anim.start();
                    boardView.getViews()[i-2][j-2].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i-2][j-2].getBackground();anim.start();
                    boardView.getViews()[i-1][j-1].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i-1][j-1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    lost=true;
                }
                if ( i - 3 > -1&&j + 3 < j && boardState.getCells()[i - 3][j + 3] == 1 && boardState.getCells()[i - 2][j + 2] == 1
                        && boardState.getCells()[i - 1][j + 1] == 1 && boardState.getCells()[i][j] == 1 ) {
                    boardView.getViews()[i-3][j+3].setBackgroundResource(R.drawable.marbre_coin_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i-3][j+3].getBackground();anim.start();
                    boardView.getViews()[i-2][j+2].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i-2][j+2].getBackground();anim.start();
                    boardView.getViews()[i-1][j+1].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i-1][j+1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    lost=true;
                }
                if (i + 3 < boardState.getCells().length &&j - 3 > -1 && boardState.getCells()[i + 3][j - 3] == 1 && boardState.getCells()[i + 2][j - 2] == 1
                        && boardState.getCells()[i + 1][j - 1] == 1 && boardState.getCells()[i][j] == 1 ) {
                    boardView.getViews()[i+3][j-3].setBackgroundResource(R.drawable.marbre_coin_anim);
                    AnimationDrawable anim = (AnimationDrawable) boardView.getViews()[i+3][j-3].getBackground();anim.start();
                    boardView.getViews()[i+2][j-2].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i+2][j-2].getBackground();anim.start();
                    boardView.getViews()[i+1][j-1].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i+1][j-1].getBackground();anim.start();
                    boardView.getViews()[i][j].setBackgroundResource(R.drawable.marbre_coin_anim);anim = (AnimationDrawable) boardView.getViews()[i][j].getBackground();anim.start();
                    lost=true;
                }
            }
        // Any line ends the game. The time is the chronometer's base-to-now in whole seconds,
        // truncated. gameWon is set after a win or a loss, so CellClickTask refuses further taps
        // and posts no picker move, and the sound plays once.
        if(won || lost){
            gameTimer.stop(); long timePassed=(SystemClock.elapsedRealtime() - gameTimer.getBase())/ 1000;
            gameWon=true;victorySound.setLooping(false); victorySound.start();
            Timer resultTimer = new Timer();
            // The result arrives 5000 ms later from a timer thread through CountdownTask. The
            // timer is handed to that task so ResultRunnable can cancel it after the first run,
            // leaving one dialog.
            resultTimer.scheduleAtFixedRate(new CountdownTask(this,timePassed,resultTimer) ,5000,5000);
        }
    }
    /**
     * Offers to unlock Extreme for 250 coins. Yes re-reads the coin total, charges it if it is
     * high enough, and turns the dialog into a message either way. No/Ok dismisses the dialog
     * through the dialog field.
     */
    public void showExtremeUnlockDialog(){
        final AlertDialog.Builder extrem=new AlertDialog.Builder(activityContext);
        View errorDialog=getLayoutInflater().inflate(R.layout.newgame, null,false);
        final Button returnToMenu= errorDialog.findViewById(R.id.buttonreturnok);
        final Button tryAgain= errorDialog.findViewById(R.id.buttonyes);
        TextView errorMsg=errorDialog.findViewById(R.id.congratsnewgame) ;
        final TextView gameNameMsg=errorDialog.findViewById(R.id.gamename);
        gameNameMsg.setText("Extreme mode?");
        gameNameMsg.setTypeface(fontTypeface);
        returnToMenu.setText("No");
        // The dismiss goes through the dialog field, which is assigned only when show() returns at
        // the end of this method.
        returnToMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {dialog.dismiss();} }); }
        });
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cursor is re-queried so the coin total includes writes made since it was
                    // opened, such as rewards from earlier games.
                    gameNameMsg.setText("Extreme mode!");
                    userCursor.close();
                    userCursor = database.getAlarms();
                    userCursor.moveToFirst();
                    int totalCoins=Integer.parseInt(new StringBuffer().append(userCursor.getString(10)).toString());
                    boolean error=true;
                    // With 250 or more coins, two flags are set to "1" and 250 is subtracted, so
                    // 300 coins leave 50. Below 250 nothing is written.
                    if(totalCoins>=250){
                        database.setExtraStringOfAlarm2("1");
                        gameNameMsg.setText("Extreme mode!");
                        database.setExtraStringOfAlarm5("1");
                        database.setExtraStringOfAlarm1("" + (totalCoins-250)); error=false;
                    }else{gameNameMsg.setText("Extreme mode?");}
                    // Yes is hidden after one press either way, so the charge happens at most once
                    // per dialog.
                    tryAgain.setVisibility(View.INVISIBLE);
                    if(error){gameNameMsg.setVisibility(View.INVISIBLE);
                        errorMsg.setText("Unfortunately you do not have enough coins! Keep playing games or buy more coins, using Google Store by clicking on your coins!");
                    }
                    else { errorMsg.setText("Congrats! You unlocked a new game mode : ");
                        // The menu labels switch to the unlocked form at once, and "(x 3 coins)"
                        // matches the tripled extreme payouts. The game does not start; a new tap
                        // on Extreme reads the flag again.
                        statusText.setText("(x 3 coins)");extremeButton.setText("Extreme");}
                    returnToMenu.setText("Ok");
                }
            });}
        });


        tryAgain.setTypeface(fontTypeface);
        returnToMenu.setTypeface(fontTypeface);
        errorMsg.setTypeface(fontTypeface);
        extrem.setView(errorDialog);
        // show() both displays the dialog and returns it, and the field keeps it for the button
        // handlers.
        dialog=extrem.show();
    }



}
