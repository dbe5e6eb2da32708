/*
 * Each time it fires, this timer task posts a new SpiderUpdateRunnable to the maze's UI thread.
 */
package the.spartan.clock;

import java.util.TimerTask;

@SuppressWarnings("FieldCanBeLocal")
class SpiderTimerTask extends TimerTask {

    final the_maze maze;

    SpiderTimerTask(the_maze maze) {
        this.maze = maze;
    }

    @Override
    public void run() {
        // The runnable moves and resizes views, which Android allows only on the UI thread, not
        // the timer thread.
        maze.runOnUiThread(new SpiderUpdateRunnable(this));
    }
}
