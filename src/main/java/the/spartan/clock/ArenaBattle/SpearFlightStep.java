/*
 * Performs one 250 ms tick of a thrown spear on the UI thread. It checks the spear against the
 * player's hit box, moves it according to arena.spearStep, and hides it and cancels its timer once
 * spearStep reaches 5.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.Rect;
import android.view.View;

class SpearFlightStep implements Runnable {
    final SpearFlightTimerTask timerTask;

    SpearFlightStep(SpearFlightTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        Rect playerRect = new Rect(); // Check for collision with spear
        timerTask.task.arena.playerButton.getHitRect(playerRect);
        Rect sourceRect = new Rect();
        timerTask.view.getHitRect(sourceRect);
        sourceRect.set(sourceRect.left + (0), sourceRect.top - (0), sourceRect.right + (0), sourceRect.bottom + (0));
        if (Rect.intersects(sourceRect, playerRect)) {
            // A null tag means the spear has not hit yet. Tagging it "touched" limits each spear
            // to one 35-point hit.
            if (timerTask.view.getTag() == null) { // If there wasn't a collision before
                if (timerTask.task.arena.cantMove) timerTask.task.arena.resetPlayer();
                timerTask.view.setTag("touched");
                timerTask.task.arena.takeDamage(35);
            }
        }

        // Step 1 thrusts one cell along the rotation: 0 up, 90 right, 180 down by cellHeight/1.1,
        // and 270 left. Step 2 moves back by the same amount, and steps 3 and 4 only wait.
        if (timerTask.task.arena.spearStep == 1) {
            if (timerTask.view.getRotation() == 0) {
                timerTask.view.setY((float) (timerTask.view.getY() - timerTask.task.arena.cellHeight));
            } else if (timerTask.view.getRotation() == 90) {
                timerTask.view.setX((float) (timerTask.view.getX() + timerTask.task.arena.cellWidth));
            } else if (timerTask.view.getRotation() == 180) {
                timerTask.view.setY((float) (timerTask.view.getY() + timerTask.task.arena.cellHeight / 1.1));
            } else if (timerTask.view.getRotation() == 270) {
                timerTask.view.setX((float) (timerTask.view.getX() - timerTask.task.arena.cellWidth));
            }
        }

        if (timerTask.task.arena.spearStep == 2) {
            if (timerTask.view.getRotation() == 0) {
                timerTask.view.setY((float) (timerTask.view.getY() + timerTask.task.arena.cellHeight));
            } else if (timerTask.view.getRotation() == 90) {
                timerTask.view.setX((float) (timerTask.view.getX() - timerTask.task.arena.cellWidth));
            } else if (timerTask.view.getRotation() == 180) {
                timerTask.view.setY((float) (timerTask.view.getY() - timerTask.task.arena.cellHeight / 1.1));
            } else if (timerTask.view.getRotation() == 270) {
                timerTask.view.setX((float) (timerTask.view.getX() + timerTask.task.arena.cellWidth));
            }
        }

        timerTask.task.arena.spearStep++;
        // SpearThrowTask starts at 1, and the fourth tick raises spearStep to 5. The spear is
        // hidden about 1000 ms after the throw.
        if (timerTask.task.arena.spearStep >= 5) {
            timerTask.view.setVisibility(View.INVISIBLE);
            timerTask.view.setImageDrawable(null);
            // spearStep is reset to 0 for the next throw.
            timerTask.task.arena.spearStep = 0;
            timerTask.timer.cancel();
        }
    }
}
