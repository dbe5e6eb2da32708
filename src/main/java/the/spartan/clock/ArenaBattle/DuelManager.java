/*
 * Keeps up to three duels in the alarm table, each as five rows read from column 2 (rival, time,
 * date, bet, map at rows 0–4, 5–9 and 10–14), and turns them into scheduled background work and a
 * dialog. scheduleFirstFreeSlot and countDuels look only at each slot's rival row, where a stored
 * null reads as the text "null" and marks the slot free. updateDuelStatus cancels all work tagged
 * "666", clears slots that are past or marked "TODAY", and calls setDuelAlarm for each slot still
 * ahead; setDuelAlarm parses the strings and passes the duel's millis to enqueueDuelWork.
 * showDuelsDialog lists the filled slots ordered by isDuelInPast, the shared test that compares a
 * day/month/year date and an "H:MM" or "H:M" time. Each method that reads the table opens its own
 * AlarmDatabase into the shared database field, reads through requery into the shared cursor
 * field, and closes both with closeDatabase.
 */
package the.spartan.clock.ArenaBattle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import spartan.clock.R;
import the.spartan.clock.AlarmDatabase;
import the.spartan.clock.AlarmTime;

public class DuelManager {
    /**
     * Static, so the last toast is shared by every DuelManager instance; setDuelAlarm sets it only
     * when a duel date cannot be parsed.
     */
    static Toast toast;
    Typeface typeface;
    /**
     * Holds the one open cursor of the current method; requery closes it before replacing it and
     * closeDatabase closes it at the end, so every read must store requery's result back here.
     */
    Cursor cursor;
    /**
     * Replaced at the start of each method that reads the table and closed by closeDatabase before
     * that method returns.
     */
    AlarmDatabase database;
    /**
     * Overwritten by each enqueueDuelWork call, so it holds only the most recent request built.
     */
    OneTimeWorkRequest workRequest;

    /**
     * Closes the cursor read so far, if any, and reads the alarm table afresh.
     */
    private Cursor requery() {
        // Closing first keeps at most one cursor open, but only while callers assign the returned
        // cursor to the field; a result kept elsewhere would not be closed by the next call.
        if (cursor != null) cursor.close();
        return database.getAlarms();
    }

    /**
     * Closes the last cursor and the database helper once a method has read and written all it
     * needs.
     */
    private void closeDatabase() {
        // Expects cursor to be set, so it is called only after at least one requery in the same
        // method.
        cursor.close();
        database.close();
    }

