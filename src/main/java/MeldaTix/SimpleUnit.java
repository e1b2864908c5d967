/*
 * Models a unit on a grid map: its combat stats, per-turn move and attack budgets, carried
 * objects, and the daily behaviour that scans nearby cells, picks targets, follows, moves, attacks
 * and changes category. giveLife runs one behaviour step in a fixed order, nextDay advances the
 * day counters with suffering and healing, and closeDayTurn refills the turn budgets and clears
 * the per-tick flags the other two set. Orders arrive as text commands, from operatorsToDoList or
 * from the category evolution tables, and are run by execActionCmd. Each task removes its own head
 * operator by name prefix once finished. Hooks into SimpleUnitAILogic and SimpleUnitAdvancedLogic
 * run at each step when a brain agent is set or useAdvancedLogic is on.
 */
package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;
import GalvoTia.Stato;

import PelveTec.UniqueIdGenerator;

import CyteTia.AutomaticTextParser;

import java.util.Vector;

/**
 * Raw Vector fields and casts are used throughout, so unchecked warnings are silenced for the
 * whole class.
 */
@SuppressWarnings("unchecked")
public class SimpleUnit extends SimpleSprite {

	/**
	 * Task names are matched with startsWith against operator labels and command strings. GO_TO is
	 * therefore also a prefix of GO_TO_HOME and GO_TO_FREE_AREA, and DROP is a prefix of DROP_ALL.
	 */
	public static String TASK_GO_TO = "GO_TO";
	public static String TASK_GO_TO_HOME = "GO_TO_HOME";
	public static String TASK_FOLLOW = "FOLLOW";
	public static String TASK_ATTACK = "ATTACK";
	public static String TASK_BUILD = "BUILD";
	public static String TASK_BECOME = "BECOME";
	public static String TASK_GENERATE = "GENERATE";
	public static String TASK_GO_TO_FREE_AREA = "GO_TO_FREE_AREA";
	public static String TASK_GIVE = "GIVE";
	public static String TASK_DROP = "DROP";
	public static String TASK_DROP_ALL = "DROP_ALL";
	/**
	 * A unit in CATEGORY_KING never walks toward its attack target in actionLookAround, and a
	 * blocked ally never swaps places with it in actionMoveToTargetLoc.
	 */
	public static int CATEGORY_KING = 0;
	public static int CATEGORY_GENERAL = 8;
	/**
	 * Global switch. When true, units track a supply cell and are marked out of supply when that
	 * cell's owner is an enemy; while so marked, closeDayTurn gives them no move or attack points.
	 */
	public static boolean useOutOfSupplyLogic = false;
	/**
	 * Counts are in actionLookAround calls, which step busyDays and idleDays. In realtime mode an
	 * idle unit heads home after more than 30 idle scans. A busy unit stays on the short scan for
	 * fewer than 5 busy scans. New enemies are taken within 8 rings, and advantage cells are
	 * sought within 8 rings.
	 */
	protected static int DAYSOFIDLE_BEFORERETURNINGHOME = 30;
	protected static int DAYSOFBUSY_BEFORELOOKAROUND = 5;
	protected static int MINIMUM_LOOKAROUND_ATTACK_DISTANCE = 8;
	protected static int MINIMUM_LOOKAROUND_ADDEDPOINTLOC_DISTANCE = 8;
	/**
	 * Thresholds for updateAlarmLevel: life at or below 5 is HIGH, and life at or below 9 is
	 * MEDIUM.
	 */
	protected static int MINIMUM_LIFEPOINTS_ALARM = 5;
	protected static int MEDIUM_LIFEPOINTS_ALARM = 9;
	/**
	 * Experience rises by one per kill up to this cap, and it adds directly to both attack and
	 * defence points.
	 */
	protected static int MAX_EXPERIENCE = 3;
	/**
	 * Damage dealt to each unit around a target that has reached HIGH alarm. At 0 the panic spread
	 * in actionAttack does not run.
	 */
	protected static int PANIC_DAMAGEFORNEAREST = 0;
	public static boolean useAdvancedLogic = false;
	/**
	 * Severity values are compared with < and >= and also index ALARM_LEVEL, so they must stay 0
	 * to 3 in this order.
	 */
	public static int SEVERITY_VERYLOW = 0;
	public static int SEVERITY_LOW = 1;
	public static int SEVERITY_MEDIUM = 2;
	public static int SEVERITY_HIGH = 3;
	private static String[] ALARM_LEVEL = { "VERYLOW", "LOW", "MEDIUM", "HIGH" };
	public static int FIREUNIT_ATTACKPOINTS_LIGHT = 5;
	public static int FIREUNIT_ATTACKPOINTS_MEDIUM = 10;
	public static int FIREUNIT_ATTACKPOINTS_HEAVY = 15;
	/**
	 * A firing unit whose own attackRangeQ is at least 49 (a range of 7 after setAttackRangeQ
	 * takes the root) attacks without the free-path check in actionAttack.
	 */
	public static int FIREUNIT_ATTACKDONOTCONSIDEROBSTACLES_RANGEQ = 49;
	/**
	 * Squared-distance bound for adjacent cells. isAdiacentCell uses it, and any unit whose
	 * attackRangeQ exceeds it counts as a firing unit.
	 */
	public static int DISTANCEQ_ADJACENTCELLS = 2;
	public static Object unit_dead = null;
	public static Object unit_damaged = null;
	public static Object unit_experience_star1 = null;
	public static Object unit_experience_star2 = null;
	public static Object unit_experience_star3 = null;
	public static Object unit_generalFlag = null;
	public static Object unit_justwonded = null;
	public static Object unit_healing = null;
	public static Object unit_prehealing = null;
	public static Object unit_smallIcon = null;
	public static Object unit_panic = null;
	public static Object unit_flankAttack = null;
	public static Object unit_outOfSupply = null;
	public static Object unit_selectionCursor = null;
	public static Object[] unit_selectionCursorAnim = null;

	/**
	 * Switches for toStringDescriptionHeader; each one turns a block of the description on or off.
	 */
	public static boolean toStringEnable_Name = true;
	public static boolean toStringEnable_loc = true;
	public static boolean toStringEnable_lifePoints = true;
	public static boolean toStringEnable_attackPoints = true;
	public static boolean toStringEnable_defendPoints = true;
	public static boolean toStringEnable_attackRangeQ = true;
	public static boolean toStringEnable_experience = true;
	public static boolean toStringEnable_movePoints = true;
	public static boolean toStringEnable_attackAttempts = true;
	public static boolean toStringEnable_gamePoints = true;
	public static boolean toStringEnable_unitRelated = true;
	public static boolean toStringEnable_playerOwnerRelated = true;
	public static boolean toStringEnable_gameRawData = true;

	/**
	 * Parallel tables indexed by category. When lifeDays equals the threshold, changeCategory runs
	 * the action command; a true loop entry restarts lifeDays at 0 so the action repeats after the
	 * same span. Once the action table is set, all three tables must cover every category in use.
	 */
	public static long[] categoryEvolutionLifeDaysThereshold = null;
	public static String[] categoryEvolutionAction = null;
	public static boolean[] categoryEvolutionLoop = null;

	/**
	 * lifePointsDefault is the life maximum: healing in nextDay stops there, and a kill restores
	 * lifePoints to it.
	 */
	protected int lifePointsDefault = 5;
	protected int attackPoints = 0;
	/**
	 * attackRangeQ is the squared attack range and attackRange its truncated square root;
	 * setAttackRangeQ keeps the two in step.
	 */
	protected int attackRangeQ = 0;
	protected int attackRange = 0;
	protected int defendPoints = 0;
	protected int lookAroundDistance = 2;
	/**
	 * Defaults copied into the per-turn budgets moveDistancePoints and attackAttempts by
	 * closeDayTurn.
	 */
	protected int moveDistancePointsDefault = 1;
	protected int attackAttemptsDefault = 1;
	/**
	 * While positive, money is added to the owning player's money on every actionGetObjectFromCell
	 * call.
	 */
	protected int money = 0;
	protected int cost = 0;
	protected String placeNeeds = null;
	protected int lifePoints = 5;
	protected int moveDistancePoints = 1;
	protected int attackAttempts = 1;
	protected int gamePoints = 0;
	protected long lifeDays = 0;
	protected int experience = 0;
	/**
	 * busyDays and idleDays count actionLookAround calls spent busy or idle; each call resets the
	 * other counter to 0.
	 */
	protected long busyDays = 0;
	protected long idleDays = 0;
	/**
	 * Filled only by a long-range scan, which clears them first, so they reflect the most recent
	 * long scan.
	 */
	protected Vector aroundUnits = new Vector(10);
	protected Vector aroundNamedCells = new Vector(10);
	protected Vector aroundObjects = new Vector(10);
	/**
	 * Per-tick flags set during giveLife and nextDay and all cleared in closeDayTurn. nextDay
	 * relies on the suffering and healing flags to apply at most one point of each per tick.
	 * closeDayTurn reads the damaged flag before clearing it.
	 */
	public boolean lifeDayLastTick_hasAttacked = false;
	public boolean lifeDayLastTick_hasBeenDamaged = false;
	public int lifeDayLastTick_hasBeenDamagedPoints = 0;
	public int lifeDayLastTick_hasInflictedDamagedPoints = 0;
	public boolean lifeDayLastTick_hasChangedObjBag = false;
	public boolean lifeDayLastTick_hasSuffered = false;
	public boolean lifeDayLastTick_hasBeenHealed = false;
	public boolean lifeDayLastTick_isPanic = false;
	public boolean lifeDayLastTick_hasBeenFlankAttacked = false;
	public Vector objectBag = new Vector(5);
	protected SimpleUnit fkUnitToFollow = null;
	/**
	 * Row and column offset from the followed unit's cell. With both at zero, the follower aims
	 * for a cell next to the leader instead.
	 */
	protected int fkUnitToFollowRowOffset = 0;
	protected int fkUnitToFollowColOffset = 0;
	protected SimpleUnit fkUnitToAttack = null;
	protected SimpleUnit lastAttackedUnit = null;
	/**
	 * Set on the target when it is hit and consumed by actionLookAround, which may retaliate and
	 * then clears it.
	 */
	protected SimpleUnit lastAttackedByUnit = null;
	protected SimpleMapCell[] pathToSupplyLoc = null;
	public SimpleMapCell nearAddedPointLoc = null;
	public boolean isSuffering = false;
	public boolean isNearFriendCity = false;
	public boolean isNearEnemyUnit = false;
	public boolean isNearAddedPointLoc = false;
	public boolean isInAddedPointLoc = false;
	/**
	 * Neighbour counts from the long scan. Friends start at 1 because the unit counts itself.
	 */
	protected int howManyNearFriends = 0;
	protected int howManyNearEnemies = 0;
	protected boolean isAlone = true;
	public boolean isOutOfSupply = false;
	public SimpleMapCell nearSupplyLoc = null;
	protected int alarmLevel = SEVERITY_VERYLOW;
	/**
	 * Queue of Operatore plans. Only the head is ever removed, by applyFirstToDoListOperator, when
	 * its label starts with the finished task's name.
	 */
	public Vector operatorsToDoList = new Vector();
	public byte[] advancedLogicStatus = new byte[10];
	/**
	 * Names of linked units and cells read from saved data; updateFromParser turns them back into
	 * references through map.retrieveFromName.
	 */
	protected String PARSERID_fkUnitToFollow = null;
	protected String PARSERID_fkUnitToAttack = null;
	protected String PARSERID_dressOnMapCell = null;
	protected String PARSERID_lastAttackedUnit = null;
	protected String PARSERID_lastAttackedByUnit = null;
	protected String PARSERID_nearSupplyLoc = null;

