package the.spartan.clock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Close the maze task that ticks till it fires off the run() method
 */
@SuppressWarnings("FieldCanBeLocal")
class MazeCloseTask extends TimerTask {

    // tick runnable that scheduled this task
    final MazeTickRunnable tickRunnable;

    // seconds the round lasted
    final long seconds;

    // timer that will expire to call run()
    final Timer timer;

    /**
     * On creation, save of the timer so associated task can be killed as well
     * @param tickRunnable tick runnable that scheduled this task
     * @param seconds value handed on to the end dialog
     * @param timer timer running this task
     */
    MazeCloseTask(MazeTickRunnable tickRunnable, long seconds, Timer timer) {
        this.tickRunnable = tickRunnable;
        this.seconds = seconds;
        this.timer = timer;
    }


    /**
     * Runs method on the UI thread with an expired timer
     */
    @Override
    public void run() {
        // Timer tasks run on the timer's background thread, but dialogs and views must be touched
        // on the UI thread, so the work is posted there.
        tickRunnable.tickTask.maze.runOnUiThread(new MazeCloseRunnable(this));
    }
}
