/*
 * Converts between the game's XML format and the in-memory game: the xml2* methods take DOM
 * elements, read each attribute into a local default and then create or update players, units,
 * carried objects, map cells, building models and static settings. Named references are resolved
 * through the session map's name registry, so anything looked up by name must be parsed or stored
 * first. For example, a unit's "extends" model, a Building's model or a relationship partner named
 * in another player's list. The *2xml methods build the reverse text by plain string
 * concatenation, and all2xml chains them into one Content document. Much state is static and
 * shared: the relationship matrix, evolution tables, unit logic flags and the editor maps, whose
 * slots are handed out by a per-call editorIndex counter.
 */
package MeldaTix;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;

import SimpleXMLPackage.SimpleXMLElement;
import SimpleXMLPackage.SimpleXMLParser;

import CyteTia.AutomaticTextParser;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Parses and writes the video game XML interchange format
 * (players, units, objects, map cells, buildings and game settings).
 */
public class SimpleVideoGameParser {


    /**
     * Attribute names shared by the readers below. Several writers spell the same names as string
     * literals instead, so a rename here must be repeated in players2xml, unit2xml, object2xml,
     * the cell writers and all2xml, or saved files stop reading back.
     */
    public static final String XMLATTRIBUTE_ACCESSONLYCELLCAT = "accessOnlyCellCategory";
    public static final String XMLATTRIBUTE_ACTION = "action";
    public static final String XMLATTRIBUTE_ACTUALSCREENCOL = "actualCol";
    public static final String XMLATTRIBUTE_ACTUALSCREENROW = "actualRow";
    public static final String XMLATTRIBUTE_ATTACKADDEDPOINTS = "attackAddedPoints";
    public static final String XMLATTRIBUTE_ATTACKATTEMPTS = "attackAttempts";
    public static final String XMLATTRIBUTE_ATTACKPOINTS = "attackPoints";
    public static final String XMLATTRIBUTE_ATTACKRANGE = "attackRangeQ";
    public static final String XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ = "attackRangeAddedPointsQ";
    public static final String XMLATTRIBUTE_AUTO = "auto";
    public static final String XMLATTRIBUTE_BACKGROUNDIMAGE = "backGroundImage";
    public static final String XMLATTRIBUTE_CATEGORY = "fkCategory";
    public static final String XMLATTRIBUTE_COLS = "cols";
    public static final String XMLATTRIBUTE_COLSTEP = "screenMoveStepCol";
    public static final String XMLATTRIBUTE_CONDITION = "condition";
    public static final String XMLATTRIBUTE_COST = "cost";
    public static final String XMLATTRIBUTE_DEFENDADDEDPOINTS = "defendAddedPoints";
    public static final String XMLATTRIBUTE_DEFENDPOINTS = "defendPoints";
    public static final String XMLATTRIBUTE_DIRECTION = "direction";
    public static final String XMLATTRIBUTE_DRESSONATTACK = "dressOnAttack";
    public static final String XMLATTRIBUTE_DRESSONMAPCELL = "dressOnMapCell";
    public static final String XMLATTRIBUTE_DRESSONMOV = "dressOnMovements";
    public static final String XMLATTRIBUTE_EVENTBATTLESOUND = "event_battleSound";
    public static final String XMLATTRIBUTE_EXPERIENCE = "experience";
    public static final String XMLATTRIBUTE_FKANIM = "fkAnim";
    public static final String XMLATTRIBUTE_FKIMAGE = "fkImage";
    public static final String XMLATTRIBUTE_FKIMAGEDEAD = "fkImageDead";
    public static final String XMLATTRIBUTE_FKMOVEMENTPATH = "fkMovementPath";
    public static final String XMLATTRIBUTE_FKSOUNDFIRE = "fkSoundFire";
    public static final String XMLATTRIBUTE_FKSOUNDMOVE = "fkSoundMove";
    public static final String XMLATTRIBUTE_FKSPRITEFIRE = "fkSpriteFire";
    public static final String XMLATTRIBUTE_FKSPRITEFIREEFFECT = "fkSpriteFireEffect";
    public static final String XMLATTRIBUTE_FKUNITTOATTACK = "fkUnitToAttack";
    public static final String XMLATTRIBUTE_FKUNITTOFOLLOW = "fkUnitToFollow";
    public static final String XMLATTRIBUTE_FONT_MESSAGEANIM = "fontForMessageAnim";
    public static final String XMLATTRIBUTE_FONT_MESSAGETXT = "fontForMessageTxt";
    public static final String XMLATTRIBUTE_GAMEPOINTS = "gamePoints";
    public static final String XMLATTRIBUTE_GRANULARITY = "screenGranularity";
    public static final String XMLATTRIBUTE_GUESSCELLMODELFROMCOLOR = "guessCellModelFromColor";
    public static final String XMLATTRIBUTE_HASATTACKED = "hasAttacked";
    public static final String XMLATTRIBUTE_HASBEENDAMAGED = "hasBeenDamaged";
    public static final String XMLATTRIBUTE_HASBEENDAMAGEDPOINTS = "hasBeenDamagedPoints";
    public static final String XMLATTRIBUTE_HASINFLICTEDDAMAGEDPOINTS = "hasInflictedDamagedPoints";
    public static final String XMLATTRIBUTE_HEIGHT = "height";
    public static final String XMLATTRIBUTE_ISACCESSIBLE = "isAccessible";
    public static final String XMLATTRIBUTE_LASTATTACKEDBYUNIT = "lastAttackedByUnit";
    public static final String XMLATTRIBUTE_LASTATTACKEDUNIT = "lastAttackedUnit";
    public static final String XMLATTRIBUTE_LASTSUPPLYLOC = "nearSupplyLoc";
    public static final String XMLATTRIBUTE_LIFEDAYS = "lifeDays";
    public static final String XMLATTRIBUTE_LIFEPOINTS = "lifePoints";
    public static final String XMLATTRIBUTE_LOOKAROUNDDISTANCE = "lookAroundDistance";
    public static final String XMLATTRIBUTE_LOOP = "loop";
    public static final String XMLATTRIBUTE_MONEY = "money";
    public static final String XMLATTRIBUTE_MOVEACCESSDENIED = "moveAccessDenied";
    public static final String XMLATTRIBUTE_MOVEVELOCITY = "moveVelocity";
    public static final String XMLATTRIBUTE_MOVEVELOCITYADDEDPOINTS = "moveVelocityAddedPoints";
    public static final String XMLATTRIBUTE_PAINTLABEL = "showLabel";
    public static final String XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST = "usePanicDamage";
    public static final String XMLATTRIBUTE_PLACENEEDS = "placeNeeds";
    public static final String XMLATTRIBUTE_PLAYER = "player";
    public static final String XMLATTRIBUTE_PLAYERALLIES = "playerAllies";
    public static final String XMLATTRIBUTE_PLAYERENDOFTURN = "endOfTurn";
    public static final String XMLATTRIBUTE_PLAYERENEMIES = "playerEnemies";
    public static final String XMLATTRIBUTE_PLAYERISPLAYTHISGAME = "playThisGame";
    public static final String XMLATTRIBUTE_PLAYERSUBMITTERS = "playerSubmitters";
    public static final String XMLATTRIBUTE_POPULATION = "population";
    /**
     * The x value read under POSX comes from the "row" attribute and y from "col", so every
     * getLoc(x, y) call in this class takes the row first.
     */
    public static final String XMLATTRIBUTE_POSX = "row";
    public static final String XMLATTRIBUTE_POSY = "col";
    public static final String XMLATTRIBUTE_POWERSUPPLYLOGIC = "useOutOfSupplyLogic";
    public static final String XMLATTRIBUTE_PROPERTYOF = "propertyOf";
    public static final String XMLATTRIBUTE_REALTIMEMODE = "realTimeMode";
    public static final String XMLATTRIBUTE_RGBCOLOR = "rgbColor";
    public static final String XMLATTRIBUTE_ROWS = "rows";
    public static final String XMLATTRIBUTE_ROWSTEP = "screenMoveStepRow";
    public static final String XMLATTRIBUTE_SCREENCOLS = "screenCols";
    public static final String XMLATTRIBUTE_SCREENROWS = "screenRows";
    public static final String XMLATTRIBUTE_SHOWGRID = "showGrid";
    public static final String XMLATTRIBUTE_SHOWIMAGECOLORDOMINION = "showImageColorDominion";
    public static final String XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV = "showImageColorUnitMovAvailable";
    public static final String XMLATTRIBUTE_STARTDATE = "startDate";
    public static final String XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION = "radiusForUnitCollecting";
    public static final String XMLATTRIBUTE_STRATEGY_RECRUIT = "recruit";
    public static final String XMLATTRIBUTE_STRATEGY_STYLE = "style";
    /**
     * These strategy attribute names are matched literally, spelling included, against existing
     * files; correcting the spelling would make existing thresholds be ignored and left at the
     * player's defaults.
     */
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORATTACK = "theresholdForNumberUnitsForAttack";
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND = "theresholdForNumberUnitsForDefend";
    public static final String XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT = "theresholdForMinUnitsToSubmit";
    public static final String XMLATTRIBUTE_TIMING = "timing";
    public static final String XMLATTRIBUTE_USEADVANCEDLOGIC = "useAdvancedLogic";
    public static final String XMLATTRIBUTE_WEATHERWIND = "weatherWind";
    public static final String XMLATTRIBUTE_WIDTH = "width";
    public static final String XMLTAG_ATTRIBUTE_COUNTRY = "country";
    public static final String XMLTAG_ATTRIBUTE_ICON = "icon";
    public static final String XMLTAG_ATTRIBUTE_NAME = "name";
    public static final String XMLTAG_ATTRIBUTE_VERSION = "version";

    /**
     * When true, every element parsed by the xml2* methods is printed as XML before use, and
     * debugPrint output is enabled; it is a mutable static shared by all callers.
     */
    public static boolean DEBUG = false;



/** id=<Player xxx/> */
public static void xml2Players(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean loadOnlyModels) {
    // Only direct children tagged "Player" are read. The method makes three passes: the first
    // creates or updates each player, the second rebuilds that player's row of the static
    // relationship matrix, and the last re-mirrors submissions. loadOnlyModels and gameBL are
    // accepted but not consulted here.
    List FirstLevelList = SimpleXMLElement.getChildren(elemXML, "Player"); // getting Player
    if(FirstLevelList != null) {
        for (int i = 0; i<FirstLevelList.size(); i++) {

            Element playerElem = (Element)FirstLevelList.get(i);
            // Runs before any attribute is read, so every read below sees the element as this call
            // leaves it.
            SimpleXMLParser.inheritanceonXmlObject(playerElem);
            if(DEBUG)
                System.out.println(SimpleXMLParser.getXMLString(playerElem));


            // BEGIN DATA DECLARATION

            String name = ""; // name
            String fkImage = ""; // fkImage
            int money = 0; // money
            int gamePoint = 0; // gamePoint
            String style = ""; // style
            // Stays null when absent, and null is then passed straight to
            // setRecruitUnitCategories.
            String recruit = null;
            // -1 marks "not given"; the action code only calls the threshold setters when the
            // value differs from -1, so an absent attribute keeps whatever the Player already
            // holds.
            int theresholdForNumberUnitsForAttack = -1; // theresholdForNumberUnitsForAttack
            int theresholdForNumberUnitsForDefend = -1; // theresholdForNumberUnitsForDefend
            int theresholdForNumberUnitsForSubmit = -1; // theresholdForNumberUnitsForSubmit
            String country = ""; // country
            // Non-null only when the attribute equals "true" in any letter case; later only the
            // null check matters, so "TRUE" and "True" both make the player play this game and any
            // other value makes it not play.
            String playThisGame = null;
            boolean endOfTurn = false;


            // END DATA DECLARATION

            // BEGIN DATA ASSIGNATION

             if(SimpleXMLElement.getAttribute(playerElem, XMLTAG_ATTRIBUTE_NAME)!=null) {
                 name = SimpleXMLElement.getAttributeValue(playerElem, XMLTAG_ATTRIBUTE_NAME);
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_FKIMAGE)!=null) {
                 fkImage = SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_FKIMAGE);
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLTAG_ATTRIBUTE_COUNTRY)!=null) {
                 country = SimpleXMLElement.getAttributeValue(playerElem, XMLTAG_ATTRIBUTE_COUNTRY);
             }

