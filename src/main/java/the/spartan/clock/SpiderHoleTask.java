package the.spartan.clock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Task associated with the timer that expires to call into Runnable for spider holes
 */
@SuppressWarnings("FieldCanBeLocal")
class SpiderHoleTask extends TimerTask {

    final SpiderUpdateRunnable updateRunnable;
    /**
     * Index into the maze's spider hole list, read only when the timer fires eleven seconds later.
     */
    final int holeIndex;
    final Timer timer;

    /**
     * Saves off everything the hole runnable needs
     * @param updateRunnable the runnable that scheduled this task
     * @param holeIndex the hole associated with this task
     * @param timer the timer object that this task feeds off of
     */
    SpiderHoleTask(SpiderUpdateRunnable updateRunnable, int holeIndex, Timer timer) {
        this.updateRunnable = updateRunnable;
        this.holeIndex = holeIndex;
        this.timer = timer;
    }

    /**
     * On the UI thread pass in timer Runnable that will restore the hole
     */
    @Override
    public void run() {
        // Runs on the timer thread; restoring the hole changes views, so it is posted to the UI
        // thread.
        updateRunnable.timerTask.maze.runOnUiThread(new SpiderHoleRunnable(this));
    }
}
