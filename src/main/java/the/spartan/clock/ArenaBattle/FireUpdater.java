/*
 * Advances every rival fireball in rivalMissiles by one step on the UI thread and works out what
 * it hits. Each view is tested against the walls, then against the player's button. Only if
 * neither fired is it moved a third of a cell diagonally by its rotation, or burnt out at the
 * arena edge. A burst starts the animation and schedules a FireFrameTimer for that view 800 ms
 * later. The "touched" tag carries over between ticks, so a tagged fireball does not move, damage
 * the player or drain energy again.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.util.Timer;

import spartan.clock.R;

class FireUpdater implements Runnable{
    final FireTask task;

    FireUpdater(FireTask task){
        this.task=task;
    }
    @Override
    public void run() {
        if (task.battle.rivalMissiles.size() > 0) {
            for (final ImageView view : task.battle.rivalMissiles) {
                // Becomes true on a wall hit, a counted player hit or an edge burnout; a true
                // value skips the move.
                boolean animFlag = false;

                // A wall hit tags the fireball "touched", so it skips the damage checks and never
                // moves again; a tagged fireball is not checked against the walls again.
                if (view.getTag() != "touched" && task.battle.collidesWithWall(view, true)) {
                    view.setAlpha(0.4f);
                    view.setBackgroundResource(R.drawable.fire_above_anim);
                    view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
                    view.setTag("touched");
                    animFlag = true;
                }
                // Only the player's button is checked. Both rects are rebuilt every tick, and the
                // fireball rect gets the same shrink as the arcane missiles.
                Rect rect = new Rect();
                task.battle.playerButton.getHitRect(rect);
                // get the location of the fireball
                Rect imageRect = new Rect();
                view.getHitRect(imageRect);
                // shrink the amount that can trigger contact
                imageRect.set((int) (imageRect.left + task.battle.cellWidth / 2.0), (int) (imageRect.top + task.battle.cellHeight / 3.0),
                        (int) (imageRect.right - task.battle.cellWidth / 2.8), (int) (imageRect.bottom - task.battle.cellHeight / 3.0));

                // Here's where the hitbox math is
                if (Rect.intersects(imageRect, rect)) {
                    // Any overlap calls resetPlayer when cantMove is set, even for a fireball
                    // already tagged by a wall or an earlier hit.
                    if (task.battle.cantMove) {
                        task.battle.resetPlayer();
                    }
                    view.setAlpha(0.4f);
                    view.setBackgroundResource(R.drawable.fire_above_anim);
                    view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
                    // The tag makes the three branches exclusive. With no shield the player takes
                    // 5 damage; with shield and doubleDamage, 10; with shield alone, 5
                    // playerEnergy is drained instead. Example: shieldUp true and doubleDamage
                    // false skip the first two branches and drain 5.
                    if (view.getTag() != "touched" && !task.battle.shieldUp) {
                        view.setTag("touched");
                        task.battle.takeDamage(5);
                        animFlag = true;
                    }
                    if (view.getTag() != "touched" && task.battle.doubleDamage) {
                        view.setTag("touched");
                        task.battle.takeDamage(10);
                        animFlag = true;
                    }
                    if (view.getTag() != "touched" && task.battle.shieldUp) {

                        view.setTag("touched");
                        task.battle.playerEnergy = task.battle.playerEnergy - 5;
                        task.battle.playerShieldLabel.setText(task.battle.playerEnergy + "");

                        // If tintIfExpired returns true for the reduced energy, the next hit while
                        // shieldUp deals 10 damage instead of draining energy.
                        task.battle.doubleDamage = task.battle.tintIfExpired(task.battle.playerEnergy, task.battle.playerShield);

                        animFlag = true;

                    }

                }
                // move the fireball along its direction, or burn it out at the arena edge
                if (!animFlag && view.getTag() != "touched") {
                    // Rotation is matched exactly against 0, 70, 170 and 250; a fireball at any
                    // other angle neither moves nor burns out.
                    if (view.getRotation() == 0.0f) {
                        // The limit is tested before stepping. Example: at cellWidth 90, x 12 is
                        // still above the left limit of 10, so the fireball steps to x -18 and
                        // bursts on the next tick.
                        if (view.getX() < task.battle.cellWidth / 9.0 || view.getY() < task.battle.cellHeight / 9.0) {
                            view.setAlpha(0.4f);
                            view.setBackgroundResource(R.drawable.fire_above_anim);
                            view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

                            animFlag = true;
                        } else {

                            view.setX((float) (view.getX() - task.battle.cellWidth / 3.0));
                            view.setY((float) (view.getY() - task.battle.cellHeight / 3.0));
                        }
                    } else if (view.getRotation() == 70.0f) {
                        // Rotation 70 steps up and right; the right limit is seven cell widths.
                        if (view.getY() < task.battle.cellHeight / 9.0 || view.getX() > task.battle.cellWidth * 7.0) {
                            view.setBackgroundResource(R.drawable.fire_above_anim);
                            view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
                            view.setAlpha(0.4f);
                            animFlag = true;
                        } else {

                            view.setX((float) (view.getX() + task.battle.cellWidth / 3.0));
                            view.setY((float) (view.getY() - task.battle.cellHeight / 3.0));
                        }
                    } else if (view.getRotation() == 170.0f) {
                        // Rotation 170 steps down and right; the bottom limit is 6.5 cell heights.
                        if (view.getY() > task.battle.cellHeight * 6.5 || view.getX() > task.battle.cellWidth * 7.0) {
                            view.setBackgroundResource(R.drawable.fire_above_anim);
                            view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
                            view.setAlpha(0.4f);
                            animFlag = true;
                        } else {

                            view.setX((float) (view.getX() + task.battle.cellWidth / 3.0));
                            view.setY((float) (view.getY() + task.battle.cellHeight / 3.0));
                        }
                    } else if (view.getRotation() == 250.0f) {
                        // Rotation 250 steps down and left, checked against the left and bottom
                        // limits.
                        if (view.getX() < task.battle.cellWidth / 9.0 || view.getY() > task.battle.cellHeight * 6.5) {
                            view.setAlpha(0.4f);
                            view.setBackgroundResource(R.drawable.fire_above_anim);
                            view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
                            animFlag = true;
                        } else {
                            view.setX((float) (view.getX() - task.battle.cellWidth / 3.0));
                            view.setY((float) (view.getY() + task.battle.cellHeight / 3.0));
                        }
                    }

                }
                // this will happen in ANY case that triggers the animation
                if (animFlag) {
                    // Tagged, so a fireball burnt out at the edge does not burn out again.
                    view.setTag("touched");
                    ((AnimationDrawable) view.getBackground()).start();
                    // Each burst gets its own Timer, so fireballs that burst on the same tick are
                    // handled independently.
                    Timer timerHidePath = new Timer();
                    timerHidePath.scheduleAtFixedRate(new FireFrameTimer(this, view, timerHidePath), 800, 800);
                }
            }
        }
    }
}