             // Any value other than a case-insensitive "true" leaves the player human-controlled,
             // and a human player may become the session's current player further down.
             boolean auto = false;
             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_AUTO)!=null) {
                 if(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_AUTO).toUpperCase().equals("TRUE")) {
                     auto = true;
                }
            }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_MONEY)!=null) {
                 // Integer.parseInt throws NumberFormatException for a non-numeric value such as
                 // "10k"; nothing here catches it, so one bad number stops the whole players load.
                 money = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_MONEY));
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_GAMEPOINTS)!=null) {
                 gamePoint = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_GAMEPOINTS));
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_STYLE)!=null) {
                 style = SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_STYLE);
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_RECRUIT)!=null) {
                 recruit = SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_RECRUIT);
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORATTACK)!=null) {
                 theresholdForNumberUnitsForAttack = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORATTACK));
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND)!=null) {
                 theresholdForNumberUnitsForDefend = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORDEFEND));
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT)!=null) {
                 theresholdForNumberUnitsForSubmit = Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_UNITSFORSUBMIT));
             }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERISPLAYTHISGAME)!=null) {
                 if(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERISPLAYTHISGAME).toUpperCase().equals("TRUE")) {
                     // Stores the raw text, for example "True", rather than a boolean; only its
                     // being non-null is used afterwards.
                     playThisGame = SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERISPLAYTHISGAME);
                }
            }

             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERENDOFTURN)!=null) {
                 if(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERENDOFTURN).toUpperCase().equals("TRUE")) {
                     // Boolean.parseBoolean ignores case, so once the upper-case guard has passed
                     // this always yields true; any other value leaves endOfTurn false.
                     endOfTurn = Boolean.parseBoolean(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERENDOFTURN));
                }
            }

             // parsed for validation only, the value is not used
             if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION)!=null) {
                 // A non-numeric value still throws NumberFormatException here and stops the load,
                 // even though the number itself is discarded.
                 Integer.parseInt(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_STRATEGY_RADIUSFORUNITCOLLECTION));
             }


            // END DATA ASSIGNATION


            // BEGIN ACTION CODE

            Player player = (Player)gameSession.getMap().retrieveFromName(name, false);
            // A player already registered under this name is reused, so reloading updates it in
            // place; only an unknown name creates a new Player bound to gameSession.
            if(player == null)
                player = new Player(name, gameSession);
            player.setCountry(country);
            player.setCpu(auto);
            // The player's image and its colour image are looked up by key; the colour key is
            // built from the country, so country "ITA" looks up "color_ITA".
            player.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
            // The raw key is kept so players2xml can write the same fkImage back.
            player.PARSERID_fkImage = fkImage;
            player.setImageColor(SimpleStrategyGameBL.retrieveGuiImage("color_"+country));
            player.setMoney(money);
            player.setGamePoints(gamePoint);
            player.setStyle(style);
            player.setRecruitUnitCategories(recruit);
            // The -1 sentinel keeps the Player's existing threshold. The submit threshold is
            // stored through setMINIMUM_UNITS, and players2xml writes back only the attack and
            // defend thresholds.
            if(theresholdForNumberUnitsForAttack!=-1)
                player.setTheresholdForNumberUnitsForAttack(theresholdForNumberUnitsForAttack);
            if(theresholdForNumberUnitsForDefend!=-1)
                player.setTheresholdForNumberUnitsForDefend(theresholdForNumberUnitsForDefend);
            if(theresholdForNumberUnitsForSubmit!=-1)
                player.setMINIMUM_UNITS(theresholdForNumberUnitsForSubmit);
            if(playThisGame!=null)
                player.setPlayThisGame(true);
            else
                player.setPlayThisGame(false);
            // After this line, the first non-CPU player in document order becomes the current
            // player, but only if the session has none yet; later human players never replace it.
            player.endOfTurn = endOfTurn;


            // END ACTION CODE

            if(!auto)
             if(gameSession.getCurrentPlayer() == null)
                 gameSession.setCurrentPlayer(player);
        }
    }

    // process relationships after all players are built
    if(FirstLevelList != null) {
        // This pass runs only after every Player exists, so a relationship list may name a player
        // declared later in the document.
        for (int i = 0; i<FirstLevelList.size(); i++) {

            Element playerElem = (Element)FirstLevelList.get(i);
            Player player = null;
            // The lookup uses the literal "name" attribute, the same value the first pass used to
            // create or find the player.
            Object playerObj = gameSession.getMap().retrieveFromName(SimpleXMLElement.getAttributeValue(playerElem, "name"));
            if(playerObj != null)
                player = (Player)playerObj;

            // reset all relationships of this player to neutral
            for(int j=0; j<SimpleGameSession.playerRelationship.length; j++)
            {
                // Clears this player's whole row to neutral before applying its lists. The bound
                // is the number of rows, so the matrix is treated as square. The matrix is a
                // static on SimpleGameSession, indexed by each player's playerIndexInGameSession.
                SimpleGameSession.playerRelationship[player.playerIndexInGameSession][j] = SimpleGameSession.RELATION_NEUTRAL;
            }

            // BEGIN RELATIONSHIPS PROCESSING



            // playerEnemies
            if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERENEMIES)!=null) {
            	// The value is split on commas; names that resolve to nothing are skipped
            	// silently. For example, playerEnemies="Red,Blue" sets row[this][Red] and
            	// row[this][Blue] to ENEMY, while row[Red][this] is left alone.
            	String[] playerEnemies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERENEMIES), ",");
            	for(int j=0; j<playerEnemies.length; j++) {
            		playerObj = gameSession.getMap().retrieveFromName(playerEnemies[j]);
            		if(playerObj != null)
            			SimpleGameSession.playerRelationship[player.playerIndexInGameSession][((Player)playerObj).playerIndexInGameSession] = SimpleGameSession.RELATION_ENEMY;
            	}
            }



            // playerAllies
            if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERALLIES)!=null) {
            	// Allies are applied after enemies, so a name listed in both ends up ALLIED.
            	String[] playerAllies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERALLIES), ",");
            	for(int j=0; j<playerAllies.length; j++) {
            		playerObj = gameSession.getMap().retrieveFromName(playerAllies[j]);
            		if(playerObj != null)
            			SimpleGameSession.playerRelationship[player.playerIndexInGameSession][((Player)playerObj).playerIndexInGameSession] = SimpleGameSession.RELATION_ALLIED;
            	}
            }


            // playerSubmitters
            // my submitters
            if(SimpleXMLElement.getAttribute(playerElem, XMLATTRIBUTE_PLAYERSUBMITTERS)!=null) {
            	// Each submitter is written in both directions: this player's entry toward it
            	// becomes SUBMISSION and its entry toward this player becomes SUBMITTER.
            	String[] playerAllies = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(playerElem, XMLATTRIBUTE_PLAYERSUBMITTERS), ",");
            	for(int j=0; j<playerAllies.length; j++) {
            		playerObj = gameSession.getMap().retrieveFromName(playerAllies[j]);
            		if(playerObj != null)
            		{
            			SimpleGameSession.playerRelationship[player.playerIndexInGameSession][((Player)playerObj).playerIndexInGameSession] = SimpleGameSession.RELATION_SUBMISSION;
            			SimpleGameSession.playerRelationship[((Player)playerObj).playerIndexInGameSession][player.playerIndexInGameSession] = SimpleGameSession.RELATION_SUBMITTER;
            		}
            	}
            }

            // END RELATIONSHIPS PROCESSING

        }
    }

    // A later player's row reset in the second pass can erase a SUBMITTER entry written earlier.
    // For example, A lists B as submitter, setting row[A][B]=SUBMISSION and row[B][A]=SUBMITTER;
    // B's own pass then resets row B to neutral. This sweep restores row[B][A] from row[A][B].
    for(int i=0; i<SimpleGameSession.playerRelationship.length; i++)
	{
		for(int j=0; j<SimpleGameSession.playerRelationship[i].length; j++)
		{
			// The diagonal is skipped, so a player's relationship to itself is never turned into
			// SUBMITTER.
			if(i==j) continue;
			if(SimpleGameSession.playerRelationship[i][j] == SimpleGameSession.RELATION_SUBMISSION)
			{
				SimpleGameSession.playerRelationship[j][i] = SimpleGameSession.RELATION_SUBMITTER;
			}
		}
	}
}

/**
 * Writes one <Player> element per player that plays this game, with its attributes also without
 * gameSessionData (the editor's save): a nameless player can't be read back nor own a unit.
 * Booleans come out as "true"/"false", which xml2Players
 * reads back because it upper-cases before comparing. Values are concatenated unescaped, so they
 * must not contain quotes or "<".
 */
public static String players2xml(Vector players, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) {
    String res = "";
    if(players != null) {
        for (int i = 0; i<players.size(); i++) {
            Player player = (Player)players.get(i);
            // Players that do not play this game are left out entirely, so after a reload every
            // written player reads back with playThisGame true.
            if(!player.isPlayThisGame()) continue;

        res += "<Player";
            // BEGIN DATA DECLARATION (status)

            res += " name=\""+player.getName()+"\""; // name
            res += " country=\""+player.getCountry()+"\""; // country
            // getCpu is concatenated as true or false, which xml2Players turns back into the auto
            // flag by comparing its upper-cased form with "TRUE".
            res += " auto=\""+player.getCpu()+"\""; // auto
            res += " money=\""+player.getMoney()+"\""; // money
            res += " gamePoints=\""+player.getGamePoints()+"\""; // gamePoints
            res += " style=\""+player.getStyle()+"\""; // style
            // The stored key is written rather than the image, so reading it back resolves the
            // same image through retrieveGuiImage.
            res += " fkImage=\""+player.PARSERID_fkImage+"\""; // fkImage

            // The relationship lists are written in the string form the getters return;
            // xml2Players splits them on commas and resolves each part as a player name.
            res += " playerEnemies=\""+player.getEnemies()+"\"";

            res += " playerAllies=\""+player.getAllies()+"\"";

            res += " playerSubmitters=\""+player.getSubmitters()+"\"";

            res += " recruit=\""+player.getRecruitUnitCategories()+"\""; // recruit
            res += " theresholdForNumberUnitsForAttack=\""+player.getTheresholdForNumberUnitsForAttack()+"\""; // theresholdForNumberUnitsForAttack
            res += " theresholdForNumberUnitsForDefend=\""+player.getTheresholdForNumberUnitsForDefend()+"\""; // theresholdForNumberUnitsForDefend
            // Always "true" here, because players that do not play were skipped above.
            res += " playThisGame=\""+player.isPlayThisGame()+"\""; // playThisGame
            res += " endOfTurn=\""+player.endOfTurn+"\""; // endOfTurn

            // END DATA DECLARATION

        res += ">";

        // Each element is closed with an explicit end tag and never gets child content.
        res += "</Player>\n"; // Player
        }
    }
    // Empty when the vector is null or when no player plays this game.
    return res;
}






