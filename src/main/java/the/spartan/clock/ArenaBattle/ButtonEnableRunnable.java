package the.spartan.clock.ArenaBattle;

class ButtonEnableRunnable implements Runnable {
    final ArenaClickListener listener;

    ButtonEnableRunnable(ArenaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // This does nothing until fighting is set. Then it dims all five weapon icons, shows the
        // clicked one fully, and makes player taps throw spears.
        if (listener.battle.fighting) {
            listener.battle.awaitingPower = false;
            listener.battle.firstWeaponIcon.setAlpha(.4f);
            listener.battle.secondWeaponIcon.setAlpha(.4f);
            listener.battle.thirdWeaponIcon.setAlpha(.4f);
            listener.battle.fourthWeaponIcon.setAlpha(.4f);
            listener.battle.fifthWeaponIcon.setAlpha(.4f);
            listener.view.setAlpha(1f);
            listener.battle.playerButton.setOnClickListener(new SpearClickListener(ButtonEnableRunnable.this));
        }
    }
}
