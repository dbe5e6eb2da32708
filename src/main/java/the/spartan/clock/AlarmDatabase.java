/*
 * Stores the clock's settings in one SQLite table, Alarmes, where each row has an auto-assigned ID
 * and every value is kept as text. insertDefaultAlarm adds rows, and getAlarms reads them all
 * back. Each setter writes one column, either into one row picked by an ID or into every row at
 * once; the ID comes from the caller or is fixed in the method. A fixed-ID setter changes
 * something only once enough rows have been inserted for that ID to exist, since an update that
 * matches no row leaves the table unchanged. The setters spell column names in mixed case, and
 * SQLite matches them to the table's upper-case names case-insensitively.
 */
package the.spartan.clock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each method opens the database through getWritableDatabase, which creates the file and runs
 * onCreate on first use. Statements run one by one with no enclosing transaction, so if a group
 * setter fails part way, the rows it already wrote keep their new values.
 */
public class AlarmDatabase extends SQLiteOpenHelper {
    public AlarmDatabase(Context context) {
        // Schema version 1 under a fixed file name in the app's database directory; raising the
        // version number makes the helper call onUpgrade on the next open.
        super(context, "SpartanClock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indexes seen by callers of getAlarms: 0 is ID, 1
        // NORMALALARM, 2 SPARTANALARM, and so on up to 10 for EXTRASTRING. AUTOINCREMENT makes IDs
        // start at 1 and never reuse the ID of a deleted row.
        db.execSQL("create table Alarmes (ID INTEGER PRIMARY KEY AUTOINCREMENT,NORMALALARM TEXT,SPARTANALARM TEXT, FLASHLIGHT TEXT, MAXVOLUME TEXT, LOCKSCREEN TEXT, CHOIXMUSIC TEXT, YOURGAMES TEXT,SETGAMES TEXT, HIGHSCORES TEXT, EXTRASTRING TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the whole table, so every stored setting is lost and the table comes
        // back empty. Rows must be inserted again with insertDefaultAlarm before any ID-based
        // setter has a row to change.
        db.execSQL("DROP TABLE IF EXISTS Alarmes");
        onCreate(db);
    }

    /**
     * Returns a cursor over all rows with no ORDER BY, so row order is whatever SQLite yields; the
     * caller owns the cursor and has to close it.
     */
    public Cursor getAlarms(){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery( "select * from Alarmes", null );
    }

    /**
     * Writes NORMALALARM of the row whose ID equals id; id is bound as a parameter, so its text is
     * never spliced into the SQL.
     */
    public void setNormalAlarm( String data, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("NormalAlarm", data);
        db.update("Alarmes", newData, "ID =?",new String[] {String.valueOf(id)} );
    }

    /**
     * Writes SPARTANALARM of six fixed rows, one argument per ID: the first five go to IDs 6
     * through 10 and the last to ID 17. Groups B and C do the same for IDs 11–15 plus 18 and IDs
     * 1–5 plus 16, so the three groups together cover IDs 1 to 18 once each.
     */
    public void setSpartanAlarmsGroupA( String alarmSix, String alarmSeven, String alarmEight, String alarmNine, String alarmTen, String alarmSeventeen ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newDataAlarmSix = new ContentValues();
        newDataAlarmSix.put( "SpartanAlarm", alarmSix );
        // Each ID gets its own update; if a row such as ID 17 does not exist yet, that update
        // changes nothing and the others still apply.
        db.update( "Alarmes", newDataAlarmSix, "ID =?", new String[] {"6"} );

        ContentValues newDataAlarmSeven = new ContentValues();
        newDataAlarmSeven.put( "SpartanAlarm", alarmSeven );
        db.update( "Alarmes", newDataAlarmSeven, "ID =?", new String[] {"7"} );

        ContentValues newDataAlarmEight = new ContentValues();
        newDataAlarmEight.put( "SpartanAlarm", alarmEight );
        db.update( "Alarmes", newDataAlarmEight, "ID =?", new String[] {"8"} );

        ContentValues newDataAlarmNine = new ContentValues();
        newDataAlarmNine.put( "SpartanAlarm", alarmNine );
        db.update( "Alarmes", newDataAlarmNine, "ID =?", new String[] {"9"} );

        ContentValues newDataAlarmTen = new ContentValues();
        newDataAlarmTen.put( "SpartanAlarm", alarmTen );
        db.update( "Alarmes", newDataAlarmTen, "ID =?", new String[] {"10"} );

        ContentValues newDataAlarmSeventeen = new ContentValues();
        newDataAlarmSeventeen.put( "SpartanAlarm", alarmSeventeen );
        db.update( "Alarmes", newDataAlarmSeventeen, "ID =?", new String[] {"17"} );
    }

    /**
     * Same pattern as group A, for IDs 11 to 15 and then 18, in argument order.
     */
    public void setSpartanAlarmsGroupB( String alarmEleven, String alarmTwelve, String alarmThirteen, String alarmFourteen, String alarmFiffteen, String alarmEighteen ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newDataAlarmEleven = new ContentValues();
        newDataAlarmEleven.put( "SpartanAlarm", alarmEleven );
        db.update( "Alarmes", newDataAlarmEleven, "ID =?", new String[] {"11"} );

        ContentValues newDataAlarmTwelve = new ContentValues();
        newDataAlarmTwelve.put( "SpartanAlarm", alarmTwelve );
        db.update( "Alarmes", newDataAlarmTwelve, "ID =?", new String[] {"12"} );

        ContentValues newDataAlarmThirteen = new ContentValues();
        newDataAlarmThirteen.put( "SpartanAlarm", alarmThirteen );
        db.update( "Alarmes", newDataAlarmThirteen, "ID =?", new String[] {"13"} );

        ContentValues newDataAlarmFourteen = new ContentValues();
        newDataAlarmFourteen.put( "SpartanAlarm", alarmFourteen );
        db.update( "Alarmes", newDataAlarmFourteen, "ID =?", new String[] {"14"} );

        ContentValues newDataAlarmFiffteen = new ContentValues();
        newDataAlarmFiffteen.put( "SpartanAlarm", alarmFiffteen );
        db.update( "Alarmes", newDataAlarmFiffteen, "ID =?", new String[] {"15"} );

        ContentValues newDataAlarmEighteen = new ContentValues();
        newDataAlarmEighteen.put( "SpartanAlarm", alarmEighteen );
        db.update( "Alarmes", newDataAlarmEighteen, "ID =?", new String[] {"18"} );
    }

    /**
     * Arguments map to IDs 1 to 5 and then 16, so alarmSixteen is written last.
     */
    public void setSpartanAlarmsGroupC( String alarmOne, String alarmTwo, String alarmThree, String alarmFour, String alarmFive, String alarmSixteen ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newDataAlarmOne = new ContentValues();
        newDataAlarmOne.put( "SpartanAlarm", alarmOne );
        db.update( "Alarmes", newDataAlarmOne, "ID =?", new String[] {"1"} );

        ContentValues newDataAlarmTwo = new ContentValues();
        newDataAlarmTwo.put( "SpartanAlarm", alarmTwo );
        db.update( "Alarmes", newDataAlarmTwo, "ID =?", new String[] {"2"} );

        ContentValues newDataAlarmThree = new ContentValues();
        newDataAlarmThree.put( "SpartanAlarm", alarmThree );
        db.update( "Alarmes", newDataAlarmThree, "ID =?", new String[] {"3"} );

        ContentValues newDataAlarmFour = new ContentValues();
        newDataAlarmFour.put( "SpartanAlarm", alarmFour );
        db.update( "Alarmes", newDataAlarmFour, "ID =?", new String[] {"4"} );

        ContentValues newDataAlarmFive = new ContentValues();
        newDataAlarmFive.put( "SpartanAlarm", alarmFive );
        db.update( "Alarmes", newDataAlarmFive, "ID =?", new String[] {"5"} );

        ContentValues newDataAlarmSixteen = new ContentValues();
        newDataAlarmSixteen.put( "SpartanAlarm", alarmSixteen );
        db.update( "Alarmes", newDataAlarmSixteen, "ID =?", new String[] {"16"} );
    }

    /**
     * The id argument is not read: the where clause is null, so FLASHLIGHT is set to data on every
     * row of Alarmes at once. It is therefore one shared value, not a per-row one.
     */
    public void setFlashLight( String data, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("FlashLight", data);
        db.update("Alarmes", newData, null,null );
    }

    /**
     * Like setFlashLight, ignores id and writes MAXVOLUME on all rows.
     */
    public void setMaxVolume( String data, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("MaxVolume", data);
        db.update("Alarmes", newData, null,null );
    }

    /**
     * Writes LOCKSCREEN on all rows; id is not read.
     */
    public void setLockScreen( String data, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("LockScreen", data);
        db.update("Alarmes", newData, null,null );
    }

    /**
     * Writes CHOIXMUSIC on all rows, so every row carries the same value; id is not read.
     */
    public void setChoixMusic( String data, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ChoixMusic", data);
        db.update("Alarmes", newData, null,null );
    }

    /**
     * Unlike the four setters above, this one and the next two limit the update to the row whose
     * ID equals id, so each row keeps its own value.
     */
    public void setYourGames( String data, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("YourGames", data);
        db.update("Alarmes", newData, "ID =?",new String[] {id} );
    }

    /**
     * Writes SETGAMES of one row; insertDefaultAlarm starts this column at "1".
     */
    public void setSetGames( String data, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("SetGames", data);
        db.update("Alarmes", newData, "ID =?",new String[] {id} );
    }

    /**
     * The column holds text, so a numeric score must be turned into a string by the caller and
     * parsed back after reading.
     */
    public void setHighScores( String data, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("HighScores", data);
        db.update("Alarmes", newData, "ID =?",new String[] {id} );
    }

    /**
     * This and the following setExtraStringOfAlarmN methods each write EXTRASTRING of the single
     * row whose ID is N. N is fixed in the method name and in its argument array; only that number
     * differs between them.
     */
    public void setExtraStringOfAlarm1( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"1"} );
    }

