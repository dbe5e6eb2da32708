/*
 * Holds one alarm's date and hour label and turns them into epoch milliseconds. The constructor
 * carries a day that runs past the end of its month into the next month, and month 13 into the
 * next year. format then builds a "yyyy/MM/dd HH:mm" string from the fields, and toMillis parses
 * that string back with SimpleDateFormat. The int hour field is filled only as a side effect of
 * format, which toMillis calls, so it reads 0 until one of them has run.
 */
package the.spartan.clock;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmTime {
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public int hour = 0;
    /**
     * Text such as "7h", "07h" or "23h"; format maps it to the numeric hour.
     */
    public String hourLabel = "";
    public int minute = 0;

    public AlarmTime(int year,int month,int day,String hour,int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hourLabel = hour;
        this.minute = minute;
        // roll an overflowing day into the next month, and month 13 into the next year
        int februaryDays = (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) ? 29 : 28;
        // Example: month 2, day 30 in a non-leap year becomes month 3, day 2.
        if( (day > februaryDays) && (month == 2) ){
            this.day -= februaryDays;
            this.month = 3;
        }
        int tmpDay = this.day;
        int tmpMonth = this.month;
        // Runs after the February step on the possibly updated month; for example, month 4, day 31
        // becomes month 5, day 1.
        if(  (tmpDay >= 31) && ((tmpMonth == 4) || (tmpMonth == 6) || (tmpMonth == 9) || (tmpMonth == 11) ) ){
            this.day -= 30;
            this.month ++;
        }
        tmpDay = this.day;
        // Any month still holding day 32 or more is treated as 31 days long. For example, month
        // 12, day 32 becomes month 13, day 1, and the next step turns that into month 1 of the
        // following year.
        if( tmpDay >= 32 ){
            this.day -= 31;
            this.month ++;
        }
        tmpMonth = this.month;
        if( tmpMonth == 13){
            this.year = year + 1;
            this.month = 1;
        }
    }

    /**
     * Builds year/MM/dd HH:mm with zero padding on month, day, hour and minute; for example, month
     * 3, day 5, label "7h" and minute 4 give Y/03/05 07:04, where Y is the year.
     */
    public String format() {

        String hourZero = "0";
        int fixedHour = 0;
        if(this.hourLabel != null){
            // Labels for 10 to 23 clear the pad, and labels for 1 to 9, with or without a leading
            // zero, keep it. A null or unmatched label leaves hour 0, printed as "00".
            switch(this.hourLabel){
                case "10h":
                    hourZero = "";
                    fixedHour = 10;
                    break;
                case "11h":
                    hourZero = "";
                    fixedHour = 11;
                    break;
                case "12h":
                    hourZero = "";
                    fixedHour = 12;
                    break;
                case "13h":
                    hourZero = "";
                    fixedHour = 13;
                    break;
                case "14h":
                    hourZero = "";
                    fixedHour = 14;
                    break;
                case "15h":
                    hourZero = "";
                    fixedHour = 15;
                    break;
                case "16h":
                    hourZero = "";
                    fixedHour = 16;
                    break;
                case "17h":
                    hourZero = "";
                    fixedHour = 17;
                    break;
                case "18h":
                    hourZero = "";
                    fixedHour = 18;
                    break;
                case "19h":
                    hourZero = "";
                    fixedHour = 19;
                    break;
                case "20h":
                    hourZero = "";
                    fixedHour = 20;
                    break;
                case "21h":
                    hourZero = "";
                    fixedHour = 21;
                    break;
                case "22h":
                    hourZero = "";
                    fixedHour = 22;
                    break;
                case "23h":
                    hourZero = "";
                    fixedHour = 23;
                    break;
                case "09h":
                case "9h":
                    fixedHour = 9;
                    break;
                case "08h":
                case "8h":
                    fixedHour = 8;
                    break;
                case "07h":
                case "7h":
                    fixedHour = 7;
                    break;
                case "06h":
                case "6h":
                    fixedHour = 6;
                    break;
                case "05h":
                case "5h":
                    fixedHour = 5;
                    break;
                case "04h":
                case "4h":
                    fixedHour = 4;
                    break;
                case "03h":
                case "3h":
                    fixedHour = 3;
                    break;
                case "02h":
                case "2h":
                    fixedHour = 2;
                    break;
                case "01h":
                case "1h":
                    fixedHour = 1;
                    break;
            }
        }
        String monthZero = "/0";
        if(this.month > 9){
            monthZero = "/";
        }
        String dayZero = "/0";
        if(this.day > 9){
            dayZero = "/";
        }
        String minuteZero = ":0";
        if(this.minute > 9){
            minuteZero = ":";
        }
        // This assignment is the only place the public hour field gets its value.
        this.hour = fixedHour;
        return this.year+monthZero+this.month+dayZero+this.day+" "+hourZero+fixedHour+minuteZero+this.minute;
    }

    public Long toMillis() {
        Long time = 0L;
        // Parsing uses the device's default time zone, so the same fields give different millis in
        // different zones. SimpleDateFormat is lenient by default, so an out-of-range field such
        // as day 0 rolls into the neighbouring month instead of failing.
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String myTime = this.format();
        Date date;
        try {
            date = sdf.parse(myTime);
            time = date.getTime();
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the method returns 0L.
            e.printStackTrace();
        }
        return time;
    }
}