	public AIAgent brainAI;
	public String gameRawData[][];

	public SimpleUnit() {

	}

	/**
	 * Registers the unit with the map, then with its owner through the overriding setOwnerPlayer.
	 * birthAs runs last, so life, attack, range and category come from it and the bag starts
	 * empty.
	 */
	public SimpleUnit(String name, Player ownerPlayer, int maxWalkingDistanceQ, int category, SimpleMap map, SimpleMapCell loc) {
		super(name, ownerPlayer, maxWalkingDistanceQ, map, loc);
		map.addUnit(this);
		this.setOwnerPlayer(ownerPlayer);
		this.birthAs(category);
	}

	/**
	 * Keeps player unit lists in step: the old owner drops the unit before the field changes, and
	 * the new owner adds it afterwards.
	 */
	@Override
	public void setOwnerPlayer(Player player) {
		if (this.ownerPlayer != null) {
			this.ownerPlayer.removeUnit(this);
		}
		super.setOwnerPlayer(player);
		if (player != null) {
			player.addUnit(this);
		}
	}

	public void setAI_CBR(String[] caseLibrary) {
		this.setAI_CBR(caseLibrary, null, null);
	}

	/**
	 * Builds the agent only on the first call and afterwards adds to its known state. Blank
	 * strings are skipped, and either array may be null. The Stato flag set here is static, so it
	 * affects checks for every agent.
	 */
	public void setAI_CBR(String[] caseLibrary, String[] entities, String[] statoiArray) {
		if (brainAI == null) {
			this.brainAI = new AIAgent(caseLibrary);
		}
		brainAI.name = this.getName();
		Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED = true;
		Stato statoi = brainAI.actualKnownState;
		int i;
		if (entities != null) {
			for (i = 0; i < entities.length; ++i) {
				if (entities[i].length() > 0) {
					statoi.entitaEsistenti.add(entities[i]);
				}
			}
		}
		if (statoiArray != null) {
			for (i = 0; i < statoiArray.length; ++i) {
				if (statoiArray[i].length() > 0) {
					statoi.aggiungiPredicato(statoiArray[i]);
				}
			}
		}
	}

	/**
	 * Same setup as setAI_CBR, plus an A* goal: statofArray becomes the goal state and each
	 * non-blank operator string is parsed into an Operatore. Every array must be non-null here,
	 * since each one's length is read.
	 */
	public void setAI_ASTAR(String[] entities, String[] statoiArray, String[] statofArray, String[] operatoriArray) {
		if (brainAI == null) {
			this.brainAI = new AIAgent(null);
		}
		brainAI.name = this.getName();
		Stato.CHECK_IF_TRUE_CONSIDERATTRIBUTEFALSEIFNOTSPECIFIED = true;
		Stato statoi = brainAI.actualKnownState;
		Stato statof = new Stato();
		Vector operatori = new Vector(operatoriArray.length);
		int i;
		for (i = 0; i < entities.length; ++i) {
			if (entities[i].length() > 0) {
				statoi.entitaEsistenti.add(entities[i]);
			}
		}
		for (i = 0; i < statoiArray.length; ++i) {
			if (statoiArray[i].length() > 0) {
				statoi.aggiungiPredicato(statoiArray[i]);
			}
		}
		for (i = 0; i < statofArray.length; ++i) {
			if (statofArray[i].length() > 0) {
				statof.aggiungiPredicato(statofArray[i]);
			}
		}
		for (i = 0; i < operatoriArray.length; ++i) {
			if (operatoriArray[i].length() > 0) {
				Operatore op = new Operatore();
				op.setStandardString(operatoriArray[i]);
				operatori.add(op);
			}
		}
		brainAI.setAstarProblemToSolve(statof, operatori);
	}

	/**
	 * Resets the unit to a fresh start: 5 life points that also become the maximum, no attack, no
	 * range, the given category and an empty bag. At 5 life, the next updateAlarmLevel reports
	 * HIGH until life is raised.
	 */
	public void birthAs(int category) {
		this.setLifeDays(0);
		this.lifePoints = 5;
		this.lifePointsDefault = this.lifePoints;
		this.attackPoints = 0;
		this.setAttackRangeQ(0);
		this.setCategory(category);
		if (this.getLoc() != null) {
			this.getLoc().forceRepaint();
		}
		this.objectBag.removeAllElements();
	}

	public int getCategory() {
		return category;
	}

	public int getLifePoints() {
		return lifePoints;
	}

	public int getGamePoints() {
		return gamePoints;
	}

	public void setGamePoints(int gamePoints) {
		this.gamePoints = gamePoints;
	}

	/**
	 * Plain sum for comparing units. Unlike the attack and defend getters, it ignores bag objects
	 * and cell bonuses.
	 */
	public int getStrenghtEvaluation() {
		int points = this.attackPoints + this.experience + this.defendPoints + this.lifePoints;
		return points;
	}

	/**
	 * Sums base attack, experience, each bag object's bonus and the current cell's bonus; the
	 * target argument is not used. Example: 3 base, 1 experience, a +2 object and a +1 cell give
	 * 7. loc must be non-null.
	 */
	public int getAttackPoints(SimpleUnit unitToAttack) {
		int res = attackPoints + experience;
		for (int k = 0; k < objectBag.size(); ++k) {
			SimpleUnitObject objBag = (SimpleUnitObject) objectBag.get(k);
			res += objBag.attackAddedPoints;
		}
		return res + loc.getAttackAddedPoints();
	}

	/**
	 * For a non-firing unit, or a cell without a range bonus, this is the stored attackRangeQ.
	 * Otherwise the squared range is rebuilt from r = attackRange + the cell's
	 * attackRange_AddedPoints as (r+1)^2 - 1. Example: attackRange 2 on a +1 cell gives 4*4-1 =
	 * 15. The test reads getAttackRangeQAddedPoints, but the value uses attackRange_AddedPoints.
	 */
	public int getAttackRangeQ() {
		return isFiringUnit() ? (loc.getAttackRangeQAddedPoints() == 0 ? attackRangeQ : ((attackRange + loc.attackRange_AddedPoints + 1) *
				(attackRange + loc.attackRange_AddedPoints + 1) - 1)) : attackRangeQ;
	}

	/**
	 * Linear range, extended by the cell bonus only for firing units.
	 */
	public int getAttackRange() {
		return isFiringUnit() ? attackRange + loc.attackRange_AddedPoints : attackRange;
	}

	public long getLifeDays() {
		return lifeDays;
	}

	public void setCategory(int value) {
		this.category = value;
	}

	/**
	 * Any value at or below zero kills the unit at once through die.
	 */
	public void setLifePoints(int value) {
		lifePoints = value;
		if (lifePoints <= 0) {
			this.die();
		}
	}

