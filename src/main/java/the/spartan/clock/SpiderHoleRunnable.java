package the.spartan.clock;

import spartan.clock.R;

/**
 * Restores a spider hole after it has been hit by a fireball
 */
@SuppressWarnings("FieldCanBeLocal")
class SpiderHoleRunnable implements Runnable {

    final SpiderHoleTask task;

    /**
     * Saves of task associated with hole on creation
     * @param task task whose timer fired
     */
    SpiderHoleRunnable(SpiderHoleTask task) {
        this.task = task;
    }

    /**
     * Tags the hole as spent, restores its static image and cancels the hole timer
     */
    @Override
    public void run() {
        // A tag other than "touched" lets the update loop test this hole for hits again, so a
        // restored hole can be hit anew.
        task.updateRunnable.timerTask.maze.spiderHoles.get(task.holeIndex).setTag("OverIt");
        task.updateRunnable.timerTask.maze.spiderHoles.get(task.holeIndex).setBackgroundResource(R.drawable.spider_hole);
        task.timer.cancel();
    }
}
