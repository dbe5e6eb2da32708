/*
 * Weapon-icon click handler: each click posts a ButtonEnableRunnable to the battle's UI thread,
 * passing this listener so the runnable can reach the battle and the clicked icon.
 */
package the.spartan.clock.ArenaBattle;

import android.view.View;
import android.widget.ImageView;

class ArenaClickListener implements View.OnClickListener {
    final Arena_Battle battle;
    final ImageView view;

    ArenaClickListener(Arena_Battle battle, ImageView view) {
        this.battle = battle;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        battle.runOnUiThread(new ButtonEnableRunnable(ArenaClickListener.this));
    }
}
