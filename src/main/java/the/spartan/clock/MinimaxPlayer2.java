/*
 * Picks the next cell for one side of a four-in-a-row game played on a grid whose cells hold 0 for
 * empty and 1 or 2 for the two sides' pieces. findMove must run first: it stores the board width
 * in the static columns, works out which piece is its own, detects a new game and then calls
 * chooseMove with depth 2. chooseMove tries each empty cell and takes the first one that completes
 * an own four, as reported by hasWinningLine. Otherwise it scores each cell with minScore, which
 * alternates with maxScore down to the pattern-counting evaluateBoard. The highest-scoring cell
 * comes back as a Position, and a random starting index breaks ties when the first cell's score is
 * the maximum.
 */
package the.spartan.clock;

import java.util.ArrayList;
import java.util.Random;

public class MinimaxPlayer2 {
    /**
     * The piece this player places and the piece it scores against. findMove swaps them to 2 and 1
     * on the first call of a game when a 1 is already on the board, and sets them back to 1 and 2
     * when it detects a new game.
     */
    Byte ownPiece = 1;
    Byte opponentPiece = 2;
    /**
     * Number of findMove calls since the last new-game reset; the piece swap in findMove looks at
     * the board only when this is 1.
     */
    int moveCalls = 0;
    /**
     * Empty-cell count seen by the previous findMove call, which is 0 before the first call and
     * right after a reset; a later call that sees as many empties or more treats the board as a
     * new game.
     */
    int maxEmptyCells = 0;
    /**
     * Incremented on each evaluateBoard call; findMove's reset leaves it unchanged, so it counts
     * leaf evaluations over the object's lifetime.
     */
    int evaluationCount = 0;
    /**
     * Set by chooseMove's max scan: it stays true only when no score beats the score at index 0,
     * and that sends the choice to the random tie-break.
     */
    boolean tied;
    /**
     * Both fields are static, so every instance shares them. columns is written only by findMove
     * and read by evaluateBoard, chooseMove and hasWinningLine, so those methods need findMove to
     * have run on a board of the same width first. bestValue is overwritten by each maxScore and
     * minScore call at every depth.
     */
    static int columns, bestValue;

    /**
     * Used only to pick the starting index of chooseMove's tie-break scan.
     */
    private final Random random = new Random();

