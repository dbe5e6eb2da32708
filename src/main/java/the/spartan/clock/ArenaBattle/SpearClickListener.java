/*
 * Player-button tap handler, installed once a weapon is chosen, that posts a SpearLaunchRunnable
 * to the battle's UI thread for every tap.
 */
package the.spartan.clock.ArenaBattle;

import android.view.View;

class SpearClickListener implements View.OnClickListener {
    final ButtonEnableRunnable enabler;

    SpearClickListener(ButtonEnableRunnable enabler) {
        this.enabler = enabler;
    }

    @Override
    public void onClick(View v) {
        enabler.listener.battle.runOnUiThread(new SpearLaunchRunnable(SpearClickListener.this));
    }
}
