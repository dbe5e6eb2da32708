/*
 * Runs on a Timer thread and posts FireHideTask to the UI thread to hide one burnt-out fire
 * sprite. It carries its Timer so that task can cancel it after the first run.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

class FireHideTimerTask extends TimerTask {
    final FireMoveStep step;
    final ImageView view;
    final Timer timer;

    FireHideTimerTask(FireMoveStep step, ImageView view, Timer timer) {
        super();
        this.step = step;
        this.view = view;
        this.timer = timer;
    }

    @Override
    public void run() {
        step.task.arena.runOnUiThread(new FireHideTask(this));
    }
}