    /**
     * Scores the board from ownPiece's side by treating every cell as an anchor and adding a fixed
     * weight for each piece pattern that starts there. Own fours and own threes with an open end
     * raise the score. Two-piece windows with both ends open add 10 for own pieces and subtract 10
     * for opponent pieces. Opponent split windows and open threes lower the score. Many patterns
     * match from both ends of their line, which doubles their weight, and any opponent four makes
     * the result -800 whatever else is on the board.
     */
    public int evaluateBoard(ArrayList<Integer> emptyCells, Board board, int row, int column) {

        evaluationCount++;
        int value = 0;// value of board


        // Each check first tests that the farthest cell it reads lies inside the grid; because &&
        // short-circuits, the cell reads after that test never go out of range. Rows run over the
        // length of the cell array, columns over the static columns.
        for (int i = 0; i < board.getCells().length; i++)    //loop through rows
            for (int j = 0; j < columns; j++) { //loop through columns

                //create variables with checker calculations for complex code readability

                boolean win_North = i - 3 > -1 &&
                        (board.getCells()[i - 3][j] == ownPiece &&
                                board.getCells()[i - 2][j] == ownPiece &&
                                board.getCells()[i - 1][j] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                // win_North above, with win_East, win_NorthWest, win_NorthEast and win_SouthWest,
                // find four own pieces in a line. NorthEast and SouthWest read the same
                // anti-diagonal from opposite ends, so an own four on that diagonal matches at two
                // anchors and adds 60 instead of 30.
                boolean win_East = j + 3 < columns &&
                        (board.getCells()[i][j + 3] == ownPiece &&
                                board.getCells()[i][j + 2] == ownPiece &&
                                board.getCells()[i][j + 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean win_NorthWest = i - 3 > -1 && j - 3 > -1 &&
                        (board.getCells()[i - 3][j - 3] == ownPiece &&
                                board.getCells()[i - 2][j - 2] == ownPiece &&
                                board.getCells()[i - 1][j - 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean win_NorthEast = i - 3 > -1 && j + 3 < columns &&
                        (board.getCells()[i - 3][j + 3] == ownPiece
                                && board.getCells()[i - 2][j + 2] == ownPiece
                                && board.getCells()[i - 1][j + 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean win_SouthWest = i + 3 < board.getCells().length && j - 3 > -1 &&
                        (board.getCells()[i + 3][j - 3] == ownPiece &&
                                board.getCells()[i + 2][j - 2] == ownPiece &&
                                board.getCells()[i + 1][j - 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                // The threeBlocks checks find three own pieces in a line with an empty cell at one
                // end, and each pair such as North and North1 puts the gap at opposite ends. A
                // three with both ends empty therefore matches twice: own pieces in columns 1 to 3
                // of a row, with columns 0 and 4 empty, match threeBlocks_West at anchor column 3
                // and threeBlocks_West1 at anchor column 4, adding 160.
                boolean threeBlocks_North = i + 3 < board.getCells().length &&
                        (board.getCells()[i + 3][j] == 0 &&
                                board.getCells()[i + 2][j] == ownPiece &&
                                board.getCells()[i + 1][j] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean threeBlocks_North1 = i + 3 < board.getCells().length &&
                        (board.getCells()[i + 3][j] == ownPiece &&
                                board.getCells()[i + 2][j] == ownPiece &&
                                board.getCells()[i + 1][j] == ownPiece &&
                                board.getCells()[i][j] == 0);

                boolean threeBlocks_West = j - 3 > -1 &&
                        (board.getCells()[i][j - 3] == 0 &&
                                board.getCells()[i][j - 2] == ownPiece &&
                                board.getCells()[i][j - 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean threeBlocks_West1 = j - 3 > -1 &&
                        (board.getCells()[i][j - 3] == ownPiece &&
                                board.getCells()[i][j - 2] == ownPiece &&
                                board.getCells()[i][j - 1] == ownPiece &&
                                board.getCells()[i][j] == 0);

                boolean threeBlocks_NorthWest = i - 3 > -1 && j - 3 > -1 &&
                        (board.getCells()[i - 3][j - 3] == 0 &&
                                board.getCells()[i - 2][j - 2] == ownPiece &&
                                board.getCells()[i - 1][j - 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean threeBlocks_NorthEast = i - 3 > -1 && j + 3 < columns &&
                        (board.getCells()[i - 3][j + 3] == 0 &&
                                board.getCells()[i - 2][j + 2] == ownPiece &&
                                board.getCells()[i - 1][j + 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean threeBlocks_SouthWest = i + 3 < board.getCells().length && j - 3 > -1 &&
                        (board.getCells()[i + 3][j - 3] == 0 &&
                                board.getCells()[i + 2][j - 2] == ownPiece &&
                                board.getCells()[i + 1][j - 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean threeBlocks_NorthWest1 = i - 3 > -1 && j - 3 > -1 &&
                        (board.getCells()[i - 3][j - 3] == ownPiece &&
                                board.getCells()[i - 2][j - 2] == ownPiece &&
                                board.getCells()[i - 1][j - 1] == ownPiece &&
                                board.getCells()[i][j] == 0);

                boolean threeBlocks_NorthEast1 = i - 3 > -1 && j + 3 < columns &&
                        (board.getCells()[i - 3][j + 3] == ownPiece
                                && board.getCells()[i - 2][j + 2] == ownPiece
                                && board.getCells()[i - 1][j + 1] == ownPiece
                                && board.getCells()[i][j] == 0);

                boolean threeBlocks_SouthWest1 = i + 3 < board.getCells().length && j - 3 > -1 &&
                        (board.getCells()[i + 3][j - 3] == ownPiece &&
                                board.getCells()[i + 2][j - 2] == ownPiece &&
                                board.getCells()[i + 1][j - 1] == ownPiece &&
                                board.getCells()[i][j] == 0);

                // Own two-piece windows of four cells with both ends empty, checked only
                // vertically and horizontally. North and South read the same vertical window from
                // its two ends, as do West and East, so each window counts twice: own pieces at
                // columns 2 and 3 with columns 1 and 4 empty match eastInput at anchor 1 and
                // westInput at anchor 4, adding 20.
                boolean northInput = i + 3 < board.getCells().length &&
                        (board.getCells()[i + 3][j] == 0 &&
                                board.getCells()[i + 2][j] == ownPiece &&
                                board.getCells()[i + 1][j] == ownPiece &&
                                board.getCells()[i][j] == 0);

                boolean westInput = j - 3 > -1 &&
                        (board.getCells()[i][j - 3] == 0 &&
                                board.getCells()[i][j - 2] == ownPiece &&
                                board.getCells()[i][j - 1] == ownPiece &&
                                board.getCells()[i][j] == 0);

                boolean southInput = i - 3 > -1 &&
                        (board.getCells()[i - 3][j] == 0 &&
                                board.getCells()[i - 2][j] == ownPiece &&
                                board.getCells()[i - 1][j] == ownPiece &&
                                board.getCells()[i][j] == 0);

                boolean eastInput = j + 3 < columns &&
                        (board.getCells()[i][j + 3] == 0 &&
                                board.getCells()[i][j + 2] == ownPiece &&
                                board.getCells()[i][j + 1] == ownPiece &&
                                board.getCells()[i][j] == 0);

                // The same open two-piece window for the opponent, here also along the diagonals.
                // Vertical, horizontal and anti-diagonal windows (row and column changing opposite
                // ways) match from both ends. The diagonal where row and column change together is
                // checked from one end only.
                boolean opponentNorthInput = i + 3 < board.getCells().length &&
                        (board.getCells()[i + 3][j] == 0 &&
                                board.getCells()[i + 2][j] == opponentPiece &&
                                board.getCells()[i + 1][j] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean opponentWestInput = j - 3 > -1 &&
                        (board.getCells()[i][j - 3] == 0 &&
                                board.getCells()[i][j - 2] == opponentPiece &&
                                board.getCells()[i][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean opponentSouthInput = i - 3 > -1 &&
                        (board.getCells()[i - 3][j] == 0 &&
                                board.getCells()[i - 2][j] == opponentPiece &&
                                board.getCells()[i - 1][j] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean opponentEastInput = j + 3 < columns &&
                        (board.getCells()[i][j + 3] == 0 &&
                                board.getCells()[i][j + 2] == opponentPiece &&
                                board.getCells()[i][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean opponentNorthWestInput = i - 3 > -1 && j - 3 > -1 &&
                        (board.getCells()[i - 3][j - 3] == 0 &&
                                board.getCells()[i - 2][j - 2] == opponentPiece &&
                                board.getCells()[i - 1][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean opponentNorthEastInput = i - 3 > -1 && j + 3 < columns &&
                        (board.getCells()[i - 3][j + 3] == 0 &&
                                board.getCells()[i - 2][j + 2] == opponentPiece &&
                                board.getCells()[i - 1][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean opponentSouthWestInput = i + 3 < board.getCells().length && j - 3 > -1 &&
                        (board.getCells()[i + 3][j - 3] == 0 &&
                                board.getCells()[i + 2][j - 2] == opponentPiece &&
                                board.getCells()[i + 1][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                // Seven opponent-four checks cover all four line directions, vertical and
                // horizontal from both ends and each diagonal at least once, so every opponent
                // four on the board has an anchor that matches.
                boolean opponentWin_SouthWest = i + 3 < board.getCells().length && j - 3 > -1 &&
                        (board.getCells()[i + 3][j - 3] == opponentPiece &&
                                board.getCells()[i + 2][j - 2] == opponentPiece &&
                                board.getCells()[i + 1][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == opponentPiece);

                boolean opponentWin_SouthEast = i + 3 < board.getCells().length && j + 3 < columns &&
                        (board.getCells()[i + 3][j + 3] == opponentPiece &&
                                board.getCells()[i + 2][j + 2] == opponentPiece &&
                                board.getCells()[i + 1][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == opponentPiece);

                boolean opponentWin_NorthWest = i - 3 > -1 && j - 3 > -1 &&
                        (board.getCells()[i - 3][j - 3] == opponentPiece &&
                                board.getCells()[i - 2][j - 2] == opponentPiece &&
                                board.getCells()[i - 1][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == opponentPiece);

                boolean opponentWin_NorthEast = i - 3 > -1 && j + 3 < columns &&
                        (board.getCells()[i - 3][j + 3] == opponentPiece &&
                                board.getCells()[i - 2][j + 2] == opponentPiece &&
                                board.getCells()[i - 1][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == opponentPiece);

                boolean opponentWin_West = j - 3 > -1 &&
                        (board.getCells()[i][j - 3] == opponentPiece &&
                                board.getCells()[i][j - 2] == opponentPiece &&
                                board.getCells()[i][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == opponentPiece);

                boolean opponentWin_North = i - 3 > -1 &&
                        (board.getCells()[i - 3][j] == opponentPiece &&
                                board.getCells()[i - 2][j] == opponentPiece &&
                                board.getCells()[i - 1][j] == opponentPiece &&
                                board.getCells()[i][j] == opponentPiece);

                boolean opponentWin_East = j + 3 < columns &&
                        (board.getCells()[i][j + 3] == opponentPiece &&
                                board.getCells()[i][j + 2] == opponentPiece &&
                                board.getCells()[i][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == opponentPiece);

                // Five-cell opponent windows that alternate empty, opponent, empty, opponent,
                // empty, checked in all four directions from both ends. Each such window matches
                // at both of its end anchors and lowers the score by 200 in total. For example,
                // opponent pieces at columns 1 and 3 with columns 0, 2 and 4 empty match east_Inp
                // at anchor 0 and west_Inp at anchor 4.
                boolean north_Inp = i + 4 < board.getCells().length &&
                        (board.getCells()[i + 4][j] == 0 &&
                                board.getCells()[i + 3][j] == opponentPiece &&
                                board.getCells()[i + 2][j] == 0 &&
                                board.getCells()[i + 1][j] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean west_Inp = j - 4 > -1 &&
                        (board.getCells()[i][j - 4] == 0 &&
                                board.getCells()[i][j - 3] == opponentPiece &&
                                board.getCells()[i][j - 2] == 0 &&
                                board.getCells()[i][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean south_Inp = i - 4 > -1 &&
                        (board.getCells()[i - 4][j] == 0 &&
                                board.getCells()[i - 3][j] == opponentPiece &&
                                board.getCells()[i - 2][j] == 0 &&
                                board.getCells()[i - 1][j] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean east_Inp = j + 4 < columns &&
                        (board.getCells()[i][j + 4] == 0 &&
                                board.getCells()[i][j + 3] == opponentPiece &&
                                board.getCells()[i][j + 2] == 0 &&
                                board.getCells()[i][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean nortSou_corner_inp = i + 4 < board.getCells().length && j + 4 < columns &&
                        (board.getCells()[i + 4][j + 4] == 0 &&
                                board.getCells()[i + 3][j + 3] == opponentPiece &&
                                board.getCells()[i + 2][j + 2] == 0 &&
                                board.getCells()[i + 1][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean corner_NorEst_Inp = i - 4 > -1 && j - 4 > -1 &&
                        (board.getCells()[i - 4][j - 4] == 0 &&
                                board.getCells()[i - 3][j - 3] == opponentPiece &&
                                board.getCells()[i - 2][j - 2] == 0 &&
                                board.getCells()[i - 1][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean corner_NorWest_Inp = i - 4 > -1 && j + 4 < columns &&
                        (board.getCells()[i - 4][j + 4] == 0 &&
                                board.getCells()[i - 3][j + 3] == opponentPiece &&
                                board.getCells()[i - 2][j + 2] == 0 &&
                                board.getCells()[i - 1][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean corner_EstNor_Inp = i + 4 < board.getCells().length && j - 4 > -1 &&
                        (board.getCells()[i + 4][j - 4] == 0 &&
                                board.getCells()[i + 3][j - 3] == opponentPiece &&
                                board.getCells()[i + 2][j - 2] == 0 &&
                                board.getCells()[i + 1][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                // Five-cell opponent windows of three opponent pieces between two empty cells,
                // again in all four directions from both ends, so each window lowers the score by
                // 300. Such a window never also matches the four-cell open-two checks, because
                // those need an empty cell right after the second piece.
                boolean stacked_Inp = i + 4 < board.getCells().length &&
                        (board.getCells()[i + 4][j] == 0 &&
                                board.getCells()[i + 3][j] == opponentPiece &&
                                board.getCells()[i + 2][j] == opponentPiece &&
                                board.getCells()[i + 1][j] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean stackedWest = j - 4 > -1 &&
                        (board.getCells()[i][j - 4] == 0 &&
                                board.getCells()[i][j - 3] == opponentPiece &&
                                board.getCells()[i][j - 2] == opponentPiece &&
                                board.getCells()[i][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean stackedSouth = i - 4 > -1 &&
                        (board.getCells()[i - 4][j] == 0 &&
                                board.getCells()[i - 3][j] == opponentPiece &&
                                board.getCells()[i - 2][j] == opponentPiece &&
                                board.getCells()[i - 1][j] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean stackedEast = j + 4 < columns &&
                        (board.getCells()[i][j + 4] == 0 &&
                                board.getCells()[i][j + 3] == opponentPiece &&
                                board.getCells()[i][j + 2] == opponentPiece &&
                                board.getCells()[i][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean stackedNorth = i + 4 < board.getCells().length && j + 4 < columns &&
                        (board.getCells()[i + 4][j + 4] == 0
                                && board.getCells()[i + 3][j + 3] == opponentPiece
                                && board.getCells()[i + 2][j + 2] == opponentPiece
                                && board.getCells()[i + 1][j + 1] == opponentPiece
                                && board.getCells()[i][j] == 0);

                boolean stackedSouth1 = i - 4 > -1 && j - 4 > -1 &&
                        (board.getCells()[i - 4][j - 4] == 0 &&
                                board.getCells()[i - 3][j - 3] == opponentPiece &&
                                board.getCells()[i - 2][j - 2] == opponentPiece &&
                                board.getCells()[i - 1][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean stackedNorth1 = i - 4 > -1 && j + 4 < columns &&
                        (board.getCells()[i - 4][j + 4] == 0 &&
                                board.getCells()[i - 3][j + 3] == opponentPiece &&
                                board.getCells()[i - 2][j + 2] == opponentPiece &&
                                board.getCells()[i - 1][j + 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);

                boolean stackedSouth2 = i + 4 < board.getCells().length && j - 4 > -1 &&
                        (board.getCells()[i + 4][j - 4] == 0 &&
                                board.getCells()[i + 3][j - 3] == opponentPiece &&
                                board.getCells()[i + 2][j - 2] == opponentPiece &&
                                board.getCells()[i + 1][j - 1] == opponentPiece &&
                                board.getCells()[i][j] == 0);
                // The weights are simply summed, so their order matters only relative to the
                // opponent-four returns below. Each own three with an open end adds 80.
                if (threeBlocks_North) value = value + 80;
                if (threeBlocks_North1) value = value + 80;
                if (threeBlocks_West) value = value + 80;

                if (threeBlocks_West1) value = value + 80;
                if (threeBlocks_NorthWest) value = value + 80;
                if (threeBlocks_NorthEast) value = value + 80;

                if (threeBlocks_SouthWest) value = value + 80;

                if (threeBlocks_NorthWest1) value = value + 80;
                if (threeBlocks_NorthEast1) value = value + 80;
                if (threeBlocks_SouthWest1) value = value + 80;

                // An own open-two window gains 10 per matching end and an opponent one loses 10,
                // so equal vertical or horizontal windows for the two sides cancel out. Own
                // diagonal windows are not scored, while opponent diagonal ones are.
                if (northInput) value = value + 10;
                if (westInput) value = value + 10;
                if (southInput) value = value + 10;
                if (eastInput) value = value + 10;

                if (opponentNorthInput) value = value - 10;
                if (opponentWestInput) value = value - 10;
                if (opponentSouthInput) value = value - 10;
                if (opponentEastInput) value = value - 10;
                if (opponentNorthWestInput) value = value - 10;
                if (opponentNorthEastInput) value = value - 10;
                if (opponentSouthWestInput) value = value - 10;

                // An own four adds only 30 per matching anchor, less than one open own three.
                // chooseMove does not rely on this weight for its immediate wins, because it
                // checks hasWinningLine before searching.
                if (win_North) value = value + 30;

                if (win_East) value = value + 30;
                if (win_NorthWest) value = value + 30;

                if (win_NorthEast) value = value + 30;
                if (win_SouthWest) value = value + 30;
                if (north_Inp) value = value - 100;

                if (west_Inp) value = value - 100;
                if (south_Inp) value = value - 100;
                if (east_Inp) value = value - 100;

                if (nortSou_corner_inp) value = value - 100;
                if (corner_NorEst_Inp) value = value - 100;

                if (corner_NorWest_Inp) value = value - 100;
                if (corner_EstNor_Inp) value = value - 100;
                if (stacked_Inp) value = value - 150;

                if (stackedWest) value = value - 150;
                if (stackedSouth) value = value - 150;

                if (stackedEast) value = value - 150;
                if (stackedNorth) value = value - 150;

                if (stackedSouth1) value = value - 150;
                if (stackedNorth1) value = value - 150;

                if (stackedSouth2) value = value - 150;

                // an opponent line of four overrides everything scored, so far and later
                if (opponentWin_NorthEast) return -800;

                if (opponentWin_NorthWest) return -800;

                if (opponentWin_East) return -800;

                if (opponentWin_North) return -800;
                if (opponentWin_West) return -800;

                if (opponentWin_SouthEast) return -800;
                if (opponentWin_SouthWest) return -800;

            }

        // value is summed over every anchor cell, unless an opponent four returned -800 above.
        return value;
    }

    /**
     * Scores every cell in row-major order by placing ownPiece there on a board clone and asking
     * minScore for the opponent's best reply one level down, then returns the cell with the
     * highest score. A cell whose placement gives an own four is returned at once, and later cells
     * are not scored. It expects columns to be set by findMove and at least one cell to be empty.
     */
    public Position chooseMove(int depth, Board board, ArrayList<Integer> emptyCells) {
        ArrayList<Integer> ans = new ArrayList<Integer>();
        Position nextMove = new Position(0, 0);
        // Cells are numbered row by row, matching findMove's emptyCells: with 7 columns, index 15
        // is row 15 / 7 = 2 and column 15 % 7 = 1.
        int size = board.getCells().length * columns;

        int[] eval = new int[size];
        for (int i = 0; i < size; i++) {
            if (board.getCells()[i / columns][i % columns] == 0) {
                ArrayList<Integer> newEmpCells = (ArrayList<Integer>) emptyCells.clone();
                // Each candidate works on its own clone of the board and of emptyCells. nextMove
                // is one object reused for every candidate, so its row and column hold only the
                // latest cell.
                Board newBoard = board.clone();
                nextMove.row = i / columns;
                nextMove.column = i % columns;
                newBoard.place(nextMove, ownPiece);
                // hasWinningLine scans the whole clone, so this returns the first index in
                // row-major order whose placement leaves four own pieces in a line. A fresh
                // Position is returned rather than the reused nextMove.
                if (hasWinningLine(newEmpCells, newBoard)) {
                    return new Position(nextMove.row, nextMove.column);
                }
                // With depth 2 from findMove this is minScore(1): each opponent reply is placed,
                // the board is scored by evaluateBoard, and the lowest of those scores is kept.
                eval[i] = minScore(depth - 1, newBoard, newEmpCells, nextMove.row, nextMove.column);
            } else {
                // Occupied cells get a fixed score below any board score instead of being skipped,
                // so every index of eval holds a score for the max and tie scans below.
                eval[i] = Integer.MIN_VALUE;
            }

        }
        //find max eval
        int maxIndex = 0;

        tied = true;
        // The strict < keeps the lowest index among equal maxima. Any raise clears tied, so tied
        // ends true only when eval[0] is itself the maximum. For example, eval {5, 3, 5,
        // MIN_VALUE} stays tied with maxIndex 0, while {MIN_VALUE, 4, 4} moves maxIndex to 1 and
        // clears tied.
        for (int i = 0; i < size; i++) {  //find max value in array
            if (eval[maxIndex] < eval[i]) {   //if the value at maxIndex is less than than the value at i
                maxIndex = i;               //make maxIndex equal to i
                tied = false;
            }
        }

        //if no eval is higher than the first one

        if (tied) { //pick an equal eval starting from a random index
            // The start index is drawn from 0 up to the number of empty cells, not the number of
            // cells, so it stays within the array. Random.nextInt needs a positive bound, so this
            // path needs at least one empty cell.
            int randIndex = random.nextInt(emptyCells.size());
            while (tied) {

                // Takes the first index at or after randIndex whose score equals the maximum. With
                // {5, 3, 5, MIN_VALUE} and three empty cells, randIndex 1 or 2 gives index 2, and
                // randIndex 0 gives index 0.
                for (int i = randIndex; i < size; i++) {
                    if (eval[maxIndex] == eval[i]) {
                        maxIndex = i;
                        tied = false;
                        break;
                    }
                }
                // When nothing at or after randIndex matches, the next pass starts at 0, where
                // maxIndex itself matches, so the loop ends after at most two passes.
                randIndex = 0;
            }
        }
        return new Position(maxIndex / columns, maxIndex % columns);
    }

    /**
     * Reports whether ownPiece has four in a line anywhere on the board, using the same own-four
     * checks as evaluateBoard. The North, East and NorthWest anchors cover the vertical, the
     * horizontal and one diagonal, and NorthEast and SouthWest both cover the other diagonal, so
     * every own four is found.
     */
    public boolean hasWinningLine(ArrayList<Integer> emptyCells, Board board) {

        boolean valid = false;

        for (int i = 0; i < board.getCells().length; i++)    //loop through rows
            for (int j = 0; j < columns; j++) { //loop through columns

                //create variables with checker calculations for complex code readability

                boolean win_North = i - 3 > -1 &&
                        (board.getCells()[i - 3][j] == ownPiece &&
                                board.getCells()[i - 2][j] == ownPiece &&
                                board.getCells()[i - 1][j] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean win_East = j + 3 < columns &&
                        (board.getCells()[i][j + 3] == ownPiece &&
                                board.getCells()[i][j + 2] == ownPiece &&
                                board.getCells()[i][j + 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean win_NorthWest = i - 3 > -1 && j - 3 > -1 &&
                        (board.getCells()[i - 3][j - 3] == ownPiece &&
                                board.getCells()[i - 2][j - 2] == ownPiece &&
                                board.getCells()[i - 1][j - 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean win_NorthEast = i - 3 > -1 && j + 3 < columns &&
                        (board.getCells()[i - 3][j + 3] == ownPiece
                                && board.getCells()[i - 2][j + 2] == ownPiece
                                && board.getCells()[i - 1][j + 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                boolean win_SouthWest = i + 3 < board.getCells().length && j - 3 > -1 &&
                        (board.getCells()[i + 3][j - 3] == ownPiece &&
                                board.getCells()[i + 2][j - 2] == ownPiece &&
                                board.getCells()[i + 1][j - 1] == ownPiece &&
                                board.getCells()[i][j] == ownPiece);

                // The scan continues after a match instead of returning early; the result is true
                // if any anchor matched.
                if (win_North) valid = true;
                if (win_East) valid = true;
                if (win_NorthWest) valid = true;
                if (win_NorthEast) valid = true;
                if (win_SouthWest) valid = true;
            }
        return valid;
    }

    /**
     * Handles one move: it collects the empty cells, sets columns, decides on the first call of a
     * game which piece is its own, resets its state when the board looks like a new game, and then
     * searches two plies with chooseMove. The returned Position holds the chosen row and column.
     */
    public Position findMove(Board board) {
        moveCalls++;
        ArrayList<Integer> emptyCells = new ArrayList<>();
        // columns is taken from the length of row 0, so all rows are expected to have that length,
        // and every method that reads columns depends on this assignment.
        columns = board.getCells()[0].length;
        for (int i = 0; i < board.getCells().length; i++)    //loop through rows
            for (int j = 0; j < columns; j++) { //loop through columns
                // Empty cells are recorded as columns * row + column; for example, row 2, column 1
                // on a 7-wide board is 15.
                if (board.getCells()[i][j] == 0)
                    emptyCells.add((columns * i) + j);
                // This runs only on the first call of a game: a piece 1 already on the board means
                // the other side moved first, so this player takes 2 and treats 1 as the opponent.
                // Otherwise the pieces keep their values.
                if (board.getCells()[i][j] == 1 && moveCalls == 1) {
                    ownPiece = 2;
                    opponentPiece = 1;
                }
            }

        // A call that sees at least as many empty cells as the call before starts a new game: the
        // pieces go back to 1 and 2, moveCalls to 0, and the board is searched again as call 1,
        // which repeats the piece check above. For example, on a 6x7 board a call that sees 42
        // empties after one that saw 40 starts over.
        if (emptyCells.size() >= maxEmptyCells && maxEmptyCells > 0) {
            // The nested call sees maxEmptyCells 0, so this branch cannot fire again there, and
            // the recursion goes only one level deep.
            moveCalls = 0;
            maxEmptyCells = 0;
            ownPiece = 1;
            opponentPiece = 2;
            return findMove(board);
        }
        maxEmptyCells = emptyCells.size();       //track the number of empty cells of this call

        // Depth 2 searches the own move and then the opponent's reply: chooseMove places the own
        // piece, minScore(1) places each reply, and maxScore(0) scores the result.
        return chooseMove(2, board, emptyCells);
    }

    /**
     * The max step of the search, with ownPiece to move. Above depth 0 it places ownPiece on a
     * clone for each empty cell in row-major order and keeps the highest minScore(depth - 1)
     * result; at depth 0 or below it returns evaluateBoard's score. Above depth 0 with no empty
     * cell it returns -999.
     */
    public int maxScore(int depth, Board board, ArrayList<Integer> emptyCells, int r, int c) {
        ArrayList<Integer> maxList = new ArrayList<>();
        bestValue = -999;
        if (depth > 0) {
            // columnCount holds the length of row 0, which is the column count, and bounds the inner loop
            // over j.
            int columnCount = board.getCells()[0].length;
            for (int i = 0; i < board.getCells().length; i++) {
                for (int j = 0; j < columnCount; j++) {
                    // Each child is built on a fresh clone of this node's board, with ownPiece at
                    // the current empty cell.
                    if (board.getCells()[i][j] == 0) {
                        ArrayList<Integer> newEmpty = (ArrayList<Integer>) emptyCells.clone();
                        Board newBoard = board.clone();
                        newBoard.setCell(i, j, ownPiece);
                        maxList.add(minScore(depth - 1, newBoard, newEmpty, i, j));
                    }
                }
            }
            // The nested calls above overwrite the static bestValue, so this scan starts from the
            // last child's result rather than -999. That result is itself in maxList, so the scan
            // still ends on the largest entry, and -999 remains only when no empty cell produced a
            // child.
            for (int i = 0; i < maxList.size(); i++) {
                if (maxList.get(i) > bestValue) {
                    bestValue = maxList.get(i);
                }
            }
        } else {
            bestValue = evaluateBoard(emptyCells, board, r, c);
        }

        return bestValue;
    }

    /**
     * The min step, mirroring maxScore for opponentPiece. It keeps the lowest maxScore(depth - 1)
     * result over every empty cell and returns 999 when depth is above 0 and no cell is empty. At
     * depth 0 or below it scores the board with evaluateBoard.
     */
    public int minScore(int depth, Board board, ArrayList<Integer> emptyCells, int r, int c) {
        ArrayList<Integer> minList = new ArrayList<>();
        bestValue = 999;
        if (depth > 0) {
            int columnCount = board.getCells()[0].length;
            for (int i = 0; i < board.getCells().length; i++) {
                for (int j = 0; j < columnCount; j++) {
                    if (board.getCells()[i][j] == 0) {
                        ArrayList<Integer> newEmpty = (ArrayList<Integer>) emptyCells.clone();
                        Board newBoard = board.clone();
                        newBoard.setCell(i, j, opponentPiece);
                        minList.add(maxScore(depth - 1, newBoard, newEmpty, i, j));
                    }
                }
            }
            // As in maxScore, bestValue holds the last child's result here, and that result is in
            // minList, so the scan still yields the smallest entry.
            for (int i = 0; i < minList.size(); i++) {
                if (minList.get(i) < bestValue) {
                    bestValue = minList.get(i);
                }
            }
        } else {
            // The leaf score is always taken from ownPiece's side, because evaluateBoard reads
            // only the two piece fields and not whose turn it is.
            bestValue = evaluateBoard(emptyCells, board, r, c);
        }

        return bestValue;
    }
}
