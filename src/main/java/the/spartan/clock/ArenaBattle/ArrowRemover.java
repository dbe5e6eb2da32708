/*
 * Runs on the UI thread to retire a burst missile: it hides the view, clears its image, cancels
 * the Timer that posted it, and drops the view from arcaneMissiles.
 */
package the.spartan.clock.ArenaBattle;

import android.view.View;

class ArrowRemover implements Runnable{
    final ArrowRemoveTimer removeTimer;
    ArrowRemover(ArrowRemoveTimer removeTimer){
        this.removeTimer=removeTimer;
    }
    @Override
    public void run() {
        removeTimer.view.setVisibility(View.INVISIBLE);
        removeTimer.view.setImageDrawable(null);
        removeTimer.timer.cancel();
        removeTimer.updater.task.battle.arcaneMissiles.remove(removeTimer.view);
    }
}
