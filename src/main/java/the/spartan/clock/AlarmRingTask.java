/*
 * Drives one alarm screen. The constructor reads the alarm table. If the thirteenth row is marked
 * as ringing, it loops the saved sound, can raise the music stream to maximum, and starts a timer
 * that blinks the torch and vibrates. Otherwise it plays a theme chosen by the hosting activity's
 * class. The hosting activity ends the ringing through stopAlarm, launchGame or
 * checkLockAndFinish, which can call stopAlarm. These clear the running flag that both timer tasks
 * poll, release the shared player and write back the saved volume.
 */
package the.spartan.clock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import camera.flash.legacy.torch.Flashlight;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import spartan.clock.R;

import the.spartan.clock.ArenaBattle.Arena_Battle;

/**
 * The constructor calls doInBackground directly rather than through execute, so all setup runs
 * synchronously on the constructing thread before the constructor returns, and params stays empty.
 */
public class AlarmRingTask extends AsyncTask <String, Void, String>{
	
	

	/**
	 * Opened in doInBackground. Every other method reads alarm rows through it, which the
	 * constructor's call guarantees.
	 */
	AlarmDatabase	database;
	Intent			memoryIntent;
    Intent			eagleIntent;
    Intent			coinIntent;
    Intent			rubyIntent;
    Intent			mazeIntent;
	/**
	 * Static, so one player is shared by all instances; each doInBackground replaces it and the
	 * stop paths release it.
	 */
	private static MediaPlayer player;
	/**
	 * torchMode and soundMode hold the first digit of the torch and sound columns; a value of 1
	 * turns on the blinking torch or the maximum volume.
	 */
	int				torchMode;
	int				soundMode;
	String			soundPath;
	/**
	 * Music-stream volume read just before raising it to maximum; stopAlarm and launchGame write
	 * it back when soundMode is 1.
	 */
	int				savedVolume;
	Timer timer;
	Vibrator vibrator ;
	AudioManager audioManager;
	/**
	 * alarmEnabled is true only when row 12, column 10 reads "1". running is checked by both timer
	 * tasks, so clearing it stops the blinking on their next run.
	 */
	boolean alarmEnabled;
	boolean running;
	Context context;
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	int				lockFlag;
	OneTimeWorkRequest alarmWorkRequest;
	ArrayList<Intent> intents;
	private Activity activity;
	/**
	 * Counts outer timer ticks. At 95 the timer cancels itself, so blinking and vibration stop
	 * after about 95 × 1.1 s ≈ 104 s even if nobody reacts.
	 */
	int ringCount;
	CameraManager cameraManager;
	String cameraId;
	public AlarmRingTask(Activity activity,Context context){
		this.activity=activity;
		this.context=context;
		keyguardManager=(KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		// Disabling the keyguard lets the ringing activity show over the lock screen. It is enabled
		// again when no alarm rings, and by stopAlarm and launchGame.
		keyguardLock=keyguardManager.newKeyguardLock("MyKeyguardLock");
		keyguardLock.disableKeyguard();
		
		// Built once, so repeated scheduleWork calls pass the same request object.
		alarmWorkRequest  = new OneTimeWorkRequest.Builder(SpartanWorkerService.class).build();
		
		doInBackground();
	}
	
	/**
	 * Ends ringing: clears running, stops and releases the player, re-enables the keyguard, and
	 * restores the volume and torch. It relies on fields that doInBackground set up.
	 */
	public void stopAlarm(Boolean fromGame){
		running=false;
		 // Stop errors are swallowed so the restores below still run.
		 try{if(player!=null && player.isPlaying()){
              player.stop();
              
              }}catch(Exception e){}
        player.release();
        keyguardLock.reenableKeyguard();
		if(fromGame&&alarmEnabled){database.setExtraStringOfAlarm13("0");}
        
        // An inner one-shot timer already scheduled still fires once, but returns early because
        // running is now false.
        if (timer!=null){timer.cancel();}
		
        if(soundMode==1){
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);}
        
        // Above API 22 the torch goes through CameraManager. A RuntimeException, such as the
        // IllegalArgumentException for a null cameraId, leads to a retry with the first camera id.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
            try {
            	cameraManager=(CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
                cameraManager.setTorchMode(cameraId, false);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch( RuntimeException e){
            try{
            cameraId =cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, false);
            } catch (CameraAccessException e1){
	            e1.printStackTrace();
            } catch(ArrayIndexOutOfBoundsException e1){
	            e1.printStackTrace();		
            } catch(IllegalArgumentException e1){
	            e1.printStackTrace();
            }e.printStackTrace();
            }
            }else{
        	// Older devices use the legacy Flashlight singleton that doInBackground initialised;
        	// any error is ignored.
        	try{Flashlight.getInstance().turnOff();}catch(Exception e){}
        }
		
	}
	
