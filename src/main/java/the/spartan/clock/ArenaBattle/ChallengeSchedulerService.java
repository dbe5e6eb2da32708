/*
 * Runs when its job fires: it wakes the device and starts the AutoConnect_1_Arena_Battle activity
 * from a background thread, then reports the job as finished. onStartJob takes a partial wake lock
 * and passes the job to startArenaActivity, whose thread releases the lock and calls jobFinished.
 */
package the.spartan.clock.ArenaBattle;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class ChallengeSchedulerService extends JobService {

    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    Intent arenaIntent;
    private boolean cancelled = false;

    @Override
    public boolean onStartJob(final JobParameters job) {
        Log.d("ExampleJobService", "Job started");

        powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Each call builds a new lock object under the same tag used by the other arena classes.
        // The thread below releases it once the arena is started.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ab:INFOab");
        wakeLock.acquire();
        startArenaActivity(job);
        // true tells the dispatcher that work goes on in the thread, which ends the job with
        // jobFinished.
        return true;
    }

    private void startArenaActivity(final JobParameters job) {
        Thread activityChallengeNotificationThread;
        activityChallengeNotificationThread = new Thread(new Runnable(){
            public void run(){
                Context context = getApplicationContext();
                arenaIntent = new Intent(context, AutoConnect_1_Arena_Battle.class);
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP closes
                // activities above an instance that is already running.
                arenaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                arenaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(arenaIntent);
                wakeLock.release();
                // false asks for no reschedule once the activity has been started.
                jobFinished(job, false);
            }
        });
        activityChallengeNotificationThread.start();
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.d("ExampleJobService", "Job cancelled before completion");
        cancelled = true;
        // false asks the dispatcher not to reschedule the stopped job.
        return false;
    }
}
