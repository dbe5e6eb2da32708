/*
 * Scheduled 11 seconds after a spider hole is set off. Each run posts SpiderHoleResetTask to the
 * UI thread for index, passing this Timer so that task can cancel it.
 */
package the.spartan.clock.ArenaBattle;

import java.util.Timer;
import java.util.TimerTask;

class SpiderHoleTimerTask extends TimerTask {
    final BattleStateUpdateTask task;
    final int index;
    final Timer timer;

    SpiderHoleTimerTask(BattleStateUpdateTask task, int index, Timer timer) {
        super();
        this.task = task;
        this.index = index;
        this.timer = timer;
    }

    @Override
    public void run() {
        task.arena.runOnUiThread(new SpiderHoleResetTask(this));
    }
}
