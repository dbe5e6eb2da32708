package the.spartan.clock;

import android.view.View;

/**
 * Hides an image from the UI once its animation has had time to finish
 */
@SuppressWarnings("FieldCanBeLocal")
class HideImageRunnable implements Runnable {

    final HideImageTask task;

    /**
     *
     * @param task the image hide task whose timer fired
     */
    HideImageRunnable(HideImageTask task) {
        this.task = task;
    }

    /**
     * Hides the image, clears its drawable and cancels the timer
     */
    @Override
    public void run() {
        task.image.setVisibility(View.INVISIBLE);
        task.image.setImageDrawable(null);
        // Cancelling on the first run makes the fixed-rate timer act as a one-shot delay.
        task.timer.cancel();
    }
}
