package the.spartan.clock;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Timer;

import spartan.clock.R;

/**
 * Memory game activity. A start screen is shown first, then a 4x4 board of 16 buttons holding 8
 * image pairs picked at random. Winning shows a dialog that scores the time and updates the alarm
 * rows.
 */
public class Memory extends FragmentActivity
{
    /*
    Start up activity of the memory game, when user will click on a start button, another layout
    will appear : the board game, 16 cards
    cardImages is an arrayList that will contain 8 pair of card images
    each card (8) was loaded twice into the arrayList
         */
    ArrayList<Integer> cardImages;
    /*
    this is an arrayList containing the 16 buttons
     */
    ArrayList<Button> cardButtons;

    /**
     * firstCardImage is the drawable of the card flipped first in the current pair, and
     * firstFlippedPosition is its board index (-1 before any flip). matchedPairs reaching 8 ends the
     * game.
     */
    int firstCardImage, matchedPairs, firstFlippedPosition;

    /**
     * canFlip is false from a first flip until its pair is resolved. hasPendingFlip is true
     * between the first and second card of a pair. nextGameReady makes the retry button continue a
     * queued game. leavingGame is set by the retry button, whose next screen rings on.
     */
    Boolean canFlip, nextGameReady, sessionActive, hasPendingFlip;
    boolean leavingGame;

    Timer flipTimer;

    View flippedView;

    Button startButton, gridButton1, gridButton2, gridButton3, gridButton4,
            gridButton5, gridButton6, gridButton7, gridButton8,
            gridButton9, gridButton10, gridButton11, gridButton12,
            gridButton13, gridButton14, gridButton15, gridButton16,
            firstButton;

    Chronometer chronometer;

    Typeface typeface;

    Context context;

    AlarmRingTask gameSession;

    AlarmDatabase database;

    Cursor cursor;

    PowerManager powerManager;

    PowerManager.WakeLock wakeLock;

