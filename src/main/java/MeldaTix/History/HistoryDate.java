package MeldaTix.History;

/**
 * A day of the game calendar. Years are numbered astronomically: negative years are B.C., e.g.
 * "50 B.C." is year -50, and there is a year 0 ("0000 A.D."). Dates are read and written in the
 * DB2 format "yyyy-MM-dd", where a negative year has a sign and three digits: "-050-01-01".
 */
public class HistoryDate {

	private static final int[] DAYS_IN_MONTH = {31,28,31,30,31,30,31,31,30,31,30,31};

	public int year = 0;
	/** 1..12 */
	public int month = 1;
	/** 1..31 */
	public int day = 1;


	/** Reads a DB2 date; the year may be short or negative ("638-01-01", "-050-01-01"), month and day may be missing ("1066"). */
	public void setDate(String db2Date) {
		int[] date = parseDB2Date(db2Date);
		year = date[0];
		month = date[1];
		day = date[2];
	}


	/**
	 * Reads a label such as "1066 A.D. Hastings" or "50 B.C. Alesia [./data/x.xml]": the first
	 * number is the year, negative when "B.C." follows it; no number gives year 0. The day is
	 * 1 January.
	 */
	public void setDateDescribed(String description) {
		int start = 0;
		while (start < description.length() && !Character.isDigit(description.charAt(start))) start++;
		int end = start;
		while (end < description.length() && Character.isDigit(description.charAt(end))) end++;
		year = end > start ? Integer.parseInt(description.substring(start, end)) : 0;
		if (description.substring(end).trim().startsWith("B.C.")) year = -year;
		month = 1;
		day = 1;
	}


	public String toDB2DateString() {
		String y = year < 0 ? "-" + fill(-year, 3) : fill(year, 4);
		return y + "-" + fill(month, 2) + "-" + fill(day, 2);
	}


	/** The year as the scenario labels write it: "1066 A.D.", "0050 B.C.". */
	public String getDateDescription() {
		return year < 0 ? fill(-year, 4) + " B.C." : fill(year, 4) + " A.D.";
	}


	/** Moves to the next day, through month and year ends (leap years by the Gregorian rule). */
	public void nextDay() {
		int days = DAYS_IN_MONTH[month - 1];
		if (month == 2 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) days = 29;
		day++;
		if (day > days) {
			day = 1;
			month++;
			if (month > 12) {
				month = 1;
				year++;
			}
		}
	}


	/** Compares two DB2 dates by value (negative, 0 or positive), so "-100-01-01" < "-050-01-01" < "638-01-01" < "1066-01-01". */
	public static int compareDB2DateStr(String a, String b) {
		int[] dateA = parseDB2Date(a);
		int[] dateB = parseDB2Date(b);
		for (int i = 0; i < 3; i++) {
			if (dateA[i] != dateB[i]) return dateA[i] < dateB[i] ? -1 : 1;
		}
		return 0;
	}


	/** {year, month, day}; a missing month or day is 1. */
	private static int[] parseDB2Date(String db2Date) {
		String s = db2Date.trim();
		boolean negative = s.startsWith("-");
		if (negative) s = s.substring(1);
		String[] parts = s.split("-");
		int[] res = {Integer.parseInt(parts[0].trim()), 1, 1};
		if (negative) res[0] = -res[0];
		for (int i = 1; i < 3 && i < parts.length; i++) res[i] = Integer.parseInt(parts[i].trim());
		return res;
	}


	private static String fill(int number, int digits) {
		String s = "" + number;
		while (s.length() < digits) s = "0" + s;
		return s;
	}
}
