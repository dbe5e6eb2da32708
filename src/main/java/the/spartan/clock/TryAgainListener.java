/*
 * Listener for the victory dialog's retry button, which reads NEXT GAME when more games are
 * queued. A click posts a TryAgainAction to the UI thread, carrying the runnable that leads to the
 * activity and the dialog to dismiss.
 */
package the.spartan.clock;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

// Try again button
class TryAgainListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        final Memory activity = flipRunnable.cardClick.memory;
        activity.runOnUiThread(new TryAgainAction(this));
    }
    final AlertDialog dialog;

    final CardFlipRunnable flipRunnable;

    TryAgainListener(final CardFlipRunnable flipRunnable,
                     final AlertDialog dialog) {
        this.flipRunnable = flipRunnable;
        this.dialog = dialog;

    }
}
