package the.spartan.clock.ArenaBattle;

import android.view.View;

/**
 * Hides the sprite and stops its timer so this runs once. Removing it from rivalFireballs keeps
 * later fire ticks from touching it.
 */
class FireHideTask implements Runnable {
    final FireHideTimerTask timerTask;

    FireHideTask(FireHideTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.view.setVisibility(View.INVISIBLE);
        timerTask.view.setImageDrawable(null);
        timerTask.timer.cancel();
        timerTask.step.task.arena.rivalFireballs.remove(timerTask.view);
    }
}
