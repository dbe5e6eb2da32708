package the.spartan.clock;

import android.view.View;

/**
 * Hides a fireball image and removes it from the maze's fireball list
 */
@SuppressWarnings("FieldCanBeLocal")
class RemoveImageRunnable implements Runnable {

    final RemoveImageTask task;

    /**
     *
     * @param task the timer task whose timer fired
     */
    RemoveImageRunnable(RemoveImageTask task) {
        this.task = task;
    }

    /**
     * hide it, cancel image timer, and remove the fireball from the list
     */
    @Override
    public void run() {
        task.image.setVisibility(View.INVISIBLE);
        task.image.setImageDrawable(null);
        task.timer.cancel();
        // This is the list the update loop iterates; because both run on the UI thread, this
        // removal never lands mid-iteration.
        task.updateRunnable.timerTask.maze.fireballs.remove(task.image);
    }
}
