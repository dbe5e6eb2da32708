/*
 * Builds an untitled, immersive dialog with a date picker, a 24-hour time picker and a duel list,
 * all in a bundled font, and exposes the picked time. The caller must call buildDialog first: it
 * creates the Dialog that onCreateDialog fills in and returns, and getSetButton and hideDuelViews
 * look up views in it. getHour and getMinute read the time picker, which is assigned only in
 * onCreateDialog.
 */
package the.spartan.clock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import spartan.clock.R;

public class DateTimeDialogFragment extends DialogFragment {

	
	/**
	 * Today's date at dialog creation; month is zero-based as in Calendar, so March is 2.
	 */
	public int year;
	public int month;
	public int dayOfMonth;
	/**
	 * Hold only the last values read by getHour and getMinute.
	 */
	public int hour;
	public int minute;
	
	public Calendar calendar;
	
	
	TimePicker timePicker;
	
	DatePicker datePicker;
	/**
	 * onCreateDialog resets this to false, so it reflects hideDuelViews only when that runs after
	 * the dialog is created.
	 */
	public boolean timeOnly;
	Dialog dialog;
Typeface typeface;
TextView duelAlarmText;
ListView duelList;

@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	
	timeOnly=false;
	
	 calendar = Calendar.getInstance();
	 year = calendar.get(Calendar.YEAR);
	 month = calendar.get(Calendar.MONTH);
	 dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	 
	
	 timePicker = dialog.findViewById(R.id.timePicker1);
	 if(Build.VERSION.SDK_INT <Build.VERSION_CODES.LOLLIPOP)
	 {
		 timePicker.setBackgroundResource(R.drawable.cool_parchemin);
	 }
	 timePicker.setIs24HourView(true);
	 datePicker= dialog.findViewById(R.id.datePicker1);

	return dialog;
	}
	
	

public int getHour(){
	
	// Below API 23 the older getCurrentHour returns an Integer that is unboxed here; in 24-hour
	// view the value runs from 0 to 23.
	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
         hour = timePicker.getCurrentHour();}
    else{
          hour = timePicker.getHour();}

                  return hour;
	}
	
	public int getMinute(){
	
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
        	minute = timePicker.getCurrentMinute();}
		else{
		minute = timePicker.getMinute();}
			return minute;
		}
	
	
	/**
	 * Hides the duel text, the duel list and the date picker so only a time is picked, and marks
	 * timeOnly.
	 */
	public void hideDuelViews(){
	
	
		duelAlarmText=dialog.findViewById(R.id.textViewDuelAlarm);
		duelList=dialog.findViewById(R.id.ListViewDuels);
		duelAlarmText.setVisibility(View.GONE);
		duelList.setVisibility(View.GONE);
		
		datePicker = dialog.findViewById(R.id.datePicker1);
		datePicker.setVisibility(View.GONE);
		
		timeOnly=true;
		
		}
	
	/**
	 * Returns the cancel button so the caller can attach a listener. The font loaded here is
	 * reused by getSetButton, so this must run first.
	 */
	public Button buildDialog(Context context) {
		
		dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getDecorView().setSystemUiVisibility(
					
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                     | View.SYSTEM_UI_FLAG_FULLSCREEN
					 );
		
		dialog.setContentView(R.layout.date_time);
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/sixty.ttf");
		
		TextView heureminute=dialog.findViewById(R.id.textViewheureminute);
		heureminute.setTypeface(typeface);
		
		Button buttonCancel=dialog.findViewById(R.id.buttoncancel);
		buttonCancel.setTypeface(typeface);
		
		duelAlarmText=dialog.findViewById(R.id.textViewDuelAlarm);
		duelAlarmText.setTypeface(typeface);
		duelList=dialog.findViewById(R.id.ListViewDuels);
		
		return buttonCancel;
	
	}
	
public Button getSetButton(){

Button buttonSet =dialog.findViewById(R.id.buttonset);
buttonSet.setTypeface(typeface);

return buttonSet;
}
	
	}