    /**
     * Clears background drawable callbacks down the view tree so drawables no longer point at
     * their views. A view with no background stops the walk, so its children are not visited.
     */
    private void recycleViewTree(View view) {
        if (view == null)
            return;
        Drawable d = view.getBackground();
        if (d == null)
            return;
        d.setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                recycleViewTree(vg.getChildAt(i));
            }
        }
    }


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // enable Immersive Mode:
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_memory);
        context = this;
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Held from creation, with no timeout, until onStop. onStop releases it only if it is
        // still held. A screen lock, since ACQUIRE_CAUSES_WAKEUP does nothing for a partial one.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "cb:INFOcb");
        wakeLock.acquire();
        database = new AlarmDatabase(getApplicationContext());
        cardImages = new ArrayList<Integer>();
        cardButtons = new ArrayList<Button>();
        canFlip = true;
        hasPendingFlip = false;
        nextGameReady = false;
        // Read later by the win dialog at rows 0, 1 and 2.
        cursor=database.getAlarms();
        startButton = (Button) findViewById(R.id.startmemory);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        startButton.setTypeface(typeface);
        gameSession = new AlarmRingTask(this, this);
        sessionActive = false;

        startButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {

                 // The board layout replaces the start layout, so the chronometer and grid buttons
                 // exist only after this line. A Chronometer takes its base when it is inflated,
                 // so the game time counts from this tap.
                 runOnUiThread(new Runnable()
                 {
                     public void run()
                     {
                         setContentView(R.layout.activity_memory);
                         chronometer = (Chronometer)findViewById(R.id.chronometer1);
                         chronometer.start();
                         initBoard();

                     }
                 });
            }
        });
    }

    /**
     * Cancelling flipTimer stops its task from touching views after the activity is gone; the
     * cursor opened in onCreate is closed.
     */
    protected void onDestroy() {
        if (findViewById(R.id.memory_layout) != null) {
            recycleViewTree(findViewById(R.id.memory_layout));
        }
        if (flipTimer != null) {
            flipTimer.cancel();
        }
        cursor.close();
        System.gc();
        Runtime.getRuntime().gc();
        finish();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(gameSession.getSoundMode()==1){
            return true;
        }
        else{
            return false;
        }

    }

    /**
     * gameSession receives sessionActive to decide how to end, unless the retry button opened the
     * next screen; the wake lock is released once the activity leaves the screen.
     */
    protected void onStop()
    {
        if(!leavingGame)
        gameSession.checkLockAndFinish(sessionActive);
        if(wakeLock.isHeld())
        {
            wakeLock.release();
        }
        super.onStop();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Picks 8 of the 13 pairs and appends their 16 images to cards in random order. Returns the
     * same list it was given.
     */
    public ArrayList<Integer> shuffleCards(ArrayList<Integer> cards)
    {
        ArrayList<Integer> arralist = new ArrayList<Integer>();

        arralist.add(R.drawable.memory_epee);
        arralist.add(R.drawable.memory_epee);
        arralist.add(R.drawable.memory_evil);
        arralist.add(R.drawable.memory_evil);
        arralist.add(R.drawable.memory_bow);
        arralist.add(R.drawable.memory_bow);
        arralist.add(R.drawable.memory_glove);
        arralist.add(R.drawable.memory_glove);
        arralist.add(R.drawable.memory_sablier);
        arralist.add(R.drawable.memory_sablier);
        arralist.add(R.drawable.memory_helmet);
        arralist.add(R.drawable.memory_helmet);
        arralist.add(R.drawable.memory_helmet2);
        arralist.add(R.drawable.memory_helmet2);
        arralist.add(R.drawable.memory_swordshielf);
        arralist.add(R.drawable.memory_swordshielf);
        arralist.add(R.drawable.memory_aigle);
        arralist.add(R.drawable.memory_aigle);
        arralist.add(R.drawable.memory_coin);
        arralist.add(R.drawable.memory_coin);
        arralist.add(R.drawable.memory_oldman);
        arralist.add(R.drawable.memory_oldman);
        arralist.add(R.drawable.memory_rubies);
        arralist.add(R.drawable.memory_rubies);
        arralist.add(R.drawable.memory_shield);
        arralist.add(R.drawable.memory_shield);

        // Pairs sit at even/odd neighbours, so removing twice at an even index drops both copies
        // of one pair. Odd draws are skipped. Going from 26 to 16 images drops 5 pairs.
        while (arralist.size() != 16) {
            int index = (int)Math.floor(Math.random()*arralist.size());

            // index < size always holds, because Math.random() is below 1.
            if(index%2==0 && index<arralist.size())
            {
               arralist.remove(index);
               arralist.remove(index);
            }
        }

        // Shuffle by drawing without replacement: each pass moves one random remaining image into
        // cards.
        while (arralist.size() != 0) {
            int index = (int)Math.floor(Math.random()*arralist.size());
            cards.add(arralist.get(index));
            arralist.remove(index);
        }
        return cards;
    }


    /**
     * Expects the board layout to be set. Fills cardButtons in button1..button16 order, and
     * bindCardClicks pairs that order with cardImages by position.
     */
    protected void initBoard()
    {
        chronometer.setTypeface(typeface);
        chronometer.setTextSize(30);
        gridButton1 = (Button)findViewById(R.id.button1);
        cardButtons.add(gridButton1);
        gridButton2= (Button)findViewById(R.id.button2);
        cardButtons.add(gridButton2);
        gridButton3= (Button)findViewById(R.id.button3);
        cardButtons.add(gridButton3);
        gridButton4= (Button)findViewById(R.id.button4);
        cardButtons.add(gridButton4);
        gridButton5= (Button)findViewById(R.id.button5);
        cardButtons.add(gridButton5);
        gridButton6= (Button)findViewById(R.id.button6);
        cardButtons.add(gridButton6);
        gridButton7= (Button)findViewById(R.id.button7);
        cardButtons.add(gridButton7);
        gridButton8= (Button)findViewById(R.id.button8);
        cardButtons.add(gridButton8);
        gridButton9= (Button)findViewById(R.id.button9);
        cardButtons.add(gridButton9);
        gridButton10= (Button)findViewById(R.id.button10);
        cardButtons.add(gridButton10);
        gridButton11= (Button)findViewById(R.id.button11);
        cardButtons.add(gridButton11);
        gridButton12= (Button)findViewById(R.id.button12);
        cardButtons.add(gridButton12);
        gridButton13= (Button)findViewById(R.id.button13);
        cardButtons.add(gridButton13);
        gridButton14= (Button)findViewById(R.id.button14);
        cardButtons.add(gridButton14);
        gridButton15= (Button)findViewById(R.id.button15);
        cardButtons.add(gridButton15);
        gridButton16= (Button)findViewById(R.id.button16);
        cardButtons.add(gridButton16);

        matchedPairs = 0;
        // -1 matches no board position, so the first tap is never treated as a repeat.
        firstFlippedPosition = -1;
        shuffleCards(cardImages);
        bindCardClicks(cardButtons);

    }

    /**
     * The listener at position i captures cardImages.get(i). Both lists must hold 16 entries.
     */
    public void bindCardClicks(ArrayList<Button> cards) {
        for (int position = 0; position < cards.size(); position++) {
            int cardId = cardImages.get(position);
            View cardView = cards.get(position);
            cardView.setOnClickListener(new CardClickListener(this,position, cardId, cards));
        }
    }
}
