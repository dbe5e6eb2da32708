/*
 * Timer task for one spear throw: each 250 ms tick posts a SpearFrameRunnable to the battle's UI
 * thread, which gets the launch chain, the spear view and this Timer for cancelling.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

class SpearFrameTask extends TimerTask {
    final SpearLaunchRunnable launch;
    final ImageView spear;
    final Timer timer;

    SpearFrameTask(SpearLaunchRunnable launch, ImageView spear, Timer timer) {
        this.launch = launch;
        this.spear = spear;
        this.timer = timer;
    }

    @Override
    public void run() {
        launch.click.enabler.listener.battle.runOnUiThread(new SpearFrameRunnable(this));
    }

}
