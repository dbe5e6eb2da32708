/*
 * Runs on the UI thread after a mismatch. It turns both unmatched cards face down, sets canFlip so
 * a new pair can start, and cancels the repeating timer.
 */
package the.spartan.clock;

import spartan.clock.R;

class FlipBackAction implements Runnable {
    final FlipBackTask flipBackTask;

    @Override
    public void run() {
        flipBackTask.flipRunnable.cardView.setBackgroundResource(R.drawable.cartememory);
        (flipBackTask.flipRunnable.cardClick.memory.flippedView).setBackgroundResource(R.drawable.cartememory);
        flipBackTask.flipRunnable.cardClick.memory.canFlip = true;
        flipBackTask.timer.cancel();
    }


    FlipBackAction(final FlipBackTask flipBackTask) {
        this.flipBackTask = flipBackTask;
    }
}
