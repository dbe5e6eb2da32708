package the.spartan.clock;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import spartan.clock.R;

/**
 * The Game Center: shows the coins (ID 1), offers each game not owned yet for its price, and lists
 * "Your games" (column 7 of IDs 2-6), each of which opens its game without an alarm: ID 13 is left
 * alone, so the game plays its theme instead of ringing.
 */
public class GameShop extends FragmentActivity {
	// Index i is the game of ID i + 2; the names are the ones column 7 holds.
	static final String[] GAME_NAMES = {"Memory", "Spartan Eagle", "Coin Gamble", "Spartan Ruby", "The Maze"};
	static final int[] GAME_PRICES = {0, 1000, 1500, 2000, 2500};
	static final Class<?>[] GAME_ACTIVITIES = {Memory.class, SpartanEagle.class, CoinGamble.class, SpartanRuby.class, the_maze.class};
	AlarmDatabase database;
	Typeface fontTypeface;
	TextView coinsText;
	LinearLayout shopGames, yourGames;
	AlertDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_shop);
		database = new AlarmDatabase(getApplicationContext());
		fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
		coinsText = findViewById(R.id.shop_coins);
		coinsText.setTypeface(fontTypeface);
		shopGames = findViewById(R.id.shop_games);
		yourGames = findViewById(R.id.shop_your_games);
		((TextView) findViewById(R.id.shop_title)).setTypeface(fontTypeface);
		((TextView) findViewById(R.id.shop_buy_label)).setTypeface(fontTypeface);
		((TextView) findViewById(R.id.shop_your_games_label)).setTypeface(fontTypeface);
		Button backButton = findViewById(R.id.shop_back);
		backButton.setTypeface(fontTypeface);
		// MainActivity finished itself when it opened the shop, so going back starts it again.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(GameShop.this, MainActivity.class));
				finish();
			}
		});
		showGames();
	}

	/** Fills the coins and the two lists from the database. */
	void showGames() {
		Cursor cursor = database.getAlarms();
		cursor.moveToFirst();
		coinsText.setText(new StringBuffer().append(cursor.getString(10)));
		shopGames.removeAllViews();
		yourGames.removeAllViews();
		for (int i = 0; i < GAME_NAMES.length; i++) {
			cursor.moveToPosition(i + 1);
			final int game = i;
			Button button = new Button(this);
			button.setTypeface(fontTypeface);
			if (GAME_NAMES[i].equals(cursor.getString(7))) {
				button.setText(GAME_NAMES[i]);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(GameShop.this, GAME_ACTIVITIES[game]));
					}
				});
				yourGames.addView(button);
			} else {
				button.setText(GAME_NAMES[i] + " : " + GAME_PRICES[i] + " coins");
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showBuyDialog(game);
					}
				});
				shopGames.addView(button);
			}
		}
		cursor.close();
	}

	/**
	 * Asks to unlock a game, as CoinGamble's extreme unlock does: with enough coins its price is
	 * taken from ID 1, its name written to column 7 of its ID and ID 2 set to "1" (that unlocks the
	 * games-per-alarm picker); without, nothing changes and the dialog says so.
	 */
	void showBuyDialog(final int game) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View buyView = getLayoutInflater().inflate(R.layout.newgame, null);
		final Button returnButton = buyView.findViewById(R.id.buttonreturnok);
		final Button yesButton = buyView.findViewById(R.id.buttonyes);
		final TextView message = buyView.findViewById(R.id.congratsnewgame);
		final TextView gameName = buyView.findViewById(R.id.gamename);
		gameName.setText(GAME_NAMES[game] + "\n" + GAME_PRICES[game] + " coins");
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Cursor cursor = database.getAlarms();
				cursor.moveToFirst();
				int totalCoins = Integer.parseInt(new StringBuffer().append(cursor.getString(10)).toString());
				cursor.close();
				yesButton.setVisibility(View.INVISIBLE);
				if (totalCoins >= GAME_PRICES[game]) {
					database.setExtraStringOfAlarm1("" + (totalCoins - GAME_PRICES[game]));
					database.setYourGames(GAME_NAMES[game], "" + (game + 2));
					database.setExtraStringOfAlarm2("1");
					message.setText("Congrats! You unlocked a new game : ");
					gameName.setText(GAME_NAMES[game]);
					showGames();
				} else {
					gameName.setVisibility(View.INVISIBLE);
					message.setText("Unfortunately you do not have enough coins! Keep playing games or buy more coins, using Google Store by clicking on your coins!");
				}
				returnButton.setText("Ok");
			}
		});
		message.setTypeface(fontTypeface);
		gameName.setTypeface(fontTypeface);
		yesButton.setTypeface(fontTypeface);
		returnButton.setTypeface(fontTypeface);
		builder.setView(buyView);
		dialog = builder.show();
	}
}
