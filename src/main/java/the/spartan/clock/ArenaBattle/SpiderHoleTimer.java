/*
 * Timer task whose run posts a SpiderHoleMarker to the battle's UI thread. That marker tags and
 * redraws the spider hole at the stored index, then cancels the Timer.
 */
package the.spartan.clock.ArenaBattle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps an index into spiderHoles that is fixed at scheduling time.
 */
class SpiderHoleTimer extends TimerTask{
    final ArenaBattleFireTickRunnable tickRunnable;
    final int index;
    final Timer timer;

    SpiderHoleTimer(ArenaBattleFireTickRunnable tickRunnable, int index, Timer timer){
        this.tickRunnable=tickRunnable;
        this.index=index;
        this.timer=timer;
    }
    @Override
    public void run() {
        tickRunnable.fireTask.battle.runOnUiThread(new SpiderHoleMarker(this));
    }
}
