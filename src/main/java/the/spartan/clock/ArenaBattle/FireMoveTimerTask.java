/*
 * Posts one FireMoveStep to the UI thread per run, so the pace of fire movement comes from
 * whichever Timer schedules this task.
 */
package the.spartan.clock.ArenaBattle;

import java.util.TimerTask;

class FireMoveTimerTask extends TimerTask {
    final Arena_Battle arena;

    FireMoveTimerTask(Arena_Battle arena) {
        super();
        this.arena = arena;
    }

    @Override
    public void run() {
        arena.runOnUiThread(new FireMoveStep(this));
    }
}