    /**
     * Tries the slots in order A, B, C by their rival rows 0, 5 and 10, writes the six values into
     * the first free one and returns true; with all three taken nothing is written and it returns
     * false. StringBuffer.append turns a null column into the text "null", so a stored null and
     * the literal "null" both count as free. Example: rows 0 and 5 hold rivals and row 10 is null,
     * so setSpartanAlarmsGroupB stores the duel and true is returned.
     */
    public boolean scheduleFirstFreeSlot(Activity activity,String timeEnemy, String date, String map, String bet,String user,String enemy) {
        //CHECK FIRST IF THERE IS AVAILABLE ROOM TO SCHEDULE A DUEL
        database = new AlarmDatabase(activity.getApplicationContext());
        cursor = requery();
        cursor.moveToFirst();

        if (new StringBuffer().append(cursor.getString(2)).toString().equals("null")) {
            // This setter is paired with row 0: updateDuelStatus calls it with nulls to clear slot
            // A, so the letter in a setter's name is not the slot's letter.
            database.setSpartanAlarmsGroupC(timeEnemy, date, map, bet,user,enemy);
            closeDatabase();
            return true;
        }
        else{
            cursor = requery();
            cursor.moveToPosition(5);
            if (new StringBuffer().append(cursor.getString(2)).toString().equals("null")) {
                // Row 5 starts slot B, which setSpartanAlarmsGroupA fills here and which
                // updateDuelStatus clears through the same setter.
                database.setSpartanAlarmsGroupA(timeEnemy, date, map, bet,user,enemy);
                closeDatabase();
                return true;
            }
            else{
                cursor = requery();
                cursor.moveToPosition(10);
                if (new StringBuffer().append(cursor.getString(2)).toString().equals("null")) {
                    // Row 10 starts slot C, paired with setSpartanAlarmsGroupB in the same way.
                    database.setSpartanAlarmsGroupB(timeEnemy, date, map, bet,user,enemy);
                    closeDatabase();
                    return true;
                }
                else{
                    // All three rival rows are filled, so the database is closed without any
                    // write.
                    closeDatabase();
                    return false;
                }
            }
        }
    }
    /**
     * Turns a stored duel date and time into an AlarmTime and enqueues work for that moment.
     * timeString is "H:MM" or "H:M", the forms isDuelInPast also reads, and dateString is
     * day/month/year. On an unparsable date a toast is shown and nothing is enqueued; a malformed
     * time throws NumberFormatException out of the fallback parse.
     */
    public void setDuelAlarm(Activity activity,String dateString,String timeString){

            Date alarmDate;
            int hour;
            int minute;
            int dayOfMonth;
            int year;
            int month;

            //GET HOUR AND MINUTES FROM STRING
            try {
                // Example "14:30": the last two chars give minute 30, and everything before the
                // colon (length minus 3) gives hour 14. For "14:5" the last two chars ":5" throw,
                // and the catch retries with one minute digit.
                minute = Integer.parseInt(timeString.substring(timeString.length() - 2));
                hour = Integer.parseInt(timeString
                        .substring(0, timeString.length() - 3));
            } catch (NumberFormatException ex) {
                // Single-digit minute: "14:5" gives minute 5 and, after dropping two chars, hour
                // 14.
                minute = Integer.parseInt(timeString.substring(timeString.length() - 1));
                hour = Integer.parseInt(timeString
                        .substring(0, timeString.length() - 2));
            }

            //GET YEAR,MONTH AND DAY OF MONTH FROM STRING
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            try{
                // The default SimpleDateFormat is lenient, so a day or month written with one
                // digit parses as well as a padded one.
                alarmDate = simpleDateFormat.parse(dateString);
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(alarmDate);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                month++;
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            }
            catch (ParseException ex){
                toast = Toast.makeText(activity, "Error setting duel Alarm!", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }


            //SETTING ALARM /Calendar months run from 0-11, hence month++ above
            AlarmTime alarmTime =
                    new AlarmTime(year, month , dayOfMonth,
                            hour+"h", minute);
            //SETTING CHALLENGE
            System.out.println("JUJITZU :"+ year +"------"+ month +"------"+ dayOfMonth +"------"+ hour +"------"+ minute);
            System.out.println("JUJITZU :"+ year +"------"+ month +"------"+ dayOfMonth +"------"+ hour +"------"+ minute);
            System.out.println("JUJITZU :"+ year +"------"+ month +"------"+ dayOfMonth +"------"+ hour +"------"+ minute);
            // enqueueDuelWork builds the request with the delay from now to the duel.
            enqueueDuelWork(alarmTime.toMillis(), activity);
        }

    //THIS FUNCTION HAS 2 MISSIONS, MISSION 1 ->
    // CANCEL EVERY DUEL THAT HAS EXPIRED OR WHOSE DATE IS "TODAY"
    // MISSION 2 -> SCHEDULE THE CHALLENGEWORKERSERVICE WORK FOR EVERY DUEL STILL TO COME
    // FINALLY, DEDUCT ANY RELOAD POINTS THAT ARE STILL OWED
    public void updateDuelStatus(Activity activity){
        // Order matters: the request is built and every work tagged "666" is cancelled before any
        // slot is rescheduled below, so a cleared or expired duel leaves no work behind. Expired
        // slots are cleared, and the owed points are deducted last.
        database = new AlarmDatabase(activity.getApplicationContext());

        workRequest = new OneTimeWorkRequest
                .Builder( ChallengeWorkerService.class)
                .build();
        // Cancelling by tag drops every pending duel work at once; the slots still ahead are
        // enqueued again below, so afterwards the queued work matches what the table holds.
        WorkManager.getInstance(activity.getApplicationContext())

                .cancelAllWorkByTag("666");

        StringBuffer timeDuel1 = new StringBuffer();
        StringBuffer dateDuel1 = new StringBuffer();

        StringBuffer timeDuel2 = new StringBuffer();
        StringBuffer dateDuel2 = new StringBuffer();

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //+1 because month starts with 0
        int month = calendar.get(Calendar.MONTH)+1;
        int year = calendar.get(Calendar.YEAR);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Neither part is zero-padded, so 9:05 becomes "9:5"; isDuelInPast reads that form through
        // its one-digit fallback.
        String currentTime = hour + ":" +minute;
        // Day and month are unpadded too; the lenient dd/MM/yyyy parse in isDuelInPast still reads
        // them.
        String currentDate = day+"/"+month+"/"+year;


        cursor = requery();
        cursor.moveToFirst();
        //CHECK DUEL A
        new StringBuffer().append(cursor.getString(2));//ENEMY
        // Each field sits in its own row, so the cursor is queried again and moved to rows 1 to 4
        // of slot A; of these values only time and date are stored.
        cursor = requery();
        cursor.moveToPosition(1);
        timeDuel1.append(cursor.getString(2));//TIME
        cursor = requery();
        cursor.moveToPosition(2);
        dateDuel1.append(cursor.getString(2));//DATE
        cursor = requery();
        cursor.moveToPosition(3);
        new StringBuffer().append(cursor.getString(2));//BET
        cursor = requery();
        cursor.moveToPosition(4);
        new StringBuffer().append(cursor.getString(2));//MAP

        // The length check skips a null slot, which reads as "null" (4 chars), and the "TODAY"
        // marker (5 chars), before any date parse; "TODAY" is caught by the second test instead.
        // Example: a duel at 8:00 on today's date with the clock at 9:15 is past, so the slot is
        // nulled.
        if (//IF DUEL TIME < CURRENT TIME AND DUEL DATE < CURRENT DATE THEN ITS USELESS TO CHECK EQUAL TIME AS ITS ALREADY EXPIRED
                (dateDuel1.length()>5  && isDuelInPast(dateDuel1.toString(), timeDuel1.toString(), currentDate, currentTime))
                        || (dateDuel1.toString().equals("TODAY"))) {

            //DELETE ALARM A
            database.setSpartanAlarmsGroupC(null,null,null,null,null,null);
        }
        // The same past test as above makes this branch exclusive with the clearing one, and
        // "TODAY" fails the length check, so only duels still ahead get work.
        if(dateDuel1.length()>5 && !isDuelInPast(dateDuel1.toString(),timeDuel1.toString(),currentDate,currentTime)){
            //SCHEDULE DUEL HERE
            setDuelAlarm(activity,dateDuel1.toString(),
                    timeDuel1.toString());
        }
        //CHECK DUEL B
        cursor = requery();
        // Slot B uses rows 5 to 9 in the same order as slot A.
        cursor.moveToPosition(5);
        new StringBuffer().append(cursor.getString(2));//ENEMY
        cursor = requery();
        cursor.moveToPosition(6);
        timeDuel2.append(cursor.getString(2));//TIME
        cursor = requery();
        cursor.moveToPosition(7);
        dateDuel2.append(cursor.getString(2));//DATE
        cursor = requery();
        cursor.moveToPosition(8);
        new StringBuffer().append(cursor.getString(2));//BET
        cursor = requery();
        cursor.moveToPosition(9);
        new StringBuffer().append(cursor.getString(2));//MAP

        // Same test as slot A; slot B is cleared through setSpartanAlarmsGroupA, the setter
        // scheduleFirstFreeSlot fills it with.
        if (//IF DUEL TIME < CURRENT TIME AND DUEL DATE < CURRENT DATE THEN ITS USELESS TO CHECK EQUAL TIME AS ITS ALREADY EXPIRED
                (dateDuel2.length()>5  && isDuelInPast(dateDuel2.toString(), timeDuel2.toString(), currentDate, currentTime))
                        || (dateDuel2.toString().equals("TODAY"))){

            //DELETE ALARM B
            database.setSpartanAlarmsGroupA(null,null,null,null,null,null);
        }

        if(dateDuel2.length()>5 && !isDuelInPast(dateDuel2.toString(),timeDuel2.toString(),currentDate,currentTime)){
            setDuelAlarm(activity,dateDuel2.toString(),
                    timeDuel2.toString());
        }

        StringBuffer timeDuel3 = new StringBuffer();
        StringBuffer dateDuel3 = new StringBuffer();

        //CHECK DUEL C
        cursor = requery();
        // Slot C uses rows 10 to 14 and is cleared through setSpartanAlarmsGroupB.
        cursor.moveToPosition(10);
        new StringBuffer().append(cursor.getString(2));//ENEMY
        cursor = requery();
        cursor.moveToPosition(11);
        timeDuel3.append(cursor.getString(2));//TIME
        cursor = requery();
        cursor.moveToPosition(12);
        dateDuel3.append(cursor.getString(2));//DATE
        cursor = requery();
        cursor.moveToPosition(13);
        new StringBuffer().append(cursor.getString(2));//BET
        cursor = requery();
        cursor.moveToPosition(14);
        new StringBuffer().append(cursor.getString(2));//MAP

        if (
                //IF DUEL TIME < CURRENT TIME AND DUEL DATE < CURRENT DATE THEN ITS USELESS TO CHECK EQUAL TIME AS ITS ALREADY EXPIRED
                (dateDuel3.length()>5  && isDuelInPast(dateDuel3.toString(), timeDuel3.toString(), currentDate, currentTime))
                        || (dateDuel3.toString().equals("TODAY"))){
            //DELETE ALARM C
            database.setSpartanAlarmsGroupB(null,null,null,null,null,null);
        }
        if(dateDuel3.length()>5 && !isDuelInPast(dateDuel3.toString(),timeDuel3.toString(),currentDate,currentTime)){
            setDuelAlarm(activity,dateDuel3.toString(),
                    timeDuel3.toString());
        }


        //IF A RELOAD IS STILL OWED, DEDUCT ITS POINTS FROM THE SPARTAN POINTS
        cursor = requery();
        // Owed points live in column 10, not in the duel column: row 20 holds the "true" flag, row
        // 21 the points owed and row 0 the current total.
        cursor.moveToPosition(20);
        if(new StringBuffer().append(cursor.getString(10)).toString().equals("true")){
            System.out.println("YOU DO OWE ME!!!!!");

            cursor = requery();
            cursor.moveToPosition(21);
            // Integer.parseInt throws NumberFormatException if row 21 or row 0 does not hold a
            // plain integer; nothing has been written yet at that point.
            int reloadPoints = Integer.parseInt(new StringBuffer().append(cursor.getString(10)).toString());

            cursor = requery();
            cursor.moveToFirst();
            int spartanPoints = Integer.parseInt(new StringBuffer().append(cursor.getString(10)).toString());

            // Example: 50 points with 20 owed leaves 30; no lower bound is applied, so the total
            // can drop below zero.
            int spartanPointsFinal = spartanPoints-reloadPoints;
            database.setExtraStringOfAlarm1(spartanPointsFinal+"");

            // Setting the flag to "false" after the write makes the deduction happen once, so a
            // later updateDuelStatus call does not subtract the same points again.
            database.setExtraStringOfAlarm21("false");
        }
        // Closes the cursor last assigned by requery and the database opened at the top; the
        // setDuelAlarm calls above touch neither.
        closeDatabase();

    }
    /**
     * Builds and shows a dialog listing the filled duel slots in time order, with an exit button
     * that closes it. runOnUiThread runs the body at once when called on the UI thread and posts
     * it otherwise, so all table reads happen there.
     */
    public void showDuelsDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

        // Loaded from assets on every call and kept in the typeface field; it is applied to the
        // title, the three rows and the exit button.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/sixty.ttf");
        database = new AlarmDatabase(activity.getApplicationContext());
        cursor = requery();

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Not cancelable, so the back key and outside touches do not close it; only the exit
        // button's listener does.
        dialog.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.duels_list, null);

