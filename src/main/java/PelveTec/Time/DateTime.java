package PelveTec.Time;

import java.text.SimpleDateFormat;

/**
 * Date helpers.
 */
public class DateTime {

    /** The date as "yyyy-MM-dd", e.g. "2013-06-28". */
    public static String dateToDB2DateString(java.sql.Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
