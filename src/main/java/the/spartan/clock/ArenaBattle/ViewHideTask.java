package the.spartan.clock.ArenaBattle;

import android.view.View;

/**
 * Hides the view and stops its timer so this runs once, then removes the view from rivalMissiles.
 */
class ViewHideTask implements Runnable {
    final FireFrameTimer timerTask;

    ViewHideTask(FireFrameTimer timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.view.setVisibility(View.INVISIBLE);
        timerTask.view.setImageDrawable(null);
        timerTask.timer.cancel();
        timerTask.updater.task.battle.rivalMissiles.remove(timerTask.view);
    }
}