        Button exit = (Button) dialogView.findViewById(R.id.buttonreturngp);

        TextView txt = (TextView) dialogView.findViewById(R.id.upcom_duels);
        txt.setTypeface(typeface);

        final ImageView imageViewDuel1 = (ImageView)
                dialogView.findViewById(R.id.img_duel1);
        // The image backgrounds must be AnimationDrawable resources, or this cast throws
        // ClassCastException.
        AnimationDrawable frameAnimation1 = (AnimationDrawable) imageViewDuel1.getBackground();
        frameAnimation1.start();
        final TextView b1TV = (TextView)
                dialogView.findViewById(R.id.txt_duel1);
        final LinearLayout b1LL = (LinearLayout)
                dialogView.findViewById(R.id.linearlayout_duel1);
        b1TV.setTypeface(typeface);

        final ImageView imageViewDuel2 = (ImageView)
                dialogView.findViewById(R.id.img_duel2);
        AnimationDrawable frameAnimation2 = (AnimationDrawable) imageViewDuel2.getBackground();
        frameAnimation2.start();
        final TextView b2TV = (TextView)
                dialogView.findViewById(R.id.txt_duel2);
        final LinearLayout b2LL = (LinearLayout)
                dialogView.findViewById(R.id.linearlayout_duel2);
        b2TV.setTypeface(typeface);

