/*
 * Lets the player fill five power slots, each shown as an image button, with any of nine powers,
 * and saves each choice through AlarmDatabase. onCreate restores the saved images from cursor rows
 * 23 to 27, starts looping background audio, and wires each slot button to record its number in
 * selectedSlot and open showPowersList. In that dialog, tapping a power first asks hasPower
 * whether any slot already shows the same drawable. If none does, the handler writes the power's
 * digit for the chosen slot, updates that slot's image, reopens the database and cursor, and
 * dismisses the dialog. The audio player is released in onPause and onDestroy, and the back button
 * returns to Menu_Arena_Battle.
 */
package the.spartan.clock.ArenaBattle;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;

public class AB_choose_powers extends FragmentActivity {

	private RecyclerView usersListView;
	TextView titleText;
	Button instructionButton;
	Button backButton;
	ImageButton powerButton1;
	ImageButton powerButton2;
	ImageButton powerButton3;
	ImageButton powerButton4;
	ImageButton powerButton5;
	/**
	 * Result of database.getAll(). onCreate reads rows 23 to 27 of it, and each closing path of
	 * the powers dialog replaces it with a fresh query, so onDestroy closes whichever cursor was
	 * opened last.
	 */
	Cursor cursor;
	AlertDialog instructionDialog;
	/**
	 * Kept as a field so the click handlers built inside showPowersList can dismiss the dialog. It
	 * is assigned by builder.show() before any of those handlers can run.
	 */
	AlertDialog powersDialog;
	Typeface font;
	MediaPlayer mediaPlayer;
	/**
	 * Static, so one Toast reference is shared by every instance of this activity and is
	 * overwritten on each duplicate-power warning.
	 */
	static Toast toast;
	/**
	 * Set to this in onCreate, and used by the powers dialog handlers to build throwaway
	 * ImageButtons for the duplicate check.
	 */
	private Context context;
	AlarmDatabase database;
	/**
	 * Holds 1 to 5 after a slot button is tapped, and showPowersList's handlers switch on it to
	 * pick the database setter and button. Until the first tap it is 0, so a choice made then
	 * matches no case and nothing is written.
	 */
	private int selectedSlot;
	private String state = "none";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured before anything else so the lambdas created later can build views from it.
		context = this;
		hideSystemUi();
		setContentView(R.layout.ab_choose_powers);

		usersListView = findViewById(R.id.users_list_view);
		// One font loaded from assets is reused for every text view and button here and in both
		// dialogs.
		font = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");

		database = new AlarmDatabase(getApplicationContext());
		// The cursor must be open before the slot images are restored, because that code moves it
		// to fixed row positions.
		cursor = database.getAll();

		titleText = findViewById(R.id.textselectmap);
		instructionButton = findViewById(R.id.powers_instruction);
		powerButton1 = findViewById(R.id.power1);
		powerButton2 = findViewById(R.id.power2);
		powerButton3 = findViewById(R.id.power3);
		powerButton4 = findViewById(R.id.power4);
		powerButton5 = findViewById(R.id.power5);

		instructionButton.setTypeface(font);
		titleText.setTypeface(font);

		instructionButton.setOnClickListener(view -> runOnUiThread(() -> showInstructions()));