	/**
	 * Negative damage leaves life untouched but still refreshes the alarm. Damage points
	 * accumulate over the tick, so several hits in one tick add up before closeDayTurn resets
	 * them.
	 */
	public void setDamage(int damage) {
		if (damage >= 0) {
			this.setLifePoints(lifePoints - damage);
			lifeDayLastTick_hasBeenDamagedPoints += damage;
			if (lifeDayLastTick_hasBeenDamagedPoints > 0) {
				lifeDayLastTick_hasBeenDamaged = true;
			}
			if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
				printDebug(":unitDamaged:-" + damage + " remaining lifePoints..." + this.lifePoints);
			}
		}
		updateAlarmLevel();
	}

	public int getLifePointsDefault() {
		return this.lifePointsDefault;
	}

	public void setLifePointsDefault(int lifePointsDefault) {
		this.lifePointsDefault = lifePointsDefault;
	}

	public void setLifeDays(int value) {
		this.lifeDays = value;
	}

	public void setAttackPoints(int value) {
		this.attackPoints = value;
	}

	/**
	 * The linear range is the truncated root: 8 gives 2, and 9 gives 3.
	 */
	public void setAttackRangeQ(int value) {
		this.attackRangeQ = value;
		this.attackRange = (int) Math.sqrt(value);
	}

	/**
	 * Called once per day. Suffering costs 1 life, and a friendly city in ring 1 heals 1 up to the
	 * maximum; each applies at most once until closeDayTurn clears its flag. A CPU unit that
	 * attacked or was healed is added to the session's activity log.
	 */
	public void nextDay() {
		this.lifeDays++;
		if (isSuffering && !lifeDayLastTick_hasSuffered) {
			this.setLifePoints(lifePoints - 1);
			this.lifeDayLastTick_hasSuffered = true;
		}
		if (isNearFriendCity && lifePointsDefault > lifePoints && !lifeDayLastTick_hasBeenHealed) {
			this.setLifePoints(lifePoints + 1);
			this.lifeDayLastTick_hasBeenHealed = true;
			if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
				printDebug(":nextDay: Unit is near friend city and recover 1 life point of total " + this.lifePoints);
			}
		}
		if ((this.lifeDayLastTick_hasAttacked || this.lifeDayLastTick_hasBeenHealed) && this.ownerPlayer != null
				&& this.ownerPlayer.gameSession != null && this.getCpu()) {
			this.ownerPlayer.gameSession.activityUnitActionLogs.add(this);
		}
	}

	public boolean isAliveUnit() {
		return lifePoints > 0;
	}

	public SimpleUnit getUnitToFollow() {
		return fkUnitToFollow;
	}

	public SimpleUnit getUnitToAttack() {
		return fkUnitToAttack;
	}

	public void setUnitToFollow(SimpleUnit value) {
		fkUnitToFollow = value;
	}

	public void setUnitToFollow(SimpleUnit value, int rowOffset, int colOffset) {
		fkUnitToFollow = value;
		fkUnitToFollowRowOffset = rowOffset;
		fkUnitToFollowColOffset = colOffset;
	}

	/**
	 * Only a unit with attack points can change its target, and setting the current target again
	 * does nothing. Clearing with null follows the same rule, so a unit with 0 attack points keeps
	 * whatever target it had.
	 */
	public void setUnitToAttack(SimpleUnit value) {
		if (this.attackPoints > 0 && this.fkUnitToAttack != value) {
			this.fkUnitToAttack = value;
			if (value != null && SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
				printDebug(this.toString() + " decides to attack " + value.toString());
			}
		}
	}

	public void isAttackedBy(SimpleUnit attacker) {
		this.lastAttackedByUnit = attacker;
	}

	/**
	 * Busy means having a target cell or a unit to attack; following alone does not count.
	 */
	public boolean isBusy() {
		return this.fkTargetLoc != null || this.fkUnitToAttack != null;
	}

	public boolean isBusyBecauseAttacking() {
		return this.fkUnitToAttack != null;
	}

	/**
	 * Drops both the target cell and the attack target, but keeps the follow link.
	 */
	public void freeFromBusyStatus() {
		this.setTargetLoc(null, false);
		this.fkUnitToAttack = null;
		if (loc != null) {
			loc.forceRepaint();
		}
	}

	public boolean isMovableInThisTurn() {
		return this.moveDistancePoints > 0;
	}

	public boolean isAttackReadyInThisTurn() {
		return this.attackAttempts > 0;
	}

	/**
	 * True while either budget remains; both budgets refill in closeDayTurn.
	 */
	public boolean isUsableInThisTurn() {
		return this.moveDistancePoints > 0 || this.attackAttempts > 0;
	}

	@Override
	public String toString() {
		// Short label for debug lines. The cell part is left out when the unit is off the map.
		return (loc != null) ? (this.getName() + " [" + this.lifePoints + "](" + loc.getRow() + "," + loc.getCol() + ")") : (this
				.getName() + " [" + this.lifePoints + "]");
	}

	/**
	 * Builds a multi-line description from the enabled blocks. The loc block reads loc without a
	 * null check, so it needs a unit on the map. Raw data is flattened row by row with a comma
	 * after every value: {{a,b},{c}} gives a,b,c,.
	 */
	public String toStringDescriptionHeader(boolean showBrainAI) {
		String res = "";
		if (toStringEnable_Name) {
			res += this.getName() + "\n";
		}
		if (toStringEnable_loc) {
			res += "loc=(" + loc.getRow() + "," + loc.getCol() + ") " + this.getDirection() + "\n";
		}
		if (toStringEnable_lifePoints) {
			res += "lifePoints=" + this.lifePoints + "/" + this.lifePointsDefault + "\n";
		}
		if (toStringEnable_attackPoints) {
			res += "attackPoints=" + this.getAttackPoints(null) + "\n";
		}
		if (toStringEnable_defendPoints) {
			res += "defendPoints=" + this.getDefendPoints(null) + "\n";
		}
		if (toStringEnable_attackRangeQ) {
			res += "attackRange=" + this.getAttackRange() + "\n";
		}
		if (toStringEnable_experience) {
			res += "experience=" + this.experience + "\n";
		}
		if (toStringEnable_movePoints) {
			res += "movePoints=" + this.moveDistancePoints + "\n";
		}
		if (toStringEnable_attackAttempts) {
			res += "attackAttempts=" + this.attackAttempts + "\n";
		}
		if (toStringEnable_gamePoints) {
			res += "gamePoints=" + this.gamePoints + "\n";
		}
		if (toStringEnable_unitRelated) {
			if (this.isNearFriendCity && this.lifePointsDefault > this.lifePoints) {
				res += "Healing " + "\n";
			}
			if (this.isSuffering) {
				res += "Suffering " + "\n";
			}
			if (useOutOfSupplyLogic && this.isOutOfSupply) {
				res += "isOutOfSupply " + "\n";
			}
			if (fkUnitToFollow != null) {
				res += "Follow " + fkUnitToFollow.getName() + "\n";
			}
			if (fkUnitToAttack != null) {
				res += "Attack " + fkUnitToAttack.getName() + "\n";
			}
		}
		if (toStringEnable_gameRawData && gameRawData != null) {
			String gameRawDataString = "";
			for (int i = 0; i < gameRawData.length; i++) {
				for (int j = 0; j < gameRawData[i].length; j++) {
					gameRawDataString += gameRawData[i][j] + ",";
				}
			}
			res += "gameRawData " + gameRawDataString + "\n";
		}
		if (DEBUG) {
			// The ALARM_LEVEL lookup relies on alarmLevel staying within 0 to 3, the only values
			// this class assigns.
			res += "problems=" + this.problemsWhileFollowingPathToTargetLoc + "\n" + "category=" + this.category + " "
					+ this.getCategoryDesc() + "\n" + "lifeDays=" + this.lifeDays + "\n" + "busy()=" + this.isBusy() + "\n"
					+ "busyDays=" + busyDays + " idleDays=" + idleDays + "\n" + "alarmLevel=" + ALARM_LEVEL[alarmLevel] + "\n"
					+ "direction=" + this.getDirection() + "\n" + "attackRange=" + this.getAttackRange() + "(" + this.getAttackRangeQ()
					+ ")" + "\n" + "isNearFriendCity=" + this.isNearFriendCity + "\n" + "isNearEnemyUnit=" + this.isNearEnemyUnit + "\n"
					+ "isInAddedPointLoc=" + this.isInAddedPointLoc + "\n" + "isNearAddedPointLoc=" + this.isNearAddedPointLoc + "\n"
					+ "lookAround=" + this.lookAroundDistance + "\n" + "fkTargetLoc=" + this.fkTargetLoc + "\n"
					+ "accessOnlySpecificCellCategory=" + this.accessOnlySpecificCellCategory + "\n" + "fkHomeLoc=" + this.fkHomeLoc
					+ "\n" + "fkUnitToFollow=" + this.fkUnitToFollow + " posOffset " + this.fkUnitToFollowRowOffset + ","
					+ this.fkUnitToFollowColOffset + "\n" + "fkUnitToAttack=" + this.fkUnitToAttack + "\n" + "fkGenerateBySimpleSprite="
					+ this.fkGenerateBySimpleSprite + "\n" + "isSuffering " + this.isSuffering + "\n";
			if (useOutOfSupplyLogic) {
				res += "isOutOfSupply " + this.isOutOfSupply + "\n";
			}
			if (useAdvancedLogic) {
				res += SimpleUnitAdvancedLogic.toStringDescriptionHeader(this);
			}
			if (toStringEnable_playerOwnerRelated && this.ownerPlayer != null) {
				res += "player=" + this.ownerPlayer.getName();
			}
		}
		return res;
	}

	/**
	 * Appends the to-do list, then the agent's own text when showBrainAI is set, then the debug
	 * log when DEBUG is on.
	 */
	public String toStringDescription(boolean showBrainAI) {
		String res = this.toStringDescriptionHeader(showBrainAI);
		res += "\n\n" + "TO DO LIST:";
		for (int i = 0; i < operatorsToDoList.size(); ++i) {
			res += "\n" + ((Operatore) operatorsToDoList.get(i)).toString();
		}
		if (showBrainAI && brainAI != null) {
			res += "\n\n" + brainAI.toString();
		}
		if (DEBUG) {
			res += "\n\n" + "DEBUG MESSAGES:\n" + getDebugMessageString();
		}
		return res;
	}

	/**
	 * For an owned unit, each message is prefixed with the turn number and the clock cycle as
	 * current/default. That branch reads ownerPlayer.gameSession, so the owner needs a session.
	 */
	@Override
	public void printDebug(String msg) {
		if (ownerPlayer != null) {
			super.printDebug("Turn " + ownerPlayer.gameSession.turnNumber + "[" + ownerPlayer.gameSession.clockCycleForEachTurn + "/"
					+ ownerPlayer.gameSession.clockCycleForEachTurnDefault + "]:" + msg);
		}
		else {
			super.printDebug(msg);
		}
	}

	/**
	 * The old cell loses its occupant before the new cell is claimed; the base class then records
	 * the new location.
	 */
	@Override
	public void setLoc(SimpleMapCell value) {
		if (this.loc != null && this.loc.occupiedByUnit != null) {
			this.loc.occupiedByUnit = null;
		}
		if (value != null) {
			value.setOccupiedByUnit(this);
		}
		super.setLoc(value);
	}

	/**
	 * Refills the turn budgets and clears all per-tick flags. The cell speed bonus is added first,
	 * then human-damaged and out-of-supply units are zeroed. The wind step runs only while points
	 * remain, so a zeroed unit stays at 0.
	 */
	@Override
	public void closeDayTurn() {
		super.closeDayTurn();
		if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode && ownerPlayer != null) {
			printDebug(this.toString() + "Reset all Turn Session Values" + "**********************************************");
		}
		this.moveDistancePoints = moveDistancePointsDefault;
		this.attackAttempts = attackAttemptsDefault;
		if (this.getLoc() != null && this.getLoc().getMoveVelocityAddedPoints() > 0) {
			this.moveDistancePoints += this.getLoc().getMoveVelocityAddedPoints();
		}
		// A human unit hit during the last tick cannot move this turn.
		if (!this.getCpu() && this.lifeDayLastTick_hasBeenDamaged) {
			this.moveDistancePoints = 0;
		}
		if (useOutOfSupplyLogic && isOutOfSupply) {
			this.moveDistancePoints = 0;
			this.attackAttempts = 0;
		}
		// wind bonus: +3 with the wind behind, down to -1 against it, never below 1 point
		if (this.getLoc() != null && this.getLoc().getMap() != null && this.getLoc().getMap().weatherWind != null && moveDistancePoints > 0) {
			int degree_unit = SimpleMap.getDirectionDegree(this.getDirection());
			int degree_wind = SimpleMap.getDirectionDegree(this.getLoc().getMap().weatherWind);
			// Example: a unit at 90 and a wind at 270 differ by 180, giving 3 - 4 = -1. A
			// difference of 300 folds to 60 and gives 3 - 1 = 2 by integer division.
			int bonusPoint = degree_unit - degree_wind;
			if (bonusPoint < 0) {
				bonusPoint = -bonusPoint;
			}
			if (bonusPoint > 180) {
				bonusPoint = 360 - bonusPoint;
			}
			bonusPoint = 3 - (bonusPoint / 45);
			moveDistancePoints += bonusPoint;
			if (moveDistancePoints <= 0) {
				moveDistancePoints = 1;
			}
		}
		if (SimpleGameSession.debugDayCycleSession) {
			System.out.println("\t\t -- SimpleUnit:resetSessionDayValue() " + this.getName() + " moveDistancePoints=" + moveDistancePoints
					+ " def " + moveDistancePointsDefault);
		}
		this.lifeDayLastTick_hasAttacked = false;
		this.lifeDayLastTick_hasBeenDamaged = false;
		this.lifeDayLastTick_hasBeenDamagedPoints = 0;
		this.lifeDayLastTick_hasInflictedDamagedPoints = 0;
		this.lifeDayLastTick_hasChangedObjBag = false;
		this.lifeDayLastTick_hasSuffered = false;
		this.lifeDayLastTick_hasBeenHealed = false;
		this.lifeDayLastTick_isPanic = false;
		this.lifeDayLastTick_hasBeenFlankAttacked = false;
		// In turn mode, a human unit's target cell and attack target are dropped at every turn
		// end.
		if (!SimpleGameSession.realtimeMode && !this.getCpu()) {
			this.freeFromBusyStatus();
		}
	}

	/**
	 * Removes the head operator only when its label starts with prefix, then updates the agent's
	 * state with it and logs it; any other head stays. Because matching uses a prefix, finishing
	 * GO_TO also removes a GO_TO_HOME or GO_TO_FREE_AREA head.
	 */
	public void applyFirstToDoListOperator(String prefix) {
		if (operatorsToDoList.size() > 0) {
			Operatore op = (Operatore) operatorsToDoList.get(0);
			if (op.etichetta.startsWith(prefix)) {
				operatorsToDoList.remove(0);
				if (brainAI != null) {
					brainAI.updateActualStateByOperator(op);
				}
				if (DEBUG) {
					printDebug(this.getName() + ": has completed operator " + op.toString());
				}
			}
		}
	}

	/**
	 * Runs first in giveLife. It picks up the object lying in the current cell, takes it off the
	 * map into the bag, then ages every bag object by one day. A positive money value is added to
	 * the owner on every call.
	 */
	protected void actionGetObjectFromCell() {
		if (loc.getObj() != null) {
			lifeDayLastTick_hasChangedObjBag = true;
			SimpleUnitObject obj = loc.getObj();
			addObjectToBag(obj);
			loc.setObj(null);
			map.removeObject(obj);
			if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
				printDebug("Collected object " + obj.toString());
			}
		}
		for (int k = 0; k < objectBag.size(); ++k) {
			SimpleUnitObject objBag = (SimpleUnitObject) objectBag.get(k);
			objBag.nextDay();
		}
		if (this.money > 0 && this.ownerPlayer != null) {
			ownerPlayer.setMoney(ownerPlayer.getMoney() + this.money);
		}

		if (useAdvancedLogic) {
			SimpleUnitAdvancedLogic.actionGetObjectFromCell(this);
		}
	}

	/**
	 * The object leaves the map: its location and home are cleared, its usage count restarts at 0,
	 * and this unit becomes its owner.
	 */
	protected void addObjectToBag(SimpleUnitObject obj) {
		obj.setLoc(null);
		obj.setHomeLoc(null);
		obj.usageDays = 0;
		obj.setPropertyOf(this);
		objectBag.add(obj);

		if (useAdvancedLogic) {
			SimpleUnitAdvancedLogic.addObjectToBag(this, obj);
		}
	}

	/**
	 * Removal is by name through isObjectInBag, so the first bag object with that name is removed.
	 * If none matches, the bag is unchanged but the advanced hook still runs.
	 */
	protected void removeObjectFromBag(SimpleUnitObject obj) {
		int index = isObjectInBag(obj);
		if (index != -1) {
			objectBag.remove(index);
		}

		if (useAdvancedLogic) {
			SimpleUnitAdvancedLogic.removeObjectFromBag(this, obj);
		}
	}

	/**
	 * Scans square rings around the unit to refresh its view, then decides among retreating on
	 * high alarm, retaliating, facing the target, holding an advantage cell, or closing in. The
	 * short scan covers ring 1 only and skips the lists, agent knowledge and neighbour counts. The
	 * long scan covers lookAroundDistance rings, more on a cell with a range bonus, and rebuilds
	 * all of them.
	 */
	protected void actionLookAround() {
		boolean scanMap = true;
		SimpleUnit owner;
		SimpleMapCell cell;
		Player playerOwnerCell;
		int localLookAroundDistance;
		boolean scanMapLongRange, attack;
		SimpleGameSession gameSession = null;
		if (this.ownerPlayer != null) {
			gameSession = this.ownerPlayer.gameSession;
		}
		// The alarm is refreshed first because most of the choices below depend on it.
		updateAlarmLevel();
		if (isBusy() == false) {
			busyDays = 0;
			idleDays++;
		} else {
			busyDays++;
			idleDays = 0;
		}
		if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
			printDebug(this.toString() + ": actionLookAround() isBusy()=" + this.isBusy() + " busyDays=" + busyDays + "/"
					+ DAYSOFBUSY_BEFORELOOKAROUND + " alarmLevel=" + alarmLevel + " **************");
		}
		// The short scan is used when the session's clockCycleForEachTurn is nonzero, when a human
		// unit plays in turn mode, or when a unit busy for fewer than 5 scans has alarm below
		// MEDIUM. It still clears the in-advantage-cell, friendly-city and out-of-supply flags,
		// which ring 1 and the supply step then set again.
		if ((gameSession != null && gameSession.clockCycleForEachTurn != 0) || ((!SimpleGameSession.realtimeMode && this.getCpu() == false)
				|| (this.isBusy() && busyDays < DAYSOFBUSY_BEFORELOOKAROUND && alarmLevel < SEVERITY_MEDIUM)))
		{
			scanMapLongRange = false;
			localLookAroundDistance = 1;
			this.isInAddedPointLoc = false;
			this.isNearFriendCity = false;
			this.isOutOfSupply = false;
			if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
				printDebug(this.toString() + ":actionLookAround-ShortRange");
			}
		} else
		{
			scanMapLongRange = true;
			localLookAroundDistance = lookAroundDistance;
			if (this.loc != null && this.loc.attackRangeQAddedPoints > 0) {
				// Example: a range bonus of 9 adds sqrt(9) = 3 rings to a lookAroundDistance of 2,
				// giving 5.
				localLookAroundDistance += (int) Math.sqrt(this.loc.attackRangeQAddedPoints);
			}
			this.isAlone = true;
			// The counts restart with the unit itself as the first friend.
			this.howManyNearFriends = 1;
			this.howManyNearEnemies = 0;
			this.isInAddedPointLoc = false;
			this.isNearFriendCity = false;
			this.isOutOfSupply = false;
			this.isNearEnemyUnit = false;
			this.isNearAddedPointLoc = false;
			if (this.brainAI != null) {
				SimpleUnitAILogic.cleanKnowledge(this, this.brainAI);
			}
			if (useAdvancedLogic) {
				SimpleUnitAdvancedLogic.cleanKnowledge(this);
			}
			aroundUnits.removeAllElements();
			aroundNamedCells.removeAllElements();
			aroundObjects.removeAllElements();
			if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
				printDebug(this.toString() + ":actionLookAround-LongRange::Start localLookAroundDistance=" + localLookAroundDistance);
			}
			if (this.brainAI != null) {
				SimpleUnitAILogic.knowUnitInfo(this, this.brainAI);
			}
			if (useAdvancedLogic) {
				SimpleUnitAdvancedLogic.knowUnitInfo(this);
			}
			if (loc != null)
			{
				cell = loc;
				if (cell.getName() != null && cell.getName().equals(SimpleMapCell.UNKNOWN) == false) {
					aroundNamedCells.add(cell);
				}
			}
		}
		if (scanMap) {
			attack = false;
			if (loc != null)
			{
				// The unit's own cell is checked before the rings. Standing on a friendly city, or
				// on a cell with a bonus, sets the flags directly.
				cell = loc;
				playerOwnerCell = cell.getPlayerOwnerOfTheCell();
				if (cell.getName() != null && cell.getName().equals(SimpleMapCell.UNKNOWN) == false) {
					if (cell.isStrategicCityCell() && playerOwnerCell != null && playerOwnerCell.isAlliedOf(this.ownerPlayer)) {
						this.isNearFriendCity = true;
						if (useOutOfSupplyLogic) {
							this.nearSupplyLoc = cell;
						}
					}
				}
				if (isFiringUnit() && cell.attackRangeQAddedPoints > 0) {
					this.isInAddedPointLoc = true;
					this.isNearAddedPointLoc = true;
					this.nearAddedPointLoc = this.loc;
				} else if (cell.getDefendAddedPoints() > 0 || cell.getAttackAddedPoints() > 0) {
					this.isInAddedPointLoc = true;
					this.isNearAddedPointLoc = true;
					this.nearAddedPointLoc = this.loc;
				}
			}
			// walk the square ring at distance z, starting from the cell in front of the unit
			for (int z = 1; z <= localLookAroundDistance; ++z) {
				// Each ring of radius z holds 8z cells, since (2z+1)*4 - 4 = 8z. The walk starts
				// straight ahead; the else branch covers west and any other direction.
				int i, j, perimeter = (((z * 2) + 1) * 4) - 4;
				if (this.getDirection() == SimpleMap.DIRECTION_N)
				{
					i = -z;
					j = 0;
				} else if (this.getDirection() == SimpleMap.DIRECTION_S) {
					i = z;
					j = 0;
				} else if (this.getDirection() == SimpleMap.DIRECTION_E) {
					i = 0;
					j = z;
				} else {
					i = 0;
					j = -z;
				}
				// After the first cell, the walk runs right along the top row, down the right
				// column, left along the bottom row and up the left column. For z = 1 facing north
				// it visits (-1,0), (-1,1), (0,1), (1,1), (1,0), (1,-1), (0,-1), (-1,-1), each
				// once.
				for (int p = 0; p < perimeter; ++p) {
					if (p > 0) {
						if (i == -z && j < z) {
							j++;
						} else if (i == z && j > -z) {
							j--;
						} else if (j == z && i < z) {
							i++;
						} else {
							i--;
						}
					}
					// Off-map cells are skipped, so rings near the edge are partial.
					if (map.isValidMapCell(loc.getRow() + i, loc.getCol() + j)) {
						cell = map.getLoc(loc.getRow() + i, loc.getCol() + j);
						owner = cell.getOccupiedByUnit();
						playerOwnerCell = cell.getPlayerOwnerOfTheCell();
						if (scanMapLongRange) {
							if (this.brainAI != null) {
								SimpleUnitAILogic.knowCellInfo(this, this.brainAI, cell);
							}
							if (useAdvancedLogic) {
								SimpleUnitAdvancedLogic.knowCellInfo(this, cell);
							}
						}
						if (cell.getName() != null && cell.getName().equals(SimpleMapCell.UNKNOWN) == false) {
							if (scanMapLongRange) {
								aroundNamedCells.add(cell);
							}
							if (cell.isStrategicCityCell() && playerOwnerCell != null && playerOwnerCell.isAlliedOf(this.ownerPlayer)) {
								// Only ring 1 counts as near a friendly city, which is the flag
								// nextDay uses for healing.
								if (z <= 1) {
									this.isNearFriendCity = true;
								}
								if (useOutOfSupplyLogic && this.nearSupplyLoc == null) {
									this.nearSupplyLoc = cell;
								}
							}
						}
						// The first free bonus cell within 8 rings becomes the advantage cell,
						// unless the unit already stands on one or has found one. The ownership
						// clause accepts unowned cells, non-strategic cells, and strategic cells
						// of allies or enemies. It leaves out only strategic cells whose owner is
						// neither.
						if (!isInAddedPointLoc && !isNearAddedPointLoc && z <= MINIMUM_LOOKAROUND_ADDEDPOINTLOC_DISTANCE
								&& (((isFiringUnit() && cell.attackRangeQAddedPoints > 0) || cell.getDefendAddedPoints() > 0 || cell
										.getAttackAddedPoints() > 0) && cell.getIsFreeForUnitType(this)) && this.ownerPlayer != null && ((cell
										.getPlayerOwnerOfTheCell() == null)
										|| (cell.getCategory() != SimpleMapCell.CATEGORY_STRATEGICLOC)
										|| (this.ownerPlayer.isAlliedOf(cell.getPlayerOwnerOfTheCell()) == true) || (this.ownerPlayer
										.isEnemyOf(cell.getPlayerOwnerOfTheCell()) == true)))
						{
							this.isNearAddedPointLoc = true;
							this.nearAddedPointLoc = cell;
						}
						if (scanMapLongRange) {
							if (cell.getObj() != null) {
								aroundObjects.add(cell.getObj());
							}
						}
						// Other units are noticed only in realtime mode or by CPU units, so in
						// turn mode a human unit never picks targets or asks for help here.
						if (owner != null && owner != this && owner.isAliveUnit() && (SimpleGameSession.realtimeMode || this.getCpu()))
						{
							this.isAlone = false;
							if (scanMapLongRange) {
								if (this.brainAI != null) {
									SimpleUnitAILogic.knowCellOwnerInfo(this, this.brainAI, owner);
								}
								if (useAdvancedLogic) {
									SimpleUnitAdvancedLogic.knowCellOwnerInfo(this, owner);
								}
								aroundUnits.add(owner);
								if (this.isAlliedOf(owner)) {
									this.howManyNearFriends++;
								} else if (this.isEnemyOf(owner)) {
									this.howManyNearEnemies++;
								}
							}
							// Targets are chosen only while alarm is below MEDIUM, and only the
							// first enemy taken in walk order counts. That enemy is a new one
							// within 8 rings, one at any scanned ring that is its player's king
							// unit, or the enemy already targeted.
							if (attack == false && alarmLevel < SEVERITY_MEDIUM && this.isEnemyOf(owner)) {
								if (fkUnitToAttack != owner)
								{
									if (z <= MINIMUM_LOOKAROUND_ATTACK_DISTANCE || (owner == owner.getOwnerPlayer().getKingUnit()))
									{
										attack = true;
										this.setUnitToAttack(owner);
										this.isNearEnemyUnit = true;
									}
									if (this.brainAI != null && scanMapLongRange) {
										SimpleUnitAILogic.knowEnemyInfo(this, this.brainAI, owner);
									}
									if (useAdvancedLogic && scanMapLongRange) {
										SimpleUnitAdvancedLogic.knowEnemyInfo(this, owner);
									}
								} else if (fkUnitToAttack == owner) {
									attack = true;
									if (attack && this.brainAI != null && scanMapLongRange) {
										SimpleUnitAILogic.knowEnemyInfo(this, this.brainAI, owner);
									}
									if (attack && useAdvancedLogic && scanMapLongRange) {
										SimpleUnitAdvancedLogic.knowEnemyInfo(this, owner);
									}
								}
							} else if ((SimpleGameSession.realtimeMode || this.getCpu()) && attack && this.isAlliedOf(owner)
									&& fkUnitToAttack != null && owner.isBusyBecauseAttacking() == false
									&& z <= MINIMUM_LOOKAROUND_ATTACK_DISTANCE && (gameSession == null || gameSession.turnNumber > 0)
									&& owner != owner.getOwnerPlayer().getKingUnit())
							{
								if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
									printDebug("Asking help to " + owner.toString() + " to fight against " + this.fkUnitToAttack.toString());
									owner.printDebug(this.toString() + " has asked help to fight against " + this.fkUnitToAttack.toString());
								}
								owner.setUnitToAttack(this.fkUnitToAttack);
							}
						}
					}
				}
				// isAlone is cumulative across rings. Once any unit is seen, that ring and every
				// later ring are reported to the agent as not free.
				if (brainAI != null && scanMapLongRange) {
					if (isAlone) {
						this.brainAI.actualKnownState.aggiungiPredicato("IS_FREE_AREA(" + z + ")");
					} else {
						this.brainAI.actualKnownState.aggiungiPredicato("NOT IS_FREE_AREA(" + z + ")");
					}
				}
			}
			if (brainAI != null && scanMapLongRange) {
				if (isAlone) {
					this.brainAI.actualKnownState.aggiungiPredicato("IS_ALONE");
				} else {
					this.brainAI.actualKnownState.aggiungiPredicato("NOT IS_ALONE");
				}
			}
			// In realtime mode, a unit that is idle, not following anyone, idle for more than 30
			// scans and not near home walks back home.
			if (SimpleGameSession.realtimeMode && this.isBusy() == false && this.fkUnitToFollow == null
					&& idleDays > DAYSOFIDLE_BEFORERETURNINGHOME && fkHomeLoc != null && this.isNearCell(fkHomeLoc) == false) {
				this.setTargetLoc(fkHomeLoc, false);
				if (fkHomeLoc != loc && SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
					printDebug(this.toString() + " decides to go back home.");
				}
			}
			// An idle unit with an active patrol path alternates between the path's end and start
			// points, flipping the direction flag each time it sets a target.
			if (this.isBusy() == false && pathActive && fkPathStartPointTargetLoc != null) {
				if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
					printDebug(this.toString() + ":actionLookAround: go along the assigned path.");
				}
				if (pathDirectionGoToEndLoc) {
					this.setTargetLoc(fkPathEndPointTargetLoc, true);
					pathDirectionGoToEndLoc = false;
				} else {
					this.setTargetLoc(fkPathStartPointTargetLoc, true);
					pathDirectionGoToEndLoc = true;
				}
			}
		}
		// The supply cell is looked up through findNearestNamedCell only while none is set. A
		// straight path to it is rebuilt whenever either end no longer matches. The unit is marked
		// out of supply when that cell's owner is an enemy. A stored path shorter than 2 cells is
		// not rebuilt.
		if (useOutOfSupplyLogic && nearSupplyLoc == null) {
			nearSupplyLoc = map.findNearestNamedCell(this.getLoc(), this.ownerPlayer, SimpleMapCell.CATEGORY_STRATEGICLOC, null);
		}
		if (useOutOfSupplyLogic && getOwnerPlayer() != null && nearSupplyLoc != null) {
			if (pathToSupplyLoc == null
					|| (pathToSupplyLoc.length >= 2 && (pathToSupplyLoc[0] != this.getLoc() || pathToSupplyLoc[pathToSupplyLoc.length - 1] != nearSupplyLoc))) {
				pathToSupplyLoc = map.getLinearPath(this.getLoc(), nearSupplyLoc);
			}
			if (nearSupplyLoc.getPlayerOwnerOfTheCell() != null && nearSupplyLoc.getPlayerOwnerOfTheCell().isEnemyOf(this.getOwnerPlayer())) {
				this.isOutOfSupply = true;
			}
		}
		if (SimpleGameSession.realtimeMode || this.getCpu()) {
			// At HIGH alarm, a unit away from a friendly city drops its orders and retreats to the
			// strategic cell found by findNearestNamedCell, or to home if none is found.
			if (this.alarmLevel >= SEVERITY_HIGH) {
				if ((SimpleGameSession.realtimeMode || this.getCpu()) && this.isNearFriendCity == false) {
					this.freeFromBusyStatus();
					SimpleMapCell healingLoc = map.findNearestNamedCell(this.getLoc(), this.ownerPlayer,
							SimpleMapCell.CATEGORY_STRATEGICLOC, null);
					if (healingLoc == null) {
						healingLoc = this.fkHomeLoc;
					}
					if (healingLoc != null) {
						if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
							printDebug(this.toString() + " decides to retire to " + healingLoc + " for high alarm level.");
						}
						this.setTargetLoc(healingLoc, false);
					}
				}
			}
			else if (this.alarmLevel < SEVERITY_MEDIUM) {
				// Retaliation: the last attacker replaces the current target only if it is closer
				// by squared distance, or if there is no target. Either way it is cleared
				// afterwards, so each hit prompts this at most once.
				if (lastAttackedByUnit != null && lastAttackedByUnit.isAliveUnit() && this.isEnemyOf(lastAttackedByUnit)) {
					if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
						printDebug(this.toString() + ":Decides to attack the aggressive " + lastAttackedByUnit.toString());
					}
					if (fkUnitToAttack != null && fkUnitToAttack.getLoc() != null && lastAttackedByUnit.getLoc() != null
							&& (fkUnitToAttack.getLoc().distanceQ(this.getLoc()) > lastAttackedByUnit.getLoc().distanceQ(this.getLoc()))) {
						if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
							printDebug(this.toString() + ":Decides to attack the aggressive " + lastAttackedByUnit.toString()
									+ " that is nearer than " + fkUnitToAttack.toString());
						}
						this.setUnitToAttack(lastAttackedByUnit);
					} else if (fkUnitToAttack == null) {
						if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
							printDebug(this.toString() + ":Decides to attack the aggressive " + lastAttackedByUnit.toString());
						}
						this.setUnitToAttack(lastAttackedByUnit);
					}
					this.isNearEnemyUnit = true;
					lastAttackedByUnit = null;
				}
			}
			if (fkUnitToAttack != null && fkUnitToAttack.getLoc() != null && (SimpleGameSession.realtimeMode || this.getCpu())) {
				this.setDirection(this.getDirection(fkUnitToAttack.getLoc()));
			}
			// Positioning for CPU units with low alarm. A weak firing unit on an advantage cell
			// holds, and any unit on one holds when outnumbered. An outnumbered unit off one walks
			// to a free advantage cell nearby. Otherwise the unit closes in when the target lies
			// beyond its range: squared range 8 against a target at 10 means move. A king never
			// closes in.
			if (this.alarmLevel < SEVERITY_MEDIUM && fkUnitToAttack != null && fkUnitToAttack.getLoc() != null && this.getCpu()) {
				if (isInAddedPointLoc && isFiringWeakUnit()) {
					if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
						printDebug(this.toString() + ": Stay in convenient position " + nearAddedPointLoc.getName()
								+ " before fighting the enenmy " + this.fkUnitToAttack.toString() + " (I am a firing unit!) "
								+ " friends:" + this.howManyNearFriends + " enemies:" + this.howManyNearEnemies);
					}
				}
				else if (isInAddedPointLoc && howManyNearFriends < howManyNearEnemies)
				{
					if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
						printDebug(this.toString() + ": Stay in convenient position " + nearAddedPointLoc.getName()
								+ " before fighting the enenmy " + this.fkUnitToAttack.toString() + " (enemies are more than friends!)"
								+ " friends:" + this.howManyNearFriends + " enemies:" + this.howManyNearEnemies);
					}
				}
				else if (!isInAddedPointLoc && isNearAddedPointLoc && this.nearAddedPointLoc.getIsFreeForUnitType(this)
						&& (howManyNearFriends < howManyNearEnemies))
				{
					if (fkTargetLoc != nearAddedPointLoc) {
						if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
							printDebug(this.toString() + ": Start moving to most convenient position "
									+ nearAddedPointLoc.getName() + " before fighting the enenmy " + this.fkUnitToAttack.toString()
									+ " friends:" + this.howManyNearFriends + " enemies:" + this.howManyNearEnemies);
						}
						this.setTargetLoc(nearAddedPointLoc, false);
					} else {
						if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
							printDebug(this.toString() + ": Continue moving to most convenient position " + nearAddedPointLoc.getName()
									+ " before fighting the enenmy " + this.fkUnitToAttack.toString() + " friends:" + this.howManyNearFriends
									+ " enemies:" + this.howManyNearEnemies);
						}
					}
				}
				else {
					int distanceCalcRange = this.fkUnitToAttack.getLoc().distanceQ(this.getLoc());
					int attackRangeCalculatedQ = this.getAttackRangeQ();
					if (this.getCategory() != SimpleUnit.CATEGORY_KING && attackRangeCalculatedQ < distanceCalcRange)
					{
						if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
							printDebug(this.toString() + ": Moving to the enenmy " + this.fkUnitToAttack.toString() + " friends:"
									+ this.howManyNearFriends + " enemies:" + this.howManyNearEnemies);
						}
						this.setTargetLoc(fkUnitToAttack.getLoc(), false);
					}
				}
			}
		}
	}

	/**
	 * If either side has no owner, the units are neither enemies nor allies.
	 */
	public boolean isEnemyOf(SimpleUnit unit) {
		return (this.ownerPlayer != null && unit != null) ? this.ownerPlayer.isEnemyOf(unit.getOwnerPlayer()) : false;
	}

	public boolean isAlliedOf(SimpleUnit unit) {
		return (this.ownerPlayer != null && unit != null) ? this.ownerPlayer.isAlliedOf(unit.getOwnerPlayer()) : false;
	}

	/**
	 * Example with a maximum of 12: life 12 is VERYLOW, 10 is LOW, 7 is MEDIUM, and 5 is HIGH.
	 * Because of the test order, a maximum of 10 or less never yields LOW.
	 */
	public void updateAlarmLevel() {
		if (this.lifePoints <= MINIMUM_LIFEPOINTS_ALARM) {
			this.alarmLevel = SEVERITY_HIGH;
		} else if (this.lifePoints <= MEDIUM_LIFEPOINTS_ALARM) {
			this.alarmLevel = SEVERITY_MEDIUM;
		} else if (this.lifePoints < this.lifePointsDefault) {
			this.alarmLevel = SEVERITY_LOW;
		} else {
			this.alarmLevel = SEVERITY_VERYLOW;
		}
	}

	/**
	 * The count is taken first because the bag shrinks, and element 0 is dropped each time. With
	 * no free adjacent cell, nothing is dropped.
	 */
	public void actionDropAllObjectToCell() {
		int num = objectBag.size();
		for (int i = 0; i < num; ++i) {
			actionDropObjectToCell(0);
		}
	}

	/**
	 * The object goes to a free adjacent cell, which also becomes its home, and is added back to
	 * the map. Without such a cell the call does nothing. The local fkTargetLoc hides the field of
	 * the same name.
	 */
	public void actionDropObjectToCell(int index) {
		SimpleMapCell fkTargetLoc = map.findAdjacentCell(loc, true, true, this, 1);
		if (fkTargetLoc != null) {
			lifeDayLastTick_hasChangedObjBag = true;
			SimpleUnitObject obj = (SimpleUnitObject) objectBag.get(index);
			obj.setLoc(fkTargetLoc);
			obj.setHomeLoc(fkTargetLoc);
			removeObjectFromBag(obj);
			map.addObject(obj);
		}
	}

	/**
	 * Takes the object out of the bag without placing it anywhere.
	 */
	public void actionDestroyObjectInBag(int index) {
		lifeDayLastTick_hasChangedObjBag = true;
		SimpleUnitObject obj = (SimpleUnitObject) objectBag.get(index);
		obj.setLoc(null);
		obj.setHomeLoc(null);
		removeObjectFromBag(obj);
	}

	/**
	 * The receiver gets the object even if this bag held no object of that name.
	 */
	public void actionGiveObjectToUnit(SimpleUnitObject obj, SimpleUnit unit) {
		if (obj != null && unit != null) {
			if (DEBUG) {
				printDebug("actionGiveObjectToUnit:" + obj.toString() + "(" + this.isObjectInBag(obj) + ") to " + unit.toString());
			}
			removeObjectFromBag(obj);
			unit.addObjectToBag(obj);
		}
	}

	/**
	 * Matches by name rather than identity and returns the first matching index, or -1. obj must
	 * be non-null.
	 */
	public int isObjectInBag(SimpleUnitObject obj) {
		for (int i = 0; i < objectBag.size(); ++i) {
			if (obj.getName().equals(((SimpleUnitObject) objectBag.get(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The agent and the advanced logic plan only for idle units, so a current target or
	 * destination is never overridden here.
	 */
	protected void actionThinkUsingAI() {
		if (this.isBusy() == false) {
			if (this.brainAI != null) {
				SimpleUnitAILogic.actionThinkUsingAI(this, this.brainAI, this.map);
			}
			if (useAdvancedLogic) {
				SimpleUnitAdvancedLogic.actionThinkUsingAI(this);
			}
		}
	}

	/**
	 * Skipped when the unit is busy in realtime mode, is a CPU unit, or is attacking. A human unit
	 * in turn mode that only has a target cell still gets the arrival check.
	 */
	protected void actionFollowUnit() {
		if (this.fkUnitToFollow != null) {
			if ((this.isBusy() && (SimpleGameSession.realtimeMode || this.getCpu() || this.isBusyBecauseAttacking())) == false) {
				if (this.fkUnitToFollow.isAliveUnit()) {
					SimpleMapCell fkUnitToFollowLoc = this.fkUnitToFollow.getLoc();
					// The offset cell is used only when it lies on the map; otherwise the leader's
					// own cell is used.
					if (map.isValidMapCell(fkUnitToFollowLoc.getRow() + fkUnitToFollowRowOffset,
							fkUnitToFollowLoc.getCol() + fkUnitToFollowColOffset)) {
						fkUnitToFollowLoc = map.getLoc(fkUnitToFollowLoc.getRow() + fkUnitToFollowRowOffset,
								fkUnitToFollowLoc.getCol() + fkUnitToFollowColOffset);
					}
					// The unit has arrived when, with no offset, it is adjacent to the leader, or
					// near it with the next path cell blocked. It has also arrived when it stands
					// on the offset cell. Arrival clears the destination and completes a FOLLOW
					// operator.
					if ((this.fkUnitToFollowRowOffset == 0 && this.fkUnitToFollowColOffset == 0 && (this.isAdiacentCell(fkUnitToFollowLoc)
							|| (!this.checkIfNextCellPathIsFree() && this.isNearCell(fkUnitToFollowLoc))))
							|| this.getLoc().distanceQ(fkUnitToFollowLoc) == 0)
					{
						this.setTargetLoc(null, false);
						this.applyFirstToDoListOperator(SimpleUnit.TASK_FOLLOW);
						if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
							printDebug(this.toString() + ":actionFollowUnit:I am near to the unit I have to follow.");
						}
					}
					else if (fkTargetLoc == null)
					{
						if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode && fkTargetLoc != null) {
							printDebug(this.toString() + ":actionFollowUnit: to following unit go to " + fkTargetLoc.getRow() + "."
									+ fkTargetLoc.getCol());
						}
						// A destination is set only when none is active. It is the leader's cell
						// if the leader has no destination; otherwise it is the offset cell at the
						// leader's destination, or a free cell next to that destination when there
						// is no offset.
						if (this.fkUnitToFollow.getTargetLoc() == null)
						{
							this.setTargetLoc(fkUnitToFollowLoc, false);
						} else {
							fkUnitToFollowLoc = this.fkUnitToFollow.getTargetLoc();
							if (map.isValidMapCell(fkUnitToFollowLoc.getRow() + fkUnitToFollowRowOffset,
									fkUnitToFollowLoc.getCol() + fkUnitToFollowColOffset)) {
								fkUnitToFollowLoc = map.getLoc(fkUnitToFollowLoc.getRow() + fkUnitToFollowRowOffset,
										fkUnitToFollowLoc.getCol() + fkUnitToFollowColOffset);
							}
							if (fkUnitToFollowRowOffset == 0 && fkUnitToFollowColOffset == 0) {
								fkUnitToFollowLoc = map.findAdjacentCell(this.fkUnitToFollow.getTargetLoc(), true, false, this, 1);
							}
							this.setTargetLoc(fkUnitToFollowLoc, false);
						}
					} else if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode && fkTargetLoc != null) {
						printDebug(this.toString() + ":actionFollowUnit: continue previous following go to " + fkTargetLoc.getRow() + "."
								+ fkTargetLoc.getCol());
					}
				} else {
					// A dead leader ends the follow and completes its operator.
					this.fkUnitToFollow = null;
					this.setTargetLoc(null, false);
					this.applyFirstToDoListOperator(SimpleUnit.TASK_FOLLOW);
					if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
						printDebug(this.toString() + ":actionFollowUnit:Stop to follow because is dead.");
					}
				}
				if (useAdvancedLogic) {
					SimpleUnitAdvancedLogic.actionFollowUnit(this);
				}
			}
		}
	}

	/**
	 * Spends one move point per successful step toward fkTargetLoc. approachTargetLoc returns a
	 * cell only when the step failed; if an ally blocks that cell, the two may swap places.
	 */
	public void actionMoveToTargetLoc() {
		if (fkTargetLoc != null && this.moveDistancePoints > 0) {
			if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
				printDebug(this.toString() + ":actionMoveToTargetLock: " + fkTargetLoc.toString());
			}
			if (loc == fkTargetLoc)
			{
				this.setTargetLoc(null, false);
				this.applyFirstToDoListOperator(SimpleUnit.TASK_GO_TO);
				if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
					printDebug(this.toString() + ":actionMoveToTargetLock: Stop because we are now in the target cell.");
				}
			} else {
				if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
					printDebug(this.toString() + ":actionMoveToTargetLock:approachCell generate (if necessary) a plan to arrive to cell.");
				}
				SimpleMapCell resultMoveNextCell = this.approachTargetLoc();
				if (resultMoveNextCell != null) {
					if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
						printDebug(this.toString() + ":actionMoveToTargetLock:approachCell problems for following path, problems counter="
								+ this.problemsWhileFollowingPathToTargetLoc);
					}
					SimpleUnit obstacleUnit = resultMoveNextCell.getOccupiedByUnit();
					// The blocking ally must belong to the same player, must not be a king or this
					// unit's leader, and must have move points left. It must also be idle, stuck,
					// following this unit, or sharing its leader. The swap costs the ally a move
					// point and takes one off this unit's problem counter.
					if ((obstacleUnit != null && obstacleUnit.getOwnerPlayer() == this.ownerPlayer)
							&& obstacleUnit.getCategory() != SimpleUnit.CATEGORY_KING && this.fkUnitToFollow != obstacleUnit
							&& obstacleUnit.moveDistancePoints > 0
							&& ((obstacleUnit.isBusy() == false) || obstacleUnit.problemsWhileFollowingPathToTargetLoc > 0
									|| obstacleUnit.getUnitToFollow() == this || (obstacleUnit.getUnitToFollow() != null)
									&& obstacleUnit.getUnitToFollow() == this.getUnitToFollow()))
					{
						exchangeLoc(obstacleUnit);
						obstacleUnit.moveDistancePoints--;
						if (SimpleGameSession.debugMode && SimpleGameSession.debugMoveMode) {
							printDebug(this.getName()
									+ ":"
									+ "approachCell:Not possible:The cell is owned by a unit of the same player, exchange positions with "
									+ obstacleUnit.toString());
							obstacleUnit.printDebug(obstacleUnit.getName() + "A Unit exchange positions with me."
									+ this.toString());
						}
						problemsWhileFollowingPathToTargetLoc--;
					}
				} else
				{
					// Each successful step refreshes the supply cell while the unit is still in
					// supply.
					if (useOutOfSupplyLogic && isOutOfSupply == false) {
						nearSupplyLoc = map.findNearestNamedCell(this.getLoc(), this.ownerPlayer, SimpleMapCell.CATEGORY_STRATEGICLOC, null);
					}
					moveDistancePoints--;
				}
			}
			if (useAdvancedLogic) {
				SimpleUnitAdvancedLogic.actionMoveToTargetLoc(this);
			}
		}
	}

	/**
	 * Attacks fkUnitToAttack when it is within squared range and an attempt remains. A firing unit
	 * also needs a free line unless its cell gives a range bonus or its range is at least 49. A
	 * dead target, or one no longer an enemy, is dropped and its ATTACK operator completed.
	 */
	protected void actionAttack() {
		if (fkUnitToAttack != null) {
			if ((lifeDayLastTick_hasAttacked == false || attackAttempts > 0)) {
				int distanceCalcRange = 0;
				int attackRangeCalculatedQ = this.getAttackRangeQ();
				if (this.fkUnitToAttack.getLoc() != null)
				{
					distanceCalcRange = this.fkUnitToAttack.getLoc().distanceQ(this.getLoc());
				}
				if (!fkUnitToAttack.isAliveUnit())
				{
					this.freeFromBusyStatus();
					this.applyFirstToDoListOperator(SimpleUnit.TASK_ATTACK);
					if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
						printDebug(this.toString() + ":actionAttack: stop to attack the unit is dead.");
					}
				}
				else if (!this.getOwnerPlayer().isEnemyOf(this.fkUnitToAttack.getOwnerPlayer()))
				{
					this.freeFromBusyStatus();
					this.applyFirstToDoListOperator(SimpleUnit.TASK_ATTACK);
					if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
						printDebug(this.toString() + ":actionAttack: stop to attack because the players are no more enemies.");
					}
				} else {
					if ((attackRangeCalculatedQ >= distanceCalcRange && attackAttempts > 0)
							&& (!this.isFiringUnit() || this.getLoc().attackRangeQAddedPoints > 0
									|| this.attackRangeQ >= FIREUNIT_ATTACKDONOTCONSIDEROBSTACLES_RANGEQ || map.isFreePath(this.getLoc(),
									fkUnitToAttack.getLoc(), false, false, false, true, false, true, true))) {
						lifeDayLastTick_hasAttacked = true;
						lastAttackedUnit = fkUnitToAttack;
						this.setDirection(this.getDirection(fkUnitToAttack.getLoc()));
						if (SimpleGameSession.realtimeMode || this.getCpu()) {
							this.setTargetLoc(null, false);

						}
						if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
							printDebug(": The enemy at distance " + distanceCalcRange + " can be attacked from here "
									+ fkUnitToAttack.toString() + " (attackRangeCalculatedQ=" + attackRangeCalculatedQ + ")");
						}
						int attackAddedPoints = this.getAttackPoints(fkUnitToAttack);
						int defendAddedPoints = fkUnitToAttack.getDefendPoints(this);
						// Damage is attack minus the target's defence against this attacker,
						// floored at 0. Example: 7 against 4 deals 3, and 3 against 5 deals 0.
						int damage = attackAddedPoints - defendAddedPoints;
						if (damage < 0) {
							damage = 0;
						}
						if (damage > 0) {
							if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
								printDebug(":actionAttack: inflicting damage of -" + damage + " from attackRangeQ="
										+ attackRangeCalculatedQ + " when attacking " + fkUnitToAttack.toString() + " at distance "
										+ fkUnitToAttack.getLoc().distanceQ(this.getLoc()));
							}
							if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
								fkUnitToAttack.printDebug(fkUnitToAttack.toString() + ":attacked by " + this.toString() + " damage of "
										+ damage + " received.");
							}
							// A defence of 0 marks the hit as a flank attack on the target.
							if (defendAddedPoints == 0) {
								fkUnitToAttack.lifeDayLastTick_hasBeenFlankAttacked = true;
							}
							fkUnitToAttack.setDamage(damage);
							lifeDayLastTick_hasInflictedDamagedPoints = damage;
							if (PANIC_DAMAGEFORNEAREST > 0 && fkUnitToAttack.getLoc() != null
									&& fkUnitToAttack.alarmLevel >= SEVERITY_HIGH) {
								Vector nearFriendUnits = map.findUnitsNearCell(fkUnitToAttack.getLoc(), fkUnitToAttack.getOwnerPlayer(), -1,
										-1, 1, 1);
								for (int i = 0; i < nearFriendUnits.size(); ++i) {
									SimpleUnit nearFriendUnit = (SimpleUnit) nearFriendUnits.get(i);
									if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
										fkUnitToAttack.printDebug(fkUnitToAttack.toString() + " spreads panic on "
												+ nearFriendUnit.toString() + " damage of " + PANIC_DAMAGEFORNEAREST + " received.");
									}
									nearFriendUnit.lifeDayLastTick_isPanic = true;
									nearFriendUnit.setDamage(PANIC_DAMAGEFORNEAREST);
								}
							}
						} else {
							if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
								printDebug(":actionAttack: no damage inflicted from attackRangeQ=" + attackRangeCalculatedQ
										+ " when attacking " + fkUnitToAttack.toString() + " at distance "
										+ fkUnitToAttack.getLoc().distanceQ(this.getLoc()));
							}
						}
						// Any attack, even one without damage, ends this unit's movement for the
						// turn; a damaging hit also stops the target's movement.
						this.moveDistancePoints = 0;
						this.attackAttempts--;
						if (damage > 0) {
							fkUnitToAttack.moveDistancePoints = 0;
						}
						fkUnitToAttack.getOwnerPlayer().isAttackedBy(this.getOwnerPlayer(), this.getLoc());
						// The target records this unit as its attacker only when it is not already
						// attacking this unit, and either its own target reports not alive or it
						// is not attacking at all.
						if (fkUnitToAttack.fkUnitToAttack != this
								&& ((fkUnitToAttack.fkUnitToAttack != null && fkUnitToAttack.fkUnitToAttack.isAlive() == false)
								|| fkUnitToAttack.isBusyBecauseAttacking() == false)) {
							fkUnitToAttack.isAttackedBy(this);
							if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
								fkUnitToAttack.printDebug(fkUnitToAttack.toString() + " is attacked by the aggessive " + this.toString());
							}
						}
						// A kill clears the target, adds experience up to 3 and restores the
						// attacker to full life.
						if (fkUnitToAttack.isAliveUnit() == false)
						{
							if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
								printDebug(":actionAttack: The enemy unit " + fkUnitToAttack.toString() + " is dead.");
							}
							this.setUnitToAttack(null);
							if (this.experience < MAX_EXPERIENCE) {
								this.experience++;
							}
							this.lifePoints = lifePointsDefault;
							updateAlarmLevel();
						}
					} else {
						if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
							printDebug(this.toString() + ":actionAttack: no attackAttempts available or target out of range "
									+ attackRangeCalculatedQ + " (unit " + this.fkUnitToAttack.toString() + " is at " + distanceCalcRange
									+ ")");
						}
					}
				}
				if (useAdvancedLogic) {
					SimpleUnitAdvancedLogic.actionAttack(this);
				}
			}
		}
	}


	/**
	 * Sums base defence, experience and bag bonuses, plus the cell bonus; with no attacker the
	 * full sum is returned. Example: 3 base, 1 experience and +2 from the bag on a +2 cell give 8
	 * from the front, but only 2 from behind.
	 */
	public int getDefendPoints(SimpleUnit unitAttackedBy) {
		int res = defendPoints + experience;
		for (int k = 0; k < objectBag.size(); ++k) {
			SimpleUnitObject objBag = (SimpleUnitObject) objectBag.get(k);
			res += objBag.defendAddedPoints;
		}
		if (unitAttackedBy == null) {
			res = getLoc().getDefendAddedPoints() + res;
		} else {
			// attacked from behind or the flank: only the cell bonus counts
			if ((this.getDirection() == SimpleMap.DIRECTION_N && unitAttackedBy.getLoc().getRow() >= this.getLoc().getRow())
					|| (this.getDirection() == SimpleMap.DIRECTION_S && unitAttackedBy.getLoc().getRow() <= this.getLoc().getRow())
					|| (this.getDirection() == SimpleMap.DIRECTION_E && unitAttackedBy.getLoc().getCol() <= this.getLoc().getCol())
					|| (this.getDirection() == SimpleMap.DIRECTION_O && unitAttackedBy.getLoc().getCol() >= this.getLoc().getCol()))
			{
				res = getLoc().getDefendAddedPoints();
			} else {
				res += getLoc().getDefendAddedPoints();
			}
			if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
				unitAttackedBy.printDebug(this.toString() + ":defends with " + res + " points from " + unitAttackedBy.toString() + " ("
						+ this.getDirection() + "," + unitAttackedBy.getDirection() + ")");
			}
		}
		return res;
	}

	/**
	 * Fires on the exact day lifeDays equals the threshold for the current category. With loop
	 * set, the counter restarts so it fires again after the same number of days. If the action
	 * changes the category, later checks use the new category's entries.
	 */
	protected void changeCategory() {
		if (categoryEvolutionAction != null && categoryEvolutionAction[category] != null
				&& !categoryEvolutionAction[category].equals("") && this.lifeDays == categoryEvolutionLifeDaysThereshold[category]) {
			this.execActionCmd(categoryEvolutionAction[category]);
			if (categoryEvolutionLoop[category]) {
				this.lifeDays = 0;
			}
			if (useAdvancedLogic) {
				SimpleUnitAdvancedLogic.changeCategory(this);
			}
		}
	}

	/**
	 * Copies a model unit's stats. Life days restart, the maximum life becomes the model's current
	 * life, and the unit gets its own cloned agent rather than the model's reference.
	 */
	public void copyAttributesFrom(SimpleUnit unit) {
		super.copyAttributesFrom(unit);
		this.setLifeDays(0);
		this.lifePoints = unit.lifePoints;
		this.lifePointsDefault = this.lifePoints;
		this.attackPoints = unit.attackPoints;
		this.defendPoints = unit.defendPoints;
		this.setAttackRangeQ(unit.attackRangeQ);
		this.experience = unit.experience;
		this.lookAroundDistance = unit.lookAroundDistance;
		this.moveDistancePoints = unit.moveDistancePoints;
		this.moveDistancePointsDefault = unit.moveDistancePointsDefault;
		this.attackAttempts = unit.attackAttempts;
		this.attackAttemptsDefault = unit.attackAttemptsDefault;
		this.setMoney(unit.getMoney());
		this.setCost(unit.getCost());
		this.placeNeeds = unit.placeNeeds;
		this.PARSERID_fkUnitToFollow = unit.PARSERID_fkUnitToFollow;
		this.PARSERID_fkUnitToAttack = unit.PARSERID_fkUnitToAttack;
		this.PARSERID_dressOnMapCell = unit.PARSERID_dressOnMapCell;
		this.PARSERID_lastAttackedUnit = unit.PARSERID_lastAttackedUnit;
		this.PARSERID_lastAttackedByUnit = unit.PARSERID_lastAttackedByUnit;
		this.PARSERID_nearSupplyLoc = unit.PARSERID_nearSupplyLoc;
		this.brainAI = null;
		if (unit.brainAI != null) {
			this.brainAI = unit.brainAI.cloneAIAgent();
		}
	}

	/**
	 * Runs one text command: VAR is read with getInner on the parentheses and split on ';' into
	 * VARS. GO_TO and FOLLOW complete later, in the movement steps; most other tasks complete
	 * their operator inside this call. GO_TO_HOME and GO_TO_FREE_AREA are tested before GO_TO, and
	 * DROP_ALL before DROP, because startsWith would match the shorter name.
	 */
	public void execActionCmd(String action) {
		SimpleMapCell mapObj;
		Object obj;
		String VAR = AutomaticTextParser.getInner(action, "(", ")");
		String[] VARS = AutomaticTextParser.split(VAR, ";");
		if (DEBUG) {
			printDebug(this.getName() + ": apply new operator " + action);
		}
		if (action.startsWith(SimpleUnit.TASK_GO_TO_HOME)) {
			this.setTargetLoc(fkHomeLoc, false);
		} else if (action.startsWith(SimpleUnit.TASK_GO_TO_FREE_AREA)) {
			// A non-numeric argument makes Integer.parseInt throw NumberFormatException. The
			// number is passed to findAdjacentFreeSquare together with the look-around distance.
			int numericVAR = Integer.parseInt(VAR);
			mapObj = this.map.findAdjacentFreeSquare(this.getLoc(), this.getLookAroundDistance(), numericVAR);
			if (mapObj != null && mapObj != this.getLoc()) {
				this.setTargetLoc(mapObj, false);
			}
			if (mapObj != null) {
				this.applyFirstToDoListOperator(SimpleUnit.TASK_GO_TO_FREE_AREA);
			}
		} else if (action.startsWith(SimpleUnit.TASK_GO_TO)) {
			// Two arguments give a row and a column. One argument is a name that may resolve to a
			// cell or to a sprite, in which case the sprite's current cell is used. An unknown
			// name, or a sprite off the map, completes the operator without moving.
			if (VARS.length > 1) {
				obj = this.map.getLoc(Integer.parseInt(VARS[0]), Integer.parseInt(VARS[1]));
			} else {
				obj = this.map.retrieveFromName(VAR);
			}
			if (obj != null) {
				if (SimpleMapCell.class.isInstance(obj)) {
					mapObj = (SimpleMapCell) obj;
				} else {
					mapObj = ((SimpleSprite) obj).getLoc();
				}
				if (mapObj != null) {
					this.setTargetLoc(mapObj, false);
				} else {
					this.applyFirstToDoListOperator(SimpleUnit.TASK_GO_TO);
				}
			} else {
				this.applyFirstToDoListOperator(SimpleUnit.TASK_GO_TO);
			}
		} else if (action.startsWith(SimpleUnit.TASK_FOLLOW)) {
			obj = this.map.retrieveFromName(VAR);
			if (obj != null) {
				SimpleUnit unitObj = (SimpleUnit) obj;
				this.setUnitToFollow(unitObj);
			}
		} else if (action.startsWith(SimpleUnit.TASK_BUILD)) {
			obj = this.map.retrieveFromName(VAR);
			if (obj != null) {
				SimpleMap map = (SimpleMap) obj;
				this.applyFirstToDoListOperator(SimpleUnit.TASK_BUILD);
			}
		} else if (action.startsWith(SimpleUnit.TASK_ATTACK)) {
			this.applyFirstToDoListOperator(SimpleUnit.TASK_ATTACK);

		} else if (action.startsWith(SimpleUnit.TASK_BECOME)) {
			obj = this.map.retrieveFromName(VAR);
			if (obj != null) {
				SimpleUnit destEvolutionUnit = (SimpleUnit) obj;
				this.copyAttributesFrom(destEvolutionUnit);
			}
			this.applyFirstToDoListOperator(SimpleUnit.TASK_BECOME);
		} else if (action.startsWith(SimpleUnit.TASK_GENERATE)) {
			// Each listed model is created in a free adjacent cell, named from the model name, an
			// underscore and UniqueIdGenerator.createId(). The completion call runs once per
			// listed name.
			for (int i = 0; i < VARS.length; i++) {
				obj = this.map.retrieveFromName(VARS[i]);
				if (obj != null)
				{

					if (SimpleUnit.class.isInstance(obj)) {
						mapObj = this.map.findAdjacentCell(this.getLoc(), true, false, (SimpleUnit) obj, 1);
					} else {
						mapObj = this.map.findAdjacentCell(this.getLoc(), true, false);
					}
					if (mapObj != null) {
						mapObj.createNewEntityFromModel(obj, this.ownerPlayer, VARS[i] + "_" + UniqueIdGenerator.createId());
					}
				}
				this.applyFirstToDoListOperator(SimpleUnit.TASK_GENERATE);
			}
		} else if (action.startsWith(SimpleUnit.TASK_GIVE)) {
			// Needs an object name and a unit name; with fewer arguments the operator stays at the
			// head.
			if (VARS.length >= 2) {
				Object obj1 = this.map.retrieveFromName(VARS[0]);
				Object obj2 = this.map.retrieveFromName(VARS[1]);
				SimpleUnitObject objToDrop = null;
				if (obj1 != null && SimpleUnitObject.class.isInstance(obj1)) {
					objToDrop = (SimpleUnitObject) obj1;
				}
				if (obj2 != null && SimpleUnit.class.isInstance(obj2)) {
					if (objToDrop != null) {
						SimpleUnit unitTo = (SimpleUnit) obj2;
						this.actionGiveObjectToUnit(objToDrop, unitTo);
					}
				}
				this.applyFirstToDoListOperator(SimpleUnit.TASK_GIVE);
			}
		}
		else if (action.startsWith(SimpleUnit.TASK_DROP_ALL)) {
			this.actionDropAllObjectToCell();
			this.applyFirstToDoListOperator(SimpleUnit.TASK_DROP_ALL);
		} else if (action.startsWith(SimpleUnit.TASK_DROP)) {
			obj = this.map.retrieveFromName(VAR);
			if (obj != null) {
				if (SimpleUnitObject.class.isInstance(obj)) {
					SimpleUnitObject objToDrop = (SimpleUnitObject) obj;
					int index = this.isObjectInBag(objToDrop);
					if (index != -1) {
						this.actionDropObjectToCell(index);
					}
				}
			}
			this.applyFirstToDoListOperator(SimpleUnit.TASK_DROP);
		}
	}

	/**
	 * Runs one life step for a living unit. Looking around comes first because it sets the target
	 * and destination that thinking, following, moving and attacking read. Attacking comes after
	 * moving, so a unit can close in and strike in the same step. Any exception prints the full
	 * description and stack trace, then ends the process.
	 */
	public void giveLife() {
		try {
			if (isAliveUnit()) {
				actionGetObjectFromCell();

				actionLookAround();
				actionThinkUsingAI();
				actionFollowUnit();
				actionMoveToTargetLoc();
				actionAttack();
				changeCategory();
			}
		} catch (Exception e) {
			printDebug("\n ***************************** \n SIMPLE UNIT EXCEPTION REPORT:\n ***************************** \n"
					+ this.toStringDescription(true));
			e.printStackTrace();
			System.exit(0);
		}
	}

	/**
	 * Life and age go to 0 and carried objects are dropped around the cell. The unit is removed
	 * from the map, and its cell keeps a death marker and image but loses its occupant.
	 */
	public void die() {
		if (SimpleGameSession.debugMode && SimpleGameSession.debugActionMode) {
			this.printDebug(" has died");
		}
		this.lifePoints = 0;
		this.lifeDays = 0;
		this.actionDropAllObjectToCell();
		this.map.removeUnit(this);
		if (getLoc() != null) {
			getLoc().setUnitDiedHere(true);
			if (this.getImageDead() != null) {
				getLoc().setImageDead(this.getImageDead());
			}
			getLoc().setOccupiedByUnit(null);
			getLoc().forceRepaint();
		}
	}


	/**
	 * Resolves stored names into references after loading. The attack target goes through
	 * setUnitToAttack, so it is ignored for a unit without attack points.
	 */
	public void updateFromParser() {
		if (PARSERID_fkUnitToFollow != null) {
			this.setUnitToFollow((SimpleUnit) map.retrieveFromName(PARSERID_fkUnitToFollow));
		}
		if (PARSERID_fkUnitToAttack != null) {
			this.setUnitToAttack((SimpleUnit) map.retrieveFromName(PARSERID_fkUnitToAttack));
		}
		if (PARSERID_lastAttackedUnit != null) {
			this.lastAttackedUnit = (SimpleUnit) map.retrieveFromName(PARSERID_lastAttackedUnit);
		}
		if (PARSERID_lastAttackedByUnit != null) {
			this.lastAttackedByUnit = (SimpleUnit) map.retrieveFromName(PARSERID_lastAttackedByUnit);
		}
		if (PARSERID_nearSupplyLoc != null) {
			this.nearSupplyLoc = (SimpleMapCell) map.retrieveFromName(PARSERID_nearSupplyLoc);
		}
		this.updateAlarmLevel();
	}

	/**
	 * Both proximity tests use squared distance: isNearCell uses the inherited
	 * MINIMUM_ADJACENT_DISTANCEQ bound, and isAdiacentCell uses the bound of 2.
	 */
	public boolean isNearCell(SimpleMapCell c) {
		return (c != null) && this.loc.distanceQ(c) <= MINIMUM_ADJACENT_DISTANCEQ;
	}

	public boolean isAdiacentCell(SimpleMapCell c) {
		return (c != null) && this.loc.distanceQ(c) <= SimpleUnit.DISTANCEQ_ADJACENTCELLS;
	}

	/**
	 * A null unit gives 0, the same result as a unit on this cell.
	 */
	public int distanceQ(SimpleUnit u) {
		return (u != null) ? this.loc.distanceQ(u.getLoc()) : 0;
	}

	/**
	 * A unit without an owner is treated as CPU-controlled.
	 */
	public boolean getCpu() {
		return ownerPlayer == null || ownerPlayer.getCpu();
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getLookAroundDistance() {
		return lookAroundDistance;
	}

	public void setLookAroundDistance(int lookAroundDistance) {
		this.lookAroundDistance = lookAroundDistance;
	}

	public int getMoveDistanceVelocity() {
		return moveDistancePoints;
	}

	public void setMoveDistanceVelocity(int moveDistanceVelocity) {
		this.moveDistancePoints = moveDistanceVelocity;
	}

	public void setMoveDistanceVelocityDefault(int moveDistanceVelocity) {
		this.moveDistancePointsDefault = moveDistanceVelocity;
	}

	public int getAttackAttempts() {
		return attackAttempts;
	}

	public void setAttackAttempts(int attackAttempts) {
		this.attackAttempts = attackAttempts;
	}

	public void setAttackAttemptsDefault(int attackAttemptsDefault) {
		this.attackAttemptsDefault = attackAttemptsDefault;
	}

	public boolean isSuffering() {
		return this.isSuffering;
	}

	public void setSuffering(boolean isSuffering) {
		this.isSuffering = isSuffering;
	}

	/**
	 * Range beyond adjacent cells makes a firing unit: attackRangeQ 2 does not, but 4 does.
	 */
	public boolean isFiringUnit() {
		return attackRangeQ > DISTANCEQ_ADJACENTCELLS;
	}

	/**
	 * A firing unit is weak when it has no defence or its alarm has reached MEDIUM.
	 */
	public boolean isFiringWeakUnit() {
		return isFiringUnit() && (this.defendPoints == 0 || this.alarmLevel >= SEVERITY_MEDIUM);
	}

	public String getPlaceNeeds() {
		return this.placeNeeds;
	}

	public void setPlaceNeeds(String placeNeeds) {
		this.placeNeeds = placeNeeds;
	}

	public int getCost() {
		return this.cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public void setDefendPoints(int defendPoints) {
		this.defendPoints = defendPoints;
	}
}
