/*
 * Runs when the victory dialog's return button is tapped. It sets sessionActive, passes it to
 * gameSession.stopAlarm, opens MainActivity, dismisses the dialog and finishes the game activity.
 */
package the.spartan.clock;

import android.content.Intent;

class ReturnAction implements Runnable {
    final ReturnButtonListener returnListener;

    @Override
    public void run() {
        Memory activity = returnListener.flipRunnable.cardClick.memory;
        activity.sessionActive = true;
        activity.gameSession.stopAlarm(activity.sessionActive);
        activity.startActivity(new Intent(activity, MainActivity.class));
        returnListener.dialog.dismiss();
        activity.finish();
    }


    ReturnAction(final ReturnButtonListener returnListener) {
        this.returnListener = returnListener;
    }
}