		// The MediaPlayer built with new is reset and released at once and then replaced by
		// MediaPlayer.create, which loads the raw track. The catch blocks only log, so the code
		// after them still runs on the player that create returned.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, R.raw.forest_fire);
		}
		catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}
		catch (SecurityException e1) {
			e1.printStackTrace();
		}
		catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
		// Plays at 15 percent volume on both channels, skips 1000 ms ahead of the current position
		// before starting, and then loops until releasePlayer stops it.
		mediaPlayer.setVolume(0.15f, 0.15f);
		mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 1000);
		mediaPlayer.start();
		mediaPlayer.setLooping(true);

		backButton = findViewById(R.id.powers_back);
		backButton.setTypeface(font);
		// Finishing after starting the menu keeps this screen off the back stack, so onDestroy
		// releases the cursor, database and player.
		backButton.setOnClickListener(view -> runOnUiThread(() -> {
			startActivity(new Intent(AB_choose_powers.this, Menu_Arena_Battle.class));
			AB_choose_powers.this.finish();
		}));

		// rows 23 to 27 hold the saved power of each slot in column 10
		StringBuffer s = new StringBuffer();
		// StringBuffer.append turns a null String into the text "null", so an empty column falls
		// back to the slot's default image. For example, if row 23 holds NULL, slot 1 shows
		// power1; if row 24 holds "7", setPowerImage gives slot 2 power7.
		cursor.moveToPosition(23);
		s.append(cursor.getString(10));
		// FIT_XY stretches each power image to fill its button, whatever the drawable's own
		// proportions.
		powerButton1.setScaleType(ImageView.ScaleType.FIT_XY);
		if (s.toString().equals("null")) {
			powerButton1.setImageResource(R.drawable.power1);
		} else {
			setPowerImage(powerButton1, s.toString());
		}

		s = new StringBuffer();
		cursor.moveToPosition(24);
		s.append(cursor.getString(10));
		powerButton2.setScaleType(ImageView.ScaleType.FIT_XY);
		if (s.toString().equals("null")) {
			powerButton2.setImageResource(R.drawable.power2);
		} else {
			setPowerImage(powerButton2, s.toString());
		}

		s = new StringBuffer();
		cursor.moveToPosition(25);
		s.append(cursor.getString(10));
		powerButton3.setScaleType(ImageView.ScaleType.FIT_XY);
		if (s.toString().equals("null")) {
			powerButton3.setImageResource(R.drawable.power3);
		} else {
			setPowerImage(powerButton3, s.toString());
		}

		s = new StringBuffer();
		cursor.moveToPosition(26);
		s.append(cursor.getString(10));
		powerButton4.setScaleType(ImageView.ScaleType.FIT_XY);
		if (s.toString().equals("null")) {
			powerButton4.setImageResource(R.drawable.power4);
		} else {
			setPowerImage(powerButton4, s.toString());
		}

		s = new StringBuffer();
		cursor.moveToPosition(27);
		s.append(cursor.getString(10));
		powerButton5.setScaleType(ImageView.ScaleType.FIT_XY);
		if (s.toString().equals("null")) {
			powerButton5.setImageResource(R.drawable.power5);
		} else {
			setPowerImage(powerButton5, s.toString());
		}

		// Each slot button stores its own number in selectedSlot before it opens the shared
		// dialog, because the dialog handlers read that field to decide which slot to write.
		powerButton1.setOnClickListener(view -> runOnUiThread(() -> {
			selectedSlot = 1;
			showPowersList();
		}));

		powerButton2.setOnClickListener(view -> runOnUiThread(() -> {
			selectedSlot = 2;
			showPowersList();
		}));

		powerButton3.setOnClickListener(view -> runOnUiThread(() -> {
			selectedSlot = 3;
			showPowersList();
		}));

		powerButton4.setOnClickListener(view -> runOnUiThread(() -> {
			selectedSlot = 4;
			showPowersList();
		}));

		powerButton5.setOnClickListener(view -> runOnUiThread(() -> {
			selectedSlot = 5;
			showPowersList();
		}));
	}

	@Override
	public void onDestroy() {
		// Closes the cursor and database held in the fields at this moment, which may be the ones
		// reopened by the powers dialog rather than those opened in onCreate.
		super.onDestroy();
		releasePlayer();
		cursor.close();
		database.close();

		// Only asks the runtime for a collection; the call gives no guarantee that one runs.
		Runtime.getRuntime().gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops whenever the activity leaves the foreground, because the player is
		// released here and not just paused.
		releasePlayer();

		Runtime.getRuntime().gc();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//hides the navigation and status buttons
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on every focus change because the system can bring the bars back, for example
		// after a dialog takes focus.
		hideSystemUi();
	}

	/**
	 * Stops the player only if it is playing, then releases it, and does nothing once the activity
	 * reports it is destroyed. Any exception is swallowed, which also covers a second call on a
	 * player already released by an earlier onPause.
	 */
	public void releasePlayer() {
		try {
			if (mediaPlayer != null && !isDestroyed()) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
			}
		} catch (Exception ignored) { }
	}

	public void hideSystemUi() {
		// Sticky immersive flags let the bars reappear briefly on a swipe and hide again. The
		// layout flags let content draw under where the bars would be without shifting when they
		// toggle.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Shows a two-page instruction dialog that uses the OK button's tag as its page state. The
	 * first tap sees "next", switches the tag and text to "OK" and swaps in the powers instruction
	 * image. The second tap dismisses through the instructionDialog field.
	 */
	public void showInstructions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		// The current focus view is passed only as the parent for layout parameters. Because
		// attachToRoot is false, the inflated view stays detached until the builder takes it.
		View dialogView = inflater.inflate(R.layout.intruktionz, (ViewGroup) getCurrentFocus(), false);
		Button okButton = dialogView.findViewById(R.id.buttonintrukok);
		TextView tv = dialogView.findViewById(R.id.howtoplay);
		ImageView iv = dialogView.findViewById(R.id.powerdesc);
		tv.setTypeface(font);

		okButton.setText("Next");
		okButton.setTag("next");
		okButton.setOnClickListener(view -> runOnUiThread(() -> {
			if (okButton.getTag().equals("next")) {
				okButton.setTag("OK");
				okButton.setText("OK");
				iv.setBackgroundResource(R.drawable.arenabattle_instructionz_powers);
			} else instructionDialog.dismiss();
		}));
		okButton.setTypeface(font);

		builder.setView(dialogView);
		instructionDialog = builder.show();
	}

	/**
	 * Returns true, and shows a toast, when the candidate's drawable constant state equals that of
	 * any of the five slot buttons. This relies on drawables loaded from the same resource sharing
	 * a ConstantState. Empty slots display power1 to power5 by default, so with no saved choices,
	 * picking power3 for any slot is rejected while power6 to power9 are accepted. Re-picking a
	 * slot's current power is also rejected, because the slot matches itself.
	 */
	public boolean hasPower(ImageButton power) {
		if (power.getDrawable().getConstantState().equals(powerButton1.getDrawable().getConstantState()) || power.getDrawable().getConstantState().equals(powerButton2.getDrawable().getConstantState()) || power.getDrawable().getConstantState().equals(powerButton3.getDrawable().getConstantState()) || power.getDrawable().getConstantState().equals(powerButton4.getDrawable().getConstantState()) || power.getDrawable().getConstantState().equals(powerButton5.getDrawable().getConstantState())) {
			runOnUiThread(() -> {
				toast = Toast.makeText(getBaseContext(), "You already have that power!", Toast.LENGTH_SHORT);
				toast.show();
			});
			return true;
		}
		return false;
	}

	/**
	 * Maps the stored digits "1" to "9" to their drawables. Any other string leaves the button's
	 * current image unchanged.
	 */
	public void setPowerImage(ImageButton power, String pwr) {
		switch (pwr) {
			case "1":
				power.setImageResource(R.drawable.power1);
				break;
			case "2":
				power.setImageResource(R.drawable.power2);
				break;
			case "3":
				power.setImageResource(R.drawable.power3);
				break;
			case "4":
				power.setImageResource(R.drawable.power4);
				break;
			case "5":
				power.setImageResource(R.drawable.power5);
				break;
			case "6":
				power.setImageResource(R.drawable.power6);
				break;
			case "7":
				power.setImageResource(R.drawable.power7);
				break;
			case "8":
				power.setImageResource(R.drawable.power8);
				break;
			case "9":
				power.setImageResource(R.drawable.power9);
				break;
		}
	}

	/**
	 * Builds the power picker with nine image and label pairs. Each image's handler follows the
	 * same steps: duplicate check, write to the slot chosen by selectedSlot, update that button,
	 * refresh the database and cursor, then dismiss.
	 */
	public void showPowersList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated fresh on each call, so every slot tap gets new views and new handlers bound to
		// the current field values.
		View dialogView = inflater.inflate(R.layout.powers_list, (ViewGroup) getCurrentFocus(), false);
		Button buttonReturn = dialogView.findViewById(R.id.buttonreturnpl);

		TextView title = dialogView.findViewById(R.id.powerztitle);

		ImageView pwr1 = dialogView.findViewById(R.id.img_power1);
		ImageView pwr2 = dialogView.findViewById(R.id.img_power2);
		ImageView pwr3 = dialogView.findViewById(R.id.img_power3);
		ImageView pwr4 = dialogView.findViewById(R.id.img_power4);
		ImageView pwr5 = dialogView.findViewById(R.id.img_power5);
		ImageView pwr6 = dialogView.findViewById(R.id.img_power6);
		ImageView pwr7 = dialogView.findViewById(R.id.img_power7);
		ImageView pwr8 = dialogView.findViewById(R.id.img_power8);
		ImageView pwr9 = dialogView.findViewById(R.id.img_power9);

		TextView pwrtxt1 = dialogView.findViewById(R.id.txt_power1);
		TextView pwrtxt2 = dialogView.findViewById(R.id.txt_power2);
		TextView pwrtxt3 = dialogView.findViewById(R.id.txt_power3);
		TextView pwrtxt4 = dialogView.findViewById(R.id.txt_power4);
		TextView pwrtxt5 = dialogView.findViewById(R.id.txt_power5);
		TextView pwrtxt6 = dialogView.findViewById(R.id.txt_power6);
		TextView pwrtxt7 = dialogView.findViewById(R.id.txt_power7);
		TextView pwrtxt8 = dialogView.findViewById(R.id.txt_power8);
		TextView pwrtxt9 = dialogView.findViewById(R.id.txt_power9);

		pwrtxt1.setTypeface(font);
		pwrtxt2.setTypeface(font);
		pwrtxt3.setTypeface(font);
		pwrtxt4.setTypeface(font);
		pwrtxt5.setTypeface(font);
		pwrtxt6.setTypeface(font);
		pwrtxt7.setTypeface(font);
		pwrtxt8.setTypeface(font);
		pwrtxt9.setTypeface(font);
		title.setTypeface(font);

		pwr1.setOnClickListener(v -> runOnUiThread(() -> {
			// This ImageButton is never shown. It only supplies a drawable loaded from power1 so
			// hasPower can compare constant states with the five slots.
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power1);
			// On a duplicate, the handler returns before writing anything, and the dialog stays
			// open so another power can be picked.
			if (hasPower(power)) return;
			// The digit written to the database is the same text setPowerImage later maps back to
			// a drawable when onCreate restores the slots.
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("1");
					powerButton1.setImageResource(R.drawable.power1);
					break;
				case 2:
					database.setPowerSlot2("1");
					powerButton2.setImageResource(R.drawable.power1);
					break;
				case 3:
					database.setPowerSlot3("1");
					powerButton3.setImageResource(R.drawable.power1);
					break;
				case 4:
					database.setPowerSlot4("1");
					powerButton4.setImageResource(R.drawable.power1);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power1);
					database.setPowerSlot5("1");
					break;
			}
			// Replaces both fields with a new database object and cursor, so later reads and
			// onDestroy use a cursor that reflects the write just made.
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		// Handlers for pwr2 through pwr9 repeat the pwr1 pattern, differing only in the drawable
		// they compare and show and in the digit they store.
		pwr2.setOnClickListener(v -> runOnUiThread(() -> {
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power2);
			if (hasPower(power)) return;
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("2");
					powerButton1.setImageResource(R.drawable.power2);
					break;
				case 2:
					database.setPowerSlot2("2");
					powerButton2.setImageResource(R.drawable.power2);
					break;
				case 3:
					database.setPowerSlot3("2");
					powerButton3.setImageResource(R.drawable.power2);
					break;
				case 4:
					database.setPowerSlot4("2");
					powerButton4.setImageResource(R.drawable.power2);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power2);
					database.setPowerSlot5("2");
					break;
			}
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		pwr3.setOnClickListener(v -> runOnUiThread(() -> {
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power3);
			if (hasPower(power)) return;
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("3");
					powerButton1.setImageResource(R.drawable.power3);
					break;
				case 2:
					database.setPowerSlot2("3");
					powerButton2.setImageResource(R.drawable.power3);
					break;
				case 3:
					database.setPowerSlot3("3");
					powerButton3.setImageResource(R.drawable.power3);
					break;
				case 4:
					database.setPowerSlot4("3");
					powerButton4.setImageResource(R.drawable.power3);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power3);
					database.setPowerSlot5("3");
					break;
			}
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		pwr4.setOnClickListener(v -> runOnUiThread(() -> {
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power4);
			if (hasPower(power)) return;
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("4");
					powerButton1.setImageResource(R.drawable.power4);
					break;
				case 2:
					database.setPowerSlot2("4");
					powerButton2.setImageResource(R.drawable.power4);
					break;
				case 3:
					database.setPowerSlot3("4");
					powerButton3.setImageResource(R.drawable.power4);
					break;
				case 4:
					database.setPowerSlot4("4");
					powerButton4.setImageResource(R.drawable.power4);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power4);
					database.setPowerSlot5("4");
					break;
			}
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		pwr5.setOnClickListener(v -> runOnUiThread(() -> {
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power5);
			if (hasPower(power)) return;
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("5");
					powerButton1.setImageResource(R.drawable.power5);
					break;
				case 2:
					database.setPowerSlot2("5");
					powerButton2.setImageResource(R.drawable.power5);
					break;
				case 3:
					database.setPowerSlot3("5");
					powerButton3.setImageResource(R.drawable.power5);
					break;
				case 4:
					database.setPowerSlot4("5");
					powerButton4.setImageResource(R.drawable.power5);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power5);
					database.setPowerSlot5("5");
					break;
			}
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		pwr6.setOnClickListener(v -> runOnUiThread(() -> {
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power6);
			if (hasPower(power)) return;
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("6");
					powerButton1.setImageResource(R.drawable.power6);
					break;
				case 2:
					database.setPowerSlot2("6");
					powerButton2.setImageResource(R.drawable.power6);
					break;
				case 3:
					database.setPowerSlot3("6");
					powerButton3.setImageResource(R.drawable.power6);
					break;
				case 4:
					database.setPowerSlot4("6");
					powerButton4.setImageResource(R.drawable.power6);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power6);
					database.setPowerSlot5("6");
					break;
			}
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		pwr7.setOnClickListener(v -> runOnUiThread(() -> {
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power7);
			if (hasPower(power)) return;
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("7");
					powerButton1.setImageResource(R.drawable.power7);
					break;
				case 2:
					database.setPowerSlot2("7");
					powerButton2.setImageResource(R.drawable.power7);
					break;
				case 3:
					database.setPowerSlot3("7");
					powerButton3.setImageResource(R.drawable.power7);
					break;
				case 4:
					database.setPowerSlot4("7");
					powerButton4.setImageResource(R.drawable.power7);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power7);
					database.setPowerSlot5("7");
					break;
			}
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		pwr8.setOnClickListener(v -> runOnUiThread(() -> {
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power8);
			if (hasPower(power)) return;
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("8");
					powerButton1.setImageResource(R.drawable.power8);
					break;
				case 2:
					database.setPowerSlot2("8");
					powerButton2.setImageResource(R.drawable.power8);
					break;
				case 3:
					database.setPowerSlot3("8");
					powerButton3.setImageResource(R.drawable.power8);
					break;
				case 4:
					database.setPowerSlot4("8");
					powerButton4.setImageResource(R.drawable.power8);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power8);
					database.setPowerSlot5("8");
					break;
			}
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		pwr9.setOnClickListener(v -> runOnUiThread(() -> {
			ImageButton power = new ImageButton(context);
			power.setImageResource(R.drawable.power9);
			if (hasPower(power)) return;
			switch (selectedSlot) {
				case 1:
					database.setPowerSlot1("9");
					powerButton1.setImageResource(R.drawable.power9);
					break;
				case 2:
					database.setPowerSlot2("9");
					powerButton2.setImageResource(R.drawable.power9);
					break;
				case 3:
					database.setPowerSlot3("9");
					powerButton3.setImageResource(R.drawable.power9);
					break;
				case 4:
					database.setPowerSlot4("9");
					powerButton4.setImageResource(R.drawable.power9);
					break;
				case 5:
					powerButton5.setImageResource(R.drawable.power9);
					database.setPowerSlot5("9");
					break;
			}
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));

		// Closing without a choice changes no slot, but it still replaces the database and cursor
		// fields, the same way a successful pick does.
		buttonReturn.setOnClickListener(view -> runOnUiThread(() -> {
			database = new AlarmDatabase(getApplicationContext());
			cursor = database.getAll();
			powersDialog.dismiss();
		}));
		buttonReturn.setTypeface(font);

		builder.setView(dialogView);
		// show() both displays the dialog and returns it, and keeping that result is what lets
		// every handler above call powersDialog.dismiss().
		powersDialog = builder.show();
	}
}
