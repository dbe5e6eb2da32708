package the.spartan.clock;

import java.util.TimerTask;

/**
 * Core task for the maze that manages ticks for the game play
 */
@SuppressWarnings("FieldCanBeLocal")
class MazeTickTask extends TimerTask {

    // parent maze
   final the_maze maze;

    /**
     * On creation save off the maze
     * @param maze parent maze
     */
   MazeTickTask(the_maze maze) {
        this.maze = maze;
    }

    /**
     * Posts the tick runnable to the UI thread
     */
    @Override
    public void run() {
        // Runs on the timer thread; each tick posts a new runnable so game updates happen on the
        // UI thread.
        maze.runOnUiThread(new MazeTickRunnable(this));
    }
}
