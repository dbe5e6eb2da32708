/*
 * Drives one spear's flight. Each run posts a SpearFlightStep to the UI thread, carrying the spear
 * view and this Timer so the step can cancel the timer when the flight ends.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

class SpearFlightTimerTask extends TimerTask {
    final SpearThrowTask task;
    final ImageView view;
    final Timer timer;

    SpearFlightTimerTask(SpearThrowTask task, ImageView view, Timer timer) {
        super();
        this.task = task;
        this.view = view;
        this.timer = timer;
    }

    @Override
    public void run() {
        task.arena.runOnUiThread(new SpearFlightStep(this));
    }
}