	/**
	 * Reads the lock flag from row 0, column 5. With flag 1, a non-game call and a ringing alarm,
	 * it stops and finishes only when the device is not in keyguard restricted input mode, after
	 * queueing work. With flag 0 in the same case it just writes "0" and leaves the alarm ringing.
	 */
	public void checkLockAndFinish(Boolean fromGame){

		  Cursor res =database.getAlarms();
		  StringBuffer lockBuff = new StringBuffer();

      
         res.moveToFirst();

              lockBuff.append(res.getString(5));
              res.close();

      // A null column is appended as "null", and parseInt then throws NumberFormatException, so
      // the column must hold an integer.
      lockFlag=Integer.parseInt(lockBuff.toString());
      
      if(lockFlag==1&&!fromGame&&alarmEnabled&&!keyguardManager.inKeyguardRestrictedInputMode()){
    		scheduleWork();
    			
    			running=false;
        		stopAlarm(false);
        		
        		activity.finish();
       	
    	}if(lockFlag==0&&!fromGame&&alarmEnabled){database.setExtraStringOfAlarm13("0");}
	}
	/**
	 * Rows 1 to 5 are memory, eagle, coin, ruby and maze; a first character of 1 in column 8
	 * selects that game. After starting one game, it finishes the activity, clears running and
	 * stops the sound.
	 */
	public void launchGame(){

    	intents = new ArrayList<>();
int eagle=0,coin=0,ruby=0,maze=0,memory=0;
    	Cursor res=database.getAlarms();
  	  
	    StringBuffer game = new StringBuffer();
	    res.moveToPosition(1);//memory
	    game.append(res.getString(8));
	    // Only the first character is parsed, so "1x" counts as selected; a non-digit there makes
	    // parseInt throw.
	    memory=	Integer.parseInt(game.substring(0, 1));
	    memoryIntent=new Intent(context,Memory.class);
	    memoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    memoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    res.moveToPosition(2);//eagle
	    game=new StringBuffer();
	    game.append(res.getString(8));
	    eagle=	Integer.parseInt(game.substring(0, 1));
	    
	    eagleIntent=new Intent(context,SpartanEagle.class);
	    eagleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    eagleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    
	    res.moveToPosition(3);//coin
	    game=new StringBuffer();
	    game.append(res.getString(8));
	    coin=	Integer.parseInt(game.substring(0, 1));
	    coinIntent=new Intent(context,CoinGamble.class);
	    coinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    coinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
	   
	    res.moveToPosition(4);//ruby
	    game=new StringBuffer();
	    game.append(res.getString(8));
	    ruby=	Integer.parseInt(game.substring(0, 1));
	    rubyIntent=new Intent(context,SpartanRuby.class);
	    rubyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    rubyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	   
	
	    res.moveToPosition(5);//maze
	    game=new StringBuffer();
	    game.append(res.getString(8));
	    maze=	Integer.parseInt(game.substring(0, 1));
	    res.close();
	    mazeIntent=new Intent(context,the_maze.class);
	    mazeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    mazeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		    if(memory==1)	{intents.add(memoryIntent);}
		    if(eagle==1)	{intents.add(eagleIntent);}
		    if(coin==1)		{intents.add(coinIntent);}
		    if(ruby==1)		{intents.add(rubyIntent);}
		    if(maze==1)		{intents.add(mazeIntent);}
		


		    // With no game selected the memory game starts as the default; with one, that game
		    // starts; otherwise one is picked uniformly at random.
		    if(intents.size()<1)
		   {context.startActivity(memoryIntent);}
	     else if(intents.size()==1)
		   
	     {context.startActivity(intents.get(0));}
	     else{
		 // Example: with 3 games and Math.random() = 0.7, 0.7 × 3 = 2.1 floors to 2, the third
		 // intent. Math.random() is below 1, so the index already stays below the size.
		 int randomInt=(Double.valueOf(Math.floor((Math.random() * intents.size())))).intValue();
	      
	      if(randomInt>intents.size()-1){randomInt=0;}
	      
	      
	      context.startActivity(intents.get(randomInt));}

	    	activity.finish();
	    	running=false;
	        if(player.isPlaying()){player.stop();}
	    	player.release();
	    	keyguardLock.reenableKeyguard();
	    	// The next game saves the volume anew, so the level saved here is put back first.
	    	if(soundMode==1){audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);}
	        
}
	
	/**
	 * Runs once from the constructor; the result is always null.
	 */
	@Override
	protected String doInBackground(String... params) {
		
	      try{
            // The splash screen's intro sound is stopped first so it does not play under the
            // alarm. IllegalStateException covers a player that the splash timer already released.
            if (loading.introPlayer!=null &&loading.introPlayer.isPlaying()){
            loading.introPlayer.stop();
            loading.introPlayer.release();}}
           catch(IllegalStateException e){}

		
        player = new MediaPlayer();
		running=true;
		database= new AlarmDatabase(context.getApplicationContext());
        Cursor res =database.getAlarms();
	    res.moveToFirst();
		
		alarmEnabled=false;
		
		// Position 12 is the thirteenth row. A null column 10 becomes "null" and counts as not
		// ringing.
		res.moveToPosition(12);
		boolean ringing = new StringBuffer().append(res.getString(10)).toString().equals("1");
		
		if(ringing){ // if alarm 13 is on
			alarmEnabled=true;
        timer = new Timer();
        
        
        	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH){ 	cameraManager=(CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);}
        	
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
           
           
            StringBuffer torchBuff = new StringBuffer();
            StringBuffer soundBuff = new StringBuffer();
            StringBuffer soundPathBuff = new StringBuffer();
            
           // Walks the rows after 12. Each buffer only grows and only its first character is
           // parsed, so both modes come from row 13; with no later row they stay 0.
           while(res.moveToNext()){
            torchBuff.append(res.getString(3));
            torchMode=Integer.parseInt( torchBuff.substring(0,1).toString());
           
            soundBuff.append(res.getString(4));
            soundMode=Integer.parseInt(soundBuff.substring(0,1).toString());
           
           }
            // The sound path comes from row 0, column 6.
            res.moveToFirst();
 
            
           
            soundPathBuff.append(res.getString(6));
            soundPath = soundPathBuff.toString();
           
            try {
            	player.reset();
	            // The literal "R.raw.billytalent" marks the bundled track, loaded with
	            // MediaPlayer.create; any other value is treated as a file path and prepared
	            // synchronously.
	            if (soundPath.equals("R.raw.billytalent")) {
					player.release();
					player=MediaPlayer.create(context, R.raw.billytalent);}
				else {
					player.setDataSource(soundPath);
					player.prepare();}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				
			} catch (SecurityException e) {
				e.printStackTrace();
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
				// The saved sound cannot be played (e.g. the file is gone): the bundled track rings.
				player.release();
				player=MediaPlayer.create(context, R.raw.billytalent);
			}
            
		    player.start();
		    player.setLooping(true);
		 
		    // Example: a stream at 5 of 15 is saved as 5 and raised to 15, and the stop paths set
		    // it back to 5.
		    if(soundMode==1){
		                   	savedVolume= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		                   	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);}
		    
		  // The first camera id is used for the torch. Any failure is printed, and ringing goes on
		  // without the torch.
		  try{
		    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
		    	cameraId=cameraManager.getCameraIdList()[0];
		    	if(torchMode==1&&cameraId!=null){
		    	cameraManager.setTorchMode(cameraId, true);}
		    }
		    else{
		    	Flashlight.getInstance().init(activity);
		    	if(torchMode==1){Flashlight.getInstance().turnOn();}
		    }}catch (Exception e){e.printStackTrace();}
			
			// Starts after 50 ms and repeats every 1100 ms. Each tick lights the torch, vibrates
			// for 2000 ms, and schedules an inner task that turns the torch off 500 ms later. That
			// gives about 500 ms on and 600 ms off.
			timer.scheduleAtFixedRate(new TimerTask() { public void run() {
		
		    if(!running){timer.cancel();return;}
		    try{
		    if(torchMode==1){
		    	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){if(cameraId!=null){
		    		cameraManager.setTorchMode(cameraId, true);}
		    		
		    		}
		    		else{Flashlight.getInstance().turnOn();}
		    	}
		    }catch(Exception e){e.printStackTrace();}

			vibrator.vibrate(2000);ringCount ++;if(ringCount==95){timer.cancel();ringCount=0;}
			// A new Timer, with its own thread, is made on every tick; cancelling it after the
			// first run ends that thread.
			final Timer innerTimer = new Timer();
			innerTimer.scheduleAtFixedRate(new TimerTask() { public void run() {
		       
		        if(!running){innerTimer.cancel();return;}
		        try{
				  if(torchMode==1){if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
					  if(cameraId!=null){
					  cameraManager.setTorchMode(cameraId, false);}}
					  else{Flashlight.getInstance().turnOff();}
				   }
				  }catch(Exception e){e.printStackTrace();}
		        
		        
		        innerTimer.cancel();
			         		    			
		}}, 500, 500);}
			}, 50, 1100);
			
		}
		else{
			// No alarm rings, so nothing has to show over the lock screen.
			keyguardLock.reenableKeyguard();
		    // Each game activity gets its own theme. Right after create the position is 0, so ruby
		    // and coin start at 3000 ms and memory at 5000 ms; any other activity gets the bundled
		    // track.
		    try {
            	player.release();
            	if(activity instanceof SpartanEagle)
				{player=MediaPlayer.create(context, R.raw.spartan_eagle_theme);}
            	else if (activity instanceof the_maze){player=MediaPlayer.create(context, R.raw.maze_theme);}
				else if (activity instanceof SpartanRuby){
					player=MediaPlayer.create(context, R.raw.rubies_theme);
					player.seekTo(player.getCurrentPosition()+3000);}
				else if(activity instanceof CoinGamble){
					player=MediaPlayer.create(context, R.raw.coinz_theme);
					player.seekTo(player.getCurrentPosition()+3000);}
				else if(activity instanceof Memory){
					player=MediaPlayer.create(context, R.raw.memory_theme);
					player.seekTo(player.getCurrentPosition()+5000);}
				else if(activity instanceof Arena_Battle)
				{player=MediaPlayer.create(context, R.raw.arena_battle);}
				else{player=MediaPlayer.create(context, R.raw.billytalent);}
			} catch (IllegalArgumentException e1) {e1.printStackTrace();
			} catch (SecurityException e1) {e1.printStackTrace();
			} catch (IllegalStateException e1) {e1.printStackTrace();}
		    
			player.start();
			player.setLooping(true);
			
		}
		// Closed on both branches, after all reads.
		res.close();
		
		return null;
	}

	/**
	 * Stays 0 unless an alarm is ringing.
	 */
	public int getSoundMode() {
		
		return soundMode;
	}

	
	public boolean isAlarmEnabled() {
		return alarmEnabled;
	}

	/**
	 * With the unique name "777" and KEEP, a call made while that work is still pending or running
	 * is dropped by WorkManager.
	 */
	public void scheduleWork(){
		
		WorkManager.getInstance(context).enqueueUniqueWork("777", ExistingWorkPolicy.KEEP, alarmWorkRequest);
	}
	
	}