        final ImageView imageViewDuel3 = (ImageView)
                dialogView.findViewById(R.id.img_duel3);
        AnimationDrawable frameAnimation3 = (AnimationDrawable) imageViewDuel3.getBackground();
        frameAnimation3.start();
        final TextView b3TV = (TextView)
                dialogView.findViewById(R.id.txt_duel3);
        final LinearLayout b3LL = (LinearLayout)
                dialogView.findViewById(R.id.linearlayout_duel3);
        b3TV.setTypeface(typeface);

        exit.setTypeface(typeface);


            StringBuffer timeDuel1 = new StringBuffer();
            StringBuffer dateDuel1 = new StringBuffer();

            StringBuffer timeDuel2 = new StringBuffer();
            StringBuffer dateDuel2 = new StringBuffer();

            cursor = requery();
            cursor.moveToFirst();
            StringBuffer first_slot_present_or_not = new StringBuffer();
            //CHECK DUEL A
            first_slot_present_or_not.append(cursor.getString(2));//ENEMY
            // A null rival reads as "null" and marks slot A empty; its row is then hidden and
            // dateDuel1 stays empty, which turns off every later comparison with slot A.
            if(!first_slot_present_or_not.toString().equals("null")){
            cursor = requery();
            cursor.moveToPosition(1);
            timeDuel1.append(cursor.getString(2));//TIME
            cursor = requery();
            cursor.moveToPosition(2);
            dateDuel1.append(cursor.getString(2));//DATE
            cursor = requery();
            cursor.moveToPosition(3);
            StringBuffer betDuel1 = new StringBuffer().append(cursor.getString(2));//BET
            cursor = requery();
            cursor.moveToPosition(4);
            StringBuffer mapDuel1 = new StringBuffer().append(cursor.getString(2));//MAP

            String time1;
            // Takes the second-to-last char, which is ":" only for a one-digit minute: "14:5"
            // yields ":" while "14:30" yields "3". A time shorter than two chars would throw here.
            String currentTime1 = timeDuel1.toString().substring(timeDuel1.toString().length() - 2, timeDuel1.toString().length() - 1);
            //pad a single-digit minute, e.g. "2:5" -> "2:05"
            if (currentTime1.equals(":")) {
                String currentTime1a = timeDuel1.substring(0, timeDuel1.length() - 1);
                String currentTime1b = currentTime1a + "0";
                String currentTime1c = timeDuel1.substring(timeDuel1.toString().length() - 1);
                // The text up to the last char plus "0", then the last char: "14:5" becomes "14:0"
                // + "5" = "14:05".
                time1 = currentTime1b + currentTime1c;
            } else {
                time1 =  timeDuel1.toString();
            }
            // The padded time is only shown; the ordering tests below compare the raw time
            // buffers.
            b1TV.setText("Rival: " + first_slot_present_or_not + "\n\n" +
                    "Time: " + time1 + "\n" +
                    "Date: " + dateDuel1 + "\n\n" +
                    "map: " + mapDuel1 + "\n" +
                    "Bet: " + betDuel1 + "");
        }
        else{
                // INVISIBLE keeps the space the row takes, so the other rows do not shift.
                imageViewDuel1.setVisibility(View.INVISIBLE);
                b1TV.setVisibility(View.INVISIBLE);
            }

