/*
 * Begins a charge by the creature behind the given ArenaButton. It plays the scream, stops any
 * walkTimer, adds a spear view next to the button, switches the button to the walk animation and
 * starts a Timer that runs ArenaBattleChargeTask every 155 ms. The battle's charging flag and
 * sharedLayoutParams are shared state. ArenaBattleChargeTickRunnable reads this object's battle
 * and button through the task, moves button and spear together, and clears charging when it
 * cancels that Timer.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;

import spartan.clock.R;

/**
 * Starts a charge: adds the spear and runs the charge tick.
 */
class ArenaBattleChargeRunnable implements Runnable {

    /**
     * Both fields are reached later by the task and the tick as chargeTask.chargeRunnable, so they
     * must stay the same for the whole charge.
     */
    final Arena_Battle battle;
    final ArenaButton button;

    ArenaBattleChargeRunnable(Arena_Battle battle, ArenaButton button) {
        this.battle = battle;
        this.button = button;
    }

    @Override
    public void run() {
        // charging is set before the tick starts. Any running walkTimer is cancelled first.
        battle.hideWarning();
        battle.charging = true;
        battle.chargeScreamSound.setLooping(false);
        battle.chargeScreamSound.start();
        if (battle.walkTimer != null) {
            battle.walkTimer.cancel();
        }
        final ImageView chargeSpear = new ImageView(battle.context);
        chargeSpear.setBackgroundResource(R.drawable.spear);
        chargeSpear.setX(button.getButton().getX());
        // The spear starts at the button's X and half the button's height above its top; for
        // example, Y 300 and height 100 give spear Y 250.
        chargeSpear.setY(button.getButton().getY() - button.getButton().getHeight() / 2);
        battle.battlefield.addView(chargeSpear);
        chargeSpear.setRotation(button.getButton().getRotation());
        // A charger facing 270 gets its spear moved right by cellWidth / 2.4, which is 50 px for a
        // 120 px cell.
        if (chargeSpear.getRotation() == 270) {
            chargeSpear.setX((float) (chargeSpear.getX() + battle.cellWidth / 2.4));
        }
        // The layout params are read only after addView, since the parent gives the spear its
        // params then. The cast needs battlefield to be a RelativeLayout. The spear is sized to
        // 1.2 cells high and half a cell wide.
        battle.sharedLayoutParams = (RelativeLayout.LayoutParams) chargeSpear.getLayoutParams();
        battle.sharedLayoutParams.height = (int) (battle.cellHeight * 1.2);
        battle.sharedLayoutParams.width = (int) (battle.cellWidth * 0.5);
        chargeSpear.setLayoutParams(battle.sharedLayoutParams);

        button.getButton().setImageResource(R.drawable.character_walk);
        ((AnimationDrawable) button.getButton().getDrawable()).start();
        battle.chargingCreature = battle.findHitButton(button.getButton());
        final Timer chargeTimer2 = new Timer();
        // The first tick comes after 155 ms and then every 155 ms on the Timer's own thread. The
        // Timer is handed to the task so the tick can cancel it.
        chargeTimer2.scheduleAtFixedRate(new ArenaBattleChargeTask(this, chargeSpear, chargeTimer2), 155, 155);
    }
}