/** id=<Unit xxx/> */
public static Vector xml2Units(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean loadOnlyModels) {
    // Returns the created or updated units in document order. Every direct child is processed
    // whatever its tag, and any tag other than "UnitModel" is treated as a game unit.
    Vector res = new Vector();
    List FirstLevelList = SimpleXMLElement.getChildren(elemXML); // getting UnitModel, Unit
    // Advances only for UnitModel elements, so the n-th model gets editor slot getLoc(0, n) in
    // editorMapUnits whatever row and col the XML gives it.
    int editorIndex = 0; // line to assign in model editor
    if(FirstLevelList != null) {
        for (int i = 0; i<FirstLevelList.size(); i++) {
            // With loadOnlyModels, non-model children are skipped before inheritance is applied,
            // so they are never touched.
            if(loadOnlyModels && (!((Element)FirstLevelList.get(i)).getNodeName().equals("UnitModel"))) continue; // if not model, don't load this
            Element unitElem = (Element)FirstLevelList.get(i);
            SimpleXMLParser.inheritanceonXmlObject(unitElem);
            if(DEBUG)
                System.out.println(SimpleXMLParser.getXMLString(unitElem));


            // BEGIN DATA DECLARATION

            String name = ""; // name
            // x = -1 means "no position". Only x is tested later, so a row without a col places
            // the unit at column -1.
            int x = -1; // row
            int y = -1; // col
            String fkImage = ""; // fkImage
            String player = null; // player
            int category = 0; // fkCategory
            int money = 0; // money
            int cost = 0; // cost
            String fkImageDead = null;
            // Expected as four comma-separated integers, start row, start col, end row, end col,
            // consumed in that order further down.
            String[] fkMovementPath = null; // fkMovementPath

            // -1 means "not given"; lifePoints and attackAttempts are only applied when they
            // differ from it, which lets an extended model's copied values survive.
            int lifePoints = -1; // lifePoints
            int gamePoints = 0; // gamePoints
            int attackPoints = 0; // attackPoints
            int attackRangeQ = 0; // attackRangeQ
            int defendPoints = 0;
            // Default sight of 2; unlike lifePoints, this is written to the unit even when absent,
            // overriding any copied model value.
            int lookAroundDistance = 2;
            // Defaults to 1 rather than -1, so the later "!= -1" guards apply it whenever the file
            // does not literally say -1.
            int moveDistanceVelocity = 1; // moveVelocity
            String moveAccessDenied = null; // moveAccessDenied
            int attackAttempts = -1; // attackAttempts
            String placeNeeds = null; // placeNeeds
            // -1 is passed to setAccessOnlySpecificCellCategory unchanged when the attribute is
            // absent.
            int accessOnlyCellCat = -1; // accessOnlyCellCategory
            String dressOnMapCell = null; // dressOnMapCell
            String dressOnMov = null; // dressOnMovements
            String dressOnAttack = null; // dressOnAttack

            // dependencies
            String PARSERID_fkUnitToFollow = null; // fkUnitToFollow
            String PARSERID_fkUnitToAttack = null; // fkUnitToAttack
            String direction = SimpleMap.DIRECTION_UNKNOWN; // direction

            // Kept as names because the referenced unit or cell may appear later in the document;
            // this method only stores them on the unit and never resolves them.
            String PARSERID_lastAttackedUnit = null; // lastAttackedUnit
            String PARSERID_lastAttackedByUnit = null; // lastAttackedByUnit
            String PARSERID_nearSupplyLoc = null; // nearSupplyLoc

            int experience = 0; // experience
            // end of dependencies

            // lifeDays related parameters
            int lifeDayLastTick_hasAttacked = 0; // hasAttacked
            int lifeDayLastTick_hasBeenDamaged = 0; // hasBeenDamaged
            int lifeDayLastTick_hasBeenDamagedPoints = 0; // hasBeenDamagedPoints
            int lifeDayLastTick_hasInflictedDamagedPoints = 0; // hasInflictedDamagedPoints

            String fkSoundMove = null; // fkSoundMove
            String fkSoundFire = null; // fkSoundFire
            String fkSpriteFire = null; // fkSpriteFire
            String fkSpriteFireEffect = null; // fkSpriteFireEffect



            // END DATA DECLARATION


            // BEGIN DATA ASSIGNATION

             if(SimpleXMLElement.getAttribute(unitElem, XMLTAG_ATTRIBUTE_NAME)!=null) {
                 name = SimpleXMLElement.getAttributeValue(unitElem, XMLTAG_ATTRIBUTE_NAME);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_POSX)!=null) {
                 x = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_POSX));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_POSY)!=null) {
                 y = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_POSY));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKIMAGE)!=null) {
                 fkImage = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKIMAGE);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKIMAGEDEAD)!=null) {
                 fkImageDead = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKIMAGEDEAD);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_PLAYER)!=null) {
                 player = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_PLAYER);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_CATEGORY)!=null) {
                 category = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_CATEGORY));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LIFEPOINTS)!=null) {
                 lifePoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LIFEPOINTS));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_GAMEPOINTS)!=null) {
                 gamePoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_GAMEPOINTS));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_ATTACKPOINTS)!=null) {
                 attackPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_ATTACKPOINTS));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_ATTACKRANGE)!=null) {
                 attackRangeQ = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_ATTACKRANGE));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_ATTACKATTEMPTS)!=null) {
                 attackAttempts = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_ATTACKATTEMPTS));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LOOKAROUNDDISTANCE)!=null) {
                 lookAroundDistance = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LOOKAROUNDDISTANCE));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_MOVEVELOCITY)!=null) {
                 moveDistanceVelocity = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_MOVEVELOCITY));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_MOVEACCESSDENIED)!=null) {
                 moveAccessDenied = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_MOVEACCESSDENIED);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKMOVEMENTPATH)!=null) {
                 // For example, "3,4,10,12" gives four strings that later become start cell (3,4)
                 // and end cell (10,12).
                 fkMovementPath = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKMOVEMENTPATH), ",");
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_MONEY)!=null) {
                 money = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_MONEY));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_COST)!=null) {
                 cost = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_COST));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_PLACENEEDS)!=null) {
                 placeNeeds = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_PLACENEEDS);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DRESSONMAPCELL)!=null) {
                 dressOnMapCell = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DRESSONMAPCELL);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DRESSONMOV)!=null) {
                 dressOnMov = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DRESSONMOV);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DRESSONATTACK)!=null) {
                 dressOnAttack = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DRESSONATTACK);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_ACCESSONLYCELLCAT)!=null) {
                 accessOnlyCellCat = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_ACCESSONLYCELLCAT));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_EXPERIENCE)!=null) {
                 experience = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_EXPERIENCE));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DEFENDPOINTS)!=null) {
                 defendPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DEFENDPOINTS));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_DIRECTION)!=null) {
                 // The text is mapped through SimpleMap.getDirectionConstant, the same form
                 // unit2xml writes back.
                 direction = SimpleMap.getDirectionConstant(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_DIRECTION));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKUNITTOFOLLOW)!=null) {
                 PARSERID_fkUnitToFollow = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKUNITTOFOLLOW);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKUNITTOATTACK)!=null) {
                 PARSERID_fkUnitToAttack = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKUNITTOATTACK);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LASTATTACKEDUNIT)!=null) {
                 PARSERID_lastAttackedUnit = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LASTATTACKEDUNIT);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LASTATTACKEDBYUNIT)!=null) {
                 PARSERID_lastAttackedByUnit = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LASTATTACKEDBYUNIT);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_LASTSUPPLYLOC)!=null) {
                 PARSERID_nearSupplyLoc = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_LASTSUPPLYLOC);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_HASATTACKED)!=null) {
                 lifeDayLastTick_hasAttacked = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_HASATTACKED));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_HASBEENDAMAGED)!=null) {
                 lifeDayLastTick_hasBeenDamaged = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_HASBEENDAMAGED));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_HASBEENDAMAGEDPOINTS)!=null) {
                 lifeDayLastTick_hasBeenDamagedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_HASBEENDAMAGEDPOINTS));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_HASINFLICTEDDAMAGEDPOINTS)!=null) {
                 lifeDayLastTick_hasInflictedDamagedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_HASINFLICTEDDAMAGEDPOINTS));
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKSOUNDMOVE)!=null) {
                 fkSoundMove = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKSOUNDMOVE);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKSOUNDFIRE)!=null) {
                 fkSoundFire = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKSOUNDFIRE);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKSPRITEFIRE)!=null) {
                 fkSpriteFire = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKSPRITEFIRE);
             }

             if(SimpleXMLElement.getAttribute(unitElem, XMLATTRIBUTE_FKSPRITEFIREEFFECT)!=null) {
                 fkSpriteFireEffect = SimpleXMLElement.getAttributeValue(unitElem, XMLATTRIBUTE_FKSPRITEFIREEFFECT);
             }



            // END DATA ASSIGNATION


            // BEGIN ACTION CODE

            // Unit
            // for new construction: set the cell reference
            SimpleMapCell cell = null;
            // Only the x sentinel decides between a map cell and no cell; the cell comes from the
            // gameSession parameter's map.
            if(x!=-1) // x -1 is for model editor
                cell = gameSession.getMap().getLoc(x, y);
            Player playerOwner = null;
            // The owner is resolved by name through the map's registry; if nothing is found the
            // owner stays null and playerObj is later used to skip the bookmark images.
            Object playerObj = gameSession.getMap().retrieveFromName(player);
            if(playerObj != null)
                playerOwner = (Player)playerObj;
            SimpleUnit unit = null;
            // The name is checked with retrieveFromNameIfExist before fetching, so an existing
            // unit is reused and updated instead of duplicated.
            if(gameSession.getMap().retrieveFromNameIfExist(name)) {
                unit = (SimpleUnit)gameSession.getMap().retrieveFromName(name);
            }
            if(unit != null) {
                    // don't change owner for models
                    if(!unitElem.getNodeName().equals("UnitModel"))
                        unit.setOwnerPlayer(playerOwner);
            }
            else {
                if(unitElem.getNodeName().equals("UnitModel")) { // create for editor only if it's a model
                    // Models are built on editorMapUnits at the next editor slot; their row and
                    // col attributes are ignored.
                    cell = gameBL.editorMapUnits.getLoc(0, editorIndex); // set the cell model for this unit
                    unit = new SimpleUnit(name, playerOwner, 1, category, gameBL.editorMapUnits, cell);
                    // remove the player by default, due for editor
                    if(playerOwner!=null) playerOwner.removeUnit(unit);
                    // setup that extends itself
                    unit.setCategoryDesc(name);
                    if(lifePoints!=-1)
                    {
                        unit.setLifePoints(lifePoints);
                        unit.setLifePointsDefault(lifePoints);
                    }
                    if(attackAttempts!=-1)
                    {
                        unit.setAttackAttempts(attackAttempts);
                        unit.setAttackAttemptsDefault(attackAttempts);
                    }
                    // Because the default is 1, this branch runs for every model unless the file
                    // gives moveVelocity="-1".
                    if(moveDistanceVelocity!=-1) 
                    {
                        unit.setMoveDistanceVelocity(moveDistanceVelocity);
                        unit.setMoveDistanceVelocityDefault(moveDistanceVelocity);
                    }
                    editorIndex++;
                }
                else {
                    // Game units are created on SimpleStrategyGameBL's static session map, while
                    // the lookups above used the gameSession parameter; both must refer to the
                    // same map.
                    if(cell!= null)
                        unit = new SimpleUnit(name, playerOwner, 1, category, SimpleStrategyGameBL.gameSession.getMap(), cell);
                    else
                        unit = new SimpleUnit();
                    if(SimpleXMLElement.getAttribute(unitElem, SimpleXMLParser.TAG_XML_EXTENDS) != null) {
                        unit.setCategoryDesc(SimpleXMLElement.getAttributeValue(unitElem, SimpleXMLParser.TAG_XML_EXTENDS));
                        // The model is looked up by the extends value, so it must already be
                        // registered, for example by an earlier UnitModel pass.
                        Object model = SimpleStrategyGameBL.gameSession.getMap().retrieveFromName(SimpleXMLElement.getAttributeValue(unitElem, SimpleXMLParser.TAG_XML_EXTENDS));
                        if(model != null) {
                            unit.copyAttributesFrom((SimpleUnit)model);
                        }
                        else {
                            // A missing model is fatal: the message is printed and System.exit(0)
                            // ends the whole process.
                            System.out.println("Object "+unit.getName() + " extends and requires "+SimpleXMLElement.getAttributeValue(unitElem, SimpleXMLParser.TAG_XML_EXTENDS) + " but is not defined!!");
                            System.exit(0);
                        }
                        // Set after copyAttributesFrom, so the owner from this element takes
                        // effect last, whatever the copy assigned.
                        unit.setOwnerPlayer(playerOwner);
                    }
                }
            }

            // set the category after parsing, in way to copy the model eventually
            unit.setCategory(category);

            // fkImage is resolved to an image and also kept as imageFkStr. When an image is found,
            // the unit's image width and height are reset to its real size.
            unit.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
            unit.imageFkStr = fkImage;
            if(unit.getImage()!=null) // requires to reset the image extension to image size
            {
                unit.setImageWidth(Viewer.getWidth(unit.getImage()));
                unit.setImageHeight(Viewer.getHeight(unit.getImage()));
            }
            if(fkImageDead!=null)
                unit.setImageDead(SimpleStrategyGameBL.retrieveGuiImage(fkImageDead));
            if(playerObj!=null) {
                // The bookmark path is built from the owner's country and the unit name; country
                // "ITA" and unit "Tank" give images/SPRITES/ITA/Bookmark_ITA_Tank.png. A general
                // without that file falls back to images/SPRITES/ITA/Bookmark_ITA.png.
                unit.setImageBookmark(Viewer.getImage("images/SPRITES/"+((Player)playerObj).getCountry()+"/Bookmark_"+((Player)playerObj).getCountry()+"_"+unit.getName()+".png", false));
                if((unit.getImageBookmark()==null) && (playerObj!=null) && (unit.getCategory()==SimpleUnit.CATEGORY_GENERAL))
                    unit.setImageBookmark(Viewer.getImage("images/SPRITES/"+((Player)playerObj).getCountry()+"/Bookmark_"+((Player)playerObj).getCountry()+".png", false));
                if(unit.getImageBookmark()!=null) // requires to reset the image extension to image size
                {
                    // The bookmark sizes are taken from the loaded image, so they are only set
                    // when some bookmark was found.
                    unit.imageBookmarkHeight = Viewer.getHeight(unit.getImageBookmark());
                    unit.imageBookmarkWidth = Viewer.getWidth(unit.getImageBookmark());
                }
            }


            // These setters run whether or not the attribute was given, so an absent attribute
            // writes its declared default: lookAroundDistance 2, direction unknown, the rest 0 or
            // null. Only lifePoints, attackAttempts and moveVelocity are conditional.
            if(lifePoints!=-1)
                unit.setLifePoints(lifePoints);
            unit.setGamePoints(gamePoints);
            unit.setAttackPoints(attackPoints);
            unit.setAttackRangeQ(attackRangeQ);
            unit.setDefendPoints(defendPoints);
            unit.setLookAroundDistance(lookAroundDistance);
            unit.setMoney(money);
            unit.setCost(cost);
            // Written even when absent, so a unit without the attribute gets -1 here, replacing
            // any copied model value.
            unit.setAccessOnlySpecificCellCategory(accessOnlyCellCat);
            unit.setPlaceNeeds(placeNeeds);
            unit.setExperience(experience);
            unit.setDirection(direction);

            // Wraps the list in commas, so "water,mountain" becomes ",water,mountain," and every
            // entry, the first and last included, sits between commas. An absent attribute yields
            // ",null," by Java string concatenation.
            unit.moveAccessDenied = "," + moveAccessDenied + ",";

            // sound and sprites
            if(fkSoundMove!=null)
                unit.setFkSoundMove(SimpleStrategyGameBL.retrieveGuiSound(fkSoundMove));
            if(fkSoundFire!=null)
                unit.setFkSoundFire(SimpleStrategyGameBL.retrieveGuiSound(fkSoundFire));
            if(fkSpriteFire!=null)
                unit.setFkSpriteFire(SimpleStrategyGameBL.retrieveGuiImageArray(fkSpriteFire));
            if(fkSpriteFireEffect!=null)
                unit.setFkSpriteFireEffect(SimpleStrategyGameBL.retrieveGuiImageArray(fkSpriteFireEffect));

            // assign a new value if setted, otherwise maintains the value setted with
            // unit.setCategory(category); (when extends attribute set)

            if(lifePoints!=-1)
                unit.setLifePoints(lifePoints);
            // Applied again after setCategory, so a value given in the file wins over one the
            // category step may have set.
            if(attackAttempts!=-1)
                unit.setAttackAttempts(attackAttempts);
            if(moveDistanceVelocity!=-1)
                unit.setMoveDistanceVelocity(moveDistanceVelocity);
            if(fkMovementPath != null) {
                // The four values are parsed in pairs into start and end cells on the static
                // session map; fewer than four comma-separated entries throws
                // ArrayIndexOutOfBoundsException.
                unit.setMovementPath(SimpleStrategyGameBL.gameSession.getMap().getLoc(Integer.parseInt(fkMovementPath[0]), Integer.parseInt(fkMovementPath[1])),
                                             SimpleStrategyGameBL.gameSession.getMap().getLoc(Integer.parseInt(fkMovementPath[2]), Integer.parseInt(fkMovementPath[3]))
                                    );
            }
            
            // raw data section
            if(SimpleXMLElement.getText(unitElem).trim().length()>0){
            	// The element's trimmed text is split into rows on ";" and fields on ","; for
            	// example "a,b;c" gives rows [a,b] and [c]. Blank text leaves gameRawData
            	// untouched.
            	unit.gameRawData = AutomaticTextParser.split2D(SimpleXMLElement.getText(unitElem).trim(), ";", ",");
            }
            
            

            // lifeDays data
            unit.lifeDayLastTick_hasAttacked = (lifeDayLastTick_hasAttacked==1);
            unit.lifeDayLastTick_hasBeenDamaged = (lifeDayLastTick_hasBeenDamaged==1);
            unit.lifeDayLastTick_hasBeenDamagedPoints = lifeDayLastTick_hasBeenDamagedPoints;
            unit.lifeDayLastTick_hasInflictedDamagedPoints = lifeDayLastTick_hasInflictedDamagedPoints;

            // dependencies
            unit.PARSERID_fkUnitToFollow = PARSERID_fkUnitToFollow;
            unit.PARSERID_fkUnitToAttack = PARSERID_fkUnitToAttack;
            unit.PARSERID_dressOnMapCell = dressOnMapCell;
            unit.PARSERID_lastAttackedUnit = PARSERID_lastAttackedUnit;
            unit.PARSERID_lastAttackedByUnit = PARSERID_lastAttackedByUnit;
            unit.PARSERID_nearSupplyLoc = PARSERID_nearSupplyLoc;

            // building effects
            if(unit.PARSERID_dressOnMapCell != null) {
                // The format is pairs separated by ";" with "=" inside each pair, for example
                // "grass=tankGreen;sand=tankYellow". Each cell name is resolved to a registered
                // map cell, whose categoryDesc is stored. The image key is both resolved and kept
                // as text so it can be written back. Each pair needs an "=", or data[1] does not
                // exist.
                String[] cellCategoryStr = AutomaticTextParser.split(unit.PARSERID_dressOnMapCell, ";");
                unit.dressOnMapCellCategory = new String[cellCategoryStr.length];
                unit.dressOnMapCellImages = new Object[ cellCategoryStr.length];
                unit.dressOnMapCellImagesStr = new String[ cellCategoryStr.length];

                for(int j=0; j< cellCategoryStr.length; j++) {
                    String[] data = AutomaticTextParser.split(cellCategoryStr[j], "=");
                    unit.dressOnMapCellCategory[j] = ((SimpleMapCell)SimpleStrategyGameBL.gameSession.getMap().retrieveFromName(data[0], true)).getCategoryDesc();
                    unit.dressOnMapCellImages[j] = SimpleStrategyGameBL.retrieveGuiImage(data[1]); // cache image
                    unit.dressOnMapCellImagesStr[j] = data[1]; // add image name for parser
                }
            }
            if((dressOnMov!=null) && (!dressOnMov.equals(""))) {
                // Images for movement by direction. When the first frame exists, the unit's image
                // width and height are re-set from it, overriding the size taken from fkImage.
                unit.dressOnDirectionImages = SimpleStrategyGameBL.retrieveGuiImageArray(dressOnMov);
                unit.dressOnDirectionImagesStr = dressOnMov;
                // size as first Image
                if((unit.dressOnDirectionImages != null) && (unit.dressOnDirectionImages.length>0) && (unit.dressOnDirectionImages[0]!=null)) {
                    unit.setImageWidth(Viewer.getWidth(unit.dressOnDirectionImages[0]));
                    unit.setImageHeight(Viewer.getHeight(unit.dressOnDirectionImages[0]));
                }
            }

            if((dressOnAttack!=null) && (!dressOnAttack.equals(""))) {
                unit.dressOnAttackImages = SimpleStrategyGameBL.retrieveGuiImageArray(dressOnAttack);
                unit.dressOnAttackImagesStr = dressOnAttack;
            }

            if(cell!=null) {
                // Placement happens last, after all attributes and images have been set.
                unit.setLoc(cell);
            }
            // Each of ENTITIES, STATE_START and CASES is optional and passes null to setAI_CBR
            // when absent. Every entry is run through replaceVars with the unit's element as
            // context, and CASES lines are trimmed first.
            Element aiElem = SimpleXMLElement.getChild(unitElem, "AI_CBR");
            if(aiElem != null) {
                String[] rules = null;
                String[] entities = null;
                String[] statoiArray = null;
                Element containedElem = SimpleXMLElement.getChild(aiElem, "ENTITIES");
                if(containedElem != null) {
                    // ENTITIES and STATE_START use the two-character separator argument "\n,",
                    // while CASES below is split on "\n" alone, so a case line may contain commas.
                    entities = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem), "\n,");
                    for(int k=0; k<entities.length; k++) {
                        entities[k] = SimpleXMLParser.replaceVars(entities[k], unitElem);
                    }
                }
                containedElem = SimpleXMLElement.getChild(aiElem, "STATE_START");
                if(containedElem != null) {
                    statoiArray = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem), "\n,");
                    for(int k=0; k<statoiArray.length; k++) {
                        statoiArray[k] = SimpleXMLParser.replaceVars(statoiArray[k], unitElem);
                    }
                }
                containedElem = SimpleXMLElement.getChild(aiElem, "CASES");
                if(containedElem != null) {
                    rules = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem), "\n");
                    for(int k=0; k<rules.length; k++) {
                        rules[k] = SimpleXMLParser.replaceVars(rules[k].trim(), unitElem);
                    }
                }

                unit.setAI_CBR(rules, entities, statoiArray);
            }

            // Unlike AI_CBR, this block reads ENTITIES, STATE_START, STATE_END and OPERATORS
            // without null checks, so all four children are expected to be present.
            aiElem = SimpleXMLElement.getChild(unitElem, "AI_ASTAR");
            if(aiElem != null) {
                Element containedElem = SimpleXMLElement.getChild(aiElem, "ENTITIES");
                String[] entities = AutomaticTextParser.split(SimpleXMLElement.getText(containedElem), "\n,");
                for(int k=0; k<entities.length; k++) {
                    entities[k] = SimpleXMLParser.replaceVars(entities[k], unitElem);
                }
                String[] statoiArray = AutomaticTextParser.split(SimpleXMLElement.getText(SimpleXMLElement.getChild(aiElem, "STATE_START")), "\n,");
                for(int k=0; k<statoiArray.length; k++) {
                    statoiArray[k] = SimpleXMLParser.replaceVars(statoiArray[k], unitElem);
                }
                String[] statofArray = AutomaticTextParser.split(SimpleXMLElement.getText(SimpleXMLElement.getChild(aiElem, "STATE_END")), "\n,");
                for(int k=0; k<statofArray.length; k++) {
                    statofArray[k] = SimpleXMLParser.replaceVars(statofArray[k], unitElem);
                }
                String[] operatoriArray = AutomaticTextParser.split(SimpleXMLElement.getText(SimpleXMLElement.getChild(aiElem, "OPERATORS")), "\n");
                for(int k=0; k<operatoriArray.length; k++) {
                    operatoriArray[k] = SimpleXMLParser.replaceVars(operatoriArray[k], unitElem);
                }

                unit.setAI_ASTAR(entities, statoiArray, statofArray, operatoriArray);
            }
            // objects carried by the unit
            aiElem = SimpleXMLElement.getChild(unitElem, "Objects");
            if(aiElem != null) {
                // A nested Objects element is parsed with loadOnlyModels false and replaces the
                // unit's objectBag. Objects carried this way have no row, so xml2Objects gives
                // them no cell.
                unit.objectBag = SimpleVideoGameParser.xml2Objects(aiElem, gameSession, gameBL, false);
            }

            // Units updated in place are returned as well as new ones.
            res.add(unit);

            // END ACTION CODE
        }
    }
    return res;
}

