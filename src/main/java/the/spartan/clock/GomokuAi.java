package the.spartan.clock;

import java.util.ArrayList;
import java.util.Random;

public class GomokuAi {
	/**
	 * Static, so it is shared by every GomokuAi instance. maxScore and minScore reset it on entry,
	 * and the calls they recurse into overwrite it. It only holds a meaningful value as the one
	 * just returned.
	 */
	static int  bestScore; // A static variable to hold the best score for comparison.
	/**
	 * Set only by chooseMove, from the length of row 0. evaluate, findBestMove and hasFourInRow
	 * read it, so chooseMove must run first and every row must have this length. Static, so
	 * instances on boards of different widths share it.
	 */
	static int   boardWidth; //  A static variable to hold the size of the board width (e.g., 5 for a 5x5 board)
    boolean tiedBest; // A boolean to track if there are multiple best moves with the same score.
    Byte playerMark; // A byte to represent the player's mark.
    Byte opponentMark; // A byte to represent the opponent's mark.
    // Number of moves chosen since the last reset.
    int  searchCount;
    /**
     * The number of empty cells the last chooseMove saw, 0 before the first. A later call that
     * sees at least this many is treated as a fresh board.
     */
    int maxEmptyCells;
    /**
     * Counts evaluate calls and is never reset here. With chooseMove's depth of 2, one call on an
     * empty 15x15 board adds 225 × 224 = 50,400, unless a winning move returns early.
     */
    int evaluationCount;
    private final Random random;  // Used to pick among equally scored moves.
    // Constructor to initialize the GomokuAi object.
    public GomokuAi() {
        // Defaults to mark 1 against mark 2. chooseMove swaps the two when it finds a 1 already
        // placed on its first search.
        playerMark = 1;
        opponentMark = 2;
        searchCount = 0;
        maxEmptyCells = 0;
        evaluationCount = 0;
        random = new Random();
    }
    
