/*
 * Runs one game session over a SimpleMap. It holds the players, the calendar and the shared
 * diplomacy and strength tables, and drives the simulation one day at a time. Players must be
 * registered with addPlayer before initGame, because addPlayer sizes the static relationship,
 * distance and strength matrices to the player count. initGame sets the start date, which also
 * applies history events and seeds city population. nextDay then advances the date, collects
 * monthly taxes, gives life to free units, cells and players in a rotating order, and closes the
 * turn after clockCycleForEachTurnDefault calls. Static score and ranking tables, shared by all
 * sessions, are merged and formatted for display.
 */
package MeldaTix;

import CyteTia.AutomaticTextParser;

import MeldaTix.History.HistoryChannel;
import MeldaTix.History.HistoryDate;

import java.lang.reflect.Array;
import java.util.Vector;

public class SimpleGameSession {


	/**
	 * Compared with the player id column of score and ranking rows to mark the logged-in profile's
	 * entries with "[*]". It is also written, together with USERNAMELABEL, into local score rows
	 * built by setGameScoreLocal.
	 */
	public static String USERABSOLUTEID = null;
	public static String USERNAMELABEL = null;
	
	//Player ranking data related to the logged in profile 
	public static String[][] gamePlayerRankingGlobal = null;  
	
	//Global scoring data of the scenarios/maps
	public static String[][] gameScoresGlobal = null;
	
	// Local scoring data of the scenarios/maps
	public static String[][] gameScoresLocal = null;   
	
	/**
	 * Static, so it applies to every session. In mixed mode nextDay switches it off while the
	 * current human player is fighting and back on otherwise.
	 */
	public static boolean realtimeMode = true;
	//hybrid mode where an human and cpu fight against together
	public static boolean mixedMode = false;
	
	
	/**
	 * Row i, column j holds how player i regards player j, as one of the RELATION_ codes below.
	 * The matrix is not kept symmetric, so an alliance can be recorded in one direction only.
	 * addPlayer sizes it and leaves every entry at 0, which is neutral.
	 */
	public static byte[][] playerRelationship = null;
	/**
	 * Set whenever code in this class writes a relationship entry; nothing here sets it back to
	 * false.
	 */
	public static boolean playerRelationshipChanged = false;
	public static byte RELATION_NEUTRAL = 0;
	public static byte RELATION_ALLIED = 1;
	public static byte RELATION_ENEMY = 2;
	public static byte RELATION_SUBMISSION = 3;
	public static byte RELATION_SUBMITTER = 4;
	/**
	 * Indexed by the byte stored in playerRelationship, so its order must match the RELATION_
	 * values 0 to 4.
	 */
	public static String[] DECODE_RELATIONSHIP = {"RELATION_NEUTRAL","RELATION_ALLIED","RELATION_ENEMY","RELATION_SUBMITTEDTO","RELATION_SUBMITTEROF"};
	
	/**
	 * One row per player in session order, with PLAYERSTRENGHTTABLE_COLS columns addressed by the
	 * constants below; rebuilt by updatePlayerStrenghtTable.
	 */
	public static int[][] playerStrenghtTable = null;
	public static int PLAYERSTRENGHTTABLE_STRENGHTEVAL = 0;
	public static int PLAYERSTRENGHTTABLE_MONEY = 1;
	public static int PLAYERSTRENGHTTABLE_UNITS = 2;
	public static int PLAYERSTRENGHTTABLE_TOWNS = 3;
	public static int PLAYERSTRENGHTTABLE_COLS = 4;
	/**
	 * Static and created by the first constructed session from historyChannelCsvFile. Later
	 * sessions reuse the same instance, so changing the file name afterwards has no effect.
	 */
	public static HistoryChannel historyChannel = null;
	public static String historyChannelCsvFile = "history/HistoryChannel.CSV";
	
	
	/**
	 * Column positions of a score row; GAMESCORE_SIZE is the row length used when this class
	 * builds a row itself.
	 */
	public static int GAMESCORE_SCENARIOID = 0;
	public static int GAMESCORE_GAMESCORE = 1;
	public static int GAMESCORE_GAMEPLAYERID = 2; 
	public static int GAMESCORE_GAMEPLAYERNAME= 3;
	public static int GAMESCORE_SIZE = 4; 
	
	/**
	 * Column positions of a global ranking row; the ranking formatters show a row only if it is
	 * longer than GAMERANKING_RANKING.
	 */
	public static int GAMERANKING_GAMEPLAYERID = 0;
	public static int GAMERANKING_GAMEPLAYERNAME= 1;
	public static int GAMERANKING_GAME_COMPLETED = 2;
	public static int GAMERANKING_GAME_TOT_POINTS = 3;
	public static int GAMERANKING_GAME_DEFEATS = 4;
	public static int GAMERANKING_NUM_RECORDS = 5;
	public static int GAMERANKING_RANKING = 6;
	
	
	public static boolean debugMode = false;
	public static boolean debugClickScreenMode = false;
	public static boolean debugActionMode = true;
	public static boolean debugMoveMode = false;
	public static boolean debugPaintMode = false;
	public static boolean debugDBMode = false;
	public static boolean debugKingHomeSelection = true;
	public static boolean debugBalanceAndMoney = false;
	public static boolean debugDayCycleSession = false;
	
	public static int CLOCKCYCLENUMFORANIMATION = 3;
	
	/**
	 * Population added to each strategic city per year. It is also the base for the starting
	 * values in populationGrouth and the war loss in populationDecreaseForWar.
	 */
	public static int POPULATION_FORYEAR = 100;
	private static int COL_EVENT_WIDTH = 80;
	private static int COL_WIDTH = 30;
	
	//filled by initGame: entry 0 is the demo entry, then the players of this game
	public String[] JUSTINITED_GAME_playserAbsoluteIndexValue = null;
	public String[] JUSTINITED_GAME_playserNames = null;
	
	/**
	 * Cleared at the start of initGame and set again only after every step has run, so it reads
	 * true only for a finished initialisation.
	 */
	protected boolean gameInited = false;
	public boolean gameContentLoaded = false;
	public int turnNumber = 0;
	public boolean endOfTurn = false;
	
	protected String gameScenarioName = "";
	
	public boolean demoMode = false;
	//it counts the clock cycles (up to clockCycleForEachTurnDefault) for each turn
	public int clockCycleForEachTurn = 0;
	/**
	 * Number of nextDay calls that make one turn; with 5, the fifth call closes the turn.
	 */
	public int clockCycleForEachTurnDefault = 5;
	
	/**
	 * Reset to false at the start of each nextDay call; nothing in this class sets it to true.
	 */
	public boolean battleHasBeenFoughtForEachTurn = false;
	
	public Vector activityUnitActionLogs = new Vector(20);
	
	/**
	 * Player controlled by the user. setPlayerMode sets it to the chosen player, and setDemoMode
	 * sets it to the first player.
	 */
	private Player currentPlayer = null;
	private Vector players = null;
	public SimpleMap map = null;
	/**
	 * Overwritten by initGame with the date it is given.
	 */
	public String HISTORY_START_DATE = "638-01-01";
	/**
	 * Current game day; replaced by initGame and advanced one day per nextDay call.
	 */
	private HistoryDate date = new HistoryDate();
	
	/**
	 * Month and year seen on the previous day. nextDay compares the new date with them to detect
	 * month and year changes, and setInitialDayYYYYMMDD seeds them so the start date itself does
	 * not count as a change.
	 */
	protected int lastMonth = 0;
	protected int lastYear = 0;
	
