package the.spartan.clock.ArenaBattle;

import android.view.View;
import android.widget.RelativeLayout;

class BlockResizeRunnable implements Runnable {
    final BlockResizeTask task;

    BlockResizeRunnable(BlockResizeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // On the first tick the block widens to two cells and shifts left by half a cell, e.g. 200
        // px wide and 50 px left for 100 px cells. It also leaves blockViews, and the walls are
        // recomputed. On the next tick the layout params' width (set at once, unlike getWidth,
        // and with the same int cast) already matches, so the block is hidden and the timer stops.
        if (task.view.getLayoutParams().width != (int) (task.battle.cellWidth * 2)) {
            task.battle.blockDeadSound.setLooping(false);
            task.battle.blockDeadSound.start();
            task.battle.sharedLayoutParams = (RelativeLayout.LayoutParams) task.view.getLayoutParams();
            task.battle.sharedLayoutParams.width = (int) (task.battle.cellWidth * 2);
            task.view.setLayoutParams(task.battle.sharedLayoutParams);
            task.view.setX((float) (task.view.getX() - task.battle.cellWidth / 2));
            task.battle.blockViews.remove(task.view);
            //Refresh cells
            task.battle.updateCellWalls(task.battle.playerX, task.battle.playerY);

        } else {
            task.view.setVisibility(View.INVISIBLE);
            task.timer.cancel();
        }

    }
}
