package MeldaTix.History;

import CyteTia.AutomaticTextParser;

import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Loads historical events from a text input with the fields
 * YEARSTART, YEAREND, EVENT, EVENTDESCR, EVENTTYPE, EVENTSOURCE, EVENTDEST
 * and gives the events happened at a date.
 */


public class HistoryChannel {

	private static int HISTORY_FIELDS = 7;
	/**
	 * These are column indexes into each data row. Row 0 is a header, and every loop skips it.
	 */
	public static int HISTORY_YEARSTART  = 0;
	public static int HISTORY_YEAREND  = 1;
	public static int HISTORY_EVENT  = 2;
	public static int HISTORY_EVENTDESCR  = 3;
	public static int HISTORY_EVENTTYPE  = 4;
	public static int HISTORY_EVENTSOURCE  = 5;
	public static int HISTORY_EVENTDEST  = 6;
	
	public static String HISTORY_EVENTTYPE_WAR = "WAR";
	public static String HISTORY_EVENTTYPE_CONQUEST = "CONQUEST";
	public static String HISTORY_EVENTTYPE_ALLIANCE = "ALLIANCE";
	public static String HISTORY_EVENTTYPE_KING = "KING";
	public static String HISTORY_EVENTTYPE_GENERAL = "GENERAL";
	public static String HISTORY_EVENTTYPE_OTHER = "OTHER";
	
	private  String[][] data = null;
	
	/**
	 * This is where getDateHistoryDetailedEvents starts scanning. With moveCounter it advances to
	 * the first row that matched the last new date.
	 */
	private int historyLastYearCounter = 1; //skips first row
	/**
	 * This never equals a formatted date, which is at least four characters long, so the first
	 * query always scans.
	 */
	private String historyLastYearFound = "0"; 
	private Vector eventOfTheYearVector  = new Vector();
	private String imputFileName = "";

	
	/**
	 * The given stream is closed here after building, so the caller cannot reuse it.
	 */
	public HistoryChannel(InputStream fileInputStream) {
		imputFileName = null;
		build(fileInputStream);
		try {
			fileInputStream.close();
		} catch (IOException e) { e.printStackTrace(); }
	}

	
	public HistoryChannel(String fileName) {
		File file = new File(fileName);
		imputFileName = fileName;
		
		// A missing file leaves data null. Queries then return no events and updates do nothing.
		if(file.exists()) {
			try {
				FileInputStream fileStream = new FileInputStream(file);
				try {
					build(fileStream);
				} finally {
					fileStream.close();
				}
			} catch (IOException e) {
				System.out.println(e);
			}
		}
	}
	
	
	private void build(InputStream fileInputStream) {
		data = AutomaticTextParser.fillFromFormattedFile(fileInputStream, "\n", AutomaticTextParser.CSVFIELDSEPARATOR);
		//make years of same length and remove the comment after "-" in the event
		for (int i = 1; i<data.length; i++) {
			// A year starting with "-" is negative. A "-" further on splits a start-end range.
			// Otherwise the start and end columns are fixed to four characters.
			int indexMinus = data[i][this.HISTORY_YEARSTART].indexOf("-");
			if (indexMinus == 0) {
				data[i][this.HISTORY_YEARSTART] = formatDateRefToDB2(data[i][this.HISTORY_YEARSTART]);
			} else if (indexMinus != -1) {
				data[i][this.HISTORY_YEAREND] = AutomaticTextParser.getFixedLengthString(data[i][this.HISTORY_YEARSTART].substring(indexMinus+1), 4, true);
				data[i][this.HISTORY_YEARSTART] = AutomaticTextParser.getFixedLengthString(data[i][this.HISTORY_YEARSTART].substring(0, indexMinus), 4, true);
			} else {
				data[i][this.HISTORY_YEARSTART] = AutomaticTextParser.getFixedLengthString(data[i][this.HISTORY_YEARSTART], 4, true);
				if (data[i].length > this.HISTORY_YEAREND) data[i][this.HISTORY_YEAREND] = AutomaticTextParser.getFixedLengthString(data[i][this.HISTORY_YEAREND], 4, true);
			}
			
			// A row without an end year becomes a single-date event.
			if (data[i][this.HISTORY_YEAREND] == null || data[i][this.HISTORY_YEAREND].trim().equals("")) data[i][this.HISTORY_YEAREND] = data[i][this.HISTORY_YEARSTART]; //set year start=end if end not inserted
			// Formatting twice is harmless, because a ten-character date passes through
			// formatDateRefToDB2 unchanged.
			data[i][this.HISTORY_YEARSTART] = this.formatDateRefToDB2(data[i][this.HISTORY_YEARSTART]); //sets YEAR to DB2 standard format
			data[i][this.HISTORY_YEAREND] = this.formatDateRefToDB2(data[i][this.HISTORY_YEAREND]);
			// Event text after the first "-" is a comment and is dropped.
			indexMinus = data[i][this.HISTORY_EVENT].indexOf("-");
			if (indexMinus != -1) {
				data[i][this.HISTORY_EVENT] = data[i][this.HISTORY_EVENT].substring(0, indexMinus).trim(); //removes the comment
			}
		}
		this.resetCounters();
	}	
	
	
	public void resetCounters() {
		historyLastYearCounter = 1; //skips first row
		historyLastYearFound = "0";
		eventOfTheYearVector.removeAllElements();
	}


