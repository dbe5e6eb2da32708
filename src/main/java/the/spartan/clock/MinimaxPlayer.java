/*
 * Picks a cell for this player on a grid board using a two-ply minimax search and a
 * pattern-counting score. findBestMove is the entry point. It stores the column count in the
 * static columns field, lists the empty cells, works out which of pieces 1 and 2 it holds, detects
 * a new game and then calls chooseMove. chooseMove tries each empty cell, returns at once if
 * hasWinningLine finds four of myPiece, and otherwise scores the cell with minValue. minValue
 * alternates with maxValue down to level 0 and then calls evaluate. evaluate, chooseMove and
 * hasWinningLine all read the static columns, so findBestMove must run before them.
 */
package the.spartan.clock;

import java.util.ArrayList;
import java.util.Random;

public class MinimaxPlayer
{
    /**
     * The piece this player places and scores as its own. findBestMove switches it to 2 on the
     * first turn if a 1 is already on the board, and sets it back to 1 when a new game is
     * detected.
     */
    Byte myPiece = 1;
    /**
     * Always set together with myPiece in findBestMove, to the other of the values 1 and 2.
     */
    Byte opponentPiece = 2;
    /**
     * Counts calls to findBestMove since the last reset; the piece choice reads it only while it
     * equals 1.
     */
    int turnCount = 0;
    /**
     * Empty-cell count seen by the previous findBestMove call. A value of 0 turns off the new-game
     * check, as it does after a reset and on the first call.
     */
    int maxEmptyCount = 0;
    /**
     * Counts evaluate calls; the shown code only increments it.
     */
    int evaluationCount = 0;
    /**
     * Static, so every minValue and maxValue call, nested or not, writes this one slot, and all
     * instances share it.
     */
    static int bestScore;
    /**
     * Column count of the board most recently passed to findBestMove; static, so all instances
     * share it.
     */
    static int columns;
    /**
     * Written by chooseMove to decide whether the random pick runs.
     */
    boolean tied;
    /**
     * Source of the random start offset chooseMove uses when it breaks ties.
     */
    private final Random random = new Random();