            cursor = requery();
            cursor.moveToPosition(5);
            StringBuffer second_slot_present_or_not = new StringBuffer();
            //CHECK DUEL B
            second_slot_present_or_not.append(cursor.getString(2));//ENEMY
            //IF DUEL B EXISTS
            String earliestDuelFirstSlot;
            if(!second_slot_present_or_not.toString().equals("null")){
            cursor = requery();
            cursor.moveToPosition(6);
            timeDuel2.append(cursor.getString(2));//TIME
            cursor = requery();
            cursor.moveToPosition(7);
            dateDuel2.append(cursor.getString(2));//DATE
            cursor = requery();
            cursor.moveToPosition(8);
            StringBuffer betDuel2 = new StringBuffer().append(cursor.getString(2));//BET
            cursor = requery();
            cursor.moveToPosition(9);
            StringBuffer mapDuel2 = new StringBuffer().append(cursor.getString(2));//MAP

            String time;
                String currentTime2 = timeDuel2.toString().substring(timeDuel2.toString().length() - 2, timeDuel2.toString().length() - 1);
                //pad a single-digit minute, e.g. "2:5" -> "2:05"
                if (currentTime2.equals(":")) {
                    String currentTime2a = timeDuel2.substring(0, timeDuel2.length() - 1);
                    String currentTime2b = currentTime2a + "0";
                    String currentTime2c = timeDuel2.substring(timeDuel2.toString().length() - 1);
                    time = currentTime2b + currentTime2c;
                } else {
                    time = timeDuel2.toString();
                }

            b2TV.setText("Rival: " + second_slot_present_or_not + "\n\n" +
                    "Time: " + time + "\n" +
                    "Date: " + dateDuel2 + "\n\n" +
                    "map: " + mapDuel2 + "\n" +
                    "Bet: " + betDuel2 + "");

                //IF DUEL B COMES BEFORE DUEL A, SWAP THEM
                if(dateDuel1.length() > 0 && isDuelInPast(dateDuel2.toString(),timeDuel2.toString(),dateDuel1.toString(),timeDuel1.toString())) {
                    // isDuelInPast(dateB, timeB, dateA, timeA) is true when B's moment is strictly
                    // before A's, and then the two texts trade rows. Example: same day, A at 18:00
                    // and B at 9:30 gives true, so B moves to the first row.
                    earliestDuelFirstSlot = b2TV.getText().toString();
                    b2TV.setText(b1TV.getText());
                    b1TV.setText(earliestDuelFirstSlot);
                    // the time and date buffers follow their texts, so C is compared with the
                    // duel each row now shows
                    StringBuffer swap = timeDuel1; timeDuel1 = timeDuel2; timeDuel2 = swap;
                    swap = dateDuel1; dateDuel1 = dateDuel2; dateDuel2 = swap;
                }
                else{
                    //USELESS
                    earliestDuelFirstSlot = "";
                }
        }
        else{
                imageViewDuel2.setVisibility(View.INVISIBLE);
                b2TV.setVisibility(View.INVISIBLE);
            }

