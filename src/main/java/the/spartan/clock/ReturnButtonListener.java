/*
 * Listener for the victory dialog's return button. A click posts a ReturnAction to the game
 * activity's UI thread; the action reaches the activity through the stored flip runnable and
 * dismisses the stored dialog.
 */
package the.spartan.clock;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

//return button from victory dialog

class ReturnButtonListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        final Memory activity = flipRunnable.cardClick.memory;
        activity.runOnUiThread(new ReturnAction(this));
    }
    final AlertDialog dialog;

    final CardFlipRunnable flipRunnable;

    ReturnButtonListener(final CardFlipRunnable flipRunnable,
                         final AlertDialog dialog) {
        this.flipRunnable = flipRunnable;
        this.dialog = dialog;

    }
}
