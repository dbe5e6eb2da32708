package the.spartan.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoinGambleAiTest {

    /** The hard AI lays coins (1) against the player's rocks (2) and opens the game. */
    @Test
    public void hardAiTakesItsOpenWinAtTheCellItTried() {
        MinimaxPlayer2 ai = new MinimaxPlayer2();
        Board board = new Board(8, 8);
        ai.findMove(board);

        for (int c = 2; c <= 4; c++) board.setCell(3, c, 1);
        board.setCell(6, 0, 2);
        board.setCell(6, 2, 2);
        board.setCell(7, 5, 2);
        Position move = ai.findMove(board);
        assertEquals(3, move.row);
        assertTrue("an end of the open three", move.column == 1 || move.column == 5);
    }

    /**
     * The answer of an AI (1 Easy, 2 Hard, 3 Extreme) playing coins in a game begun as CoinGamble
     * begins it (Easy answers a first rock, Hard opens on the empty board, Extreme's opening coin
     * counts as its first turn), to the cells given as {row, column}.
     */
    static Position answer(int ai, int[][] coins, int[][] rocks) {
        Board first = new Board(8, 8);
        first.setCell(7, 7, 2);
        Board board = new Board(8, 8);
        for (int[] c : coins) board.setCell(c[0], c[1], 1);
        for (int[] r : rocks) board.setCell(r[0], r[1], 2);
        Position move;
        if (ai == 1) { GomokuAi easy = new GomokuAi(); easy.chooseMove(first); move = easy.chooseMove(board); }
        else if (ai == 2) { MinimaxPlayer2 hard = new MinimaxPlayer2(); hard.findMove(new Board(8, 8)); move = hard.findMove(board); }
        else { MinimaxPlayer extreme = new MinimaxPlayer(); extreme.turnCount++; move = extreme.findBestMove(board); }
        assertEquals("AI " + ai + " answers on an empty cell", 0, board.getCells()[move.row][move.column]);
        return move;
    }

    static void assertCell(int ai, int row, int column, Position move) {
        assertEquals("AI " + ai + " row", row, move.row);
        assertEquals("AI " + ai + " column", column, move.column);
    }

    @Test
    public void eachAiTakesItsWinInAllFourDirections() {
        int[][] far = {{7, 7}, {6, 0}, {0, 2}};
        for (int ai = 1; ai <= 3; ai++) {
            assertCell(ai, 2, 4, answer(ai, new int[][]{{2, 1}, {2, 2}, {2, 3}}, add(far, 2, 0)));
            assertCell(ai, 4, 5, answer(ai, new int[][]{{1, 5}, {2, 5}, {3, 5}}, add(far, 0, 5)));
            assertCell(ai, 7, 4, answer(ai, new int[][]{{4, 1}, {5, 2}, {6, 3}}, add(far, 3, 0)));
            assertCell(ai, 4, 3, answer(ai, new int[][]{{1, 6}, {2, 5}, {3, 4}}, add(far, 0, 7)));
        }
    }

    @Test
    public void eachAiBlocksTheRocksFour() {
        for (int ai = 1; ai <= 3; ai++) {
            assertCell(ai, 6, 2, answer(ai, new int[][]{{2, 2}, {0, 7}, {7, 0}}, new int[][]{{3, 2}, {4, 2}, {5, 2}}));
            assertCell(ai, 5, 2, answer(ai, new int[][]{{1, 6}, {0, 0}, {7, 7}}, new int[][]{{2, 5}, {3, 4}, {4, 3}}));
        }
    }

    /** The rocks' three at the top left outweighs the coins' pairs scanned after it: Hard blocks. */
    @Test
    public void hardAiBlocksTheRocksFourBeforeItsOwnPairs() {
        assertCell(2, 0, 3, answer(2, new int[][]{{1, 5}, {3, 5}, {4, 0}, {4, 4}, {5, 7}},
                new int[][]{{0, 0}, {0, 1}, {0, 2}, {2, 4}, {2, 5}, {4, 3}}));
    }

    /** The rocks' open pairs score every answer of Hard below -1000; it still goes on an empty cell. */
    @Test
    public void hardAiAnswersOnAnEmptyCellAmongManyRockPairs() {
        answer(2, new int[][]{{1, 6}, {2, 1}, {5, 2}, {5, 5}, {6, 7}, {7, 0}},
                new int[][]{{0, 1}, {0, 4}, {1, 1}, {1, 5}, {3, 3}, {3, 5}, {4, 7}});
    }

    /** Two open ends: every answer loses, yet it goes on an empty cell (answer checks it). */
    @Test
    public void eachAiAnswersOnAnEmptyCellWhenTheRocksHaveTwoWins() {
        for (int ai = 1; ai <= 3; ai++)
            answer(ai, new int[][]{{0, 0}, {7, 7}, {0, 7}, {6, 6}}, new int[][]{{3, 1}, {3, 2}, {3, 3}, {5, 5}});
    }

    static int[][] add(int[][] cells, int row, int column) {
        int[][] out = java.util.Arrays.copyOf(cells, cells.length + 1);
        out[cells.length] = new int[]{row, column};
        return out;
    }
}
