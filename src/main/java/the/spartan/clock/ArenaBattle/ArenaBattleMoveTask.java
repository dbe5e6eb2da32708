/*
 * Runs on its Timer's background thread and posts one ArenaBattleMoveTickRunnable per tick to the
 * UI thread. It carries the block view and the Timer, so the tick can widen the view, hide it and
 * then cancel the Timer.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Posts ArenaBattleMoveTickRunnable to the UI thread.
 */
class ArenaBattleMoveTask extends TimerTask {

    final Arena_Battle battle;
    final ImageView imageView;
    final Timer timer;

    ArenaBattleMoveTask(Arena_Battle battle, ImageView imageView, Timer timer) {
        this.battle = battle;
        this.imageView = imageView;
        this.timer = timer;
    }

    @Override
    public void run() {
        battle.runOnUiThread(new ArenaBattleMoveTickRunnable(this));
    }
}