	/**
	 * Index of the player that acts first in the next nextDay call. It rotates after each call so
	 * that no player always moves first.
	 */
	protected int playerStartTurnForFirst = 0;

	/**
	 * The history channel is created only if no session has done so yet, because it is a static
	 * field shared by all sessions.
	 */
	public SimpleGameSession(SimpleMap map) {
		players = new Vector();
		
		if (SimpleGameSession.historyChannel == null) {
			SimpleGameSession.historyChannel = new HistoryChannel(historyChannelCsvFile);
		}
		
		this.map = map;
	}

//--------------------------------------------------------------------------------------------------------------
	public void updatePlayerStrenghtTable(boolean recalculate) {
		// Fills one row per player: strength evaluation, money and unit count come from the
		// player. The towns column is zeroed so the map scan below can count it up. The table must
		// have as many rows as there are players, which addPlayer keeps true.
		int i;
		for (i = 0; i<playerStrenghtTable.length; i++) {
			for (int j = 0; j< SimpleGameSession.PLAYERSTRENGHTTABLE_COLS; j++) {
				if (j == SimpleGameSession.PLAYERSTRENGHTTABLE_STRENGHTEVAL) {
					playerStrenghtTable[i][j] = ((Player)players.get(i)).getStrenghtEvaluation();
				} else if (j == SimpleGameSession.PLAYERSTRENGHTTABLE_MONEY) {
					playerStrenghtTable[i][j] = ((Player)players.get(i)).getMoney();
				} else if (j == SimpleGameSession.PLAYERSTRENGHTTABLE_UNITS) {
					playerStrenghtTable[i][j] = ((Player)players.get(i)).getUnits(false, false).size();
				} else if (j == SimpleGameSession.PLAYERSTRENGHTTABLE_TOWNS) {
					//towns are calculated after map, see below
					playerStrenghtTable[i][j] = 0;
				} else {
					//any further column
					playerStrenghtTable[i][j] = 0;
				}	
			}	
		}
		
		//Navigate map and assign towns to players
		Vector namedCells = this.map.getCellsWithName();
		SimpleMapCell c;
		Player player;
		// Each named cell owned by a player adds one town to the row at that player's session
		// index, and unowned cells are skipped. For example, two cities owned by player 1 plus one
		// unowned city give player 1 a towns value of 2.
		for (i = 0; i<namedCells.size(); i++) {
			c = (SimpleMapCell)namedCells.get(i);
			player = c.getPlayerOwnerOfTheCell();
			if (player != null) {
				playerStrenghtTable[player.getPlayerIndexInGameSession()][SimpleGameSession.PLAYERSTRENGHTTABLE_TOWNS]++;
			}
		}
	}
	
	
	
	
	/**
	 * Only a strategic city matters. Every unit on the map refreshes its view. When out-of-supply
	 * logic is on, each unit that is owned by an enemy of the conqueror and whose nearSupplyLoc is
	 * this city is marked out of supply and ordered to attack the unit occupying the city. Units
	 * without an owner are never marked.
	 */
	public void updateUnitsAfterConquest(Player conquerorPlayer, SimpleMapCell city) {
		SimpleUnit unit;
		//update supply of all units against the player who has conquered the city
		if (city.isStrategicCityCell()) {
			Vector units = this.map.getUnits();
			if (units != null) {
				for (int i = 0; i<units.size(); i++) {
					unit = (SimpleUnit)units.get(i);
					unit.actionLookAround();
					if (SimpleUnit.useOutOfSupplyLogic) {
						//update only enemies
						if (unit.getOwnerPlayer() != null) {
							if (conquerorPlayer.isEnemyOf(unit.getOwnerPlayer()) ) {
								//out of supply if the supply loc is the city
								if (unit.nearSupplyLoc == city) {
									unit.isOutOfSupply = true;
									//attack the garrison of the conquered city
									unit.setUnitToAttack(city.getOccupiedByUnit());
								}
							}
						}
					}
				}
			}
		}
	}
	

	
//--------------------------------------------------------------------------------------------------------------
	public void initGame(String initDate) {
		if (debugMode) System.out.println("SimpleGameSession.initGame "+initDate);
		// Steps run in this order: reset the turn counters, set the start date (which also applies
		// that year's history events and seeds population), let each player initialise with the
		// date, compute capital distances, refresh units, then record which players take part.
		// gameInited becomes true only at the end.
		gameInited = false;
		turnNumber = 0;
		clockCycleForEachTurn =0;
		this.HISTORY_START_DATE = initDate;
		// Must run before the players' initGame loop so that each player receives the new date
		// rather than the previous one.
		this.date = setInitialDayYYYYMMDD(initDate);
		
		Vector players = getPlayers();
		for (int i =0; i<players.size(); i++) {
			Player player = (Player)players.get(i);
			player.initGame(this.date);
		}
		
		//iniz distance between players
		Player player1, player2;
		// Only pairs with i greater than j are filled, so the distance matrix holds its values in
		// the lower triangle and upper-triangle entries stay 0. distanceQ is squared, so the
		// square root rounded to int gives the straight-line distance; a squared distance of 25 is
		// stored as 5. Pairs where either king home is null keep 0.
		for (int i =0; i<players.size(); i++) {
			for (int j =0; j<players.size(); j++) {				
				if (i>j) { 
					player1 = (Player)players.get(i);
					player2 = (Player)players.get(j);
					if (player1.getKingHome() != null && player2.getKingHome() != null) {
						//assign distance using pitagora
						SimpleMap.namedLocKingHomeDistance[i][j] = (int)Math.round(Math.sqrt(player1.getKingHome().distanceQ(player2.getKingHome())));
					}
				}
			}	
		}
		
		//update units
		Vector units = this.map.getUnits();
		if (units != null) {
			for (int i = 0; i<units.size(); i++) {
				SimpleUnit unit;
				unit = (SimpleUnit)units.get(i);
				unit.updateFromParser();
				
			}
		}
		
		// Both arrays have one slot per player plus one. Slot 0 is the demo entry with index "-1",
		// followed only by players that take part, each with its session index as text. With three
		// players where the second does not play, the names become DEMO, first, third, null and
		// the indices "-1", "0", "2", null; unused trailing slots stay null.
		JUSTINITED_GAME_playserNames = new String[players.size()+1];
		JUSTINITED_GAME_playserAbsoluteIndexValue = new String[players.size()+1];
		int counter = 0;
		JUSTINITED_GAME_playserNames[counter] = "DEMO";
		JUSTINITED_GAME_playserAbsoluteIndexValue[counter] = "-1";
		counter++;
		for (int i =0; i<players.size(); i++) {
			Player player = (Player)players.get(i);
			if (player.isPlayThisGame()) {
				JUSTINITED_GAME_playserNames[counter] = player.getName();
				JUSTINITED_GAME_playserAbsoluteIndexValue[counter] = ""+i;
				counter++;
			}
		}		
		
		gameInited = true;
	}

	public String getGameScenarioName() {
		return gameScenarioName;
	}
	
