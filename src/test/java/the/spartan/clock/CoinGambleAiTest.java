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
}
