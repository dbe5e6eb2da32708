/*
 * Throws a spear from the given button. It plays spearSound and adds a new spear ImageView to the
 * battlefield at the button's position and rotation. The spear is sized to half a cell wide and
 * 1.2 cells tall, and a SpearFlightTimerTask every 250 ms drives its flight.
 */
package the.spartan.clock.ArenaBattle;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;

import spartan.clock.R;

class SpearThrowTask implements Runnable {
    final Arena_Battle arena;
    final ArenaButton button;

    SpearThrowTask(Arena_Battle arena, ArenaButton button) {
        this.arena = arena;
        this.button = button;
    }

    @Override
    public void run() {
        arena.hideWarning();
        // Starting at 1 makes the first flight tick perform the outward thrust.
        arena.spearStep = 1; // Step counter of the spear's flight
        ImageView spear = new ImageView(arena.context);
        arena.spearSound.setLooping(false);
        arena.spearSound.start();
        spear.setBackgroundResource(R.drawable.spear);
        spear.setX(button.getButton().getX());
        // The spear starts half a button height above the button's top.
        spear.setY(button.getButton().getY() - button.getButton().getHeight() / 2);
        arena.battlefield.addView(spear);
        spear.setRotation(button.getButton().getRotation());
        // For example, cellWidth 120 shifts a spear at rotation 270 right by 50 px.
        if (spear.getRotation() == 270) spear.setX((float) (spear.getX() + arena.cellWidth / 2.4));
        // Read after addView because the battlefield supplies the spear's layout params when it is
        // added. The RelativeLayout.LayoutParams cast depends on that parent.
        arena.sharedLayoutParams = (RelativeLayout.LayoutParams) spear.getLayoutParams();
        arena.sharedLayoutParams.height = (int) (1.2 * arena.cellHeight);
        arena.sharedLayoutParams.width = (int) (0.5 * arena.cellWidth);
        spear.setLayoutParams(arena.sharedLayoutParams);
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new SpearFlightTimerTask(this, spear, timer), 250, 250);
    }
}
