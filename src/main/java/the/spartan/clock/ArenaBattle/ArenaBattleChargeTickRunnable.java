/*
 * Advances a charge by one step on the UI thread. It tests a narrowed hit box of the charger
 * against the player, then checks other buttons, walls and the field edge for the way the charger
 * faces. When a charge ends, the charger snaps to the grid, the spear is hidden, the Timer is
 * cancelled and charging is cleared. Otherwise the charger and spear move by cellHeight / 3.5, and
 * the rival shield follows. Rotation picks the direction: 0 is up, 90 right, 180 down and 270
 * left.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.Rect;
import android.view.View;

import spartan.clock.R;

/**
 * UI-thread tick that moves the charger and its spear and checks collisions.
 */
class ArenaBattleChargeTickRunnable implements Runnable {

    final ArenaBattleChargeTask chargeTask;

    ArenaBattleChargeTickRunnable(ArenaBattleChargeTask chargeTask) {
        this.chargeTask = chargeTask;
    }

    @Override
    public void run() {
        Rect frame1 = new Rect();
        chargeTask.chargeRunnable.battle.playerButton.getHitRect(frame1);
        Rect frame2 = new Rect();
        chargeTask.chargeRunnable.button.getButton().getHitRect(frame2);
        // The charger's box shrinks by cellWidth / 2.2 on each side and cellHeight / 8 at top and
        // bottom. With a 0 to 100 box and 100 px cells, left becomes 45 and right becomes 54 after
        // the int cast, so only a narrow strip can touch the player.
        frame2.set((int) (frame2.left + chargeTask.chargeRunnable.battle.cellWidth / 2.2),
                (int) (frame2.top + chargeTask.chargeRunnable.battle.cellHeight / 8),
                (int) (frame2.right - chargeTask.chargeRunnable.battle.cellWidth / 2.2),
                (int) (frame2.bottom - chargeTask.chargeRunnable.battle.cellHeight / 8));
        boolean hitsPlayer = Rect.intersects(frame2, frame1);
        boolean playerHit = false;
        if (hitsPlayer) {
            // The 20 damage is paired with playerHit, and playerHit ends the charge in this same
            // tick.
            chargeTask.chargeRunnable.battle.damagePlayer(20.0F);
            playerHit = true;
            // After a hit, each rotation gets its own nudge. Rotation 0 moves down by cellHeight /
            // 1.5, which is 60 px for a 90 px cell. Rotation 180 moves X left by a third of a
            // cell, 270 moves right by half a cell, and 90 moves left by cellWidth / 2.5.
            if (chargeTask.chargeRunnable.button.getButton().getRotation() == 0) {
                chargeTask.chargeRunnable.button.getButton().setY((float) (chargeTask.chargeRunnable.button.getButton().getY() + chargeTask.chargeRunnable.battle.cellHeight / 1.5));
            }
            if (chargeTask.chargeRunnable.button.getButton().getRotation() == 180) {
                chargeTask.chargeRunnable.button.getButton().setX((float) (chargeTask.chargeRunnable.button.getButton().getX() - chargeTask.chargeRunnable.battle.cellWidth / 3));
            }
            if (chargeTask.chargeRunnable.button.getButton().getRotation() == 270) {
                chargeTask.chargeRunnable.button.getButton().setX((float) (chargeTask.chargeRunnable.button.getButton().getX() + chargeTask.chargeRunnable.battle.cellWidth / 2));
            }
            if (chargeTask.chargeRunnable.button.getButton().getRotation() == 90) {
                chargeTask.chargeRunnable.button.getButton().setX((float) (chargeTask.chargeRunnable.button.getButton().getX() - chargeTask.chargeRunnable.battle.cellWidth / 2.5));
            }
        }
        boolean chargingButtonHasWall = chargeTask.chargeRunnable.battle.collidesWithButton(chargeTask.chargeRunnable.button.getButton(), true);
        // The charge ends on a hit, on a wall or at the edge of the field in the direction of travel
        if (chargingButtonHasWall || playerHit
                || chargeTask.chargeRunnable.battle.collidesWithWall(chargeTask.chargeRunnable.button.getButton(), Boolean.FALSE)
                || (chargeTask.chargeRunnable.button.getButton().getY() < chargeTask.chargeRunnable.battle.cellHeight / 2
                && chargeTask.chargeRunnable.button.getButton().getRotation() == 0)
                || (chargeTask.chargeRunnable.button.getButton().getX() < chargeTask.chargeRunnable.battle.cellWidth / 3
                && chargeTask.chargeRunnable.button.getButton().getRotation() == 270)
                || (chargeTask.chargeRunnable.button.getButton().getY() > chargeTask.chargeRunnable.battle.cellHeight * 6.5
                && chargeTask.chargeRunnable.button.getButton().getRotation() == 180)
                || (chargeTask.chargeRunnable.button.getButton().getX() > chargeTask.chargeRunnable.battle.cellWidth * 6.8
                && chargeTask.chargeRunnable.button.getButton().getRotation() == 90)) {
            // End of the charge. Sound plays, the spear is hidden and released, the charger snaps
            // to the grid, the rival shield and its label follow, and then layout runs. The timer
            // is cancelled and the return skips this tick's step.
            chargeTask.chargeRunnable.battle.fireballReady = false;
            chargeTask.chargeRunnable.button.getButton().setImageResource(R.drawable.maze_character_top);
            chargeTask.chargeRunnable.battle.chargeCrashSound.setLooping(false);
            chargeTask.chargeRunnable.battle.chargeCrashSound.start();
            chargeTask.imageView.setVisibility(View.INVISIBLE);
            chargeTask.imageView.setImageDrawable(null);
            int screenWidth = Arena_Battle.getScreenWidth(chargeTask.chargeRunnable.battle);
            // The row comes from the charger's centre. With cellHeight 100, Y 330 and height 100
            // (halved with int division), (100 - 380) / 100 = -2.8 rounds to -3, so gridRow is 3
            // and Y snaps to 320.
            double gridPosRawPop = ((chargeTask.chargeRunnable.battle.cellHeight - (chargeTask.chargeRunnable.button.getButton().getY()
                    + (chargeTask.chargeRunnable.button.getButton().getHeight() / 2))) / chargeTask.chargeRunnable.battle.cellHeight);
            long gridRow = (Math.round(gridPosRawPop)) * -1;
            // The column uses one eighth of the screen width as its unit. X 410 on an 800 px
            // screen gives 4.1, which rounds to column 4. With cellWidth 100, X then becomes 400 -
            // 16.67 = 383.33.
            float gridPosRawRow = (chargeTask.chargeRunnable.button.getButton().getX()) * 8;
            long gridCol = Math.round(gridPosRawRow / screenWidth);
            // Only the axis of travel is snapped: 90 and 270 change X, 0 and 180 change Y. The
            // other axis keeps its value.
            if (chargeTask.chargeRunnable.button.getButton().getRotation() != 0 && chargeTask.chargeRunnable.button.getButton().getRotation() != 180) {
                chargeTask.chargeRunnable.button.getButton().setX((float) ((gridCol * chargeTask.chargeRunnable.battle.cellWidth) - (chargeTask.chargeRunnable.battle.cellWidth / 6)));
            } else {
                chargeTask.chargeRunnable.button.getButton().setY((float) (chargeTask.chargeRunnable.battle.cellHeight * (gridRow + 0.2)));
            }
            if (chargeTask.chargeRunnable.battle.rivalShieldUp) {
                // The label sits 0.6 cell left and 0.65 cell up from the charger, and the shield
                // sits 0.4 cell left and 0.3 cell up.
                chargeTask.chargeRunnable.battle.rivalShieldLabel.setX((float) (chargeTask.chargeRunnable.button.getButton().getX() - chargeTask.chargeRunnable.battle.cellWidth * 0.6));
                chargeTask.chargeRunnable.battle.rivalShieldLabel.setY((float) (chargeTask.chargeRunnable.button.getButton().getY() - chargeTask.chargeRunnable.battle.cellHeight * 0.65));
                chargeTask.chargeRunnable.battle.rivalShield.setX((float) (chargeTask.chargeRunnable.button.getButton().getX() - chargeTask.chargeRunnable.battle.cellWidth * 0.4));
                chargeTask.chargeRunnable.battle.rivalShield.setY((float) (chargeTask.chargeRunnable.button.getButton().getY() - chargeTask.chargeRunnable.battle.cellHeight * 0.3));
            }
            chargeTask.chargeRunnable.battle.layoutViews();
            chargeTask.timer.cancel();
            chargeTask.chargeRunnable.battle.charging = false;
            return;
        }
        // Both axes use cellHeight / 3.5 as the step, so a 70 px cell moves 20 px every 155 ms. A
        // rotation other than 0, 90, 180 or 270 leaves dx and dy at 0, and the charger stays in
        // place.
        float dx = 0;
        float dy = 0;
        if (chargeTask.chargeRunnable.button.getButton().getRotation() != 0) {
            if (chargeTask.chargeRunnable.button.getButton().getRotation() == 90) {
                dx = (float) (chargeTask.chargeRunnable.battle.cellHeight / 3.5);
            } else if (chargeTask.chargeRunnable.button.getButton().getRotation() == 180) {
                dx = 0;
                dy = (float) (chargeTask.chargeRunnable.battle.cellHeight / 3.5);
            } else if (chargeTask.chargeRunnable.button.getButton().getRotation() == 270) {
                dx = (float) (0 - chargeTask.chargeRunnable.battle.cellHeight / 3.5);
            }
        } else {
            dx = 0;
            dy = (float) (0 - chargeTask.chargeRunnable.battle.cellHeight / 3.5);
        }
        System.out.println("Charge Enemy Skooby we got a new prob !");
        chargeTask.chargeRunnable.button.getButton().setY(chargeTask.chargeRunnable.button.getButton().getY() + dy);
        chargeTask.chargeRunnable.button.getButton().setX(chargeTask.chargeRunnable.button.getButton().getX() + dx);
        // The spear moves by the same delta as the charger, so the offset set when it was created
        // is kept.
        chargeTask.imageView.setX(chargeTask.imageView.getX() + dx);
        chargeTask.imageView.setY(chargeTask.imageView.getY() + dy);
        // Same offsets as the end-of-charge snap, so the rival shield and its label follow the
        // charger every tick.
        if (chargeTask.chargeRunnable.battle.rivalShieldUp) {
            chargeTask.chargeRunnable.battle.rivalShieldLabel.setX((float) (chargeTask.chargeRunnable.button.getButton().getX() - chargeTask.chargeRunnable.battle.cellWidth * 0.6));
            chargeTask.chargeRunnable.battle.rivalShieldLabel.setY((float) (chargeTask.chargeRunnable.button.getButton().getY() - chargeTask.chargeRunnable.battle.cellHeight * 0.65));
            chargeTask.chargeRunnable.battle.rivalShield.setX((float) (chargeTask.chargeRunnable.button.getButton().getX() - chargeTask.chargeRunnable.battle.cellWidth * 0.4));
            chargeTask.chargeRunnable.battle.rivalShield.setY((float) (chargeTask.chargeRunnable.button.getButton().getY() - chargeTask.chargeRunnable.battle.cellHeight * 0.3));
        }
    }
}
