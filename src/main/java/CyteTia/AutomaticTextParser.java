package CyteTia;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static text utilities: splitting, searching, fixed-width formatting, tables stored as
 * strings, text files and debug printing. It also holds the platform (OS) and framework flags.
 */
public class AutomaticTextParser {

    public static final String OS_ANDROID = "ANDROID";
    public static final String OS_IOS = "IOS";
    public static final String OS_WINDOWS = "WINDOWS";
    public static final String OS_LINUX = "LINUX";
    public static final String OS_UNKNOWN = "UNKNOWN";
    /** Always one of the OS_ constants (compared with ==); set from os.name until the application sets it. */
    public static String OS = System.getProperty("os.name", "").toUpperCase().indexOf("WIND") != -1 ? OS_WINDOWS
            : (System.getProperty("os.name", "").toUpperCase().indexOf("LINUX") != -1 ? OS_LINUX : OS_UNKNOWN);
    public static String PLATFORM_OS_SIGNATURE = "";

    public static final String FRAMEWORK_LIBGDX = "LIBGDX";
    /** Compared with == against FRAMEWORK_LIBGDX. */
    public static String FRAMEWORK_LIB = FRAMEWORK_LIBGDX;

    public static String CSVFIELDSEPARATOR = ";";
    /** Row separator of tables stored as one config.ini value: no ";" and no newline. */
    public static String CSVFIELDNEWLINETOKEN = "<NL>";

    //--------------------------------------------------------------------------------------------
    // SPLIT
    //--------------------------------------------------------------------------------------------

