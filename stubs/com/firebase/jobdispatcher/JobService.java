/*
 * Stand-in for firebase-jobdispatcher's job service com.firebase.jobdispatcher.JobService (not the
 * real library): an android.app.Service whose subclass implements onStartJob(job) (true = still
 * working) and onStopJob(job) (true = run again later), and calls jobFinished(job, reschedule)
 * when the work is done. No dispatcher schedules jobs on this JVM; a test builds the service,
 * makes a JobParameters and calls onStartJob(job). jobFinished records the outcome on the job
 * (JobParameters.isFinished(), needsReschedule()).
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /** The job starts; return true while work goes on in the background. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job is stopped before it finished; return true to have it run again. */
    public abstract boolean onStopJob(JobParameters job);

    /** The job's work is done (may be called from any thread). */
    public final void jobFinished(JobParameters job, boolean reschedule) {
        job.finish(reschedule);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