	/**gives a brief english description of the main event historically happened in the 
	 * "dateOfRef" date in the format after DB2
	 ***/
	public String getDateHistoryEvent(String year, boolean moveCounter) {
		this.getDateHistoryDetailedEvents(year, moveCounter, "*");
		return eventOfTheYearVector.size() >0 ? (( String[])eventOfTheYearVector.elementAt(0))[this.HISTORY_EVENT] : "";
	}
	
	
	/** gives a data row of the main event historically happened in the 
	 * "dateOfRef" date in the format after DB2 **/
	public String[] getDateHistoryEventFull(String year, boolean moveCounter) {
		this.getDateHistoryDetailedEvents(year, moveCounter, "*");
		return eventOfTheYearVector.size() >0 ? (( String[])eventOfTheYearVector.elementAt(0)) : null;
	}

	
	/** gives a list of the main events historically happened 
	 * in the "dateOfRef" year in the format after DB2
	 * "moveCounter" if it tells to optimize the next event iteration calls  
	 * and "type" to filter only desired event types (all if "*")
	 ***/
 	public Vector getDateHistoryDetailedEvents(String dateOfRef, boolean moveCounter, String type) {
		boolean firstYearRow = true;
		String ref = this.formatDateRefToDB2(AutomaticTextParser.getFixedLengthString(dateOfRef, 4, true));
		
		// For the same date as the last call, the stored vector is returned without rescanning,
		// even if the type differs from the call that filled it. The vector is shared and is
		// refilled by the next new date.
		if ((ref.equals(historyLastYearFound)) == false && data !=null) {  
			historyLastYearFound = ref;
			eventOfTheYearVector.removeAllElements();
			// With moveCounter the scan never goes back before the row found last, so an earlier
			// date needs resetCounters first.
			for (int i = historyLastYearCounter; i<data.length; i++) {
		    	// A row matches when its start is not after ref and its end is after it, or when
		    	// start, end and ref are the same date.
		    	if(  (HistoryDate.compareDB2DateStr(data[i][this.HISTORY_YEARSTART], ref) <=0 && HistoryDate.compareDB2DateStr(data[i][this.HISTORY_YEAREND], ref) > 0 ) ||
		    		(HistoryDate.compareDB2DateStr(data[i][this.HISTORY_YEARSTART], ref) ==0 && HistoryDate.compareDB2DateStr(data[i][this.HISTORY_YEAREND], ref) ==0)
		    	) {
	
		    		if (moveCounter && firstYearRow) {
		    			// This is set on the first date match, even when its type is filtered out.
		    			historyLastYearCounter = i; 
		    			firstYearRow = false;
		    		}
		    		
		    		if (type.equals("*") || data[i][this.HISTORY_EVENTTYPE].equals(type)) {
		    			eventOfTheYearVector.add(data[i]);
		    		}
				} else if (HistoryDate.compareDB2DateStr(data[i][this.HISTORY_YEARSTART], ref) > 0) { //no more in the database the year searched
					i = data.length;
				}
			}
		}
		return eventOfTheYearVector;
	}
	