public static String units2xml(Vector units, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) {
    // Concatenates unit2xml for each unit, skipping units for which isAliveUnit is false, so dead
    // units are not saved.
    String res = "";
    if(units != null) {
        for (int i = 0; i<units.size(); i++) {
            SimpleUnit unit = (SimpleUnit)units.get(i);
            if(!unit.isAliveUnit()) continue;
            res += SimpleVideoGameParser.unit2xml(unit, gameSession, gameBL, gameSessionData);
        }
    }
    return res;
}

/** id=<Unit xxx/> */
public static String unit2xml(SimpleUnit unit, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) {
    // name, row, col and direction are always written; getLoc() is dereferenced, so every unit
    // passed here must have a location.
    String res = "";
    res += "<Unit";
                res += " name=\""+unit.getName()+"\""; // name
                res += " row=\""+unit.getLoc().getRow()+"\""; // row
                res += " col=\""+unit.getLoc().getCol()+"\""; // col
                res += " direction=\""+unit.getDirection()+"\""; // direction

            // The owner is written through string concatenation, so its string form is what
            // xml2Units later looks up by name.
            if(unit.getOwnerPlayer()!= null) res += " player=\""+unit.getOwnerPlayer()+"\""; // player
            if(gameSessionData) {
                res += " lifePoints=\""+unit.getLifePoints()+"\""; // lifePoints
                res += " gamePoints=\""+unit.getGamePoints()+"\""; // gamePoints
                // The moveVelocity attribute carries moveDistancePoints, which xml2Units reads
                // back through setMoveDistanceVelocity.
                res += " moveVelocity=\""+unit.moveDistancePoints+"\""; // moveVelocity
                res += " attackAttempts=\""+unit.attackAttempts+"\""; // attackAttempts
                res += " lifeDays=\""+unit.lifeDays+"\""; // lifeDays
                res += " experience=\""+unit.experience+"\""; // experience

                if(unit.getUnitToFollow()!=null)
                    res += " fkUnitToFollow=\""+unit.getUnitToFollow().getName()+"\""; // fkUnitToFollow
                if(unit.getUnitToAttack()!=null)
                    res += " fkUnitToAttack=\""+unit.getUnitToAttack().getName()+"\""; // fkUnitToAttack
                if(unit.lastAttackedUnit!=null)
                    res += " lastAttackedUnit=\""+unit.lastAttackedUnit.getName()+"\""; // lastAttackedUnit
                if(unit.lastAttackedByUnit!=null)
                    res += " lastAttackedByUnit=\""+unit.lastAttackedByUnit.getName()+"\""; // lastAttackedByUnit
                if(unit.nearSupplyLoc!=null)
                    res += " nearSupplyLoc=\""+unit.nearSupplyLoc.getName()+"\""; // nearSupplyLoc


                // Each flag is written as "1", matching the "== 1" test in xml2Units. Each points
                // value is written only with its flag, so a false flag reads back as 0 points.
                if(unit.lifeDayLastTick_hasAttacked)
                    res += " hasAttacked=\"1\""; // hasAttacked
                if(unit.lifeDayLastTick_hasBeenDamaged)
                    res += " hasBeenDamaged=\"1\""; // hasBeenDamaged
                if(unit.lifeDayLastTick_hasBeenDamaged)
                    res += " hasBeenDamagedPoints=\""+unit.lifeDayLastTick_hasBeenDamagedPoints+"\""; // hasBeenDamagedPoints
                if(unit.lifeDayLastTick_hasAttacked)
                    res += " hasInflictedDamagedPoints=\""+unit.lifeDayLastTick_hasInflictedDamagedPoints+"\""; // hasInflictedDamagedPoints
            }

            // Written only when the unit has a non-default category description, so on reload the
            // unit copies its attributes from the model with that name.
            if(!unit.getCategoryDesc().equals(SimpleUnit.STR_CATEGORY_DEFAULT)) res += " "+SimpleXMLParser.TAG_XML_EXTENDS+"=\""+unit.getCategoryDesc()+"\"";
        res += ">";
            
            // objectBag is dereferenced and must not be null. Carried objects are nested in an
            // Objects element, which xml2Units reads back through getChild.
            if(unit.objectBag.size() > 0)
            {
            	res += "\n<Objects>\n"+objects2xml(unit.objectBag, gameSession, gameBL, gameSessionData) + "</Objects>\n";
            }

    res += "</Unit>\n";


    return res;
}




