package the.spartan.clock;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.util.Timer;

import spartan.clock.R;

/**
 * Moves fireballs each tick and resolves their hits on spider holes and tarantulas
 */
@SuppressWarnings("FieldCanBeLocal")
class SpiderUpdateRunnable implements Runnable {

   final SpiderTimerTask timerTask;


    /**
     *
     * @param timerTask save off the timer task that created this runnable
     */
    SpiderUpdateRunnable(SpiderTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    /**
     * For every fireball: check hits on spider holes and tarantulas, otherwise move it half a cell
     * in the direction of its rotation. Fireballs that hit something or leave the bounds play their
     * animation and are removed after a delay.
     */
    @Override
    public void run() {

        if(timerTask.maze.fireballs.size() > 0) {
            // for every fireball
            for (ImageView fireball : timerTask.maze.fireballs) {
                boolean outOfBounds = false;
                boolean touched = false;

                // hole detection: a hit starts the hole animation and restores the hole later
                if(timerTask.maze.spiderHoles.size() > 0){
                    for(int h =0; h< timerTask.maze.spiderHoles.size(); h++ ) {
                        // A hole tagged "touched" is mid-animation and skips hit checks until
                        // SpiderHoleRunnable retags it.
                        if(timerTask.maze.spiderHoles.get(h).getTag() != "touched") {
                            Rect holeRect = new Rect();
                            timerTask.maze.spiderHoles.get(h).getHitRect(holeRect);
                            Rect fireballRect = new Rect();
                            fireball.getHitRect(fireballRect);
                            fireballRect.set(fireballRect.left, fireballRect.top, fireballRect.right, fireballRect.bottom);

                            if (Rect.intersects(fireballRect, holeRect)) {
                                timerTask.maze.spiderHoles.get(h).setBackgroundResource(R.drawable.spiderhole_anim);
                                fireball.setBackgroundResource(R.drawable.fire_above_anim);
                                fireball.setTag("touched");
                                // The fireball snaps onto the hole so its burst plays at the
                                // hole's position.
                                fireball.setX(timerTask.maze.spiderHoles.get(h).getX());
                                fireball.setY(timerTask.maze.spiderHoles.get(h).getY());
                                timerTask.maze.spiderHoles.get(h).setTag("touched");
                                // The cast holds only while spiderhole_anim is an animation-list
                                // drawable; any other background throws ClassCastException.
                                final AnimationDrawable animationDrawable = (AnimationDrawable) timerTask.maze.spiderHoles.get(h).getBackground();
                                animationDrawable.start();

                                touched = true;
                                Timer holeTimer = new Timer();
                                // Each hit gets its own timer; the hole is restored after eleven
                                // seconds, and that runnable cancels the timer on its first run.
                                // There is no break, so the same fireball is still tested against
                                // later holes and tarantulas.
                                holeTimer.scheduleAtFixedRate(new SpiderHoleTask(this,h, holeTimer), 11000, 11000);
                            }
                        }
                    }
                }
                // spider detection
                if(timerTask.maze.tarantulas.size() > 0){
                    for(int s =0; s < timerTask.maze.tarantulas.size(); s++ ) {

                            Rect spiderRect = new Rect();
                            timerTask.maze.tarantulas.get(s).getHitRect(spiderRect);
                            Rect fireballRect = new Rect();
                            fireball.getHitRect(fireballRect);
                            // shrink the fireball's hit box
                            fireballRect.set((int)(fireballRect.left + ((double)timerTask.maze.cellWidth/2))
                                    ,(int)(fireballRect.top + ((double)timerTask.maze.cellHeight/3))
                                    ,(int)(fireballRect.right - ((double)timerTask.maze.cellWidth/2.8))
                                    ,(int)(fireballRect.bottom - ((double)timerTask.maze.cellHeight/3)));

                            if (Rect.intersects(fireballRect, spiderRect)) {

                                fireball.setBackgroundResource(R.drawable.fire_above_anim);
                                fireball.setTag("touched");
                                // set spider local so you can manipulate after removing it from the array
                                ImageView tarantula = timerTask.maze.tarantulas.get(s);
                                timerTask.maze.tarantulas.get(s).setBackgroundResource(R.drawable.tarantule_morte_anim);
                                final AnimationDrawable animationDrawable = (AnimationDrawable) timerTask.maze.tarantulas.get(s).getBackground();
                                animationDrawable.start();

                                
                                        // spider death
                                        touched = true;
                                        Timer spiderTimer = new Timer();
                                        // The view is hidden after two seconds so the death
                                        // animation can play; the task cancels its timer after
                                        // firing.
                                        spiderTimer.scheduleAtFixedRate(new HideImageTask(this, tarantula, spiderTimer), 2000, 2000);
                                        // Removing it from the list keeps a dying tarantula from
                                        // being hit again; its view stays until HideImageTask
                                        // hides it.
                                        timerTask.maze.tarantulas.remove((timerTask.maze.tarantulas.get(s)));
                                        s--;

                            }
                        }
                }


                // touched covers hits this tick; the tag also holds back fireballs that hit or left
                // the bounds on an earlier tick and are waiting for removal.
                if(!touched && fireball.getTag() != "touched") {
                    // Only the exact rotations 0, 90, 180 and 270 move the fireball; any other
                    // angle leaves it still and never out of bounds.
                    if (fireball.getRotation() == 0) {
                        // Bounds are in cell units: right edge at 6.5 cell widths, bottom at 8.8
                        // cell heights, left at a third of a cell, top at half a cell.
                        if (fireball.getX() > timerTask.maze.cellWidth * 6.5) {
                            outOfBounds = true;
                        } else {
                            fireball.setX((float) (fireball.getX() + ((double) timerTask.maze.cellWidth / 2)));
                        }
                    } else if (fireball.getRotation() == 90) {
                        if (fireball.getY() > timerTask.maze.cellHeight * 8.8) {
                            outOfBounds = true;
                        } else {
                            // Vertical steps also use cellWidth, so with cellWidth 80 a fireball
                            // moves 40 px per tick in every direction.
                            fireball.setY((float) (fireball.getY() + ((double) timerTask.maze.cellWidth / 2)));
                        }
                    } else if (fireball.getRotation() == 180) {
                        if (fireball.getX() < timerTask.maze.cellWidth / 3.0) {
                            outOfBounds = true;
                        } else {
                            fireball.setX((float) (fireball.getX() - ((double) timerTask.maze.cellWidth / 2)));
                        }
                    } else if (fireball.getRotation() == 270) {
                        if (fireball.getY() < timerTask.maze.cellHeight / 2.0) {
                            outOfBounds = true;
                        } else {
                            fireball.setY((float) (fireball.getY() - ((double) timerTask.maze.cellWidth / 2)));
                        }
                    }
                }

                if(outOfBounds){
                    // Hits have already set the burst background and tag; only fireballs leaving
                    // the bounds need them here.
                    fireball.setBackgroundResource(R.drawable.fire_above_anim);
                    fireball.setTag("touched");
                }

                if(outOfBounds || touched) {
                    // The cast relies on fire_above_anim being an animation drawable, since both
                    // paths set it before this point.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) fireball.getBackground();
                    animationDrawable.start();
                   Timer fireTimer = new Timer();
                   // Removal waits two seconds for the burst to play; RemoveImageRunnable cancels
                   // this timer on its first run.
                   fireTimer.scheduleAtFixedRate(new RemoveImageTask(this, fireball, fireTimer), 2000, 2000);
                }
            }
        }
    }
}
