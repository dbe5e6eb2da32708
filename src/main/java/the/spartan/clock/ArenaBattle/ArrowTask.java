/*
 * Each time its Timer runs it, posts a fresh ArrowUpdater so that missile movement and hits happen
 * on the UI thread.
 */
package the.spartan.clock.ArenaBattle;

import java.util.TimerTask;

class ArrowTask extends TimerTask{
    final Arena_Battle battle;
    ArrowTask(Arena_Battle battle){
        this.battle=battle;
    }


    @Override
    public void run() {
        battle.runOnUiThread(new ArrowUpdater(this));

    }

}