	/**
	 * Keeps the trimmed text before the first "[", then prefixes "0000 A.D. " when the result
	 * contains neither "B.C." nor "A.D."; for example, "Siege [easy]" becomes "0000 A.D. Siege". A
	 * null name throws.
	 */
	public void setGameScenarioName(String name) {
		if (name.indexOf("[") == -1) this.gameScenarioName = name.trim();
		else this.gameScenarioName = name.substring(0,name.indexOf("[")).trim();
			
		if (this.gameScenarioName.indexOf("B.C.") == -1 && this.gameScenarioName.indexOf("A.D.")== -1) {
			this.gameScenarioName = "0000 A.D. "+this.gameScenarioName;
		}
		
	}


	public SimpleMap getMap() {
		return map;
	}




	public Vector getPlayers() {
		return players;
	}


	/**
	 * Reallocates the static relationship, king-home distance and strength tables to the new
	 * player count. The new arrays are zeroed, so any relationships or distances set earlier are
	 * discarded and must be set after the last player is added. The index stored in the player is
	 * its position in the players vector, and it addresses all these tables.
	 */
	public void addPlayer(Player value) {
		players.addElement(value);
		value.setPlayerIndexInGameSession(players.size()-1); //relativo all'array
		
		int dims[] = {players.size(), players.size()};		
		playerRelationship = (byte[][])Array.newInstance(byte.class, dims);		
		
		int distDims[] = {players.size(), players.size()};		
		SimpleMap.namedLocKingHomeDistance = (int[][])Array.newInstance(int.class, distDims);
		
		int strenghtTabDims[] = {players.size(), PLAYERSTRENGHTTABLE_COLS};		
		playerStrenghtTable = (int[][])Array.newInstance(int.class, strenghtTabDims);
		
		playerRelationshipChanged = true;
	}


	public Player getCurrentPlayer() {
		return currentPlayer;
	}
	
	public void setCurrentPlayer(Player player) {
		this.currentPlayer = player;
	}
	
	public Player getPlayer(int index) {
		return (Player)players.get(index);
	}
	
	/**
	 * Convert country code in Player reference
	 * @param country
	 * @return
	 */
	public Player getPlayerFromCountry(String country) {
		// The argument is upper-cased before an exact equals against each player's country, so
		// only a country stored in upper case can match. Null is returned when no player matches,
		// and a null argument throws.
		String s = country.toUpperCase();
		Player player;
		for (int i = 0; i<players.size(); i++) {
			player = ((Player)players.get(i));
			if (player.getCountry().equals(s)) return player;
		}
		return null;
	}
//--------------------------------------------------------------------------------------------------------------	
	/**
	 * Player should inplement code that checks if the alliance is rentable
	 * In this mehtod we configure the relationship between them
	 * @param allianceEvaluator
	 * @param allianceRequester
	 */
	public void setAlliedOfAfterEvaluation(Player allianceEvaluator, Player allianceRequester) {
		
		//update on relationship
		int allianceEvaluatorIndex = allianceEvaluator.getPlayerIndexInGameSession();
		int allianceRequesterIndex = allianceRequester.getPlayerIndexInGameSession();
		
		boolean accepted = false;
		
		this.playerRelationshipChanged = true;

		// A human evaluator only gets a high-priority message, and no relationship changes. A CPU
		// evaluator at war with the requester answers by asking the requester to submit to it.
		// Otherwise it accepts when it is not the requester's submitter, enemy or ally and the two
		// share a common enemy, recording ALLIED only in its own row. An existing alliance changes
		// nothing, and any other case sets the requester's view of the evaluator to neutral.
		if (!allianceEvaluator.getCpu()) {
			allianceEvaluator.printDebug(allianceRequester.getName()+" asked an alliance to "+allianceEvaluator.getName(), Player.MSGPRIORITY_HIGH);
			//player to write GUI code
		} else {
			
			if (allianceRequester != null && allianceEvaluator.isEnemyOf(allianceRequester) && !allianceRequester.isSubmittedTo(allianceEvaluator)) {
				//if I am enemy of the allianceRequester I would like to submit to them
				setSubmittedAfterEvaluation(allianceRequester, allianceEvaluator);
				
			} else if (allianceRequester != null && !allianceEvaluator.isSubmitterOf(allianceRequester) && !allianceEvaluator.isEnemyOf(allianceRequester) && !allianceEvaluator.isAlliedOf(allianceRequester) && this.haveCommonInterests(allianceRequester, allianceEvaluator)) {
				playerRelationship[allianceEvaluatorIndex][allianceRequesterIndex] =  SimpleGameSession.RELATION_ALLIED;
				allianceEvaluator.printDebugBroadcast("Accepts the requested alliance of "+ allianceRequester.getName());
				
				accepted = true;
				
				
			} else if (allianceEvaluator.isAlliedOf(allianceRequester)) {
				//nothing happens
			} else {
				playerRelationship[allianceRequesterIndex][allianceEvaluatorIndex] = SimpleGameSession.RELATION_NEUTRAL;
				allianceEvaluator.printDebug("Rejected alliance with " + allianceRequester.getName(), Player.MSGPRIORITY_MEDIUM);
				allianceRequester.printDebug(allianceEvaluator.getName()+" has rejected the proposed alliance with " + allianceRequester.getName(), Player.MSGPRIORITY_MEDIUM);
				
			}
			
			// After acceptance each side adopts the other's enemies. The call runs in both
			// directions because propagateEnemies writes only the row of its second argument.
			if (accepted) {
				//update enemies of players
				propagateEnemies(allianceRequester, allianceEvaluator);
				propagateEnemies(allianceEvaluator, allianceRequester);
			}
		}
		
	}
	
