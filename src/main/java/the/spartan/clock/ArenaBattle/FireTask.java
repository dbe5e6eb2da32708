/*
 * Each time its Timer runs it, posts a fresh FireUpdater so that fireball movement and hits happen
 * on the UI thread.
 */
package the.spartan.clock.ArenaBattle;

import java.util.TimerTask;

class FireTask extends TimerTask{
    final Arena_Battle battle;
    FireTask(Arena_Battle battle){
        this.battle=battle;
    }
    @Override
    public void run() {
        battle.runOnUiThread(new FireUpdater(this));

    }
}