/** id=<Object xxx/> */
public static Vector xml2Objects(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean loadOnlyModels) {
    // Returns the created or updated objects in document order. As with units, every direct child
    // is processed, and only "ObjectModel" is treated as a model.
    Vector res = new Vector();
    List FirstLevelList = SimpleXMLElement.getChildren(elemXML); // getting Object
    // Counts only ObjectModel elements, so model n takes editor slot getLoc(0, n) of
    // editorMapObjects.
    int editorIndex = 0; // line to put as y in gameBL.editorMapObjects
    if(FirstLevelList != null) {
        for (int i = 0; i<FirstLevelList.size(); i++) {
            if(loadOnlyModels && (!((Element)FirstLevelList.get(i)).getNodeName().equals("ObjectModel"))) continue; // if not model, don't load this
            Element objectElem = (Element)FirstLevelList.get(i);
            SimpleXMLParser.inheritanceonXmlObject(objectElem);
            if(DEBUG)
                System.out.println(SimpleXMLParser.getXMLString(objectElem));


            // BEGIN DATA DECLARATION
            String name = ""; // name
            int category = 0; // fkCategory
            int x = -1; // row
            int y = -1; // col
            String fkImage = ""; // fkImage
            int money = 0; // money
            int cost = 0; // cost
            int attackAddedPoints = 0;
            int defendAddedPoints = 0;
            // END DATA DECLARATION


            // BEGIN DATA ASSIGNATION

             if(SimpleXMLElement.getAttribute(objectElem, XMLTAG_ATTRIBUTE_NAME)!=null) {
                 name = SimpleXMLElement.getAttributeValue(objectElem, XMLTAG_ATTRIBUTE_NAME);
             }

             if(SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_CATEGORY)!=null) {
                 category = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_CATEGORY));
             }

             if(SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_POSX)!=null) {
                 x = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_POSX));
             }

             if(SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_POSY)!=null) {
                 y = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_POSY));
             }

             if(SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_FKIMAGE)!=null) {
                 fkImage = SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_FKIMAGE);
             }

             if(SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_MONEY)!=null) {
                 money = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_MONEY));
             }

             if(SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_COST)!=null) {
                 cost = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_COST));
             }

             if(SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_ATTACKADDEDPOINTS)!=null) {
                 attackAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_ATTACKADDEDPOINTS));
             }

             if(SimpleXMLElement.getAttribute(objectElem, XMLATTRIBUTE_DEFENDADDEDPOINTS)!=null) {
                 defendAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(objectElem, XMLATTRIBUTE_DEFENDADDEDPOINTS));
             }

            // END DATA ASSIGNATION


            // BEGIN ACTION CODE

            SimpleUnitObject object = null;
            // An object already registered under this name is reused.
            if(gameSession.getMap().retrieveFromNameIfExist(name)) {
                object = (SimpleUnitObject)gameSession.getMap().retrieveFromName(name);
            }
            SimpleMapCell cell = null;
            if(x!=-1) { // x -1 is for model editor
                cell = SimpleStrategyGameBL.gameSession.getMap().getLoc(x, y);
            }
            if(object != null) {
                // An existing game object is placed on its cell again through setObj; model
                // elements and objects without a row are never placed.
                if(cell != null) {
                    if(!objectElem.getNodeName().equals("ObjectModel")) // if this xml is for model, don't cellassign
                        cell.setObj(object);
                }
            }
            else {
                if(objectElem.getNodeName().equals("ObjectModel")) { // create for editor only if it's a model
                    // Models go to the next editor slot and describe themselves by their own name,
                    // so later objects can extend them.
                    cell = gameBL.editorMapObjects.getLoc(0, editorIndex); // set the cell model for this object
                    object = new SimpleUnitObject(name, null, 1, category, gameBL.editorMapObjects, cell);
                    // setup that extends itself
                    object.setCategoryDesc(name);
                    editorIndex++;
                }
                else {
                    // New game objects are created on the static session map with no owner and the
                    // cell found above, which is null for carried objects. An extends value only
                    // sets categoryDesc; nothing is copied from the model, unlike units.
                    object = new SimpleUnitObject(name, null, 1, category, SimpleStrategyGameBL.gameSession.getMap(), cell);
                // setup the extended model
                if(SimpleXMLElement.getAttribute(objectElem, SimpleXMLParser.TAG_XML_EXTENDS) != null)
                    object.setCategoryDesc(SimpleXMLElement.getAttributeValue(objectElem, SimpleXMLParser.TAG_XML_EXTENDS));
                }
            }
            // These assignments apply to reused objects too, so reloading overwrites image, added
            // points, money and cost with this element's values or defaults.
            object.setName(name);
            object.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
            object.attackAddedPoints = attackAddedPoints;
            object.defendAddedPoints = defendAddedPoints;
            object.setMoney(money);
            object.setCost(cost);
            res.add(object);

            // END ACTION CODE
        }
    }
    return res;
}

public static String objects2xml(Vector objects, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) {
    // Concatenates object2xml for every object in order; empty when the vector is null or empty.
    String res = "";
    if(objects != null) {
        for (int i = 0; i<objects.size(); i++) {
            SimpleUnitObject unit = (SimpleUnitObject)objects.get(i);
            res += SimpleVideoGameParser.object2xml(unit, gameSession, gameBL, gameSessionData);
        }
    }
    return res;
}

