/*
 * Advances every arcane missile by one step on the UI thread and works out what it hits. Each view
 * in arcaneMissiles is tested against the walls, then against each creature's hit rect, then
 * against up to four enemy views through applySpellHit. Only if none of these fired is it moved a
 * third of a cell diagonally by its rotation, or burnt out at the arena edge. Any burst sets
 * animFlag, which starts the animation and schedules an ArrowRemoveTimer that removes the view 800
 * ms later. The "touched" tag is the state carried between ticks: a tagged missile does not move
 * or damage creatures again.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.util.Timer;

import spartan.clock.R;

class ArrowUpdater implements Runnable{
    final ArrowTask task;

    ArrowUpdater(ArrowTask task){
        this.task=task;
    }
    @Override
    public void run (){
        // Nothing is removed from arcaneMissiles inside this loop; burst views are removed later
        // by ArrowRemover, so this loop only reads the list.
        if (task.battle.arcaneMissiles.size() > 0) {
            for (final ImageView view : task.battle.arcaneMissiles) {
                // Set by any wall hit, creature overlap, enemy hit or edge burnout this tick; once
                // true, the later enemy checks and the move are skipped.
                boolean animFlag = false;

                // A wall hit tags the missile, so it deals no damage and stops moving; a tagged
                // missile is not checked against the walls again.
                if (view.getTag() != "touched" && task.battle.collidesWithWall(view, true)) {
                    view.setAlpha(0.4f);
                    view.setBackgroundResource(R.drawable.fire_above_anim);
                    view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
                    view.setTag("touched");
                    animFlag = true;
                }

                // check the missile against every creature
                for (ArenaButton b : task.battle.creatures) {

                    // Both rectangles are rebuilt for every creature, so the shrink below always
                    // starts from a fresh getHitRect and is never applied twice.
                    Rect rect = new Rect();
                    b.getButton().getHitRect(rect);
                    // get the location of the missile
                    Rect imageRect = new Rect();
                    // Example: with cellWidth 100 and cellHeight 90, a hit rect (0,0,100,100)
                    // shrinks to (50,30,64,70), because 100/2.8 is about 35.7 and the int cast
                    // truncates 64.3 to 64.
                    view.getHitRect(imageRect);
                    // shrink the hitbox so false positive hits happen less often
                    imageRect.set((int) (imageRect.left + task.battle.cellWidth / 2.0), (int) (imageRect.top + task.battle.cellHeight / 3.0),
                            (int) (imageRect.right - task.battle.cellWidth / 2.8), (int) (imageRect.bottom - task.battle.cellHeight / 3.0));

                    // Here's where the hitbox math is
                    // checks if 2 rectangles overlap
                    if (Rect.intersects(imageRect, rect)) {
                        // The burst look is applied on any overlap, even when the tag checks below
                        // deal nothing.
                        view.setAlpha(0.4f);
                        view.setBackgroundResource(R.drawable.fire_above_anim);
                        view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

                        // The first and third checks need a null tag, and the second needs any tag
                        // other than the "touched" literal. Only one branch runs. No charge deals
                        // 5, charge with rivalDoubleDamage deals 10, and charge alone drains 5
                        // opponent energy.
                        if (view.getTag() == null && !task.battle.rivalShieldUp) {
                            // Setting the tag here fails the other two checks, both for this
                            // creature and for every later one, so only the first overlapping
                            // creature in iteration order is affected.
                            view.setTag("touched");
                            task.battle.damageCreature(b, 5);
                            animFlag = true;
                        }
                        if (view.getTag() != "touched" && task.battle.rivalDoubleDamage) {
                            view.setTag("touched");
                            task.battle.damageCreature(b, 10);
                            animFlag = true;
                        }
                        if (view.getTag() == null && task.battle.rivalShieldUp) {
                            view.setTag("touched");
                            task.battle.opponentEnergy -= 5;
                            task.battle.rivalShieldLabel.setText(task.battle.opponentEnergy + "");

                            // rivalDoubleDamage is recomputed from the reduced opponent energy
                            // after every absorbed hit.
                            task.battle.rivalDoubleDamage = task.battle.tintIfExpired(task.battle.opponentEnergy, task.battle.rivalShield);

                            animFlag = true;
                        }
                    }
                }
                // each remaining target is hit at most once, then cleared and reported
                if (task.battle.enemyOneView != null && !animFlag) {
                    // The !animFlag guard chains the four enemy checks, so one missile hits at
                    // most one of them per tick, tried in the order enemyOne, enemyTwo, third,
                    // fourth. Each slot sends its own code, 501 to 504.
                    animFlag = task.battle.applySpellHit(task.battle.enemyOneView, view, "arcane");
                    if (animFlag) {
                        task.battle.enemyOneView = null;
                        task.battle.sendPlayerState(task.battle.playerX, task.battle.playerY, 501);
                    }
                }
                if (task.battle.enemyTwoView != null && !animFlag) {
                    animFlag = task.battle.applySpellHit(task.battle.enemyTwoView, view, "arcane");
                    if (animFlag) {
                        task.battle.enemyTwoView = null;
                        task.battle.sendPlayerState(task.battle.playerX, task.battle.playerY, 502);
                    }
                }
                if (task.battle.thirdSpider != null && !animFlag) {
                    animFlag = task.battle.applySpellHit(task.battle.thirdSpider, view, "arcane");
                    if (animFlag) {
                        task.battle.thirdSpider = null;
                        task.battle.sendPlayerState(task.battle.playerX, task.battle.playerY, 503);
                    }
                }
                if (task.battle.fourthSpider != null && !animFlag) {
                    animFlag = task.battle.applySpellHit(task.battle.fourthSpider, view, "arcane");
                    if (animFlag) {
                        task.battle.fourthSpider = null;
                        task.battle.sendPlayerState(task.battle.playerX, task.battle.playerY, 504);
                    }
                }

                // move the missile along its direction, or burn it out at the arena edge
                if (!animFlag && view.getTag() != "touched") {
                    // Rotation is compared exactly with 0, 70, 170 and 250; any other value leaves
                    // the missile where it is, with no burnout.
                    if (view.getRotation() == 0.0f) {
                        // Rotation 0 steps up and left. The limit is tested before stepping, so a
                        // missile just inside it moves once more and bursts on the next tick.
                        if (view.getX() < task.battle.cellWidth / 9.0 || view.getY() < task.battle.cellHeight / 9.0) {
                            view.setAlpha(0.4f);
                            view.setBackgroundResource(R.drawable.fire_above_anim);
                            view.getBackground().mutate().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);

                            animFlag = true;
                        } else {
                            // Example: with cellWidth 90 and cellHeight 120, each tick moves 30 px
                            // left and 40 px up. At x 12 the left limit of 10 is not reached, so
                            // it steps to x -18 and bursts next tick.
                            view.setX((float) (view.getX() - task.battle.cellWidth / 3.0));
                            view.setY((float) (view.getY() - task.battle.cellHeight / 3.0));
                        }
                    } else if (view.getRotation() == 70.0f) {
                        // Rotation 70 steps up and right; the right limit is seven cell widths,
                        // 630 px at cellWidth 90.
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
                        // Rotation 170 steps down and right; the bottom limit is 6.5 cell heights,
                        // 780 px at cellHeight 120.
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

                if (animFlag) {
                    // Tagged, so a missile burnt out at the edge does not burn out again.
                    view.setTag("touched");
                    ((AnimationDrawable) view.getBackground()).start();
                    // Each burst gets its own Timer, first run after 800 ms, and ArrowRemover
                    // cancels it. Until then the view stays in arcaneMissiles and is revisited
                    // each tick, with the tag keeping it still.
                    Timer timerHidePath = new Timer();
                    timerHidePath.scheduleAtFixedRate(new ArrowRemoveTimer(this, view, timerHidePath), 800, 800);
                }
            }
        }
    }
}
