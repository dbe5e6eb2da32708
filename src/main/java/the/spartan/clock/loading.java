/*
 * Splash screen: plays the intro sound from 5.5 s in, plays an intro video, shows one random tip
 * and fills a progress bar, then opens MainActivity and closes itself. A worker thread raises the
 * progress by one every 50 ms and posts each value to the UI thread, so the bar reaches 100 after
 * about 5 s. The intro player is static and shared with AlarmRingTask, which stops it when an
 * alarm or game screen starts; a timer here stops it in any other case.
 */
package the.spartan.clock;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

import spartan.clock.R;

public class loading extends FragmentActivity {
      
        private ProgressBar progressBar;
        private int progress = 0;
        private Handler handler = new Handler();
        private TextView loadingText;
        
        /**
         * Static so other classes can stop the intro after this activity has finished; each
         * onCreate replaces it.
         */
        public static MediaPlayer introPlayer;
        
        Typeface typeface;
     
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            introPlayer = MediaPlayer.create(loading.this,R.raw.spartan_intro);
            introPlayer.setLooping(false);
            // Skips the first 5500 ms; with looping off, the rest plays once.
            introPlayer.seekTo(5500);
            introPlayer.start();
            
      
            setContentView(R.layout.load);
        
         
            typeface = Typeface.createFromAsset(getAssets(),"fonts/sixty.ttf");
            progressBar=findViewById(R.id.progressbar);
            progressBar.getProgressDrawable().setColorFilter(0xFFD4B663,PorterDuff.Mode.SRC_IN);
            loadingText = findViewById(R.id.LoadingCompleteTextView);
            loadingText.setTypeface(typeface);
            
            // One draw picks at most one tip, since the ranges do not overlap. Example: 0.5 falls
            // in (0.45, 0.6] and shows the duel bet text. A value in (0.1, 0.12] matches no range,
            // so the text from the layout stays.
            double rand= Math.random();
            if(rand<=0.1){loadingText.setText("Tip: You can select which game gets triggered by spartan alarms in the \"set spartan game\" submenu of Settings!");}
            
            if(rand>0.12&&rand<=0.21){loadingText.setText("Tip : You need to click on the notifications for Duel Alarms to be set!");}
			
			if(rand>0.21&&rand<=0.3){loadingText.setText("Tip : You can play any game you own without the alarm in \"Your games\" submenu of the Game Center!");}

			if(rand>0.3&&rand<=0.45){loadingText.setText("Tip: Be careful when you set a spartan alarm with all extremes options on, it can't be stopped unless the game is completed!");}
			if(rand>0.45&&rand<=0.6){loadingText.setText("Duel's bet will only be charged if both players connect to Arena Battle!");}
			
			if(rand>0.6&&rand<=0.7){loadingText.setText("Tip: You can enlarge the game list in the game center by clicking and dragging it.");}

			if(rand>0.7&&rand<=0.82){loadingText.setText("Tip: You can buy extra coins by clicking on the flashing coin in the top right corner of the main menu!");}
			if(rand>0.82&&rand<=0.92){loadingText.setText("Tip: Unfortunatly LockScreen doesn't work in multiplayers alarms, if you close the app, you lose automaticaly!");}
			
			if(rand>0.92){loadingText.setText("In multiplayers alarms, you have 1 minute to wake up and click ready before your opponent wins by default!");}
			
            VideoView videoView = findViewById(R.id.videoView1);
            // raw video resource id
            String videoUri= "android.resource://"+this.getPackageName()+"/"+R.raw.intro_video;
            videoView.setVideoURI(Uri.parse(videoUri));
            videoView.requestFocus();
            videoView.start();
            
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each posted runnable reads progress when it runs, not when it was posted, so
                    // the bar can skip a value; the last post still reads 100.
                    while (progress < 100) {
                        progress += 1;
                        // Update the progress bar
                        SystemClock.sleep(50);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                           
                                progressBar.setProgress(progress);
                               
                            }
                        });
                   }
                    // Posted after the loop, so the switch to MainActivity happens on the UI
                    // thread once the bar is full.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Finishing takes the splash off the back stack, so Back from
                            // MainActivity does not return here.
                            startActivity(new Intent(loading.this,MainActivity.class));
                            finish();
                        
                          
                            // Fires once, 46000 ms after launch, and then cancels itself. It stops
                            // and releases the intro if it is still playing. IllegalStateException
                            // is ignored because AlarmRingTask may already have released that
                            // player.
                            Timer timer = new Timer();
                            timer.scheduleAtFixedRate(new TimerTask(){
                                 @Override
                        public void run() {
                                 // Moves the player calls from the timer thread onto the UI
                                 // thread.
                                 runOnUiThread(new Runnable() {
                                 @Override
                         public void run() {
                                         try{
                                        	  if (introPlayer!=null &&introPlayer.isPlaying()){
                	                      introPlayer.stop();
                	                      introPlayer.release();}}
                                         catch(IllegalStateException e){}
                                 }   
      
                            });timer.cancel();}}, 46000 , 46000);}
                        });
                }
            }).start();
    }}