/** id=<Object xxx/> */
public static String object2xml(SimpleUnitObject obj, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) {
    // Only name, position and the extends value are written; image, money, cost and added points
    // are not part of the saved element.
    String res = "";
    res += "<Object";
                res += " name=\""+obj.getName()+"\""; // name
                // Objects without a location, such as carried ones, get no row or col; xml2Objects
                // then reads x as -1 and leaves them off the map.
                if(obj.getLoc() != null){
	                res += " row=\""+obj.getLoc().getRow()+"\""; // row
	                res += " col=\""+obj.getLoc().getCol()+"\""; // col
                }
            // extends is written only for a non-default category description.
            if(!obj.getCategoryDesc().equals(SimpleUnitObject.STR_CATEGORY_DEFAULT)) res += " "+SimpleXMLParser.TAG_XML_EXTENDS+"=\""+obj.getCategoryDesc()+"\"";
        res += ">";
    res += "</Object>\n";
    return res;
}






/** Map header settings: granularity, size, screen steps and timing */
public static void xml2Map(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL) {

            // Each attribute is optional; an absent one leaves the existing gameBL field
            // unchanged, and a non-numeric one throws NumberFormatException.
            if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_GRANULARITY)!=null) {
                gameBL.GRANULARITY_MAP = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_GRANULARITY));
            }

            if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_ROWS)!=null) {
                gameBL.MapRows = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_ROWS));
            }

            if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_COLS)!=null) {
                gameBL.MapCols = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_COLS));
            }

             if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_ROWSTEP)!=null) {
                  gameBL.movementToolbar_ROWSTEP = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_ROWSTEP));
              }

              if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_COLSTEP)!=null) {
                  gameBL.movementToolbar_COLSTEP = Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_COLSTEP));
              }

             if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_TIMING)!=null) {
                 // timing is passed to setSystemTick as an integer.
                 gameBL.setSystemTick(Integer.parseInt(SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_TIMING)));
             }
}

/** Game-wide settings: game mode, unit logic, map display options, background and fonts */
public static void xml2GameBL(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL) {

    // Starts as "TRUE", so an absent realTimeMode selects real-time mode.
    String headerSetting = "TRUE";
    String showGrid = null;
    String showImageColorDominion = null;
    String showImageColorUnitMovAvailable = null;
    String usePanicDamage = null;

    
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_REALTIMEMODE)!=null) {
	    headerSetting = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_REALTIMEMODE).toUpperCase();
	}
	// After upper-casing, "mixed" sets both realtimeMode and mixedMode, "false" clears both, and
	// any other value, including absence, gives real time without mixed mode.
	if(headerSetting.equals("MIXED")) {
		SimpleGameSession.realtimeMode = true;
		SimpleGameSession.mixedMode = true;
	} else if(headerSetting.equals("FALSE")) {
		SimpleGameSession.realtimeMode = false;
		SimpleGameSession.mixedMode = false;
	} else {
		SimpleGameSession.realtimeMode = true;
		SimpleGameSession.mixedMode = false;
	}
	
	// Reset to "FALSE" before each flag, so an absent attribute turns the flag off instead of
	// keeping the previous one.
	headerSetting = "FALSE";
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_USEADVANCEDLOGIC)!=null) {
	    headerSetting = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_USEADVANCEDLOGIC).toUpperCase();
	}
	if(headerSetting.equals("TRUE")) {
	    SimpleUnit.useAdvancedLogic = true;
	}
	else SimpleUnit.useAdvancedLogic = false;
	
	headerSetting = "FALSE";
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_POWERSUPPLYLOGIC)!=null) {
	    headerSetting = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_POWERSUPPLYLOGIC).toUpperCase();
	}
	if(headerSetting.equals("TRUE")) {
	    SimpleUnit.useOutOfSupplyLogic = true;
	}
	else SimpleUnit.useOutOfSupplyLogic = false;

	// The painter's out-of-supply flag always mirrors the unit logic flag just set.
	VideoGamePainter.PAINT_OUTOFSUPPLY = SimpleUnit.useOutOfSupplyLogic;
	
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_SHOWGRID)!=null) {
	    showGrid = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_SHOWGRID).toUpperCase();
	}
	// These display flags are only ever switched on; an absent or "false" attribute leaves the
	// map's current value as it is.
	if((showGrid!=null) && (showGrid.equals("TRUE")))
		gameSession.getMap().showGrid = true;
	
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_SHOWIMAGECOLORDOMINION)!=null) {
	    showImageColorDominion = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_SHOWIMAGECOLORDOMINION).toUpperCase();
	}
	if((showImageColorDominion!=null) && (showImageColorDominion.equals("TRUE")))
		gameSession.getMap().showImageColorDominion = true;
	
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV)!=null) {
	    showImageColorUnitMovAvailable = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_SHOWIMAGECOLORUNITMOV).toUpperCase();
	}
	// A single attribute switches on two map flags together.
	if((showImageColorUnitMovAvailable!=null) && (showImageColorUnitMovAvailable.equals("TRUE"))) {
		gameSession.getMap().showImageColorUnitMovAvailable = true;
		gameSession.getMap().showLineForUnitProvinceOf=true;
	}
	
	// PANIC_DAMAGEFORNEAREST
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST)!=null) { 
		usePanicDamage = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_PANIC_DAMAGEFORNEAREST).toUpperCase();
	}
	if(usePanicDamage != null)
	{
		// The value is upper-cased and then parsed as an integer, so it must be numeric.
		SimpleUnit.PANIC_DAMAGEFORNEAREST = Integer.parseInt(usePanicDamage);
	}
	
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_BACKGROUNDIMAGE)!=null) {
		// The background image is stored as a key string in a static field; all2xml reads its own
		// copy from gameMap.
		SimpleStrategyGameBL.backGroundImage = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_BACKGROUNDIMAGE);
      }
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_EVENTBATTLESOUND)!=null) {
	}
	
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_FONT_MESSAGETXT)!=null) {
		SimpleStrategyGameBL.SCREEN_FONT_ForMessageTxt = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_FONT_MESSAGETXT);
    }
	
	if(SimpleXMLElement.getAttribute(elemXML, XMLATTRIBUTE_FONT_MESSAGEANIM)!=null) {
		SimpleStrategyGameBL.SCREEN_FONT_ForMessageAnim = SimpleXMLElement.getAttributeValue(elemXML, XMLATTRIBUTE_FONT_MESSAGEANIM);
  }
}


