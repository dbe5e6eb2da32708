/*
 * Handles one card tap on the UI thread, using game state kept on the Memory activity. A tap while
 * no pair is open turns its card face up and records it as the first card. A tap on another card
 * then reveals that card and compares drawable ids. A match takes both buttons out of play; at the
 * eighth pair it stops the chronometer and shows a victory dialog that awards coins, updates the
 * best time and may queue the next game. A mismatch starts FlipBackTask, which turns both cards
 * back.
 */
package the.spartan.clock;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Timer;

import spartan.clock.R;

class CardFlipRunnable implements Runnable {

    @Override
    public void run() {
        // secondCardTap stays true unless this tap opens a pair, so the block below does not also
        // treat the card just flipped as its own second card.
        Boolean secondCardTap = true;
        // A first card is accepted only while canFlip is true, meaning no pair is open or waiting
        // to flip back, and only if it is not at firstFlippedPosition.
        if (!cardClick.memory.canFlip || cardClick.memory.firstFlippedPosition == cardClick.position) {
            // Card cannot be flipped now.
        } else {
            secondCardTap = false;
            // canFlip stays false until the pair resolves: a match sets it back below, and after a
            // mismatch FlipBackAction sets it back.
            cardClick.memory.canFlip = secondCardTap;

            cardClick.memory.hasPendingFlip = true;

            // firstCardImage is the drawable id the second card is compared against, and
            // flippedView is the view FlipBackAction later turns face down.
            final int flipCardId = cardClick.memory.firstCardImage = cardClick.cardId;
            cardClick.memory.flippedView = cardView;
            cardView.setBackgroundResource(flipCardId);

            cardClick.memory.firstButton = (Button) cardClick.buttons.get(cardClick.position);
            cardClick.memory.firstFlippedPosition = cardClick.position;
        }
        // Reached for a second card only while a first card is open and this tap did not just open
        // it. While a mismatched pair waits to flip back, hasPendingFlip is false, so taps do
        // nothing.
        if (cardClick.memory.hasPendingFlip && secondCardTap) {
            if (cardClick.memory.firstFlippedPosition == cardClick.position) {
                // Card is already flipped.

            } else {
                cardClick.memory.hasPendingFlip = false;

                cardView.setBackgroundResource(cardClick.cardId);

                // Cards match when their drawable ids are equal, since shuffleCards deals each
                // chosen image twice.
                if (cardClick.cardId == cardClick.memory.firstCardImage) {

                    cardClick.memory.canFlip = true;

                    // Counts the pair, then gives both matched buttons listeners that ignore
                    // clicks, so neither can be flipped again.
                    cardClick.memory.matchedPairs++;

                    ((Button) cardClick.buttons.get(cardClick.position))
                            .setOnClickListener(new MatchedCardClickListener(
                                    this));
                    cardClick.memory.firstButton
                            .setOnClickListener(new FirstCardClickListener(this));

                    if (cardClick.memory.matchedPairs == 8) {
                        final AlertDialog dialog = new AlertDialog.Builder(cardClick.memory.context).create();
                        // The dialog cannot be cancelled, so only its return and retry buttons
                        // close it.
                        dialog.setCancelable(false);

                        cardClick.memory.chronometer.stop();

                        LayoutInflater inflater = cardClick.memory.getLayoutInflater();
                        View layout = inflater.inflate(R.layout.verticale_victoire, null);
                        final Button returnButton = (Button)layout.findViewById(R.id.buttonreturn);
                        final Button retryButton = (Button)layout.findViewById(R.id.buttontryagain);
                        TextView congrats = (TextView)layout.findViewById(R.id.textViewcongrats);
                        TextView timer = (TextView)layout.findViewById(R.id.textViewtime);
                        TextView best = (TextView)layout.findViewById(R.id.textHighScores);
                        TextView won = (TextView)layout.findViewById(R.id.textcoins);
                        ImageView coins = (ImageView)layout.findViewById(R.id.imageViewcoins);
                        ImageView newBest = (ImageView)layout.findViewById(R.id.imageViewnew);
                        DisplayMetrics metrics = new DisplayMetrics();
                        // Sizes below scale with the real screen size. For example, at 1920×1080
                        // px the coin image becomes 326×216 px, the headline texts 96 px and the
                        // other texts 57.6 px.
                        cardClick.memory.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        int height = metrics.heightPixels;
                        int width = metrics.widthPixels;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)coins.getLayoutParams();
                        params.height = (int)(height * 0.17);
                        params.width= (int)(width * 0.2);
                        coins.setLayoutParams(params);
                        congrats.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height * 0.05));
                        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height * 0.05));
                        best.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height * 0.03));
                        won.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height * 0.03));
                        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height * 0.03));
                        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(height * 0.03));
                        // The coin view's background must be an AnimationDrawable, or this cast
                        // throws ClassCastException.
                        AnimationDrawable anim = (AnimationDrawable) coins.getBackground();
                        anim.start();
                        newBest.setVisibility(View.INVISIBLE);
                        best.setTypeface(cardClick.memory.typeface);
                        retryButton.setTypeface(cardClick.memory.typeface);
                        returnButton.setTypeface(cardClick.memory.typeface);
                        timer.setTypeface(cardClick.memory.typeface);
                        // Whole seconds since the chronometer base, truncated: for example, 45,800
                        // ms gives 45.
                        long elapsedTime = SystemClock.elapsedRealtime() - cardClick.memory.chronometer.getBase();
                        elapsedTime = elapsedTime/1000;
                        timer.setText(elapsedTime + "Secs");
                        congrats.setTypeface(cardClick.memory.typeface);
                        cardClick.memory.cursor.moveToFirst();
                        // The coin total comes from column 10 of the first cursor row and must
                        // parse as an integer, or parseInt throws NumberFormatException.
                        int Coins = Integer.parseInt((new StringBuffer().append(cardClick.memory.cursor.getString(10))).toString());
                                /*right behavior = bewteen 0-20 => 8
                                                 20-40 => 5
                                                 40-60 => 3
                                                 60-80 => 2
                                                 default => 0
                                */
                        if(elapsedTime<80 && elapsedTime>=60)
                        {
                            // The ranges do not overlap, so at most one reward applies. For
                            // example, 45 s adds 3 and stores the new total; at 80 s or more
                            // nothing is added or stored and won gets no text here.
                            won.setText("+2");
                            Coins = Coins + 2;
                            cardClick.memory.database.setExtraStringOfAlarm1(Coins + "");
                        }
                        if(elapsedTime<60 && elapsedTime>=40)
                        {
                            won.setText("+3");
                            Coins = Coins + 3;
                            cardClick.memory.database.setExtraStringOfAlarm1(Coins + "");
                        }
                        if(elapsedTime<40 && elapsedTime>=20)
                        {
                            won.setText("+5");
                            Coins = Coins + 5;
                            cardClick.memory.database.setExtraStringOfAlarm1(Coins + "");
                        }
                        if(elapsedTime<20)
                        {
                            won.setText("+8");
                            Coins = Coins + 8;
                            cardClick.memory.database.setExtraStringOfAlarm1(Coins + "");
                        }
                        cardClick.memory.cursor.moveToPosition(1);
                        StringBuffer buffer = new StringBuffer();
                        // Column 9 of the second row holds the best time. StringBuffer.append
                        // writes a null String as "null", so an empty best reaches the check
                        // below.
                        buffer.append(cardClick.memory.cursor.getString(9));
                        if(buffer.toString().equals("null"))
                        {//first game, set best to elapsed time
                            newBest.setVisibility(View.VISIBLE);
                            cardClick.memory.database.setHighScores(elapsedTime +"","2");
                            best.setText("Best Score:\n"+elapsedTime +"Secs");
                        }
                        else
                        {//best time exist, check if best > elapsed time
                            int bestTime = Integer.parseInt(buffer.toString());
                            best.setText("Best Score:\n"+bestTime +"Secs");
                            // Only a strictly faster time replaces the best; on a tie the old best
                            // stays and newBest remains hidden.
                            if(bestTime>elapsedTime)
                            {//better than previous, save it
                                newBest.setVisibility(View.VISIBLE);
                                cardClick.memory.database.setHighScores(elapsedTime +"","2");
                                best.setText("Best Score:\n"+elapsedTime +"Secs");
                            }
                        }
                        cardClick.memory.cursor.moveToPosition(2);
                        // Column 10 of the third row counts the games still queued, and this game
                        // is subtracted. For example, 3 becomes 2, which is stored, and the retry
                        // button reads "NEXT GAME (2 more)". At 1, or with the alarm disabled,
                        // nothing is stored and both buttons stay.
                        int numberOfGames = Integer.parseInt((new StringBuffer().append(cardClick.memory.cursor.getString(10))).toString());
                        numberOfGames--;
                        if(numberOfGames > 0 && cardClick.memory.gameSession.isAlarmEnabled())
                        {//another game is set on alarm settings, launch it
                            cardClick.memory.database.setExtraStringOfAlarm3(numberOfGames + "");
                            returnButton.setVisibility(View.INVISIBLE);
                            retryButton.setText("NEXT GAME\n("+numberOfGames+" more)");
                            // TryAgainAction reads nextGameReady to start the queued game instead
                            // of restarting this one.
                            cardClick.memory.nextGameReady=true;
                        }
                        // Both listeners keep this runnable to reach the activity, and the dialog
                        // so they can dismiss it.
                        retryButton.setOnClickListener(new TryAgainListener(this, dialog));
                        returnButton.setOnClickListener(new ReturnButtonListener(this, dialog));
                        dialog.setView(layout);
                        dialog.show();
                    }
                } else {

                    // On a mismatch the timer first fires after 1200 ms, so both cards stay
                    // visible. FlipBackAction cancels the timer, so the 500 ms repeat fires only
                    // if that post has not run yet.
                    Timer timer = new Timer();
                    timer.scheduleAtFixedRate(new FlipBackTask(this, timer),
                            1200, 500);
                }
            }
        }
    }

    final CardClickListener cardClick;

    final View cardView;

    CardFlipRunnable(final CardClickListener cardClick, final View view) {
        this.cardClick = cardClick;
        this.cardView = view;
    }
}
