package the.spartan.clock;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.widget.ImageView;

import java.util.Timer;

import spartan.clock.R;

/**
 * One game tick of the maze on the UI thread: the exit wins; a living tarantula or an active
 * spider hole on the player's cell catches it, and the lose dialog follows once the caught look
 * has played.
 */
@SuppressWarnings("FieldCanBeLocal")
class MazeTickRunnable implements Runnable {

    final MazeTickTask tickTask;

    MazeTickRunnable(MazeTickTask tickTask) {
        this.tickTask = tickTask;
    }

    @Override
    public void run() {
        the_maze maze = tickTask.maze;
        if (maze.gameOver) return;
        long seconds = (SystemClock.elapsedRealtime() - maze.chronometer.getBase()) / 1000;
        if (maze.playerCol == maze.exitCol && maze.playerRow == maze.exitRow) {
            maze.gameOver = true;
            maze.chronometer.stop();
            maze.victoryFlag = true;
            maze.showEndDialog(true, seconds);
            return;
        }
        boolean caught = false;
        for (ImageView tarantula : maze.tarantulas) {
            if (tarantula.getX() == maze.player.getX() && tarantula.getY() == maze.player.getY()) caught = true;
        }
        // A hole tagged "touched" was hit by a fireball and is out of action.
        for (ImageView hole : maze.spiderHoles) {
            if (hole.getTag() != "touched" && hole.getX() == maze.player.getX() && hole.getY() == maze.player.getY()) caught = true;
        }
        if (caught) {
            maze.gameOver = true;
            maze.chronometer.stop();
            maze.player.setImageDrawable(null);
            maze.player.setBackgroundResource(R.drawable.maze_character_web_anim);
            ((AnimationDrawable) maze.player.getBackground()).start();
            Timer closeTimer = new Timer();
            // The lose dialog comes after 2 s; MazeCloseRunnable cancels the timer on its first
            // run.
            closeTimer.scheduleAtFixedRate(new MazeCloseTask(this, seconds, closeTimer), 2000, 2000);
        }
    }
}
