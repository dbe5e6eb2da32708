/*
 * Turns each tap on a board cell into a CellClickTask run on the UI thread, carrying the game and
 * its difficulty.
 */
package the.spartan.clock;

import android.view.View;

class CellClickListener implements View.OnClickListener {
    final CoinGamble game;
    final int mode ;
    CellClickListener(CoinGamble game, int difficulty){
        this.game=game;
        this.mode=difficulty;
    }
    @Override
    public void onClick(View v) {
        game.runOnUiThread(new CellClickTask(this,v));
    }
}
