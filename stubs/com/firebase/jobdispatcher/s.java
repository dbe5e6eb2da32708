/*
 * Stand-in for firebase-jobdispatcher's job service com.firebase.jobdispatcher.s (not the real
 * library): an android.app.Service whose subclass implements r(job) (start; true = still working)
 * and s(job) (stop; true = run again later), and calls q(job, reschedule) when the work is done.
 * No dispatcher schedules jobs on this JVM; a test builds the service, makes an r and calls r(job).
 * q records the outcome on the job (r.isFinished(), r.needsReschedule()).
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class s extends Service {
    /** The job starts; return true while work goes on in the background. */
    public abstract boolean r(r job);

    /** The job is stopped before it finished; return true to have it run again. */
    public abstract boolean s(r job);

    /** The job's work is done (may be called from any thread). */
    public final void q(r job, boolean reschedule) {
        job.finish(reschedule);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