					/*
					 * explore the impact of the player's next move. Then this method assign a
					 * score which shows how valuable it could be / how promising the move could be
					 *  
					 */
    // Evaluate the current board to find possible threats and opportunities for the player and opponent.
    public int  evaluate(ArrayList<Integer> validMovesList, Board board, int nextMoveX, int nextMoveY) {
    	   // A score for the current board configuration.
        int score; 
        // Scores the board from playerMark's side. Each pattern is tested with every cell (i, j)
        // as its anchor, so a line is found from whichever end its offsets reach. Weights: own
        // four +30, own three with an empty end +8, own two with both ends empty +1. For the
        // opponent: open two -10, open three -30 straight or -35 diagonal, and a four sets the
        // score to -300. The bound test comes first in each condition, so && skips array reads
        // that would fall off the board.
        score = 0;
        evaluationCount++;
        // Loop through each cell on the board to check various patterns and assign scores.
        for (int i = 0; i < board.getBoard( ).length; i ++) {
            for (int j = 0; j < boardWidth; j++) {
            	// Check for winning opportunities for the player in all directions 
            	// vertical   i -1, alignment
                if (i - 3 > -1 && board.getBoard( )[i - 3][j] == playerMark
                        && board.getBoard( )[i - 2][j] == playerMark
                        && board.getBoard( )[i - 1][j] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                
                    // A vertical run of five player marks matches here twice, with its fourth and
                    // fifth cells as anchors, adding 60.
                    score = score + 30;
                }

                if (j + 3 < boardWidth && board.getBoard( )[i][j + 3] == playerMark
                        && board.getBoard( )[i][j + 2] == playerMark
                        && board.getBoard( )[i][j + 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
            
                    score = score + 30;
                }
                
                if (j - 3 > -1 && i - 3 > -1 && board.getBoard( )[i - 3][j - 3] == playerMark
                        && board.getBoard( )[i - 2][j - 2] == playerMark
                        && board.getBoard( )[i - 1][j - 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {  
                    score = score + 30;
                }
                
                if ( i - 3 > -1 && j + 3 < boardWidth && board.getBoard( )[i - 3][j + 3] == playerMark
                        && board.getBoard( )[i - 2][j + 2] == playerMark
                        && board.getBoard( )[i - 1][j + 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                
                    score = score + 30;
                }
                if (j - 3 > -1 && i + 3 < board.getBoard( ).length && board.getBoard( )[i + 3][j - 3] == playerMark
                        && board.getBoard( )[i + 2][j - 2] == playerMark
                        && board.getBoard( )[i + 1][j - 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                
                    score = score + 30;
                }
                
                // Three marks at rows i to i+2 with row i+3 empty. The mirror case, with the empty
                // cell at row i, follows. One open end is enough for +8.
                if (i + 3 < board.getBoard( ).length && board.getBoard( )[i + 3][j] == 0
                        && board.getBoard( )[i + 2][j] == playerMark
                        && board.getBoard( )[i + 1][j] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
            
                    score = score + 8;
                }
                
                if (i + 3 < board.getBoard( ).length  && board.getBoard( )[i + 3][j] == playerMark
                        && board.getBoard( )[i + 2][j] == playerMark
                        && board.getBoard( )[i + 1][j] == playerMark
                        && board.getBoard( )[i][j] == 0) {
                
                    score = score + 8;
                }
                
                if (j - 3 > -1 && board.getBoard( )[i][j - 3] == 0
                        && board.getBoard( )[i][j - 2] == playerMark
                        && board.getBoard( )[i][j - 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                 
                    score = score + 8;
                }
              
                if (j - 3 > -1 && board.getBoard( )[i][j - 3] == playerMark
                        && board.getBoard( )[i][j - 2] == playerMark
                        && board.getBoard( )[i][j - 1] == playerMark
                        && board.getBoard( )[i][j] == 0) {
                
                    score = score + 8;
                }
                
                if (j - 3 > -1 && i - 3 > -1 && board.getBoard( )[i - 3][j - 3] == 0
                        && board.getBoard( )[i - 2][j - 2] == playerMark
                        && board.getBoard( )[i - 1][j - 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                
                    score = score + 8;
                }
                
                if ( i - 3 > -1 && j + 3 < boardWidth && board.getBoard( )[i - 3][j + 3] == 0
                        && board.getBoard( )[i - 2][j + 2] == playerMark
                        && board.getBoard( )[i - 1][j + 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                    
                    score = score + 8;
                }
                
                if (j - 3 > -1 && i + 3 < board.getBoard( ).length  && board.getBoard( )[i + 3][j - 3] == 0
                        && board.getBoard( )[i + 2][j - 2] == playerMark
                        && board.getBoard( )[i + 1][j - 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
             
                    score = score + 8;
                }
                if (j - 3 > -1 && i - 3 > -1 && board.getBoard( )[i - 3][j - 3] == playerMark
                        && board.getBoard( )[i - 2][j - 2] == playerMark
                        && board.getBoard( )[i - 1][j - 1] == playerMark
                        && board.getBoard( )[i][j] == 0) {
                 
                    score = score + 8;
                }
               
                if (i - 3 > -1 && j + 3 < boardWidth  && board.getBoard( )[i - 3][j + 3] == playerMark
                        && board.getBoard( )[i - 2][j + 2] == playerMark
                        && board.getBoard( )[i - 1][j + 1] == playerMark
                        && board.getBoard( )[i][j] == 0) {
               
                    score = score + 8;
                }
                
                if ( j - 3 > -1 &&i + 3 < board.getBoard( ).length && board.getBoard( )[i + 3][j - 3] == playerMark
                        && board.getBoard( )[i + 2][j - 2] == playerMark
                        && board.getBoard( )[i + 1][j - 1] == playerMark
                        && board.getBoard( )[i][j] == 0) {
                   
                    score = score + 8;
                }
                
                if (i + 3 < board.getBoard( ).length &&  board.getBoard( )[i + 3][j] == 0
                        && board.getBoard( )[i + 2][j] == playerMark
                        && board.getBoard( )[i + 1][j] == playerMark
                        && board.getBoard( )[i][j] == 0) {
                  
                    score = score + 1;
                }

                if (j - 3 > -1 && board.getBoard( )[i][j - 3] == 0
                        && board.getBoard( )[i][j - 3] == playerMark
                        && board.getBoard( )[i][j - 2] == playerMark
                        && board.getBoard( )[i][j - 1] == playerMark
                        && board.getBoard( )[i][j] == 0) {
                 
                    score = score + 1;
                }
         
                if (i - 3 > -1 && board.getBoard( )[i - 3][j] == 0
                        && board.getBoard( )[i - 2][j] == playerMark
                        && board.getBoard( )[i - 1][j] == playerMark
                        && board.getBoard( )[i][j] == 0) {
                  
                    score = score + 1;
                }
             
                if (j + 3 < boardWidth && board.getBoard( )[i][j + 3] == 0
                        && board.getBoard( )[i][j + 2] == playerMark
                        && board.getBoard( )[i][j + 1] == playerMark
                        && board.getBoard( )[i][j] == 0) {
               
                    score = score + 1;
                }

                if (i + 3 < board.getBoard( ).length  && board.getBoard( )[i + 3][j] == 0
                        && board.getBoard( )[i + 2][j] == opponentMark
                        && board.getBoard( )[i + 1][j] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
               
                    score = score -10;
                }
              
                if (j - 3 > -1 &&board.getBoard( )[i][j - 3] == 0
                        && board.getBoard( )[i][j - 3] == opponentMark
                        && board.getBoard( )[i][j - 2] == opponentMark
                        && board.getBoard( )[i][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                  
                    score = score -10;
                }
           
                if (i - 3 > -1 &&board.getBoard( )[i - 3][j] == 0
                        && board.getBoard( )[i - 2][j] == opponentMark
                        && board.getBoard( )[i - 1][j] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                 
                    score = score -10;
                }
             
                if (j + 3 < boardWidth && board.getBoard( )[i][j + 3] == 0
                        && board.getBoard( )[i][j + 2] == opponentMark
                        && board.getBoard( )[i][j + 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                  
                    score = score -10;
                }
                
                if (j - 3 > -1 && i - 3 > -1 &&board.getBoard( )[i - 3][j - 3] == 0
                        && board.getBoard( )[i - 2][j - 2] == opponentMark
                        && board.getBoard( )[i - 1][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                
                    score = score -10;
                }
              
                if (i - 3 > -1 && j + 3 < boardWidth && board.getBoard( )[i - 3][j + 3] == 0
                        && board.getBoard( )[i - 2][j + 2] == opponentMark
                        && board.getBoard( )[i - 1][j + 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
           
                    score = score -10;
                }
               
                if (j - 3 > -1 && i + 3 < board.getBoard( ).length &&  board.getBoard( )[i + 3][j - 3] == 0
                        && board.getBoard( )[i + 2][j - 2] == opponentMark
                        && board.getBoard( )[i + 1][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
            
                    score = score -10;
                }
                
                if (i + 4 < board.getBoard( ).length && board.getBoard( )[i + 4][j] == 0
                        && board.getBoard( )[i + 3][j] == opponentMark
                        && board.getBoard( )[i + 2][j] == opponentMark
                        && board.getBoard( )[i + 1][j] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                   
                    score = score -30;
                }
           
                if ( j - 4 > -1 && board.getBoard( )[i][j - 4] == 0
                        && board.getBoard( )[i][j - 3] == opponentMark
                        && board.getBoard( )[i][j - 3] == opponentMark
                        && board.getBoard( )[i][j - 2] == opponentMark
                        && board.getBoard( )[i][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                    
                    score = score -30;
                }
              
                if (i - 4 > -1 && board.getBoard( )[i - 4][j] == 0
                        && board.getBoard( )[i - 3][j] == opponentMark
                        && board.getBoard( )[i - 2][j] == opponentMark
                        && board.getBoard( )[i - 1][j] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
               
                    score = score -30;
                }
             
                if (j + 4 < boardWidth && board.getBoard( )[i][j + 4] == 0
                        && board.getBoard( )[i][j + 3] == opponentMark
                        && board.getBoard( )[i][j + 2] == opponentMark
                        && board.getBoard( )[i][j + 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
               
                    score = score -30;
                }
              
                if (i + 4 < board.getBoard( ).length && j + 4 < boardWidth && board.getBoard( )[i + 4][j + 4] == 0
                        && board.getBoard( )[i + 3][j + 3] == opponentMark
                        && board.getBoard( )[i + 2][j + 2] == opponentMark
                        && board.getBoard( )[i + 1][j + 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                 
                    score = score -35;
                }
                if (j - 4 > -1 &&i - 4 > -1 && board.getBoard( )[i - 4][j - 4] == 0
                        && board.getBoard( )[i - 3][j - 3] == opponentMark
                        && board.getBoard( )[i - 2][j - 2] == opponentMark
                        && board.getBoard( )[i - 1][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
               
                    score = score -35;
                }
            
                if (i - 4 > -1 &&j + 4 < boardWidth && board.getBoard( )[i - 4][j + 4] == 0
                        && board.getBoard( )[i - 3][j + 3] == opponentMark
                        && board.getBoard( )[i - 2][j + 2] == opponentMark
                        && board.getBoard( )[i - 1][j + 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                
                    score = score -35;
                }
              
                if (j - 4 > -1 &&i + 4 < board.getBoard( ).length  && board.getBoard( )[i + 4][j - 4] == 0
                        && board.getBoard( )[i + 3][j - 3] == opponentMark
                        && board.getBoard( )[i + 2][j - 2] == opponentMark
                        && board.getBoard( )[i + 1][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == 0) {
                  
                    score = score -35;
                }
   
                if (i - 3 > -1 && board.getBoard( )[i - 3][j] == opponentMark
                        && board.getBoard( )[i - 2][j] == opponentMark
                        && board.getBoard( )[i - 1][j] == opponentMark
                        && board.getBoard( )[i][j] == opponentMark) {
                
                    // This returns rather than adds. Any total built so far is dropped, and
                    // patterns at later cells are not scored: a four is -300 however the rest of
                    // the board looks.
                    return -300;
                }

                if (j + 3 < boardWidth && board.getBoard( )[i][j + 3] == opponentMark
                        && board.getBoard( )[i][j + 2] == opponentMark
                        && board.getBoard( )[i][j + 1] == opponentMark
                        && board.getBoard( )[i][j] == opponentMark) {
               
                    return -300;
                }

                if (j - 3 > -1 && board.getBoard( )[i][j - 3] == opponentMark
                        && board.getBoard( )[i][j - 2] == opponentMark
                        && board.getBoard( )[i][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == opponentMark) {
                
                    return -300;
                }
                
                if (j - 3 > -1 && i - 3 > -1 &&board.getBoard( )[i - 3][j - 3] == opponentMark
                        && board.getBoard( )[i - 2][j - 2] == opponentMark
                        && board.getBoard( )[i - 1][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == opponentMark) {
                    
                    return -300;
                }
          
                if (i + 3 < board.getBoard( ).length && j + 3 < boardWidth && board.getBoard( )[i + 3][j + 3] == opponentMark
                        && board.getBoard( )[i + 2][j + 2] == opponentMark
                        && board.getBoard( )[i + 1][j + 1] == opponentMark
                        && board.getBoard( )[i][j] == opponentMark) {
                
                    return -300;
                }
              
                if (i - 3 > -1 && j + 3 < boardWidth && board.getBoard( )[i - 3][j + 3] == opponentMark
                        && board.getBoard( )[i - 2][j + 2] == opponentMark
                        && board.getBoard( )[i - 1][j + 1] == opponentMark
                        && board.getBoard( )[i][j] == opponentMark) {
               
                    return -300;
                }
                
                if (i + 3 < board.getBoard( ).length &&  j - 3 > -1 && board.getBoard( )[i + 3][j - 3] == opponentMark
                        && board.getBoard( )[i + 2][j - 2] == opponentMark
                        && board.getBoard( )[i + 1][j - 1] == opponentMark
                        && board.getBoard( )[i][j] == opponentMark) {
                   
                    return -300;
                }
            }
        }

        return score; // Return the final score for the given board configuration.
    }

    
    // Find the best move for the player by considering all valid moves and scoring them.
    public Position findBestMove(int recursionDepth, Board board, ArrayList<Integer> validMovesList) {
        int bestPosition;
        ArrayList<Integer> listClone;
       
        int cellCount;

        // Scratch object: row and column are overwritten for every empty cell before being passed to
        // place. Fresh Position objects are returned, so callers never hold this one.
        final Position nextMove = new Position(0, 0); // Create a Position object to store the best move's coordinates.
        listClone = new ArrayList<>();
       
        bestPosition = 0;
        int  start;
        // Cells are numbered row-major like validMovesList: index = row × boardWidth + column.
        // With width 15, index 33 is row 2, column 3.
        cellCount = board.getBoard( ).length *boardWidth; // Get the total number of cells on the board.
        final int[] scores = new int[cellCount]; // Create an array to store scores for each valid move position.
       
        for (int i = 0; i < cellCount; i++) { // Loop through each cell to evaluate the move's score.
            if (board.getBoard( )[i / boardWidth][i % boardWidth] == 0) { // Check if the cell is empty.
                listClone = (ArrayList<Integer>) validMovesList.clone();  // Clone the current list of valid moves.
              
                final Board next = board.clone(); // Clone the board and simulate the player's move.
              
                nextMove.row = i / boardWidth;
                nextMove.column = i % boardWidth;
                next.place(nextMove, playerMark);
                // hasFourInRow scans the whole board, not only lines through the new mark. Cells
                // are tried in index order, so the lowest-numbered winning cell is returned and
                // later cells are not scored.
                if(hasFourInRow(listClone, next)) { // The move completes four in a row.
					return new Position(nextMove.row, nextMove.column); // Return the position of the winning move immediately
                }
                // Depth counts plies. chooseMove passes 2, so this scores the opponent's replies
                // at depth 1 and then calls evaluate at depth 0.
                scores[i] = minScore(recursionDepth - 1, next, listClone, i / boardWidth, i % boardWidth); // Calculate the  minimum score for the resulting board.
            } else {
                // Occupied cells get the lowest int, so they lose to any empty cell.
                scores[i] = Integer.MIN_VALUE; // Assign a very low score to invalid moves.
            }
        }
        // tiedBest stays true only when no later score beats cell 0, which means cell 0 already
        // holds the top score. Only then does the random tie-break below run.
        tiedBest = true;
        
        // Determine the best move(s) by comparing scores.
        for (int i = 0; i < cellCount; i++) {
            if (scores[bestPosition] < scores[i]) {
                tiedBest = false;
                bestPosition = i;
            }
        }
        if (tiedBest) {
            // If there are multiple moves with the same score, choose a random move.
            start = random.nextInt(validMovesList.size());
            // This ends in at most two passes. If no equal score lies at or after the random
            // start, the second pass starts at 0, where cell 0 holds the top score itself.
            while(tiedBest ) { 
            	for (int i = start ; i < cellCount; i++) {
                    if (scores[bestPosition] == scores[i]) {
                        tiedBest = false;
                        bestPosition = i;
                        break;
                    }
                }
            	// Nothing equal after the random start: search again from the first cell.
            	start = 0;
            }
        }
        return new Position(bestPosition/boardWidth, bestPosition%boardWidth);  // Return the coordinates of the best move.
    }
 
    
    /**
     * True when playerMark has four in a row anywhere on the board, vertically, horizontally or
     * diagonally. The opponent's marks are not checked.
     */
    public boolean hasFourInRow(ArrayList<Integer> validMovesList, Board board) {
    	// For initialize the parameters,
    	boolean result ;
        result = false;

    	for (int i = 0; i <  board.getBoard( ).length; i ++) {
            for (int j = 0; j < boardWidth; j++) {
            	// Check for winning opportunities for the player in all directions 
            	// vertical   i -1, alignment
                if (i - 3 > -1 && board.getBoard( )[i - 3][j] == playerMark
                        && board.getBoard( )[i - 2][j] == playerMark
                        && board.getBoard( )[i - 1][j] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                
                	result = true;
                }

                if (j + 3 < boardWidth && board.getBoard( )[i][j + 3] == playerMark
                        && board.getBoard( )[i][j + 2] == playerMark
                        && board.getBoard( )[i][j + 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
            
                	result = true;
                }
                
                if (j - 3 > -1 && i - 3 > -1 && board.getBoard( )[i - 3][j - 3] == playerMark
                        && board.getBoard( )[i - 2][j - 2] == playerMark
                        && board.getBoard( )[i - 1][j - 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {  
                    result = true;
                }
                
                if ( i - 3 > -1 && j + 3 < boardWidth && board.getBoard( )[i - 3][j + 3] == playerMark
                        && board.getBoard( )[i - 2][j + 2] == playerMark
                        && board.getBoard( )[i - 1][j + 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                
                	result = true;
                }
                if (j - 3 > -1 && i + 3 < board.getBoard( ).length && board.getBoard( )[i + 3][j - 3] == playerMark
                        && board.getBoard( )[i + 2][j - 2] == playerMark
                        && board.getBoard( )[i + 1][j - 1] == playerMark
                        && board.getBoard( )[i][j] == playerMark) {
                
                	result = true;
                }
            }
        }
        return result;
    }
    	/**
		 * @param board the current game board
		 * @return the chosen move(x, y)
		 */
	 public Position chooseMove(Board board) {
        ArrayList<Integer> validMovesList;
    
        validMovesList = new ArrayList<>();
       
        searchCount++; // Increment the searchCount to keep track of the number of searches.
        // Taken from row 0, so the board must have at least one row.
        boardWidth = board.getBoard()[0].length; // Get the width of the game board (number of columns).
        
        
        // Loop through the board to identify valid moves and set up the list of valid moves.
        for (int i = 0; i < board.getBoard( ).length; i ++) {
            for (int j = 0; j < boardWidth; j++) {
                if (board.getBoard( )[i][j] == 0) {
                    // Same row-major index as findBestMove: row 2, column 3 on a width-15 board
                    // gives 33.
                    validMovesList.add(boardWidth * i + j);
                }
                if (board.getBoard( )[i][j] == 1 && searchCount == 1) { // Mark 1 already on the board at the first search: play as mark 2.
                	playerMark = 2;
                	opponentMark = 1;
                }
                
            }
           
        }
        // A call that sees at least as many empty cells as the call before starts a new game: the
        // marks go back to 1 against 2 and the board is searched again as the game's first search,
        // so the mark check above runs on it.
        if(validMovesList.size() >= maxEmptyCells && maxEmptyCells > 0) {
        	searchCount = 0;
        	maxEmptyCells = 0;
        	playerMark = 1;
        	opponentMark = 2;
        	return chooseMove(board);
        }
        maxEmptyCells = validMovesList.size();

        // Each of our moves is scored by the opponent's best reply, with no deeper look-ahead.
        return findBestMove(2, board, validMovesList);
    }

    // Calculate the maximum score for the current board configuration, considering all possible future moves.
    public int maxScore(int depth, Board board, ArrayList<Integer> validMovesList, int row, int column) {
    	// remember  ! this one is simulation 
        int columns; // Number of columns on the board.
        
        ArrayList<Integer> listClone; // A clone of the validMovesList used for recursion.

        listClone = null;
        final ArrayList<Integer> scores = new ArrayList<>(); // A list to hold scores for each future move.
        
        // The maximizing side places playerMark, and depth 0 returns evaluate. At depth above 0
        // with no empty cell, nothing is tried and -999 is returned.
        bestScore = -999; // Initialize the best score to a very low value.
      
        if (depth > 0) { // If there are more moves to explore, calculate scores for all possible moves.
    
            columns = board.getBoard( )[0].length;
            int k;
            k =  0;
            // Loop through each cell to evaluate the move's score.
            for (int i = 0; i < board.getBoard( ).length; i ++) {
                for (int j = 0; j < columns; j++) {
                    if (board.getBoard( )[i][j] == 0) {
                        listClone = (ArrayList<Integer>) validMovesList.clone();
                      
                        final Board next = board.clone();
                        next.setCell(i, j, playerMark);
                        scores.add(minScore(depth - 1, next, listClone, i, j));
                       
                    }
                

                }
            }
            // By now the recursive minScore calls have overwritten bestScore with the last child's
            // result. That result is also in scores, so this loop still ends on the maximum of scores.
            while (k < scores.size()) {
                if (scores.get(k) > bestScore) {
                    bestScore = scores.get(k);
                } 
              
                k++;
            }
        } else { // If there are no more moves to explore, evaluate the board using a heuristic function.
          
            bestScore = evaluate(validMovesList, board, row, column);
        }

        return bestScore; // Return the best score for the given board configuration.
    }

    // Calculate the minimum score for the current board configuration, considering all possible future moves.
    public int minScore(int depth, Board board, ArrayList<Integer> validMovesList, int row, int column) {
        int columns; // Number of columns on the board.
        
        int k;

        ArrayList<Integer> listClone = null; // A clone of the validMovesList used for recursion.

        final ArrayList<Integer> scores = new ArrayList<>(); // A list to hold scores for each future move.
      
        // The minimizing side places opponentMark. At depth above 0 with no empty cell, nothing is
        // tried and 999 is returned. A move in findBestMove that fills the board therefore scores
        // 999.
        bestScore = 999; // Initialize the best score to a very high value.

        if (depth > 0) { // If there are more moves to explore, calculate scores for all possible moves.
        
            columns = board.getBoard( )[0].length;
            k = 0;
            // Loop through each cell to evaluate the move's score.
            for (int i= 0; i< board.getBoard( ).length; i ++) {
                for (int j = 0; j < columns; j++) {
                    if (board.getBoard( )[i][j] == 0) {
                        listClone = (ArrayList<Integer>) validMovesList.clone();
                    
                        final Board next = board.clone();
                      
                        next.setCell(i, j, opponentMark);
                        scores.add(maxScore(depth - 1, next, listClone, i, j));
                    
                    }
            
                }
            }
            // By now the recursive maxScore calls have overwritten bestScore with the last child's
            // result. That result is also in scores, so this loop still ends on the minimum of scores.
            while (k < scores.size()) {
                if (scores.get(k) < bestScore) {
                    bestScore = scores.get(k);
                }
              
                k++;
            }
        } else { // If there are no more moves to explore, evaluate the board using a heuristic function.
        
            bestScore = evaluate(validMovesList, board, row, column);
        }
       
        return bestScore; // Return the best score for the given board configuration.
    }

}
