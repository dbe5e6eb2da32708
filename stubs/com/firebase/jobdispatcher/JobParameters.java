/*
 * Stand-in for firebase-jobdispatcher's job parameters com.firebase.jobdispatcher.JobParameters
 * (not the real library): the job's tag, and the outcome the job service reported through
 * jobFinished(job, reschedule).
 */
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;
    private volatile boolean finished;
    private volatile boolean reschedule;

    public JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean needsReschedule() {
        return reschedule;
    }

    void finish(boolean reschedule) {
        this.reschedule = reschedule;
        this.finished = true;
    }
}
