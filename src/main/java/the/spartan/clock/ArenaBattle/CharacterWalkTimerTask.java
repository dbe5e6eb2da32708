/*
 * Hands each walk tick from the Timer's background thread to the UI thread by posting a
 * CharacterWalkStep through runOnUiThread. The step reads this object's distances and its task.
 */
package the.spartan.clock.ArenaBattle;

import java.util.TimerTask;

class CharacterWalkTimerTask extends TimerTask {
    final CharacterWalkTask task;
    final float distanceY;
    final float distanceX;

    CharacterWalkTimerTask(CharacterWalkTask task, float distanceY, float distanceX) {
        super();
        this.task = task;
        this.distanceY = distanceY;
        this.distanceX = distanceX;
    }

    @Override
    public void run() {
        task.arena.runOnUiThread(new CharacterWalkStep(this));
    }
}
