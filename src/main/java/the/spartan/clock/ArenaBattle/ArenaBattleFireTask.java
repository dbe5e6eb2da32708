package the.spartan.clock.ArenaBattle;

import java.util.TimerTask;

/**
 * Fireball tick. Posts ArenaBattleFireTickRunnable to the UI thread.
 */
class ArenaBattleFireTask extends TimerTask {

    final Arena_Battle battle;

    ArenaBattleFireTask(Arena_Battle battle) {
        this.battle = battle;
    }

    /**
     * TimerTask runs on the timer thread, and views may only be changed on the UI thread.
     */
    @Override
    public void run() {
        battle.runOnUiThread(new ArenaBattleFireTickRunnable(this));
    }
}
