/*
 * Timer task that hands the elapsed seconds to the UI thread, where ResultRunnable shows the
 * result dialog and cancels the timer.
 */
package the.spartan.clock;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final CoinGamble game;
    final long elapsed;
    final Timer timer;
    CountdownTask(CoinGamble game, long elapsed,Timer timer){
        this.game=game;
        this.elapsed=elapsed;
        this.timer=timer;
    }

    @Override
    public void run() {
        game.runOnUiThread(new ResultRunnable(this));

    }
}
