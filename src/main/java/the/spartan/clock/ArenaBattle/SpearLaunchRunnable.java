/*
 * Starts a spear throw on the UI thread, but only when the player button isn't tagged "touched"
 * and no throw is running (spearStep 0). It sends player state 3 and plays the spear sound. It
 * then adds a spear sprite half the player's height above the button, with the same rotation,
 * sized 1.2 cells tall and half a cell wide. A Timer runs SpearFrameTask every 250 ms, starting
 * after 250 ms.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;

import spartan.clock.R;

class SpearLaunchRunnable implements Runnable {
    final SpearClickListener click;

    SpearLaunchRunnable(SpearClickListener click) {
        this.click = click;
    }

    @Override
    public void run() {
        if (click.enabler.listener.battle.playerButton.getTag() != "touched" && (click.enabler.listener.battle.spearStep == 0)) {
            // Setting the step to 1 closes the gate at once, so taps during the animation are
            // ignored until SpearFrameRunnable resets it to 0.
            click.enabler.listener.battle.spearStep = 1;
            click.enabler.listener.battle.sendPlayerState(click.enabler.listener.battle.playerX, click.enabler.listener.battle.playerY, 3);
            click.enabler.listener.battle.hideHint();

            final ImageView spear = new ImageView(click.enabler.listener.battle.context);
            click.enabler.listener.battle.spearSound.setLooping(false);
            click.enabler.listener.battle.spearSound.start();
            spear.setBackgroundResource(R.drawable.spear);
            spear.setX(click.enabler.listener.battle.playerButton.getX());
            spear.setY(click.enabler.listener.battle.playerButton.getY() - (click.enabler.listener.battle.playerButton.getHeight() / 2));
            click.enabler.listener.battle.battlefield.addView(spear);
            spear.setRotation(click.enabler.listener.battle.playerButton.getRotation());

            // A spear facing 270 is nudged right by cellWidth/2.4, e.g. 40 px for 96 px cells.
            if (spear.getRotation() == 270)
                spear.setX((float) (spear.getX() + click.enabler.listener.battle.cellWidth / 2.4));

            //Manipulating spear sprite
            click.enabler.listener.battle.sharedLayoutParams = (RelativeLayout.LayoutParams) spear.getLayoutParams();
            click.enabler.listener.battle.sharedLayoutParams.height = (int) (click.enabler.listener.battle.cellHeight * 1.2);
            click.enabler.listener.battle.sharedLayoutParams.width = (int) (click.enabler.listener.battle.cellWidth * 0.5);
            spear.setLayoutParams(click.enabler.listener.battle.sharedLayoutParams);

            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new SpearFrameTask(SpearLaunchRunnable.this, spear, timer), 250, 250);

        }
    }
}
