/*
 * Ignores clicks; it is set on the first card of a matched pair so that card stays face up.
 */
package the.spartan.clock;

import android.view.View;

class FirstCardClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        //Card isn't flippable
    }


    FirstCardClickListener(final CardFlipRunnable flipRunnable) {
    }
}
