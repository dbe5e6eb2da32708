package the.spartan.clock.ArenaBattle;

import spartan.clock.R;

/**
 * One walk tick moves the player, and the boss and its label when they follow, toward the target,
 * then refreshes walls.
 */
class CharacterWalkStep implements Runnable {
    final CharacterWalkTimerTask timerTask;

    CharacterWalkStep(CharacterWalkTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        double buttonY = timerTask.task.button.getButton().getY();
        float parsedButtonY = (float) buttonY;
        // Moving down steps an eleventh of the starting distance; the other directions step a
        // tenth. For example, a 220 px horizontal gap moves 22 px per tick and stops within 20 px.
        if (parsedButtonY < timerTask.task.arena.targetY - timerTask.scaleJ / 20) {
            // The boss and its cost label take the same step, so they stay aligned with the
            // player.
            if (timerTask.task.arena.opponentChargeActive) {
                timerTask.task.arena.bossImage.setY(timerTask.task.arena.bossImage.getY() + timerTask.scaleJ / 11);
                timerTask.task.arena.costLabelB.setY(timerTask.task.arena.costLabelB.getY() + timerTask.scaleJ / 11);
            }
            timerTask.task.button.getButton().setY(timerTask.task.button.getButton().getY() + timerTask.scaleJ / 11);
        }

        double buttonX = timerTask.task.button.getButton().getX();
        float parsedButtonX = (float) buttonX;
        if (parsedButtonX < timerTask.task.arena.targetX - timerTask.scaleH / 11) {
            if (timerTask.task.arena.opponentChargeActive) {
                timerTask.task.arena.bossImage.setX(timerTask.task.arena.bossImage.getX() + timerTask.scaleH / 10);
                timerTask.task.arena.costLabelB.setX(timerTask.task.arena.costLabelB.getX() + timerTask.scaleH / 10);
            }
            timerTask.task.button.getButton().setX(timerTask.task.button.getButton().getX() + timerTask.scaleH / 10);
        }

        // X is read again after the first move, so the opposite check sees the new position and
        // cannot undo it in the same tick.
        buttonX = timerTask.task.button.getButton().getX();
        parsedButtonX = (float) buttonX;
        if (parsedButtonX > timerTask.task.arena.targetX + timerTask.scaleH / 11) {
            if (timerTask.task.arena.opponentChargeActive) {
                timerTask.task.arena.bossImage.setX(timerTask.task.arena.bossImage.getX() - timerTask.scaleH / 10);
                timerTask.task.arena.costLabelB.setX(timerTask.task.arena.costLabelB.getX() - timerTask.scaleH / 10);
            }
            timerTask.task.button.getButton().setX(timerTask.task.button.getButton().getX() - timerTask.scaleH / 10);
        }


        buttonY = timerTask.task.button.getButton().getY();
        parsedButtonY = (float) buttonY;
        if (parsedButtonY > timerTask.task.arena.targetY + timerTask.scaleJ / 11) {
            if (timerTask.task.arena.opponentChargeActive) {
                timerTask.task.arena.bossImage.setY(timerTask.task.arena.bossImage.getY() - timerTask.scaleJ / 10);
                timerTask.task.arena.costLabelB.setY(timerTask.task.arena.costLabelB.getY() - timerTask.scaleJ / 10);
            }
            timerTask.task.button.getButton().setY(timerTask.task.button.getButton().getY() - timerTask.scaleJ / 10);
        }

        // After enough steps snap to the target and stop walking
        if (timerTask.task.arena.scaleX > 10) {
            timerTask.task.button.setY((float) timerTask.task.arena.targetY);
            timerTask.task.button.setX((float) timerTask.task.arena.targetX);
            timerTask.task.button.getButton().setImageResource(R.drawable.maze_character_top);
            timerTask.task.arena.walkTimer.cancel();
        }

        timerTask.task.arena.updateCellWalls(timerTask.task.arena.playerX, timerTask.task.arena.playerY);
        timerTask.task.arena.scaleX++;
    }
}
