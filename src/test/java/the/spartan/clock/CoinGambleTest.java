/*
 * Plays Coin Gamble through its screens under Robolectric: a seeded database, a difficulty button,
 * taps that lay the player's rocks, and the AI's coins that follow after a short delay. After four
 * in a row, a real Timer shows the result dialog seconds later. The tests then check the coins
 * paid into row 1, the times written to the database and where the result buttons lead. Player is
 * a scripted opponent that picks cells on a copy of the board, and playToEnd drives one game with
 * it or with a fixed losing pattern. Every activity built goes into the static games list, so the
 * teardown can stop its ringing session.
 */
package the.spartan.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import spartan.clock.R;

/** Coin Gamble played through its screens: rocks are 2, coins 1 (CoinGamble.boardState). */
@RunWith(RobolectricTestRunner.class)
public class CoinGambleTest {

    @Before
    public void firstLaunchRows() {
        // Gives every media source a 1000 ms duration and no preparation delay, so MediaPlayer can
        // be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmDatabase db = db();
        for (int i = 0; i < 100; i++) db.insertDefaultAlarm();
        // Row 1 column 10 is the coin balance that wins add to: +5 for Easy, +10 for Hard, +15 for
        // Extreme.
        db.setExtraStringOfAlarm1("2000");
        // Row 3 column 10 holds the games still to win; the Extreme test sets 3 and sees 2 after a
        // win.
        db.setExtraStringOfAlarm3("1");
    }

    @Test
    public void easyPlayerOpensTapsWaitWinPaysRetryThenLoss() throws Exception {
        CoinGamble game = open(R.id.buttoneasy);
        // Easy leaves the board empty, so the player lays the first rock.
        assertEquals(0, count(game, 1) + count(game, 2));
        tap(game, 27);
        // Tapped before the coin arrives, cell 28 is ignored: there is one rock and no coin yet,
        // and the coin comes within 200 ms.
        tap(game, 28);
        assertEquals("the second tap waited for the coin", 1, count(game, 2));
        assertEquals(0, count(game, 1));
        idle(200);
        assertEquals(1, count(game, 1));

        game = playToWin(game, R.id.buttoneasy, null);
        Dialog won = ShadowDialog.getLatestDialog();
        assertEquals("Congrats! you won in:", text(won, R.id.textViewcongrats));
        assertEquals("+5", text(won, R.id.textcoins));
        // The win pays 5, so 2000 becomes 2005, and the shown time matches row 4 column 9.
        assertEquals("2005", row(1, 10));
        assertEquals(text(won, R.id.textViewtime), row(4, 9) + "Secs");
        won.findViewById(R.id.buttontryagain).performClick();
        Intent retry = shadowOf(game).getNextStartedActivity();
        assertEquals(CoinGamble.class.getName(), retry.getComponent().getClassName());

        game = build(retry);
        game.findViewById(R.id.buttoneasy).performClick();
        // won is passed so the wait ignores that older dialog; the spread pattern loses, the
        // Return button is hidden and no coins are paid.
        Dialog lost = playToEnd(game, false, won);
        assertEquals("Unfortunately you lost in:", text(lost, R.id.textViewcongrats));
        assertEquals(View.INVISIBLE, lost.findViewById(R.id.buttonreturn).getVisibility());
        assertEquals("2005", row(1, 10));
    }