	/**
	 * Looks for a third player whom both regard as ENEMY or SUBMISSION and who has not lost the
	 * game. The first such player ends the search with true and sends a message to both. The two
	 * players' own columns are skipped, so their view of each other does not count.
	 */
	public boolean haveCommonInterests(Player player1, Player player2) {
		
		int player1Index = player1.getPlayerIndexInGameSession();
		int player2Index = player2.getPlayerIndexInGameSession();
		
		boolean isOfCommonEnemy = false;
		for (int i = 0; i<playerRelationship[player1Index].length; i++) {
			
			if (i != player1Index && i != player2Index) {
				isOfCommonEnemy = ((playerRelationship[player1Index][i] == SimpleGameSession.RELATION_ENEMY || playerRelationship[player1Index][i] ==  SimpleGameSession.RELATION_SUBMISSION) && 
				(playerRelationship[player2Index][i] == SimpleGameSession.RELATION_ENEMY || playerRelationship[player2Index][i] ==  SimpleGameSession.RELATION_SUBMISSION)
				&& !this.getPlayer(i).isLostTheGame()
				);
				
				if (isOfCommonEnemy) {
					player1.printDebug("We have common interest with "+player2.getName()+", "+this.getPlayer(i).getName()+" is a common enemy.");
					player2.printDebug("We have common interest with "+player1.getName()+", "+this.getPlayer(i).getName()+" is a common enemy.");
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * For each third player the requester regards as ENEMY or SUBMISSION, the evaluator's view of
	 * that player becomes ENEMY. This is skipped when the evaluator is allied with that player,
	 * when that player regards the evaluator as SUBMISSION or SUBMITTER, or when that player has
	 * lost. Only the evaluator's row is written. Example: if requester 0 is the enemy of player 2
	 * and evaluator 1 is neutral to player 2, entry [1][2] becomes ENEMY.
	 */
	public void propagateEnemies(Player allianceRequester, Player allianceEvaluator) {
		int allianceEvaluatorIndex = allianceEvaluator.getPlayerIndexInGameSession();
		int allianceRequesterIndex = allianceRequester.getPlayerIndexInGameSession();
		
		for (int i = 0; i<playerRelationship[allianceRequesterIndex].length; i++) {
			if (i != allianceRequesterIndex && i != allianceEvaluatorIndex) {
				if (playerRelationship[allianceRequesterIndex][i] == SimpleGameSession.RELATION_ENEMY
						&& (playerRelationship[allianceEvaluatorIndex][i] != SimpleGameSession.RELATION_ALLIED) 
						&& (playerRelationship[i][allianceEvaluatorIndex] != SimpleGameSession.RELATION_SUBMISSION)
						&& (playerRelationship[i][allianceEvaluatorIndex] != SimpleGameSession.RELATION_SUBMITTER)
						&& !this.getPlayer(i).isLostTheGame()
						) {
					//set enemy relationship if not alliable for this country of another player
					playerRelationship[allianceEvaluatorIndex][i] = SimpleGameSession.RELATION_ENEMY;
					this.playerRelationshipChanged = true;
					allianceEvaluator.printDebug("Honoring alliance with "+allianceRequester.getName()+" deciding to attack Country of "+this.getPlayer(i).getName());
					allianceRequester.printDebug("Honoring alliance with "+allianceEvaluator.getName()+" deciding to attack Country of "+this.getPlayer(i).getName());
				} else if (playerRelationship[allianceRequesterIndex][i] == SimpleGameSession.RELATION_SUBMISSION
						&& (playerRelationship[allianceEvaluatorIndex][i] != SimpleGameSession.RELATION_ALLIED) 
						&& (playerRelationship[i][allianceEvaluatorIndex] != SimpleGameSession.RELATION_SUBMISSION)
						&& (playerRelationship[i][allianceEvaluatorIndex] != SimpleGameSession.RELATION_SUBMITTER)
						&& !this.getPlayer(i).isLostTheGame()
						
						) {
					//set enemy relationship if my allied country is submitted to
					playerRelationship[allianceEvaluatorIndex][i] = SimpleGameSession.RELATION_ENEMY;
					this.playerRelationshipChanged = true;
					allianceEvaluator.printDebug("Honoring alliance with "+allianceRequester.getName()+" deciding to attack Country of "+this.getPlayer(i).getName()+" because it is submitting.");
					allianceRequester.printDebug("Honoring alliance with "+allianceEvaluator.getName()+" deciding to attack Country of "+this.getPlayer(i).getName()+" because it is submitting.");
				
				}
				
			}
		}
	}

	/**
	 * A human evaluator only gets a message. A CPU evaluator submits only when it is at war with
	 * the requester, both its cash and units alarm levels are at least SEVERITY_HIGH, and it is
	 * not already submitted. In that case both directions are written: SUBMISSION in the
	 * evaluator's row and SUBMITTER in the requester's. Every other case leaves the table
	 * unchanged and broadcasts a rejection.
	 */
	public void setSubmittedAfterEvaluation(Player submissionEvaluator, Player submissionRequester) {
		//should implement code that checks if the submission is rentable
		//here we need to configure the relationship between them
		int submissionEvaluatorIndex = submissionEvaluator.getPlayerIndexInGameSession();
		int submissionRequesterIndex = submissionRequester.getPlayerIndexInGameSession();
		
		if (!submissionEvaluator.getCpu()) {
			submissionEvaluator.printDebug(submissionRequester.getName()+" asked you to submit immediatly.", Player.MSGPRIORITY_HIGH);
			//player to write GUI code
		} else {
			if (submissionRequester != null && submissionEvaluator.isEnemyOf(submissionRequester) 
					&& submissionEvaluator.alarmLevelLowCash >= Player.SEVERITY_HIGH && submissionEvaluator.alarmLevelLowUnits >= Player.SEVERITY_HIGH
					&& !submissionEvaluator.isSubmittedTo(submissionRequester)
					) {
				//i could submit to you if you are my enemy and i have alarmlevelcash and units high 
				//and i'm not already submitted to you
				playerRelationship[submissionEvaluatorIndex][submissionRequesterIndex] =  SimpleGameSession.RELATION_SUBMISSION;
				playerRelationship[submissionRequesterIndex][submissionEvaluatorIndex] =  SimpleGameSession.RELATION_SUBMITTER;
				this.playerRelationshipChanged = true;
				submissionEvaluator.printDebugBroadcast(submissionEvaluator+" has been submitted to "+submissionRequester.getName());
			} else {
				//nothing happens and am not submitted...
				submissionRequester.printDebugBroadcast(submissionEvaluator.getName()+" has rejected the submission order.");
			}
		}
	}
//--------------------------------------------------------------------------------------------------------------
	public void nextDay() {
		// Cleared at each call so that isTheEndOfTheTurn recomputes; only the turn-closing branch
		// at the end of this method sets it true again.
		endOfTurn = false;
		
		if (clockCycleForEachTurn==0) {
			if (SimpleGameSession.debugDayCycleSession) System.out.println("\n-------------------------------------------------------------------- \nSimpleGameSession.nextDay() START OF TURN clockCycleForEachTurn="+clockCycleForEachTurn);
		} else {
			if (SimpleGameSession.debugDayCycleSession) System.out.println("SimpleGameSession.nextDay() clockCycleForEachTurn="+clockCycleForEachTurn);
		}
		date.nextDay();
		
		boolean changedYear = false;
		boolean changedMonth = false;
		boolean taxation = false;
		
		battleHasBeenFoughtForEachTurn = false;
		Player p, player;
		
		// Year and month changes are detected against the previous day, and a month change also
		// triggers taxation. Moving from 31 December to 1 January flags both, so playing players
		// get their monthly and yearly updates and population grows once.
		if (date.year != lastYear)  {
			lastYear = date.year;
			changedYear = true;
		}
		
		if (date.month != lastMonth)  {
			lastMonth = date.month;
			changedMonth = true;
			taxation = true;
		}
		
		
		
		//update statistics for players
		if (changedMonth) {
			for (int i = 0; i<this.players.size(); i++) {
				p = (Player)this.players.elementAt(i);
				if (p.isPlayThisGame()) {	
					if (changedMonth) p.updateMontly(date.month);
					if (changedYear) p.updateYearly(""+date.year);
				}
			}
			//update population
			if (changedYear) populationGrouth(date.year, true);
		}
		
		
		
		
		Vector units = this.map.getUnits();
		SimpleUnit unit;
		Player unitOwner;
		// Unowned units get their automatic life and day step each day. On a taxation day every
		// owned unit is also passed to its owner's cashForUnit.
		for (int i = 0; units != null && i<units.size(); i++) {
			unit = (SimpleUnit)units.elementAt(i);
			if (unit.getOwnerPlayer() == null) {
				//for free units that are garrison implement auto life logics
				unit.giveLife();
				unit.nextDay();
			}
			
			if (taxation) {
				//a cycle for every unit during taxation is what we want!  
				unitOwner = unit.getOwnerPlayer();
				if (unitOwner != null) unitOwner.cashForUnit(unit);
			}
		}
		Vector namedCells = this.map.getCellsWithName();
		SimpleMapCell c;
		// giveLife must come before the cell's nextDay so the status effects it applies are in
		// place when the day is processed. On taxation days each owned named cell is passed to its
		// owner's cashForMapCell.
		for (int i = 0; i<namedCells.size(); i++) {
			c = (SimpleMapCell)namedCells.get(i);		
			c.giveLife();
			//important apply all good status effect before nextday implementation of the class
			c.nextDay();
												
			if (taxation) {
				player = c.getPlayerOwnerOfTheCell();
				if (player != null) {
					player.cashForMapCell(c);
				}
			}
		}		
		
		//alternate players --> if the last turn started with player number 5 at this turn it is better to start player number 6
		int i;
		Vector players = this.getPlayers();
	
		// Players act in rotation: the first loop runs from playerStartTurnForFirst to the end,
		// and the second wraps around from 0 to just before it. With four players and a start of
		// 2, the order is 2, 3, 0, 1. Players not in the game, already at end of turn, or defeated
		// are skipped. An out-of-range start, including the value players.size() set below, resets
		// to 0.
		if (this.playerStartTurnForFirst >= players.size()) this.playerStartTurnForFirst = 0;
		
		for (i = this.playerStartTurnForFirst; i<players.size(); i++) {
			player = (Player)players.get(i);
		
			if (player.isPlayThisGame() && !player.endOfTurn && !player.isLostTheGame()) { //players that have already ended the turn are skipped
				//virtual method that implements the logic for each choice
				player.giveLife();
				player.nextDay();
			}
		}
		
		for (i = 0; (i<this.playerStartTurnForFirst && i < players.size()); i++) {
			player = (Player)players.get(i);
			
			if (player.isPlayThisGame() && !player.endOfTurn && !player.isLostTheGame()) { //players that have already ended the turn are skipped
																			//virtual method that implements the logic for each choice
				player.giveLife();
				player.nextDay();
			}
		}
		
		//next time start from the next active player
		boolean found = false;
		// The next start is the first player after the current start who is in the game and not
		// defeated. With four players, a start of 2 and player 3 defeated, none is found, so the
		// start becomes players.size(), which the next call turns into 0.
		this.playerStartTurnForFirst++;
		for (i = this.playerStartTurnForFirst; (i<players.size()); i++) {
			player = (Player)players.get(i);
			if (player.isPlayThisGame() && !player.isLostTheGame()) {
				found = true;
				this.playerStartTurnForFirst = i;
				i = players.size();
			}
		}
		if (!found) this.playerStartTurnForFirst = players.size();

		
		// Applies only in mixed mode with a human current player: realtime mode is switched off
		// when that player attacked or was damaged on the last tick, and back on otherwise.
		if (SimpleGameSession.mixedMode && this.getCurrentPlayer() != null && !this.getCurrentPlayer().getCpu()) {
			if (this.getCurrentPlayer().lifeDayLastTick_hasAttacked || this.getCurrentPlayer().lifeDayLastTick_hasBeenDamaged) {
				//was attacking or has been attacked  --> set to false the real time mode
				SimpleGameSession.realtimeMode = false;
			} else {
				//nothing happens
				SimpleGameSession.realtimeMode = true;
			}
		}
		
		
		// Each call counts as one clock cycle. When the counter reaches
		// clockCycleForEachTurnDefault, all players are flagged as done, the turn is closed (which
		// resets the counter to 0) and turnNumber grows. With the default of 5, the first four
		// calls of a turn return without closing it and the fifth closes it.
		clockCycleForEachTurn++;
		
		
		if (clockCycleForEachTurn == this.clockCycleForEachTurnDefault) {
			for (int j = 0; j<players.size(); j++) {
				((Player)players.elementAt(j)).endOfTurn = true;
			}
			this.endOfTurn = true;
			this.closeDayTurn();	
			turnNumber++;
			return;
		}
		
		
	}
	
/**
 * try to add to the date an history string 	
 * @param dateYYYYMMDD
 * @return
 */
	public HistoryDate setInitialDayYYYYMMDD(String dateYYYYMMDD) {
		// Parses the given date and seeds lastYear and lastMonth so the first nextDay compares
		// against it. It then resets the history counters and applies that year's history to the
		// map, before giving strategic cities their starting population without announcements.
		HistoryDate dateInit = new HistoryDate();
		dateInit.setDate(dateYYYYMMDD);
		lastYear = dateInit.year;
		lastMonth = dateInit.month;
		SimpleGameSession.historyChannel.resetCounters();
		SimpleGameSession.historyChannel.updateMapAccordingToYear(this, ""+dateInit.year,"*");
		
		populationGrouth(dateInit.year, false);
		
		return dateInit;
	}

	/**
	 * For each strategic city with zero population, the start is five years of growth (500 at the
	 * default rate) in year 0 or later, or four years (400) in a negative year. Any other
	 * strategic city gains one year's growth (100). Owners are told the new value only when
	 * announce is true, which nextDay passes on a year change.
	 */
	private void populationGrouth(int year, boolean announce) {
		Vector namedCells = this.map.getCellsWithName();
		SimpleMapCell c;
		for (int i = 0; i<namedCells.size(); i++) {
			c = (SimpleMapCell)namedCells.get(i);
			if (c.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC) {
				//update population
				//TODO SIMULATE POPULATION ACCORDING TO WALL LEVELS AND GODS AND SOCIAL FACTOR 
				//TEMP: POPULATION_FORYEAR population per year
				if (year>=0) {
					if (c.getPopulation() == 0) {
						//a city starting at 0 population starts at 5 years of growth
						c.setPopulation(POPULATION_FORYEAR*5);
					} else {
						c.setPopulation(c.getPopulation()+POPULATION_FORYEAR);
					}
					
				} else {
					if (c.getPopulation() == 0) {
						//a city starting at 0 population starts at 4 years of growth
						c.setPopulation(POPULATION_FORYEAR*4);
					} else {
						c.setPopulation(c.getPopulation()+POPULATION_FORYEAR);
					}
				}
				if (announce) {
					if (c.getPlayerOwnerOfTheCell() != null) {
						c.getPlayerOwnerOfTheCell().printDebug(c.getName()+" population reached "+c.getPopulation());
					}
				}
			}
		}	
		
	}

	/**
	 * Removes half a year of growth per call, which is 50 at the default rate.
	 */
	public void populationDecreaseForWar(SimpleMapCell c) {
		c.setPopulation(c.getPopulation()-POPULATION_FORYEAR/2);
	}
	
	/**
	 * Once endOfTurn is true it is returned at once. Otherwise the turn is over only when every
	 * player in the game has ended its turn; the scan stops at the first player that has not. A
	 * true result is cached in endOfTurn until the next nextDay call, and with no playing players
	 * the result is true.
	 */
	public boolean isTheEndOfTheTurn() {
		boolean res = endOfTurn; 
		if (!endOfTurn) {
			res = true;
			Player p;
			for (int i = 0; i<this.players.size(); i++) {
				p = (Player)this.players.elementAt(i);
				if (!p.endOfTurn && p.isPlayThisGame()) {
					if (SimpleGameSession.debugDayCycleSession) System.out.println("SimpleGameSession.isTheEndOfTheTurn() "+p.getName()+" has not completed the turn.");
					res = false;
					i = this.players.size();
				}
			} //end for
			endOfTurn = res;
		} 
		if (SimpleGameSession.debugDayCycleSession) System.out.println("SimpleGameSession.isTheEndOfTheTurn()="+res);
		return res;
	}
	
	/**
	 * Counts only players flagged as taking part in this game.
	 */
	public int getHowManyPlayersForThisGame() {
		int res = 0;
		Player p;
		for (int i = 0; i<this.players.size(); i++) {
			p = (Player)this.players.elementAt(i);
			if (p.isPlayThisGame()) res++;
		} //end for
		return res;
	}

	/**
	 * Resets the cycle counter and closes the turn of unowned units, then closes every player's
	 * turn whether or not that player takes part in the game.
	 */
	public void closeDayTurn() {
		//resets clock cycle for each turn to 0
		clockCycleForEachTurn = 0;
		if (SimpleGameSession.debugDayCycleSession) System.out.println("\n-------------------------------------------------------------------- \nSimpleGameSession.resetClockCycleForEachTurn()\n\n");
		SimpleUnit unit;
		Vector units = this.map.getUnits();
		for (int i = 0; units != null && i<units.size(); i++) {
			unit = (SimpleUnit)units.elementAt(i);
			if (unit.getOwnerPlayer() == null) {
				//for free units that are garrison implement auto life logics
				unit.closeDayTurn();
			}
		}
		Player p;
		//close the turn of every player
		for (int i = 0; i<players.size(); i++) {
			p = (Player)players.elementAt(i);
			closeDayTurn(p);	
		}
		
	}
	
	/**
	 * Also resets the cycle counter, so closing a single player's turn restarts the turn's clock;
	 * a null player only resets the counter.
	 */
	public void closeDayTurn(Player player) {
		//resets clock cycle for each turn to 0
		clockCycleForEachTurn = 0;
		if (player != null) {
			player.closeDayTurn();
		}
	}

//--------------------------------------------------------------------------------------------------------------
	public void setDemoMode() {
		Player play;
		// Every player becomes CPU-controlled and the first one becomes the current player; with
		// no players the current player stays null. Demo mode forces realtime on and mixed mode
		// off.
		setCurrentPlayer(null);	
		for (int i =0; i<players.size(); i++) {
			play = (Player)players.get(i);
			play.setCpu(true);
			if (getCurrentPlayer() == null) {
				setCurrentPlayer(play);
			}
		}
		this.demoMode = true;
		SimpleGameSession.realtimeMode = true;
		SimpleGameSession.mixedMode = false;
	}
	
	
	
	/**
	 * An index of -1 means search by name. A name that matches no player leaves the index at -1,
	 * and the following get throws. The selected player becomes human and current. Then every
	 * player in the game runs look-around, AI thinking, defence and attack in that order, and
	 * every map unit refreshes its view.
	 */
	public void setPlayerMode(String playerName, int playerIndex) {
		
		//with index -1 the player is searched by name
		int i, index = playerIndex; 
		if (index == -1) {
			for (i = 0; i<players.size(); i++) {
				if (((Player)players.get(i)).getName().equals(playerName)) {
					index = i;
					i = players.size();
				}
			}
		}
		Player selectedPlayer = ((Player)players.get(index));
		selectedPlayer.setCpu(false);
		
		this.setCurrentPlayer(selectedPlayer);
		this.demoMode = false;
		
		if (SimpleGameSession.debugDayCycleSession) System.out.println("SimpleGameSession.setPlayerMode("+selectedPlayer.getName()+")  -> SimpleUnit.actionLookAround()");
		for (i = 0; i<players.size(); i++) {
			Player p = (Player)players.get(i);
			if (p.isPlayThisGame()) {
				//virtual method that implements the logic for each choice
				p.actionLookAround();
				p.actionThinkUsingAI();
				p.actionDefend();
				p.actionAttack();
			}
		}

		Vector units = this.map.getUnits();
		SimpleUnit unit;
		if (units != null) {
			for (i = 0; i<units.size(); i++) {
				unit = (SimpleUnit)units.get(i);
				//update info for selected player
				unit.actionLookAround();
			}
		}		
	}
	
	/**
	 * Only changes each player's CPU flag; the current player and demo mode are left as they are.
	 */
	public void setPlayerModeAllHumans() {
		if (SimpleGameSession.debugMode) System.out.println("SimpleGameSession:setPlayerModeAllHumans()");
		for (int i = 0; i<players.size(); i++) {
			((Player)players.get(i)).setCpu(false);
		}
	}
	
	
	/**
	 * Only changes each player's CPU flag; the current player and demo mode are left as they are.
	 */
	public void setPlayerModeAllCpu() {
		if (SimpleGameSession.debugMode) System.out.println("setPlayerModeAllCpu()");
		for (int i = 0; i<players.size(); i++) {
			((Player)players.get(i)).setCpu(true);
		}
	}

//--------------------------------------------------------------------------------------------------------
	public void die() {
		if (SimpleGameSession.debugMode) System.out.println("SimpleGameSession.die ");	
		// Each player is shut down and taken out of the game before the map itself is shut down.
		for (int i =0; i<players.size(); i++) {
			Player p = (Player)players.elementAt(i);
			p.die();
			p.setPlayThisGame(false);
		}
		this.getMap().die();
	}

	/**
	 * Builds a text report with these parts: scenario and turn number; every playing winner with
	 * its strength evaluation, or a no-winner line; the statistics of each player still in the
	 * game; and the raw relationship matrix. The matrix has one row per player, with the name
	 * padded to 20 characters followed by the numeric RELATION_ codes separated by tabs. The
	 * relationship table must exist, so at least one player must have been added.
	 */
	public String getStatistics() {
		String res = "";
		//game session title
		res += "Game Session of " +gameScenarioName+ "\n";
		res += "Turn end number " +turnNumber+ "\n\n";
		
		Player p;
		
		//print winner
		boolean isThereAWinner = false;
		for (int i =0; i<players.size(); i++) {
			p = (Player)players.elementAt(i);
			if (p.isPlayThisGame() && p.isWonTheGame()) {
				isThereAWinner = true;
				res += p.getName() + " is the winner of the game with " + p.getStrenghtEvaluation() + " points"+"\n";			
			} 
		}
		
		if (!isThereAWinner) {
			res += "The game is finished without winners!"+"\n";
		}
		res +="\n\n";
		
		//print statistics of the players still in the game
		for (int i =0; i<players.size(); i++) {
			p = (Player)players.elementAt(i);
			if (p.isPlayThisGame() && !p.isLostTheGame()) {
				res += p.getStatistics()+ "\n\n";
			} 
		}
		
		res += "Country Relationship:"+"\n";
		for (int i = 0; i<SimpleGameSession.playerRelationship.length; i++) {
			for (int j = 0; j<SimpleGameSession.playerRelationship[i].length; j++) {
				if (j == 0) {
					res += AutomaticTextParser.getFixedLengthString(((Player)players.elementAt(i)).getName(), 20)+"\t";
				}
				res += SimpleGameSession.playerRelationship[i][j] + "\t";
				
				if (j == SimpleGameSession.playerRelationship[i].length-1) {
					res += "\n";
				}
			}
			
		}

		return res+"\n\n";
	}

	
	/**
	 * Merges one score row into the static global table, which is created empty on first use, and
	 * ignores a null row. A row whose scenario id is already present replaces the stored one when
	 * its score is equal or higher: against a stored 120, a new 150 replaces it and a new 100 is
	 * dropped. An unknown scenario is appended. Both scores are parsed as integers, so a
	 * non-numeric score throws NumberFormatException.
	 */
	public static void setGameScoresGlobal(String[] row) {
		if (SimpleGameSession.gameScoresGlobal == null) {
			int[] dims = {0,0};
			gameScoresGlobal = (String[][])java.lang.reflect.Array.newInstance(String.class, dims);
		}
		
		int gameIndex;
		if (row != null) {
			gameIndex = AutomaticTextParser.isInStringArray(row[SimpleGameSession.GAMESCORE_SCENARIOID],SimpleGameSession.gameScoresGlobal);
			int actualScore, gamePoints;
			if (gameIndex != -1) {
				
				actualScore = Integer.parseInt(SimpleGameSession.gameScoresGlobal[gameIndex][SimpleGameSession.GAMESCORE_GAMESCORE]);
				gamePoints = Integer.parseInt(row[SimpleGameSession.GAMESCORE_GAMESCORE]);
				
				if (actualScore <= gamePoints) {
					SimpleGameSession.gameScoresGlobal[gameIndex] = row;
				}
			} else {
				//record not found, i need to add a new row at score
				SimpleGameSession.gameScoresGlobal = AutomaticTextParser.addNewRowToArray(SimpleGameSession.gameScoresGlobal, row, SimpleGameSession.gameScoresGlobal.length-1);
			}
		}
	}
	/**
	 * This score is done for each game session running 
	 * @param gamePoints
	 * @param ply
	 */
	public static void setGameScoreLocal(int gamePoints, Player ply) {
		// Nothing is recorded when the player has no last game id or the points are zero or less.
		if (SimpleGameSession.gameScoresLocal == null) {
			int[] dims = {0,0};
			gameScoresLocal = (String[][])java.lang.reflect.Array.newInstance(String.class, dims);
		}
		
		int gameIndex;
		String gameId = ply.getLastPlayedGameId();
		if (gameId != null && gamePoints > 0) {
			gameIndex = AutomaticTextParser.isInStringArray(gameId,SimpleGameSession.gameScoresLocal);
			int actualScore;
			String[] row;
			// For a known game the stored row is rewritten only if the new points are equal or
			// higher. A row shorter than GAMESCORE_SIZE is first replaced with a fresh one, and
			// the row is filled with the logged-in user's id and label. An unknown game gets a new
			// row instead. Either way the resulting row, changed or not, is then merged into the
			// global table, which keeps the higher score.
			if (gameIndex != -1) {
				row = SimpleGameSession.gameScoresLocal[gameIndex];
				actualScore = Integer.parseInt(SimpleGameSession.gameScoresLocal[gameIndex][SimpleGameSession.GAMESCORE_GAMESCORE]);
				
				if (actualScore <= gamePoints) {
					//update gameScoresLocal		
					if (SimpleGameSession.gameScoresLocal[gameIndex].length < SimpleGameSession.GAMESCORE_SIZE) SimpleGameSession.gameScoresLocal[gameIndex] = new String[SimpleGameSession.GAMESCORE_SIZE];
					SimpleGameSession.gameScoresLocal[gameIndex][SimpleGameSession.GAMESCORE_SCENARIOID] = gameId;
					SimpleGameSession.gameScoresLocal[gameIndex][SimpleGameSession.GAMESCORE_GAMESCORE] = gamePoints+"";
					SimpleGameSession.gameScoresLocal[gameIndex][SimpleGameSession.GAMESCORE_GAMEPLAYERID] = SimpleGameSession.USERABSOLUTEID;
					SimpleGameSession.gameScoresLocal[gameIndex][SimpleGameSession.GAMESCORE_GAMEPLAYERNAME] = SimpleGameSession.USERNAMELABEL;
					row = SimpleGameSession.gameScoresLocal[gameIndex];
				}
			} else {
				//record not found, i need to add a new row at score
				row = new String[SimpleGameSession.GAMESCORE_SIZE];
				row[SimpleGameSession.GAMESCORE_SCENARIOID] = gameId;
				row[SimpleGameSession.GAMESCORE_GAMESCORE] = gamePoints+"";
				row[SimpleGameSession.GAMESCORE_GAMEPLAYERID] = SimpleGameSession.USERABSOLUTEID;
				row[SimpleGameSession.GAMESCORE_GAMEPLAYERNAME] = SimpleGameSession.USERNAMELABEL;
				SimpleGameSession.gameScoresLocal = AutomaticTextParser.addNewRowToArray(SimpleGameSession.gameScoresLocal, row, SimpleGameSession.gameScoresLocal.length-1);
			}
			//UPDATE GLOBAL!!!
			setGameScoresGlobal(row);
		}
	}	
	

	/**
	 * Formats one line per global row: the scenario id and three spaces, then the score in
	 * brackets. If the row belongs to the logged-in user, " [*] " and that user's label follow and
	 * end the row; otherwise a space and the stored player name follow. A row with scenario S,
	 * score 150 and another player's name N gives "S   [150]  N".
	 */
	public static String getGamePointsGlobalToString() {
		String res = "";
		if (gameScoresGlobal != null) {
			for (int i = 0; i<SimpleGameSession.gameScoresGlobal.length; i++) {
				for (int j = 0; j<SimpleGameSession.gameScoresGlobal[i].length; j++) {
					if (j == SimpleGameSession.GAMESCORE_SCENARIOID) {
						res+=SimpleGameSession.gameScoresGlobal[i][j]+"   ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMESCORE) {
						res+="["+SimpleGameSession.gameScoresGlobal[i][j]+"] ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMEPLAYERID) {
						if (gameScoresGlobal[i][j] != null && SimpleGameSession.gameScoresGlobal[i][j].equals(SimpleGameSession.USERABSOLUTEID) ) {
							res+= " [*] " + SimpleGameSession.USERNAMELABEL;
							j = SimpleGameSession.gameScoresGlobal[i].length;
						} else {
							res+= " ";
						}
					} else if (j == SimpleGameSession.GAMESCORE_GAMEPLAYERNAME) {
						
						res+=SimpleGameSession.gameScoresGlobal[i][j];
					}
				}
				res+="\n";
			}
			
			return res;
		}
		return res;
	}
	/**
	 * Same formatting as getGamePointsGlobalToString, with one array entry per row and no line
	 * breaks; the result is null when the global table does not exist.
	 */
	public static String[] getGamePointsGlobalToStringArray() {
		String[] resArray = null;
		if (gameScoresGlobal != null) {
			resArray = new String[SimpleGameSession.gameScoresGlobal.length];
			for (int i = 0; i<SimpleGameSession.gameScoresGlobal.length; i++) {
				String res = "";
				for (int j = 0; j<SimpleGameSession.gameScoresGlobal[i].length; j++) {
					if (j == SimpleGameSession.GAMESCORE_SCENARIOID) {
						res+=SimpleGameSession.gameScoresGlobal[i][j]+"   ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMESCORE) {
						res+="["+SimpleGameSession.gameScoresGlobal[i][j]+"] ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMEPLAYERID) {
						if (gameScoresGlobal[i][j] != null && SimpleGameSession.gameScoresGlobal[i][j].equals(SimpleGameSession.USERABSOLUTEID) ) {
							res+= " [*] " + SimpleGameSession.USERNAMELABEL;
							j = SimpleGameSession.gameScoresGlobal[i].length;
						} else {
							res+= " ";
						}
					} else if (j == SimpleGameSession.GAMESCORE_GAMEPLAYERNAME) {
						
						res+=SimpleGameSession.gameScoresGlobal[i][j];
					}
				}
				resArray[i] =res;
			}			
			return resArray;
		}
		return resArray;
	}
	/**
	 * Writes one line per ranking row long enough to hold the GAMERANKING_RANKING column. Each
	 * line has the position i+1 in the table, the ranking value in brackets, "[*] " for the
	 * logged-in user, then the name, or "Anonymus" plus the position when the name is null or
	 * empty. Shorter rows are skipped, so position numbers follow table order rather than the
	 * lines printed.
	 */
	public static String getGameGlobalPlayerRankingToString() {
		String res = "";
		if (gamePlayerRankingGlobal != null) {
			for (int i = 0; i<SimpleGameSession.gamePlayerRankingGlobal.length; i++) {
				if (SimpleGameSession.GAMERANKING_RANKING< SimpleGameSession.gamePlayerRankingGlobal[i].length) {
					res+=(i+1)+" ["+SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_RANKING]+"] ";
					if (SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERID] != null && SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERID].equals(SimpleGameSession.USERABSOLUTEID) ) {
						res += "[*] ";
					}
					if (SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERNAME] == null || SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERNAME].equals("") ) {
						res += "Anonymus"+(i+1);
					} else {
						res += SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERNAME];
					}
					res+="\n";
				}
			}
			
