/*
 * Timer task that ArrowUpdater schedules when a missile bursts. Each run posts an ArrowRemover for
 * that missile view and Timer to the battle's UI thread.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

class ArrowRemoveTimer extends TimerTask{
    final ArrowUpdater updater;
    final ImageView view;
    final Timer timer;

    ArrowRemoveTimer(ArrowUpdater updater, ImageView view, Timer timer){
        this.updater=updater;
        this.view=view;
        this.timer=timer;
    }


    @Override
    public void run() {
        updater.task.battle.runOnUiThread(new ArrowRemover(this));
    }
}
