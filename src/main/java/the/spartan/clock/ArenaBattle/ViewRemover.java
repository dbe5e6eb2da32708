/*
 * Runs on the UI thread to retire a scheduled fireball: it hides the view, clears its image,
 * cancels the triggering Timer to stop further repeats, and removes the view from playerFireballs.
 */
package the.spartan.clock.ArenaBattle;

import android.view.View;

class ViewRemover implements Runnable{
    final ViewRemoveTimer viewRemoveTimer;

    ViewRemover(ViewRemoveTimer viewRemoveTimer){
        this.viewRemoveTimer=viewRemoveTimer;
    }
    @Override
    public void run() {
        viewRemoveTimer.view.setVisibility(View.INVISIBLE);
        viewRemoveTimer.view.setImageDrawable(null);
        viewRemoveTimer.timer.cancel();
        viewRemoveTimer.tickRunnable.fireTask.battle.playerFireballs.remove(viewRemoveTimer.view);
    }
}