			return res;
		}
		return res;
	}
	/**
	 * Same content as the text version. Entries for rows that are too short stay null, and the
	 * result is null when no ranking table is loaded.
	 */
	public static String[] getGameGlobalPlayerRankingToStringArray() {
		String[] resArray = null;
		if (gamePlayerRankingGlobal != null) {
			resArray = new String[SimpleGameSession.gamePlayerRankingGlobal.length];
			for (int i = 0; i<SimpleGameSession.gamePlayerRankingGlobal.length; i++) {
				if (SimpleGameSession.GAMERANKING_RANKING< SimpleGameSession.gamePlayerRankingGlobal[i].length) {
					String res = (i+1)+" ["+SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_RANKING]+"] ";
					if (SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERID] != null && SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERID].equals(SimpleGameSession.USERABSOLUTEID) ) {
						res += "[*] ";
					}
					if (SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERNAME] == null || SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERNAME].equals("") ) {
						res += "Anonymus"+(i+1);
					} else {
						res += SimpleGameSession.gamePlayerRankingGlobal[i][SimpleGameSession.GAMERANKING_GAMEPLAYERNAME];
					}
					resArray[i] =res;
				}
			}
			
			return resArray;
		}
		return resArray;
	}
	/**
	 * Only the scenario id and score columns are printed for local scores.
	 */
	public static String getGamePointsLocalToString() {
		String res = "";
		if (gameScoresLocal != null) {
			for (int i = 0; i<SimpleGameSession.gameScoresLocal.length; i++) {
				for (int j = 0; j<SimpleGameSession.gameScoresLocal[i].length; j++) {
					if (j == SimpleGameSession.GAMESCORE_SCENARIOID) {
						res+=SimpleGameSession.gameScoresLocal[i][j]+"   ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMESCORE) {
						res+="["+SimpleGameSession.gameScoresLocal[i][j]+"] ";
					} 
				}
				res+="\n";
			}
			
			return res;
		}
		return res;
	}
	/**
	 * Array form of the local score text, one entry per row; the result is null when no local
	 * table exists.
	 */
	public static String[] getGamePointsLocalToStringArray() {
		String[] resArray = null;
		if (gameScoresLocal != null) {
			resArray = new String[SimpleGameSession.gameScoresLocal.length];
			for (int i = 0; i<SimpleGameSession.gameScoresLocal.length; i++) {
				String res = "";
				for (int j = 0; j<SimpleGameSession.gameScoresLocal[i].length; j++) {
					if (j == SimpleGameSession.GAMESCORE_SCENARIOID) {
						res+=SimpleGameSession.gameScoresLocal[i][j]+"   ";
					} else if (j == SimpleGameSession.GAMESCORE_GAMESCORE) {
						res+="["+SimpleGameSession.gameScoresLocal[i][j]+"] ";
					} 
				}
				resArray[i] = res;
			}			
			return resArray;
		}
		return resArray;
	}
	/**
	 * Combines the scenario records and the player ranking into one text.
	 */
	public static String getGamePointsAllOfFameToString() {
		return "Scenario Records:\n"+getGamePointsGlobalToString() + "\n\n"+ getGamePlayerRankingToString()+"\n";
	}
	public static String getGamePlayerRankingToString() {
		return "Player Rankings:\n"+getGameGlobalPlayerRankingToString();
	}
	
	/**
	 * Builds a 100-year table starting at the current year. The header holds YEAR, EVENT padded to
	 * COL_EVENT_WIDTH, and each player's country padded to COL_WIDTH. Each following line holds
	 * the year, the session-wide history event and each player's own history event for that year.
	 */
	public String getAllHistory() {
		Player p;
		String res = "";
		res += "YEAR"+" "+CyteTia.AutomaticTextParser.getFixedLengthString("EVENT",COL_EVENT_WIDTH);
		for (int j=0; j< this.players.size(); j++) {
			p = (Player)this.players.elementAt(j);
			res += " " + CyteTia.AutomaticTextParser.getFixedLengthString(p.getCountry(),COL_WIDTH);
		}
		res+="\n";
		int yearFrom = this.date.year;
		for (int year = yearFrom; (year < yearFrom + 100); year++) {
			res += year + " "+ CyteTia.AutomaticTextParser.getFixedLengthString(SimpleGameSession.historyChannel.getDateHistoryEvent(""+year, false),COL_EVENT_WIDTH);
			for (int j=0; j< this.players.size(); j++) {
				p = (Player)this.players.elementAt(j);
				res += " " + CyteTia.AutomaticTextParser.getFixedLengthString(p.historyChannel.getDateHistoryEvent(""+year, false), COL_WIDTH);
			}
			res+="\n";
		}
		
		return res;
	}
	
	public void debugPrint(String word) {
		System.out.println(word);
	}

	/**
	 * Broadcasts the player's view of every other player, turning each stored byte into its name
	 * through DECODE_RELATIONSHIP.
	 */
	public void printRelationshipTable(Player player) {
		player.printDebugBroadcast(" RELATIONSHIP:");
		for (int i = 0; i<SimpleGameSession.playerRelationship[player.getPlayerIndexInGameSession()].length; i++) {
			if (i != player.getPlayerIndexInGameSession()) {
				player.printDebugBroadcast("->"+this.getPlayer(i).getName()+":\t"+ SimpleGameSession.DECODE_RELATIONSHIP[SimpleGameSession.playerRelationship[player.getPlayerIndexInGameSession()][i]]);
			}
		}
	}

	public String getDateDescription() {
		return date.getDateDescription();
	}
	
	public String getDateDB2format() {
		return date.toDB2DateString();
	}

	public boolean isGameInited() {
		return gameInited;
	}

	public void setGameInited(boolean gameInited) {
		this.gameInited = gameInited;
	}

	public String toString() {
		return date.getDateDescription();
	}

	/**
	 * Looks up the session history event for the current year only; the day and month are not
	 * used.
	 */
	public String getDateHistoryEvent() {
		return SimpleGameSession.historyChannel.getDateHistoryEvent(""+this.date.year, false);
	}
	public String[] getDateHistoryEventFull() {
		return SimpleGameSession.historyChannel.getDateHistoryEventFull(""+this.date.year, false);
	}
}
