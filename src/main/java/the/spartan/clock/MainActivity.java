/*
 * Runs the app's main screen. onCreate makes sure WorkManager is initialised, seeds the alarm
 * database with 100 default rows on first launch, turns the torch off and loads the theme song,
 * then calls initViews, which looks up the views, restores stored state into them and wires their
 * listeners. Most settings sit in column 10 of fixed cursor rows: row 0 holds the coins, rows 10
 * and 13 the two alarm times, and rows 11 and 14 their on/off flags. These are read through the
 * shared alarmCursor, which handlers query again after writing. Setting or toggling an alarm ends
 * in refreshSpartanAlarm or refreshNormalAlarm, which cancel the unique work "777" or "123" and
 * enqueue a delayed one-time request when that alarm is on.
 */
package the.spartan.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import camera.flash.legacy.torch.Flashlight;

import f.a.a.a.a.g_2;
import f.a.a.a.a.i_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import spartan.clock.R;
import the.spartan.clock.ArenaBattle.AB_challenge_Friend;
import the.spartan.clock.ArenaBattle.DuelManager;

/**
 * Implements g_2.n. Of its callbacks, only r has a body here: it credits coins for a product id
 * string.
 */
public class MainActivity extends FragmentActivity implements g_2.n {
	/**
	 * Short sound played as the music screen opens. It is created in initViews and released in
	 * onDestroy.
	 */
	private MediaPlayer sparkPlayer;
	/**
	 * Created in initViews with this activity passed as both first and third argument. N is called
	 * once right away, the coin popup calls b0 with a product id, and r calls D with the id after
	 * crediting coins.
	 */
	g_2 purchaseHelper;
	AlertDialog confirmDialog;
	View deleteView;
	LayoutInflater inflater;
	/**
	 * Shared cursor over all rows of alarmDb. Handlers often replace it with a fresh getAlarms()
	 * result after writing, so each read here first moves it to a row.
	 */
	Cursor alarmCursor;
	/**
	 * Player for the alarm song. The theme radio button recreates it, the song dialog resets it
	 * and points it at a file, the back button pauses it, and onDestroy releases it.
	 */
	private MediaPlayer songPlayer;
	/**
	 * Placeholders built in onCreate. scheduleSpartanAlarm and scheduleNormalAlarm replace them
	 * with delayed requests.
	 */
	OneTimeWorkRequest normalWork, spartanWork;
	/**
	 * Boxed flags that mirror the stored switch rows 11 and 14. initViews assigns them before
	 * refreshSpartanAlarm or refreshNormalAlarm first reads them, because unboxing a null would
	 * throw.
	 */
	Boolean spartanAlarmOn, normalAlarmOn;
	ListView songList;
	File rootDir;
	/**
	 * Id of the managed song-picker dialog that onCreateDialog and onPrepareDialog handle.
	 */
	final int songDialogId = 0;
	/**
	 * Folder the song dialog lists. It starts at the system root directory and follows every
	 * showDirectory call.
	 */
	File currentDir;
	TextView spartanTimeText, spartanStateLabel, normalTimeText, normalStateLabel;
	LinearLayout normalPicker, spartanPicker;
	Vibrator vibrator;
	TextView confirmText;
	CompoundButton.OnCheckedChangeListener gameCheckListener;
	Button backButton, friendsButton, musicButton, normalAlarmButton, spartanAlarmButton, setGamesButton, maxVolumeButton, lockScreenButton, flashlightButton, spartanOnOffButton, normalOnOffButton, gameShopButton, confirmYesButton, confirmNoButton;
	ImageView coinBackImage, duelsBackImage, coinImage, duelsImage, rainImage;
	private MediaPlayer thunderPlayer;
	AlertDialog.Builder alertBuilder;
	RadioGroup musicGroup;
	TextView folderText;
	ListAdapter gamesAdapter;
	RelativeLayout animatedLayout,alarmsLayout, musicLayout;
	String[] gameNames;
	TextView coinsText, duelsText;
	LinearLayout mainWall, secondWall, optionsLayout;
	ArrayList<AlarmTime> normalAlarms = new ArrayList<AlarmTime>();
	ArrayList<AlarmTime> spartanAlarms = new ArrayList<AlarmTime>();
	int rowCount;
	Typeface fontTypeface;
	Button upButton;
	/**
	 * Full paths of the entries in currentDir, in listFiles order. Item positions in songList
	 * index into this list.
	 */
	List<String> songPaths =new ArrayList<>();
	/**
	 * initViews sets all three option flags to true, and the music screen reloads them from the
	 * database. A toggle pressed before the music screen has opened therefore flips from true.
	 */
	Boolean maxVolumeOn, lockScreenOn, flashlightOn, pickerVisible;
	AudioManager audioManager;
	String cameraId;
	CameraManager cameraManager;
	AlarmDatabase alarmDb;
	/**
	 * Static so that each new toast can cancel the previous one instead of queueing behind it.
	 */
	static Toast lastToast;
	Context appContext;
	/**
	 * Created on the UI thread in initViews, so runnables posted to it also run on the UI thread.
	 */
	Handler handler;
	// Recolours the picker's divider through its private "mSelectionDivider" field
	private void setPickerDividerColor(NumberPicker picker, int color) {
		// Looks the field up by name among NumberPicker's own declared fields. If no field
		// matches, the loop ends with no change, and reflection failures are only printed.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(color));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	/**
	 * Walks the view tree depth first and detaches the callback of every background drawable. This
	 * stops those drawables, including running AnimationDrawables, from holding a reference back
	 * to their views after the activity is destroyed.
	 */
	private void releaseViews(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				releaseViews(((ViewGroup) view).getChildAt(i));
		}
	}
	/**
	 * Drops the image and background drawables of the rain view, the coin view and the animated
	 * root, then asks the runtime for a collection. onDestroy calls it after stopping the
	 * background animations.
	 */
	private void releaseImages() {
		rainImage.setImageDrawable(null);
		rainImage.setBackgroundDrawable(null);
		coinImage.setImageDrawable(null);
		coinImage.setBackgroundDrawable(null);
		animatedLayout.setBackgroundDrawable(null);
		System.gc();
		Runtime.getRuntime().gc();
	}
	/**
	 * Returns the window height in pixels left over after the system bars. On Android 11 and later
	 * it subtracts the top and bottom system-bar insets, measured whether or not the bars are
	 * showing, from the window bounds: bounds of 2400 with insets of 80 and 120 give 2200. Older
	 * versions fall back to the display metrics height.
	 */
	public static int getUsableHeight(Activity activity) {
		int actualHeight;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
			final Insets insets = metrics.getWindowInsets()
					.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			final int topInset = insets.top;
			final int bottomInset = insets.bottom;
			final Rect bounds = metrics.getBounds();
			actualHeight = bounds.height() - topInset - bottomInset;
		} else {
			Display d = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			d.getMetrics(dm);
			actualHeight = dm.heightPixels;
		}
		return actualHeight;
	}
	/**
	 * Must run after setContentView and after alarmDb, appContext and fontTypeface are set,
	 * because it reads fixed database rows and applies the typeface to many views. onCreate
	 * ensures this by calling it last.
	 */
	protected void initViews() {
		final DateTimeDialogFragment alarmDialog;
		final DateTimeDialogFragment timeDialog;
		// One time dialog serves both alarms. The normal and spartan screen handlers each rebind
		// its set button, so a press saves to whichever alarm screen was opened last.
		timeDialog = new DateTimeDialogFragment();
		timeDialog.buildDialog(appContext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						timeDialog.dismiss();
					}
				});
			}
		});	       timeDialog.hideDuelViews();
		alarmDialog = new DateTimeDialogFragment();
		alarmDialog.buildDialog(appContext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						alarmDialog.dismiss();
					}
				});
			}
		});
		spartanPicker = findViewById(R.id.newalarmpicker);
		normalPicker = findViewById(R.id.newNORMALalarmpicker);
		animatedLayout = findViewById(R.id.layout);
		((AnimationDrawable) animatedLayout.getBackground()).start();
		alarmsLayout = findViewById(R.id.ListsAlarmes);
		musicLayout = findViewById(R.id.radio_choixmusic_layout);
		optionsLayout = findViewById(R.id.optionz);
		// The activity is passed as both first and third argument. N is called before the coin
		// popup can call b0.
		purchaseHelper = new g_2(this, null, this);
		purchaseHelper.N();
		spartanOnOffButton = findViewById(R.id.newonoff);
		normalOnOffButton = findViewById(R.id.newNORMALnoff);
		spartanTimeText = findViewById(R.id.textViewTimeSet);
		normalTimeText = findViewById(R.id.textViewNORMALTimeSet);
		spartanStateLabel = findViewById(R.id.labelonoff);
		normalStateLabel = findViewById(R.id.labelonoffNORMAL);
		normalTimeText.setTypeface(fontTypeface);
		spartanTimeText.setTypeface(fontTypeface);
		TextView spartanTitleText = findViewById(R.id.textViewNewSolo);
		spartanTitleText.setTypeface(fontTypeface);
		TextView normalTitleText = findViewById(R.id.textViewNewNORMALSolo);
		normalTitleText.setTypeface(fontTypeface);
		coinBackImage = findViewById(R.id.imageView_back_lecoin);
		duelsBackImage = findViewById(R.id.imageView_back_duels);
		coinImage = findViewById(R.id.imageView_lecoin);
		duelsImage = findViewById(R.id.imageView_duels);
		((AnimationDrawable) duelsImage.getBackground()).start();
		((AnimationDrawable) coinImage.getBackground()).start();
		coinsText = findViewById(R.id.textViewtescoins);
		duelsText = findViewById(R.id.textView_duels);
		coinsText.setTypeface(fontTypeface);
		duelsText.setTypeface(fontTypeface);
		final DuelManager duelManager = new DuelManager();
		duelManager.updateDuelStatus(this);
		String displayString = "Duels: " + duelManager.countDuels(this);
		SpannableString duelsSpan=  new SpannableString(displayString);
		// The span starts at index 7, just past "Duels: ", so only the count is drawn at double
		// size. For "Duels: 12", characters 7 and 8 are enlarged.
		duelsSpan.setSpan(new RelativeSizeSpan(2f), 7,displayString.length(), 0); // set size
		duelsText.setText(duelsSpan);
		alarmCursor = alarmDb.getAlarms();
		alarmCursor.moveToFirst();
		StringBuffer buffer = new StringBuffer();
		// Coins live in row 0, column 10. An empty table or a null value shows 2000, the same
		// amount seeded on first launch; the count check short-circuits before getString can read
		// an empty cursor.
		if (alarmCursor.getCount() == 0 || alarmCursor.getString(10) == null){
			coinsText.setText("2000");
		} else {
			buffer.append(alarmCursor.getString(10));
			coinsText.setText(buffer);
		}
		rainImage = new ImageView(this);
		rainImage = findViewById(R.id.rain);
		handler = new Handler();
		// Starting the rain animation is deferred by 10 ms through the handler and is skipped if
		// the view or its background is missing.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (rainImage!=null)if ( rainImage.getBackground() != null) ((AnimationDrawable) rainImage.getBackground()).start();
			}
		}, 10);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		musicGroup = findViewById(R.id.radio_choixmusic);
		maxVolumeButton = findViewById(R.id.buttonmaxvolume);
		lockScreenButton = findViewById(R.id.buttonlockscreen);
		flashlightButton = findViewById(R.id.buttonflashlight);
		mainWall = findViewById(R.id.mainwall);
		secondWall = findViewById(R.id.secondwall);
		normalAlarmButton = findViewById(R.id.button1);
		normalAlarmButton.setTypeface(fontTypeface);
		spartanAlarmButton = findViewById(R.id.button2);
		spartanAlarmButton.setTypeface(fontTypeface);
		musicButton = findViewById(R.id.button3);
		musicButton.setTypeface(fontTypeface);
		backButton = findViewById(R.id.button4);
		backButton.setTypeface(fontTypeface);
		friendsButton = findViewById(R.id.button5);
		friendsButton.setTypeface(fontTypeface);
		gameShopButton = findViewById(R.id.buttonGame);
		gameShopButton.setTypeface(fontTypeface);
		setGamesButton = findViewById(R.id.buttonsetgames);
		setGamesButton.setTypeface(fontTypeface);
		// Text sizes scale with the usable height in raw pixels. A height of 2200 px gives 66 px
		// at 3 % for the titles and main buttons, and 55 px at 2.5 % for the set-games button.
		double usableHeight = getUsableHeight(this);
		float buttonTxtSize =  (float) (usableHeight * .03);
		spartanTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		normalTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		normalAlarmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		spartanAlarmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		musicButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		friendsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		gameShopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		buttonTxtSize =  (float) (usableHeight * .025);
		setGamesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTxtSize);
		// The options buttons, back, friends, the music radio group and the second wall start
		// hidden; the alarm and music screens reveal them.
		lockScreenButton.setVisibility(View.INVISIBLE);
		secondWall.setVisibility(View.INVISIBLE);
		musicGroup.setVisibility(View.INVISIBLE);
		maxVolumeButton.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		friendsButton.setVisibility(View.INVISIBLE);
		setGamesButton.setVisibility(View.INVISIBLE);
		flashlightButton.setVisibility(View.INVISIBLE);
		thunderPlayer = MediaPlayer.create(this, R.raw.thunder);
		sparkPlayer = MediaPlayer.create(this, R.raw.spark);
		vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		maxVolumeOn=lockScreenOn=flashlightOn = true;
		alertBuilder = new AlertDialog.Builder(appContext);
		inflater = getLayoutInflater();
		deleteView = inflater.inflate(R.layout.delete, null);
		alertBuilder.setView(deleteView);
		confirmYesButton = deleteView.findViewById(R.id.buttonyes);
		confirmYesButton.setTypeface(fontTypeface);
		confirmNoButton = deleteView.findViewById(R.id.buttonno);
		confirmNoButton.setTypeface(fontTypeface);
		confirmText = deleteView.findViewById(R.id.textViewareusure);
		confirmText.setTypeface(fontTypeface);
		// The confirm dialog is built from the inflated delete layout, shown and dismissed at
		// once, which leaves confirmDialog ready to show again. Only its No button gets a listener
		// here.
		alertBuilder.create();
		confirmDialog = alertBuilder.show();
		confirmDialog.dismiss();
		confirmNoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						confirmDialog.dismiss();
					}
				});
			}
		});
		// Row 14, column 10 holds the normal alarm switch, where "1" means on. A missing row
		// throws CursorIndexOutOfBoundsException, which is handled as off.
		alarmCursor.moveToPosition(14);
		StringBuffer normalSwitch = new StringBuffer();
		try {
			normalSwitch.append(alarmCursor.getString(10));

		if (normalSwitch.toString().equals("1")){
			normalStateLabel.setText("ON");
			((AnimationDrawable) normalOnOffButton.getBackground()).start();
			normalAlarmOn=true;
		}
		else {
			normalStateLabel.setText("OFF");
			normalAlarmOn=false;
			normalOnOffButton.setBackgroundResource(R.drawable.levieroff);
		}
		} catch (CursorIndexOutOfBoundsException e){
			normalStateLabel.setText("OFF");
			normalAlarmOn=false;
			normalOnOffButton.setBackgroundResource(R.drawable.levieroff);
		}
		// Called only after normalAlarmOn has been assigned, because the method unboxes the flag.
		refreshNormalAlarm();
		// The label and the lever run the same toggle. Each stores "0" or "1" through
		// setExtraStringOfAlarm15, swaps the lever drawable and label text, and then calls
		// refreshNormalAlarm, which cancels pending normal work and reschedules it only when the
		// alarm is switched on.
		normalStateLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						if (normalAlarmOn){
							normalAlarmOn=false;
							normalStateLabel.setText("OFF");
							alarmDb.setExtraStringOfAlarm15("0");
							normalOnOffButton.setBackgroundResource(R.drawable.levieroff);
						} else {
							normalAlarmOn=true;
							normalStateLabel.setText("ON");
							alarmDb.setExtraStringOfAlarm15("1");
							normalOnOffButton.setBackgroundResource(R.drawable.levieron_anim);
							((AnimationDrawable) normalOnOffButton.getBackground()).start();
						}
						refreshNormalAlarm();
					}
				});
			}
		});
		normalOnOffButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						if ( normalAlarmOn){
							normalAlarmOn=false;
							normalStateLabel.setText("OFF");
							alarmDb.setExtraStringOfAlarm15("0");
							normalOnOffButton.setBackgroundResource(R.drawable.levieroff);
						} else {
							normalAlarmOn=true;
							normalStateLabel.setText("ON");
							alarmDb.setExtraStringOfAlarm15("1");
							normalOnOffButton.setBackgroundResource(R.drawable.levieron_anim);
							((AnimationDrawable) normalOnOffButton.getBackground()).start();
						}
						refreshNormalAlarm();
					}
				});
			}
		});
		// Row 13, column 10 holds the normal alarm time as HH:MM; a null value shows 00:00.
		alarmCursor.moveToPosition(13);
		StringBuffer bufferNormal = new StringBuffer();
		bufferNormal.append(alarmCursor.getString(10));
		if (alarmCursor.getCount() == 0 || alarmCursor.getString(10) == null){
			normalTimeText.setText("00:00");
		} else {
			normalTimeText.setText(bufferNormal);
		}
		// Tapping either time opens the shared time dialog. What its set button saves depends on
		// which alarm screen last rebound it.
		normalTimeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						timeDialog.show(getSupportFragmentManager(), "date_picker");                    }
				});
			}
		});
		// Row 11, column 10 holds the spartan switch. "1" means on; any other text, including the
		// "null" that StringBuffer appends for a null column, means off.
		alarmCursor.moveToPosition(11);
		StringBuffer spartanSwitch = new StringBuffer();
		spartanSwitch.append(alarmCursor.getString(10));
		if (spartanSwitch.toString().equals("1")){
			((AnimationDrawable) spartanOnOffButton.getBackground()).start();
			spartanStateLabel.setText("ON");
			spartanAlarmOn=true;
		}
		else {
			spartanAlarmOn=false;
			spartanStateLabel.setText("OFF");
			spartanOnOffButton.setBackgroundResource(R.drawable.levieroff);
		}
		refreshSpartanAlarm();
		// Same toggle as for the normal alarm, but it writes through setExtraStringOfAlarm12 and
		// refreshes the spartan schedule under unique work "777".
		spartanStateLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						if ( spartanAlarmOn){
							spartanAlarmOn=false;
							alarmDb.setExtraStringOfAlarm12("0");
							spartanStateLabel.setText("OFF");
							spartanOnOffButton.setBackgroundResource(R.drawable.levieroff);
						} else {
							spartanAlarmOn=true;
							alarmDb.setExtraStringOfAlarm12("1");
							spartanStateLabel.setText("ON");
							spartanOnOffButton.setBackgroundResource(R.drawable.levieron_anim);
							((AnimationDrawable) spartanOnOffButton.getBackground()).start();
						}
						refreshSpartanAlarm();
					}
				});
			}
		});
		spartanOnOffButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						if ( spartanAlarmOn){
							spartanAlarmOn=false;
							alarmDb.setExtraStringOfAlarm12("0");
							spartanStateLabel.setText("OFF");
							spartanOnOffButton.setBackgroundResource(R.drawable.levieroff);
						} else {
							spartanAlarmOn=true;
							alarmDb.setExtraStringOfAlarm12("1");
							spartanStateLabel.setText("ON");
							spartanOnOffButton.setBackgroundResource(R.drawable.levieron_anim);
							((AnimationDrawable) spartanOnOffButton.getBackground()).start();
						}
						refreshSpartanAlarm();
					}
				});
			}
		});
		// Row 10, column 10 holds the spartan alarm time as HH:MM; a null value shows 00:00.
		alarmCursor.moveToPosition(10);
		StringBuffer buffer1 = new StringBuffer();
		buffer1.append(alarmCursor.getString(10));
		if (alarmCursor.getCount() == 0 || alarmCursor.getString(10) == null){
			spartanTimeText.setText("00:00");
		} else {
			spartanTimeText.setText(buffer1);
		}
		spartanTimeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						timeDialog.show(getSupportFragmentManager(), "date_picker");                    }
				});
			}
		});
		// Builds a fresh popup on every tap. Each of the three images and its caption call b0 with
		// the same product id string. The popup cannot be cancelled, so its return button is the
		// way to close it.
		coinImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						AlertDialog gpDialog;
						gpDialog = new AlertDialog.Builder(appContext).create();
						gpDialog.setCancelable(false);
						View gppopup = getLayoutInflater().inflate(R.layout.googleplay, null, false);
						final Button returnbutton = gppopup.findViewById(R.id.buttonreturngp);
						final ImageView achat1 = gppopup.findViewById(R.id.achat1);
						final TextView coinsText1 = gppopup.findViewById(R.id.textachat1);
						((AnimationDrawable) achat1.getBackground()).start();
						coinsText1.setTypeface(fontTypeface);
						final ImageView achat2 = gppopup.findViewById(R.id.achat2);
						final TextView coinsText2 = gppopup.findViewById(R.id.textachat2);
						((AnimationDrawable) achat2.getBackground()).start();
						coinsText2.setTypeface(fontTypeface);
						final ImageView achat3 = gppopup.findViewById(R.id.achat3);
						final TextView coinsText3 = gppopup.findViewById(R.id.textachat3);
						((AnimationDrawable) achat3.getBackground()).start();
						coinsText3.setTypeface(fontTypeface);
						returnbutton.setTypeface(fontTypeface);
						returnbutton.setOnClickListener(new View.OnClickListener()  {
							public void onClick(View v) {
								runOnUiThread (new Runnable() {
									public void run() {
										gpDialog.dismiss();
										gpDialog.cancel();                                        }
								});
							}
						});
						achat1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								runOnUiThread (new Runnable() {
									public void run() {
										purchaseHelper.b0(MainActivity.this, "mille_coins");
									}
								});
							}
						});
						coinsText1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								runOnUiThread (new Runnable() {
									public void run() {
										purchaseHelper.b0(MainActivity.this, "mille_coins");
									}
								});
							}
						});
						achat2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								runOnUiThread (new Runnable() {
									public void run() {
										purchaseHelper.b0(MainActivity.this, "deux_mille_coins");
									}
								});
							}
						});
						coinsText2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								runOnUiThread (new Runnable() {
									public void run() {
										purchaseHelper.b0(MainActivity.this, "deux_mille_coins");
									}
								});
							}
						});
						achat3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								runOnUiThread (new Runnable() {
									public void run() {
										purchaseHelper.b0(MainActivity.this, "cing_mille_coins");
									}
								});
							}
						});
						coinsText3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								runOnUiThread (new Runnable() {
									public void run() {
										purchaseHelper.b0(MainActivity.this, "cing_mille_coins");
									}
								});
							}
						});
						gpDialog.setView(gppopup);
						gpDialog.show();
					}
				});
			}
		});
		// Each tap creates a new DuelManager, which opens the duels dialog.
		duelsImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DuelManager duelManager = new DuelManager();
				duelManager.showDuelsDialog(MainActivity.this);
			}
		});
		// The three option toggles follow one pattern. Each cancels the previous toast, flips its
		// stored flag with id "1", swaps its icon, shows a toast for the new state and updates its
		// in-memory flag.
		flashlightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						alarmCursor.moveToFirst();
						if (lastToast != null) lastToast.cancel();
						if (flashlightOn){
							alarmDb.setFlashLight("0","1");
							alarmCursor = alarmDb.getAlarms();
							flashlightButton.setBackgroundResource(R.drawable.flashlightoff);
							lastToast = Toast.makeText(appContext, "Flash Light : Off", Toast.LENGTH_LONG);
							lastToast.show();
							flashlightOn=false;
						} else {
							flashlightButton.setBackgroundResource(R.drawable.flashlight);
							lastToast = Toast.makeText(appContext, "Flash Light : Alarms will now activate the flash light!", Toast.LENGTH_LONG);
							lastToast.show();
							alarmDb.setFlashLight("1","1");
							flashlightOn=true;
						}
					}
				});
			}
		});
		lockScreenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						alarmCursor.moveToFirst();
						if (lastToast != null) lastToast.cancel();
						if (lockScreenOn){
							alarmDb.setLockScreen("0","1");
							alarmCursor = alarmDb.getAlarms();
							lockScreenButton.setBackgroundResource(R.drawable.lockscreenoff);
							lastToast = Toast.makeText(appContext, "Lock Screen : Off", Toast.LENGTH_LONG);
							lastToast.show();
							lockScreenOn=false;
						} else {
							alarmDb.setLockScreen("1", "1");
							alarmCursor = alarmDb.getAlarms();
							lockScreenButton.setBackgroundResource(R.drawable.lockscreen);
							lastToast = Toast.makeText(appContext, "Lock Screen : Spartan alarms games are now unclosable unless completed! WARNING : you may regret this!", Toast.LENGTH_LONG);
							lastToast.show();
							lockScreenOn=true;
						}
					}
				});
			}
		});
		maxVolumeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						if (lastToast != null) lastToast.cancel();
						if (maxVolumeOn){
							alarmDb.setMaxVolume("0","1");
							alarmCursor = alarmDb.getAlarms();
							maxVolumeButton.setBackgroundResource(R.drawable.maxvolumeoff);
							lastToast = Toast.makeText(appContext, "Max Volume : Off", Toast.LENGTH_LONG);
							lastToast.show();
							maxVolumeOn=false;
						} else {
							alarmDb.setMaxVolume("1","1");
							alarmCursor = alarmDb.getAlarms();
							maxVolumeButton.setBackgroundResource(R.drawable.maxvolume);
							lastToast = Toast.makeText(appContext, "Max Volume : Alarms volume is now locked to maximum!", Toast.LENGTH_LONG);
							lastToast.show();
							maxVolumeOn=true;
						}
					}
				});
			}
		});
		// Opening the game shop or the friend challenge finishes this activity instead of keeping
		// it underneath.
		gameShopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						startActivity(new Intent(MainActivity.this,GameShop.class));
						finish();
					}
				});
			}
		});
		// Opens the dialog where the player picks which games a spartan alarm uses and, once
		// unlocked, how many it uses.
		setGamesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						alarmCursor = alarmDb.getAlarms();
						// Each checkbox carries a tag from 1 to 5. Tag p stores "1" or "0" through
						// setSetGames with id p+1, and getView reads the state back from column 8
						// of cursor row p. For example, unchecking tag 3 calls setSetGames("0",
						// "4").
						gameCheckListener=  new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView,
							                             boolean isChecked) {
								int position = (Integer)buttonView.getTag();
								if (position == 1 && isChecked) {
									alarmDb.setSetGames("1", "2");
								}
								if (position == 1 && !isChecked) {
									alarmDb.setSetGames("0", "2");
								}
								if (position == 2 && isChecked) {
									alarmDb.setSetGames("1", "3");
								}
								if (position == 2 && !isChecked) {
									alarmDb.setSetGames("0", "3");
								}
								if (position == 3 && isChecked) {
									alarmDb.setSetGames("1", "4");
								}
								if (position == 3 && !isChecked) {
									alarmDb.setSetGames("0", "4");
								} if (position == 4 && isChecked) {
									alarmDb.setSetGames("1", "5");
								}
								if (position == 4 && !isChecked) {
									alarmDb.setSetGames("0", "5");
								} if (position == 5 && isChecked) {
									alarmDb.setSetGames("1", "6");
								}
								if (position == 5 && !isChecked) {
									alarmDb.setSetGames("0", "6");
								}
							}
						};
						// Collects game names from column 7 of the rows after row 0, because the
						// loop moves forward before each read. StringBuffer turns a null column
						// into the text "null", which the filter skips.
						rowCount = 1;
						String[] values = new String[5];
						int gameCount=0;
						alarmCursor.moveToFirst();
						while (alarmCursor.moveToNext() && gameCount <10){
							StringBuffer gameName = new StringBuffer();
							gameName.append(alarmCursor.getString(7));
							if (!(gameName.toString().equals("null"))) {
								values[gameCount] = gameName.toString();
								gameCount++;
							}
						}
						// Copies the collected names into an array sized exactly to the count, so
						// the adapter gets no empty slots.
						gameNames = new String[gameCount];
						for (int k=0;k<gameCount;k++)	{
							gameNames[k]= values[k];
						}
						gamesAdapter = new ArrayAdapter<String>(appContext,
								android.R.layout.simple_list_item_1, gameNames) {
							// Inflates a new row on every call rather than reusing convertView. It
							// maps the displayed name to its fixed position from 1 to 5 and sets
							// the checkbox from the first digit of column 8 in that row; any other
							// name reads row 0.
							public View getView(int position, View convertView,ViewGroup parent) {
								View view = super.getView(position, convertView,parent);
								TextView textView= view.findViewById(android.R.id.text1);
								Activity act = (Activity) appContext;
								View rowView = act.getLayoutInflater().inflate(R.layout.row, parent,false);
								TextView textView1 = rowView.findViewById(R.id.textView1);
								CheckBox checkBox = rowView.findViewById(R.id.checkBox1);
								textView1.setText(textView.getText());
								textView1.setTextSize(30);
								position=0;
								if (textView1.getText().equals("Memory")){
									position=1;
									checkBox.setTag(1);
								}
								if (textView1.getText().equals("Spartan Eagle")){
									checkBox.setTag(2);
									position=2;
								}
								if (textView1.getText().equals("Coin Gamble")){
									checkBox.setTag(3);
									position=3;
								}
								if (textView1.getText().equals("Spartan Ruby")){
									checkBox.setTag(4);
									position=4;
								}
								if (textView1.getText().equals("The Maze")){
									checkBox.setTag(5);
									position=5;
								}
								alarmCursor.moveToPosition(position);
								if (Integer.parseInt(new StringBuffer().append(alarmCursor.getString(8)).substring(0,1).toString()) == 1) {
									checkBox.setChecked(true);
								} else {
									checkBox.setChecked(false);
								}
								rowCount++;
								// The listener is attached after setChecked, so restoring the
								// stored state does not write it back to the database.
								checkBox.setOnCheckedChangeListener(gameCheckListener);
								textView1.setTextColor(0xFF496176);
								textView1.setTypeface(fontTypeface);
								this.notifyDataSetChanged();
								return rowView;
							}
						};
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
						final View gamesView = inflater.inflate(R.layout.set_spartan_games, null);
						alertDialogBuilder.setView(gamesView);
						final AlertDialog dialog1 = alertDialogBuilder.create();
						// FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
						dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
						dialog1.show();
						ListView listview =gamesView.findViewById(R.id.ListViewGames);
						listview.setAdapter(gamesAdapter);
						ImageView cadena = gamesView.findViewById(R.id.cadena);
						Button button = gamesView.findViewById(R.id.buttonsave);
						TextView text =  gamesView.findViewById(R.id.textViewSetNumber);
						TextView messageText = gamesView.findViewById(R.id.textViewMessage);
						messageText.setTypeface(fontTypeface);
						messageText.setTextSize(25);
						cadena.setVisibility(View.INVISIBLE);
						text.setTypeface(fontTypeface);
						text.setTextSize(25);
						final NumberPicker picker = gamesView.findViewById(R.id.numberPicker1);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							picker.setBackgroundResource(R.drawable.cool_parchemin);
						}
						// The picker offers 1 to 3 games and starts at the number stored in row 2,
						// column 10. A non-numeric value there makes parseInt throw.
						picker.setMaxValue(3);
						picker.setMinValue(1);
						alarmCursor.moveToPosition(2);
						picker.setValue(Integer.parseInt(new StringBuffer().append(alarmCursor.getString(10)).toString()));
						// Row 1, column 10 unlocks the count. Unless it reads "1", the label and
						// picker are dimmed to half alpha, the chain image is shown, and saving
						// stores nothing.
						alarmCursor.moveToPosition(1);
						if  ( !(new StringBuffer().append(alarmCursor.getString(10)).toString()).equals("1") ){
							text.setAlpha(.5f);
							picker.setAlpha(.5f);
							cadena.setVisibility(View.VISIBLE);
						}
						setPickerDividerColor(picker, Color.parseColor("#496176"));
						button.setTypeface(fontTypeface);
						button.setTextSize(40);
						button.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								runOnUiThread (new Runnable() {
									public void run() {
										dialog1.dismiss();
										// Saving checks the unlock row again. If it reads "1", the
										// same picker value is written through both
										// setExtraStringOfAlarm3 and setExtraStringOfAlarm4.
										alarmCursor.moveToPosition(1);
										if ((new StringBuffer().append(alarmCursor.getString(10)).toString()).equals("1")) {
											alarmDb.setExtraStringOfAlarm3("" + picker.getValue());
											alarmDb.setExtraStringOfAlarm4("" + picker.getValue());
										}
									}
								});
							}
						});
					}
				});
			}
		});
		// Shows the normal alarm panel in place of the spartan one and hides the coin and duel
		// widgets. It also rebinds the shared time dialog so that its set button saves the normal
		// alarm.
		normalAlarmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						spartanPicker.setVisibility(View.INVISIBLE);
						normalPicker.setVisibility(View.VISIBLE);
						friendsButton.setVisibility(View.INVISIBLE);
						pickerVisible = false;
						coinBackImage.setVisibility(View.INVISIBLE);
						duelsBackImage.setVisibility(View.INVISIBLE);
						coinImage.setVisibility(View.INVISIBLE);
						duelsImage.setVisibility(View.INVISIBLE);
						coinsText.setVisibility(View.INVISIBLE);
						duelsText.setVisibility(View.INVISIBLE);
						animatedLayout.setBackgroundResource(R.drawable.anime_main);
						((AnimationDrawable) animatedLayout.getBackground()).start();
						backButton.setVisibility(View.VISIBLE);
						secondWall.setVisibility(View.VISIBLE);
						optionsLayout.setVisibility(View.GONE);
						musicLayout.setVisibility(View.GONE);
						alarmsLayout.setVisibility(View.VISIBLE);
						musicGroup.setVisibility(View.INVISIBLE);
						maxVolumeButton.setVisibility(View.INVISIBLE);
						lockScreenButton.setVisibility(View.INVISIBLE);
						flashlightButton.setVisibility(View.INVISIBLE);
						setGamesButton.setVisibility(View.INVISIBLE);
						timeDialog.getSetButton().setOnClickListener(new View.OnClickListener(){
							public void onClick(View view) {
								runOnUiThread (new Runnable() {
									public void run() {
										// If the chosen hour has already passed today, or it is
										// the current hour and the minute has passed, the alarm
										// moves to tomorrow. At 22:30, choosing 06:15 gives
										// tomorrow. Choosing 22:30 stays today, and its delay of
										// under 45 seconds means no work is enqueued.
										final int minute = timeDialog.getMinute();
										String finalHour = ""+timeDialog.getHour();
										Calendar calendar = Calendar.getInstance();
										int alarmYear = calendar.get(Calendar.YEAR);
										int alarmMonth = calendar.get(Calendar.MONTH)+1;
										int alarmDay = calendar.get(Calendar.DAY_OF_MONTH);
										if (calendar.get(Calendar.HOUR_OF_DAY) > Integer.parseInt(finalHour)) {
											alarmDay ++;
										} else if ((calendar.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(finalHour)) && (calendar.get(Calendar.MINUTE)> minute)) {
											alarmDay++;
										}
										System.out.println("THATS WHAT YOURE SETTING:::");
										System.out.println(alarmYear+"//"+alarmMonth+"//"+alarmDay+"//"+finalHour+"//"+minute);
										// AlarmTime receives the hour before padding, with an "h"
										// suffix, for example "7h".
										AlarmTime alarmTime = new AlarmTime(alarmYear, alarmMonth, alarmDay, finalHour+"h", minute);
										// Both parts are zero-padded for display and storage: hour
										// 7 and minute 5 become "07:05", while hour 14 and minute
										// 30 stay "14:30".
										String minutePad ="0";
										int h =Integer.parseInt(finalHour);
										if (h < 10){
											finalHour = "0"+finalHour;
										}
										if (minute >= 10){
											minutePad ="";
										}
										String showtime= finalHour+":"+minutePad+minute;
										alarmDb.setExtraStringOfAlarm14(showtime);
										normalTimeText.setText(showtime);
										// Only an enabled alarm is rescheduled. The old unique
										// work "123" is cancelled first, because enqueueing with
										// KEEP would otherwise leave the earlier request in place.
										if (normalAlarmOn) {
											WorkManager.getInstance(appContext).cancelUniqueWork("123");
											scheduleNormalAlarm(alarmTime.toMillis());
											lastToast = Toast.makeText(appContext, "Normal Alarm set!\n at: " + showtime, Toast.LENGTH_LONG);
											lastToast.show();
										}
										timeDialog.dismiss();
									}
								});
							}
						});
						String[] values1 = new String[normalAlarms.size()];
						for (int i = 0 ; i < normalAlarms.size(); i++) {
							values1[i] = normalAlarms.get(i).format();
						}
						new ArrayAdapter<String>(appContext,
								android.R.layout.simple_list_item_1, values1) {
							public View getView(int position, View convertView, ViewGroup parent) {
								View view = super.getView(position, convertView, parent);
								TextView textView =  view.findViewById(android.R.id.text1);
								textView.setTextColor(0xFF496176);
								return view;
							}
						};
					}
				});
			}
		});
		// Plays the spartan entrance. The background switches at once. After 10 ms the panels are
		// swapped, the time dialog is rebound to the spartan alarm and thunder plays. About 800 ms
		// later the menu returns with the main animation.
		spartanAlarmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						animatedLayout.setBackgroundResource(R.drawable.epic);
						backButton.setVisibility(View.INVISIBLE);
					}
				});
				handler.postDelayed(new Runnable() {
					public void run() {
						friendsButton.setVisibility(View.VISIBLE);
						spartanPicker.setVisibility(View.VISIBLE);
						normalPicker.setVisibility(View.INVISIBLE);
						pickerVisible = true;
						coinBackImage.setVisibility(View.INVISIBLE);
						duelsBackImage.setVisibility(View.INVISIBLE);
						coinImage.setVisibility(View.INVISIBLE);
						duelsImage.setVisibility(View.INVISIBLE);
						coinsText.setVisibility(View.INVISIBLE);
						duelsText.setVisibility(View.INVISIBLE);
						musicLayout.setVisibility(View.GONE);
						optionsLayout.setVisibility(View.GONE);
						normalAlarmButton.setVisibility(View.INVISIBLE);
						spartanAlarmButton.setVisibility(View.INVISIBLE);
						musicButton.setVisibility(View.INVISIBLE);
						backButton.setVisibility(View.INVISIBLE);
						gameShopButton.setVisibility(View.INVISIBLE);
						mainWall.setVisibility(View.INVISIBLE);
						secondWall.setVisibility(View.INVISIBLE);
						setGamesButton.setVisibility(View.INVISIBLE);
						musicGroup.setVisibility(View.INVISIBLE);
						maxVolumeButton.setVisibility(View.INVISIBLE);
						lockScreenButton.setVisibility(View.INVISIBLE);
						flashlightButton.setVisibility(View.INVISIBLE);
						timeDialog.getSetButton().setOnClickListener(new View.OnClickListener(){
							public void onClick(View view) {
								runOnUiThread (new Runnable() {
									public void run() {
										int minute = timeDialog.getMinute();
										String finalHour = ""+timeDialog.getHour();
										Calendar calendar = Calendar.getInstance();
										int alarmYear = calendar.get(Calendar.YEAR);
										int alarmMonth = calendar.get(Calendar.MONTH)+1;
										int alarmDay = calendar.get(Calendar.DAY_OF_MONTH);
										if (calendar.get(Calendar.HOUR_OF_DAY) > Integer.parseInt(finalHour)) {
											alarmDay ++;
										} else if ((calendar.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(finalHour)) && (calendar.get(Calendar.MINUTE)> minute)) {
											alarmDay++;
										}
										if(Integer.parseInt(finalHour)> 12){
											String h = ""+(Integer.parseInt(finalHour)-12);
										}
										System.out.println("THATS WHAT YOURE SETTING:::");
										System.out.println(alarmYear+"//"+alarmMonth+"//"+alarmDay+"//"+finalHour+"//"+minute);
										AlarmTime alarmTime = new AlarmTime(alarmYear, alarmMonth, alarmDay, finalHour+"h", minute);
										String minutePad ="0";
										int h =Integer.parseInt(finalHour);
										if (h < 10){
											finalHour = "0"+finalHour;
										}
										if (minute >= 10){
											minutePad ="";
										}
										String showtime= finalHour+":"+minutePad+minute;
										// Same steps as the normal set button, but the time is
										// stored through setExtraStringOfAlarm11 and scheduled
										// under unique work "777".
										alarmDb.setExtraStringOfAlarm11(showtime);
										spartanTimeText.setText(showtime);
										if (spartanAlarmOn) {
											WorkManager.getInstance(appContext).cancelUniqueWork("777");
											scheduleSpartanAlarm(alarmTime.toMillis());
											lastToast = Toast.makeText(appContext, "Spartan Alarm set!\n at: " + showtime, Toast.LENGTH_LONG);
											lastToast.show();
										}
										timeDialog.dismiss();
									}
								});
							}
						});
						thunderPlayer.setLooping(false);
						thunderPlayer.setVolume(10000,10000);
						thunderPlayer.start();
					}
				}, 10);
				// A fixed-rate timer that cancels itself on its first run acts as a single task
				// about 800 ms after the click. Its body is posted to the UI thread because Timer
				// runs on its own thread.
				final Timer timer1 = new Timer();
				timer1.scheduleAtFixedRate(new TimerTask(){
					public void run(){
						runOnUiThread (new Runnable() {
							public void run() {
								normalAlarmButton.setVisibility(View.VISIBLE);
								spartanAlarmButton.setVisibility(View.VISIBLE);
								musicButton.setVisibility(View.VISIBLE);
								backButton.setVisibility(View.VISIBLE);
								friendsButton.setVisibility(View.VISIBLE);
								gameShopButton.setVisibility(View.VISIBLE);
								mainWall.setVisibility(View.VISIBLE);
								alarmsLayout.setVisibility(View.VISIBLE);
								secondWall.setVisibility(View.VISIBLE);
								String[] values = new String[spartanAlarms.size()];
								for (int i = 0 ; i < spartanAlarms.size(); i++) {
									values[i] = spartanAlarms.get(i).format();
								}
								new ArrayAdapter<String>(appContext,
										android.R.layout.simple_list_item_1, values) {
									public View getView(int position, View convertView, ViewGroup parent) {
										View view = super.getView(position, convertView, parent);
										TextView textView =  view.findViewById(android.R.id.text1);
										textView.setTextColor(0xFF496176);
										return view;
									}
								};
								animatedLayout.setBackgroundResource(R.drawable.anime_main);
								((AnimationDrawable) animatedLayout.getBackground()).start();
								timer1.cancel();
							}
						});
					}
				}, 800,800);
			}
		});
		// Opens the music and options screen. The background switches at once. After 10 ms
		// everything is hidden and the spark sound plays. About 800 ms later the options appear,
		// with their states read from the database.
		musicButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						animatedLayout.setBackgroundResource(R.drawable.lumiere);
						backButton.setVisibility(View.INVISIBLE);
					}
				});
				handler.postDelayed(new Runnable() {
					public void run() {
						alarmsLayout.setVisibility(View.GONE);
						coinBackImage.setVisibility(View.INVISIBLE);
						duelsBackImage.setVisibility(View.INVISIBLE);
						coinImage.setVisibility(View.INVISIBLE);
						duelsImage.setVisibility(View.INVISIBLE);
						coinsText.setVisibility(View.INVISIBLE);
						duelsText.setVisibility(View.INVISIBLE);
						normalAlarmButton.setVisibility(View.INVISIBLE);
						spartanAlarmButton.setVisibility(View.INVISIBLE);
						musicButton.setVisibility(View.INVISIBLE);
						backButton.setVisibility(View.INVISIBLE);
						friendsButton.setVisibility(View.INVISIBLE);
						gameShopButton.setVisibility(View.INVISIBLE);
						mainWall.setVisibility(View.INVISIBLE);
						secondWall.setVisibility(View.INVISIBLE);
						setGamesButton.setVisibility(View.INVISIBLE);
						musicGroup.setVisibility(View.INVISIBLE);
						maxVolumeButton.setVisibility(View.INVISIBLE);
						lockScreenButton.setVisibility(View.INVISIBLE);
						flashlightButton.setVisibility(View.INVISIBLE);
						// An IllegalStateException from the player only skips the sound; the
						// screen change goes on.
						try{
							sparkPlayer.setLooping(false);
							sparkPlayer.setVolume(3000,3000);
							sparkPlayer.start();
						} catch(IllegalStateException e){}
					}
				}, 10);
				final Timer timer1 = new Timer();
				timer1.scheduleAtFixedRate(new TimerTask(){
					public void run(){
						runOnUiThread(new Runnable() {
							public void run() {
								alarmCursor = alarmDb.getAlarms();
								normalAlarmButton.setVisibility(View.VISIBLE);
								spartanAlarmButton.setVisibility(View.VISIBLE);
								musicButton.setVisibility(View.VISIBLE);
								backButton.setVisibility(View.VISIBLE);
								musicLayout.setVisibility(View.VISIBLE);
								optionsLayout.setVisibility(View.VISIBLE);
								setGamesButton.setVisibility(View.VISIBLE);
								maxVolumeButton.setVisibility(View.VISIBLE);
								// Each flag loop starts at row 0 and moves forward before reading,
								// so it concatenates the values from row 1 onward. Only the first
								// character, taken from row 1, decides the state. Max volume,
								// flashlight and lock screen use columns 4, 3 and 5, and a leading
								// "1" turns the option on.
								alarmCursor.moveToFirst();
								StringBuffer buffer1 = new StringBuffer();
								for (int i =0; alarmCursor.moveToNext();i++){
									buffer1.append(alarmCursor.getString(4));
								}
								if (Integer.parseInt(buffer1.substring(0,1).toString()) == 1) {
									maxVolumeButton.setBackgroundResource(R.drawable.maxvolume);
									maxVolumeOn=true;
								} else{
									maxVolumeButton.setBackgroundResource(R.drawable.maxvolumeoff);
									maxVolumeOn=false;
								}
								alarmCursor.moveToFirst();
								flashlightButton.setVisibility(View.VISIBLE);
								StringBuffer buffer2 = new StringBuffer();
								for (int i =0; alarmCursor.moveToNext();i++){
									buffer2.append(alarmCursor.getString(3));
								}
								if (Integer.parseInt(buffer2.substring(0,1).toString()) == 1) {
									flashlightButton.setBackgroundResource(R.drawable.flashlight);
									flashlightOn=true;
								} else{
									flashlightButton.setBackgroundResource(R.drawable.flashlightoff);
									flashlightOn=false;
								}
								alarmCursor.moveToFirst();
								lockScreenButton.setVisibility(View.VISIBLE);
								StringBuffer buffer3 = new StringBuffer();
								for (int i =0; alarmCursor.moveToNext();i++){
									buffer3.append(alarmCursor.getString(5));
								}
								if (Integer.parseInt(buffer3.substring(0,1).toString()) == 1) {
									lockScreenButton.setBackgroundResource(R.drawable.lockscreen);
									lockScreenOn=true;
								} else{
									lockScreenButton.setBackgroundResource(R.drawable.lockscreenoff);
									lockScreenOn=false;
								}
								gameShopButton.setVisibility(View.VISIBLE);
								mainWall.setVisibility(View.VISIBLE);
								secondWall.setVisibility(View.VISIBLE);
								musicGroup.setVisibility(View.VISIBLE);
								StringBuffer songTypeBuffer = new StringBuffer();
								// Row 0, column 6 holds the song choice. The literal
								// "R.raw.billytalent" selects the theme radio button; any stored
								// file path selects the custom-song one.
								alarmCursor.moveToFirst();
								songTypeBuffer.append(alarmCursor.getString(6));
								if (   (songTypeBuffer.toString()).equals("R.raw.billytalent")) {
									musicGroup.check(R.id.radio_spartantheme);
								} else {
									musicGroup.check(R.id.radio_mysong);
								}
								animatedLayout.setBackgroundResource(R.drawable.anime_main);
								((AnimationDrawable) animatedLayout.getBackground()).start();
								timer1.cancel();
								timer1.cancel();
							}
						});
					}
				}, 800,800);
			}
		});
		// Returns to the main screen, restoring the coin and duel widgets and hiding the option
		// buttons, and pauses the song if it is playing.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						animatedLayout.setBackgroundResource(R.drawable.anime_main);
						((AnimationDrawable) animatedLayout.getBackground()).start();
						coinBackImage.setVisibility(View.VISIBLE);
						duelsBackImage.setVisibility(View.VISIBLE);
						coinImage.setVisibility(View.VISIBLE);
						duelsImage.setVisibility(View.VISIBLE);
						coinsText.setVisibility(View.VISIBLE);
						duelsText.setVisibility(View.VISIBLE);
						backButton.setVisibility(View.GONE);
						friendsButton.setVisibility(View.GONE);
						secondWall.setVisibility(View.INVISIBLE);
						maxVolumeButton.setVisibility(View.GONE);
						lockScreenButton.setVisibility(View.GONE);
						musicGroup.setVisibility(View.GONE);
						flashlightButton.setVisibility(View.GONE);
						setGamesButton.setVisibility(View.GONE);
						if (songPlayer.isPlaying()) {
							songPlayer.pause();
						}
					}
				});
			}
		});
		friendsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread (new Runnable() {
					public void run() {
						startActivity(new Intent(MainActivity.this,AB_challenge_Friend.class));
						finish();
					}
				});
			}
		});
	}
	/**
	 * Turns the absolute time into a delay in whole seconds and enqueues a one-time
	 * SpartanWorkerService request under the unique name "777" with KEEP. An alarm 10 minutes away
	 * gives 600 s. Because of KEEP an earlier request under the same name would survive, so
	 * callers cancel "777" first. The constraints require no network, charging or battery level.
	 */
	public void scheduleSpartanAlarm(long time) {
		long delay = (time - System.currentTimeMillis())/1000;
		// alarms less than 45 seconds away are not scheduled
		if (delay > 45) {
			spartanWork = new OneTimeWorkRequest.Builder(SpartanWorkerService
					.class).setInitialDelay(delay, TimeUnit.SECONDS).setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).setRequiresCharging(false).setRequiresBatteryNotLow(false).build()).build();
			WorkManager.getInstance(appContext)
					.enqueueUniqueWork("777", ExistingWorkPolicy.KEEP, spartanWork);
		}
	}
	/**
	 * F, h and v are callbacks with empty bodies; only r does work.
	 */
	@Override
	public void F() {
	}
	@Override
	public void h() {
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,data);
	}
	/**
	 * The order of steps matters. The theme and window flags come before setContentView,
	 * WorkManager is ready before any scheduling, the database is seeded before initViews reads
	 * fixed rows, and initViews runs last, once the typeface and song player exist.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		System.runFinalization();
		System.gc();
		Runtime.getRuntime().gc();
		appContext = this;
		setTheme(R.style.AppTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// getInstance throws IllegalStateException when WorkManager is not initialised. Both that
		// path and a false isInitialized fall back to initialising with a default configuration.
		try {
			WorkManager.getInstance(this);
			if (!WorkManager.isInitialized()) {
				WorkManager.initialize(this, new Configuration.Builder().build());
			}
		} catch (IllegalStateException e){
			WorkManager.initialize(this, new Configuration.Builder().build());
		}
		spartanWork = new OneTimeWorkRequest.Builder(SpartanWorkerService.class).build();
		normalWork = new OneTimeWorkRequest.Builder(NormalWorkerService.class).build();
		FontsOverride.setDefaultFont(getApplicationContext(), "SERIF", "fonts/sixty.ttf");
		alarmDb = new AlarmDatabase(getApplicationContext());
		alarmCursor = alarmDb.getAlarms();
		// first launch: fill the database with default rows
		if (alarmCursor.getCount() < 1) {
			// One hundred rows provide the fixed row positions the rest of the code reads. The
			// seeded values then set the theme song, 2000 coins, Memory under id 2 with its flag
			// on, a game count of 1 and both alarm times at 00:00. Ids 3 to 29 have their game
			// flag cleared.
			for (int i = 0; i < 100; i++) {
				alarmDb.insertDefaultAlarm();
			}
			alarmDb.setChoixMusic("R.raw.billytalent", "1");
			alarmDb.setExtraStringOfAlarm1("2000");
			alarmDb.setYourGames("Memory", "2");
			alarmDb.setExtraStringOfAlarm2("0");
			alarmDb.setExtraStringOfAlarm3("1");
			alarmDb.setExtraStringOfAlarm4("1");
			alarmDb.setSetGames("1", "2");
			alarmDb.setExtraStringOfAlarm11("00:00");
			alarmDb.setExtraStringOfAlarm14("00:00");
			for (int i = 3; i < 30; i++) {
				alarmDb.setSetGames("0", ""+i);
			}
		}
		alarmCursor = alarmDb.getAlarms();
		alarmCursor.moveToFirst();
		StringBuffer firstSpartanAlarm = new StringBuffer();
		firstSpartanAlarm.append(alarmCursor.getString(2));
		// When row 0, column 2 holds the literal LockScreen, the six group-C fields are reset to
		// the text "null".
		if ((firstSpartanAlarm.toString()).equals("LockScreen")){
			alarmDb.setSpartanAlarmsGroupC("null", "null", "null", "null", "null", "null");
		}
		alarmCursor.moveToPosition(3);
		StringBuffer gamesPerAlarmBuffer = new StringBuffer();
		// On each launch, if row 3's value differs from row 2's, it is written back through
		// setExtraStringOfAlarm3.
		if (alarmCursor.getCount() != 0 && alarmCursor.getString(10) != null){
			gamesPerAlarmBuffer.append(alarmCursor.getString(10));
			alarmCursor.moveToPosition(2);
			StringBuffer gamesLeftBuffer =new StringBuffer();
			gamesLeftBuffer.append(alarmCursor.getString(10));
			if (!gamesPerAlarmBuffer.toString().equals(gamesLeftBuffer.toString())){
				alarmDb.setExtraStringOfAlarm3(""+gamesPerAlarmBuffer.toString());
			}
		}
		currentDir = Environment.getRootDirectory();
		super.onCreate(savedInstanceState);
		fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf" );
		// Turns the torch off at start. cameraId is still null on the first call. A
		// RuntimeException from that call leads to a retry with the first id from getCameraIdList.
		// Before Lollipop the Flashlight class is used instead, and any failure is ignored.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
			try {
				cameraManager.setTorchMode(cameraId, false);
			} catch (NoSuchMethodError e){
				e.printStackTrace();
			} catch (CameraAccessException e){
				e.printStackTrace();
			} catch (RuntimeException e){
				try {
					cameraId = cameraManager.getCameraIdList()[0];
					cameraManager.setTorchMode(cameraId, false);
				} catch (CameraAccessException ex) {
					ex.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				} catch (IllegalArgumentException ex){
					ex.printStackTrace();
				}
				e.printStackTrace();
			}
		} else {
			try{
				Flashlight.getInstance().init(this);
				Flashlight.getInstance().turnOff();
			}catch (Exception e) {}
		}
		// The player is always rebuilt from the bundled theme here, whatever song choice is
		// stored.
		songPlayer = new MediaPlayer();
		songPlayer.release();
		songPlayer = MediaPlayer.create(this, R.raw.billytalent);
		initViews();
	}
	/**
	 * Builds the song-picker dialog once for songDialogId; onPrepareDialog fills its list each
	 * time it is shown.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case songDialogId:
				dialog = new Dialog(this);
				dialog.setContentView(R.layout.choix_music);
				dialog.setTitle("Choose your song");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				folderText = dialog.findViewById(R.id.folder);
				upButton = dialog.findViewById(R.id.up);
				upButton.setTypeface(fontTypeface);
				upButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Going up is skipped when the shown folder is "/", which has no parent.
						if(!folderText.getText().toString().equals("/")) showDirectory(currentDir.getParentFile());
					}
				});
				songList = dialog.findViewById(R.id.dialoglist);
				songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
						// Positions index songPaths, which showDirectory keeps in step with the
						// adapter. A folder opens in place. A file is loaded, looped and played at
						// once, and its path is stored as the song choice only when prepare and
						// start succeed, because any exception jumps past setChoixMusic.
						File file = new File(songPaths.get(pos));
						if(file.isDirectory()) {
							showDirectory(file);
						} else {
							Toast.makeText(MainActivity.this, file.toString() + " selected", Toast.LENGTH_LONG).show();
							dismissDialog(songDialogId);
							try {
								songPlayer.reset();
								songPlayer.setDataSource(file.toString());
								songPlayer.prepare();
								songPlayer.setLooping(true);
								songPlayer.start();
								alarmDb.setChoixMusic(file.toString(), "1");
								alarmCursor = alarmDb.getAlarms();
							} catch (IllegalArgumentException e) {
								Toast.makeText(MainActivity.this, "ERROR : file not recognised as Audio", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							} catch (SecurityException e) {
								Toast.makeText(MainActivity.this, "ERROR : file not recognised as Audio", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							} catch (IllegalStateException e) {
								Toast.makeText(MainActivity.this, "ERROR : file not recognised as Audio", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							} catch (IOException e) {
								Toast.makeText(MainActivity.this, "ERROR : file not recognised as Audio", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							} catch (NullPointerException e) {
								Toast.makeText(MainActivity.this, "ERROR : file not recognised as Audio", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					}
				});
				break;
		}
		return dialog;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Tears down in order: detach drawable callbacks, stop the two background animations, drop the
	 * images, then stop the song and release the three players. An IllegalStateException while
	 * stopping the song is ignored.
	 */
	protected void onDestroy() {
		releaseViews(findViewById(R.id.layout));
		((AnimationDrawable) rainImage.getBackground()).stop();
		((AnimationDrawable) animatedLayout.getBackground()).stop();
		releaseImages();
		super.onDestroy();
		try {
			if (songPlayer.isPlaying()) {
				songPlayer.stop();
			}
		}catch (IllegalStateException e) {}
		sparkPlayer.release();
		thunderPlayer.release();
		songPlayer.release();
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Lists currentDir each time the song dialog is shown, so it reopens at the last folder
	 * visited.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch(id) {
			case songDialogId:
				showDirectory(currentDir);
				break;
		}
	}
	/**
	 * Handles both music radio buttons. The custom-song option opens the picker. The theme option
	 * recreates the player from the bundled track, starts it and stores the literal
	 * "R.raw.billytalent" that the music screen later matches.
	 */
	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		switch(view.getId()) {
			case R.id.radio_mysong:
				if (checked) {
					showDialog(songDialogId);
				}
				break;
			case R.id.radio_spartantheme:
				if (checked) {
					songPlayer.release();
				}
				songPlayer = MediaPlayer.create(this, R.raw.billytalent);
				songPlayer.start();
				alarmDb.setChoixMusic("R.raw.billytalent", "1");
				alarmCursor = alarmDb.getAlarms();
				break;
		}
	}
	/**
	 * Reapplies the immersive full-screen flags whenever window focus changes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	/**
	 * Credits coins for a product id. It reads the balance from row 0, column 10, adds 1000, 2500
	 * or 5000, stores and shows the new total, and calls D with the id. With 2000 coins,
	 * "deux_mille_coins" leaves 4500. An unknown id changes nothing, and a non-numeric balance
	 * makes parseInt throw.
	 */
	@Override
	public void r(String productId, i_2 details) {
		alarmCursor = alarmDb.getAlarms();
		alarmCursor.moveToFirst();
		StringBuffer buffer = new StringBuffer();
		buffer.append(alarmCursor.getString(10));
		int coins = Integer.parseInt(buffer.toString());
		if ("mille_coins".equals(productId)) {
			coins =coins + 1000;
			alarmDb.setExtraStringOfAlarm1(""+(coins));
			buffer.delete( 0, buffer.length() );
			coinsText.setText(""+(coins));
			purchaseHelper.D(productId, null);
		}
		if ("deux_mille_coins".equals(productId)) {
			coins =coins + 2500;
			alarmDb.setExtraStringOfAlarm1(""+(coins));
			buffer.delete( 0, buffer.length() );
			coinsText.setText(""+(coins));
			purchaseHelper.D(productId, null);
		}
		if ("cing_mille_coins".equals(productId)) {
			coins =coins + 5000;
			alarmDb.setExtraStringOfAlarm1(""+(coins));
			buffer.delete( 0, buffer.length() );
			coinsText.setText(""+(coins));
			purchaseHelper.D(productId, null);
		}
	}
	/**
	 * Lists a folder into songPaths and songList and remembers it as currentDir. The up button is
	 * enabled unless the folder equals rootDir. listFiles returns null for a folder it cannot
	 * read; the NullPointerException from iterating that is caught, and the list stays empty.
	 */
	public void showDirectory(File file) {
		if(file.equals(rootDir)) {
			upButton.setEnabled(false);
		} else
		{
			upButton.setEnabled(true);
		}
		currentDir = file;
		folderText.setText(file.getPath());
		File[] files = file.listFiles();
		songPaths.clear();
		try{
			for(File f : files) {
				songPaths.add(f.getPath());
			}
		}catch(NullPointerException e){}
		ListAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, songPaths) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView =  view.findViewById(android.R.id.text1);
				textView.setTextColor(0xFF496176);
				return view;
			}
		};
		songList.setAdapter(adapter);
	}
	/**
	 * Same as scheduleSpartanAlarm, but for NormalWorkerService under the unique name "123" and
	 * with no explicit constraints.
	 */
	public void scheduleNormalAlarm(long time) {
		long delay = (time - System.currentTimeMillis())/1000;
		if (delay > 45) {
			normalWork = new OneTimeWorkRequest.Builder(NormalWorkerService.class).setInitialDelay(delay, TimeUnit.SECONDS).build();
			WorkManager.getInstance(appContext)
					.enqueueUniqueWork("123", ExistingWorkPolicy.KEEP, normalWork);
		}
	}
	/**
	 * Opens a fresh time dialog. It takes a View parameter, the form an android:onClick handler
	 * needs.
	 */
	public void setDate(View v) {
		new DateTimeDialogFragment().show(getSupportFragmentManager(), "date_picker");
	}
	/**
	 * Cancels pending spartan work and, if the alarm is on, rebuilds it from the HH:MM text in row
	 * 10, column 10: "07:30" gives hour "07" and minute 30. Text shorter than five characters only
	 * shows a warning. The day moves to tomorrow by the same rule as the set button, and the toast
	 * shows the time with a zero-padded minute.
	 */
	public void refreshSpartanAlarm () {
		WorkManager.getInstance(appContext).cancelUniqueWork("777");
		alarmCursor = alarmDb.getAlarms();
		if (spartanAlarmOn) {
			alarmCursor.moveToPosition(10);
			StringBuilder builder = new StringBuilder();
			builder.append(alarmCursor.getString(10));
			if (builder.toString().length() < 5) {
				lastToast = Toast.makeText(appContext, "Warning Alarm not set!", Toast.LENGTH_LONG);
				lastToast.show();
			} else {
				int minute = Integer.parseInt(builder.toString().substring(3, 5));
				String finalHour = (builder.toString()).substring(0, 2);
				Calendar calendar = Calendar.getInstance();
				int alarmYear = calendar.get(Calendar.YEAR);
				int alarmMonth = calendar.get(Calendar.MONTH) + 1;
				int alarmDay = calendar.get(Calendar.DAY_OF_MONTH);
				builder.setLength(0);
				// Logging only, repeated 50 times; it has no effect on the schedule.
				for (int i = 0; i < 50; i++) {
					System.out.println("THATS WHAT YOURE SETTING bitcchh:::" + finalHour + "//" + minute);
					System.out.println(alarmYear + "//" + alarmMonth + "//" + alarmDay + "//" + finalHour + "//" + minute);
				}
				if (calendar.get(Calendar.HOUR_OF_DAY) > Integer.parseInt(finalHour)) {
					System.out.println("WAZZZUUUUPPP\nWAZZZZUUUPP");
					alarmDay++;
				} else if (calendar.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(finalHour)) {
					if ((calendar.get(Calendar.MINUTE) > minute)) {
						System.out.println("WAZZZUUUUPPP\nWAZZZZUUUPP");
						alarmDay++;
					}
				}
				for (int i = 0; i < 50; i++) {
					System.out.println("THATS WHAT YOURE SETTING:::");
					System.out.println(alarmYear + "//" + alarmMonth + "//" + alarmDay + "//" + finalHour + "//" + minute);
				}
				AlarmTime alarmTime = new AlarmTime(alarmYear, alarmMonth, alarmDay, finalHour + "h", minute);
				if (spartanAlarmOn) {
					scheduleSpartanAlarm(alarmTime.toMillis());
					String showtime;
					String minutePad;
					minutePad = "0";
					if (minute >= 10) {
						minutePad = "";
					}
					showtime = finalHour + ":" + minutePad + minute;
					lastToast = Toast.makeText(appContext, "Spartan Alarm set!\n at: " + showtime, Toast.LENGTH_LONG);
					lastToast.show();
				}
			}
		}
	}
	/**
	 * Normal counterpart of refreshSpartanAlarm, using row 13 and unique work "123". The stored
	 * text must be at least five characters in HH:MM form, as the first launch seeds it with
	 * "00:00".
	 */
	public void refreshNormalAlarm () {
		WorkManager.getInstance(appContext).cancelUniqueWork("123");
		alarmCursor = alarmDb.getAlarms();
		if (normalAlarmOn) {
			alarmCursor.moveToPosition(13);
			StringBuilder builder = new StringBuilder();
			builder.append(alarmCursor.getString(10));
			int minute = Integer.parseInt(builder.toString().substring(3, 5));
			String finalHour = (builder.toString()).substring(0, 2);
			Calendar calendar = Calendar.getInstance();
			int alarmYear = calendar.get(Calendar.YEAR);
			int alarmMonth = calendar.get(Calendar.MONTH)+1;
			int alarmDay = calendar.get(Calendar.DAY_OF_MONTH);
			builder.setLength(0);
			for (int i = 0; i < 50; i++) {
				System.out.println("THATS WHAT YOURE SETTING bitch:::" + finalHour + "//" + minute);
				System.out.println(alarmYear+"//"+alarmMonth+"//"+alarmDay+"//"+finalHour+"//"+minute);
			}
			// At 08:10 with "08:05" stored, the hours match and 10 is greater than 5, so the alarm
			// moves to tomorrow.
			if (calendar.get(Calendar.HOUR_OF_DAY) > Integer.parseInt(finalHour)) {
				System.out.println("WAZZZUUUUPPP\nWAZZZZUUUPP");
				alarmDay ++;
			} else if (calendar.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(finalHour)) {
				if ((calendar.get(Calendar.MINUTE)> minute)) {
					System.out.println("WAZZZUUUUPPP\nWAZZZZUUUPP");
					alarmDay++;
				}
			}
			for (int i = 0; i < 50; i++) {
				System.out.println("THATS WHAT YOURE SETTING:::");
				System.out.println(alarmYear+"//"+alarmMonth+"//"+alarmDay+"//"+finalHour+"//"+minute);
			}
			AlarmTime alarmTime = new AlarmTime(alarmYear, alarmMonth, alarmDay, finalHour+"h", minute);
			String minutePad ="0";
			if (minute >= 10){
				minutePad ="";
			}
			String showtime= finalHour+":"+minutePad+minute;
			if (normalAlarmOn) {
				scheduleNormalAlarm(alarmTime.toMillis());
				lastToast = Toast.makeText(appContext, "Normal Alarm set!\n at: " + showtime, Toast.LENGTH_LONG);
				lastToast.show();
			}
		} else {
			System.out.println("NO CONTEST!!!\nNO CONTEST!!!\nNO CONTEST!!!\nNO CONTEST!!!\n:::");
		}
	}
	@Override
	public void v(int i, Throwable throwable)
	{

	}
}
