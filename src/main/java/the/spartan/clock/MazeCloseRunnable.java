package the.spartan.clock;

/**
 * Ends the maze game on the UI thread once the close timer fires
 */
@SuppressWarnings("FieldCanBeLocal")
class MazeCloseRunnable implements Runnable {

    final MazeCloseTask closeTask;

    /**
     * Saved off Timer task on creation
     * @param closeTask task whose timer fired
     */
    MazeCloseRunnable(MazeCloseTask closeTask) {
        this.closeTask = closeTask;
    }

    /**
     * On the UI thread, if the activity is not finishing and the flag is not set, show the end dialog,
     * then cancel the close task's timer.
     */
    @Override
    public void run() {
        if (!closeTask.tickRunnable.tickTask.maze.isFinishing() && !closeTask.tickRunnable.tickTask.maze.victoryFlag)
            closeTask.tickRunnable.tickTask.maze.showEndDialog(false, closeTask.seconds);
        // Cancelled whether or not the dialog was shown, so a finishing activity or a set victory
        // flag still stops this timer.
        closeTask.timer.cancel();
    }
}
