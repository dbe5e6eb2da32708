package the.spartan.clock;

import android.content.Intent;

/**
 * With nextGameReady false, this activity restarts for a retry with sessionActive false. Otherwise
 * gameSession.launchGame starts the queued game, and this activity is not finished here. Either
 * way leavingGame makes onStop skip checkLockAndFinish.
 */
class TryAgainAction implements Runnable {
    final TryAgainListener tryAgainListener;

    @Override
    public void run() {
        Memory activity = tryAgainListener.flipRunnable.cardClick.memory;
        activity.sessionActive=false;
        activity.leavingGame=true;
        if(!activity.nextGameReady)
        {//only retry the game
            tryAgainListener.dialog.dismiss();

            activity.gameSession.stopAlarm(activity.sessionActive);

            activity.startActivity(new Intent(activity, Memory.class));
            activity.finish();
        }else{
            //ready for game
            tryAgainListener.dialog.dismiss();
            activity.gameSession.launchGame();
        }
    }


    TryAgainAction(final TryAgainListener tryAgainListener) {
        this.tryAgainListener = tryAgainListener;
    }
}