    @Test
    public void hardAiOpensWinPaysReturnThenLoss() throws Exception {
        CoinGamble game = open(R.id.buttonhard);
        // Hard lays its coin first, so the board starts with one coin and no rock.
        assertEquals(1, count(game, 1));
        assertEquals(0, count(game, 2));
        game = playToWin(game, R.id.buttonhard, null);
        Dialog won = ShadowDialog.getLatestDialog();
        assertEquals("Congrats! you won in:", text(won, R.id.textViewcongrats));
        assertEquals("+10", text(won, R.id.textcoins));
        assertEquals("2010", row(1, 10));
        // Hard's time goes to row 8 column 10, and Return leads to MainActivity.
        assertEquals(text(won, R.id.textViewtime), row(8, 10) + "Secs");
        won.findViewById(R.id.buttonreturn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        game = open(R.id.buttonhard);
        Dialog lost = playToEnd(game, false, won);
        assertEquals("Unfortunately you lost in:", text(lost, R.id.textViewcongrats));
        assertEquals("2010", row(1, 10));
    }

    @Test
    public void extremeUnlockTakesCoinsOnceThenWinNextGameAndLoss() throws Exception {
        db().setExtraStringOfAlarm1("100");
        db().setExtraStringOfAlarm13("1"); // an alarm rings, with 3 games to win
        db().setExtraStringOfAlarm3("3");
        CoinGamble game = open(R.id.buttonextrem);
        // Extreme shows LOCKED, and its button opens the unlock dialog at once.
        assertEquals("LOCKED", ((TextView) game.findViewById(R.id.textx3)).getText().toString());
        Dialog poor = ShadowDialog.getLatestDialog();
        poor.findViewById(R.id.buttonyes).performClick();
        // With 100 coins Yes is refused: the balance and row 5 stay as they were.
        assertTrue(text(poor, R.id.congratsnewgame).startsWith("Unfortunately you do not have enough coins"));
        assertEquals("100", row(1, 10));
        assertEquals("null", row(5, 10));
        poor.findViewById(R.id.buttonreturnok).performClick();

        db().setExtraStringOfAlarm1("300");
        game.findViewById(R.id.buttonextrem).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        // The second attempt shows a new dialog rather than reusing the old one.
        assertNotSame(poor, buy);
        buy.findViewById(R.id.buttonyes).performClick();
        // The unlock takes 250, so 300 becomes 50, and rows 5 and 2 get "1"; the label then shows
        // the price per game.
        assertEquals("50", row(1, 10));
        assertEquals("1", row(5, 10));
        assertEquals("1", row(2, 10));
        assertEquals(View.INVISIBLE, buy.findViewById(R.id.buttonyes).getVisibility());
        assertEquals("(x 3 coins)", ((TextView) game.findViewById(R.id.textx3)).getText().toString());
        buy.findViewById(R.id.buttonreturnok).performClick();
        assertTrue(!buy.isShowing());

        game.findViewById(R.id.buttonextrem).performClick();
        // Once unlocked, pressing Extreme starts a game without charging again, and the AI opens
        // on a centre cell, (3,3) or (4,4).
        assertEquals("50", row(1, 10));
        assertEquals(1, count(game, 1));
        byte[][] b = game.boardState.getCells();
        assertTrue("a centre coin", b[3][3] == 1 || b[4][4] == 1);
        // buy is the last dialog shown, so the wait needs a newer one for the result.
        game = playToWin(game, R.id.buttonextrem, buy);
        Dialog won = ShadowDialog.getLatestDialog();
        assertEquals("the AI kept the coins", Byte.valueOf((byte) 1), game.extremePicker.myPiece);
        assertEquals("Congrats! you won in:", text(won, R.id.textViewcongrats));
        assertEquals("+15", text(won, R.id.textcoins));
        // The win adds 15, so 50 becomes 65; row 3 drops from 3 to 2, and the retry button becomes
        // the next game.
        assertEquals("65", row(1, 10));
        assertEquals(text(won, R.id.textViewtime), row(9, 10) + "Secs");
        assertEquals("2", row(3, 10));
        assertEquals(View.INVISIBLE, won.findViewById(R.id.buttonreturn).getVisibility());
        assertEquals("NEXT GAME\n(2 more)", text(won, R.id.buttontryagain));
        won.findViewById(R.id.buttontryagain).performClick();
        // The next game starts a new activity and ends this one.
        assertTrue(shadowOf(game).getNextStartedActivity() != null && game.isFinishing());

        game = open(R.id.buttonextrem);
        Dialog lost = playToEnd(game, false, won);
        assertEquals("Unfortunately you lost in:", text(lost, R.id.textViewcongrats));
        assertEquals("65", row(1, 10));
    }

    /** With keys or a pad a button or a cell holds the focus; the dialogs still show. */
    @Test
    public void dialogsShowWhileAViewHoldsFocus() throws Exception {
        CoinGamble game = build(null);
        // Focus is set by hand, first on the Extreme button and then on cell ib1, as a key or pad
        // user would have it.
        shadowOf(game).setCurrentFocus(game.findViewById(R.id.buttonextrem));
        game.findViewById(R.id.buttonextrem).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.buttonreturnok).performClick();
        game.findViewById(R.id.buttoneasy).performClick();
        shadowOf(game).setCurrentFocus(game.findViewById(R.id.ib1));
        // unlock is the last dialog shown, so playToEnd waits for a newer result.
        playToEnd(game, true, unlock);
    }

