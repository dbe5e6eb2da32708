/*
 * Shows the result dialog unless the activity is finishing, then cancels the timer so it fires
 * only once.
 */
package the.spartan.clock;

class ResultRunnable implements Runnable{
    final CountdownTask task;
    ResultRunnable(CountdownTask task){
        this.task=task;
    }
    @Override
    public void run() {if (!task.game.isFinishing()) task.game.showResultDialog(task.elapsed);
        task.timer.cancel();}
}