    /**
     * Scores the whole board from myPiece's side. Each cell is used as an anchor, and a weight is
     * added for every window pattern that matches from it: +5000 for four of myPiece, +750 for
     * three plus one empty in a window of four, and +10 for two between empties. The opponent's
     * open two, split two, open three and four cost 10, 50, 500 and 10800. A line can match from
     * both ends, so one vertical four of myPiece adds 5000 twice, 10000 in all.
     */
    public int evaluate(ArrayList<Integer> moves, Board board, int row, int col)
    {

        evaluationCount++;
        int score = 0;
        // The row count comes from the array and the column count from the static columns, so both
        // must describe the same board.
        for (int r = 0; r < board.getCells().length; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                //0/0 - 0/1 - 0/2 - 0/3 - 0/4
                //1/0 - 1/1 - 1/2 - 1/3 - 1/4
                //2/0 - 2/1 - 2/2 - 2/3 - 2/4
                //3/0 - 3/1 - 3/2 - 3/3 - 3/4
                //4/0 - 4/1 - 4/2 - 4/3 - 4/4

                //offense
                //Win conditions
                if (r - 3 > -1 && board.getCells()[r - 3][c] == myPiece && board.getCells()[r - 2][c] == myPiece && board.getCells()[r - 1][c] == myPiece && board.getCells()[r][c] == myPiece) //win up
                {
                    // A vertical four of myPiece matches here from its bottom cell and again below
                    // as "win down" from its top cell.
                    score += 5000;
                }
                if (c + 3 < columns && board.getCells()[r][c + 3] == myPiece && board.getCells()[r][c + 2] == myPiece && board.getCells()[r][c + 1] == myPiece && board.getCells()[r][c] == myPiece) //win right
                {
                    score += 5000;
                }
                if (c - 3 > -1 && board.getCells()[r][c - 3] == myPiece && board.getCells()[r][c - 2] == myPiece && board.getCells()[r][c - 1] == myPiece && board.getCells()[r][c] == myPiece) //win left
                {
                    score += 5000;
                }
                if (r + 3 < board.getCells().length && board.getCells()[r + 3][c] == myPiece && board.getCells()[r + 2][c] == myPiece && board.getCells()[r + 1][c] == myPiece && board.getCells()[r][c] == myPiece) //win down
                {
                    score += 5000;
                }

                // The diagonals are tested as up-left, up-right and down-left only. A four running
                // from top-left to bottom-right therefore matches once, for 5000, while the other
                // diagonal matches from both ends, for 10000.
                if (c - 3 > -1 && r - 3 > -1 && board.getCells()[r - 3][c - 3] == myPiece && board.getCells()[r - 2][c - 2] == myPiece && board.getCells()[r - 1][c - 1] == myPiece && board.getCells()[r][c] == myPiece) //win up-left
                {
                    score += 5000;
                }
                if (r - 3 > -1 && c + 3 < columns && board.getCells()[r - 3][c + 3] == myPiece && board.getCells()[r - 2][c + 2] == myPiece && board.getCells()[r - 1][c + 1] == myPiece && board.getCells()[r][c] == myPiece) //win up-right
                {
                    score += 5000;
                }
                if (r + 3 < board.getCells().length && c - 3 > -1 && board.getCells()[r + 3][c - 3] == myPiece && board.getCells()[r + 2][c - 2] == myPiece && board.getCells()[r + 1][c - 1] == myPiece && board.getCells()[r][c] == myPiece) //win down-left
                {
                    score += 5000;
                }
                //3/4
                if (r + 3 < board.getCells().length && board.getCells()[r + 3][c] == 0 && board.getCells()[r + 2][c] == myPiece && board.getCells()[r + 1][c] == myPiece && board.getCells()[r][c] == myPiece) //win down
                {
                    // This check has the far cell empty; the next one is its mirror with the
                    // anchor empty. So three of myPiece in a column with empty cells above and
                    // below add 750 twice.
                    score += 750;
                }
                if (r + 3 < board.getCells().length && board.getCells()[r + 3][c] == myPiece && board.getCells()[r + 2][c] == myPiece && board.getCells()[r + 1][c] == myPiece && board.getCells()[r][c] == 0) //win down
                {
                    score += 750;
                }
                if (c - 3 > -1 && board.getCells()[r][c - 3] == 0 && board.getCells()[r][c - 2] == myPiece && board.getCells()[r][c - 1] == myPiece && board.getCells()[r][c] == myPiece) //win left
                {
                    score += 750;
                }
                if (c - 3 > -1 && board.getCells()[r][c - 3] == myPiece && board.getCells()[r][c - 2] == myPiece && board.getCells()[r][c - 1] == myPiece && board.getCells()[r][c] == 0) //win left
                {
                    score += 750;
                }
                if (c - 3 > -1 && r - 3 > -1 && board.getCells()[r - 3][c - 3] == 0 && board.getCells()[r - 2][c - 2] == myPiece && board.getCells()[r - 1][c - 1] == myPiece && board.getCells()[r][c] == myPiece) //win up-left
                {
                    score += 750;
                }
                if (r - 3 > -1 && c + 3 < columns && board.getCells()[r - 3][c + 3] == 0 && board.getCells()[r - 2][c + 2] == myPiece && board.getCells()[r - 1][c + 1] == myPiece && board.getCells()[r][c] == myPiece) //win up-right
                {
                    score += 750;
                }
                if (r + 3 < board.getCells().length && c - 3 > -1 && board.getCells()[r + 3][c - 3] == 0 && board.getCells()[r + 2][c - 2] == myPiece && board.getCells()[r + 1][c - 1] == myPiece && board.getCells()[r][c] == myPiece) //win down-left
                {
                    score += 750;
                }

                // These three repeat the diagonal windows of four with the anchor cell empty
                // instead of the far cell.
                if (c - 3 > -1 && r - 3 > -1 && board.getCells()[r - 3][c - 3] == myPiece && board.getCells()[r - 2][c - 2] == myPiece && board.getCells()[r - 1][c - 1] == myPiece && board.getCells()[r][c] == 0) //win up-left
                {
                    score += 750;
                }
                if (r - 3 > -1 && c + 3 < columns && board.getCells()[r - 3][c + 3] == myPiece && board.getCells()[r - 2][c + 2] == myPiece && board.getCells()[r - 1][c + 1] == myPiece && board.getCells()[r][c] == 0) //win up-right
                {
                    score += 750;
                }
                if (r + 3 < board.getCells().length && c - 3 > -1 && board.getCells()[r + 3][c - 3] == myPiece && board.getCells()[r + 2][c - 2] == myPiece && board.getCells()[r + 1][c - 1] == myPiece && board.getCells()[r][c] == 0) //win down-left
                {
                    score += 750;
                }
                //2/4
                if (r + 3 < board.getCells().length && board.getCells()[r + 3][c] == 0 && board.getCells()[r + 2][c] == myPiece && board.getCells()[r + 1][c] == myPiece && board.getCells()[r][c] == 0) //win down
                {
                    // Matches a window such as 0, mine, mine, 0 reading down. The same vertical
                    // window also matches as "win up" from its lower end, so an open vertical pair
                    // adds 20.
                    score += 10;
                }
                if (c - 3 > -1 && board.getCells()[r][c - 3] == 0 && board.getCells()[r][c - 2] == myPiece && board.getCells()[r][c - 1] == myPiece && board.getCells()[r][c] == 0) //win left
                {
                    score += 10;
                }
                if (r - 3 > -1 && board.getCells()[r - 3][c] == 0 && board.getCells()[r - 2][c] == myPiece && board.getCells()[r - 1][c] == myPiece && board.getCells()[r][c] == 0) //win up
                {
                    score += 10;
                }
                if (c + 3 < columns && board.getCells()[r][c + 3] == 0 && board.getCells()[r][c + 2] == myPiece && board.getCells()[r][c + 1] == myPiece && board.getCells()[r][c] == 0) //win right
                {
                    score += 10;
                }

                //defense
                //bad conditions
                //3/1
                if (r + 3 < board.getCells().length && board.getCells()[r + 3][c] == 0 && board.getCells()[r + 2][c] == opponentPiece && board.getCells()[r + 1][c] == opponentPiece && board.getCells()[r][c] == 0) //win down
                {
                    // The opponent's open vertical pair matches both here and as "win up" from the
                    // other end, costing 20 in all.
                    score -= 10;
                }
                if (r - 3 > -1 && board.getCells()[r - 3][c] == 0 && board.getCells()[r - 2][c] == opponentPiece && board.getCells()[r - 1][c] == opponentPiece && board.getCells()[r][c] == 0) //win up
                {
                    score -= 10;
                }
                if (c + 3 < columns && board.getCells()[r][c + 3] == 0 && board.getCells()[r][c + 2] == opponentPiece && board.getCells()[r][c + 1] == opponentPiece && board.getCells()[r][c] == 0) //win right
                {
                    score -= 10;
                }
                if (c - 3 > -1 && r - 3 > -1 && board.getCells()[r - 3][c - 3] == 0 && board.getCells()[r - 2][c - 2] == opponentPiece && board.getCells()[r - 1][c - 1] == opponentPiece && board.getCells()[r][c] == 0) //win up-left
                {
                    score -= 10;
                }
                if (r - 3 > -1 && c + 3 < columns && board.getCells()[r - 3][c + 3] == 0 && board.getCells()[r - 2][c + 2] == opponentPiece && board.getCells()[r - 1][c + 1] == opponentPiece && board.getCells()[r][c] == 0) //win up-right
                {
                    score -= 10;
                }
                if (r + 3 < board.getCells().length && c - 3 > -1 && board.getCells()[r + 3][c - 3] == 0 && board.getCells()[r + 2][c - 2] == opponentPiece && board.getCells()[r + 1][c - 1] == opponentPiece && board.getCells()[r][c] == 0) //win down-left
                {
                    score -= 10;
                }

                if (r + 4 < board.getCells().length && board.getCells()[r + 4][c] == 0 && board.getCells()[r + 3][c] == opponentPiece && board.getCells()[r + 2][c] == 0 && board.getCells()[r + 1][c] == opponentPiece && board.getCells()[r][c] == 0) //win down
                {
                    // A five-cell window holding empty, opponent, empty, opponent, empty; for
                    // example rows r to r+4 hold 0, 2, 0, 2, 0 when the opponent is 2. Each
                    // direction is paired with its opposite below, so every such window costs 100.
                    score -= 50;
                }
                if (c - 4 > -1 && board.getCells()[r][c - 4] == 0 && board.getCells()[r][c - 3] == opponentPiece && board.getCells()[r][c - 2] == 0 && board.getCells()[r][c - 1] == opponentPiece && board.getCells()[r][c] == 0) //win left
                {
                    score -= 50;
                }
                if (r - 4 > -1 && board.getCells()[r - 4][c] == 0 && board.getCells()[r - 3][c] == opponentPiece && board.getCells()[r - 2][c] == 0 && board.getCells()[r - 1][c] == opponentPiece && board.getCells()[r][c] == 0) //win up
                {
                    score -= 50;
                }
                if (c + 4 < columns && board.getCells()[r][c + 4] == 0 && board.getCells()[r][c + 3] == opponentPiece && board.getCells()[r][c + 2] == 0 && board.getCells()[r][c + 1] == opponentPiece && board.getCells()[r][c] == 0) //win right
                {
                    score -= 50;
                }
                if (r + 4 < board.getCells().length && c + 4 < columns && board.getCells()[r + 4][c + 4] == 0 && board.getCells()[r + 3][c + 3] == opponentPiece && board.getCells()[r + 2][c + 2] == 0 && board.getCells()[r + 1][c + 1] == opponentPiece && board.getCells()[r][c] == 0) //win down-right
                {
                    score -= 50;
                }
                if (c - 4 > -1 && r - 4 > -1 && board.getCells()[r - 4][c - 4] == 0 && board.getCells()[r - 3][c - 3] == opponentPiece && board.getCells()[r - 2][c - 2] == 0 && board.getCells()[r - 1][c - 1] == opponentPiece && board.getCells()[r][c] == 0) //win up-left
                {
                    score -= 50;
                }
                if (r - 4 > -1 && c + 4 < columns && board.getCells()[r - 4][c + 4] == 0 && board.getCells()[r - 3][c + 3] == opponentPiece && board.getCells()[r - 2][c + 2] == 0 && board.getCells()[r - 1][c + 1] == opponentPiece && board.getCells()[r][c] == 0) //win up-right
                {
                    score -= 50;
                }
                if (r + 4 < board.getCells().length && c - 4 > -1 && board.getCells()[r + 4][c - 4] == 0 && board.getCells()[r + 3][c - 3] == opponentPiece && board.getCells()[r + 2][c - 2] == 0 && board.getCells()[r + 1][c - 1] == opponentPiece && board.getCells()[r][c] == 0) //win down-left
                {
                    score -= 50;
                }
                if (r + 4 < board.getCells().length && board.getCells()[r + 4][c] == 0 && board.getCells()[r + 3][c] == opponentPiece && board.getCells()[r + 2][c] == opponentPiece && board.getCells()[r + 1][c] == opponentPiece && board.getCells()[r][c] == 0) //win down
                {
                    // An opponent three with empty cells at both ends of a five-cell window. All
                    // eight directions are tested, so each run is found from both empty ends and
                    // costs 1000.
                    score -= 500;
                }
                if (c - 4 > -1 && board.getCells()[r][c - 4] == 0 && board.getCells()[r][c - 3] == opponentPiece && board.getCells()[r][c - 2] == opponentPiece && board.getCells()[r][c - 1] == opponentPiece && board.getCells()[r][c] == 0) //win left
                {
                    score -= 500;
                }
                if (r - 4 > -1 && board.getCells()[r - 4][c] == 0 && board.getCells()[r - 3][c] == opponentPiece && board.getCells()[r - 2][c] == opponentPiece && board.getCells()[r - 1][c] == opponentPiece && board.getCells()[r][c] == 0) //win up
                {
                    score -= 500;
                }
                if (c + 4 < columns && board.getCells()[r][c + 4] == 0 && board.getCells()[r][c + 3] == opponentPiece && board.getCells()[r][c + 2] == opponentPiece && board.getCells()[r][c + 1] == opponentPiece && board.getCells()[r][c] == 0) //win right
                {
                    score -= 500;
                }
                if (r + 4 < board.getCells().length && c + 4 < columns && board.getCells()[r + 4][c + 4] == 0 && board.getCells()[r + 3][c + 3] == opponentPiece && board.getCells()[r + 2][c + 2] == opponentPiece && board.getCells()[r + 1][c + 1] == opponentPiece && board.getCells()[r][c] == 0) //win down-right
                {
                    score -= 500;
                }
                if (c - 4 > -1 && r - 4 > -1 && board.getCells()[r - 4][c - 4] == 0 && board.getCells()[r - 3][c - 3] == opponentPiece && board.getCells()[r - 2][c - 2] == opponentPiece && board.getCells()[r - 1][c - 1] == opponentPiece && board.getCells()[r][c] == 0) //win up-left
                {
                    score -= 500;
                }
                if (r - 4 > -1 && c + 4 < columns && board.getCells()[r - 4][c + 4] == 0 && board.getCells()[r - 3][c + 3] == opponentPiece && board.getCells()[r - 2][c + 2] == opponentPiece && board.getCells()[r - 1][c + 1] == opponentPiece && board.getCells()[r][c] == 0) //win up-right
                {
                    score -= 500;
                }
                if (r + 4 < board.getCells().length && c - 4 > -1 && board.getCells()[r + 4][c - 4] == 0 && board.getCells()[r + 3][c - 3] == opponentPiece && board.getCells()[r + 2][c - 2] == opponentPiece && board.getCells()[r + 1][c - 1] == opponentPiece && board.getCells()[r][c] == 0) //win down-left
                {
                    score -= 500;
                }
                if (r + 3 < board.getCells().length && board.getCells()[r + 3][c] == opponentPiece && board.getCells()[r + 2][c] == opponentPiece && board.getCells()[r + 1][c] == opponentPiece && board.getCells()[r][c] == opponentPiece) //win down
                {
                    // All eight directions are tested for an opponent four, so each one is found
                    // from both ends and costs 21600. That outweighs any single four of myPiece,
                    // which earns at most 10000.
                    score -= 10800;
                }
                if (r - 3 > -1 && board.getCells()[r - 3][c] == opponentPiece && board.getCells()[r - 2][c] == opponentPiece && board.getCells()[r - 1][c] == opponentPiece && board.getCells()[r][c] == opponentPiece) //win up
                {
                    score -= 10800;
                }
                if (c + 3 < columns && board.getCells()[r][c + 3] == opponentPiece && board.getCells()[r][c + 2] == opponentPiece && board.getCells()[r][c + 1] == opponentPiece && board.getCells()[r][c] == opponentPiece) //win right
                {
                    score -= 10800;
                }
                if (c - 3 > -1 && board.getCells()[r][c - 3] == opponentPiece && board.getCells()[r][c - 2] == opponentPiece && board.getCells()[r][c - 1] == opponentPiece && board.getCells()[r][c] == opponentPiece) //win left
                {
                    score -= 10800;
                }
                if (c - 3 > -1 && r - 3 > -1 && board.getCells()[r - 3][c - 3] == opponentPiece && board.getCells()[r - 2][c - 2] == opponentPiece && board.getCells()[r - 1][c - 1] == opponentPiece && board.getCells()[r][c] == opponentPiece) //win up-left
                {
                    score -= 10800;
                }
                if (r + 3 < board.getCells().length && c + 3 < columns && board.getCells()[r + 3][c + 3] == opponentPiece && board.getCells()[r + 2][c + 2] == opponentPiece && board.getCells()[r + 1][c + 1] == opponentPiece && board.getCells()[r][c] == opponentPiece) //win down-right
                {
                    score -= 10800;
                }
                if (r - 3 > -1 && c + 3 < columns && board.getCells()[r - 3][c + 3] == opponentPiece && board.getCells()[r - 2][c + 2] == opponentPiece && board.getCells()[r - 1][c + 1] == opponentPiece && board.getCells()[r][c] == opponentPiece) //win up-right
                {
                    score -= 10800;
                }
                if (r + 3 < board.getCells().length && c - 3 > -1 && board.getCells()[r + 3][c - 3] == opponentPiece && board.getCells()[r + 2][c - 2] == opponentPiece && board.getCells()[r + 1][c - 1] == opponentPiece && board.getCells()[r][c] == opponentPiece) //win down-left
                {
                    score -= 10800;
                }
            }
        }
        return score;
    }

    /**
     * Tries myPiece in each empty cell in row-major order and returns the first cell that gives a
     * winning line. Otherwise it scores every empty cell with minValue at maxLevel - 1 and returns
     * the highest-scoring cell. findBestMove passes 2, so the search covers this move, every
     * opponent reply, and then evaluate.
     */
    public Position chooseMove(int maxLevel, Board board, ArrayList<Integer> moves)
    {
        ArrayList<Integer> scores = new ArrayList<>();
        Position nextMove = new Position(0, 0);
        // One slot per cell, indexed by k = row * columns + column. For example, on a 6 by 7 board
        // k = 17 is row 2, column 3.
        int size = board.getCells().length * columns;
        int[] evalScore = new int[size];
        // counter advances in both branches below, so it equals k whenever a slot is written and
        // ends at size. This keeps evalScore indexed by cell, which the final row and column
        // conversion relies on.
        int counter = 0;

        for (int k = 0; k < size; k++)
        {
            // A cell holding 0 is empty; k splits into row k / columns and column k % columns.
            if (board.getCells()[k / columns][k % columns] == 0)
            {
                // Each trial places its piece onto a clone rather than onto the board passed in.
                ArrayList<Integer> tempMoves = (ArrayList<Integer>) moves.clone();
                Board tempBoard = board.clone();

                nextMove.row = k / columns;
                nextMove.column = k % columns;
                tempBoard.place(nextMove, myPiece);

                // The whole board is checked, not only lines through the new cell. So if a four of
                // myPiece is already present, the first empty cell tried is returned.
                if (hasWinningLine(tempMoves, tempBoard))
                {
                    // A new Position is returned because nextMove is reused as scratch and
                    // overwritten for every k.
                    return new Position(nextMove.row, nextMove.column);
                }
                else
                {
                    // With maxLevel 2 this is minValue at level 1, which returns the lowest
                    // evaluate score over every opponent reply to this move.
                    evalScore[counter] = minValue(maxLevel - 1, tempBoard, tempMoves, nextMove.row, nextMove.column);
                    counter++;
                }
            }
            else
            {
                // Below any board score (an opponent four costs 10800 and more), so an occupied
                // cell never wins over an empty one.
                evalScore[k] = Integer.MIN_VALUE;
                counter++;
            }
        }
        // tied starts true and is cleared only when some cell scores above cell 0. So it also
        // stays true when cell 0 alone holds the maximum, and the pick below then returns cell 0
        // or a cell with an equal score.
        tied = true;
        int maxIndex = 0;
        for (int i = 0; i < counter; i++)
        {
            // The strict comparison keeps the first of several equal maxima; for scores 5, 9, 9
            // maxIndex ends at 1.
            if (evalScore[maxIndex] < evalScore[i])
            {
                maxIndex = i;
                tied = false;
            }
        }
        if (tied)
        {
            // pick an equal-scored cell starting from a random offset
            int startPoint = random.nextInt(moves.size());
            // moves.size() is the empty-cell count and must be positive, because Random.nextInt(0)
            // throws IllegalArgumentException. A full board reaches this point, since every slot
            // then holds Integer.MIN_VALUE. The offset ranges over cell indices 0 to empties - 1,
            // not over the empty cells themselves.
            while (tied)
            {
                // In this branch maxIndex is still 0, so the scan looks from the offset for a
                // score equal to cell 0's. If none is found before counter, the next pass starts
                // at 0, where cell 0 always matches, so at most two passes run. For example, with
                // equal scores at cells 0 and 5, offset 3 picks cell 5 and offset 7 wraps round
                // and picks cell 0.
                for (int i = startPoint; i < counter; i++)
                {
                    if (evalScore[maxIndex] == evalScore[i])
                    {
                        maxIndex = i;
                        tied = false;
                        break;
                    }
                }
                startPoint = 0;
            }
        }

        // Converts the linear index back using the same columns as the scoring loop.
        return new Position(maxIndex / columns, maxIndex % columns);
    }

    /**
     * Reports whether myPiece holds four in a line anywhere on the board. Each line is anchored at
     * one end: vertical from the bottom cell, horizontal from the left cell, one diagonal from its
     * bottom-right cell and the other from its bottom-left cell. Together these catch every four,
     * and down-left finds the same lines as up-right from their other end. The scan does not stop
     * at the first hit, and opponent lines are not checked.
     */
    public boolean hasWinningLine(ArrayList<Integer> moves, Board board)
    {
        boolean hasWinningLine = false;
        for (int r = 0; r < board.getCells().length; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                //0/0 - 0/1 - 0/2 - 0/3 - 0/4
                //1/0 - 1/1 - 1/2 - 1/3 - 1/4
                //2/0 - 2/1 - 2/2 - 2/3 - 2/4
                //3/0 - 3/1 - 3/2 - 3/3 - 3/4
                //4/0 - 4/1 - 4/2 - 4/3 - 4/4

                //offense
                //Win conditions
                if (r - 3 > -1 && board.getCells()[r - 3][c] == myPiece && board.getCells()[r - 2][c] == myPiece && board.getCells()[r - 1][c] == myPiece && board.getCells()[r][c] == myPiece) //win up
                {
                    hasWinningLine = true;
                }
                if (c + 3 < columns && board.getCells()[r][c + 3] == myPiece && board.getCells()[r][c + 2] == myPiece && board.getCells()[r][c + 1] == myPiece && board.getCells()[r][c] == myPiece) //win right
                {
                    hasWinningLine = true;
                }
                if (c - 3 > -1 && r - 3 > -1 && board.getCells()[r - 3][c - 3] == myPiece && board.getCells()[r - 2][c - 2] == myPiece && board.getCells()[r - 1][c - 1] == myPiece && board.getCells()[r][c] == myPiece) //win up-left
                {
                    hasWinningLine = true;
                }
                if (r - 3 > -1 && c + 3 < columns && board.getCells()[r - 3][c + 3] == myPiece && board.getCells()[r - 2][c + 2] == myPiece && board.getCells()[r - 1][c + 1] == myPiece && board.getCells()[r][c] == myPiece) //win up-right
                {
                    hasWinningLine = true;
                }
                if (r + 3 < board.getCells().length && c - 3 > -1 && board.getCells()[r + 3][c - 3] == myPiece && board.getCells()[r + 2][c - 2] == myPiece && board.getCells()[r + 1][c - 1] == myPiece && board.getCells()[r][c] == myPiece) //win down-left
                {
                    hasWinningLine = true;
                }
            }
        }
        return hasWinningLine;
    }

    /**
     * Runs one turn. It counts the turn, takes columns from row 0 (so the board needs at least one
     * row) and collects the empty cells as linear indices. It then chooses this player's piece on
     * turn 1, resets on a new game, and searches two plies through chooseMove.
     */
    public Position findBestMove(Board board)
    {
        turnCount++;
        ArrayList<Integer> moves = new ArrayList<>();
        columns = board.getCells()[0].length;
        //init columns and store available moves
        for (int r = 0; r < board.getCells().length; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                if (board.getCells()[r][c] == 0)
                    moves.add(r * columns + c);
                // Only on turn 1: any cell holding 1 switches this player to piece 2. For example,
                // a first call that sees one 1 on the board yields myPiece 2 and opponentPiece 1.
                // Later turns leave the pieces unchanged.
                if (board.getCells()[r][c] == 1 && turnCount == 1)
                {
                    myPiece = 2;
                    opponentPiece = 1;
                }
            }
        }

        // maxEmptyCount keeps the empty cells the last call saw. A board with at least as many
        // starts a new game: the pieces go back to 1 and 2, turnCount to 0, and the board is
        // searched again as turn 1, which re-checks which piece to play.
        if (moves.size() >= maxEmptyCount && maxEmptyCount > 0)
        {
            turnCount = 0;
            maxEmptyCount = 0;
            myPiece = 1;
            opponentPiece = 2;
            // The recursive call sees maxEmptyCount 0, so its reset check is false and it recurses
            // only once. It then counts itself as turn 1.
            return findBestMove(board);
        }
        // Stored after the check so the next call compares against this turn's count. A later
        // board with fewer empty cells continues the same game.
        maxEmptyCount = moves.size();

        return chooseMove(2, board, moves);
    }

    /**
     * Max ply. At level > 0 it tries myPiece in every empty cell and returns the highest minValue
     * result, or -999 if no cell is empty. At level 0 it returns evaluate on the board as given.
     */
    public int maxValue(int level, Board board, ArrayList<Integer> moves, int myRow, int myColumn)
    {
        ArrayList<Integer> scores = new ArrayList<>();
        bestScore = -999;

        if (level > 0)
        {
            int rows = board.getCells().length;
            // This local columns shadows the static field and is read from the board's row 0.
            int columns = board.getCells()[0].length;
            for (int i = 0; i < rows; i++)
            {
                for (int j = 0; j < columns; j++)
                {
                    if (board.getCells()[i][j] == 0)
                    {
                        ArrayList<Integer> tempMoves = (ArrayList<Integer>) moves.clone();
                        Board tempBoard = board.clone();
                        tempBoard.setCell(i, j, myPiece);
                        scores.add(minValue(level - 1, tempBoard, tempMoves, i, j));
                    }
                }
            }
            // The nested minValue calls above overwrite the static bestScore. When scores is
            // non-empty, it holds the last nested result, which is itself an element of scores, so
            // this scan still yields the true maximum.
            for (int i = 0; i < scores.size(); i++)
            {
                if (scores.get(i) > bestScore)
                {
                    bestScore = scores.get(i);
                }
            }
        }
        else
        {
            // At level 0 the board already holds the move at myRow and myColumn, and evaluate
            // scores the whole board.
            bestScore = evaluate(moves, board, myRow, myColumn);
        }
        return bestScore;
    }

    /**
     * Min ply, the mirror of maxValue. At level > 0 it tries opponentPiece in every empty cell and
     * returns the lowest maxValue result, or 999 if no cell is empty. At level 0 it returns
     * evaluate.
     */
    public int minValue(int level, Board board, ArrayList<Integer> moves, int myRow, int myColumn)
    {
        ArrayList<Integer> scores = new ArrayList<>();
        bestScore = 999;

        if (level > 0)
        {
            int rows = board.getCells().length;
            int columns = board.getCells()[0].length;
            for (int i = 0; i < rows; i++)
            {
                for (int j = 0; j < columns; j++)
                {
                    if (board.getCells()[i][j] == 0)
                    {
                        ArrayList<Integer> tempMoves = (ArrayList<Integer>) moves.clone();
                        Board tempBoard = board.clone();
                        tempBoard.setCell(i, j, opponentPiece);
                        scores.add(maxValue(level - 1, tempBoard, tempMoves, i, j));
                    }
                }
            }
            // As in maxValue, bestScore here holds the last nested result rather than 999. Because
            // that value is in scores, the scan returns the true minimum.
            for (int i = 0; i < scores.size(); i++)
            {
                if (scores.get(i) < bestScore)
                {
                    bestScore = scores.get(i);
                }
            }
        }
        else
        {
            bestScore = evaluate(moves, board, myRow, myColumn);
        }
        return bestScore;
    }
}
