package the.spartan.clock.ArenaBattle;

import spartan.clock.R;

class SpiderHoleMarker implements Runnable{
    final SpiderHoleTimer spiderHoleTimer;

    SpiderHoleMarker(SpiderHoleTimer spiderHoleTimer){
        this.spiderHoleTimer=spiderHoleTimer;
    }
    @Override
    public void run() {
        // get throws if spiderHoles has shrunk below the stored index since this was scheduled.
        spiderHoleTimer.tickRunnable.fireTask.battle.spiderHoles.get(spiderHoleTimer.index).setTag("OverIt");
        spiderHoleTimer.tickRunnable.fireTask.battle.spiderHoles.get(spiderHoleTimer.index).setBackgroundResource(R.drawable.spider_hole);
        spiderHoleTimer.timer.cancel();
    }
}