    /**
     * Each char of delims is a separator. Tokens are trimmed and blank ones skipped, e.g.
     * split(" a,,b\n c ", "\n,") gives {a,b,c}.
     */
    public static String[] split(String s, String delims) {
        Vector res = new Vector();
        StringTokenizer st = new StringTokenizer(s, delims);
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            if (token.length() > 0) res.add(token);
        }
        return (String[]) res.toArray(new String[res.size()]);
    }

    /**
     * The whole sep string is the separator and every token is kept as is, blank ones included:
     * splitAlsoBlankToken("a;;b;", ";") gives {a,"",b,""}.
     */
    public static String[] splitAlsoBlankToken(String s, String sep) {
        Vector res = new Vector();
        int start = 0;
        int index;
        while ((index = s.indexOf(sep, start)) != -1) {
            res.add(s.substring(start, index));
            start = index + sep.length();
        }
        res.add(s.substring(start));
        return (String[]) res.toArray(new String[res.size()]);
    }

    /** Rows by split(s, rowDelims), then columns by split(row, colDelims): trimmed, blanks dropped. */
    public static String[][] split2D(String s, String rowDelims, String colDelims) {
        String[] rows = split(s, rowDelims);
        String[][] res = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) res[i] = split(rows[i], colDelims);
        return res;
    }

    /**
     * Like splitAlsoBlankToken on rows and columns. The row separator ends each row, so a blank
     * text after the last one is not a row: "1@#@a<BR>2@#@<BR>" gives {{1,a},{2,""}}.
     */
    public static String[][] split2DAlsoBlankToken(String s, String rowSep, String colSep) {
        String[] rows = splitAlsoBlankToken(s, rowSep);
        int size = rows[rows.length - 1].trim().length() == 0 ? rows.length - 1 : rows.length;
        String[][] res = new String[size][];
        for (int i = 0; i < size; i++) res[i] = splitAlsoBlankToken(rows[i], colSep);
        return res;
    }

    /** Same tokens as split(s, sep), in a Vector: ",A,B" gives [A, B]. */
    public static Vector splitToVector(String s, String sep) {
        String[] tokens = split(s, sep);
        Vector res = new Vector();
        for (int i = 0; i < tokens.length; i++) res.add(tokens[i]);
        return res;
    }

    //--------------------------------------------------------------------------------------------
    // SUBSTRINGS
    //--------------------------------------------------------------------------------------------

    /**
     * Text between the first open and the next close after it, "" when either is missing:
     * getInner("x[*#*]data[*#*]y", "[*#*]", "[*#*]") gives "data".
     */
    public static String getInner(String s, String open, String close) {
        int start = s.indexOf(open);
        if (start == -1) return "";
        start += open.length();
        int end = s.indexOf(close, start);
        if (end == -1) return "";
        return s.substring(start, end);
    }

    /** Same as getInner: "\"a.htm\">x\"y\"" with quotes gives "a.htm". */
    public static String getInnerFirstOccurence(String s, String open, String close) {
        return getInner(s, open, close);
    }

    /** Text before the first token, the whole string when absent: "battle.custom" gives "battle". */
    public static String getLeftString(String s, String token) {
        int index = s.indexOf(token);
        return index == -1 ? s : s.substring(0, index);
    }

    /** Replaces every literal occurrence of find. */
    public static String replaceString(String src, String find, String repl) {
        return src.replace(find, repl);
    }

    /** Exactly length chars: truncated, or padded with spaces on the right. */
    public static String getFixedLengthString(String s, int length) {
        return getFixedLengthString(s, length, false);
    }

    /** Exactly length chars: truncated, or padded with spaces on the left when padLeft, else on the right. */
    public static String getFixedLengthString(String s, int length, boolean padLeft) {
        if (s.length() >= length) return s.substring(0, length);
        String pad = "";
        for (int i = s.length(); i < length; i++) pad += " ";
        return padLeft ? pad + s : s + pad;
    }

    /**
     * Wraps each line to at most maxRowChars chars, breaking at the last space that fits (or
     * inside a word longer than the row). Existing newlines are kept.
     */
    public static String formatStringContent(String msg, int maxRowChars) {
        String[] lines = splitAlsoBlankToken(msg, "\n");
        String res = "";
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            while (line.length() > maxRowChars) {
                int cut = line.lastIndexOf(' ', maxRowChars);
                if (cut <= 0) cut = maxRowChars;
                res += line.substring(0, cut) + "\n";
                line = line.substring(cut);
                if (line.startsWith(" ")) line = line.substring(1);
            }
            res += line;
            if (i < lines.length - 1) res += "\n";
        }
        return res;
    }

    //--------------------------------------------------------------------------------------------
    // VECTORS AND TABLES
    //--------------------------------------------------------------------------------------------

    /** Index of the first element equal to s, -1 when absent. */
    public static int isInVector(String s, Vector vector) {
        return vector.indexOf(s);
    }

    public static void addToVectorIfNotPresent(String s, Vector vector, boolean verbose) {
        if (vector.indexOf(s) == -1) {
            vector.add(s);
            if (verbose) System.out.println("AutomaticTextParser: added " + s);
        }
    }

    /** Index of the first row whose column 0 equals s; -1 when absent or the table is null. */
    public static int isInStringArray(String s, String[][] table) {
        return isInStringArray(s, table, 0);
    }

    /** Index of the first row whose column col equals s; -1 when absent or the table is null. */
    public static int isInStringArray(String s, String[][] table, int col) {
        if (table == null) return -1;
        for (int i = 0; i < table.length; i++) {
            if (table[i] != null && table[i].length > col && s.equals(table[i][col])) return i;
        }
        return -1;
    }

    /** A new table with row inserted at afterIndex+1 (-1 inserts first, so a 0x0 table works). */
    public static String[][] addNewRowToArray(String[][] table, String[] row, int afterIndex) {
        String[][] res = new String[table.length + 1][];
        System.arraycopy(table, 0, res, 0, afterIndex + 1);
        res[afterIndex + 1] = row;
        System.arraycopy(table, afterIndex + 1, res, afterIndex + 2, table.length - afterIndex - 1);
        return res;
    }

    /**
     * Joins the table: cells by colSep, rows by rowSep, a null cell written as nullValue; "" for
     * a null table. With CSVFIELDSEPARATOR and CSVFIELDNEWLINETOKEN fillArray2DFromString reads it
     * back.
     */
    public static String convertArray2Dim2String(String[][] table, String nullValue, String colSep, String rowSep) {
        if (table == null) return "";
        String res = "";
        for (int i = 0; i < table.length; i++) {
            if (i > 0) res += rowSep;
            for (int j = 0; j < table[i].length; j++) {
                if (j > 0) res += colSep;
                res += table[i][j] == null ? nullValue : table[i][j];
            }
        }
        return res;
    }

    /**
     * Reads a table written by convertArray2Dim2String with CSVFIELDSEPARATOR and
     * CSVFIELDNEWLINETOKEN; blank cells are kept. "" gives a 0x0 table.
     */
    public static String[][] fillArray2DFromString(String s) {
        if (s.length() == 0) return new String[0][0];
        String[] rows = splitAlsoBlankToken(s, CSVFIELDNEWLINETOKEN);
        String[][] res = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) res[i] = splitAlsoBlankToken(rows[i], CSVFIELDSEPARATOR);
        return res;
    }

    /** A Vector of String[] rows as a table. */
    public static String[][] convertVectorToArray(Vector vector) {
        return (String[][]) vector.toArray(new String[vector.size()][]);
    }

    //--------------------------------------------------------------------------------------------
    // FILES
    //--------------------------------------------------------------------------------------------

    /** The lines of a text file; on a read error the lines read so far. */
    public static String[] fillFromFile(File file) {
        Vector lines = new Vector();
        try {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) lines.add(line);
            }
        } catch (IOException e) {
            System.out.println("AutomaticTextParser:fillFromFile " + file + " " + e);
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    /**
     * Reads a UTF-8 text as a table: rows split by rowDelims (trimmed, blank rows dropped), fields
     * by the whole fieldSep string (trimmed, blank fields kept). Row 0 is the header line.
     */
    public static String[][] fillFromFormattedFile(InputStream in, String rowDelims, String fieldSep) {
        String text = "";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = in.read(buffer)) != -1) bytes.write(buffer, 0, size);
            text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.out.println("AutomaticTextParser:fillFromFormattedFile " + e);
        }
        String[] rows = split(text, rowDelims);
        String[][] res = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            res[i] = splitAlsoBlankToken(rows[i], fieldSep);
            for (int j = 0; j < res[i].length; j++) res[i][j] = res[i][j].trim();
        }
        return res;
    }

    /** Writes the text as UTF-8 and closes the stream. */
    public static void writeToTextOutputStream(OutputStream out, String text) {
        try {
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.out.println("AutomaticTextParser:writeToTextOutputStream " + e);
        }
    }

    public static void writeToTextFile(String fileName, String text) {
        try {
            writeToTextOutputStream(new FileOutputStream(fileName), text);
        } catch (IOException e) {
            System.out.println("AutomaticTextParser:writeToTextFile " + fileName + " " + e);
        }
    }

    //--------------------------------------------------------------------------------------------
    // DEBUG PRINT
    //--------------------------------------------------------------------------------------------

    public static void printVector1Dim(Vector vector) {
        for (int i = 0; i < vector.size(); i++) System.out.println(vector.get(i));
    }

    /** Prints a Vector of String[] rows. */
    public static void printVector2Dim(Vector vector) {
        for (int i = 0; i < vector.size(); i++) printArray1Dim((String[]) vector.get(i));
    }

    /** Prints the items on one line, separated by tabs. */
    public static void printArray1Dim(String[] array) {
        String res = "";
        for (int i = 0; i < array.length; i++) res += (i > 0 ? "\t" : "") + array[i];
        System.out.println(res);
    }

    public static void printArray2Dim(String[][] table) {
        printArray2Dim(table, "", "\t");
    }

    /** Prints one row per line: rowPrefix and then the cells separated by colSep. */
    public static void printArray2Dim(String[][] table, String rowPrefix, String colSep) {
        for (int i = 0; i < table.length; i++) {
            String res = rowPrefix;
            for (int j = 0; j < table[i].length; j++) res += (j > 0 ? colSep : "") + table[i][j];
            System.out.println(res);
        }
    }

    /** Prints the keys, with their values when printValues. */
    public static void printHashTable(Hashtable table, boolean printValues) {
        System.out.println("size " + table.size());
        Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            System.out.println(printValues ? key + "=" + table.get(key) : key);
        }
    }
}