            cursor = requery();
            cursor.moveToPosition(10);
            StringBuffer third_slot_present_or_not = new StringBuffer();
            //CHECK DUEL C
            third_slot_present_or_not.append(cursor.getString(2));//ENEMY
            //IF DUEL C EXISTS
            if(!third_slot_present_or_not.toString().equals("null")){
            cursor = requery();
            cursor.moveToPosition(11);
            StringBuffer timeDuel3 = new StringBuffer();
            timeDuel3.append(cursor.getString(2));//TIME
            cursor = requery();
            cursor.moveToPosition(12);
            StringBuffer dateDuel3 = new StringBuffer();
            dateDuel3.append(cursor.getString(2));//DATE
            cursor = requery();
            cursor.moveToPosition(13);
            StringBuffer betDuel3 = new StringBuffer().append(cursor.getString(2));//BET
            cursor = requery();
            cursor.moveToPosition(14);
            StringBuffer mapDuel3 = new StringBuffer().append(cursor.getString(2));//MAP

            String  time;
                String currentTime3 = timeDuel3.toString().substring(timeDuel3.toString().length() - 2, timeDuel3.toString().length() - 1);
                //pad a single-digit minute, e.g. "2:5" -> "2:05"
                if (currentTime3.equals(":")) {
                    String currentTime3a = timeDuel3.substring(0, timeDuel3.length() - 1);
                    String currentTime3b = currentTime3a + "0";
                    String currentTime3c = timeDuel3.substring(timeDuel3.toString().length() - 1);
                    time = currentTime3b + currentTime3c;
                } else {
                    time = timeDuel3.toString();
                }

            b3TV.setText("Rival: " + third_slot_present_or_not + "\n\n" +
                    "Time: " + time + "\n" +
                    "Date: " + dateDuel3 + "\n\n" +
                    "map: " + mapDuel3 + "\n" +
                    "Bet: " + betDuel3 + "");
                //IF DUEL C COMES BEFORE DUEL A, SWAP THEM
                if(dateDuel1.length() > 0 && isDuelInPast(dateDuel3.toString(),timeDuel3.toString(),dateDuel1.toString(),timeDuel1.toString())) {
                    // Same test with C in place of B: when C comes before the duel whose buffers
                    // are now in timeDuel1 and dateDuel1, the first and third texts trade rows.
                    earliestDuelFirstSlot = b3TV.getText().toString();
                    b3TV.setText(b1TV.getText());
                    b1TV.setText(earliestDuelFirstSlot);
                }

            //COMPARE AB TO C
                if(dateDuel2.length() > 0 && isDuelInPast(dateDuel3.toString(),timeDuel3.toString(),dateDuel2.toString(),timeDuel2.toString())) {
                // Compares C's own date and time with the buffers held in timeDuel2 and dateDuel2;
                // when C is earlier, the second and third texts trade rows. dateDuel2 is empty
                // when slot B is empty, which skips this test.
                String earliestDuel23 = b3TV.getText().toString();
                b3TV.setText(b2TV.getText());
                b2TV.setText(earliestDuel23);

                }else{
                    //USELESS
                    earliestDuelFirstSlot = "";
                }
        }
        else{
                imageViewDuel3.setVisibility(View.INVISIBLE);
                b3TV.setVisibility(View.INVISIBLE);
            }
        // Closed before the dialog appears; the texts already hold all they show, so nothing reads
        // the table afterwards.
        closeDatabase();