    /** Rows, columns and both diagonals end the game: rocks win it, coins lose it. */
    @Test
    public void fourInEachDirectionEndsTheGame() {
        CoinGamble game = open(R.id.buttoneasy);
        // Row, column and the two diagonals; v 1 lays coins and v 2 lays rocks.
        int[][] dirs = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
        for (int v = 1; v <= 2; v++)
            for (int[] d : dirs) {
                // startGame(1) begins each round afresh before the cells are set by hand.
                game.startGame(1);
                // Column 6 keeps the falling diagonal on the board: {1,-1} fills (2,6), (3,5),
                // (4,4), (5,3), while {0,1} fills (2,1) to (2,4).
                int r = 2, c = d[1] < 0 ? 6 : 1;
                for (int k = 0; k < 3; k++) game.boardState.setCell(r + d[0] * k, c + d[1] * k, v);
                game.checkMatches();
                // Three alike end nothing; the fourth ends the game.
                assertTrue(!game.won && !game.lost);
                game.boardState.setCell(r + d[0] * 3, c + d[1] * 3, v);
                game.checkMatches();
                assertEquals(v == 2, game.won);
                assertEquals(v == 1, game.lost);
                for (int k = 0; k < 4; k++)
                    assertTrue(game.boardView.getView(r + d[0] * k, c + d[1] * k).getBackground() instanceof AnimationDrawable);
            }
        game.finish(); // its results, due in 5 s, then stay unshown
    }

    // ---- driving the screen ----

    static AlarmDatabase db() {
        // Each call makes a new AlarmDatabase on the application context, through which the tests
        // read the rows the screens wrote.
        return new AlarmDatabase(RuntimeEnvironment.getApplication());
    }

    static String row(int id, int column) {
        // Row ids start at 1 and cursor positions at 0; String.valueOf turns a null cell into
        // "null".
        Cursor c = db().getAlarms();
        c.moveToPosition(id - 1);
        return String.valueOf(c.getString(column));
    }

    /**
     * Static because the helpers are static; it is cleared after each test.
     */
    static final List<CoinGamble> games = new ArrayList<>();

    static CoinGamble build(Intent intent) {
        CoinGamble game = Robolectric.buildActivity(CoinGamble.class, intent).setup().get();
        games.add(game);
        return game;
    }

    /** A ringing task's timers would vibrate on into the next tests. */
    @After
    public void stopRinging() {
        // Only games that have a session are stopped, by clearing its running flag.
        for (CoinGamble game : games) if (game.session != null) game.session.running = false;
        games.clear();
    }

