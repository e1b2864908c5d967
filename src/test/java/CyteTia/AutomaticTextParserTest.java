/*
 * Checks AutomaticTextParser's string helpers: a 2D table turned into one newline-free string and
 * parsed back, tokenisers that drop or keep blank tokens, text taken from between two markers, and
 * the lookup of a value in a string table.
 */
package CyteTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AutomaticTextParserTest {

    /** A score table saved as one config.ini value reads back the same, blank and null cells as "". */
    @Test
    public void scoreTableRoundTrip() {
        // The last column holds an empty cell and a null cell, to show how each survives the round
        // trip.
        String[][] scores = {{"1066 A.D. Hastings", "120", "AA-BB", ""}, {"50 B.C. Alesia", "80", "CC", null}};
        String value = AutomaticTextParser.convertArray2Dim2String(scores, "", AutomaticTextParser.CSVFIELDSEPARATOR, AutomaticTextParser.CSVFIELDNEWLINETOKEN);
        assertFalse(value.contains("\n"));
        String[][] read = AutomaticTextParser.fillArray2DFromString(value);
        // The null cell comes back as "", so the round trip is exact only for tables without
        // nulls.
        assertArrayEquals(new String[][] {{"1066 A.D. Hastings", "120", "AA-BB", ""}, {"50 B.C. Alesia", "80", "CC", ""}}, read);
        // A null table turns into a string that parses back to zero rows, not to null.
        assertEquals(0, AutomaticTextParser.fillArray2DFromString(AutomaticTextParser.convertArray2Dim2String(null, "", ";", AutomaticTextParser.CSVFIELDNEWLINETOKEN)).length);
    }

    @Test
    public void splitSkipsBlankTokensSplitAlsoBlankTokenKeepsThem() {
        // Each character of "\n," acts as a delimiter: tokens are trimmed, and empty ones such as
        // the one between ",," are dropped.
        assertArrayEquals(new String[] {"a", "b", "c"}, AutomaticTextParser.split("\n  a,,b\n   c \n", "\n,"));
        // Here the whole "@#@" is one separator, and empty tokens are kept, including the trailing
        // one after the final separator.
        assertArrayEquals(new String[] {"a", "", "b", ""}, AutomaticTextParser.splitAlsoBlankToken("a@#@@#@b@#@", "@#@"));
        // The trailing "<BR>" adds no empty row, while the empty cell after "2@#@" is kept as "".
        assertArrayEquals(new String[][] {{"1", "x"}, {"2", ""}}, AutomaticTextParser.split2DAlsoBlankToken("1@#@x<BR>2@#@<BR>", "<BR>", "@#@"));
    }

    @Test
    public void getInnerWithSameOpenAndCloseMarker() {
        // With the same marker on both sides, the result runs from the first marker to the next
        // one.
        assertEquals("1@#@a<BR>", AutomaticTextParser.getInner("<html>[*#*]1@#@a<BR>[*#*]</html>", "[*#*]", "[*#*]"));
        // With no marker present the result is "" rather than null.
        assertEquals("", AutomaticTextParser.getInner("no data", "[*#*]", "[*#*]"));
        assertEquals("a;b", AutomaticTextParser.getInner("MOVE(a;b)", "(", ")"));
    }

    @Test
    public void isInStringArrayOnNullTable() {
        // A null table gives -1 instead of throwing.
        assertEquals(-1, AutomaticTextParser.isInStringArray("x", null));
        String[][] table = AutomaticTextParser.addNewRowToArray(new String[0][0], new String[] {"x", "1"}, -1);
        assertEquals(0, AutomaticTextParser.isInStringArray("x", table));
        // The third argument picks the column to search: "1" is found in column 1 of row 0.
        assertEquals(0, AutomaticTextParser.isInStringArray("1", table, 1));
    }
}
