/*
 * Timer task that moves each tick onto the battle's UI thread through BlockResizeRunnable, and
 * holds its own Timer so that runnable can cancel it once the block is hidden.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

class BlockResizeTask extends TimerTask {
    final Arena_Battle battle;
    final ImageView view;
    final Timer timer;

    BlockResizeTask(Arena_Battle battle, ImageView view, Timer timer) {
        this.battle = battle;
        this.view = view;
        this.timer = timer;
    }

    @Override
    public void run() {
        battle.runOnUiThread(new BlockResizeRunnable(BlockResizeTask.this));
    }
}
