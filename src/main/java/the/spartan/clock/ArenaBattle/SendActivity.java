/*
 * Lets a signed-in user challenge another user to a duel at a chosen date and time, with a coin
 * bet. The other user's id and name arrive as the user_id and user_name intent extras. A text
 * watcher keeps the bet field in step with the bet input. The send button reads the coin count
 * from the local alarm database and refuses bets the balance can't cover, or a new duel when
 * DuelManager already counts three or more. Otherwise it builds and shows a confirmation dialog,
 * and confirming writes the challenge as a string map to the friend's Notifications collection in
 * Firestore, then returns to the friend challenge screen. showAlert and showConfirmDialog only
 * fill builders, and the caller shows the result; this relies on runOnUiThread running them at
 * once when called on the main thread.
 */
package the.spartan.clock.ArenaBattle;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;

public class SendActivity extends FragmentActivity {

     /**
      * Current bet, kept in step with the bet field by the text watcher: 0 when the field is
      * empty, Integer.MAX_VALUE when its text doesn't parse as an int.
      */
     int bet = 0;
     private String userName;
     private Context context;
     DatePicker datePicker;
     TimePicker timePicker;
     private Button sendButton, cancelButton;
     EditText betEditText;
     AlarmDatabase coinDatabase;
     /**
      * Cursor over the alarm table. Each read closes it and opens a fresh one so coin values are
      * current, and onDestroy closes whichever cursor is held last.
      */
     Cursor cursor;
     Typeface typeface;
     private TextView userNameView, betTextView, costTextView, challengeTitleView, timeView;
     ImageView coinImageView, costCoinImageView;
    FirebaseAuth auth;
    FirebaseUser user;
    private FirebaseFirestore firestore;
    private String message;
    /**
     * Filled by showAlert and showConfirmDialog; the matching dialogs below are the shown results,
     * kept so the button handlers can dismiss or cancel them.
     */
    AlertDialog.Builder alertBuilder,confirmBuilder;
    private ProgressBar progressBar;
    AlertDialog alertDialog,confirmDialog;
    private String friendId;
    private String currentUserId;

