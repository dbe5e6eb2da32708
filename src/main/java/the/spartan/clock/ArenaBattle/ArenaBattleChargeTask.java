/*
 * Runs on the Timer's background thread on every tick and posts the real step to the UI thread,
 * where Android views may be changed. It carries the spear view and its own Timer so the tick can
 * move the spear and cancel the schedule.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Posts ArenaBattleChargeTickRunnable to the UI thread.
 */
class ArenaBattleChargeTask extends TimerTask {

    final ArenaBattleChargeRunnable chargeRunnable;
    final ImageView imageView;
    final Timer timer;

    ArenaBattleChargeTask(ArenaBattleChargeRunnable chargeRunnable, ImageView imageView, Timer timer) {
        this.chargeRunnable = chargeRunnable;
        this.imageView = imageView;
        this.timer = timer;
    }

    @Override
    public void run() {
        chargeRunnable.battle.runOnUiThread(new ArenaBattleChargeTickRunnable(this));
    }
}
