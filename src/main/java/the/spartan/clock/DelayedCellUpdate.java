/*
 * Makes the picker's reply on the UI thread. The picker that matches the listener's difficulty
 * chooses a cell from boardState, and that cell gets a coin in the view, value 1 in boardState and
 * tag 1. The board is then checked and taps are allowed again.
 */
package the.spartan.clock;

import spartan.clock.R;

class DelayedCellUpdate implements Runnable {
    final CellClickTask task;
    DelayedCellUpdate(CellClickTask task){
        this.task=task;
    }
    @Override
    public void run() {
        if(task.listener.mode==1)
            task.listener.game.lastMove= task.listener.game.easyPicker.chooseMove(task.listener.game.boardState);
        else if(task.listener.mode==2)
            task.listener.game.lastMove= task.listener.game.hardPicker.findMove( task.listener.game.boardState);
        else if(task.listener.mode==3)
            task.listener.game.lastMove= task.listener.game.extremePicker.findBestMove( task.listener.game.boardState);
        task.listener.game.boardView.getView(task.listener.game.lastMove.row, task.listener.game.lastMove.column).
                setBackgroundResource(R.drawable.marbre_coin);
        task.listener.game.boardState.setCell(task.listener.game.lastMove.row,task.listener.game.lastMove.column,1);
        task.listener.game.boardView.getView(task.listener.game.lastMove.row,task.listener.game.lastMove.column).setTag(1);
        task.listener.game.checkMatches();
        // Set even after a picker win; gameWon still blocks taps in that case.
        task.listener.game.acceptingMoves=true;
    }
}
