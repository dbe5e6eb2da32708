/*
 * Starts a walk of the button toward a maze cell. It rotates the button, turns column and row into
 * a pixel target stored on the arena, starts the walking animation and schedules
 * CharacterWalkTimerTask every 70 ms. The actual moves are made by CharacterWalkStep.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.drawable.AnimationDrawable;

import java.util.Timer;

import spartan.clock.R;

class CharacterWalkTask implements Runnable {
    final Arena_Battle arena;
    final ArenaButton button;
    final float rotation;
    final float column;
    final float row;

    CharacterWalkTask(Arena_Battle arena, ArenaButton button, float rotation, float column, float row) {
        this.arena = arena;
        this.button = button;
        this.rotation = rotation;
        this.column = column;
        this.row = row;
    }

    @Override
    public void run() {
        arena.hideWarning();
        button.getButton().setRotation(rotation);

        // For example, cellWidth 100 and column 3 give targetX 300 - 23.26 = 276.74. cellHeight
        // 100 and row 2 give targetY 220.
        arena.targetX = (float) (column * arena.cellWidth - (arena.cellWidth / 4.3)); // X
        arena.targetY = (float) (arena.cellHeight * (row + 0.2)); // Y
        // Measured once, before any step. CharacterWalkStep derives its fixed step sizes and
        // tolerances from these values.
        float distanceX = Math.abs(button.getButton().getX() - arena.targetX);
        float distanceY = Math.abs(button.getButton().getY() - arena.targetY);

        button.getButton().setImageResource(R.drawable.character_walk);
        // Read with getDrawable because character_walk is set as the image. The cast depends on it
        // being an animation.
        AnimationDrawable characterAnimation = (AnimationDrawable) button.getButton().getDrawable();
        characterAnimation.start();
        // A previous walk is cancelled so two timers never move the button at once; walkSteps
        // restarts the tick count.
        if (arena.walkTimer != null) {
            arena.walkTimer.cancel();
        }
        arena.walkTimer = new Timer();
        arena.walkSteps = 0;
        arena.walkTimer.scheduleAtFixedRate(new CharacterWalkTimerTask(this, distanceY, distanceX), 70, 70);
    }
}
