package the.spartan.clock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/**
 * The normal alarm's work. Nothing tells the two alarms apart when they ring, so it does what
 * SpartanWorkerService does.
 */
public class NormalWorkerService extends SpartanWorkerService {

    public NormalWorkerService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
