package the.spartan.clock.ArenaBattle;

import java.util.TimerTask;

/**
 * Ticks every 70 ms on the Timer thread and posts one walk step to the UI thread.
 */
class CharacterWalkTimerTask extends TimerTask {
    final CharacterWalkTask task;
    final float scaleJ;
    final float scaleH;

    CharacterWalkTimerTask(CharacterWalkTask task, float scaleJ, float scaleH) {
        super();
        this.task = task;
        this.scaleJ = scaleJ;
        this.scaleH = scaleH;
    }

    @Override
    public void run() {
        task.arena.runOnUiThread(new CharacterWalkStep(this));
    }
}
