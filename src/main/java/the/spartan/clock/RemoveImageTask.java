package the.spartan.clock;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Removes Images from the UI (and animation)
 */
@SuppressWarnings("FieldCanBeLocal")
class RemoveImageTask extends TimerTask {

    final SpiderUpdateRunnable updateRunnable;
    final ImageView image;
    final Timer timer;

    /**
     * On creation save off all associate items loading together
     * @param updateRunnable the runnable that scheduled this task
     * @param image the image to remove
     * @param timer the timer running this task
     */
    RemoveImageTask(SpiderUpdateRunnable updateRunnable, ImageView image, Timer timer) {
        this.updateRunnable = updateRunnable;
        this.image = image;
        this.timer = timer;
    }

    /**
     * On UI Thread fire off RemoveImageRunnable task
     */
    @Override
    public void run() {
        // Fires two seconds after a fireball hits something or leaves the bounds, giving its burst
        // time to play before removal on the UI thread.
        updateRunnable.timerTask.maze.runOnUiThread(new RemoveImageRunnable(this));
    }
}