        exit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
            }
        } );
        // The view is attached only now, after every text is set and the cursor is closed.
        dialog.setView(dialogView);
        dialog.show();
            }
        } );
    }





    /**
     * The request handed over waits the seconds from now to timeL; it is tagged "666" and enqueued
     * beside the other duels' requests, so each duel opens the arena at its own time.
     */
    public void enqueueDuelWork(long timeL,Context context) {
        // Integer division drops the remainder: a duel 90,900 ms ahead waits 90 s. A time already
        // passed gives a negative delay.
        long seconds = (timeL - System.currentTimeMillis()) / 1000;
        workRequest = new OneTimeWorkRequest
                .Builder( ChallengeWorkerService.class)
                .setInitialDelay(seconds, TimeUnit.SECONDS)
                .addTag("666")
                .build();
        // Requests pile up under the tag; updateDuelStatus removes them with cancelAllWorkByTag
        // before enqueuing again.
        WorkManager.getInstance(context)
                .enqueue(workRequest);
    }

    /**
     * Counts filled slots by their rival rows 0, 5 and 10, giving 0 to 3; a null rival reads as
     * "null" and is not counted.
     */
    public int countDuels(Activity activity){
        int challengesCounter = 0;
        database = new AlarmDatabase(activity.getApplicationContext());


        cursor = requery();
        cursor.moveToFirst();
        //CHECK DUEL A
        if(!new StringBuffer().append(cursor.getString(2)).toString().equals("null"))//ENEMY
            challengesCounter++;


        cursor = requery();
        cursor.moveToPosition(5);
        if(!new StringBuffer().append(cursor.getString(2)).toString().equals("null"))//ENEMY
            challengesCounter++;

        cursor = requery();
        cursor.moveToPosition(10);
        if(!new StringBuffer().append(cursor.getString(2)).toString().equals("null"))//ENEMY
            challengesCounter++;

        closeDatabase();
        return challengesCounter;
    }
    /**
     * Returns true when the moment from dateDuel and timeDuel lies strictly before the one from
     * currentDate and currentTime, so showDuelsDialog can pass another duel as the second pair.
     * Equal moments give false. Both times are "H:MM" or "H:M", both dates day/month/year; an
     * unparsable date returns false, while a malformed time throws NumberFormatException.
     */
    public boolean isDuelInPast(String dateDuel,String timeDuel,String currentDate,String currentTime){
        boolean isDuelInPastOrCurrent = false;
        int minuteDuel;
        int hourDuel;
        int minuteCurrent;
        int hourCurrent;
        Date currentDateDate;
        Date dateDuelDate;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Same two-step parse as setDuelAlarm: "9:15" gives 9 and 15 directly, while "9:5"
            // fails on ":5" and the catch reads one minute digit.
            minuteDuel = Integer.parseInt(timeDuel.substring(timeDuel.length() - 2));
            hourDuel = Integer.parseInt(timeDuel
                    .substring(0, timeDuel.length() - 3));
        } catch (NumberFormatException ex) {
            minuteDuel = Integer.parseInt(timeDuel.substring(timeDuel.length() - 1));
            hourDuel = Integer.parseInt(timeDuel
                    .substring(0, timeDuel.length() - 2));
        }
        try{
            // currentTime arrives unpadded from updateDuelStatus, for example "10:7", so the
            // fallback is taken for the first ten minutes of each hour.
            minuteCurrent = Integer.parseInt(currentTime.substring(currentTime.length() - 2));
            hourCurrent = Integer.parseInt(currentTime
                    .substring(0, currentTime.length() - 3));
        } catch (NumberFormatException ex) {
            minuteCurrent = Integer.parseInt(currentTime.substring(currentTime.length() - 1));
            hourCurrent = Integer.parseInt(currentTime
                    .substring(0, currentTime.length() - 2));
        }

        try {
            dateDuelDate = simpleDateFormat.parse(dateDuel);
            currentDateDate = simpleDateFormat.parse(currentDate);

            // Example on the same day: duel 14:30 against current 14:31 is true through the minute
            // test, 14:30 against 14:30 is false, and 14:30 against 15:10 is true through the hour
            // test.
            if (currentDateDate.after(dateDuelDate)
                    //IF CURRENT DATE AFTER DUEL DATE OR CURRENT DATE EQUAL TO DUEL DATE
                    || (currentDateDate.equals(dateDuelDate) && hourCurrent > hourDuel)
                    //IF CURRET HOUR MORE THAN DUEL HOUR OR CURRENT HOUR EQUAL TO DUEL HOUR AND CURRENT MINUTE MORE THAN DUEL MINUTES
                    || (currentDateDate.equals(dateDuelDate) && hourCurrent >= hourDuel && minuteCurrent > minuteDuel) ) {

                isDuelInPastOrCurrent =  true;
            }
            else{
                isDuelInPastOrCurrent =  false;
            }
    }
    catch(ParseException ex){
        // The flag keeps its false default here, so updateDuelStatus passes such a slot to
        // setDuelAlarm, which then shows its error toast.
        System.out.println("SKOOBY DOO NOOOP!!!");
        System.out.println("SKOOBY DOO NOOOP!!!");
        System.out.println("SKOOBY DOO NOOOP!!!");
    }
        return isDuelInPastOrCurrent;
    }
}
