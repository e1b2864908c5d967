/*
 * Holds one player's money, unit roster, home cell and diplomatic state, and for computer players
 * runs a daily strategy loop. giveLife drives each day: actionLookAround chooses goals and queues
 * text operators such as ATTACK(X) in operatorsToDoList, and actionThinkUsingAI runs the head
 * through execActionCmd, which sets the attack or defend target. actionDefend and actionAttack
 * then fill the three unit groups from the roster and send them out. Relations live in the static
 * SimpleGameSession.playerRelationship matrix, indexed by playerIndexInGameSession, so all players
 * share it. initGame finds the king and home and rebuilds the groups before the loop runs.
 */
package MeldaTix;

import GalvoTia.IntelligentAgent.AIAgent;
import GalvoTia.Operatore;

import PelveTec.UniqueIdGenerator;

import CyteTia.AutomaticTextParser;

import MeldaTix.History.HistoryChannel;
import MeldaTix.History.HistoryDate;

import java.util.Vector;

/**
 * This class represent players of the game.
 *
 * SEE ALSO: SimpleUnit, SimpleGameSession, SimpleMapCell, SimpleUnitGroup
 */
public class Player {
    /**
     * Static and shared by every player; when true, printDebug also echoes to standard output, and
     * toStringDescription and getStatistics add internal strategy state.
     */
    public static boolean      DEBUG                     = false;
    public static Object       imageStrategicNoPlayerLoc = null;
    /**
     * The TASK_ values are operator prefixes that execActionCmd tests with startsWith, so text
     * such as ATTACK(X) selects the ATTACK branch. addOperatorToDoList upper-cases queued text,
     * and these prefixes are already upper case.
     */
    public static String       TASK_GO_TO                = "GO_TO";
    public static String       TASK_GO_TO_HOME           = "GO_TO_HOME";
    public static String       TASK_GO_TO_FREE_AREA      = "GO_TO_FREE_AREA";
    public static String       TASK_FOLLOW               = "FOLLOW";
    public static String       TASK_ATTACK               = "ATTACK";                                //attacca i territori di un Player indicando il Player
    public static String       TASK_ALLIANCE             = "ALLIANCE";
    public static String       TASK_SUBMISSION           = "SUBMISSION";
    public static String       TASK_BUILD                = "BUILD";
    public static String       TASK_BECOME               = "BECOME";
    public static String       TASK_GENERATE             = "GENERATE";
    public static String       TASK_GIVE                 = "GIVE";
    public static String       TASK_DROP                 = "DROP";
    public static String       TASK_RECRUIT              = "RECRUIT";
    /**
     * Compared with equals in actionLookAround: aggressive and defensive players look for allies
     * once an enemy exists, and only aggressive players start new wars unprompted; any other
     * value, normal included, does neither.
     */
    public static String       STYLE_NORMAL              = "normal";
    public static String       STYLE_AGGRESSIVE          = "aggressive";
    public static String       STYLE_DEFENSIVE           = "defensive";
    /**
     * The alarm fields take these values, and toStringDescription uses them as indexes into
     * ALARM_LEVEL, so alarm values have to stay within 0 to 2.
     */
    public static int          SEVERITY_LOW              = 0;
    public static int          SEVERITY_MEDIUM           = 1;
    public static int          SEVERITY_HIGH             = 2;
    private static String      ALARM_LEVEL[]             = new String[] { "LOW", "MEDIUM", "HIGH" };
    /**
     * Number of busy actionLookAround calls after which a fresh plan is forced even while targets
     * are still set; busyDays counts those calls, not lifeDays.
     */
    protected static int       DAYSOFBUSY_BEFORELOOKAROUND = 90;
    /**
     * Static switches shared by all players that decide whether toStringDescription prints the
     * money and country lines.
     */
    public static boolean      toStringEnable_money      = true;
    public static boolean      toStringEnable_country    = true;
    ///////////////////////////////////////////////////////////////////////////
    public static int          MSGPRIORITY_LOW              = 0;
    public static int          MSGPRIORITY_MEDIUM           = 1;
    public static int          MSGPRIORITY_HIGH             = 2;
    /**
     * Optional; applyFirstToDoListOperator passes each removed operator to it, and a null value is
     * skipped.
     */
    public AIAgent             brainAI;

    /**
     * Created with 50 slots on the first printDebug call and used as a ring, with
     * debugMessagesCounter marking the next slot to write.
     */
    private String             debugMessages[]           = null;
    /**
     * Only receives cells whose category has just been checked or set to STRATEGICLOC, or null;
     * setKingHome, recognizeKingHome, initGame and die are the writers.
     */
    private SimpleMapCell       kingHome                  = null;
    private SimpleUnit          kingUnit                  = null;
    /**
     * Start point for planning when there is no king home: recognizeKingHome sets it to an owned
     * strategic cell, and setKingHome clears it and then makes it equal to the accepted king home.
     */
    private SimpleMapCell       playerHome                = null;
    public String              toStringExtraMessage      = null;                                    //option text to add to toString()
    //-------------------------
    private String             userAbsoluteId;              //user id
    private String             userNameLabel;            //Label of the user name

    private String             name                      = "";
    private String             country                   = "";
    private boolean            cpu                       = false;
    /**
     * The pay methods never take it below zero, but the cash methods add unit and cell money that
     * getEconomicBalance counts as an expense when it is not positive, so those calls can lower
     * it.
     */
    private int                money                     = 0;
    private int                cost                      = 0;
    private int                gamePoints                = 0;            //used for the game score evaluation
    private Object             image                     = null;        //SimpleMapCell, SimpleUnit
    private Object             imageStrategicLoc         = null;
    /**
     * Raised only by nextDay and reset by initGame; isGameJustInited reports whether it is still
     * zero.
     */
    protected long             lifeDays                  = 0;            //identify how long I act in the game for this session
    protected long             busyDays                  = 0;
    /**
     * The full roster, the king included; addUnit keeps entries unique, removeUnit takes them out,
     * and die empties it.
     */
    private Vector             unitsAtCommand            = new Vector();
    private String             style                     = "";            //strategic style (normal, ...)
    private String             recruitUnitCategories     = "";            //Default units I can buy
    protected Object           imageFlag                 = null;
    protected Object           imageColor                = null;
    public boolean             endOfTurn                 = false;
    /**
     * Set to true by initGame when the roster is not empty; isLostTheGame and findNearPlayer
     * ignore players for which it is false.
     */
    private boolean            playThisGame              = false;
    private boolean            lostGame                  = false;
    private boolean            wonTheGame                = false;
    /**
     * Set by initGame only when the map has strategic locations; giveLife runs the CPU strategy
     * steps only while it is true.
     */
    private boolean            activatePlayerTactic      = false;
    /**
     * Rewritten by every actionDefend call; it is true when the home group reached its threshold,
     * and also when there is no king home at all.
     */
    private boolean            kingHomeIsDefended        = false;    //check if the king is defended by army (according to the Strategy Algorithm)
    /**
     * Both flags are raised by isAttackedBy, on the attacker and on the defender, and cleared by
     * closeDayTurn.
     */
    public boolean             lifeDayLastTick_hasAttacked    = false;   //Timestamp used to identify if a battle has just elapsed
    public boolean             lifeDayLastTick_hasBeenDamaged = false;   //Timestamp used to identify if a battle has just elapsed
    /**
     * actionLookAround switches these between SEVERITY_LOW and SEVERITY_HIGH only; the cash alarm
     * is passed to prepareGroupForBattle as the severity.
     */
    public int                 alarmLevelLowCash         = SEVERITY_LOW;
    public int                 alarmLevelLowUnits        = SEVERITY_LOW;
    protected SimpleMapCell     fkLocToAttack             = null;    //Cell Location to attack by player groups units (Operation, Strategy)
    /**
     * prepareGroupForBattle never drafts a unit that is already in one of these three groups;
     * initGame replaces all three, dropping any earlier membership.
     */
    public SimpleUnitGroup     fkLocToAttackUnits        = new SimpleUnitGroup("AttackArmy");
    public SimpleUnitGroup     fkLocToDefendUnits        = new SimpleUnitGroup("DefendArmy");
    public SimpleUnitGroup     fkKingHomeUnits           = new SimpleUnitGroup("KingArmy");
    protected SimpleMapCell     fkLocToDefend             = null;
    /**
     * An owned strategic cell near the attack target where the attack group gathers;
     * setFkLocToAttack clears it whenever the target changes.
     */
    protected SimpleMapCell     fkLocAttackBasePoint      = null;
    protected SimpleMap         map                       = null;
    protected SimpleGameSession gameSession               = null;
    /**
     * Row and column of this player in the relationship and distance matrices; it has to match the
     * order of gameSession.getPlayer(i), because findNearPlayer, setEnemy and the getters map
     * indexes back to players through that call.
     */
    protected int              playerIndexInGameSession  = 0;

    protected String           attackFormation           = SimpleUnitGroup.FORMATION_SQUARE;
    protected String           defendFormation           = SimpleUnitGroup.FORMATION_SQUARE;
    /**
     * Group sizes that prepareGroupForBattle tries to reach: the attack group for actionAttack,
     * the king-home and defend groups for actionDefend.
     */
    private int                theresholdForNumberUnitsForAttack              = 10;        //how many units must send in group attack
    private int                theresholdForNumberUnitsForDefend              = 2;        //how many units must left in group defend
    /**
     * Twice the defend threshold plus the attack threshold: 2 * 2 + 10 = 14 by default. Each
     * threshold setter computes it again; setMINIMUM_UNITS overrides it.
     */
    private int                MINIMUM_UNITS             = theresholdForNumberUnitsForDefend * 2
                                                                                + theresholdForNumberUnitsForAttack;

    /**
     * Created by setCountry and read by updateYearly for this country's king and general events;
     * reset by initGame when present.
     */
    public HistoryChannel      historyChannel            = null;

    /**
     * Holds Operatore entries built from upper-cased text; actionThinkUsingAI runs the head and
     * applyFirstToDoListOperator removes it.
     */
    public Vector              operatorsToDoList         = new Vector();                           //Future OPs for Strategy AI
   //DATA History METRIC resolution is 1 MONTH for a YEAR:
    public double              dataHistory_Money[]       = new double[12];                        //Past Values of money each game month
    public double              dataHistory_Units[]       = new double[12];                        //Past Values of armies each game month
    public double              dataHistory_StrategicLocs[]  = new double[12];                  //Past Values of strategic locations each game month
    public double              dataHistory_CashFlow[]    = new double[12];                      //Past Values of cash flow each game month
    protected String           PARSERID_fkImage          = null;
    /**
     * isAttackedBy and isInvadedBy keep the last location handled here so that repeated reports
     * from the same place trigger nothing new.
     */
    private SimpleMapCell       lastAttackedByEnemyLoc    = null;
    private SimpleMapCell       lastInvadedByEnemyLoc     = null;
    /**
     * Recorded by isInvadedBy for CPU players only and read by aggressive look-around planning; it
     * stays set until a later crossing replaces it.
     */
    private Player             lastPlayerHaveCrossedBorder    = null;
    /**
     * Cash level below which actionLookAround raises the cash alarm; three times this amount is
     * needed before a submitted player rebels.
     */
    private static int         MINIMUM_CASH              = 300;
    /**
     * Text of the current strategic decision, shown by toStringDescription and getStatistics when
     * DEBUG is on.
     */
    private String             actionInProgress          = "";
    private int                debugMessagesCounter      = 0;
    public boolean             debugMessagesChanged      = false;
    /**
     * Only ever appended to here, one line per message of MEDIUM or higher priority, with
     * priorityMessagesCounter counting those lines.
     */
    public String              priorityMessages          = "";
    public int                 priorityMessagesCounter   = 0;

    /**
     * Leaves gameSession and map null; printDebug copes with a null session, but most game methods
     * read both.
     */
    public Player() {

    }

    /**
     * Registers the player with the session first and then with the session's map, so the session
     * must not be null; the country defaults to the name until setCountry runs.
     */
    public Player(String name, SimpleGameSession gameSession) {
        this.name = name;
        this.gameSession = gameSession;
        this.gameSession.addPlayer(this);
        this.map = gameSession.getMap();
        map.addPlayer(this);
        this.country = name;
    }

    public String getName() {
        return name;
    }

    public boolean getCpu() {
        return cpu;
    }

    public int getMoney() {
        return money;

    }

    public void setName(String value) {
        this.name = value;
    }

    public void setCpu(boolean value) {
        this.cpu = value;
    }

    public void setMoney(int value) {
        this.money = value;
    }

    public Object getImage() {
        return image;
    }

    public void setImage(Object value) {
        this.image = value;
    }

    public Object getImageColor() {
        return imageColor;
    }

    public void setImageColor(Object imageColor) {
        this.imageColor = imageColor;
    }

    public Object getImageStrategicLoc() {
        return imageStrategicLoc;
    }

