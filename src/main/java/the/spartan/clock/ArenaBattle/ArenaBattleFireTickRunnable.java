/*
 * Runs on the UI thread for each ArenaBattleFireTask tick and handles every view in
 * playerFireballs in turn. For each fireball it checks, in order, walls, spider holes, creatures
 * and then the four enemy spell views, and gathers the result in hitAny. A fireball that hit
 * nothing and is not tagged "touched" steps half a cell or bursts at the edge of the field. The
 * "touched" tag marks views already struck, on fireballs and spider holes alike. Hits on holes and
 * enemy views are reported through sendPlayerState with one code per target.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.util.Timer;

import spartan.clock.R;

/**
 * UI-thread tick for every fireball.
 * Checks walls, spider holes, creatures and the enemy spells; a fireball that hits
 * nothing moves on in the direction of its rotation. On a hit the burst animation
 * starts and the fireball is removed later.
 */
class ArenaBattleFireTickRunnable implements Runnable {

    final ArenaBattleFireTask fireTask;

    ArenaBattleFireTickRunnable(ArenaBattleFireTask fireTask) {
        this.fireTask = fireTask;
    }

    @Override
    public void run() {
        if (fireTask.battle.playerFireballs.size() > 0) {
            for (final ImageView imageView : fireTask.battle.playerFireballs) {
                boolean hitAny = false;
                // A fireball already bursting ("touched") stays where it hit and is not checked again.
                boolean collidesSpaceFireballWithWall = imageView.getTag() != "touched" && fireTask.battle.collidesWithWall(imageView, Boolean.TRUE);
                if (collidesSpaceFireballWithWall) {
                    hitAny = true;
                    imageView.setBackgroundResource(R.drawable.fire_above_anim);
                    imageView.setTag("touched");
                }
                // The index of a spider hole picks its code: holes 0 to 3 send 505 to 508, and any
                // later hole sends no code. A struck hole is tagged "touched" and is skipped by
                // later fireballs.
                if (fireTask.battle.spiderHoles.size() > 0) {
                    for (int k = 0; k < fireTask.battle.spiderHoles.size(); k++) {
                        if (fireTask.battle.spiderHoles.get(k).getTag() != "touched") {
                            Rect frameWall = new Rect();
                            fireTask.battle.spiderHoles.get(k).getHitRect(frameWall);
                            Rect frameFireball = new Rect();
                            imageView.getHitRect(frameFireball);
                            frameFireball.set(frameFireball.left, frameFireball.top, frameFireball.right, frameFireball.bottom);
                            // The fireball box is used unshrunk here, unlike the creature test
                            // below.
                            if (Rect.intersects(frameFireball, frameWall)) {
                                hitAny = true;
                                if (k == 0) {
                                    fireTask.battle.sendPlayerState(fireTask.battle.playerX, fireTask.battle.playerY, 505);
                                }
                                if (k == 1) {
                                    fireTask.battle.sendPlayerState(fireTask.battle.playerX, fireTask.battle.playerY, 506);
                                }
                                if (k == 2) {
                                    fireTask.battle.sendPlayerState(fireTask.battle.playerX, fireTask.battle.playerY, 507);
                                }
                                if (k == 3) {
                                    fireTask.battle.sendPlayerState(fireTask.battle.playerX, fireTask.battle.playerY, 508);
                                }
                                fireTask.battle.spiderHoles.get(k).setBackgroundResource(R.drawable.spiderhole_anim);
                                imageView.setBackgroundResource(R.drawable.fire_above_anim);
                                imageView.setTag("touched");
                                // The fireball is moved onto the hole, so its burst plays there.
                                imageView.setX(fireTask.battle.spiderHoles.get(k).getX());
                                imageView.setY(fireTask.battle.spiderHoles.get(k).getY());
                                fireTask.battle.spiderHoles.get(k).setTag("touched");
                                ((AnimationDrawable) fireTask.battle.spiderHoles.get(k).getBackground()).start();
                                final int spiderholeIndex = k;
                                final Timer spiderholeTimer = new Timer();
                                // SpiderHoleTimer runs 11 s later and then every 11 s. It gets
                                // this runnable, the hole's index and its own Timer.
                                spiderholeTimer.scheduleAtFixedRate(new SpiderHoleTimer(this, spiderholeIndex, spiderholeTimer), 11000, 11000);
                            }
                        }
                    }
                }
                for (ArenaButton button : fireTask.battle.creatures) {
                    Rect frameWall = new Rect();
                    button.getButton().getHitRect(frameWall);
                    Rect frameFireball = new Rect();
                    imageView.getHitRect(frameFireball);
                    // For creatures the fireball box shrinks by half a cell on the left, cellWidth
                    // / 2.8 on the right and a third of a cell at top and bottom. A 0 to 100 by 0
                    // to 90 box with cells of 100 by 90 becomes left 50, right 64, top 30 and
                    // bottom 60.
                    frameFireball.set((int) (frameFireball.left + fireTask.battle.cellWidth / 2),
                            (int) (frameFireball.top + fireTask.battle.cellHeight / 3),
                            (int) (frameFireball.right - fireTask.battle.cellWidth / 2.8),
                            (int) (frameFireball.bottom - fireTask.battle.cellHeight / 3));
                    if (Rect.intersects(frameFireball, frameWall)) {
                        // The burst image is set on any overlap, even when no branch below applies
                        // because the fireball was already touched. The animation starts only if
                        // hitAny is set.
                        imageView.setBackgroundResource(R.drawable.fire_above_anim);
                        // The branches run in order. Normal mode takes 10, rivalDoubleDamage takes
                        // 20, and shield mode takes 10 off opponentEnergy. Each sets "touched",
                        // which stops the later branches for this fireball.
                        if (imageView.getTag() == null && !fireTask.battle.rivalShieldUp) {
                            imageView.setTag("touched");
                            fireTask.battle.damageCreature(button, 10.0F);
                            hitAny = true;
                        }
                        if (imageView.getTag() != "touched" && fireTask.battle.rivalDoubleDamage) {
                            imageView.setTag("touched");
                            fireTask.battle.damageCreature(button, 20.0F);
                            hitAny = true;
                        }
                        if (imageView.getTag() == null && fireTask.battle.rivalShieldUp) {
                            imageView.setTag("touched");
                            // Each hit on the shield lowers opponentEnergy by 10, for example from
                            // 30 to 20, and the label then shows "20".
                            fireTask.battle.opponentEnergy = fireTask.battle.opponentEnergy - 10;
                            fireTask.battle.rivalShieldLabel.setText("" + fireTask.battle.opponentEnergy);
                            // rivalDoubleDamage is replaced by tintIfExpired's result for the new
                            // shield energy.
                            fireTask.battle.rivalDoubleDamage = fireTask.battle.tintIfExpired(fireTask.battle.opponentEnergy, fireTask.battle.rivalShield);
                            hitAny = true;
                        }
                    }
                }
                // The spell views are tested only while nothing else has been hit, and each test
                // needs hitAny to be false. So one fireball clears at most one spell view per
                // tick. A struck view's field is set to null so later ticks skip it, and codes 501
                // to 504 name which view was hit.
                if (fireTask.battle.enemyOneView != null && !hitAny) {
                    hitAny = fireTask.battle.applySpellHit(fireTask.battle.enemyOneView, imageView, "fireball");
                    if (hitAny) {
                        fireTask.battle.enemyOneView = null;
                        fireTask.battle.sendPlayerState(fireTask.battle.playerX, fireTask.battle.playerY, 501);
                    }
                }
                if (fireTask.battle.enemyTwoView != null && !hitAny) {
                    hitAny = fireTask.battle.applySpellHit(fireTask.battle.enemyTwoView, imageView, "fireball");
                    if (hitAny) {
                        fireTask.battle.enemyTwoView = null;
                        fireTask.battle.sendPlayerState(fireTask.battle.playerX, fireTask.battle.playerY, 502);
                    }
                }
                if (fireTask.battle.thirdSpider != null && !hitAny) {
                    hitAny = fireTask.battle.applySpellHit(fireTask.battle.thirdSpider, imageView, "fireball");
                    if (hitAny) {
                        fireTask.battle.thirdSpider = null;
                        fireTask.battle.sendPlayerState(fireTask.battle.playerX, fireTask.battle.playerY, 503);
                    }
                }
                if (fireTask.battle.fourthSpider != null && !hitAny) {
                    hitAny = fireTask.battle.applySpellHit(fireTask.battle.fourthSpider, imageView, "fireball");
                    if (hitAny) {
                        fireTask.battle.fourthSpider = null;
                        fireTask.battle.sendPlayerState(fireTask.battle.playerX, fireTask.battle.playerY, 504);
                    }
                }
                // Fireballs use their own direction scheme: 0 moves right, 90 down, 180 left and
                // 270 up, by cellWidth / 2 on either axis, which is 40 px for an 80 px cell. Past
                // the edge (down beyond 6.5 cell heights, left under a third of a cell, up under
                // half a cell, or right beyond 6.8 cell widths) the fireball bursts instead. Any
                // other rotation neither moves nor bursts.
                if (!hitAny && imageView.getTag() != "touched") {
                    if (imageView.getRotation() != 0) {
                        if (imageView.getRotation() == 90) {
                            if (imageView.getY() > fireTask.battle.cellHeight * 6.5) {
                                imageView.setBackgroundResource(R.drawable.fire_above_anim);
                                hitAny = true;
                            } else {
                                imageView.setY((float) (imageView.getY() + fireTask.battle.cellWidth / 2));
                            }
                        } else if (imageView.getRotation() == 180) {
                            if (imageView.getX() < fireTask.battle.cellWidth / 3) {
                                imageView.setBackgroundResource(R.drawable.fire_above_anim);
                                hitAny = true;
                            } else {
                                imageView.setX((float) (imageView.getX() - fireTask.battle.cellWidth / 2));
                            }
                        } else if (imageView.getRotation() == 270) {
                            if (imageView.getY() < fireTask.battle.cellHeight / 2) {
                                imageView.setBackgroundResource(R.drawable.fire_above_anim);
                                hitAny = true;
                            } else {
                                imageView.setY((float) (imageView.getY() - fireTask.battle.cellWidth / 2));
                            }
                        }
                    } else {
                        if (imageView.getX() > fireTask.battle.cellWidth * 6.8) {
                            imageView.setBackgroundResource(R.drawable.fire_above_anim);
                            hitAny = true;
                        } else {
                            imageView.setX((float) (imageView.getX() + fireTask.battle.cellWidth / 2));
                        }
                    }
                }
                // The cast requires fire_above_anim to be an AnimationDrawable. Removal uses its
                // own Timer, first after 2 s and then every 2 s, so ViewRemoveTimer can cancel it.
                // The "touched" tag keeps a burst at the edge from bursting again on later ticks.
                if (hitAny) {
                    imageView.setTag("touched");
                    ((AnimationDrawable) imageView.getBackground()).start();
                    final Timer removeTimer = new Timer();
                    removeTimer.scheduleAtFixedRate(new ViewRemoveTimer(this, imageView, removeTimer), 2000, 2000);
                }
            }
        }
    }
}
