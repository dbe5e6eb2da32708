package the.spartan.clock.ArenaBattle;

import android.view.View;

/**
 * Listener for the yes button of the add friend dialog
 */

class ConfirmAddClickListener implements View.OnClickListener{
    /**
     * Holds the adapter so the runnable can reach its activity, dialog and database fields.
     */
    final FriendListAdapter adapter;
    final String id;

    ConfirmAddClickListener(FriendListAdapter adapter, String id) {
        this.adapter = adapter;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        // The work runs on the UI thread because it dismisses the dialog.
        adapter.activity.runOnUiThread(new ConfirmAddRunnable(this));
    }
}
