package the.spartan.clock;

import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that hides an image after its animation
 */
@SuppressWarnings("FieldCanBeLocal")
class HideImageTask extends TimerTask {

    final SpiderUpdateRunnable updateRunnable;
    final ImageView image;
    final Timer timer;

    /**
     *
     * @param updateRunnable the runnable that created this timer. Core one that handles animations
     * @param image the image to be hidden
     * @param timer the timer running this task
     */
    HideImageTask(SpiderUpdateRunnable updateRunnable, ImageView image, Timer timer) {
        this.updateRunnable = updateRunnable;
        this.image = image;
        this.timer = timer;
    }

    /**
     * Once the timer goes off it runs the Runnable of the image hide
     */
    @Override
    public void run() {
        // Runs on the timer thread two seconds after the death animation starts; hiding changes a
        // view, so it is posted to the UI thread.
        updateRunnable.timerTask.maze.runOnUiThread(new HideImageRunnable(this));
    }
}
