/*
 * Each tap on a card button posts a CardFlipRunnable to the UI thread with this listener and the
 * tapped view. The runnable reads position, cardId and the shared buttons list from the listener.
 */
package the.spartan.clock;

import android.view.View;

import java.util.ArrayList;

class CardClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        memory.runOnUiThread(new CardFlipRunnable(this, v));
    }

    final Memory memory;

    final int position;

    final int cardId;

    final ArrayList buttons;

    CardClickListener(final Memory memory, final int position,
                      final int cardId, final ArrayList cards) {
        this.memory = memory;
        this.position = position;
        this.cardId = cardId;
        this.buttons = cards;
    }
}