    static CoinGamble open(int button) {
        CoinGamble game = build(null);
        game.findViewById(button).performClick();
        return game;
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** ib N sits at row (N-1)/8, column (N-1)%8, so cell m is ib m+1. */
    static void tap(CoinGamble game, int m) {
        // The view id is looked up by name in the app's package: cell 27 is ib28, at row 3, column
        // 3.
        game.findViewById(game.getResources().getIdentifier("ib" + (m + 1), "id", "spartan.clock")).performClick();
    }

    static int count(CoinGamble game, int v) {
        int n = 0;
        for (byte[] row : game.boardState.getCells()) for (byte x : row) if (x == v) n++;
        return n;
    }

    static Context owner(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Plays to a win, retrying (the Retry button) after a loss; returns the won game. */
    static CoinGamble playToWin(CoinGamble game, int button, Dialog before) throws Exception {
        // At most five games are played. After a loss, the Retry button's intent builds a fresh
        // screen and the same difficulty button is pressed again. The last game is returned even
        // if none was won, and before always holds the newest result dialog.
        for (int tries = 0; tries < 5; tries++) {
            before = playToEnd(game, true, before);
            if (game.won) break;
            before.findViewById(R.id.buttontryagain).performClick();
            game = build(shadowOf(game).getNextStartedActivity());
            game.findViewById(button).performClick();
        }
        return game;
    }

    /**
     * Taps until the game ends: a player that wins when it can (toWin) or one that only lays rocks
     * on spread cells. Each coin lands on an empty cell; the four of the end animate; the result
     * dialog comes 5 s later (a real Timer).
     */
    static Dialog playToEnd(CoinGamble game, boolean toWin, Dialog before) throws Exception {
        // Twenty cells two columns apart on rows 7, 5, 3, 1 and 0; cell 63 is row 7 column 7 and
        // cell 1 is row 0 column 1. s only moves forward, skipping cells already taken.
        int[] spread = {63, 61, 59, 57, 47, 45, 43, 41, 31, 29, 27, 25, 15, 13, 11, 9, 7, 5, 3, 1};
        // The loop runs until the screen's gameWon flag is set; t counts the player's turns.
        for (int t = 0, s = 0; !game.gameWon; t++) {
            // Player marks cells as it searches, so it works on a copy and never touches the
            // game's board.
            byte[][] b = new byte[8][];
            for (int r = 0; r < 8; r++) b[r] = game.boardState.getCells()[r].clone();
            int m;
            // pick answers an opening coin only on the first turn, and only while no rock has been
            // laid.
            if (toWin) m = Player.pick(b, t == 0 && count(game, 2) == 0);
            else { while (b[spread[s] / 8][spread[s] % 8] != 0) s++; m = spread[s]; }
            int coins = count(game, 1), rocks = count(game, 2);
            tap(game, m);
            // The rock lands at once; the coin follows within 200 ms unless the rock won.
            assertEquals(rocks + 1, count(game, 2));
            idle(200);
            if (game.won) break;
            assertEquals("the coin went on an empty cell", coins + 1, count(game, 1));
            assertEquals(rocks + 1, count(game, 2));
        }
        int animated = 0;
        for (int i = 0; i < 64; i++)
            if (game.boardView.getView(i / 8, i % 8).getBackground() instanceof AnimationDrawable) animated++;
        assertTrue("the four animate", animated >= 4);
        // The result comes from a real Timer, so the main looper is run between 25 ms sleeps. This
        // repeats for at most 400 rounds, about 10 s, until the latest dialog is new and belongs
        // to this game.
        for (int i = 0; i < 400 && (ShadowDialog.getLatestDialog() == before
                || owner(ShadowDialog.getLatestDialog()) != game); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame("the result shows", before, d);
        assertEquals(game, owner(d));
        assertTrue(d.isShowing());
        return d;
    }

    /** The winning player: wins, blocks, forces a fork with fours, blocks the AI's forks, else builds. */
    static class Player {
        /**
         * Whether v at cell m makes four: the run is counted out to three cells each way along
         * each direction. It starts at 1 for m itself, whose own value is not read. With v at
         * (3,2), (3,3) and (3,4), cell 25 at (3,1) gives n = 4.
         */
        static boolean wins(byte[][] b, int m, int v) {
            int[][] dirs = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
            for (int[] e : dirs) {
                int n = 1;
                for (int s = -1; s <= 1; s += 2)
                    for (int k = 1; k < 4; k++) {
                        int r = m / 8 + s * e[0] * k, c = m % 8 + s * e[1] * k;
                        if (r < 0 || r > 7 || c < 0 || c > 7 || b[r][c] != v) break;
                        n++;
                    }
                if (n >= 4) return true;
            }
            return false;
        }

        /**
         * Counts empty cells where v would win at once; at[0] keeps the last one found.
         */
        static int threats(byte[][] b, int v, int[] at) {
            int n = 0;
            for (int j = 0; j < 64; j++) if (b[j / 8][j % 8] == 0 && wins(b, j, v)) { n++; at[0] = j; }
            return n;
        }

        /** A move that leaves `me` two winning cells, now or after forced answers. */
        static int fork(byte[][] b, int depth, int me) {
            int[] at = new int[1];
            for (int i = 0; i < 64; i++) if (b[i / 8][i % 8] == 0) {
                b[i / 8][i % 8] = (byte) me;
                int n = threats(b, me, at), found = -1;
                if (n >= 2) found = i;
                else if (n == 1 && depth > 0) {
                    int w = at[0];
                    b[w / 8][w % 8] = (byte) (3 - me);
                    if (threats(b, 3 - me, new int[1]) == 0 && fork(b, depth - 1, me) >= 0) found = i;
                    b[w / 8][w % 8] = 0;
                }
                b[i / 8][i % 8] = 0;
                if (found >= 0) return found;
            }
            return -1;
        }

        /**
         * Choices in order: an opening answer, then a rock win, then a block of a coin win, then a
         * rock fork. Next comes a block of any cell where a coin would make two threats. Last is
         * the best-scored cell that leaves the coins no fork.
         */
        static int pick(byte[][] b, boolean first) {
            for (int i = 0; first && i < 64; i++)
                if (b[i / 8][i % 8] == 1) return (i / 8 + (i / 8 < 4 ? 1 : -1)) * 8 + i % 8 + (i % 8 < 4 ? 1 : -1);
            // v 2 is tried first, so a rock win outranks blocking a coin four.
            for (int v = 2; v >= 1; v--) for (int i = 0; i < 64; i++) if (b[i / 8][i % 8] == 0 && wins(b, i, v)) return i;
            int f = fork(b, 3, 2);
            if (f >= 0) return f;
            for (int i = 0; i < 64; i++) if (b[i / 8][i % 8] == 0) {
                b[i / 8][i % 8] = 1;
                int n = threats(b, 1, new int[1]);
                b[i / 8][i % 8] = 0;
                if (n >= 2) return i;
            }
            // Each empty cell sums every window of four through it that lies on the board. A
            // window with no coins adds 1 + 3 * rocks squared, and one with no rocks adds 3 *
            // coins squared. So two rocks give 13, two coins 12 and an empty window 1, while taken
            // cells keep -1.
            int[] score = new int[64];
            int[][] dirs = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};
            for (int i = 0; i < 64; i++) {
                score[i] = -1;
                if (b[i / 8][i % 8] != 0) continue;
                score[i] = 0;
                for (int[] e : dirs) for (int o = -3; o <= 0; o++) {
                    int mine = 0, his = 0, k = 0;
                    for (; k < 4; k++) {
                        int r = i / 8 + e[0] * (o + k), c = i % 8 + e[1] * (o + k);
                        if (r < 0 || r > 7 || c < 0 || c > 7) break;
                        if (b[r][c] == 2) mine++;
                        if (b[r][c] == 1) his++;
                    }
                    if (k < 4) continue;
                    if (his == 0) score[i] += 1 + mine * mine * 3;
                    if (mine == 0) score[i] += his * his * 3;
                }
            }
            int best = -1;
            for (int round = 0; round < 64; round++) {
                int top = -1;
                // The highest score is taken, with ties going to the lowest cell.
                for (int i = 0; i < 64; i++) if (score[i] >= 0 && (top < 0 || score[i] > score[top])) top = i;
                if (top < 0) break;
                if (best < 0) best = top;
                b[top / 8][top % 8] = 2;
                // The rock is placed and then undone; the cell is kept only if the coins then have
                // no fork at depth 1.
                boolean safe = fork(b, 1, 1) < 0;
                b[top / 8][top % 8] = 0;
                if (safe) return top;
                // An unsafe cell is dropped and the next best tried; if none is safe, the first
                // best is returned, and -1 only when no cell is empty.
                score[top] = -1;
            }
            return best;
        }
    }
}
