/*
 * Applies one battle state update to the arena views. On levels whose name contains Spider_Lair,
 * it reads two spider poses from the JSON, sets off a spider hole or kills one enemy depending on
 * code, and then moves the enemies. For every level it then draws the given button as selected or
 * unselected, writes counter into the rival's shield label and writes energy into the button
 * rotation and the heal text. Result dialogs follow from energy, code 666 or the
 * all-creatures-selected check.
 */
package the.spartan.clock.ArenaBattle;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import spartan.clock.R;

class BattleStateUpdateTask implements Runnable {
    final Arena_Battle arena;
    final JSONObject json;
    /**
     * Chooses the extra action. 505 to 508 set off spider holes 0 to 3, 501 to 504 kill one enemy
     * each, and 666 shows the result dialog with false.
     */
    final int code;
    final boolean selected;
    final ArenaButton button;
    /**
     * The rival's value shown in rivalShieldLabel. It is copied into arena.opponentEnergy on every
     * run.
     */
    final int counter;
    /**
     * Used for two things: the button's rotation and the heal text. A value of 0 or below shows
     * the result dialog with true.
     */
    final int energy;

    BattleStateUpdateTask(Arena_Battle arena, JSONObject json, int code, boolean selected, ArenaButton button, int counter, int energy) {
        this.arena = arena;
        this.json = json;
        this.code = code;
        this.selected = selected;
        this.button = button;
        this.counter = counter;
        this.energy = energy;
    }

    @Override
    public void run() {
        // A JSONException from a missing spider key ends the whole spider block, including the
        // hole and death handling. The rest of run still executes.
        if (arena.levelName.contains("Spider_Lair")) {
            try {
                float spiderAX = Float.parseFloat(json.get("spider_1_X").toString());
                float spiderAY = Float.parseFloat(json.get("spider_1_Y").toString());
                float spiderARot = Float.parseFloat(json.get("spider_1_R").toString());
                float spiderBX = Float.parseFloat(json.get("spider_2_X").toString());
                float spiderBY = Float.parseFloat(json.get("spider_2_Y").toString());
                float spiderBRot = Float.parseFloat(json.get("spider_2_R").toString());
                // Each code maps to an index in spiderHoles. For example, 505 gives hole 0 and 507
                // gives hole 2.
                if (code == 505 || code == 506 || code == 507 || code == 508) {
                    int holeID = 0;
                    if (code == 506)
                        holeID = 1;
                    if (code == 507)
                        holeID = 2;
                    if (code == 508)
                        holeID = 3;

                    arena.spiderHoles.get(holeID).setBackgroundResource(R.drawable.spiderhole_anim);
                    // Tagged "touched" while set off. SpiderHoleResetTask later retags the hole
                    // "OverIt" and puts back the plain hole drawable.
                    arena.spiderHoles.get(holeID).setTag("touched");

                    // The cast depends on spiderhole_anim, set on the line above, inflating to an
                    // AnimationDrawable.
                    AnimationDrawable spiderAnimation = (AnimationDrawable) arena.spiderHoles.get(holeID).getBackground();
                    spiderAnimation.start();

                    final int finalHoleID = holeID;
                    final Timer timer = new Timer();
                    // The first run comes after 11000 ms. SpiderHoleResetTask cancels this timer
                    // on that run, so each trigger resets its hole once.
                    timer.scheduleAtFixedRate(new SpiderHoleTimerTask(this, finalHoleID, timer), 11000, 11000);
                }

                if (code == 501) {
                    // Codes 501 to 504 each play one enemy's death animation, then clear that
                    // field to null: the same enemy the sender's 501 to 504 name.
                    arena.playDeathAnimation(arena.enemyOneView);
                    arena.enemyOneView = null;
                }
                if (code == 502) {
                    arena.playDeathAnimation(arena.enemyTwoView);
                    arena.enemyTwoView = null;
                }
                if (code == 503) {
                    arena.playDeathAnimation(arena.thirdSpider);
                    arena.thirdSpider = null;
                }
                if (code == 504) {
                    arena.playDeathAnimation(arena.fourthSpider);
                    arena.fourthSpider = null;
                }

                // Runs on every update for spider levels, after any death handling for this code.
                arena.updateEnemyPositions(spiderAX, spiderAY, spiderARot,
                        spiderBX, spiderBY, spiderBRot
                );
            } catch (JSONException e) {
            }
        }

        // Becomes true only in the selected branch, and only when every creature passes the check
        // below. It then leads to showResultDialog(false).
        boolean turnForward = false;

        // The web animation plays as the background. The image is cleared and its alpha set to 0
        // so only that animation shows.
        if (selected) {
            button.getButton().setBackgroundResource(R.drawable.maze_character_web_anim);
            button.getButton().setImageDrawable(null);
            button.getButton().setImageAlpha(0);
            button.getButton().setTag("touched");
            button.selected = true;
            AnimationDrawable webAnimation = (AnimationDrawable) button.getButton().getBackground();
            webAnimation.start();

            // The loop skips creatures that are selected while cantMove is true, and breaks at the
            // first one that is not. With three creatures all selected and cantMove true,
            // allSelected stays true. An empty creatures list also leaves it true.
            boolean allSelected = true;
            for (ArenaButton currentButton : arena.creatures) {
                if (currentButton.selected && arena.cantMove) continue;
                else allSelected = false;
                break;
            }
            if (allSelected) turnForward = true;
        } else {
            button.getButton().setBackgroundResource(R.drawable.white_circle);
            // mutate() gives this button's background its own drawable state, so the dark red
            // MULTIPLY tint applies to it alone.
            button.getButton().getBackground().mutate().setColorFilter(0xee550000, PorterDuff.Mode.MULTIPLY);
            button.getButton().setImageAlpha(255);
            button.getButton().setImageResource(R.drawable.maze_character_top);
            // Clearing the tag undoes the "touched" mark set by the selected branch.
            button.getButton().setTag("");
        }

        // The server counter always overwrites opponentEnergy. The shield tint is cleared only when
        // the counter is positive and the rival's shield is up.
        arena.opponentEnergy = counter;
        arena.rivalShieldLabel.setText("" + arena.opponentEnergy); // update shield label
        if (arena.opponentEnergy > 0 && arena.rivalShieldUp) {
            arena.rivalShield.getBackground().clearColorFilter();
        }
        // The same energy value that later drives the result check is also used as this rotation,
        // in degrees.
        button.setRotation(energy);
        arena.healText.setText(" " + energy);

        // Both dialogs can be shown in one run, for example when energy is 0 and code is 666.
        if (energy <= 0) {
            arena.showResultDialog(true);
        }
        if (code == 666 || turnForward) {
            arena.showResultDialog(false);
        }
    }
}
