/*
 * Ignores clicks; it is set on the second card of a matched pair so that card can no longer flip.
 */
package the.spartan.clock;

import android.view.View;

class MatchedCardClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        //Card isn't flippable
    }

    MatchedCardClickListener(final CardFlipRunnable flipRunnable) {
    }
}
