/*
 * Advances every rival fire sprite by one tick on the UI thread, as posted by FireMoveTimerTask.
 * Each sprite in rivalFireballs is checked against the walls, then a shrunk hit box is tested
 * against the player. If neither applies, the sprite moves half a cell along its rotation. A
 * sprite that hits, strikes a wall or reaches the edge starts its burn animation, and a
 * FireHideTimerTask hides it 2 seconds later.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.util.Timer;

import spartan.clock.R;

class FireMoveStep implements Runnable {
    final FireMoveTimerTask task;

    FireMoveStep(FireMoveTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // With no sprites in rivalFireballs nothing happens. Sprites are removed later by
        // FireHideTask, in a separate UI task, not inside this loop.
        if (task.arena.rivalFireballs.size() > 0) {
            for (ImageView currentView : task.arena.rivalFireballs) {
                boolean frameChange = false;
                Rect rect1 = new Rect();
                task.arena.playerButton.getHitRect(rect1);
                Rect rect2 = new Rect();
                currentView.getHitRect(rect2);
                // Shrinks the sprite's hit box. With cellWidth 100 and cellHeight 90, left moves
                // in 50, top 30, right about 35.7 (truncated to int) and bottom 30.
                rect2.set((int) (rect2.left + task.arena.cellWidth / 2.0), (int) (rect2.top + task.arena.cellHeight / 3.0), (int) (rect2.right - task.arena.cellWidth / 2.8), (int) (rect2.bottom - task.arena.cellHeight / 3.0));

                // A sprite already burning out ("touched") is not checked against the walls again.
                if (currentView.getTag() != "touched" && task.arena.collidesWithWall(currentView, true)) {
                    frameChange = true;
                    currentView.setBackgroundResource(R.drawable.fire_above_anim);
                    currentView.setTag("touched");
                }

                // Every damage branch sets "touched" first, so a sprite deals damage at most once.
                // With shieldUp, the 10 points come straight off playerEnergy instead of
                // through takeDamage.
                if (Rect.intersects(rect2, rect1)) {
                    // When cantMove is set, any contact resets the player, whether or not the
                    // sprite has already dealt damage.
                    if (task.arena.cantMove) task.arena.resetPlayer();
                    // Switches to the burn animation on any contact.
                    currentView.setBackgroundResource(R.drawable.fire_above_anim);
                    if (currentView.getTag() != "touched" && !task.arena.shieldUp) {
                        currentView.setTag("touched");
                        task.arena.takeDamage(10);
                        frameChange = true;
                    }
                    // Reached untouched only when shieldUp, because with the shield down the first
                    // branch has already tagged the sprite. This means 20 damage applies with the
                    // shield up and doubleDamage set.
                    if (currentView.getTag() != "touched" && task.arena.doubleDamage) {
                        currentView.setTag("touched");
                        task.arena.takeDamage(20);
                        frameChange = true;
                    }
                    if (currentView.getTag() != "touched" && task.arena.shieldUp) {
                        currentView.setTag("touched");
                        task.arena.playerEnergy -= 10;
                        task.arena.playerShieldLabel.setText("" + task.arena.playerEnergy);
                        // doubleDamage is replaced by tintIfExpired's result for the new
                        // playerEnergy and playerShield.
                        task.arena.doubleDamage = task.arena.tintIfExpired(task.arena.playerEnergy, task.arena.playerShield);
                        frameChange = true;
                    }
                }

                // Move the fire one step; at the edge it burns out instead
                if (!frameChange && currentView.getTag() != "touched") {
                    // Rotations 0, 90, 180 and 270 move right, down, left and up. Every step is
                    // half of cellWidth, even on the vertical axis. For example, with cellWidth
                    // 100 a sprite at rotation 0 burns out once its X passes 650. Other rotations
                    // neither move nor burn out.
                    if (currentView.getRotation() == 0) {
                        if (currentView.getX() > task.arena.cellWidth * 6.5) {
                            currentView.setBackgroundResource(R.drawable.fire_above_anim);
                            frameChange = true;
                        } else
                            currentView.setX((float) (currentView.getX() + task.arena.cellWidth / 2.0));
                    } else if (currentView.getRotation() == 90) {
                        if (currentView.getY() > task.arena.cellHeight * 6.8) {
                            currentView.setBackgroundResource(R.drawable.fire_above_anim);
                            frameChange = true;
                        } else
                            currentView.setY((float) (currentView.getY() + task.arena.cellWidth / 2.0));
                    } else if (currentView.getRotation() == 180) {
                        if (currentView.getX() < task.arena.cellWidth / 3.0) {
                            currentView.setBackgroundResource(R.drawable.fire_above_anim);
                            frameChange = true;
                        } else
                            currentView.setX((float) (currentView.getX() - task.arena.cellWidth / 2.0));
                    } else if (currentView.getRotation() == 270) {
                        if (currentView.getY() < task.arena.cellHeight / 2.0) {
                            currentView.setBackgroundResource(R.drawable.fire_above_anim);
                            frameChange = true;
                        } else
                            currentView.setY((float) (currentView.getY() - task.arena.cellWidth / 2.0));
                    }
                }

                // A burnt-out sprite plays its animation, then is hidden 2 seconds later;
                // FireHideTask cancels the timer on that first run. The "touched" tag keeps it
                // from burning out again, or hurting the player, on later ticks.
                if (frameChange) {
                    // Tagging again covers sprites that reached the edge, which were not tagged
                    // above.
                    currentView.setTag("touched");
                    // The cast depends on the background being fire_above_anim, which each
                    // frameChange path sets.
                    AnimationDrawable spiderAnimation = (AnimationDrawable) currentView.getBackground();
                    spiderAnimation.start();
                    final Timer timer = new Timer();
                    // Each burnt-out sprite gets its own Timer. Its first run, at 2000 ms, cancels
                    // it.
                    timer.scheduleAtFixedRate(new FireHideTimerTask(this, currentView, timer), 2000, 2000);
                }
            }
        }
    }
}