    /**
     * Only prepares alertBuilder with the given text and a single Ok button, hiding the layout's
     * second button. The caller must call show() and store the result in alertDialog, because the
     * Ok handler dismisses that field.
     */
    public void showAlert(final String alertMessage){
        // On the UI thread runOnUiThread runs this at once, so alertBuilder is ready by the time
        // showAlert returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertBuilder = new AlertDialog.Builder(context);
                final View mView = getLayoutInflater().inflate(R.layout.areusurez, null);
                Button okButton = (Button) mView.findViewById(R.id.buttonareusureyes);
                TextView message = (TextView) mView.findViewById(R.id.textViewareusure_alarm);
                Button notNow = (Button) mView.findViewById(R.id.buttonareusureno);
                message.setTypeface(typeface);
                message.setText(alertMessage);
                notNow.setVisibility(View.INVISIBLE);
                okButton.setText("Ok");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                            }
                        });
                    }

                });
               okButton.setTypeface(typeface);
                alertBuilder.setView(mView);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        hideSystemUi();
        // The cursor opened here is replaced before each read in the send and confirm handlers.
        coinDatabase = new AlarmDatabase(getApplicationContext());
        cursor = coinDatabase.getAlarms();
        message = "";
        context = this;
        // One font loaded from assets and applied to every text view and button on this screen and
        // in both dialogs.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sixty.ttf");
        betEditText = (EditText) findViewById(R.id.bet);   //edittext for getting users bet input
        betEditText.addTextChangedListener(new TextWatcher() {   //whenever someone types a bet, keep it in bet
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!betEditText.getText().toString().equals("")) {
                    // Text that is not a whole number or lies outside int range, for example
                    // 2147483648, counts as the largest bet, which no coin count covers.
                    try {
                        bet = Integer.parseInt(s.toString());     //  put input in bet int
                    } catch (NumberFormatException e) {
                        bet = Integer.MAX_VALUE;
                    }

                } else
                    bet = 0;  //else set to zero
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

        });
        costTextView = (TextView)findViewById(R.id.costtext);
        costTextView.setTypeface(typeface);
        timeView = (TextView)findViewById(R.id.textViewheureminute_cha);
        datePicker = (DatePicker) findViewById(R.id.datePickersend);
        timePicker = (TimePicker) findViewById(R.id.timePickersend);
        // Before Lollipop the pickers get a parchment background, and the date picker's height is
        // set to 300 pixels.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            timePicker.setBackgroundResource(R.drawable.cool_parchemin);  //set image for older majik devices
            datePicker.setBackgroundResource(R.drawable.cool_parchemin);  //set two halves of parchemin together for older majik devices
            ViewGroup.LayoutParams layoutParams = datePicker.getLayoutParams();
            layoutParams.height = 300;
            datePicker.setLayoutParams(layoutParams);
        }
        // Shows hours as 0–23, the same form in which the hour is read, compared and sent in
        // showConfirmDialog.
        timePicker.setIs24HourView(true);
        betTextView = (TextView)findViewById(R.id.bettext);
        betTextView.setTypeface(typeface);
        timeView.setTypeface(typeface);
        userNameView =  (TextView)findViewById(R.id.user_name_view);
        userNameView.setTypeface(typeface);
        challengeTitleView = (TextView)findViewById(R.id.challenge_title);
        challengeTitleView.setTypeface(typeface);
        coinImageView = (ImageView)findViewById(R.id.imageView_lecoin);  //animated coin images
        costCoinImageView = (ImageView)findViewById(R.id.imageView_lecoin_cost);
        // Both coin images must have an AnimationDrawable background, or these casts fail.
        AnimationDrawable coinAnimation2 = (AnimationDrawable)coinImageView.getBackground();
        AnimationDrawable coinAnimation3 = (AnimationDrawable)costCoinImageView.getBackground();
        coinAnimation3.start();
        coinAnimation2.start();
        sendButton = (Button)findViewById(R.id.send_btn);
        cancelButton = (Button)findViewById(R.id.challenge_cancel);
        cancelButton.setTypeface(typeface);
        sendButton.setTypeface(typeface);
        progressBar = findViewById(R.id.messageProgress);
        firestore = FirebaseFirestore.getInstance();

        // Sender id placed in the challenge's from field; null when nobody is signed in to
        // Firebase.
        currentUserId = FirebaseAuth.getInstance().getUid();
        // Extras from the launching screen; the confirm dialog's Cancel passes them again when it
        // restarts this screen.
        friendId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");
        userNameView.setText("Send to "+userName);

        cancelButton.setOnClickListener(new View.OnClickListener() {   //go back to the friend challenge screen
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Returns to AB_challenge_Friend with fromAB set to true and closes this
                        // screen.
                        Intent intent = new Intent(context, AB_challenge_Friend.class);
                        intent.putExtra("fromAB",true);
                        context.startActivity(intent);
                        finish();
                    }
                });
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {   //challenge a user to wakeup with you on a date and time
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reopens the cursor so the balance reflects any change since onCreate. It
                        // then reads column 10 of the first row as the coin count, and that column
                        // must hold integer text or parseInt throws.
                        cursor.close();
                        cursor = coinDatabase.getAlarms();
                        cursor.moveToFirst();
                        int myCoins = Integer.parseInt((new StringBuffer().append(cursor.getString(10))).toString()); //check user bank before bet and only proceed if they have the deposit
                        // With a non-zero bet, the bet is refused unless coins exceed bet + 2020:
                        // 2500 coins allow a bet of 479 but not 480. With a zero bet the test
                        // reduces to coins <= 20, so 21 coins allow a free challenge. A bet of
                        // Integer.MAX_VALUE from unparseable text is always refused.
                        if (myCoins-2020 <= bet && (myCoins-20 <= bet || bet != 0)) {
                            showAlert("You do not have enough Spartan Coins to make that bet!\n(note: the first 2000 coins are used as buffer)");

                        } else {
                            DuelManager duelManager = new DuelManager();
                            // Fewer than three duels counted by DuelManager lets the confirmation
                            // go ahead; otherwise the alert below explains the refusal.
                            if(duelManager.countDuels(SendActivity.this)<3) {
                                showConfirmDialog();
                                // showConfirmDialog has already filled confirmBuilder, so it can
                                // be shown here. The return skips the alert shown at the end of
                                // this method.
                                confirmDialog = confirmBuilder.show();
                                return;
                            }else showAlert("You have reached maximum number of pending duels!");
                        }
                        // Reached for both refusals; shows whichever text showAlert has just set.
                        alertDialog = alertBuilder.show();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes only the cursor currently held, since every earlier one was closed when it was
        // replaced.
        cursor.close();
        Runtime.getRuntime().gc();
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, where a swipe shows them
     * briefly, and sets the window fullscreen; called right after setContentView.
     */
    public void hideSystemUi(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Prepares confirmBuilder with a summary of the challenge and Confirm and Cancel handlers.
     * Like showAlert it doesn't show the dialog: the send handler shows it and stores the result
     * in confirmDialog, which both handlers cancel.
     */
    public void showConfirmDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                confirmBuilder = new AlertDialog.Builder(context);
                final View mView = getLayoutInflater().inflate(R.layout.areusurez, null);
                Button confirm = (Button) mView.findViewById(R.id.buttonareusureyes);
                TextView message = (TextView) mView.findViewById(R.id.textViewareusure_alarm);
                Button cancel = (Button) mView.findViewById(R.id.buttonareusureno);
                message.setTypeface(typeface);
                final int day;
                final String hour;
                String timeMsg;
                final int minute;
                int querryHour;
                int querryMin;
                day = datePicker.getDayOfMonth();
                // DatePicker months start at 0, hence + 1, matching the + 1 on Calendar.MONTH
                // below so the two can be compared.
                final int month = datePicker.getMonth() + 1;
                final int year = datePicker.getYear();
                String dateMsg;
                // Below API 23 the older getCurrentHour and getCurrentMinute are used. Both forms
                // give the hour as 0–23.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    minute = timePicker.getCurrentMinute();
                    hour = "" + timePicker.getCurrentHour();
                    querryHour = timePicker.getCurrentHour();
                    querryMin = timePicker.getCurrentMinute();
                } else {
                    minute = timePicker.getMinute();
                    hour = "" + timePicker.getHour();
                    querryHour = timePicker.getHour();
                    querryMin = timePicker.getMinute();
                }
                // The current date and time, split into the same fields as the picker values so
                // the branches below can compare them one by one.
                final Calendar cal = Calendar.getInstance();
                int currDay = cal.get(cal.DAY_OF_MONTH);
                int currMonth = cal.get(cal.MONTH) + 1;
                int currYear = cal.get(cal.YEAR);
                int currHour = cal.get(cal.HOUR_OF_DAY);
                int currMinute = cal.get(cal.MINUTE);
                // The minute isn't zero-padded here, so 7:05 shows as 7:5; the padded form is
                // built only for the sent data.
                timeMsg = hour + ":" + minute;
                dateMsg = day + "/" + month + "/" + year;
                // These branches only change the dialog text: a chosen moment at or before now
                // reads NOW and TODAY, while the sent data still holds the picker values. Since
                // year < currYear is handled first, year <= currYear in later branches means the
                // same year. Example, now 15/6 at 10:30: picking 15/6 10:30 reaches the last
                // branch and shows NOW, while 15/6 10:45 fails querryMin <= currMinute and shows
                // 10:45.
                if (year < currYear) {
                    timeMsg = "NOW";
                    dateMsg = "TODAY";
                } else if (year <= currYear && month < currMonth) {
                    timeMsg = "NOW";
                    dateMsg = "TODAY";
                } else if (year <= currYear && month <= currMonth && day < currDay) {
                    timeMsg = "NOW";
                    dateMsg = "TODAY";
                } else if (year <= currYear && month <= currMonth && day <= currDay && querryHour < currHour) {
                    timeMsg = "NOW";
                    dateMsg = "TODAY";
                } else if (year <= currYear && month <= currMonth && day <= currDay && querryHour <= currHour && querryMin <= currMinute) {
                    timeMsg = "NOW";
                    dateMsg = "TODAY";
                }
                message.setText("Are you sure you want to Challenge " + userName + "?" + "\n\nTime: " + timeMsg + "\nDate: " + dateMsg +
                        "\nBet: " + bet + " coins" + "\nCost: 20 coins" + "\n\nWarning challenges can't be canceled!");
                //custom alerts for personalization
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cancel restarts this screen with the same user_id and user_name
                                // extras, so the bet and pickers start over, rather than only
                                // closing the dialog.
                                Intent i  = new Intent(SendActivity.this,SendActivity.class);
                                startActivity(i.putExtra("user_id",friendId).putExtra("user_name",userName));
                                finish();
                                confirmDialog.cancel();
                            }
                        });
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shown while the Firestore write is pending; either listener
                                // below hides it again.
                                progressBar.setVisibility(View.VISIBLE);
                                // Every value is stored as a string, numbers included, so the map
                                // fits Map<String, String>.
                                Map<String, String> alarmData = new HashMap<>();  //fill fb with data
                                alarmData.put("from",""+currentUserId);
                                alarmData.put("callerBet", "" + bet);

                                String min;
                                // Pads single-digit minutes, so 5 is sent as "05" and 30 as "30";
                                // the hour is sent without padding.
                                if (minute < 10) {
                                    min = "0";
                                } else {
                                    min = "";
                                }
                                min = min + minute;
                                alarmData.put("minute", "" + min);
                                alarmData.put("hour", "" + hour);
                                alarmData.put("day", "" + day);
                                alarmData.put("month", "" + month);
                                alarmData.put("year", "" + year);
                                // Reads column 10 of row 17, the eighteenth row, from a fresh
                                // cursor as the map value. The table must have at least 18 rows
                                // for moveToPosition to land on a row.
                                cursor.close();
                                cursor = coinDatabase.getAlarms();
                                cursor.moveToPosition(17);
                                alarmData.put("map", "" + (new StringBuffer().append(cursor.getString(10))).toString());
                                auth = FirebaseAuth.getInstance();
                                user = auth.getCurrentUser();
                                // Needs a signed-in user for getDisplayName. As in the dialog
                                // text, the minute here is unpadded.
                                SendActivity.this.message = user.getDisplayName() + " is challenging you to a duel! at: " + hour + ":" + minute + " on " + day + "/" + month + "/" + year;
                                alarmData.put("message", SendActivity.this.message);
                                // add() creates a document with a generated id under the friend's
                                // Notifications collection, so each confirm makes a new document
                                // even for identical data.
                                firestore.collection("Users/" + friendId + "/Notifications")
                                        .add(alarmData)
                                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                            @Override
                                            public void onSuccess(DocumentReference documentReference) {
                                                Toast.makeText(SendActivity.this,  "Challenge Sent!", Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        Toast.makeText(SendActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                                // Navigation doesn't wait for the write; the success or failure
                                // listener runs later with the result.
                                Intent i = new Intent(SendActivity.this, AB_challenge_Friend.class);
                                startActivity(i);
                                finish();
                                confirmDialog.cancel();
                            }
                        });
                    }
                });
                confirm.setTypeface(typeface);
                cancel.setTypeface(typeface);
                confirmBuilder.setView(mView);

            }
        });
    }
}
