package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one enemy view and its Timer, so removal can hide the view and stop the Timer.
 */
class ViewRemoveTimer extends TimerTask{
    final ArenaBattleFireTickRunnable tickRunnable;
    final ImageView view;
    final Timer timer;

    ViewRemoveTimer(ArenaBattleFireTickRunnable tickRunnable, ImageView view, Timer timer){
        this.tickRunnable=tickRunnable;
        this.view=view;
        this.timer=timer;
    }

    @Override
    public void run() {
        // This runs on the Timer's thread, so ViewRemover is posted to change playerFireballs on the
        // UI thread.
        tickRunnable.fireTask.battle.runOnUiThread(new ViewRemover(this));
    }
}