/** id=<MapCell xxx/>, <MapCellModel xxx/>, <Building xxx/> */
@SuppressWarnings({ "unchecked", "rawtypes" })
public static void xml2MapCells(Element elemXML, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean loadOnlyModels) {
    // Children are MapCell, MapCellModel or Building; any other tag follows the game-cell path.
    // Unlike units and objects, nothing is returned, because every cell is updated in place.
    List FirstLevelList = SimpleXMLElement.getChildren(elemXML); // getting MapCell, MapCellModel, Building
    // Advances only for MapCellModel, giving model n the slot getLoc(0, n) of the static
    // editorMap.
    int editorIndex = 0; // line to put as y in gameBL.editorMap
    if(FirstLevelList != null) {
        for (int i = 0; i<FirstLevelList.size(); i++) {
            if(loadOnlyModels && (!((Element)FirstLevelList.get(i)).getNodeName().equals("MapCellModel"))) continue; // if not model, don't load this
            Element mapCellElem = (Element)FirstLevelList.get(i);
            SimpleXMLParser.inheritanceonXmlObject(mapCellElem);
            if(DEBUG)
                System.out.println(SimpleXMLParser.getXMLString(mapCellElem));


            // BEGIN DATA DECLARATION
            String name = ""; // name
            int category = 0; // fkCategory
            // Defaults are 0 rather than -1, so a game cell without row or col updates cell (0,0).
            int x = 0; // row
            int y = 0; // col
            String fkImage = ""; // fkImage
            String fkAnim = ""; // fkAnim
            // Compared after upper-casing, so only a case-insensitive "false" makes the cell
            // inaccessible; absence or any other value keeps it accessible.
            String isAccessible = "true"; // isAccessible
            int money = 0; // money
            int cost = 0; // cost
            String player = null; // player
            String placeNeeds = null; // placeNeeds
            boolean paintLabel = false; // showLabel
            int[] rgbColors = null;
            int attackAddedPoints = 0;
            int defendAddedPoints = 0;
            int attackRangeAddedPoints = 0;
            int moveVelocityAddedPoints = 0;
            // END DATA DECLARATION


            // BEGIN DATA ASSIGNATION

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLTAG_ATTRIBUTE_NAME)!=null) {
                 name = SimpleXMLElement.getAttributeValue(mapCellElem, XMLTAG_ATTRIBUTE_NAME);
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_POSX)!=null) {
                 x = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_POSX));
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_POSY)!=null) {
                 y = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_POSY));
             }


             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_CATEGORY)!=null) {
                 category = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_CATEGORY));
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_FKIMAGE)!=null) {
                 fkImage = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_FKIMAGE);
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_FKANIM)!=null) {
                 fkAnim = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_FKANIM);
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_ISACCESSIBLE)!=null) {
                 isAccessible = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_ISACCESSIBLE).toUpperCase();
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_MONEY)!=null) {
                 money = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_MONEY));
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_COST)!=null) {
                 cost = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_COST));
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_ATTACKADDEDPOINTS)!=null) {
                 attackAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_ATTACKADDEDPOINTS));
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_DEFENDADDEDPOINTS)!=null) {
                 defendAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_DEFENDADDEDPOINTS));
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ)!=null) {
                 attackRangeAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_ATTACKRANGEADDEDPOINTSQ));
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_MOVEVELOCITYADDEDPOINTS)!=null) {
                 moveVelocityAddedPoints = Integer.parseInt(SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_MOVEVELOCITYADDEDPOINTS));
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_PLAYER)!=null) {
                 player = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_PLAYER);
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_PLACENEEDS)!=null) {
                 placeNeeds = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_PLACENEEDS);
             }

             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_PAINTLABEL)!=null) {
                 // true only for a case-insensitive "true".
                 paintLabel = (SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_PAINTLABEL).toUpperCase().equals("TRUE"));
             }


             // A comma list such as "34,139,34" becomes the array {34,139,34}; a blank value
             // leaves rgbColors null. Any non-numeric entry throws.
             if(SimpleXMLElement.getAttribute(mapCellElem, XMLATTRIBUTE_RGBCOLOR)!=null) {
                 String rgbColor = SimpleXMLElement.getAttributeValue(mapCellElem, XMLATTRIBUTE_RGBCOLOR);
                 if(!rgbColor.trim().equals("")) {
                     String[] rgbColorsStr = AutomaticTextParser.split(rgbColor, ",");
                     rgbColors = new int[rgbColorsStr.length];
                     for(int j=0; j<rgbColorsStr.length; j++)
                     {
                         rgbColors[j] = Integer.parseInt(rgbColorsStr[j]);
                     }
                 }
             }


            // END DATA ASSIGNATION


            // BEGIN ACTION CODE
            SimpleMapCell mc = null; // cell where set the data
            // Models live in the static editorMap. A model with CATEGORY_DEFAULTLOC is disabled
            // there, and a model with colours is registered through addRgbColorMapCellModel.
            if(mapCellElem.getNodeName().equals("MapCellModel")) {
                mc = SimpleStrategyGameBL.editorMap.getLoc(0, editorIndex);
                if(category == SimpleMapCell.CATEGORY_DEFAULTLOC)
                    mc.enabled = false; // it requires the model to be excluded from selectable cells
                mc.setCategoryDesc(name);
                // assign rgb colors
                if(rgbColors!=null) {
                	mc.setRgbColors(rgbColors);
                	SimpleStrategyGameBL.editorMap.addRgbColorMapCellModel(mc);
                }
                editorIndex++;
            }
            else {
                // Game cells are the existing cells of the static session map at (x, y); with
                // extends, the cell's categoryDesc becomes the model name.
                mc = SimpleStrategyGameBL.gameSession.getMap().getLoc(x, y);
                if(SimpleXMLElement.getAttribute(mapCellElem, SimpleXMLParser.TAG_XML_EXTENDS) != null)
                    mc.setCategoryDesc(SimpleXMLElement.getAttributeValue(mapCellElem, SimpleXMLParser.TAG_XML_EXTENDS));
            }

            // A Building takes its model from the cell's categoryDesc, which is normally set just
            // above from extends. The model must be a SimpleMap already stored by
            // xml2BuildingModels, and it is handed with the cell to SimpleMap_buildMapRegion.
            if(mapCellElem.getNodeName().equals("Building")) { // required to reassign the image from the buildingmodel
                SimpleMap buildingModel = (SimpleMap)gameSession.getMap().retrieveFromName(mc.getCategoryDesc());
                VideoGamePainter.SimpleMap_buildMapRegion(gameSession.getMap(), mc, buildingModel, null);
            }
            else {
                mc.setCategory(category);


                if(mapCellElem.getNodeName().equals("MapCellModel")) {
                    // Models always get the fkImage image; game cells go through the conditions
                    // below instead.
                    mc.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));   
                }
                else // set only in game engine
                {
                	// assign image if ground and image setted, and not for cells tiled from a building model
                    if(mc.getCategory() != SimpleMapCell.CATEGORY_DEFAULTLOC &&
                    		mc.getCategory() != SimpleMapCell.CATEGORY_POWERLOC &&
                    		!mc.imageTileFromMapXML_SimpleMapCellBuildingModel &&
                    		!fkImage.equals(""))
                    {
                    	// Imagetile from mapimage cached dir flag
                    	if(mc.imageTileFromMapImageCachedDir_ImageLocal) {
                    		// The cached tile path combines RESPATH_ICONS, "MAPS/", the map name
                    		// and the cell position, so row 3, col 4 of a map loads its
                    		// CELL_3_4.png from that map's directory.
                    		String mapImagesDir = SimpleStrategyGameBL.RESPATH_ICONS + "MAPS/" + SimpleStrategyGameBL.gameSession.getMap().getName(); 
                    		
                    		// loading caching image on mapimagecacheddir
                    		Drawable imageCached = Viewer.getImage(mapImagesDir + "/CELL_" + mc.getRow() + "_" + mc.getCol() + ".png");
                    		
                    		mc.setImage(imageCached);
                    	}
                    	// Both caching flags are cleared whenever this branch runs, so the cached
                    	// tile is loaded at most once per flag setting.
                    	mc.imageTileFromMapImageCachedDir_ImageLocal = false; // reset for caching parsing action
                    	mc.imageTileFromMapImageCachedDir_ImageLocal_TOLOAD = false; // reset for caching parsing action
                    	
                        // A strategic cell that already has an image gets a combination of the
                        // fkImage image and that image at GRANULARITY_MAP size; every other cell
                        // simply takes the fkImage image.
                        if(mc.getImage() != null && mc.getCategory() == SimpleMapCell.CATEGORY_STRATEGICLOC)
                        {
                            Drawable bufImage = (Drawable)mc.getImage();
                            mc.setImage(Viewer.drawImageOnImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage), bufImage, SimpleStrategyGameBL.gameSession.getMap().GRANULARITY_MAP, SimpleStrategyGameBL.gameSession.getMap().GRANULARITY_MAP ));
                        }
                        else {
                            mc.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
                        }
                        // The key is kept so the image name matches what was applied.
                        mc.imageStr = fkImage; // update image name
                    }
                    // Animation is set only on game cells, never on models.
                    if(!fkAnim.equals("")) {
                        // The animation frames and their key are set only when fkAnim is given.
                        mc.setImageAnimation(SimpleStrategyGameBL.retrieveGuiImageArray(fkAnim));
                        mc.imageAnimationStr = fkAnim; // update animation array
                    }
                    if(rgbColors!=null) {
                        mc.setRgbColors(rgbColors);
                    }
                }
            }
            
            // Set for every processed element, models and Buildings included.
            mc.imageTileFromMapXML_SimpleMapCellModel = true; // flag as loading from SimpleMapCellModel
            
            if(!mc.getName().equals(name))
                mc.setName(name);
            // Runs for Buildings too, so a Building without fkCategory ends with category 0 on its
            // cell.
            mc.setCategory(category);
            mc.setMoney(money);
            mc.setCost(cost);
            mc.setPlaceNeeds(placeNeeds);
            mc.setPaintLabel(paintLabel);
            mc.setAttackAddedPoints(attackAddedPoints);
            mc.setDefendAddedPoints(defendAddedPoints);
            mc.setAttackRangeQAddedPoints(attackRangeAddedPoints);
            mc.setMoveVelocityAddedPoints(moveVelocityAddedPoints);
            
            

            // With a known owner, the first strategic cell of each player sets that player's
            // strategic-location image. Without an owner, the first strategic cell sets the shared
            // static no-player image. Later cells never replace either image.
            Object playerObj = gameSession.getMap().retrieveFromName(player);
            if(playerObj!=null)
            {
                Player playerCasted = (Player)playerObj;
                mc.setPlayerOwnerOfTheCell(playerCasted);
                if((mc.getCategory()==SimpleMapCell.CATEGORY_STRATEGICLOC) && (playerCasted.getImageStrategicLoc()==null))
                    playerCasted.setImageStrategicLoc(SimpleStrategyGameBL.retrieveGuiImage(fkImage));
            }
            else
            {
                // assign strategic loc image for no players loc
                if((mc.getCategory()==SimpleMapCell.CATEGORY_STRATEGICLOC) && (Player.imageStrategicNoPlayerLoc==null))
                    Player.imageStrategicNoPlayerLoc = SimpleStrategyGameBL.retrieveGuiImage(fkImage);
            }
            // Always assigned, so reloading a cell resets accessibility from this element.
            if(isAccessible.equals("FALSE")) mc.setAccessible(false);
            else mc.setAccessible(true);

            // END ACTION CODE
        }
    }

}




/**
 * A cell whose categoryDesc names a registered SimpleMap, which is a building model, is written as
 * a Building element; every other cell is written as a MapCell element.
 */
public static String mapCells2xml(Vector mapCells, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) {
    String res = "";
    if(mapCells != null) {
        for (int i = 0; i<mapCells.size(); i++) {
            SimpleMapCell cell = (SimpleMapCell)mapCells.get(i);
            Object model = gameSession.getMap().retrieveFromName(cell.getCategoryDesc());
            if((model != null) && (SimpleMap.class.isInstance(model))) {
                res += building2xml(cell, ((SimpleMap)model), gameSession, gameBL, gameSessionData);
            }
            else
                res += mapCell2xml(cell, gameSession, gameBL, gameSessionData);
        }
    }
    return res;
}

/** id=<MapCell xxx/> */
public static String mapCell2xml(SimpleMapCell cell, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) {
    // fkCategory and the extends value are written, so xml2MapCells can restore the category and
    // the model link. propertyOf and population appear only with gameSessionData.
    String res = "";
    res += "<MapCell";
                res += " name=\""+cell.getName()+"\""; // name
                res += " row=\""+cell.getRow()+"\""; // row
                res += " col=\""+cell.getCol()+"\""; // col
            // The owner is written through string concatenation, and xml2MapCells resolves that
            // text as a player name.
            if(cell.getPlayerOwnerOfTheCell()!= null) res += " player=\""+cell.getPlayerOwnerOfTheCell()+"\""; // player
            if(gameSessionData) {
                if(cell.propertyOf!= null) res += " propertyOf=\""+cell.propertyOf+"\""; // property of
                res += " population=\""+cell.getPopulation()+"\""; // population
            }
            res += " fkCategory=\""+cell.getCategory()+"\""; // fkCategory
            if(!cell.getCategoryDesc().equals(SimpleMapCell.STR_CATEGORY_DEFAULT)) res += " "+SimpleXMLParser.TAG_XML_EXTENDS+"=\""+cell.getCategoryDesc()+"\"";
    res += ">";
    res += "</MapCell>\n";
    return res;
}

/** id=<Building xxx/> */
public static String building2xml(SimpleMapCell cell, SimpleMap model, SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData) {
    // Same attributes as mapCell2xml but without fkCategory. The extends value carries the model
    // name, which xml2MapCells uses to find the building model.
    String res = "";
    res += "<Building";
                res += " name=\""+cell.getName()+"\""; // name
                res += " row=\""+cell.getRow()+"\""; // row
                res += " col=\""+cell.getCol()+"\""; // col
            if(cell.getPlayerOwnerOfTheCell()!= null) res += " player=\""+cell.getPlayerOwnerOfTheCell()+"\""; // player
            if(gameSessionData) {
                if(cell.propertyOf!= null) res += " propertyOf=\""+cell.propertyOf+"\""; // property of
                res += " population=\""+cell.getPopulation()+"\""; // population
            }
            if(!cell.getCategoryDesc().equals(SimpleMapCell.STR_CATEGORY_DEFAULT)) res += " "+SimpleXMLParser.TAG_XML_EXTENDS+"=\""+cell.getCategoryDesc()+"\"";

    res += ">";

    res += "</Building>\n";
    return res;
}

