package the.spartan.clock;

import java.util.Timer;
import java.util.TimerTask;

//Pair is not a match, flip back after a delay
class FlipBackTask extends TimerTask {

    /**
     * Runs on the Timer thread, so view changes must be posted to the UI thread.
     */
    @Override
    public void run() {
        Memory activity = flipRunnable.cardClick.memory;
        activity.runOnUiThread(new FlipBackAction(this));
    }
    final CardFlipRunnable flipRunnable;

    final Timer timer;

    FlipBackTask(final CardFlipRunnable flipRunnable, final Timer timer) {
        this.flipRunnable = flipRunnable;
        this.timer = timer;
    }
}
