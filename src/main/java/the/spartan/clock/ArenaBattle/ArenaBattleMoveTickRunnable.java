package the.spartan.clock.ArenaBattle;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * UI-thread tick that widens the view to two cells, plays the block sound and
 * updates the walls; once the view has that width it is hidden and the timer stops.
 */
class ArenaBattleMoveTickRunnable implements Runnable {

    final ArenaBattleMoveTask moveTask;

    ArenaBattleMoveTickRunnable(ArenaBattleMoveTask moveTask) {
        this.moveTask = moveTask;
    }

    @Override
    public void run() {
        // The layout params hold the new width at once (getWidth only after a layout pass), and
        // the same int cast as below, so the first tick widens the view and the next one ends.
        // Example: cellWidth 100 is done at width 200, cellWidth 41.25 at width 82.
        if (moveTask.imageView.getLayoutParams().width != (int) (moveTask.battle.cellWidth * 2)) {
            moveTask.battle.blockDeadSound.setLooping(false);
            moveTask.battle.blockDeadSound.start();
            moveTask.battle.sharedLayoutParams = (RelativeLayout.LayoutParams) moveTask.imageView.getLayoutParams();
            moveTask.battle.sharedLayoutParams.width = (int) (moveTask.battle.cellWidth * 2);
            moveTask.imageView.setLayoutParams(moveTask.battle.sharedLayoutParams);
            moveTask.imageView.setX((float) (moveTask.imageView.getX() - moveTask.battle.cellWidth / 2));
            moveTask.battle.blockViews.remove(moveTask.imageView);
            moveTask.battle.updateCellWalls(moveTask.battle.playerX, moveTask.battle.playerY);
        } else {
            // Once the width is two cells, the view is hidden and the owning timer stops, so no
            // further ticks run.
            moveTask.imageView.setVisibility(View.INVISIBLE);
            moveTask.timer.cancel();
        }
    }
}
