/*
 * Performs one tick of a character walk on the UI thread, posted every 70 ms by
 * CharacterWalkTimerTask. Each step size is a fixed fraction of the distances captured when
 * CharacterWalkTask started the walk, so every tick moves the same amount. The arena's walkSteps
 * counts ticks across runs, and walkTimer is cancelled from here once the count passes ten.
 */
package the.spartan.clock.ArenaBattle;

import spartan.clock.R;

/**
 * One walk tick moves the player, and its shield and label when they follow, toward the target,
 * then refreshes walls.
 */
class CharacterWalkStep implements Runnable {
    final CharacterWalkTimerTask timerTask;

    CharacterWalkStep(CharacterWalkTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // A downward move stops within distanceY/20 of targetY but steps by distanceY/11. For
        // example, distanceY 220 moves 20 px per tick until the button is within 11 px of targetY.
        double buttonY = timerTask.task.button.getButton().getY();
        float parsedButtonY = (float) buttonY;
        if (parsedButtonY < timerTask.task.arena.targetY - timerTask.distanceY / 20) {
            // The shield and its label take the same step, so they stay aligned with the
            // player.
            if (timerTask.task.arena.rivalShieldUp) {
                timerTask.task.arena.rivalShield.setY(timerTask.task.arena.rivalShield.getY() + timerTask.distanceY / 11);
                timerTask.task.arena.rivalShieldLabel.setY(timerTask.task.arena.rivalShieldLabel.getY() + timerTask.distanceY / 11);
            }
            timerTask.task.button.getButton().setY(timerTask.task.button.getButton().getY() + timerTask.distanceY / 11);
        }

        double buttonX = timerTask.task.button.getButton().getX();
        float parsedButtonX = (float) buttonX;
        // A rightward move steps by distanceX/10 until the button is within distanceX/11 of
        // targetX. For example, distanceX 110 steps 11 px and stops within 10 px.
        if (parsedButtonX < timerTask.task.arena.targetX - timerTask.distanceX / 11) {
            if (timerTask.task.arena.rivalShieldUp) {
                timerTask.task.arena.rivalShield.setX(timerTask.task.arena.rivalShield.getX() + timerTask.distanceX / 10);
                timerTask.task.arena.rivalShieldLabel.setX(timerTask.task.arena.rivalShieldLabel.getX() + timerTask.distanceX / 10);
            }
            timerTask.task.button.getButton().setX(timerTask.task.button.getButton().getX() + timerTask.distanceX / 10);
        }

        // X is read again after the rightward step, so a step that overshoots the tolerance can be
        // pulled back in the same tick.
        buttonX = timerTask.task.button.getButton().getX();
        parsedButtonX = (float) buttonX;
        if (parsedButtonX > timerTask.task.arena.targetX + timerTask.distanceX / 11) {
            if (timerTask.task.arena.rivalShieldUp) {
                timerTask.task.arena.rivalShield.setX(timerTask.task.arena.rivalShield.getX() - timerTask.distanceX / 10);
                timerTask.task.arena.rivalShieldLabel.setX(timerTask.task.arena.rivalShieldLabel.getX() - timerTask.distanceX / 10);
            }
            timerTask.task.button.getButton().setX(timerTask.task.button.getButton().getX() - timerTask.distanceX / 10);
        }


        // Y is read again after the downward step, so an overshoot past targetY by more than
        // distanceY/11 is stepped back up in the same tick.
        buttonY = timerTask.task.button.getButton().getY();
        parsedButtonY = (float) buttonY;
        if (parsedButtonY > timerTask.task.arena.targetY + timerTask.distanceY / 11) {
            if (timerTask.task.arena.rivalShieldUp) {
                timerTask.task.arena.rivalShield.setY(timerTask.task.arena.rivalShield.getY() - timerTask.distanceY / 10);
                timerTask.task.arena.rivalShieldLabel.setY(timerTask.task.arena.rivalShieldLabel.getY() - timerTask.distanceY / 10);
            }
            timerTask.task.button.getButton().setY(timerTask.task.button.getButton().getY() - timerTask.distanceY / 10);
        }

        // After enough steps snap to the target and stop walking
        if (timerTask.task.arena.walkSteps > 10) {
            // CharacterWalkTask resets walkSteps to 0, and the increment comes after this check.
            // The snap therefore happens on the 12th tick, about 840 ms after the walk starts.
            timerTask.task.button.setY(timerTask.task.arena.targetY);
            timerTask.task.button.setX(timerTask.task.arena.targetX);
            timerTask.task.button.getButton().setImageResource(R.drawable.maze_character_top);
            // Cancelling stops later ticks only. This tick still refreshes the walls and
            // increments walkSteps below.
            timerTask.task.arena.walkTimer.cancel();
        }

        // Walls are refreshed from playerX and playerY on every tick, not from the button's pixel
        // position.
        timerTask.task.arena.updateCellWalls(timerTask.task.arena.playerX, timerTask.task.arena.playerY);
        timerTask.task.arena.walkSteps++;
    }
}
