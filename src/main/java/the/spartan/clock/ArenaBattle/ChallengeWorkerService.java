/*
 * Wakes the device and starts AutoConnect_1_Arena_Battle when WorkManager runs it. startWork takes
 * a partial wake lock and starts a thread that launches the activity and releases the lock. It
 * returns a future already set to success, so the work counts as done without waiting for that
 * thread.
 */
package the.spartan.clock.ArenaBattle;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import androidx.work.WorkerParameters;
import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public class ChallengeWorkerService extends ListenableWorker {

    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    Intent arenaIntent;
    private boolean cancelled = false;


    public ChallengeWorkerService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public void onStopped() {
        Log.d("ExampleJobService", "Job cancelled before completion");
        cancelled = true;
    }

    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        Log.d("ExampleJobService", "Job started");
        powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // The lock has no timeout; the thread below releases it once the arena is started, and
        // the arena holds its own lock from then on.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ab:INFOab");
        wakeLock.acquire();
        startArenaActivity();
        // Completed at once, so WorkManager records success even if the launch in the thread later
        // fails.
        SettableFuture<ListenableWorker.Result> done = SettableFuture.create();
        done.set(ListenableWorker.Result.success());
        return done;
    }

    private void startArenaActivity() {
        Thread activityChallengeNotificationThread;
        activityChallengeNotificationThread = new Thread(new Runnable(){
            public void run(){
                Context context = getApplicationContext();
                arenaIntent = new Intent(context, AutoConnect_1_Arena_Battle.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                arenaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                arenaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(arenaIntent);
                wakeLock.release();
            }
        });
        activityChallengeNotificationThread.start();
    }


}
