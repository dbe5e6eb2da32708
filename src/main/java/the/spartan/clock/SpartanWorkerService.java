package the.spartan.clock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;

/**
 * The work of an alarm: when its time comes it marks the alarm as ringing (ID 13 "1") and opens
 * one of the enabled games, picked as AlarmRingTask.launchGame picks them (Memory when none is
 * enabled). The game then rings through its AlarmRingTask.
 */
public class SpartanWorkerService extends Worker {

    /** Rows 1 to 5 of the games columns, in the order of AlarmRingTask.launchGame. */
    private static final Class<?>[] GAMES = {Memory.class, SpartanEagle.class, CoinGamble.class,
            SpartanRuby.class, the_maze.class};

    public SpartanWorkerService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AlarmDatabase database = new AlarmDatabase(context);
        database.setExtraStringOfAlarm13("1");
        Cursor res = database.getAlarms();
        ArrayList<Class<?>> enabled = new ArrayList<>();
        for (int i = 0; i < GAMES.length; i++) {
            res.moveToPosition(i + 1);
            if (new StringBuffer().append(res.getString(8)).toString().startsWith("1")) {
                enabled.add(GAMES[i]);
            }
        }
        res.close();
        Class<?> game = enabled.isEmpty() ? Memory.class
                : enabled.get((int) (Math.random() * enabled.size()));
        Intent intent = new Intent(context, game);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return Result.success();
    }
}
