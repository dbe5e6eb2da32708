/*
 * Runs one tap: an empty cell becomes the player's rock in both the view and boardState, and the
 * board is checked. Unless the game has ended, the picker's reply is posted 200 ms later through
 * DelayedCellUpdate.
 */
package the.spartan.clock;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import spartan.clock.R;

class CellClickTask implements Runnable {
    final CellClickListener listener;
    final View cell;
    CellClickTask(CellClickListener clickListener,View cell){
        this.listener=clickListener;
        this.cell=cell;
    }
    @Override
    public void run() {
        if(cell.getTag().equals(0)){
            listener.game.lastCellHeight=(listener.game.lastClickedCell=cell).getHeight();
            listener.game.lastCellWidth=cell.getWidth();
            if(!listener.game.gameWon                        && listener.game.acceptingMoves){
                cell.setBackgroundResource(R.drawable.marbre_rock);
                // Pins the cell to its measured pixel size, so the new background cannot change
                // the cell's size.
                cell.setLayoutParams(new LinearLayout.LayoutParams(listener.game.lastCellWidth, listener.game.lastCellHeight));
                cell.setTag(2);
                listener.game.syncRockCells();
                listener.game.checkMatches();
                listener.game.acceptingMoves=false;
                if(!listener.game.gameWon)
                    new Handler().postDelayed(new DelayedCellUpdate(this), 200);} }
    }
}