    public void setExtraStringOfAlarm2( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"2"} );
    }

    public void setExtraStringOfAlarm3( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"3"} );
    }

    public void setExtraStringOfAlarm4( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"4"} );
    }

    public void setExtraStringOfAlarm5( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"5"} );
    }

    public void setExtraStringOfAlarm6( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"6"} );
    }

    public void setExtraStringOfAlarm7( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"7"} );
    }

    public void setExtraStringOfAlarm8( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"8"} );
    }

    public void setExtraStringOfAlarm9( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"9"} );
    }

    public void setExtraStringOfAlarm10( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"10"} );
    }

    public void setExtraStringOfAlarm11( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"11"} );
    }

    public void setExtraStringOfAlarm12( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"12"} );
    }

    public void setExtraStringOfAlarm13( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"13"} );
    }

    public void setExtraStringOfAlarm14( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"14"} );
    }

    public void setExtraStringOfAlarm15( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"15"} );
    }

    public void setExtraStringOfAlarm17( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"17"} );
    }

    /**
     * setBattleMap forwards to this method, so a battle map and any other value stored here share
     * one field, and the later write wins.
     */
    public void setExtraStringOfAlarm18( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"18"} );
    }

    /**
     * No group setter touches rows 19 and beyond, so they exist only after at least that many
     * inserts; until then these updates change nothing.
     */
    public void setExtraStringOfAlarm19( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"19"} );
    }

    public void setExtraStringOfAlarm20( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"20"} );
    }

    public void setExtraStringOfAlarm21( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"21"} );
    }

    public void setExtraStringOfAlarm22( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"22"} );
    }

    public void setExtraStringOfAlarm23( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"23"} );
    }

    /**
     * IDs 24 through 28 are also reached through setPowerSlot1 to setPowerSlot5, so values written
     * either way land in the same field.
     */
    public void setExtraStringOfAlarm24( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"24"} );
    }

    public void setExtraStringOfAlarm25( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"25"} );
    }

    public void setExtraStringOfAlarm26( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"26"} );
    }

    public void setExtraStringOfAlarm27( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"27"} );
    }

    public void setExtraStringOfAlarm28( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"28"} );
    }

    public void setExtraStringOfAlarm29( String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newData = new ContentValues();
        newData.put("ExtraString", data);
        db.update("Alarmes", newData, "ID =?",new String[] {"29"} );
    }

    /**
     * Appends one row and SQLite assigns the next ID, so on a fresh table the Nth call creates the
     * row that the fixed-ID setters call N. Five columns start as "1"; the others, including
     * NORMALALARM, SPARTANALARM and EXTRASTRING, stay NULL until a setter writes them.
     */
    public void insertDefaultAlarm( ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put("FlashLight", "1");
        data.put("MaxVolume", "1");
        data.put("LockScreen", "1");
        data.put("ChoixMusic", "1");
        data.put("SetGames", "1");
        // insert returns the new row ID, or -1 on failure; that value is not used, so callers
        // cannot learn which ID the new row got.
        db.insert("Alarmes", null, data);
    }

    /**
     * Same cursor as getAlarms; the caller closes it.
     */
    public Cursor getAll() { return getAlarms(); }

    /**
     * Power slots 1 to 5 map, in order, to the EXTRASTRING field of rows 24 to 28; for example,
     * setPowerSlot3 writes row 26.
     */
    public void setPowerSlot1( String data) { setExtraStringOfAlarm24(data); }
    public void setPowerSlot2( String data) { setExtraStringOfAlarm25(data); }
    public void setPowerSlot3( String data) { setExtraStringOfAlarm26(data); }
    public void setPowerSlot4( String data) { setExtraStringOfAlarm27(data); }
    public void setPowerSlot5( String data) { setExtraStringOfAlarm28(data); }

    /**
     * The map of the current battle, in column 10 of ID 18 where the battle reads it; the alarm
     * sound (column 6, written by setChoixMusic) stays as it was.
     */
    public void setBattleMap( String map) { setExtraStringOfAlarm18(map); }
}