/** id=<unitEvolutionModels ...>, <MapCellEvolutionModels ...>, stored in static tables */
public static void xml2EvolutionModels(Element rootXMLElement, SimpleGameSession gameSession) {
    // Reads the Definition child, then unitEvolutionModels and MapCellEvolutionModels. Each fills
    // three static parallel arrays, threshold, action text and loop flag, where index k is the
    // k-th child element. A section that is present replaces the previous arrays; an absent
    // section leaves them as they were.
    if(rootXMLElement != null) {
        Element elemDefinitionXML = SimpleXMLElement.getChild(rootXMLElement, "Definition");
        if(ApplicationBusinessLogic.DEBUG)
            debugPrint("SimpleVideoGameParser", "VideoGameBL::xml2EvolutionModels");
        Element elemXML = SimpleXMLElement.getChild(elemDefinitionXML, "unitEvolutionModels");
        Vector res = null;
        if(elemXML != null) {
            List FirstLevelList = SimpleXMLElement.getChildren(elemXML);
            res = new Vector(FirstLevelList.size());
            if(FirstLevelList != null) {
                SimpleUnit.categoryEvolutionLifeDaysThereshold = new long[FirstLevelList.size()];
                SimpleUnit.categoryEvolutionAction = new String[FirstLevelList.size()];
                SimpleUnit.categoryEvolutionLoop = new boolean[FirstLevelList.size()];
                for (int k = 0; k<FirstLevelList.size(); k++) {
                    Element stringElem = (Element)FirstLevelList.get(k);
                    if(DEBUG)
                        System.out.println(SimpleXMLParser.getXMLString(stringElem));
                    // The condition attribute is the threshold, parsed as an integer and stored
                    // widened to long; without it the threshold is 0.
                    if(SimpleXMLElement.getAttribute(stringElem, "condition")!=null)
                        SimpleUnit.categoryEvolutionLifeDaysThereshold[k] = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, "condition"));
                    else
                        SimpleUnit.categoryEvolutionLifeDaysThereshold[k] = 0;
                    // The loop flag is assigned only when the attribute exists; otherwise the
                    // element keeps false from the freshly created array.
                    if(SimpleXMLElement.getAttribute(stringElem, "loop")!=null)
                        if(SimpleXMLElement.getAttributeValue(stringElem, "loop").toUpperCase().equals("TRUE")) {
                            SimpleUnit.categoryEvolutionLoop[k] = true;
                        }
                        else SimpleUnit.categoryEvolutionLoop[k] = false;
                    // The element's trimmed text is the action string for this index.
                    SimpleUnit.categoryEvolutionAction[k] = SimpleXMLElement.getText(stringElem).trim();
                }
            }
        }
        
        elemXML = SimpleXMLElement.getChild(elemDefinitionXML, "MapCellEvolutionModels");
        if(elemXML != null) {
            List FirstLevelList = SimpleXMLElement.getChildren(elemXML);
            res = new Vector(FirstLevelList.size());
            if(FirstLevelList != null) {
                SimpleMapCell.categoryEvolutionLifeDaysThereshold = new long[FirstLevelList.size()];
                SimpleMapCell.categoryEvolutionAction = new String[FirstLevelList.size()];
                SimpleMapCell.categoryEvolutionLoop = new boolean[FirstLevelList.size()];
                for (int k = 0; k<FirstLevelList.size(); k++) {
                    Element stringElem = (Element)FirstLevelList.get(k);
                    if(SimpleXMLElement.getAttribute(stringElem, "condition")!=null)
                        SimpleMapCell.categoryEvolutionLifeDaysThereshold[k] = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, "condition"));
                    else
                        SimpleMapCell.categoryEvolutionLifeDaysThereshold[k] = 0;
                    if(SimpleXMLElement.getAttribute(stringElem, "loop")!=null)
                        if(SimpleXMLElement.getAttributeValue(stringElem, "loop").toUpperCase().equals("TRUE")) {
                            SimpleMapCell.categoryEvolutionLoop[k] = true;
                        }
                        else SimpleMapCell.categoryEvolutionLoop[k] = false;
                    SimpleMapCell.categoryEvolutionAction[k] = SimpleXMLElement.getText(stringElem).trim();
                }
            }
        }
    }
}

@SuppressWarnings({ "unchecked", "rawtypes" })
public static Vector xml2BuildingModels(Element guiElem, SimpleStrategyGameBL gameBL) {
    // Parses every child as a building model and stores it in the session map under its name
    // attribute. That registration is what lets xml2MapCells and mapCells2xml recognise buildings.
    int editorIndex = 0;
    if(ApplicationBusinessLogic.DEBUG)
        debugPrint("SimpleVideoGameParser", "VideoGameBL::storeBuildingModelsInLocalTables");
    List FirstLevelList = SimpleXMLElement.getChildren(guiElem);
    Vector res = new Vector(FirstLevelList.size());
    if(FirstLevelList != null) {
        for (int k = 0; k<FirstLevelList.size(); k++) {
            Element stringElem = (Element)FirstLevelList.get(k);
            String modelName = SimpleXMLElement.getAttributeValue(stringElem, "name");
            SimpleMap data = xml2BuildingModel(stringElem, gameBL, editorIndex);
            // store the model among map models in game session
            SimpleStrategyGameBL.gameSession.getMap().storeByName(modelName, data);
            res.add(data);
            // Only BuildingModel elements take a slot in the buildings editor, so other tags are
            // stored as models without taking an editor slot.
            if(stringElem.getNodeName().equals("BuildingModel"))
                editorIndex++;
        }
    }
    return res;
}

/**
 * Builds one building as a small SimpleMap. Money, cost and placeNeeds are set on the map, and the
 * same values plus category and name go to its centre cell. A BuildingModel element is also
 * registered at slot editorIndex of the buildings editor.
 */
private static SimpleMap xml2BuildingModel(Element stringElem, SimpleStrategyGameBL gameBL, int editorIndex) {
    int category;
    int money, cost;
    String placeNeeds;
    money = cost = 0;
    String fkImage = "";
    category = 0;
    if(DEBUG)
        System.out.println("xml2BuildingModel:\n"+SimpleXMLParser.getXMLString(stringElem));

    String modelName = SimpleXMLElement.getAttributeValue(stringElem, "name");
    placeNeeds = null;

    if(SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_MONEY)!=null) {
         money = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_MONEY));
     }

     if(SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_COST)!=null) {
         cost = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_COST));
     }

     if(SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_PLACENEEDS)!=null) {
         placeNeeds = SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_PLACENEEDS);
     }

     if(SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_FKIMAGE)!=null) {
         fkImage = SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_FKIMAGE);
     }

     if(SimpleXMLElement.getAttribute(stringElem, XMLATTRIBUTE_CATEGORY)!=null) {
         category = Integer.parseInt(SimpleXMLElement.getAttributeValue(stringElem, XMLATTRIBUTE_CATEGORY));
     }
    // the element text is a grid of attribute names, each naming a cell model
    String[][] strArray = AutomaticTextParser.split2D(SimpleXMLElement.getText(stringElem), "\n", ".");
    // Rows come from newline-separated lines and columns from "." separated tokens; the width is
    // taken from the first line. For example "a.b\nc.d" gives a 2 by 2 model.
    SimpleMap buildingModel = new SimpleMap(strArray.length, strArray[0].length);
    buildingModel.setName(modelName);
    buildingModel.setCost(cost);
    buildingModel.setMoney(money);
    buildingModel.setPlaceNeeds(placeNeeds);
    if(DEBUG)
        debugPrint("SimpleVideoGameParser:xml2BuildingModel", "Looking for "+fkImage+"[][] stored in hashtable.");
    // The image array is taken from the cache under fkImage. Otherwise the image at its path is
    // loaded, cut into GRANULARITY_MAP-sized tiles and cached under the same key, so later models
    // with that key reuse the tiles.
    Object[][] imageArray = SimpleStrategyGameBL.retrieveGuiImageArray2D(fkImage);
    if(imageArray==null) {
        String fkImagePath = SimpleStrategyGameBL.retrieveGuiImagePath(fkImage);
        Drawable fkImageIMG = Viewer.getImage(fkImagePath);
        if(fkImageIMG!=null) {
            imageArray = Viewer.divideImage(fkImageIMG, gameBL.GRANULARITY_MAP, gameBL.GRANULARITY_MAP);
            SimpleStrategyGameBL.storeObjInLocalTables(imageArray, fkImage); // store images for this model
            if(DEBUG)
                System.out.println(fkImage+" stored in hashtable.");
        }
    }
    else if(DEBUG)
        System.out.println(fkImage+" found in hashtable.");

    for (int i = 0; i<strArray.length; i++) {
        for (int j = 0; j<strArray[i].length; j++) {
            // Each grid token is the name of an attribute on this same element whose value names a
            // cell model. With a="wall", token a makes that cell copy the "wall" model's
            // attributes, without its images.
            String cellModelName = stringElem.getAttribute(strArray[i][j]);
            SimpleMapCell cellModelObj = (SimpleMapCell)SimpleStrategyGameBL.gameSession.getMap().retrieveFromName(cellModelName);
            if(cellModelObj!=null)
                // copy attribute but saving the image from the buildingmodel assignation: this contains the dressImages[] assignation
                buildingModel.getLoc(i, j).copyAttributesFrom_SkipImages(cellModelObj);
            // A tile is applied only where the image grid is large enough, so a grid bigger than
            // the image keeps the copied cell's own image at the extra positions.
            if((imageArray!=null) && (i<imageArray.length) && (j<imageArray[i].length))
                buildingModel.getLoc(i, j).setImage(imageArray[i][j]);
        }
    }
    // save model information on center modelcell
    int rowOffset = (buildingModel.getRowCount())/2;
    int colOffset = (buildingModel.getColCount())/2;
    SimpleMapCell modelCenterCell = buildingModel.getLoc(rowOffset, colOffset);
    modelCenterCell.setCost(cost);
    modelCenterCell.setMoney(money);
    modelCenterCell.setPlaceNeeds(placeNeeds);
    modelCenterCell.setCategory(category);
    modelCenterCell.setCategoryDesc(modelName);
    // end center modelCell adjustment

    // register the model in the buildings editor
    if(stringElem.getNodeName().equals("BuildingModel")) {
        SimpleMapCell mc = gameBL.editorMapBuildings.getLoc(0, editorIndex);
        mc.setName(modelName+"_editor"); // set name for editor model cell
        mc.setCategory(category);
        mc.setCategoryDesc(modelName);
        // Only a key containing "[" gives the editor cell an image, using the part before it;
        // "castle[0]" uses "castle".
        if(fkImage.indexOf("[")!=-1)
            mc.setImage(SimpleStrategyGameBL.retrieveGuiImage(fkImage.substring(0, fkImage.indexOf("["))));
    }
    return buildingModel;
}






/************************************/
/*  ALL DATA                        */
/************************************/
/*
 * Writes the whole game as XML: header, players, map cells, units and objects.
 * @param gameSessionData also write game session state
 * @param fullMapCellDefinition write the map description and, without a background image,
 *        every cell extending a model
 */
public static String all2xml(SimpleGameSession gameSession, SimpleStrategyGameBL gameBL, boolean gameSessionData, boolean fullMapCellDefinition) {
    // Writes the Content header with name, startDate, an optional background image and the screen
    // position. The sections follow in this order: optional map description, players, map cells,
    // units, objects. gameSessionData is passed down to every section writer.
    String res;
    res = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Content name=\""+gameSession.getMap().getName()+"\" startDate=\""+gameSession.getDateDB2format()+"\" ";
    if(gameBL.gameMap.getBackGroundImageStr()!=null)
        res += "backGroundImage=\""+gameBL.gameMap.getBackGroundImageStr()+"\"";
    res += " actualRow=\""+gameBL.actualMapScreenRow+"\" actualCol=\""+gameBL.actualMapScreenCol+"\"";
    res += ">\n\n";

    if(fullMapCellDefinition)
        res += "<MapDescription>"+gameSession.getMap().getMapDescriptionTxt()+"</MapDescription>\n";
    res += "<Players>\n"+SimpleVideoGameParser.players2xml(gameSession.getPlayers(), gameSession, gameBL, gameSessionData)+"</Players>\n\n";

    res += "<MapCells>\n";
    // With a background image, or without fullMapCellDefinition, only cells whose category differs
    // from the default are written; otherwise only cells extending a model are written.
    if((gameBL.gameMap.getBackGroundImageStr()!=null) || !fullMapCellDefinition)
        res += SimpleVideoGameParser.mapCells2xml(gameSession.getMap().getCellsWithNoDefaultCategory(), gameSession, gameBL, gameSessionData);
    else
        res += SimpleVideoGameParser.mapCells2xml(gameSession.getMap().getCellsExtendingModel(), gameSession, gameBL, gameSessionData);
    res += "</MapCells>\n\n";



    // units2xml drops dead units, and unit2xml nests each unit's carried objects inside it.
    res += "<Units>\n"+SimpleVideoGameParser.units2xml(gameSession.getMap().getUnits(), gameSession, gameBL, gameSessionData)+"</Units>\n\n";

    res += "<Objects>\n"+SimpleVideoGameParser.objects2xml(gameSession.getMap().getObjects(), gameSession, gameBL, gameSessionData)+"</Objects>\n\n";

    res += "</Content>";
    return res;
}

/**
 * Prints only when this class's DEBUG is true; the callers in this class also test
 * ApplicationBusinessLogic.DEBUG first, so both flags must be on for output.
 */
public static void debugPrint(String name, String description) {
    if(DEBUG) {
        System.out.println(name+":"+description);
    }
}

}
