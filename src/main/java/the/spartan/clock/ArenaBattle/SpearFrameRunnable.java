/*
 * Runs one animation frame of a thrown spear on the UI thread for each SpearFrameTask tick. It
 * first checks the spear's hit rectangle against every creature and damages the first one it
 * overlaps. It then moves the spear according to the battle-wide spearStep counter, which
 * SpearLaunchRunnable also reads as its "throw in progress" gate. The frame that raises the
 * counter to 5 removes the spear, resets the counter and cancels the timer.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class SpearFrameRunnable implements Runnable {
    private final SpearFrameTask task;

    SpearFrameRunnable(SpearFrameTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        // The hit test runs before this frame's move, so the first frame tests the spear at its
        // launch position.
        for (ArenaButton creature : task.launch.click.enabler.listener.battle.creatures) {
            System.out.println("ARE WE GETTING HEEERREEE???? 1");
            Rect creatureCoordinates = new Rect();
            creature.getButton().getHitRect(creatureCoordinates);
            Rect target = new Rect();
            task.spear.getHitRect(target);

            //Correct for spear size
            int inset_x = 0;
            int inset_y = 0;
            target.set(target.left + inset_x, target.top - inset_y, target.right + inset_x, target.bottom + inset_y);
            if (Rect.intersects(target, creatureCoordinates)) {
                System.out.println("ARE WE GETTING HEEERREEE???? 2");
                // A new spear has no tag, and tagging it on the first hit stops later frames and
                // other overlapping creatures from taking damage again during this throw.
                if (task.spear.getTag() == null) {
                    task.spear.setTag("touched");
                    task.launch.click.enabler.listener.battle.damageCreature(creature, 35.0F);
                }
            }
        }
        // Step 1 thrusts the spear forward along its rotation, step 2 pulls it back
        if (task.launch.click.enabler.listener.battle.spearStep == 1) {
            // The rotation is copied from the player button: 0 moves up, 90 right, 180 down by
            // cellHeight/1.1, and 270 left. Any other angle leaves the spear where it is.
            if (task.spear.getRotation() != 0) {
                if (task.spear.getRotation() == 90) {
                    task.spear.setX((float) (task.spear.getX() + task.launch.click.enabler.listener.battle.cellWidth));
                } else if (task.spear.getRotation() == 180) {
                    task.spear.setY((float) (task.spear.getY() + task.launch.click.enabler.listener.battle.cellHeight / 1.1));
                } else if (task.spear.getRotation() == 270) {
                    task.spear.setX((float) (task.spear.getX() - task.launch.click.enabler.listener.battle.cellWidth));
                }
            } else {
                task.spear.setY((float) (task.spear.getY() - task.launch.click.enabler.listener.battle.cellHeight));
            }
        }

        // Step 2 reverses step 1 by the same distance for each rotation, so the spear ends where
        // it was launched.
        if (task.launch.click.enabler.listener.battle.spearStep == 2) {
            if (task.spear.getRotation() != 0) {
                if (task.spear.getRotation() == 90) {
                    task.spear.setX((float) (task.spear.getX() - task.launch.click.enabler.listener.battle.cellWidth));
                } else if (task.spear.getRotation() == 180) {
                    task.spear.setY((float) (task.spear.getY() - task.launch.click.enabler.listener.battle.cellHeight / 1.1));
                } else if (task.spear.getRotation() == 270) {
                    task.spear.setX((float) (task.spear.getX() + task.launch.click.enabler.listener.battle.cellWidth));
                }
            } else {
                task.spear.setY((float) (task.spear.getY() + task.launch.click.enabler.listener.battle.cellHeight));
            }
        }

        // SpearLaunchRunnable sets spearStep to 1, so frames one to four raise it to 2, 3, 4 and
        // 5. Frames three and four only hit-test, and the fourth removes the spear. Resetting the
        // counter to 0 lets the next tap launch again.
        if (++task.launch.click.enabler.listener.battle.spearStep >= 5) {
            task.spear.setVisibility(View.INVISIBLE);
            task.spear.setImageDrawable(null);
            ((ViewGroup) task.launch.click.enabler.listener.battle.battlefield).removeView(task.spear);
            task.launch.click.enabler.listener.battle.spearStep = 0;

            // Cancelling from within this throw's own task stops the timer from scheduling further
            // frames.
            task.timer.cancel();
        }


    }

}