    public void setImageStrategicLoc(Object imageStrategicLoc) {
        this.imageStrategicLoc = imageStrategicLoc;
    }

    /**
     * Duplicate adds are ignored, using Vector.contains and therefore equals, so calling this
     * again for a unit already listed changes nothing.
     */
    public void addUnit(SimpleUnit unit) {
        if (!this.unitsAtCommand.contains(unit)) {
            this.unitsAtCommand.add(unit);
        }
    }

    /**
     * The king-home group takes the defend formation, since it also has a defensive role.
     */
    public void setFormation(String attack, String defend) {
        attackFormation = attack;
        defendFormation = defend;
        fkLocToAttackUnits.setFormation(attackFormation);
        fkLocToDefendUnits.setFormation(defendFormation);
        fkKingHomeUnits.setFormation(defendFormation);
    }

    /**
     * With both flags false it returns the roster itself, king included, so changes to the result
     * change the roster. With any flag set it builds a new vector that always leaves out the king,
     * e.g. checkAlive alone drops dead units and the king but keeps busy ones.
     */
    public Vector getUnits(boolean checkAlive, boolean checkBusy) {
        Vector v = this.unitsAtCommand;
        if (checkAlive || checkBusy) {
            v = new Vector(this.unitsAtCommand.size());
            for (int i = 0; i < this.unitsAtCommand.size(); i++) {
                SimpleUnit c = (SimpleUnit) this.unitsAtCommand.get(i);
                if ((!checkAlive || c.isAliveUnit()) && (!checkBusy || !c.isBusy())) {
                    if (c.getCategory() != SimpleUnit.CATEGORY_KING) {
                        v.add(c);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Also takes the unit out of all three groups, so no group keeps a unit that has left the
     * roster.
     */
    public void removeUnit(SimpleUnit unit) {
        this.unitsAtCommand.remove(unit);
        fkLocToAttackUnits.remove(unit);
        fkLocToDefendUnits.remove(unit);
        fkKingHomeUnits.remove(unit);
    }

    /**
     * Deducts only when the full cost is affordable: with money 100 and cost 120 it returns false
     * and money stays 100; the two pay methods below follow the same rule.
     */
    public boolean payForUnit(SimpleUnit unit) {
        boolean res = true;
        if (this.money < unit.getCost()) {
            res = false;
        } else {
            this.money -= unit.getCost();
        }
        return res;
    }

    public boolean payForMapCell(SimpleMapCell mCell) {
        boolean res = true;
        if (this.money < mCell.getCost()) {
            res = false;
        } else {
            this.money -= mCell.getCost();
        }
        return res;
    }

    public boolean payForBuildingModel(SimpleMap unitModel) {
        boolean res = true;
        if (this.money < unitModel.getCost()) {
            res = false;
        } else {
            this.money -= unitModel.getCost();
        }
        return res;
    }

    /**
     * Adds the unit's money value, which can be negative; the balance is printed only when the
     * session's money debug flag is set.
     */
    public void cashForUnit(SimpleUnit unit) {
        this.money += unit.getMoney();
        if (SimpleGameSession.debugBalanceAndMoney) {
            printDebug("After cashForUnit Money=" + this.money + " Balance=" + getEconomicBalanceTotal());
        }
    }

    /**
     * Income is the cell's money times its population, e.g. money 3 and population 40 add 120.
     */
    public void cashForMapCell(SimpleMapCell mCell) {
        this.money += (mCell.getMoney() * mCell.getPopulation());
        if (SimpleGameSession.debugBalanceAndMoney) {
            printDebug("After cashForMapCell Money=" + this.money + " Balance=" + getEconomicBalanceTotal());
        }
    }

    public void cashForBuildingModel(SimpleMap unitModel) {
    }

    public SimpleUnit getKingUnit() {
        return kingUnit;
    }

    /**
     * A non-null king makes its current cell the home through setKingHome, which accepts only
     * strategic cells; a null king clears kingHome but leaves playerHome as it was.
     */
    public void setKingUnit(SimpleUnit unit) {
        this.kingUnit = unit;
        if (kingUnit != null) {
            setKingHome(kingUnit.getLoc());
        } else {
            this.kingHome = null;
        }
        if (SimpleGameSession.debugKingHomeSelection) {
            System.out.println("setKingUnit()" + this.getName() + " in " + this.kingHome);
        }
    }

    /**
     * Always clears playerHome first, so a cell that is null or not STRATEGICLOC leaves both homes
     * null. An accepted cell becomes both homes, the king is moved onto it and it becomes the
     * defend target.
     */
    public void setKingHome(SimpleMapCell loc) {
        this.playerHome = null;
        if (loc != null) {
            if (loc.getCategory() != SimpleMapCell.CATEGORY_STRATEGICLOC) {
                this.kingHome = null;
            } else {
                this.kingHome = loc;
                this.playerHome = this.kingHome;
                if (kingUnit != null) {
                    kingUnit.setLoc(this.kingHome);
                }
                setFkLocToDefend(this.kingHome);
                // A home cell still carrying the UNKNOWN name is renamed to the country followed
                // by " Home".
                if (this.kingHome.getName().equals(SimpleMapCell.UNKNOWN)) {
                    this.kingHome.setName(getCountry() + " Home");
                }
            }
        }
    }

    /**
     * Takes the first KING-category unit in the roster and assigns it directly, without
     * setKingUnit. If that unit stands on a STRATEGICKINGHOMELOC cell, the cell is turned into a
     * plain strategic cell and made the home. It returns whether a king was found.
     */
    public boolean recognizeKing() {
        String kingHomeStr = "";
        for (int i = 0; i < this.unitsAtCommand.size(); i++) {
            SimpleUnit unit = (SimpleUnit) this.unitsAtCommand.get(i);
            if (unit.getCategory() == SimpleUnit.CATEGORY_KING) {
                kingUnit = unit;
                if (kingUnit.getLoc().getCategory() == SimpleMapCell.CATEGORY_STRATEGICKINGHOMELOC) {
                    kingUnit.getLoc().setCategory(SimpleMapCell.CATEGORY_STRATEGICLOC);
                    setKingHome(kingUnit.getLoc());
                }
                // Setting the index to the roster size ends the scan after the first king.
                i = this.unitsAtCommand.size();
                kingHomeStr = this.kingUnit.getLoc().toString();
                printDebug("Player.recognizeKing():King is " + this.kingUnit.getName() + " at " + kingHomeStr);
                System.out.println("Player.recognizeKing():King is " + this.kingUnit.getName() + " at " + kingHomeStr);
            }
        }
        // With no king, or with a king off a king-home cell, the home is looked up among the map's
        // named cells instead.
        if (kingHome == null) {
            recognizeKingHome();
        }
        return this.kingUnit != null;
    }

    /**
     * Scans the named cells owned by this player: each owned strategic cell overwrites playerHome,
     * so the last one wins, while the first owned STRATEGICKINGHOMELOC cell is turned into a
     * strategic cell, made the king home, and ends the scan.
     */
    public boolean recognizeKingHome() {
        if (kingHome == null) {
            Vector namCells = map.getCellsWithName();
            for (int i = 0; i < namCells.size(); i++) {
                SimpleMapCell c = (SimpleMapCell) namCells.get(i);
                if (c.getPlayerOwnerOfTheCell() == this && c.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC) {
                    this.playerHome = c;
                } else if (c.getPlayerOwnerOfTheCell() == this
                        && c.getCategory() == SimpleMapCell.CATEGORY_STRATEGICKINGHOMELOC) {
                    c.setCategory(SimpleMapCell.CATEGORY_STRATEGICLOC);
                    this.kingHome = c;
                    if (SimpleGameSession.debugKingHomeSelection) {
                        System.out.println("recognizeKingHome()" + this.getName() + " in " + this.kingHome.getName());
                    }
                    // setKingHome clears playerHome and then sets it to this cell, so after a
                    // match both homes point at the same cell.
                    setKingHome(this.kingHome);
                    i = namCells.size();
                    printDebug("changed king home to " + this.kingHome.toString());
                }
            }
        } else {
            // An existing home is applied again through setKingHome, which moves the king there
            // and makes the home the defend target once more.
            setKingHome(this.kingHome);
            return true;
        }
        return this.kingHome != null;
    }

    /**
     * Resets counters and outcome flags, finds the king and home, and rebuilds the three groups.
     * The groups are rebuilt after recognition and before updateYearly, so a general created by a
     * yearly event joins the new attack group.
     */
    public void initGame(HistoryDate initDate) {
        lifeDays = 0;
        busyDays = 0;
        setGamePoints(0);
        setUserAbsoluteId(null);
        setUserNameLabel(null);
        if (historyChannel != null)
            historyChannel.resetCounters();
        // Only ever switches participation on here; a player with an empty roster keeps whatever
        // value it had.
        if (this.unitsAtCommand.size() > 0) {
            playThisGame = true;
        }
        lostGame = false;
        wonTheGame = false;
        kingUnit = null;
        kingHome = null;
        recognizeKing();
        activatePlayerTactic = false;
        if (map.hasStrategicLocations) {
            activatePlayerTactic = true;
        }
        fkLocToAttackUnits = new SimpleUnitGroup("AttackArmy");
        fkLocToDefendUnits = new SimpleUnitGroup("DefendArmy");
        fkKingHomeUnits = new SimpleUnitGroup("KingArmy");
        // initDate.month must be between 1 and 12, because updateMontly writes at index month - 1
        // in 12-slot arrays.
        updateMontly(initDate.month);
        updateYearly("" + initDate.year);
    }

    /**
     * Once lost, the result is sticky and die has already run, so later calls return at once. A
     * player not taking part is never reported as lost.
     */
    public boolean isLostTheGame() {
        if (lostGame) {
            return lostGame;
        }
        if (!isPlayThisGame()) {
            return false;
        }
        // With a king, only the king's death loses the game; the home and the units are not
        // checked.
        if (kingUnit != null) {
            if (isTheKingDead()) {
                lostGame = true;
                printDebugBroadcast("Lost for leader " + kingUnit.getName() + " dead");
            }
        } else {
            // Without a king, losing the home cell to a player this one is at war with, or to a
            // player that holds this one in submission, loses the game.
            if (kingHome != null && kingHome.getPlayerOwnerOfTheCell() != null
                    && (kingHome.getPlayerOwnerOfTheCell().isEnemyOf(this) || kingHome.getPlayerOwnerOfTheCell()
                            .isSubmitterOf(this))) {
                lostGame = true;
                printDebugBroadcast("Lost for leader home " + kingHome.toString() + " occupied.");
            } else {
                // Otherwise the game is lost when the roster is empty or when every unit has
                // SEVERITY_HIGH alarm; a single unit below HIGH keeps the player in the game.
                if (this.unitsAtCommand.size() <= 0) {
                    lostGame = true;
                } else {
                    lostGame = true;
                    for (int i = 0; i < this.unitsAtCommand.size(); i++) {
                        SimpleUnit unit = (SimpleUnit) this.unitsAtCommand.get(i);
                        if (unit.alarmLevel != SimpleUnit.SEVERITY_HIGH) {
                            lostGame = false;
                            i = this.unitsAtCommand.size();
                        }
                    }
                }
                if (lostGame) {
                    printDebugBroadcast("Lost because all units are dead or have been heavy damaged.");
                }
            }
        }
        // die runs only on the transition to lost, because the earlier return skips this point
        // once lostGame is true.
        if (lostGame) {
            die();
        }
        return lostGame;
    }

    /**
     * A losing player never wins, and once won the result is sticky. Note that it calls
     * isLostTheGame on every other player, which can make them run die.
     */
    public boolean isWonTheGame() {
        if (isLostTheGame()) {
            return false;
        }
        if (wonTheGame) {
            return true;
        }
        if (!wonTheGame) {
            // Victory is assumed and then withdrawn by the first other player still in the game
            // that is neither allied with this one nor submitted to it.
            wonTheGame = true;
            Vector plays = gameSession.getPlayers();
            for (int i = 0; i < plays.size(); i++) {
                if (i != playerIndexInGameSession) {
                    Player play = (Player) plays.get(i);
                    if (play.isPlayThisGame() && !play.isLostTheGame()) {
                        if (!play.isAlliedOf(this) && !play.isSubmittedTo(this)) {
                            wonTheGame = false;
                            i = plays.size();
                        }
                    }

                }
            }
        }
        return wonTheGame;
    }

    public boolean isPlayThisGame() {
        return playThisGame;
    }

    public void setPlayThisGame(boolean playThisGame) {
        this.playThisGame = playThisGame;
    }

    /*
     * Make a KILL of Player;
     */
    public void die() {
        // Marks the player lost, cuts it out of the distance matrix, frees its owned named cells
        // and kills all its units and its king.
        lostGame = true;
        //disable any party connected with this player who is dead
        for (int i = 0; i < SimpleMap.namedLocKingHomeDistance[playerIndexInGameSession].length; i++) {
            // Setting both its row and its column to Integer.MAX_VALUE means findNearPlayer, which
            // only accepts distances below that value, can never choose this player or plan from
            // it.
            SimpleMap.namedLocKingHomeDistance[playerIndexInGameSession][i] = Integer.MAX_VALUE;
            SimpleMap.namedLocKingHomeDistance[i][playerIndexInGameSession] = Integer.MAX_VALUE;
        }
        //Kill any strategic location cell LOC disable control and set FREE state
        Vector namCells = map.getCellsWithName();
        for (int i = 0; i < namCells.size(); i++) {
            SimpleMapCell c = (SimpleMapCell) namCells.get(i);
            // Owned named cells become unowned, which lets other players treat them as free
            // strategic places.
            if (c.getPlayerOwnerOfTheCell() == this)
                c.setPlayerOwnerOfTheCell(null);
        }
        //kill any unit
        while (unitsAtCommand.size() > 0) {
            // Each pass takes element 0, and the loop ends only when the roster is empty, so it
            // counts on each unit's die taking the unit out of this roster.
            SimpleUnit unit = (SimpleUnit) unitsAtCommand.get(0);
            unit.die();
        }
        // The king is killed separately, since it may no longer be in the roster.
        if (kingUnit != null) {
            kingUnit.die();
            kingUnit = null;
            kingHome = null;
        }
    }

    /**
     * False when there is no king at all; isLostTheGame checks this only when a king exists.
     */
    public boolean isTheKingDead() {
        return kingUnit != null && !kingUnit.isAliveUnit();
    }

    /**
     * Busy when the king home still lacks defenders or when an attack or defend target is set;
     * actionThinkUsingAI runs no operator while this is true.
     */
    public boolean isBusy() {
        return (!kingHomeIsDefended && kingHome != null) || fkLocToAttack != null || fkLocToDefend != null;
    }

    public boolean isBusyBecauseAttacking() {
        return fkLocToAttack != null;
    }

    /**
     * Also true whenever the home is undefended, even with no defend target set;
     * prepareGroupForBattle reads this to decide whether the attack group may take defend-group
     * units.
     */
    public boolean isBusyBecauseDefending() {
        return (!kingHomeIsDefended || fkLocToDefend != null);
    }

    /**
     * Updates the two alarms and then plans. When idle with an empty queue, or after
     * DAYSOFBUSY_BEFORELOOKAROUND busy calls, it queues alliance, rebellion, war or expansion
     * operators. When busy it only counts the call and may sue for peace or queue a free-town
     * attack.
     */
    protected void actionLookAround() {
        SimpleMapCell fromLoc = null;
        // The alarms have hysteresis: with money 250 the cash alarm goes HIGH, stays HIGH while
        // money is anywhere from 250 to 300, and drops to LOW only once money is 301 or more.
        if (money <= MINIMUM_CASH && alarmLevelLowCash == SEVERITY_LOW) {
            alarmLevelLowCash = SEVERITY_HIGH;
            if (SimpleGameSession.debugBalanceAndMoney) {
                printDebug("Warning for minimum cash. Money=" + money + " Balance=" + getEconomicBalanceTotal());
            }
        } else if (money > MINIMUM_CASH) {
            alarmLevelLowCash = SEVERITY_LOW;
        }
        // The count includes the king; with the default MINIMUM_UNITS of 14, a roster of 14 units
        // raises the alarm and 15 clears it.
        if (unitsAtCommand.size() <= MINIMUM_UNITS && alarmLevelLowUnits == SEVERITY_LOW) {
            alarmLevelLowUnits = SEVERITY_HIGH;
            if (SimpleGameSession.debugBalanceAndMoney) {
                printDebug("Warning for minimum units. Units=" + unitsAtCommand.size());
            }
        } else if (unitsAtCommand.size() > MINIMUM_UNITS) {
            alarmLevelLowUnits = SEVERITY_LOW;
        }
        if (DEBUG && busyDays >= DAYSOFBUSY_BEFORELOOKAROUND) {
            System.out.println("***********************\n" + getName() + " is busy from more than "
                    + DAYSOFBUSY_BEFORELOOKAROUND + " clocks");
        }
        // Planning starts from the king home when there is one, otherwise from playerHome, and all
        // group move orders are reset so the groups take fresh orders.
        if ((!isBusy() && operatorsToDoList.size() == 0) || busyDays >= DAYSOFBUSY_BEFORELOOKAROUND) {
            busyDays = 0; //reset busyness
            if (this.kingHome != null) {
                fromLoc = this.kingHome;
            } else {
                fromLoc = this.playerHome;
            }
            fkLocToAttackUnits.resetGroupMoveOrders();
            fkLocToDefendUnits.resetGroupMoveOrders();
            fkKingHomeUnits.resetGroupMoveOrders();
            //next target is the nearest city of an enemy player
            SimpleMapCell enemyLoc = null;
            // These two calls find the nearest player in this player's row marked as enemy and the
            // nearest one marked as SUBMISSION, i.e. a player this one is submitted to.
            Player enemyPlayerToAttack = findNearPlayer(true, SimpleGameSession.RELATION_ENEMY, false, -1, false, -1);
            Player enemyPlayerSubmitter = findNearPlayer(true, SimpleGameSession.RELATION_SUBMISSION, false, -1, false,
                    -1);

            // Once an enemy exists, aggressive and defensive players queue an alliance with the
            // nearest player that is neither enemy nor allied, provided neither side holds the
            // other in submission.
            if (enemyPlayerToAttack != null && (style.equals(STYLE_AGGRESSIVE) || style.equals(STYLE_DEFENSIVE))) {
                Player toAskAlliance = findNearPlayer(false, -1, true, SimpleGameSession.RELATION_ENEMY, true,
                        SimpleGameSession.RELATION_ALLIED);
                if (toAskAlliance != null && !toAskAlliance.isSubmitterOf(this) && !this.isSubmitterOf(toAskAlliance)) {
                    addOperatorToDoList(TASK_ALLIANCE + "(" + toAskAlliance.getName() + ")");
                }
            }
            //se sei placato valuta la possibilità di affrancarti
            if (alarmLevelLowCash == SEVERITY_LOW && alarmLevelLowUnits == SEVERITY_LOW && enemyPlayerSubmitter != null
                    && enemyPlayerSubmitter.isSubmitterOf(this) && money > MINIMUM_CASH * 3) {
                // A submitted player rebels only with both alarms low and money above three times
                // MINIMUM_CASH, 900 by default, and queues an attack on the player it submits to.
                printDebug("Decides to free from oppression of " + enemyPlayerSubmitter.getName());
                addOperatorToDoList(TASK_ATTACK + "(" + enemyPlayerSubmitter.getName() + ")");
            }
            // Aggressive expansion is tried only with both alarms low and with no current enemy or
            // submitter, so this block starts a new war rather than continuing one.
            if (style.equals(STYLE_AGGRESSIVE) && alarmLevelLowCash == SEVERITY_LOW
                    && alarmLevelLowUnits == SEVERITY_LOW && enemyPlayerToAttack == null && enemyPlayerSubmitter == null) {
                //Make war to the player who crossed our border
                enemyPlayerToAttack = lastPlayerHaveCrossedBorder;
                // A border crosser that is submitted to this player is excused and not attacked.
                if (enemyPlayerToAttack != null && lastPlayerHaveCrossedBorder.isSubmittedTo(this)) {
                    enemyPlayerToAttack = null; //I am not free to attack him
                }
                //attack only the nearest one with a smallest army (legion points)
                if (enemyPlayerToAttack == null) {
                    // Otherwise the candidate is the nearest player that is neither allied nor
                    // held in submission by this one.
                    enemyPlayerToAttack = findNearPlayer(false, -1, true, SimpleGameSession.RELATION_ALLIED, true,
                            SimpleGameSession.RELATION_SUBMITTER);
                }
                // A war is started only against a player still in the game with a lower
                // getStrenghtEvaluation score; an equal score is not enough.
                if (enemyPlayerToAttack != null && !enemyPlayerToAttack.isLostTheGame()
                        && getStrenghtEvaluation() > enemyPlayerToAttack.getStrenghtEvaluation()) {
                    actionInProgress = "Decides to expand the reign moving war to " + enemyPlayerToAttack.getName();
                    printDebug("Decides to expand the reign moving war to " + enemyPlayerToAttack.getName());
                } else {
                    enemyPlayerToAttack = null;
                }
                //Make war to my allied with  a smallest army (legion points)
                if (enemyPlayerToAttack == null) {
                    // As a last option an aggressive player turns on its nearest ally, again only
                    // if that ally is strictly weaker.
                    enemyPlayerToAttack = findNearPlayer(true, SimpleGameSession.RELATION_ALLIED, false, -1, false, -1);
                    if (enemyPlayerToAttack != null
                            && getStrenghtEvaluation() > enemyPlayerToAttack.getStrenghtEvaluation()) {
                        printDebug("Decides to break alliance with " + enemyPlayerToAttack.getName());
                    } else {
                        enemyPlayerToAttack = null;
                    }
                }
                if (enemyPlayerToAttack != null) {
                    addOperatorToDoList(TASK_ATTACK + "(" + enemyPlayerToAttack.getName() + ")");
                }
            }
            // An enemy's nearest strategic cell becomes the target unless a free strategic cell is
            // at most as far from the start point, in which case the free cell is attacked
            // instead.
            if (enemyPlayerToAttack != null) {
                enemyLoc = map.findNearestNamedCell(fromLoc, enemyPlayerToAttack, SimpleMapCell.CATEGORY_STRATEGICLOC,
                        null);
                SimpleMapCell freeLoc = map.findNearestNamedCell(fromLoc, null, SimpleMapCell.CATEGORY_STRATEGICLOC, null);
                if (enemyLoc != null && freeLoc != null && freeLoc.distanceQ(fromLoc) <= enemyLoc.distanceQ(fromLoc)) {
                    enemyLoc = freeLoc;
                }
                if (enemyLoc != null) {
                    addOperatorToDoList(TASK_ATTACK + "(" + enemyLoc.getName() + ")");
                }
            } else {
                //If there is not a enemy to attack, to increase our money income, decides to expand the reign on the nearest free strategic place
                SimpleMapCell freeLoc = map.findNearestNamedCell(fromLoc, null, SimpleMapCell.CATEGORY_STRATEGICLOC, null);
                // With no enemy, the nearest free strategic cell is queued as the target, to raise
                // income.
                if (freeLoc != null) {
                    actionInProgress = "Decides to expand the reign conquering free " + freeLoc.getName();
                    addOperatorToDoList(TASK_ATTACK + "(" + freeLoc.getName() + ")");
                }
            }
        } else {
            // Counts busy calls; when the count reaches DAYSOFBUSY_BEFORELOOKAROUND, the next call
            // takes the planning branch.
            busyDays++;
            fromLoc = (this.kingHome != null) ? this.kingHome : this.playerHome;
            Player enemyPlayerToAttack = findNearPlayer(true, SimpleGameSession.RELATION_ENEMY, false, -1, false, -1);
            Player enemyPlayerSubmitter = findNearPlayer(true, SimpleGameSession.RELATION_SUBMISSION, false, -1, false,
                    -1);
            // Only with both alarms high does the player submit to a stronger enemy it is at war
            // with; the submission also drops both the attack and the defend target.
            if (alarmLevelLowCash == SEVERITY_HIGH && alarmLevelLowUnits == SEVERITY_HIGH && enemyPlayerToAttack != null
                    && enemyPlayerToAttack.isEnemyOf(this)) {
                if (getStrenghtEvaluation() < enemyPlayerToAttack.getStrenghtEvaluation()) {
                    printDebug("It is better to ask peace to " + enemyPlayerToAttack.getName());
                    actionInProgress = "Asking to stop the war to " + enemyPlayerToAttack.getName();
                    setSubmittedTo(enemyPlayerToAttack);
                    setFkLocToDefend(null);
                    setFkLocToAttack(null);
                }
            }
            // With low cash, an attack on the nearest free strategic cell measured from the king
            // home is pushed to the front of the queue, unless the current target is already a
            // free strategic cell.
            if (alarmLevelLowCash == SEVERITY_HIGH && (fkLocToAttack == null || !fkLocToAttack.getIsFreeStrategicLoc())) {
                //se sto male economicamente attacco per forza una città libera
                SimpleMapCell freeLoc = map.findNearestNamedCell(kingHome, null, SimpleMapCell.CATEGORY_STRATEGICLOC,
                        null);
                if (freeLoc != null && fkLocToAttack != freeLoc) {
                    printDebug("To increase money income, decides to expand the reign on " + freeLoc.getName());
                    actionInProgress = "To increase money income, decides to expand the reign on " + freeLoc.getName();
                    addOperatorToDoList(TASK_ATTACK + "(" + freeLoc.getName() + ")", 0);
                }
            }
        }
    }

    public void addOperatorToDoList(String op) {
        addOperatorToDoList(op, -1);
    }

    /**
     * Text is trimmed and upper-cased; an order of -1 appends at the end, and any other order
     * inserts at that position, so 0 makes the operator run next. An entry equal to the last one,
     * or to the one at the insert position, is not added again.
     */
    public void addOperatorToDoList(String op, int order) {
        String s = op.trim().toUpperCase();
        if (operatorsToDoList.size() == 0) {
            operatorsToDoList.add(new Operatore(s));
        } else if (order == -1) {
            if (!((Operatore) operatorsToDoList.get(operatorsToDoList.size() - 1)).etichetta.equals(s)) {
                operatorsToDoList.add(new Operatore(s));
            }
        } else if (!((Operatore) operatorsToDoList.get(order)).etichetta.equals(s)) {
            // The duplicate check compares only with the entry already at that position, so the
            // same text can still appear elsewhere in the queue.
            operatorsToDoList.add(order, new Operatore(s));
        }
    }

    /**
     * Runs the queue head only while the player is not busy. execActionCmd removes the head only
     * in its ATTACK, ALLIANCE, SUBMISSION and RECRUIT branches, so a head starting with any other
     * task name stays in place.
     */
    protected void actionThinkUsingAI() {
        if (isBusy()) {
            return;
        }
        if (operatorsToDoList.size() == 0) {
        }
        if (operatorsToDoList.size() > 0) {
            Operatore op = (Operatore) operatorsToDoList.get(0);
            execActionCmd(op.etichetta);
        }
    }

    /**
     * Returns the nearest other player that is taking part and has not lost, ranked by
     * namedLocKingHomeDistance, or null. Each CHECK flag turns on one filter: the first needs the
     * relation in this player's row to equal RELATION1, the other two need it to differ from the
     * given value.
     */
    private Player findNearPlayer(boolean CHECK_RELATION1, int RELATION1, boolean CHECK_RELATION2, int NOT_RELATION2,
            boolean CHECK_RELATION3, int NOT_RELATION3) {
        Player enemyPlayerToAttack = null;
        int indexMinDistCity = Integer.MAX_VALUE;
        int minDist = Integer.MAX_VALUE;
        for (int i = 0; i < SimpleMap.namedLocKingHomeDistance.length; i++) {
            if (i != playerIndexInGameSession) {
                if ((!CHECK_RELATION1 || (CHECK_RELATION1 && SimpleGameSession.playerRelationship[playerIndexInGameSession][i] == RELATION1))
                        && (!CHECK_RELATION2 || (CHECK_RELATION2 && SimpleGameSession.playerRelationship[playerIndexInGameSession][i] != NOT_RELATION2))
                        && (!CHECK_RELATION3 || (CHECK_RELATION3 && SimpleGameSession.playerRelationship[playerIndexInGameSession][i] != NOT_RELATION3))) {
                    // Only a strict less-than replaces the best entry, so on equal distances the
                    // lower index wins, and a distance of Integer.MAX_VALUE set by die is never
                    // picked.
                    if (SimpleMap.namedLocKingHomeDistance[playerIndexInGameSession][i] < minDist
                            && gameSession.getPlayer(i).isPlayThisGame() && !gameSession.getPlayer(i).isLostTheGame()) {
                        minDist = SimpleMap.namedLocKingHomeDistance[playerIndexInGameSession][i];
                        indexMinDistCity = i;
                    }
                }
            }
        }
        // The index stays at Integer.MAX_VALUE when nothing matched, which gives null.
        if (indexMinDistCity < Integer.MAX_VALUE) {
            enemyPlayerToAttack = gameSession.getPlayer(indexMinDistCity);
        }
        return enemyPlayerToAttack;
    }

    /**
     * Home defence comes first: the king-home group has to reach the defend threshold before any
     * other defend target is served. Until then it recruits at home and pulls both the attack
     * group and the king-home group back there.
     */
    protected void actionDefend() {
        if(kingHome==null){
           kingHomeIsDefended = true;
        }else if(kingHome!=null && prepareGroupForBattle(fkKingHomeUnits, kingHome, theresholdForNumberUnitsForDefend, alarmLevelLowCash)) {
            // The group has reached the threshold, so it is sent home and the home counts as
            // defended.
            fkKingHomeUnits.sendTo(kingHome);
            if (!kingHomeIsDefended) {
                printDebug(kingHome.getName() + " is now defended by " + fkKingHomeUnits.size() + " units.");
            }
            kingHomeIsDefended = true;
        } else if(kingHome!=null){
            actionInProgress = "Defend king home " + kingHome.getName();
            if (kingHomeIsDefended) {
                printDebug("The primary objective is to defend " + kingHome.getName());
            }
            // Recruits every category in recruitUnitCategories at the home, paid from money, and
            // recalls the attack army as well.
            recruitUnits(kingHome);
            fkLocToAttackUnits.sendTo(kingHome);
            fkKingHomeUnits.sendTo(kingHome);
            kingHomeIsDefended = false;
        }
        //group fkKingHomeUnits    - to DEFEND HOME
        //group fkLocToAttackUnits - to ATTACK
        //group fkLocToDefendUnits - to DEFEND

        if (kingHomeIsDefended && fkLocToDefend == kingHome) {
            // The home is already guarded by its own group, so a defend target equal to the home
            // is dropped.
            fkLocToDefend = null; //terminate defending cell loc
        }
        if (fkLocToDefend != null && kingHomeIsDefended) {
            Player playerOwnerToDefend = fkLocToDefend.getPlayerOwnerOfTheCell();
            if (prepareGroupForBattle(fkLocToDefendUnits, fkLocToDefend, theresholdForNumberUnitsForDefend, alarmLevelLowCash)) {
                // The defence ends when sendTo reports true, or when the cell is unowned, owned by
                // this player or owned by a player this one is not at war with; the defend group
                // then returns home.
                if (fkLocToDefendUnits.sendTo(fkLocToDefend) || playerOwnerToDefend == null || playerOwnerToDefend == this || !this.isEnemyOf(playerOwnerToDefend)) {
                    printDebug("The defend objective " + fkLocToDefend.getName() + " has been defended");
                    fkLocToDefend = null;
                    fkLocToDefendUnits.sendTo(this.getKingHome());
                }
            } else {
                actionInProgress = "Defend " + fkLocToDefend.getName();
                // A defend group that is not ready gets reinforcements from this player's
                // strategic cell nearest the target, and the attack is abandoned so the attack
                // group can go help.
                recruitUnits(map.findNearestNamedCell(fkLocToDefend, this, SimpleMapCell.CATEGORY_STRATEGICLOC, null)); //recruit to reinforce our place
                setFkLocToAttack(null);
                fkLocToAttackUnits.sendTo(fkLocToDefend);
            }
        } else if (fkLocToDefend == null) {
            // With no defend target, the defend group stays at the king home.
            fkLocToDefendUnits.sendTo(kingHome);
        }
    }

    /**
     * Each call either closes the attack, because the target is owned by this player or by a
     * non-enemy, or moves the attack group one step: gather at the base point, march from there to
     * the target, and keep sending it once it has been sent there.
     */
    protected void actionAttack() {
        if (fkLocToAttack != null) {
            Player playerOfLocToAtt= fkLocToAttack.getPlayerOwnerOfTheCell();
            if (playerOfLocToAtt != null && (playerOfLocToAtt == this || !this.isEnemyOf(playerOfLocToAtt))) {
                printDebug("The attack objective " + fkLocToAttack.getName()+ " has been conquered by "+playerOfLocToAtt.getName());
                setFkLocToAttack(null);
            } else {
                // The base point is chosen again when it is missing or no longer owned; it is this
                // player's strategic cell nearest the target, or the target itself when the player
                // owns none.
                if (fkLocAttackBasePoint == null || fkLocAttackBasePoint.getPlayerOwnerOfTheCell() != this) {
                    fkLocAttackBasePoint = map.findNearestNamedCell(fkLocToAttack, this,
                            SimpleMapCell.CATEGORY_STRATEGICLOC, null);
                    if (fkLocAttackBasePoint != null) {
                        printDebug("Decides to use as attack base point " + fkLocAttackBasePoint.getName()
                                + " to conquest " + fkLocToAttack);
                    }
                    if (fkLocAttackBasePoint == null) {
                        fkLocAttackBasePoint = fkLocToAttack;
                    }
                }
                if (prepareGroupForBattle(fkLocToAttackUnits, fkLocAttackBasePoint,
                        theresholdForNumberUnitsForAttack, alarmLevelLowCash)) {
                    if (DEBUG)
                        printDebug("The Group fkLocToAttackUnits is ready for the mission.");
                    // A group already sent to the target keeps being sent there; a group sent to
                    // the base moves on to the target only when sendTo to the base reports true.
                    if (fkLocToAttackUnits.hasBeenSentTo(fkLocToAttack)) {
                        if (DEBUG)
                            printDebug("The Group fkLocToAttackUnits sending again to " + fkLocToAttack.getName());
                        fkLocToAttackUnits.sendTo(fkLocToAttack); //check if it is impossible
                    } else if (fkLocToAttackUnits.hasBeenSentTo(fkLocAttackBasePoint)
                            && fkLocToAttackUnits.sendTo(fkLocAttackBasePoint)) {
                        if (DEBUG)
                            printDebug("The Group fkLocToAttackUnits already sent to "
                                    + fkLocAttackBasePoint.getName() + " now send to " + fkLocToAttack.getName());
                        fkLocToAttackUnits.sendTo(fkLocToAttack);
                    } else {
                        if (DEBUG)
                            printDebug("The Group fkLocToAttackUnits must be sent to "
                                    + fkLocAttackBasePoint.getName());
                        fkLocToAttackUnits.sendTo(fkLocAttackBasePoint); //check if it is impossible
                    }
                } else {
                    if (DEBUG)
                        printDebug("The Group fkLocToAttackUnits is NOT YET ready for the mission.");
                    // A group that is not ready recruits at the base and gathers there, so the
                    // army forms near the target.
                    recruitUnits(fkLocAttackBasePoint);
                    fkLocToAttackUnits.sendTo(fkLocAttackBasePoint); //gather all unit in an army
                    // With high cash alarm and a free target, a second prepareGroupForBattle
                    // attempt is made; if it still fails, the king-home group is sent to take the
                    // free cell.
                    if (alarmLevelLowCash >= SEVERITY_HIGH && fkLocToAttack.getIsFreeStrategicLoc()) {
                        //if I need urgently resources (for my survival) and I have enought units to conquer a NEUTRAL place
                        if (!prepareGroupForBattle(fkLocToAttackUnits, fkLocAttackBasePoint,
                                theresholdForNumberUnitsForAttack, alarmLevelLowCash)) {
                            fkKingHomeUnits.sendTo(fkLocToAttack);
                        }
                    }
                }
            }
        } else {
            fkLocToAttackUnits.sendTo(kingHome);
        }
    }

    /**
     * Called on the player being attacked. It raises the per-day battle flags, declares war on the
     * attacker if not already at war, and may switch the defend target to the strategic cell
     * nearest the attack.
     */
    protected void isAttackedBy(Player enemy, SimpleMapCell loc) {
        // The session's battle flag is raised only when the current player is one of the two
        // sides.
        if (gameSession.getCurrentPlayer() == this || gameSession.getCurrentPlayer() == enemy) {
            gameSession.battleHasBeenFoughtForEachTurn = true;
        }
        enemy.lifeDayLastTick_hasAttacked = true;
        lifeDayLastTick_hasBeenDamaged = true;
        if (!isEnemyOf(enemy)) {
            setEnemy(enemy);
        }
        SimpleMapCell loct = loc;

        // An attack on an ordinary cell is charged to this player's nearest strategic cell, or to
        // the cell itself when there is none.
        if (loc.getCategory() != SimpleMapCell.CATEGORY_STRATEGICLOC) {
            loct = map.findNearestNamedCell(loc, this, SimpleMapCell.CATEGORY_STRATEGICLOC, null);
            if (loct == null) {
                loct = loc; //default place to defend
            }
        }
        // A place handled last time, or already the defend target, triggers no population loss and
        // no change of target.
        if (lastAttackedByEnemyLoc != loct && fkLocToDefend != loct) {
            if (DEBUG) {
                printDebug(getName() + " is attacked by " + enemy.toString() + " near " + loct);
            }
            if (loct != null) {
                gameSession.populationDecreaseForWar(loct);
            }
            // A new place becomes the defend target when there is none, or when the place is
            // closer to the king home by distanceQ than the current target.
            if (loct != null
                    && (fkLocToDefend == null || (kingHome != null && loct.distanceQ(kingHome) < fkLocToDefend
                            .distanceQ(kingHome)))) {
                setFkLocToDefend(loct);
            }
        }
        // Recorded every time, so only a change of place counts as a new attack next time.
        lastAttackedByEnemyLoc = loct;
    }

    /**
     * Group leaders are matched before plain members, in the order attack, king-home, defend; null
     * means the unit belongs to no group.
     */
    public SimpleUnitGroup getUnitGroupFromUnit(SimpleUnit unit) {//this method return the current group of this unit
        SimpleUnitGroup uG = null;
        if (unit == fkLocToAttackUnits.getLeader()) {
            uG = fkLocToAttackUnits;
        } else if (unit == fkKingHomeUnits.getLeader()) {
            uG = fkKingHomeUnits;
        } else if (unit == fkLocToDefendUnits.getLeader()) {
            uG = fkLocToDefendUnits;
        } else if (fkLocToAttackUnits.contains(unit)) {
            uG = fkLocToAttackUnits;
        } else if (fkLocToDefendUnits.contains(unit)) {
            uG = fkLocToDefendUnits;
        } else if (fkKingHomeUnits.contains(unit)) {
            uG = fkKingHomeUnits;
        }
        return uG;

    }

    public boolean isUnitGroupLeader(SimpleUnit unit) {//this method checks if this unit leads one of the groups
        return unit == fkLocToAttackUnits.getLeader() || unit == fkKingHomeUnits.getLeader()
                || unit == fkLocToDefendUnits.getLeader();
    }

    /**
     * Records the crossing player only for a new place that is not the current defend target, only
     * if that player is not submitted to this one, and only when this player is CPU-controlled.
     */
    protected void isInvadedBy(Player enemy, SimpleMapCell loc) {
        if (lastInvadedByEnemyLoc != loc && fkLocToDefend != loc) {
            if (!enemy.isSubmittedTo(this)) {
                printDebug("Army of " + enemy.getName() + " have crossed our border near " + loc.getName()
                        + " without authorization.");
                if (getCpu()) {
                    lastPlayerHaveCrossedBorder = enemy;
                }
            }
        }
        lastInvadedByEnemyLoc = loc;
    }

    /**
     * Sums the unit strengths and adds money converted into average units: strengths 10 and 20
     * with costs 100 and 300 give 30, and money 500 adds (500 / 200) * 15 = 30, for 60. Every step
     * uses integer division.
     */
    public int getStrenghtEvaluation() {
        int res = 0;
        int costAverage = 0, strenghtAverage = 0;
        //unit rate
        for (int i = 0; i < unitsAtCommand.size(); i++) {
            SimpleUnit unit = (SimpleUnit) unitsAtCommand.get(i);
            int strEval = unit.getStrenghtEvaluation();
            res += strEval;
            costAverage += unit.cost;
            strenghtAverage += strEval;
        }
        if (unitsAtCommand.size() > 0) {
            costAverage /= unitsAtCommand.size();
            strenghtAverage /= unitsAtCommand.size();
        }
        //treasure rate
        if (costAverage > 0 && money > 0) {
            res += (money / costAverage) * strenghtAverage;
        }

        return res;
    }

    /**
     * Sum of the roster's unit game points, the king included; it does not read or change the
     * gamePoints field.
     */
    public int getGamePointsEvaluation() {
        int res = 0;
        for (int i = 0; i < unitsAtCommand.size(); i++) {
            SimpleUnit unit = (SimpleUnit) unitsAtCommand.get(i);
            int strEval = unit.getGamePoints();
            res += strEval;
        }
        return res;
    }

    public int getGamePoints() {
        return gamePoints;
    }

    /**
     * Reports the score to the session before storing it locally.
     */
    public void setGamePoints(int gamePoints) {
        SimpleGameSession.setGameScoreLocal(gamePoints, this);
        this.gamePoints = gamePoints;
    }

    /**
     * Builds the map name followed by the country in parentheses, or null when the session has no
     * map.
     */
    public String getLastPlayedGameId() {
        String lastPlayedGameId = (gameSession.getMap() != null) ? gameSession.getMap().getName() + "(" + getCountry()
                + ")" : null;
        return lastPlayedGameId;
    }

    public String getUserAbsoluteId() {
        return userAbsoluteId;
    }

    public void setUserAbsoluteId(String userAbsoluteId) {
        this.userAbsoluteId = userAbsoluteId;
    }

    public String getUserNameLabel() {
        return userNameLabel;
    }

    public void setUserNameLabel(String userNameLabel) {
        this.userNameLabel = userNameLabel;
    }

    /**
     * Draws up to three free units per call, each the nearest to keepNearCell, where a free unit
     * is in no group, not the king, has an alarm below MEDIUM and is not out of supply. If that is
     * still short, it may recall units from another group, depending on severity. It returns true
     * unless the group is still below numberOfUnits after the recall step.
     */
    private boolean prepareGroupForBattle(SimpleUnitGroup group, SimpleMapCell keepNearCell, int numberOfUnits,
            int severity) {
        boolean res = true;
        if (group.size() >= numberOfUnits) {
            return res;
        }
        // The cap of three picks per call means a group of 10 needs several daily calls to fill
        // from free units.
        for (int t = 0; t < 3 && group.size() < numberOfUnits; t++) {
            SimpleUnit nearestUnit = null;
            int nearestUnitDistance = Integer.MAX_VALUE;
            for (int j = 0; j < this.unitsAtCommand.size(); j++) {
                SimpleUnit unit = (SimpleUnit) this.unitsAtCommand.get(j);
                //if it is not KING
                //if it not is assigned to another group
                if (!fkKingHomeUnits.contains(unit) && !fkLocToAttackUnits.contains(unit)
                        && !fkLocToDefendUnits.contains(unit) && unit.category != SimpleUnit.CATEGORY_KING
                        && unit.alarmLevel < SEVERITY_MEDIUM && !unit.isOutOfSupply) {
                    // On equal distances the later unit wins because of <=; with no cell to stay
                    // near, the last free unit in the roster is taken.
                    if (keepNearCell != null) {
                        if (keepNearCell.distanceQ(unit.getLoc()) <= nearestUnitDistance) {
                            nearestUnit = unit;
                            nearestUnitDistance = keepNearCell.distanceQ(unit.getLoc());
                        }
                    } else {
                        nearestUnit = unit;
                    }
                }
            }
            if (nearestUnit != null) {
                group.add(nearestUnit);
            }
        }
        // The recall step runs only at MEDIUM severity, or at HIGH when the group is still empty.
        // At HIGH with a group that has some units but is short, the method returns true without
        // reaching the threshold.
        if (group.size() < numberOfUnits) {
            boolean keepFromAttack = false;
            boolean keepFromDefend = false;
            boolean keepFromKingDefend = false;
            if (severity < SEVERITY_HIGH || group.size() <= 0) {
                if (group == fkKingHomeUnits) {
                    if (severity >= SEVERITY_MEDIUM) {
                        keepFromAttack = true;
                        keepFromDefend = true;
                    }
                } else if (group == fkLocToDefendUnits) {
                    if (severity >= SEVERITY_MEDIUM) {
                        if (!isBusyBecauseAttacking()) {
                            keepFromAttack = true;
                        } else if (group.size() == 0 && fkLocToAttackUnits.size() > 1) {
                            keepFromAttack = true;
                            // When the other group is busy and this group is empty, a single unit
                            // is taken from it, provided the other group keeps at least one.
                            numberOfUnits = 1;
                        }
                    }
                } else if (group == fkLocToAttackUnits) {
                    if (severity >= SEVERITY_MEDIUM) {
                        if (!isBusyBecauseDefending()) {
                            keepFromDefend = true;
                        } else if (group.size() == 0 && fkLocToDefendUnits.size() > 1) {
                            keepFromDefend = true;
                            numberOfUnits = 1;
                        }
                    }
                }
                if (keepFromAttack) {
                    // Removing at index i and stepping back keeps the index at 0, so units are
                    // recalled from the front of the other group.
                    for (int i = 0; i < fkLocToAttackUnits.size() && group.size() < numberOfUnits; i++) {
                        SimpleUnit unit = (SimpleUnit) fkLocToAttackUnits.units.get(i);
                        fkLocToAttackUnits.remove(unit);
                        i--;
                        group.add(unit);
                        printDebug("Recall unit " + unit.getName() + " for " + group);
                    }
                }
                if (keepFromDefend) {
                    for (int i = 0; i < fkLocToDefendUnits.size() && group.size() < numberOfUnits; i++) {
                        SimpleUnit unit = (SimpleUnit) fkLocToDefendUnits.units.get(i);
                        fkLocToDefendUnits.remove(unit);
                        i--;
                        group.add(unit);
                        printDebug("Recall unit " + unit.getName() + " for " + group);
                    }
                }
                if (keepFromKingDefend) {
                    for (int i = 0; i < fkKingHomeUnits.size() && group.size() < 2; i++) {
                        SimpleUnit unit = (SimpleUnit) fkKingHomeUnits.units.get(i);
                        fkKingHomeUnits.remove(unit);
                        i--;
                        group.add(unit);
                        printDebug("Recall unit " + unit.getName() + " for " + group);
                    }
                }
                // Only a recall step that still leaves the group short yields false.
                if (group.size() < numberOfUnits) {
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * Rank units and select only the best
     * 
     * @param units
     * @param howmany
     */
    public void chooseOnlyBestUnits(Vector units, int howmany) {
        // Each pass drops every king, takes the integer mean of the attack points of the rest,
        // then removes units at or below that mean from the front until only howmany remain. For
        // example, attacks 4, 6, 8 with howmany 1 give mean 6; 4 and then 6 are removed, leaving
        // 8.
        while (units.size() > howmany) {
            int mediumAttackPower = 0;
            int i;
            for (i = 0; i < units.size(); i++) {
                SimpleUnit unit = (SimpleUnit) units.get(i);
                int attPoint = unit.getAttackPoints(null);
                if (unit.getCategory() == SimpleUnit.CATEGORY_KING) {
                    units.remove(i);
                    i--;
                } else {
                    mediumAttackPower += attPoint;
                }
            }
            mediumAttackPower = mediumAttackPower / units.size();
            for (i = 0; i < units.size() && units.size() > howmany; i++) {
                SimpleUnit unit = (SimpleUnit) units.get(i);
                int attPoint = unit.getAttackPoints(null);
                if (attPoint <= mediumAttackPower) {
                    units.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Ends the day for every unit and clears the per-day battle flags and endOfTurn, so the next
     * day's isAttackedBy calls start fresh.
     */
    public void closeDayTurn() {
        if (SimpleGameSession.debugDayCycleSession)
            System.out.println("\tPlayer.resetSessionDayValue() [" + getName() + " endOfTurn " + endOfTurn + "]");
        Vector units = unitsAtCommand;
        for (int i = 0; i < units.size(); i++) {
            SimpleUnit unit = (SimpleUnit) units.elementAt(i);
            unit.closeDayTurn();
        }
        lifeDayLastTick_hasAttacked = false;
        lifeDayLastTick_hasBeenDamaged = false;
        endOfTurn = false;
    }

    /**
     * Counts days for isGameJustInited; busy tracking uses busyDays instead.
     */
    public void nextDay() {
        lifeDays++;
    }

    public boolean isGameJustInited() {
        return lifeDays == 0;
    }

    /*
    * Method to operate day by day
    * it must be override for complex AI routine
    */
    public void giveLife() {
        if (SimpleGameSession.debugDayCycleSession)
            System.out.println("\tPlayer.giveLife() [" + getName() + " endOfTurn " + endOfTurn + "]");
        try {
            // The strategy steps run only for CPU players with tactics active, on clock cycle 0 of
            // a turn. Planning queues operators, the queue head sets targets, and defence runs
            // before attack so the home can take units back before the attack group moves.
            if (cpu && activatePlayerTactic && gameSession.clockCycleForEachTurn == 0) {
                endOfTurn = false;
                if (SimpleGameSession.debugDayCycleSession)
                    System.out.println("\tPlayer.giveLife() CPU actionLookAround(),actionDefend(),actionAttack()");
                actionLookAround();
                actionThinkUsingAI();
                actionDefend();
                actionAttack();
            }
            if (SimpleGameSession.debugDayCycleSession)
                System.out.println("\tPlayer.giveLife() [" + getName() + "] to SimpleUnits " + unitsAtCommand.size());
            // Every unit acts and advances a day on each call, human players' units included.
            Vector units = unitsAtCommand;
            for (int i = 0; i < units.size(); i++) {
                SimpleUnit unit = (SimpleUnit) units.elementAt(i);
                unit.giveLife();
                unit.nextDay();
            }
        } catch (Exception e) {
            printDebug("\n ***************************** \n PLAYER EXCEPTION REPORT:\n ***************************** \n"
                    + toStringDescription(true));
            e.printStackTrace();
            // Any exception prints the player report and a stack trace and then ends the whole JVM
            // with status 0.
            System.exit(0);
        }

    }

    public void execActionCmd(String action) {
        // VARS holds the arguments that AutomaticTextParser takes from between the parentheses and
        // splits at semicolons.
        String VARS[] = AutomaticTextParser.split(AutomaticTextParser.getInner(action, "(", ")"), ";");
        if (DEBUG)
            printDebug(this.getName() + ": apply new operator " + action);
        // GO_TO_HOME and GO_TO_FREE_AREA are tested before GO_TO because both start with that
        // prefix; tested the other way round, they would fall into the GO_TO branch.
        if (action.startsWith(TASK_GO_TO_HOME)) {

        } else if (action.startsWith(TASK_GO_TO_FREE_AREA)) {

        } else if (action.startsWith(TASK_GO_TO)) {

        } else if (action.startsWith(TASK_FOLLOW)) {

        } else if (action.startsWith(TASK_ATTACK)) {
            // An argument naming a map cell not owned by this player becomes the attack target,
            // the last such cell winning; any other argument is looked up as a country, and that
            // player becomes an enemy.
            for (int i = 0; i < VARS.length; i++) {
                Object obj = map.retrieveFromName(VARS[i]);
                if (obj != null && SimpleMapCell.class.isInstance(obj)) {
                    SimpleMapCell loc = (SimpleMapCell) obj;
                    if (loc.playerOwnerOfTheCell != this) {
                        setFkLocToAttack(loc);
                    }
                } else {
                    Player enemyPlayerToAttack = gameSession.getPlayerFromCountry(VARS[i]);
                    if (enemyPlayerToAttack != null) {
                        setEnemy(enemyPlayerToAttack);
                    }
                }
            }
            // The head is removed only if it still starts with ATTACK, so an operator passed in
            // directly does not remove an unrelated head.
            applyFirstToDoListOperator(TASK_ATTACK);
        } else if (action.startsWith(TASK_ALLIANCE)) {
            // In both branches each argument is looked up as a country name and, when it resolves
            // to a player, an alliance is requested through setAlliedOf.
            for (int i = 0; i < VARS.length; i++) {
                Object obj = map.retrieveFromName(VARS[i]);
                if (obj != null && SimpleMapCell.class.isInstance(obj)) {
                    SimpleMapCell loc = (SimpleMapCell) obj;
                    if (loc.playerOwnerOfTheCell != this) {
                        Player allied = gameSession.getPlayerFromCountry(VARS[i]);
                        setAlliedOf(allied);
                    }
                } else {
                    Player allied = gameSession.getPlayerFromCountry(VARS[i]);
                    if (allied != null) {
                        setAlliedOf(allied);
                    }
                }
            }
            applyFirstToDoListOperator(TASK_ALLIANCE);
        } else if (action.startsWith(TASK_SUBMISSION)) {
            // Each argument that resolves to a country's player makes this player submit to it,
            // whether or not the name also names a cell.
            for (int i = 0; i < VARS.length; i++) {
                Object obj = map.retrieveFromName(VARS[i]);
                if (obj != null && SimpleMapCell.class.isInstance(obj)) {
                    SimpleMapCell loc = (SimpleMapCell) obj;
                    if (loc.playerOwnerOfTheCell != this) {
                        Player pl = gameSession.getPlayerFromCountry(VARS[i]);
                        if (pl != null) {
                            setSubmittedTo(pl);
                        }
                    }
                } else {
                    Player pl = gameSession.getPlayerFromCountry(VARS[i]);
                    if (pl != null) {
                        setSubmittedTo(pl);
                    }
                }

            }
            applyFirstToDoListOperator(TASK_SUBMISSION);
        } else if (action.startsWith(TASK_BUILD)) {

        } else if (action.startsWith(TASK_BECOME)) {

        } else if (action.startsWith(TASK_GENERATE)) {

        } else if (action.startsWith(TASK_RECRUIT)) {
            // Recruits at the defend target if this player owns it, otherwise at the king home,
            // but only when both exist; it also recruits at an owned attack base point, so one
            // RECRUIT operator can buy units in two places.
            SimpleMapCell recruitLoc = null;
            if (kingHome != null && fkLocToDefend != null) {
                if (fkLocToDefend.getPlayerOwnerOfTheCell() == this) {
                    recruitLoc = fkLocToDefend;
                } else {
                    recruitLoc = kingHome;
                }
                for (int i = 0; i < VARS.length; i++) {
                    recruitUnits(VARS[i], recruitLoc);
                }
            }
            if (fkLocAttackBasePoint != null && fkLocAttackBasePoint.getPlayerOwnerOfTheCell() == this) {
                recruitLoc = fkLocAttackBasePoint;
                for (int i = 0; i < VARS.length; i++) {
                    recruitUnits(VARS[i], recruitLoc);
                }
            }
            applyFirstToDoListOperator(TASK_RECRUIT);
        }
    }

    /**
     * Tries each semicolon-separated category in recruitUnitCategories at the given cell; each
     * attempt is paid separately, so money can run out partway through the list.
     */
    private void recruitUnits(SimpleMapCell where) {
        if (where != null && recruitUnitCategories != null) {
            String CATS[] = AutomaticTextParser.split(recruitUnitCategories, ";");
            for (int i = 0; i < CATS.length; i++) {
                recruitUnits(CATS[i], where);
            }
        }
    }

    private SimpleUnit recruitUnits(String unitModelName, SimpleMapCell where) {
        SimpleUnit unit = null;
        Object obj = map.retrieveFromName(unitModelName);
        if (obj != null) {
            SimpleUnit objUnit = (SimpleUnit) obj;
            // The search radius grows by one until findAdjacentCell returns a cell, which lets
            // units be placed far from a crowded location on large maps.
            SimpleMapCell cell = map.findAdjacentCell(where, true, false, objUnit, 1);
            int radius = 1;
            while (cell == null) //null can be sign long distance ( big map)
            {
                radius++;
                cell = map.findAdjacentCell(where, true, false, objUnit, radius);

            }
            if (SimpleGameSession.debugBalanceAndMoney) {
                printDebug("Money=" + this.money + " Balance=" + getEconomicBalanceTotal());
            }
            // The unit is created only after payForUnit has deducted the full cost, and its name
            // is built from the cell name and a generated unique id.
            if (cell != null && payForUnit(objUnit)) {
                unit = (SimpleUnit) cell.createNewEntityFromModel(obj, this, "ArmyOf" + where.getName() + "_"
                        + UniqueIdGenerator.createId());
                printDebug(getName() + ":Recruits " + unit.getName() + " at " + where.getName() + " ("
                        + unit.getCategoryDesc() + ")");
                return unit;
            } else if (DEBUG) {
                printDebug("Can not recruit I have not enought money.");
            }
        }
        return unit;
    }

    /**
     * Removes the queue head only when it starts with the given prefix, then passes it to brainAI
     * when one is set.
     */
    public void applyFirstToDoListOperator(String prefix) {
        if (operatorsToDoList.size() > 0) {
            Operatore op = (Operatore) operatorsToDoList.get(0);
            if (op.etichetta.startsWith(prefix)) {
                operatorsToDoList.remove(0);
                if (brainAI != null)
                    brainAI.updateActualStateByOperator(op);
            }
        }
    }

    public int getPlayerIndexInGameSession() {
        return playerIndexInGameSession;
    }

    public void setPlayerIndexInGameSession(int playerIndexInGameSession) {
        this.playerIndexInGameSession = playerIndexInGameSession;
    }

    /**
     * Relations are directional: each check reads only this player's row, at the other player's
     * column, so the two sides can disagree.
     */
    public boolean isEnemyOf(Player enemy) {
        return enemy!=null && SimpleGameSession.playerRelationship[playerIndexInGameSession][enemy.playerIndexInGameSession] == SimpleGameSession.RELATION_ENEMY;
    }

    public boolean isAlliedOf(Player allied) { //check if they are friends
        // A player always counts as allied with itself.
        return allied == this || SimpleGameSession.playerRelationship[playerIndexInGameSession][allied.playerIndexInGameSession] == SimpleGameSession.RELATION_ALLIED;
    }

    public boolean isSubmittedTo(Player submitter) { //check if he in a state of submission
        // setSubmittedTo writes SUBMISSION in the submitted player's row and SUBMITTER in the
        // submitter's row; these two checks read those two values.
        return submitter != this
                && SimpleGameSession.playerRelationship[playerIndexInGameSession][submitter.playerIndexInGameSession] == SimpleGameSession.RELATION_SUBMISSION;
    }

    public boolean isSubmitterOf(Player submitted) { //check if me in a state of submission
        return submitted != this
                && SimpleGameSession.playerRelationship[playerIndexInGameSession][submitted.playerIndexInGameSession] == SimpleGameSession.RELATION_SUBMITTER;
    }

    /**
     * Acts only on a living player not already marked as an enemy, and marks war in this player's
     * row only. Allies of this player may then join in, each writing directly into its own row.
     */
    public void setEnemy(Player enemy) {
        if (enemy != null && !enemy.isLostTheGame() && !isEnemyOf(enemy)) {
            // Remembers whether the new enemy was an ally, because breaking an alliance makes CPU
            // allies drop their alliance with this player.
            boolean alliedRemovePropagate = (SimpleGameSession.playerRelationship[playerIndexInGameSession][enemy.playerIndexInGameSession] == SimpleGameSession.RELATION_ALLIED); //break all relations with friends
            SimpleGameSession.playerRelationshipChanged = true;
            SimpleGameSession.playerRelationship[playerIndexInGameSession][enemy.playerIndexInGameSession] = SimpleGameSession.RELATION_ENEMY;
            printDebugBroadcast("Is now in war with " + enemy.getName());
            //remove alliedship from my allied player which have declared war to enemy
            for (int i = 0; i < SimpleGameSession.playerRelationship[playerIndexInGameSession].length; i++) {
                if (i != playerIndexInGameSession && i != enemy.playerIndexInGameSession) {
                    if(alliedRemovePropagate){
                        // For example, if A was allied with B and now attacks B, every CPU player
                        // still in the game that lists A as allied becomes neutral with A in both
                        // directions.
                        if (SimpleGameSession.playerRelationship[i][playerIndexInGameSession] == SimpleGameSession.RELATION_ALLIED) {
                           if (gameSession.getPlayer(i).getCpu() && !gameSession.getPlayer(i).isLostTheGame()) {
                              SimpleGameSession.playerRelationship[i][playerIndexInGameSession] = SimpleGameSession.RELATION_NEUTRAL;
                              SimpleGameSession.playerRelationship[playerIndexInGameSession][i] = SimpleGameSession.RELATION_NEUTRAL;
                              gameSession.getPlayer(i).printDebugBroadcast("Decides to revoke alliance with "+this.getName()+" for having declared war to "+enemy.getName());
                           }
                        }
                    }
                    //Set enemy for my allied
                    if (SimpleGameSession.playerRelationship[i][playerIndexInGameSession] == SimpleGameSession.RELATION_ALLIED
                            && SimpleGameSession.playerRelationship[i][enemy.playerIndexInGameSession] != SimpleGameSession.RELATION_ALLIED) {
                        // Allies of this player that are not allied with the enemy, are
                        // CPU-controlled and still in the game declare war on the enemy in their
                        // own row. A player revoked just above no longer counts as an ally, so it
                        // does not join.
                        if (gameSession.getPlayer(i).getCpu() && !gameSession.getPlayer(i).isLostTheGame()) {
                            SimpleGameSession.playerRelationship[i][enemy.playerIndexInGameSession] = SimpleGameSession.RELATION_ENEMY;
                            gameSession.getPlayer(i).printDebug("Decides to help allied "+this.getName()+"  to attack "+enemy.getName());
                        }
                    }
                }
            }
        }
    }

    public void setAlliedOf(Player allied) {
        if (allied != null && !allied.isLostTheGame()) {
            SimpleGameSession.playerRelationshipChanged = true;
            // With neither side allied, this side records the alliance and the other side decides
            // through the session; if the other side already asked, this side accepts and the
            // session spreads each side's enemies to the other.
            if (!isAlliedOf(allied) && !allied.isAlliedOf(this)) {
                SimpleGameSession.playerRelationship[playerIndexInGameSession][allied.playerIndexInGameSession] = SimpleGameSession.RELATION_ALLIED;
                if (cpu) {
                    printDebug("Asks an alliance with " + allied.getName());
                }
                allied.setAlliedOfAfterEvaluation(this);
            } else if(!isAlliedOf(allied) && allied.isAlliedOf(this)){
                SimpleGameSession.playerRelationship[playerIndexInGameSession][allied.playerIndexInGameSession] = SimpleGameSession.RELATION_ALLIED;
                if (cpu) {
                    printDebug("Accepts the old alliance request with " + allied.getName());
                }
               gameSession.propagateEnemies(this, allied);
               gameSession.propagateEnemies(allied, this);
            }
        }
    }

    /**
     * Written at once in both directions without asking the other side, and announced to all
     * players.
     */
    public void setSubmittedTo(Player submitter) {
        if (submitter != null && !submitter.isLostTheGame()) {
            SimpleGameSession.playerRelationshipChanged = true;
            SimpleGameSession.playerRelationship[playerIndexInGameSession][submitter.playerIndexInGameSession] = SimpleGameSession.RELATION_SUBMISSION;
            SimpleGameSession.playerRelationship[submitter.playerIndexInGameSession][playerIndexInGameSession] = SimpleGameSession.RELATION_SUBMITTER;
            if (cpu) {
                printDebug("Submits to " + submitter.getName());
            }
            printDebugBroadcast("Has been submitted to " + submitter.getName());
        }
    }

    /**
     * Unlike setSubmittedTo, this writes only this player's SUBMITTER entry and lets the session
     * decide the submitted side's answer.
     */
    public void setSubmitterOf(Player submitted) {
        if (submitted != null && !submitted.isLostTheGame()) {
            SimpleGameSession.playerRelationshipChanged = true;
            if (!isSubmitterOf(submitted) && !submitted.isSubmittedTo(this)) {
                SimpleGameSession.playerRelationship[playerIndexInGameSession][submitted.playerIndexInGameSession] = SimpleGameSession.RELATION_SUBMITTER;
                if (cpu) {
                    printDebug("Asks the submission of " + submitted.getName());
                }
                submitted.setSubmittedAfterEvaluation(this);
            }
        }
    }

    /**
     * These two methods raise the relation-changed flag and let the session decide; this player is
     * passed as the side being asked.
     */
    public void setAlliedOfAfterEvaluation(Player allied) {
        SimpleGameSession.playerRelationshipChanged = true;
        gameSession.setAlliedOfAfterEvaluation(this, allied);
    }

    public void setSubmittedAfterEvaluation(Player submitter) {
        SimpleGameSession.playerRelationshipChanged = true;
        gameSession.setSubmittedAfterEvaluation(this, submitter);
    }

    public String toString() {
        return getName();
    }

    /**
     * The showBrainAI argument is not read; the DEBUG lines index ALARM_LEVEL with the current
     * alarm values.
     */
    public String toStringDescription(boolean showBrainAI) {
        String res = getName() + "\n";
        if (toStringEnable_money) {
            res += "money=" + money + "\n";
        }
        if (toStringEnable_country) {
            res += "country=" + country + "\n";
        }
        if (toStringExtraMessage != null) {
            res += toStringExtraMessage + "\n";
        }
        if (DEBUG) {
            res += "auto=" + cpu + "\n" + "activatePlayerTactic=" + activatePlayerTactic + "\n" + "lifeDays="
                    + lifeDays + "\n" + "alarmLevelLowCash=" + ALARM_LEVEL[alarmLevelLowCash] + "\n"
                    + "alarmLevelLowUnits=" + ALARM_LEVEL[alarmLevelLowUnits] + "\n" + "busyDays=" + busyDays + "\n"
                    + "action=" + actionInProgress + "\n";
        }
        return res;
    }

    /**
     * Comma-separated names of the players this player treats as enemies, read from its own row,
     * with no trailing comma. It is empty when there are none.
     */
    public String getEnemies() {
        String res = "";
        for (int k = 0; k < SimpleGameSession.playerRelationship.length; k++) {
            if (SimpleGameSession.playerRelationship[playerIndexInGameSession][k] == SimpleGameSession.RELATION_ENEMY) {
                res += gameSession.getPlayer(k).getName() + ",";
            }
        }
        if (res.length() > 0) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    /**
     * Comma-separated names of the players in this player's row marked as allied, in the same
     * format as getEnemies.
     */
    public String getAllies() {
        String res = "";
        for (int k = 0; k < SimpleGameSession.playerRelationship.length; k++) {
            if (SimpleGameSession.playerRelationship[playerIndexInGameSession][k] == SimpleGameSession.RELATION_ALLIED) {
                res += gameSession.getPlayer(k).getName() + ",";
            }
        }
        if (res.length() > 0) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    /**
     * Names of the players this player is submitted to, in the same format.
     */
    public String getSubmitters() {
        String res = "";
        for (int k = 0; k < SimpleGameSession.playerRelationship.length; k++) {
            if (SimpleGameSession.playerRelationship[playerIndexInGameSession][k] == SimpleGameSession.RELATION_SUBMISSION) {
                res += gameSession.getPlayer(k).getName() + ",";
            }
        }
        if (res.length() > 0) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    /*
     * Gen. Log messages and stats
     */
    public String getStatistics() {
        // Joins the description, strength, style and relations, the economic balance and the debug
        // ring in oldest-first order; reading the ring also clears debugMessagesChanged.
        String res = "";
        //CURRENT CPU STATS
        res += toStringDescription(true);
        res += "Strenght Points=" + getStrenghtEvaluation() + "\n";
        res += "Strategy style=" + style + "\n";
        res += "Enemies:" + getEnemies() + "\n";
        res += "Allied:" + getAllies() + "\n";
        //CPU strategy actions and others debug session
        if (DEBUG) {
            // Group contents, thresholds, targets and queued operators are listed only when DEBUG
            // is on.
            res += "kingHomeIsDefended=" + kingHomeIsDefended + "\n";
            if (kingUnit != null) {
                res = res + "king name is " + kingUnit.getName() + "\n";
            }
            if (kingHome != null) {
                res = res + "king home is " + kingHome.getName() + " isDefended(" + kingHomeIsDefended + ")\n";
            }
            if (playerHome != null) {
                res = res + "player home is " + playerHome.getName() + "\n";
            }
            res = res + "has " + this.unitsAtCommand.size() + " units" + "\n" + "has "
                    + fkKingHomeUnits.toString() + "\n" + "has " + fkLocToDefendUnits.toString() + "\n" + "has "
                    + fkLocToAttackUnits.toString() + "\n";
            res = res + "recruit=" + recruitUnitCategories + "\n" + "numberUnitsForDefend="
                    + theresholdForNumberUnitsForDefend + "\n" + "numberUnitsForAttack=" + theresholdForNumberUnitsForAttack
                    + "\n";
            res = res + "\nStrategy Action in progress:" + actionInProgress + "\n";
            if (fkLocToAttack != null) {
                res = res + "->" + "attack " + fkLocToAttack.toString();
                if (fkLocAttackBasePoint != null)
                    res = res + " from " + fkLocAttackBasePoint.toString();
                res = res + " using " + theresholdForNumberUnitsForAttack + " units.";
                res = res + "\n";
            }
            if (fkLocToDefend != null) {
                res = res + "->" + "defend " + fkLocToDefend.toString() + "\n";
            }
            if (operatorsToDoList.size() > 0)
                res = res + "Strategy future actions:" + "\n";
            for (int i = 0; i < operatorsToDoList.size(); i++) {
                res = res + operatorsToDoList.get(i) + "\n";
            }
        }
        res = res + "\n" + getEconomicBalance() + "\n";
        res = res + getDebugMessageString();

        if (DEBUG) {
            for (int i = 0; i < this.unitsAtCommand.size(); i++) {
                res = res + "Unit:" + this.unitsAtCommand.elementAt(i).toString() + "\n";
            }
        }
        return res;
    }

    /**
     * Builds a text balance that getEconomicBalanceTotal repeats without text, except that only
     * this version includes submission flows. Owned cells with money 3 and population 40 and with
     * money -1 and population 20 give taxes of +120 and -20; units worth 5, -8 and -8 add costs of
     * +5 and -16, for a total of 89.
     */
    public String getEconomicBalance() {
        String res = "BALANCE:\n" + AutomaticTextParser.getFixedLengthString(" ", 15) + "\t\tINCOME \t\tEXPENSE" + "\n";
        int cashIncome = 0, cashExpense = 0;
        res += AutomaticTextParser.getFixedLengthString("[Strategic loc]", 15) + "\n";
        Vector namCells = map.getCellsWithName();
        for (int i = 0; i < namCells.size(); i++) {
            SimpleMapCell c = (SimpleMapCell) namCells.get(i);
            if (c.getPlayerOwnerOfTheCell() == this) {
                // A cell whose money is zero or negative goes to the expense column.
                if (c.getMoney() > 0) {
                    cashIncome += (c.getMoney() * c.getPopulation());
                    res += AutomaticTextParser.getFixedLengthString(c.getName(), 15) + "\t\t+"
                            + (c.getMoney() * c.getPopulation()) + "\t\t" + "0" + "\n";
                } else {
                    cashExpense += (c.getMoney() * c.getPopulation());
                    res += AutomaticTextParser.getFixedLengthString(c.getName(), 15) + "\t\t+" + "0" + "\t\t"
                            + (c.getMoney() * c.getPopulation()) + "\n";
                }
            }
        }
        //AGGIUNGI GLI INCASSI DEI SUBMITTERS 
        boolean submissionIcome = false;
        // Income from submission reads column entries, i.e. players whose own row lists SUBMISSION
        // to this one, and adds the tax of each one's king home.
        for (int k = 0; k < SimpleGameSession.playerRelationship.length; k++) {
            if (SimpleGameSession.playerRelationship[k][playerIndexInGameSession] == SimpleGameSession.RELATION_SUBMISSION) {
                if (!submissionIcome) {
                    res += AutomaticTextParser.getFixedLengthString("[Submission]", 15) + "\n";
                    submissionIcome = true;
                }
                Player submitted = gameSession.getPlayer(k);
                if (submitted.kingHome != null) {
                    cashIncome += (submitted.kingHome.getMoney() * submitted.kingHome.getPopulation());
                    res += AutomaticTextParser.getFixedLengthString(submitted.getName(), 15) + "\t\t+"
                            + (submitted.kingHome.getMoney() * submitted.kingHome.getPopulation()) + "\t\t" + "0"
                            + "\n";
                }
            }
        }
        res += AutomaticTextParser.getFixedLengthString("     ", 15) + "\t\t" + "--------------------------" + "\n";
        res += AutomaticTextParser.getFixedLengthString("Taxes", 15) + "\t\t+" + cashIncome + "\t\t" + cashExpense
                + "\n\n";

        int cashTotal = cashIncome + cashExpense;
        cashIncome = 0;
        cashExpense = 0;
        // Units are grouped by category for the listing only when the category is below 10; units
        // of other categories are still counted in the cash totals.
        int categories[] = new int[10];
        int categoriesMoney[] = new int[10];
        String categoriesDescr[] = new String[10];
        res += AutomaticTextParser.getFixedLengthString("[Army]", 15) + "\n";
        for (int i = 0; i < this.unitsAtCommand.size(); i++) {
            SimpleUnit unit = (SimpleUnit) this.unitsAtCommand.get(i);
            if (unit.isAliveUnit()) {
                if (categories.length > unit.getCategory()) {
                    categories[unit.getCategory()]++;
                    categoriesMoney[unit.getCategory()] += unit.getMoney();
                    categoriesDescr[unit.getCategory()] = "Cat." + unit.getCategory();
                }
                if (unit.getMoney() > 0) {
                    cashIncome += unit.getMoney();
                } else {
                    cashExpense += unit.getMoney();
                }
            }
        }
        for (int i = 0; i < categories.length; i++) {
            if (categories[i] > 0) {
                res += AutomaticTextParser.getFixedLengthString(categoriesDescr[i], 15) + "\t\t+" + "0"
                        + "\t\t" + categoriesMoney[i] + "(" + categories[i] + ")" + "\n";
            }
        }
        //AGGIUNGI I COSTI DEI SUBMITTERS 
        boolean submissionCost = false;
        // The cost side reads this player's own row: for each player it is submitted to, the tax
        // of its own king home is taken off once.
        for (int k = 0; k < SimpleGameSession.playerRelationship.length; k++) {
            if (SimpleGameSession.playerRelationship[playerIndexInGameSession][k] == SimpleGameSession.RELATION_SUBMISSION) {
                if (!submissionCost) {
                    res += AutomaticTextParser.getFixedLengthString("[Submission]", 15) + "\n";
                    submissionCost = true;
                }
                Player submitter = gameSession.getPlayer(k);
                if (kingHome != null) {
                    cashExpense -= (kingHome.getMoney() * kingHome.getPopulation());
                    res += AutomaticTextParser.getFixedLengthString(submitter.getName(), 15) + "\t\t+" + "0"
                            + "\t\t" + "-" + (kingHome.getMoney() * kingHome.getPopulation()) + "\n";
                }
            }
        }
        res += AutomaticTextParser.getFixedLengthString("     ", 15) + "\t\t" + "--------------------------" + "\n";
        res += AutomaticTextParser.getFixedLengthString("Costs", 15) + "\t\t+" + cashIncome + "\t\t" + cashExpense
                + "\n";
        // The final total adds tax income and expense together with unit income and expense.
        cashTotal += (cashIncome + cashExpense);

        return res + "\n" + "---------------------------------------------------" + "\n" + "\t\t\t" + cashTotal
                + "\n";
    }

    /**
     * Same sums as getEconomicBalance without the submission entries, so the two totals differ
     * whenever submissions exist.
     */
    public int getEconomicBalanceTotal() {
        int cashIncome = 0, cashExpense = 0;
        Vector namCells = map.getCellsWithName();
        for (int i = 0; i < namCells.size(); i++) {
            SimpleMapCell c = (SimpleMapCell) namCells.get(i);
            if (c.getPlayerOwnerOfTheCell() == this) {
                if (c.getMoney() > 0) {
                    cashIncome += (c.getMoney() * c.getPopulation());
                } else {
                    cashExpense += (c.getMoney() * c.getPopulation());
                }
            }
        }
        int cashTotal = cashIncome + cashExpense;
        cashIncome = 0;
        cashExpense = 0;
        for (int i = 0; i < this.unitsAtCommand.size(); i++) {
            SimpleUnit unit = (SimpleUnit) this.unitsAtCommand.get(i);
            if (unit.isAliveUnit()) {
                if (unit.getMoney() > 0) {
                    cashIncome += unit.getMoney();
                } else {
                    cashExpense += unit.getMoney();
                }
            }
        }
        cashTotal += (cashIncome + cashExpense);
        return cashTotal;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getRecruitUnitCategories() {
        return recruitUnitCategories;
    }

    public void setRecruitUnitCategories(String recruitUnitCategories) {
        this.recruitUnitCategories = recruitUnitCategories;
    }

    public void printDebug(String msg) {
        printDebug(msg, MSGPRIORITY_LOW);
    }

    /**
     * Messages are stored only after the session is inited; earlier calls are dropped, apart from
     * allocating the ring.
     */
    public void printDebug(String msg, int PRIORITY) {
        if (debugMessages == null) {
            this.debugMessages = new String[50];
        }
        if (gameSession != null && gameSession.isGameInited()) {
            if (DEBUG)
                System.out.println("Turn " + gameSession.turnNumber + "["
                        + gameSession.clockCycleForEachTurn + "/" + gameSession.clockCycleForEachTurnDefault + "]:"
                        + this.getName() + ":" + msg);
            // The counter wraps at 50, so after 52 messages slots 2 to 49 hold messages 3 to 50
            // and slots 0 and 1 hold messages 51 and 52.
            debugMessages[debugMessagesCounter] = "Turn " + gameSession.turnNumber + ":" + msg;
            debugMessagesCounter++;
            if (debugMessagesCounter >= debugMessages.length) {
                debugMessagesCounter = 0;
            }
            if (PRIORITY >= MSGPRIORITY_MEDIUM){
               priorityMessages += "Turn " + gameSession.turnNumber + ":" + msg + "\n"; 
               priorityMessagesCounter++;
            }
            debugMessagesChanged = true;
        }
    }

    /**
     * Every player taking part, this one included, gets the message at HIGH priority, prefixed
     * with this player's name.
     */
    public void printDebugBroadcast(String msg) {
        Vector players = gameSession.getPlayers();
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.get(i);
            if (player.isPlayThisGame()) {
                player.printDebug(this.getName() + " " + msg,MSGPRIORITY_HIGH);
            }
        }

    }

    /**
     * Reads from the write position to the end and then from the start, so with the counter at 2
     * the oldest stored message, in slot 2, comes first.
     */
    public String getDebugMessageString() {
        String res = "";
        if (debugMessages != null) {
            for (int i = debugMessagesCounter; i < debugMessages.length; i++) {
                if (debugMessages[i] != null) {
                    res += debugMessages[i] + "\n";
                }
            }
            for (int i = 0; i < debugMessagesCounter; i++) {
                if (debugMessages[i] != null) {
                    res += debugMessages[i] + "\n";
                }
            }
            debugMessagesChanged = false;
        }
        return res;
    }

    public SimpleMapCell getKingHome() {
        return kingHome;
    }

    /**
     * A null or empty country falls back to the name. The history file path is built from the
     * argument, not from the fallback, and a channel is created whenever the argument is non-null.
     */
    public void setCountry(String country) {
        this.country = country;
        if (country == null || country.equals("")) {
            this.country = name;
        }
        if (country != null) {
            historyChannel = new HistoryChannel("history/" + country + ".CSV");
        }
    }

    public String getCountry() {
        return country;
    }

    /**
     * month runs from 1 to 12; the strategic location history is always written as 0.
     */
    public void updateMontly(int month) {
        this.dataHistory_Money[month - 1] = money;
        this.dataHistory_Units[month - 1] = this.unitsAtCommand.size();
        this.dataHistory_StrategicLocs[month - 1] = 0;
        this.dataHistory_CashFlow[month - 1] = getEconomicBalanceTotal();
    }

    /**
     * Applies this year's events. From the country's own channel, a KING event replaces a living
     * king under a new name and a GENERAL event creates a general in the attack group. From the
     * session-wide channel, events whose source is this country queue ATTACK or ALLIANCE operators
     * aimed at the event's destination.
     */
    public void updateYearly(String year) {
        if (historyChannel != null) {
            Vector eventList = historyChannel.getDateHistoryDetailedEvents(year, true, "*");
            for (int i = 0; i < eventList.size(); i++) {
                String event[] = (String[]) eventList.elementAt(i);
                if (SimpleGameSession.debugKingHomeSelection)
                    System.out.println(getCountry() + " " + event[HistoryChannel.HISTORY_YEARSTART] + ":"
                            + event[HistoryChannel.HISTORY_EVENTTYPE] + ":Announce of event "
                            + event[HistoryChannel.HISTORY_EVENT]);
                // A king is replaced only when one exists and the event names a different,
                // non-empty king; the new king is built from the model named by the old king's
                // category description.
                if (event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_KING)) {
                    String newKingName = event[HistoryChannel.HISTORY_EVENT];
                    if (kingUnit != null && !newKingName.equals("") && !kingUnit.getName().equals(newKingName)) {
                        Object obj = map.retrieveFromName(kingUnit.getCategoryDesc());
                        if (obj != null) {
                            SimpleUnit newKing = null;
                            SimpleMapCell kingCell = kingUnit.getLoc();
                            // Without a home, the old king's cell is offered as the home, which
                            // setKingHome accepts only for a strategic cell.
                            if(getKingHome()==null)
                               setKingHome(kingCell);
                            if(getKingHome()!=null)
                               kingCell = getKingHome();
                            // The old king dies before the new one is created at the home cell, or
                            // at the old king's cell when no home is set.
                            // setKingUnit then takes the new king's cell as home again.
                            kingUnit.die();
                            newKing = (SimpleUnit) kingCell.createNewEntityFromModel(obj, this, newKingName);
                            setKingUnit(newKing);
                            printDebugBroadcast("The actual leader is " + this.kingUnit.toString());
                            if (SimpleGameSession.debugKingHomeSelection)
                                System.out.println(getCountry() + " New King has been created " + newKing.toString());
                        }
                    }

                } else if (event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_GENERAL)) {
                    // The general's model is named General_ followed by the upper-cased country;
                    // it is placed at the destination the event names, or at the king home, moving
                    // to an adjacent cell at radius 1 when that spot is taken.
                    Object obj = map.retrieveFromName("General_" + getCountry().toUpperCase());
                    Object where = map.retrieveFromName(event[HistoryChannel.HISTORY_EVENTDEST]);
                    if (obj != null) {
                        SimpleUnit objUnit = (SimpleUnit) obj;
                        SimpleMapCell whereCell = getKingHome();
                        if (where != null)
                            whereCell = (SimpleMapCell) where;
                        if (!whereCell.getIsFree())
                            whereCell = map.findAdjacentCell(whereCell, true, false, objUnit, 1);
                        if (whereCell != null) {
                            fkLocToAttackUnits.add((SimpleUnit) whereCell.createNewEntityFromModel(obj, this,
                                    event[HistoryChannel.HISTORY_EVENT]));
                        }
                        printDebugBroadcast("Announce of the valorous General " + event[HistoryChannel.HISTORY_EVENT]);
                        if (SimpleGameSession.debugKingHomeSelection)
                            System.out.println(getCountry() + " New General has been created " + objUnit.toString());
                    }

                }
            }
        }
        // Both WAR and CONQUEST events queue an ATTACK; each event is also broadcast to all
        // players.
        if (SimpleGameSession.historyChannel != null) {
            Vector eventList = SimpleGameSession.historyChannel.getDateHistoryDetailedEvents(year, true, "*");
            for (int i = 0; i < eventList.size(); i++) {
                String event[] = (String[]) eventList.elementAt(i);
                if (event[HistoryChannel.HISTORY_EVENTSOURCE].equals(getCountry())) {
                    if (event[HistoryChannel.HISTORY_EVENTTYPE].equals(HistoryChannel.HISTORY_EVENTTYPE_WAR)) {
                        addOperatorToDoList(TASK_ATTACK + "(" + event[HistoryChannel.HISTORY_EVENTDEST] + ")");
                        printDebugBroadcast("Historical Event: " + event[HistoryChannel.HISTORY_EVENT]);
                    } else if (event[HistoryChannel.HISTORY_EVENTTYPE]
                            .equals(HistoryChannel.HISTORY_EVENTTYPE_ALLIANCE)) {
                        addOperatorToDoList(TASK_ALLIANCE + "(" + event[HistoryChannel.HISTORY_EVENTDEST] + ")");
                        printDebugBroadcast("Historical Event: " + event[HistoryChannel.HISTORY_EVENT]);

                    } else if (event[HistoryChannel.HISTORY_EVENTTYPE]
                            .equals(HistoryChannel.HISTORY_EVENTTYPE_CONQUEST)) {
                        addOperatorToDoList(TASK_ATTACK + "(" + event[HistoryChannel.HISTORY_EVENTDEST] + ")");
                        printDebugBroadcast("Historical Event: " + event[HistoryChannel.HISTORY_EVENT]);
                    }
                }
            }
        }
    }

    /************************************************************************************************
     * GETTER / SETTER
     ***********************************************************************************************/
    public SimpleMapCell getFkLocToDefend() {
        return fkLocToDefend;
    }

    /**
     * Also called by setKingHome, so accepting a home logs a defend decision.
     */
    public void setFkLocToDefend(SimpleMapCell fkLocToDefend) {
        this.fkLocToDefend = fkLocToDefend;
        if (fkLocToDefend != null) {
            printDebug("Decides to defend " + fkLocToDefend.toString());
        }
    }

    public SimpleMapCell getFkLocToAttack() {
        return fkLocToAttack;
    }

    /**
     * A change or clear of the target drops the base point, so actionAttack picks a new one near
     * the new target. Resigning is logged only when the old target was not owned by this player.
     */
    public void setFkLocToAttack(SimpleMapCell fkLocToAttack) {
        if (fkLocToAttack == null && this.fkLocToAttack != null
                && this.fkLocToAttack.playerOwnerOfTheCell != this)
            printDebug("Resign to attack " + this.fkLocToAttack.getName());
        if (fkLocToAttack == null || fkLocToAttack != this.fkLocToAttack) {
            fkLocAttackBasePoint = null;
        }
        if (fkLocToAttack != null && this.fkLocToAttack != fkLocToAttack) {
            printDebug("Decides to attack " + fkLocToAttack.getName());
        }
        this.fkLocToAttack = fkLocToAttack;
    }

    /**
     * Each threshold setter recomputes MINIMUM_UNITS from both thresholds, which replaces any
     * value set through setMINIMUM_UNITS.
     */
    public void setTheresholdForNumberUnitsForAttack(int theresholdForNumberUnitsForAttack) {
        this.theresholdForNumberUnitsForAttack = theresholdForNumberUnitsForAttack;
        MINIMUM_UNITS = this.theresholdForNumberUnitsForDefend * 2 + theresholdForNumberUnitsForAttack;
    }

    public void setTheresholdForNumberUnitsForDefend(int theresholdForNumberUnitsForDefend) {
        this.theresholdForNumberUnitsForDefend = theresholdForNumberUnitsForDefend;
        MINIMUM_UNITS = theresholdForNumberUnitsForDefend * 2 + this.theresholdForNumberUnitsForAttack;
    }

    /**
     * Sets the low-units alarm level directly; a later threshold setter call computes it again and
     * replaces it.
     */
    public void setMINIMUM_UNITS(int mINIMUM_UNITS) {
        MINIMUM_UNITS = mINIMUM_UNITS;
    }

    public int getTheresholdForNumberUnitsForAttack() {
        return theresholdForNumberUnitsForAttack;
    }

    public int getTheresholdForNumberUnitsForDefend() {
        return theresholdForNumberUnitsForDefend;
    }
}
