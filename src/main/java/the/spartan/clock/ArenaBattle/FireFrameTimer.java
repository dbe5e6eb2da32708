/*
 * Timer task that FireUpdater schedules when a fireball bursts. After 800 ms, and at that rate
 * after, each run posts a ViewHideTask for its view and Timer to the UI thread.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

class FireFrameTimer extends TimerTask {
    final FireUpdater updater;
    final ImageView view;
    final Timer timer;
    FireFrameTimer(FireUpdater updater, ImageView view, Timer timer){
        this.updater=updater;
        this.view=view;
        this.timer=timer;
    }
    @Override
    public void run() {

        updater.task.battle.runOnUiThread(new ViewHideTask(this));
    }
}
