/*
 * Restores a spider hole once its trigger time has passed. It retags the hole "OverIt", puts back
 * the plain spider_hole drawable and cancels the timer so the reset runs only once.
 */
package the.spartan.clock.ArenaBattle;

import spartan.clock.R;

class SpiderHoleResetTask implements Runnable {
    final SpiderHoleTimerTask timerTask;

    SpiderHoleResetTask(SpiderHoleTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.task.arena.spiderHoles.get(timerTask.index).setTag("OverIt");
        timerTask.task.arena.spiderHoles.get(timerTask.index).setBackgroundResource(R.drawable.spider_hole);
        timerTask.timer.cancel();
    }
}
