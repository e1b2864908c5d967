/*
 * Checks HistoryDate's year-month-day strings, where a leading minus marks a year before zero and
 * years may have three digits. Comparison treats the years as numbers, nextDay rolls over month
 * and year ends, and toDB2DateString writes the year as four characters with the sign included.
 */
package MeldaTix.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HistoryDateTest {

    @Test
    public void bcAndThreeDigitYearsCompareNumerically() {
        assertTrue(HistoryDate.compareDB2DateStr("-100-01-01", "-050-01-01") < 0);
        assertTrue(HistoryDate.compareDB2DateStr("-050-01-01", "0000-01-01") < 0);
        assertTrue(HistoryDate.compareDB2DateStr("638-01-01", "1066-01-01") < 0);
        // A three-digit year equals its zero-padded form, so the comparison is not plain string
        // order.
        assertEquals(0, HistoryDate.compareDB2DateStr("638-01-01", "0638-01-01"));
        assertTrue(HistoryDate.compareDB2DateStr("0638-02-01", "0638-01-31") > 0);
    }

    @Test
    public void nextDayAdvancesThroughYearEnd() {
        HistoryDate date = new HistoryDate();
        date.setDate("-051-12-31");
        date.nextDay();
        // Going from year -051 to the next day gives -50: the year is signed and moves toward
        // zero.
        assertEquals(-50, date.year);
        assertEquals(1, date.month);
        assertEquals("-050-01-01", date.toDB2DateString());
        date.setDate("638-02-28");
        date.nextDay();
        assertEquals("0638-03-01", date.toDB2DateString());
    }

    @Test
    public void describedDateReadsBack() {
        HistoryDate date = new HistoryDate();
        date.setDateDescribed("50 B.C. Alesia [./data/alesia.xml]");
        assertEquals("-050-01-01", date.toDB2DateString());
        HistoryDate again = new HistoryDate();
        again.setDateDescribed(date.getDateDescription());
        // A description written by getDateDescription must parse back to the same date.
        assertEquals(date.toDB2DateString(), again.toDB2DateString());
        date.setDateDescribed("0000 A.D. BLANK");
        assertEquals("0000-01-01", date.toDB2DateString());
        date.setDateDescribed("1066 A.D. Hastings");
        assertEquals(1066, date.year);
    }
}
