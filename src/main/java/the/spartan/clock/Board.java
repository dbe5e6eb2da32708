/*
 * A grid of byte cells addressed as [row][column] that also remembers its most recent placements;
 * toString renders the cell values 0, 1 and 2 as '0', 'N' and 'B'.
 */
package the.spartan.clock;

import java.util.LinkedList;

public class Board{

    protected byte[][] cells;
    protected LinkedList<Position> history;

    public Board(int x, int y){
        cells = new byte[x][y];
        history = new LinkedList<>();
    }

    @Override
    public Board clone(){
        // The copy gets the cell values but an empty history.
        Board copy = new Board(cells.length, cells[0].length);
        for(int i = 0; i < cells.length; i++)
            System.arraycopy(cells[i], 0, copy.cells[i], 0, cells[i].length);
        return copy;
    }

    /**
     * Both getters return the live array, so writes through it change this board.
     */
    public byte[][] getCells(){return cells;}
    public byte[][] getBoard(){return cells;}
    public void setCell(int x, int y, int val){cells[x][y] = (byte)val;}

    // keeps only the last two placed positions
    public void place(Position pos, int val){
        cells[pos.row][pos.column] = (byte) val;
        history.add(pos);
        while (history.size() > 2)
            history.removeFirst();
    }

    @Override
    public String toString(){
        char[] lut = {'0', 'N', 'B'};
        // The header line holds the row and column counts; a cell value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException in the lookup.
        String ret = cells.length+" "+cells[0].length+"\n";
        StringBuilder sbld;
        for(byte[] bc: cells){
            sbld = new StringBuilder();
            for(int i = 0; i < bc.length; i++){
                sbld.append(lut[bc[i]]);
            }
            ret = ret + sbld.toString();
            ret = ret + "\n";
        }
        return ret;
    }

}
