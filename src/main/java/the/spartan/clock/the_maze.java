package the.spartan.clock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Timer;

import spartan.clock.R;

/**
 * The Maze: the player walks a fixed maze of 7 x 9 cells with the direction buttons and shoots
 * fireballs the way it faces. A tarantula or an active spider hole catches the player (a loss);
 * reaching the exit wins. MazeTickTask runs the round, SpiderTimerTask moves the fireballs.
 */
public class the_maze extends FragmentActivity {

    /**
     * The maze, row by row: '#' wall, 'P' start, 'E' exit, 'T' tarantula, 'H' spider hole. The
     * only way to the exit passes the tarantula and then the hole.
     */
    static final String[] MAZE = {
            "###..HE",
            "###.###",
            "#.....#",
            "#.###.#",
            "#.#...#",
            "#T#####",
            "#.#...#",
            "#.#.#.#",
            "#P..#.#"};

    /** Fireballs in flight; SpiderUpdateRunnable moves them and RemoveImageRunnable drops them. */
    ArrayList<ImageView> fireballs;
    /** Filled once: SpiderHoleTask keeps an index into it. */
    ArrayList<ImageView> spiderHoles;
    /** Living tarantulas; SpiderUpdateRunnable removes the ones it kills. */
    ArrayList<ImageView> tarantulas;
    /** Size of one cell of the board in pixels. */
    int cellWidth, cellHeight;
    boolean victoryFlag;
    /** Set on a win or a loss: the player stops and the ticks do nothing more. */
    boolean gameOver;
    /** Set by the retry button, so onStop leaves the alarm to the next screen. */
    boolean restarting, nextGameAvailable;
    int playerCol, playerRow, exitCol, exitRow;
    /** Rotation of the player and of its fireballs: 0 right, 90 down, 180 left, 270 up. */
    int facing;
    FrameLayout board;
    ImageView player;
    Chronometer chronometer;
    Timer tickTimer, spiderTimer;
    AlarmRingTask session;
    AlarmDatabase database;
    Cursor cursor;
    Typeface typeface;
    PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.the_maze);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held until onStop, as in the other games.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "cb:INFOcb");
        wakeLock.acquire();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        database = new AlarmDatabase(getApplicationContext());
        cursor = database.getAlarms();
        session = new AlarmRingTask(this, this);
        fireballs = new ArrayList<ImageView>();
        spiderHoles = new ArrayList<ImageView>();
        tarantulas = new ArrayList<ImageView>();

        // The board takes the whole width and 70% of the height, 7 cells by 9.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        cellWidth = metrics.widthPixels / 7;
        cellHeight = (int) (metrics.heightPixels * 0.7) / 9;
        board = findViewById(R.id.mazeboard);
        LinearLayout.LayoutParams boardParams = (LinearLayout.LayoutParams) board.getLayoutParams();
        boardParams.width = cellWidth * 7;
        boardParams.height = cellHeight * 9;
        board.setLayoutParams(boardParams);
        for (int row = 0; row < MAZE.length; row++) {
            for (int col = 0; col < MAZE[row].length(); col++) {
                char cell = MAZE[row].charAt(col);
                if (cell == '#') addCell(col, row, R.drawable.maze_wall);
                else if (cell == 'E') { addCell(col, row, R.drawable.maze_exit); exitCol = col; exitRow = row; }
                else if (cell == 'T') tarantulas.add(addCell(col, row, R.drawable.maze_tarantula));
                else if (cell == 'H') spiderHoles.add(addCell(col, row, R.drawable.spider_hole));
                else if (cell == 'P') { playerCol = col; playerRow = row; }
            }
        }
        player = new ImageView(this);
        player.setImageResource(R.drawable.maze_character_top);
        board.addView(player, new FrameLayout.LayoutParams(cellWidth, cellHeight));
        player.setX(playerCol * cellWidth);
        player.setY(playerRow * cellHeight);
        facing = 270;
        player.setRotation(facing);

        chronometer = findViewById(R.id.mazechrono);
        chronometer.setTypeface(typeface);
        chronometer.setTextSize(30);
        chronometer.start();
        findViewById(R.id.buttonup).setOnClickListener(new MoveListener(270, 0, -1));
        findViewById(R.id.buttondown).setOnClickListener(new MoveListener(90, 0, 1));
        findViewById(R.id.buttonleft).setOnClickListener(new MoveListener(180, -1, 0));
        findViewById(R.id.buttonright).setOnClickListener(new MoveListener(0, 1, 0));
        findViewById(R.id.buttonfire).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (gameOver) return;
                        ImageView fireball = new ImageView(the_maze.this);
                        fireball.setImageResource(R.drawable.maze_fireball);
                        board.addView(fireball, new FrameLayout.LayoutParams(cellWidth, cellHeight));
                        fireball.setX(player.getX());
                        fireball.setY(player.getY());
                        fireball.setRotation(facing);
                        fireballs.add(fireball);
                    } }); }
        });

        tickTimer = new Timer();
        tickTimer.scheduleAtFixedRate(new MazeTickTask(this), 100, 100);
        spiderTimer = new Timer();
        spiderTimer.scheduleAtFixedRate(new SpiderTimerTask(this), 100, 100);
    }

    /** Adds a cell-sized view with the given background at a cell of the board. */
    private ImageView addCell(int col, int row, int background) {
        ImageView view = new ImageView(this);
        view.setBackgroundResource(background);
        board.addView(view, new FrameLayout.LayoutParams(cellWidth, cellHeight));
        view.setX(col * cellWidth);
        view.setY(row * cellHeight);
        return view;
    }

    /** A direction button: turns the player that way and steps one cell unless a wall is there. */
    private class MoveListener implements View.OnClickListener {
        final int rotation, colStep, rowStep;

        MoveListener(int rotation, int colStep, int rowStep) {
            this.rotation = rotation;
            this.colStep = colStep;
            this.rowStep = rowStep;
        }

        @Override
        public void onClick(View v) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gameOver) return;
                    facing = rotation;
                    player.setRotation(facing);
                    int col = playerCol + colStep, row = playerRow + rowStep;
                    if (row >= 0 && row < MAZE.length && col >= 0 && col < MAZE[row].length() && MAZE[row].charAt(col) != '#') {
                        playerCol = col;
                        playerRow = row;
                        player.setX(col * cellWidth);
                        player.setY(row * cellHeight);
                    }
                } });
        }
    }

    /**
     * Detaches drawable callbacks so backgrounds no longer point back at their views.
     */
    private void clearBackgrounds(View rootView) {
        if (rootView != null && rootView.getBackground() != null) { rootView.getBackground().setCallback(null);
            if (rootView instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                    clearBackgrounds(((ViewGroup) rootView).getChildAt(i)); }
            }	}
    }

    @Override
    protected void onDestroy() {
        clearBackgrounds(findViewById(R.id.maze_layout));
        if (tickTimer != null) tickTimer.cancel();
        if (spiderTimer != null) spiderTimer.cancel();
        System.gc();
        Runtime.getRuntime().gc();
        finish();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return session.getSoundMode() == 1;
    }

    @Override
    protected void onStop() {
        // The retry button sets restarting before finishing, so a restart skips this call.
        if (!restarting) session.checkLockAndFinish(victoryFlag);
        if (wakeLock.isHeld()) wakeLock.release();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The end dialog. A win pays coins by speed into ID 1 (under 20 s +8, under 40 s +5, under
     * 60 s +3, under 80 s +2) and keeps the best time in ID 6 column 9; after a loss only the
     * retry button stays.
     */
    public void showEndDialog(final boolean victory, final long seconds) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        View resultDialog = getLayoutInflater().inflate(R.layout.verticale_victoire, null);
        Button returnToMenu = resultDialog.findViewById(R.id.buttonreturn);
        Button tryAgain = resultDialog.findViewById(R.id.buttontryagain);
        TextView congratsMessage = resultDialog.findViewById(R.id.textViewcongrats);
        TextView timeMessage = resultDialog.findViewById(R.id.textViewtime);
        TextView highScoreMessage = resultDialog.findViewById(R.id.textHighScores);
        TextView coinsGainedMessage = resultDialog.findViewById(R.id.textcoins);
        ImageView coinsGainedImage = resultDialog.findViewById(R.id.imageViewcoins);
        ImageView starImage = resultDialog.findViewById(R.id.imageViewnew);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels, realWidth = realDisplayMetrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coinsGainedImage.getLayoutParams();
        layoutParams.height = (int) (realHeight * 0.17);
        layoutParams.width = (int) (realWidth * 0.2);
        coinsGainedImage.setLayoutParams(layoutParams);
        congratsMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (realHeight * 0.05));
        timeMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (realHeight * 0.05));
        highScoreMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (realHeight * 0.03));
        coinsGainedMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (realHeight * 0.03));
        returnToMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (realHeight * 0.03));
        tryAgain.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (realHeight * 0.03));
        starImage.setVisibility(View.INVISIBLE);
        tryAgain.setTypeface(typeface);
        highScoreMessage.setTypeface(typeface);
        returnToMenu.setTypeface(typeface);
        timeMessage.setTypeface(typeface);
        congratsMessage.setTypeface(typeface);
        AnimationDrawable anim = (AnimationDrawable) coinsGainedImage.getBackground();
        anim.start();
        timeMessage.setText(seconds + "Secs");
        cursor = database.getAlarms();
        // The best time of the maze: ID 6, column 9; "null" until a first win.
        cursor.moveToPosition(5);
        String bestScore = new StringBuffer().append(cursor.getString(9)).toString();
        String highscoreDisplay = "Best Score:\nNever Won";
        if (!bestScore.equals("null")) highscoreDisplay = "Best Score:\n" + bestScore + "Secs";
        if (victory) {
            congratsMessage.setText("Congrats! you won in:");
            cursor.moveToFirst();
            int coins = Integer.parseInt(new StringBuffer().append(cursor.getString(10)).toString());
            int gained = 0;
            if (seconds < 20) gained = 8;
            else if (seconds < 40) gained = 5;
            else if (seconds < 60) gained = 3;
            else if (seconds < 80) gained = 2;
            coinsGainedMessage.setText("+" + gained);
            database.setExtraStringOfAlarm1("" + (coins + gained));
            // Only a strictly lower time replaces the best.
            if (bestScore.equals("null") || Integer.parseInt(bestScore) > seconds) {
                starImage.setVisibility(View.VISIBLE);
                database.setHighScores("" + seconds, "6");
                highscoreDisplay = "Best Score:\n" + seconds + "Secs";
            }
            // ID 3, column 10 counts the games left in this alarm; this win uses one.
            cursor.moveToPosition(2);
            int gamesLeft = Integer.parseInt(new StringBuffer().append(cursor.getString(10)).toString());
            gamesLeft--;
            if (gamesLeft > 0 && session.isAlarmEnabled()) {
                database.setExtraStringOfAlarm3("" + gamesLeft);
                returnToMenu.setVisibility(View.INVISIBLE);
                tryAgain.setText("NEXT GAME\n(" + gamesLeft + " more)");
                nextGameAvailable = true;
            }
        } else {
            congratsMessage.setText("Unfortunately you lost in:");
            coinsGainedImage.setVisibility(View.INVISIBLE);
            coinsGainedMessage.setVisibility(View.INVISIBLE);
            returnToMenu.setVisibility(View.INVISIBLE);
        }
        highScoreMessage.setText(highscoreDisplay);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restarting = true;
                        dialog.dismiss();
                        // A next game of this alarm, or this maze again.
                        if (nextGameAvailable) session.launchGame();
                        else {
                            session.stopAlarm(false);
                            startActivity(new Intent(the_maze.this, the_maze.class));
                            finish();
                        }
                    } }); }
        });
        returnToMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        session.stopAlarm(true);
                        startActivity(new Intent(the_maze.this, MainActivity.class));
                        dialog.dismiss();
                        finish();
                    } }); }
        });
        dialog.setView(resultDialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
