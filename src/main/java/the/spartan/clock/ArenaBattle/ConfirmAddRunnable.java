/*
 * Runs on the UI thread after the add dialog's yes button is pressed. It stores the confirmed
 * friend's id in the first of the first 100 alarm rows whose second column reads as "null". It
 * reuses the adapter's dialog, db and cursor fields rather than keeping its own.
 */
package the.spartan.clock.ArenaBattle;

import the.spartan.clock.AlarmDatabase;

/**
 * Stores the friend's id in the first empty slot of the database
 */
class ConfirmAddRunnable implements Runnable {
    final ConfirmAddClickListener clickListener;
    ConfirmAddRunnable(ConfirmAddClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.dialog.dismiss();
        clickListener.adapter.db = new AlarmDatabase(clickListener.adapter.activity.getApplicationContext());
        clickListener.adapter.cursor = clickListener.adapter.db.getAlarms();
        boolean stored = false;
        // Slot numbers are 1-based. If rows 0 and 1 are taken and row 2 is empty, the id goes to
        // slot "3" and the stored flag stops the scan.
        for (int i = 0; (!stored && (i < 100)); i++) {
            clickListener.adapter.cursor.moveToPosition(i);
            StringBuffer s = new StringBuffer();
            s.append(clickListener.adapter.cursor.getString(1));
            System.out.println("WHAT U LOOKIN FOR :: #" + s.toString() + "#");
            // StringBuffer.append writes a null String as the text "null". So both a null column
            // and the literal "null" that removal writes count as an empty slot.
            if (s.toString().equals("null")) {
                clickListener.adapter.db.setNormalAlarm(clickListener.id, "" + (i + 1));
                System.out.println("WHAT U SETTING GODZILLA :: #" + clickListener.id + "#  " + (i + 1));
                stored = true;
            }
        }
    }
}