 	/** sets the cell to the real owner country if the capital change owner in the in game history or,
 	 * in case the country don't exist anymore, it will finish trough cell.getPlayerOwnerOfTheCell().die();**/
	public void updateMapAccordingToYear(SimpleGameSession gameSession, String dateOfRef, String type) {
		if (data != null) {
			String ref = this.formatDateRefToDB2(AutomaticTextParser.getFixedLengthString(dateOfRef, 4, true));
			if (gameSession.debugKingHomeSelection) System.out.println("**********************************\nupdateMapAccordingTo:"+ref+"\n*******************************+");
			if (data.length> 0 ) {
				for (int i = 0; i< gameSession.getPlayers().size(); i++) {
					gameSession.getPlayer(i).setKingUnit(null); //reset king units
				}
			}
		    for (int i = 1; i<data.length; i++) {
		    	if (gameSession.debugKingHomeSelection) System.out.println ("updateMapAccordingToYear:"+data[i][HISTORY_EVENT] +" "+data[i][HISTORY_EVENTTYPE]+"-"+data[i][HISTORY_EVENTSOURCE]+"-"+data[i][HISTORY_EVENTDEST]);
		    	// Only events starting strictly before ref are applied, in file order, so a later
		    	// conquest of the same cell overrides the earlier owner. Only CONQUEST rows act,
		    	// so a type other than "*" or CONQUEST selects nothing.
		    	if (HistoryDate.compareDB2DateStr(data[i][this.HISTORY_YEARSTART], ref) < 0) {
		    		if ((type.equals("*") || data[i][this.HISTORY_EVENTTYPE].equals(type)) && data[i][this.HISTORY_EVENTTYPE].equals(this.HISTORY_EVENTTYPE_CONQUEST)) {
		    			Player owner = gameSession.getPlayerFromCountry(data[i][this.HISTORY_EVENTSOURCE]);
		    			Object obj = gameSession.getMap().retrieveFromName(data[i][this.HISTORY_EVENTDEST]);
		    			if (obj != null && owner!=null && SimpleMapCell.class.isInstance(obj)) {
		    				SimpleMapCell cell = (SimpleMapCell)obj;
		    				if (gameSession.debugKingHomeSelection) System.out.println("updateMapAccordingToYear()"+owner.getName()+" in "+cell+" of "+cell.getPlayerOwnerOfTheCell());
		    				// Taking another player's king home kills that player before the cell
		    				// changes hands.
		    				if (cell.getPlayerOwnerOfTheCell() != null && cell == cell.getPlayerOwnerOfTheCell().getKingHome() && cell.getPlayerOwnerOfTheCell() != owner) { //the conquered cell was the king home of another player
		    					if (gameSession.debugKingHomeSelection) System.out.println("updateMapAccordingToYear()"+cell.getPlayerOwnerOfTheCell().getName()+" no more exist.***************");
		    					cell.getPlayerOwnerOfTheCell().die();
		    				}
		    				cell.setPlayerOwnerOfTheCellForced(owner);
		    				//the first time the owner is found, it gets a king created from the "King_" model in this cell
		    				if (owner.getKingUnit()==null) {
		    					// The owner's first conquest in this pass creates its king at the
		    					// conquered cell from the model "King_" plus the source, and marks
		    					// that cell as king home.
		    					SimpleUnit kingUnitModel = (SimpleUnit) gameSession.getMap().retrieveFromName("King_"+data[i][this.HISTORY_EVENTSOURCE]);
		    					SimpleMapCell cell1 = (SimpleMapCell) gameSession.getMap().retrieveFromName("City"+data[i][this.HISTORY_EVENTSOURCE]);
		    					SimpleUnit kingUnit = (SimpleUnit)cell.createNewEntityFromModel(kingUnitModel, owner, "King "+data[i][this.HISTORY_EVENTSOURCE]);
		    					owner.setKingUnit(kingUnit);
		    					cell.setCategory(SimpleMapCell.CATEGORY_STRATEGICKINGHOMELOC);
		    				}
		    			}
		    		}
		    	} else if (HistoryDate.compareDB2DateStr(data[i][this.HISTORY_YEARSTART], ref) >= 0) { //no more in the database the year searched
		    		i = data.length; //if date is ordered, so finish
		    	}
		    }
		}
	}
	
	
	public String[][] getData() {
		return data;
	}

	
	/** formats the date in the format after DB2 **/
	public static String formatDateRefToDB2(String dateInput) {
			// Input under four characters is zero-padded: "800" becomes "0800-01-01" and "-50"
			// becomes "-050-01-01". Seven characters get "-01", so "1492-10" becomes "1492-10-01".
			// Lengths other than four or seven are returned trimmed.
			String s = dateInput.trim();
			int indexMinus = s.indexOf("-");
			if (s.length() < 4) {
				if (indexMinus == 0) {
					String padded = "0000"+s.substring(1);
					s = "-"+ padded.substring(padded.length()-3, padded.length());
				} else {
					String padded = "0000"+s.trim();
					s = padded.substring(padded.length()-4, padded.length());
				}
			}
			if (s.length() ==4) {
				s = s +"-01-01";
			} else if (s.length() ==7) {
				s = s +"-01";
			}
			return s;
	}
	
	
	/** prints as text the event in the database for debug purposes **/
	public void print() {
		if (data !=null) {
			AutomaticTextParser.printArray2Dim(data,"-",AutomaticTextParser.CSVFIELDSEPARATOR);
		}
	}
}
