package the.spartan.clock;

/**
 * A cell of the Coin Gamble board: its row and its column.
 */
public class Position {

    public int row;
    public int column;

    public Position(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
