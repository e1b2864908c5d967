/*
 * Runs a grid-based strategy game and its scenario editor on top of VideoGameBL and a libGDX draw
 * panel. onCreate loads the shared sprites into static fields of SimpleUnit and SimpleMapCell and
 * restores stored scores and the network user profile. loadXMLGameCodeFile resets the session,
 * calls buildGameFromXMLFile and builContentFromXML to create the game map, toolbar, editor
 * palettes, political and comparison maps and player interface, and then runs initGame.
 * initVideoSettings and initVideoUISettings turn the panel's pixel size into cell counts and place
 * every panel on that grid, so they must run again after a resize, a zoom or a new map. Touches
 * become clicks in onTouch, onClick hit-tests the panels in a fixed order, and map clicks end in
 * execPenClickMapEvent, which edits cells, places bought items or gives unit orders, while clock
 * advances days, detects long touches and polls network games for turn changes.
 */
package MeldaTix.ApplicationBusinessLogics;
import CalviNix.Button;
import CalviNix.Drawable;
import MeldaTix.SimpleMap;
import java.util.Vector;
import PelveTec.Time.DateTime;
import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.DrawingImages.Viewer;
import CalviNix.Label;
import CalviNix.Rectangle;
import NetworkPackage.HttpServer.HttpSimpleClient;
import CyteTia.AutomaticTextParser;
import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleUnit;
import MeldaTix.VideoGamePainter;
import java.io.OutputStream;
import java.sql.Date;
import org.w3c.dom.Element;
import CalviNix.GuiTreeNodeXMLObject;
import SimpleXMLPackage.SimpleXMLElement;
import SimpleXMLPackage.SimpleXMLParser;
import CyteTia.IniConfigFileParser;
import MeldaTix.History.HistoryChannel;
import MeldaTix.Player;
import MeldaTix.SimpleVideoGameParser;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import CalviNix.JPanelDrawArea;
import SimpleXMLPackage.JDOMException;
import com.badlogic.gdx.Gdx;
import MeldaTix.History.HistoryDate;
import MeldaTix.SoundTrack;
import CalviNix.ActivityScreens.HelpScreen;
import CalviNix.ActivityScreens.ListHallOfFame;
import CalviNix.ActivityScreens.ListSelectionBattlesAndPlayers;
import CalviNix.ActivityScreens.ListSelectionEditorBattles;
import CalviNix.ActivityScreens.ListSelectionNetworkGames;
import CalviNix.ActivityScreens.NetworkLoginAuthScreen;
import CalviNix.ActivityScreens.SettingScreen;
import CalviNix.ActivityScreens.TextReaderScreen;
import PelveTec.UniqueIdGenerator;
import PelveTec.SimpleThread;
import CalviNix.ActivityScreens.EditSimpleMapCellDetails;
import CalviNix.ActivityScreens.EditSimpleUnitDetails;
import CalviNix.ActivityScreens.MenuBuilder;
import MeldaTix.SimpleUnitObject;
import com.badlogic.gdx.Screen;

/**
 * class SimpleStrategyGameBL: a basic business logics for a video game
 * Strategy Video Game Business Logic  <br>
 * 
 * it builds from XML the game session, the game map, the toolbars,<br>
 * the political and player comparison maps and the player interface.<br>
 * 
 * Strategy-game logic: loads the game content from XML, sets up the map cells from the
 * background-image ini files, and sizes the screen and option menu in map cells.
 * Game logic for the simple strategy game. It turns map clicks into editor edits, unit placement,
 * or unit orders, and it sets up a new local game.
 */
public class SimpleStrategyGameBL extends VideoGameBL {

	public static final int FLAG_HARDWARE_ACCELERATED=0x01000000;

//Dati di risorse
	public static String[][] IMAGESTR_PLAYERINTERFACE;
	/**
	 * Image-name tables parsed from the Definition/Images section of the game XML by
	 * storeImageArrayInLocalTables; they stay null until buildGameFromXMLFile loads a map and are
	 * replaced on each full map load. IMAGESTR_PLAYERINTERFACE above is read per entry as [i][0]
	 * for the button name and [i][1] for its image path.
	 */
	public static String[][] IMAGESTR_BACKIMAGE;
	public static String[][] IMAGESTR_OBJECTIMAGE;
	public static String[][] IMAGESTR_ANIMIMAGE;
	public static String[][] IMAGESTR_BUILDINGS;
	public static String[][] IMAGESTR_UNITIMAGE;
//menu icons
	public static Drawable IMAGE_GAMETOOLBAR_BACK_OBJ=null;
	/**
	 * Every resource path in this class is joined with RESPATH_ICONS once, when the class is
	 * initialized. Changing RESPATH_ICONS after that leaves these strings pointing at the old
	 * folder.
	 * These static Drawables are shared by all instances and filled when a game is built, not at
	 * class load.
	 */
	public static String IMAGE_GAMETOOLBAR_BACK=RESPATH_ICONS+"SCREEN/FILL_GAMETOOLBAR.png";
//menu player interface overlay icons
	public static Drawable IMAGE_PLAYERINTERFACE_BACK_OBJ=null;
	/**
	 * Loaded in buildGameFromXMLFile only while IMAGE_PLAYERINTERFACE_BACK_OBJ is still null, so
	 * later map loads reuse the first image; its pixel width and height are passed to the player
	 * interface SimpleMap.
	 */
	public static String IMAGE_PLAYERINTERFACE_BACK=RESPATH_ICONS+"SCREEN/FILL_PLAYERINTERFACE.png";
//menu dialog player selection
	public static Drawable IMAGE_DIALOGUSERSELECTED_BACK_OBJ=null;
	/**
	 * Loaded the same lazy way as the player interface background, the first time a map is built,
	 * and reused after that.
	 */
	public static String IMAGE_DIALOGUSERSELECTED_BACK=RESPATH_ICONS+"SCREEN/FILL_DIALOGUSERSEL.png";
//game
	public static Drawable IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ=null;
	/**
	 * The toolbar Drawables below are filled in buildGameFromXMLFile. The seven-row toolbar uses
	 * row 0 for play/pause (save in the editor), row 2 for the turn-mode icon set by
	 * execChangeTurnMode, rows 3 and 4 for zoom, row 5 for the history view and row 6 for the
	 * menu; execUserMainToolbar dispatches on the same row numbers.
	 */
	public static String IMAGESTR_GAMETOOLBAR_MOV_PLAY=RESPATH_ICONS+"UI/Button_Engine.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_PAUSE_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_MOV_PAUSE=RESPATH_ICONS+"UI/Button_Pause.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_LEFT_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_MOV_LEFT=RESPATH_ICONS+"UI/Button_left.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_RIGHT_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_MOV_RIGHT=RESPATH_ICONS+"UI/Button_right.png";	
	public static Drawable IMAGE_GAMETOOLBAR_MOV_UP_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_MOV_UP=RESPATH_ICONS+"UI/Button_up.png";	
	public static Drawable IMAGE_GAMETOOLBAR_MOV_DOWN_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_MOV_DOWN=RESPATH_ICONS+"UI/Button_down.png";
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_MIXED=RESPATH_ICONS+"UI/Button_TurnModeMixed.png";	
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_REALTIME=RESPATH_ICONS+"UI/Button_TurnModeRealtime.png";
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_SERIAL=RESPATH_ICONS+"UI/Button_TurnModeSerial.png";

	/**
	 * Put into toolbar slot [0][0] while clock polls the network and when execPlayNextTurn starts
	 * a network turn, in place of the play or pause icon.
	 */
	public static Drawable IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_NETWORKCONNECT=RESPATH_ICONS+"UI/Button_NetworkConnect.png";
	
	/**
	 * Shown in toolbar slot [0][0] while execPlayNextTurn sends this player's turn data.
	 */
	public static Drawable IMAGE_GAMETOOLBAR_DBWRITING_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_DBWRITING=RESPATH_ICONS+"UI/Button_DBwriting.png";
	/**
	 * In editor mode initVideoUISettings puts this icon in slot [0][0], and execUserMainToolbar
	 * then writes the scenario to a .custom file instead of ending the turn.
	 */
	public static Drawable IMAGE_GAMETOOLBAR_SAVE_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_SAVE=RESPATH_ICONS+"UI/Button_Save.png";
	
   //GUI variables
	public static Drawable IMAGE_GAMETOOLBAR_ZOOM_PLUS_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_ZOOM_PLUS=RESPATH_ICONS+"UI/Button_plus.png";
	public static Drawable IMAGE_GAMETOOLBAR_ZOOM_MINUS_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_ZOOM_MINUS=RESPATH_ICONS+"UI/Button_minus.png";
	public static Drawable IMAGE_GAMETOOLBAR_MENU_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_MENU=RESPATH_ICONS+"UI/Button_Menu.png";
	public static Drawable IMAGE_GAMETOOLBAR_HISTORIA_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_HISTORIA=RESPATH_ICONS+"UI/Button_Historia.png";
//-----------------------------------------------------------------	
	public static String IMAGESTR_PLAYER_WAR=RESPATH_ICONS+"ICONS/WAR.png";
	public static String IMAGESTR_PLAYER_ALLIANCE=RESPATH_ICONS+"ICONS/ALLIANCE.png";
	public static String IMAGESTR_PLAYER_SUBMISSION=RESPATH_ICONS+"ICONS/SUBMISSION.png";
	public static String IMAGESTR_PLAYER_SUBMITTER=RESPATH_ICONS+"ICONS/SUBMITTER.png";		
//-----------------------------------------------------------------	
	public static String IMAGESTR_PLAYERCMP_STRENGHT=RESPATH_ICONS+"ICONS/PLAYERCMP_STRENGHT.png";
	public static String IMAGESTR_PLAYERCMP_MONEY=RESPATH_ICONS+"ICONS/PLAYERCMP_MONEY.png";
	public static String IMAGESTR_PLAYERCMP_UNITS=RESPATH_ICONS+"ICONS/PLAYERCMP_UNITS.png";
	public static String IMAGESTR_PLAYERCMP_STRATEGICLOC=RESPATH_ICONS+"ICONS/PLAYERCMP_STRATEGICLOC.png";
//-----------------------------------------------------------------
	//preferenze di gioco	
		public static Drawable IMAGE_PLAYERSETTING_BCG=null;
		public static String IMAGE_PLAYERSETTING_DEMOMODE=RESPATH_ICONS+"ICONS/Demo.png";
		public static Drawable IMAGE_PLAYERSETTING_DEMOMODE_IMG=null;

	// ----------------------------------------------------------------------------------------------------
	// Player settings
		public static String PREFERENCES_PLAYER_GAMESCORES = "PlayerGameScores";
		/**
		 * Ini keys under which the score tables are stored as CSV text; onCreate parses them with
		 * fillArray2DFromString, and onExitEvent and a win in execGameOver write them back with
		 * convertArray2Dim2String.
		 */
		public static String PREFERENCES_BEST_GAMESCORES = "BestGameScores";
	/**
	 * execWelcome downloads this path from TECH_WEBSITE on a day that differs from the last
	 * recorded access and stores it in the local writable area under IMAGE_NETWORK_BROADCAST
	 * below, from where it is read back and shown as a splash screen.
	 */
	public static String IMAGE_NETWORKINTERNET_BROADCAST="/images/Historia-Battles/imageNetworkBroadcast.png";
	public static String IMAGE_NETWORK_BROADCAST="imageNetworkBroadcast.png";

//-----------------------------------------------------------------
//tutorial
	public static String backGroundImage=null;
	/**
	 * Created in onCreate from backGroundImage when that path is set, and set to null again in
	 * execNewGameInterface so the panel stops drawing it as its single object.
	 */
	public static Drawable backGroundImageObj=null;
    /*specific application's settings*/
	public static String[] tutorial_backGroundImageArray;
	/**
	 * Starts at -1, which is not a valid index into tutorial_backGroundImageArray. It must be
	 * advanced or range-checked before it is used to index the array. The array itself is null
	 * until it is assigned.
     * -1 means the tutorial is not running.
	 */
	public static int tutorial_screen_index=-1;
	
//Dati di risorse unit
	public static Drawable IMAGE_UNITDEADIMAGE_OBJ;
	public static Drawable IMAGE_UNITDEADIMAGE_SYMBOLIC_OBJ;
	/**
	 * execStrategicView assigns SimpleUnit.unit_dead either the normal or the symbolic dead-unit
	 * image, so onCreate loads both.
	 */
	public static String IMAGESTR_UNITDEADIMAGE=RESPATH_ICONS+"SPRITES/unit_dead.png";
	public static String IMAGESTR_UNITDEADIMAGE_SYMBOLIC=RESPATH_ICONS+"SPRITES/unit_Militaria_Dead.png";
	
	public static String IMAGESTR_UNITDAMAGEDIMAGE=RESPATH_ICONS+"SPRITES/unit_damaged.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR1=RESPATH_ICONS+"SPRITES/unit_experienceStar1.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR2=RESPATH_ICONS+"SPRITES/unit_experienceStar2.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR3=RESPATH_ICONS+"SPRITES/unit_experienceStar3.png";
	public static String IMAGESTR_UNITGENERALFLAG=RESPATH_ICONS+"SPRITES/unit_generalFlag.png";
	public static String IMAGESTR_UNITJUSTWONDED=RESPATH_ICONS+"SPRITES/unit_justwonded.png";
	public static String IMAGESTR_UNITHEALING=RESPATH_ICONS+"SPRITES/unit_healing.png";
	public static String IMAGESTR_UNITPREHEALING=RESPATH_ICONS+"SPRITES/unit_prehealing.png";	
	public static String IMAGESTR_UNITSMALLICON=RESPATH_ICONS+"ICONS/unit_soldierMini.png";
	public static String IMAGESTR_UNITPANIC=RESPATH_ICONS+"SPRITES/unit_panic.png";
	public static String IMAGESTR_UNITFLANKATTACK=RESPATH_ICONS+"SPRITES/unit_flankAttack.png";
	public static String IMAGESTR_UNITOUTOFSUPPLY=RESPATH_ICONS+"SPRITES/unit_OutOfSupply.png";
	/**
	 * The plain cursor and the four numbered frames are loaded in onCreate; the frames fill
	 * SimpleUnit.unit_selectionCursorAnim, an array sized 4 to match them.
	 */
	public static String IMAGESTR_UNITSELECTIONCURSOR=RESPATH_ICONS+"SPRITES/unit_selCursor.png";
	public static String IMAGESTR_UNITSELECTIONCURSOR_1=RESPATH_ICONS+"SPRITES/unit_selCursor_1.png";
	public static String IMAGESTR_UNITSELECTIONCURSOR_2=RESPATH_ICONS+"SPRITES/unit_selCursor_2.png";
	public static String IMAGESTR_UNITSELECTIONCURSOR_3=RESPATH_ICONS+"SPRITES/unit_selCursor_3.png";
	public static String IMAGESTR_UNITSELECTIONCURSOR_4=RESPATH_ICONS+"SPRITES/unit_selCursor_4.png";
	public static String IMAGESTR_CELL_DEFENDBONUS=RESPATH_ICONS+"SPRITES/unit_BonusDefend.png";
	public static String IMAGESTR_CELL_RANGEBONUS=RESPATH_ICONS+"SPRITES/unit_BonusRange.png";
	public static String IMAGESTR_CELL_ATTACKBONUS=RESPATH_ICONS+"SPRITES/unit_BonusAttack.png";
	public static String IMAGESTR_CELL_MOVEBONUS=RESPATH_ICONS+"SPRITES/unit_BonusMove.png";
	public static String IMAGESTR_PATHOUTOFSUPPLY=RESPATH_ICONS+"SPRITES/unit_supplyTruck.png";
//Dati di risorse Strategic Location
	public static String IMAGESTR_STRATEGICLOCSMALLICON=RESPATH_ICONS+"ICONS/back_strategicLocMini.png";
	public static String IMAGESTR_STRATEGICLOCOWNEDSMALLICON=RESPATH_ICONS+"ICONS/back_strategicLocOwnedMini.png";
//Dati di risorse animazioni attacchi
	public static String IMAGESTR_ATTACK_NORD=RESPATH_ICONS+"SPRITES/attack_nord.png";
	public static String IMAGESTR_ATTACK_NORD_EST=RESPATH_ICONS+"SPRITES/attack_nord_est.png";
	public static String IMAGESTR_ATTACK_NORD_OVEST=RESPATH_ICONS+"SPRITES/attack_nord_ovest.png";
	public static String IMAGESTR_ATTACK_SUD=RESPATH_ICONS+"SPRITES/attack_sud.png";
	public static String IMAGESTR_ATTACK_SUD_EST=RESPATH_ICONS+"SPRITES/attack_sud_est.png";
	public static String IMAGESTR_ATTACK_SUD_OVEST=RESPATH_ICONS+"SPRITES/attack_sud_ovest.png";
	public static String IMAGESTR_ATTACK_EST=RESPATH_ICONS+"SPRITES/attack_est.png";
	public static String IMAGESTR_ATTACK_OVEST=RESPATH_ICONS+"SPRITES/attack_ovest.png";
	public static String IMAGESTR_GAME_ATTACKMOVES=RESPATH_ICONS+"SPRITES/color_GAME_ATTACKMOVES.png";
	public static String IMAGESTR_GAME_AVOIDEDMOVES=RESPATH_ICONS+"SPRITES/color_GAME_AVOIDEDMOVES.png";
	public static String IMAGESTR_ATTACK_BULLET=RESPATH_ICONS+"SPRITES/attack_Bullet.png";
	public static String IMAGESTR_ATTACK_BULLET_LIGHT=RESPATH_ICONS+"SPRITES/attack_Bullet_Light.png";
	/**
	 * Frame lists for explosions, sword swings and unit death and wound animations; onCreate loads
	 * each one with Viewer.getImageArray into a SimpleMapCell static.
	 */
	public static String[] IMAGESTR_GAME_ATTACKEXPLOSIONS_L=
		{RESPATH_ICONS+"SPRITES/attack_Explosion_Light_1.png",
		 RESPATH_ICONS+"SPRITES/attack_Explosion_Light_2.png",
		 RESPATH_ICONS+"SPRITES/attack_Explosion_Light_3.png"};
	public static String[] IMAGESTR_GAME_ATTACKEXPLOSIONS_M=
		{RESPATH_ICONS+"SPRITES/attack_Explosion_Medium_1.png",
		 RESPATH_ICONS+"SPRITES/attack_Explosion_Medium_2.png",
		 RESPATH_ICONS+"SPRITES/attack_Explosion_Medium_3.png"};
	public static String[] IMAGESTR_GAME_ATTACKEXPLOSIONS_H=
		{RESPATH_ICONS+"SPRITES/attack_Explosion_Heavy_1.png",
		 RESPATH_ICONS+"SPRITES/attack_Explosion_Heavy_2.png", 
		 RESPATH_ICONS+"SPRITES/attack_Explosion_Heavy_3.png"};
	public static String[] IMAGESTR_GAME_ATTACK_SWORD_SWING=
		{RESPATH_ICONS+"SPRITES/attack_SwordSlash_1.png", 
		 RESPATH_ICONS+"SPRITES/attack_SwordSlash_2.png",
		 RESPATH_ICONS+"SPRITES/attack_SwordSlash_3.png",
		 RESPATH_ICONS+"SPRITES/attack_SwordSlash_4.png"};
	public static String[] IMAGESTR_GAME_UNIT_DEADANIM=
		{RESPATH_ICONS+"SPRITES/unit_dead_1.png", 
		 RESPATH_ICONS+"SPRITES/unit_dead_2.png",
		 RESPATH_ICONS+"SPRITES/unit_dead_3.png",
		 RESPATH_ICONS+"SPRITES/unit_dead_4.png"};
	public static String[] IMAGESTR_GAME_UNIT_WOUNDEDANIM=
		{RESPATH_ICONS+"SPRITES/attack_wounded_1.png", 
		 RESPATH_ICONS+"SPRITES/attack_wounded_2.png",
		 RESPATH_ICONS+"SPRITES/attack_wounded_3.png",
		 RESPATH_ICONS+"SPRITES/attack_wounded_4.png"};
	
	/**
	 * onTouch measures the press from ACTION_DOWN to ACTION_UP: under 400 ms the release reaches
	 * onClick as a double click, from 400 to 999 ms as a left click, and from 1000 ms on as a
	 * right click, so a 650 ms tap is a left click. In turn mode clock also fires the right click
	 * while the finger is still down once 1000 ms have passed.
	 */
	protected static long DOUBLE_CLICK_TIMEINTERVALMS=400; //tempo in millisecondi durante il quale l'uomo dovrà fare 2 tap sullo schermo per considerarlo un doppio click
    // press duration after which a touch counts as a long touch
	protected static long RIGHT_CLICK_TIMEINTERVALMS=1000; //tempo in millisecondi durante il quale l'uomo dovrà tenere premuto lo schermo per considerarlo un click con il tasto destro del mouse
	
//STATIC VAR	
	// -----------------------------------------------------------------------------------------------
	// Configurable parameters
	private static int clock_CheckNet_DEFAULT=10;
	/**
	 * Initial network poll interval in network ticks; clock adds it to the current interval after
	 * each poll and puts the interval back to it when the turn changes.
	 */
	private static int clock_CheckNet_DEFAULT_INIT=10;
	protected static long TIMEFORSELECTIONTIMEOUT=3000; //tempo di attesa in millisecondi prima di far scomparire la selezione colorata
	// length of the prefix in the names of the player interface buttons
	private static int INTERFACE_BUTTON_NAMEPREFIX=14;
	/**
	 * Static, so a later build replaces the editor map seen by every user of this class.
     * editorMap is static, so it is shared by all instances, unlike the other editor strips.
	 */
	public static SimpleMap editorMap;

//	OGGETTI DI INTERFACCIA UTENTE
	public SimpleMap playerInterface;
	public SimpleMap optionMenuMap;		
	public SimpleMap playerSettingsMap;
	/**
	 * Holds the object icons of the selected unit. It is built in buildGameFromXMLFile, and
	 * execSelectUnitOnMap and resetSelection use it without a null check, so they need a loaded
	 * map.
	 */
	public SimpleMap objBag;
	/**
	 * Seven-by-one toolbar whose map_UI_UserInterfaceElements grid is also edited directly by
	 * setPause, execChangeTurnMode, execPlayNextTurn and clock to swap icons.
	 */
	public SimpleMap movementToolbar;
	/**
	 * One-row editor palettes, one column per UnitModel, BuildingModel or ObjectModel element in
	 * the content; the cell or unit selected in them is the model that the next left click on the
	 * map places.
	 */
	public SimpleMap editorMapUnits;
    public SimpleMap editorMapBuildings;
    public SimpleMap editorMapObjects;
    /**
     * The political grid and the comparison table below are rebuilt on every map pass in
     * buildGameFromXMLFile, because their size depends on the player count.
     */
    public SimpleMap politicalMap;
    public SimpleMap playerComparisonMap;
    /**
     * Replaced on each full map load; the new NetGameSession is built around this same object, so
     * gameMap and the session's map start as one object.
     */
    public SimpleMap gameMap;
	Button startBtn;
	Button resumeBtn;
	Button tutorialBtn;
	Button exitBtn;
	/**
	 * Building models returned by xml2BuildingModels for the current content.
	 */
	private Vector buildingModels;
	protected String NewNetworkGameName;
	/**
	 * Top-level game description read by loadXMLGameCodeFile; onCreate sets it, and while it is
	 * null loadXMLGameCodeFile loads nothing and still returns true.
	 */
	protected String lastOpenedGameCodeFile;
	/**
	 * A quarter of GRANULARITY_MAP, truncated: a 64-pixel map cell gives 16, a 30-pixel one gives
	 * 7.
	 */
	public int GRANULARITY_MINIMAP;
	/**
	 * Top-left map cell of the visible window; the click handlers add it to the view-relative cell
	 * to get the map cell, and execMapMovingEvent and execNewGameInterface move it.
	 */
	public int actualMapScreenCol;
	public int actualMapScreenRow;
	/**
	 * Visible map window in map cells, computed by initVideoSettings; execMapMovingEvent uses it
	 * to keep the window inside the map.
	 */
	public int screenInside_H;
	public int screenInside_W;
    
	/**
	 * Copied from GRANULARITY once per instance. Later changes to GRANULARITY do not reach this
	 * field.
    * Pixel size of one map cell; starts equal to the screen grid size.
     * Starts equal to GRANULARITY. onClick divides map-view pixels by this value.
	 */
	public int GRANULARITY_MAP=GRANULARITY;
	/**
	 * Defaults used until a map says otherwise; buildGameFromXMLFile overwrites both from the rows
	 * and cols of the map's map.ini whenever the content has a backGroundImage attribute.
	 */
	public int MapRows=10;
	public int MapCols=10;
	public int movementToolbar_ROWSTEP=3;
	public int movementToolbar_COLSTEP=3;
    // screen areas, in cells: position (ROW, COL) and size (W, H)
	public int optionMenuMap_ROW=1;
	public int optionMenuMap_COL=1;
	public int optionMenuMap_W=6;
	public int optionMenuMap_H=11;
	/**
	 * The px fields are pixel forms of the ROW/COL cells, computed by initVideoSettings and
	 * initVideoUISettings through SimpleMap.convertGridCoords, with GRANULARITY for most panels
	 * and GRANULARITY_MAP for the editor strips; the click hit tests use the cell forms.
	 */
	public int optionMenuMap_ROWpx=0;
	public int optionMenuMap_COLpx=0;
	/**
	 * Selected-unit dialogue; initVideoUISettings stacks it under the toolbar on the right edge
	 * and moves it to column 0 when the selected unit stands in the right half of the view.
	 */
	public int dialogueSelectedUnit_ROW=0;
	public int dialogueSelectedUnit_COL=0;
	public int dialogueSelectedUnit_W=3;
	public int dialogueSelectedUnit_H=4;
	public int dialogueSelectedUnit_ROWpx=0;
	public int dialogueSelectedUnit_COLpx=0;
	/**
	 * Object bag position, placed below the unit dialogue with one empty row between them.
	 */
	public int objMap_ROW=0;
	public int objMap_COL=0;
	/**
	 * Java runs field initializers top to bottom, so this copies 3 from dialogueSelectedUnit_W
	 * only because that field is declared above. Moved above it, this would read the default 0.
	 * The value is copied once, so a later change to dialogueSelectedUnit_W does not reach
	 * objMap_W.
     * Widths copied from other fields are taken once at construction. Later changes to the source
     * field do not carry over.
	 */
	public int objMap_W=dialogueSelectedUnit_W;
	public int objMap_H=2;
	public int objMap_ROWpx=0;
	public int objMap_COLpx=0;
	/**
	 * Current-player dialogue, placed below the object bag with one empty row; clicks inside it
	 * are tested only while PAINT_CURRENTPLAYER is on, which onCreate switches off.
	 */
	public int dialogueCurrentPlayer_ROW=0;
	public int dialogueCurrentPlayer_COL=0;
	public int dialogueCurrentPlayer_W=dialogueSelectedUnit_W;
	public int dialogueCurrentPlayer_H=dialogueSelectedUnit_H;
	public int dialogueCurrentPlayer_ROWpx=0;
	public int dialogueCurrentPlayer_COLpx=0;
	/**
	 * Player interface strip, which initVideoUISettings moves to the last screen row and widens to
	 * the full screen width.
	 */
	public int playerInterfaceMap_ROW=0;
	public int playerInterfaceMap_COL=0;
	/**
	 * Takes MapCols (10) when the object is built, which depends on MapCols being declared higher
	 * up. If MapCols is changed afterwards, this width has to be set again by hand.
     * MapCols is copied at construction, so the player interface spans the map width as it was
     * then.
	 */
	public int playerInterfaceMap_W=MapCols;
	public int playerInterfaceMap_H=1;
	public int playerInterfaceMap_ROWpx=0;
	public int playerInterfaceMap_COLpx=0;
	/**
	 * initVideoUISettings puts the toolbar one row below the screen top against the right edge.
	 */
	public int movementToolbar_ROW=0;
	public int movementToolbar_COL=0;
	public int movementToolbar_W=1;
	public int movementToolbar_H=7;
	public int movementToolbar_ROWpx=0;
	public int movementToolbar_COLpx=0;
	/**
	 * The editor strips are laid out by initVideoUISettings on the four bottom rows and scrolled
	 * sideways by onTouch; their widths become the model counts of their palettes.
	 */
	public int editorMap_ROW=0;
	public int editorMap_COL=0; // x position of editor map
	public int editorMap_W=20;
	public int editorMap_H=1;
	public int editorMap_ROWpx=0;
	public int editorMap_COLpx=0; // x position of editor map in pixels
	public int editorMapUnit_ROW=0; // position (+row) of editor map
	public int editorMapUnit_COL=0; // position (+col) of editor map
	public int editorMapUnit_W=editorMap_W; // width of editor map
	public int editorMapUnit_H=1; // height of editor map
	public int editorMapUnit_ROWpx=0;
	public int editorMapUnit_COLpx=0; // x position of editor map in pixels
	public int editorMapObjects_ROW=0;
	public int editorMapObjects_COL=0; // x position of editor map
	public int editorMapObjects_W=editorMap_W;
	public int editorMapObjects_H=1;
	public int editorMapObjects_ROWpx=0;
	public int editorMapObjects_COLpx=0; // x position of editor map in pixels
	public int editorMapBuildings_ROW=0;
	public int editorMapBuildings_COL=0; // x position of editor map
	public int editorMapBuildings_W=editorMap_W;
	public int editorMapBuildings_H=1;
	public int editorMapBuildings_ROWpx=0;
	public int editorMapBuildings_COLpx=0; // x position of editor map in pixels
	/**
	 * The political map always starts at the top-left cell; its size is set from the player count
	 * in buildGameFromXMLFile.
	 */
	public int politicalMap_ROW=0;
	public int politicalMap_COL=0;
	public int politicalMap_W=20;
	public int politicalMap_H=1;
	public int politicalMap_ROWpx=0;
	public int politicalMap_COLpx=0;
	public int playerComparisonMap_ROW=0;
	public int playerComparisonMap_COL=0;
	public int playerComparisonMap_W=20;
	public int playerComparisonMap_H=1;
	public int playerComparisonMap_ROWpx=0;
	// ---------------------------------------------------------------------------------------------------

	public int playerComparisonMap_COLpx = 0;

	/**
	 * Size of the player settings grid built in buildGameFromXMLFile: 4 rows by 5 columns.
	 */
	private int playerSettingsMap_W = 5;
	private int playerSettingsMap_H = 4;

	// row user selection
	protected int selectedLocalScreenRow = 0;
	protected int selectedLocalScreenCol = 0;

	// user selections
	public String userOperationDescr = "";

	// --------------------------------------------------------------------------------------
	// PANELLO PRINCIPALE
	public Label labelDate = new Label("");
	public Label labelPoints = new Label("");

	// this is the main user message label
	public Label labelMessageToBottom = new Label("");

	public Object imagePlayerObject[] = new Object[3];
	public Object imagePlayerUserSelectd[] = new Object[3];

	//--------------------------------------------------------------------------------------

	public Rectangle mapOverviewRectangleBorder = null;

	public Label labelLocToA = new Label("A");
	public Label labelLocToD = new Label("D");
	public Label labelTechDetails = new Label("");

	//--------------------------------------------------------------------------------------

	// we need to parse local settings and refresh screen when the orientation change
	protected int myOrientation = -1;

	// already parsed
	private Element contentMasterFromXML = null;

	// -----------------------------------------------------------
	// network check clock
	private int clock_CheckNet = clock_CheckNet_DEFAULT;
	/**
	 * Date text of the scenario last started from the list in execNewGameFromList.
	 */
	private String lastInitDate = "";

	// time since last user selection
	protected long timeSinceLastSelection = 0;

	// --------------------------------------------------------------------------------------
	// FIRST USER MOTION (START)
	// --------------------------------------------------------------------------------------
	protected float motionStartX = -1;
	protected float motionStartY = -1;
	/**
	 * Time of the ACTION_DOWN in milliseconds, with 0 meaning no press is pending. Both clock's
	 * long-touch check and ACTION_UP zero it, so one press yields at most one click.
	 */
	protected long motionTime = 0;

	// --------------------------------------------------------------------------------------
	// FIRST USER MOTION (END)
	// --------------------------------------------------------------------------------------
	private float motionEndX = -1;
	private float motionEndY = -1;
	/**
	 * Set when a drag moved the map or an editor strip, so the following ACTION_UP does not also
	 * produce a click; ACTION_UP clears it again.
	 */
	private boolean lastActionWasMoveAction = false;

	// ****************************************************************************************
	// VideoGameBL Override class methods
	// ****************************************************************************************

	/** Application entry point. */
	@Override
	protected void onCreate() {
		
		// Any exception during start-up is printed and ends the process with System.exit(0); only
		// the tutorial listing below has its own recovery.
		try {

			// Atlases are loaded first, ahead of the game threads, super.onCreate and every image
			// lookup that follows.
			AssetStoreManager.loadAllAtlas(this);

			// Initialize game threads: before super.onCreate, whose initGlobalSettings sets the clock
			VGbackendThread = new VGBackendThread(this);
			VGNetworkThread = new VGNetworkThread(this);
		
			super.onCreate();

			debugPrint("SimpleStrategyGameBL", "onCreate");

			// Both dead-unit images are kept in statics so execStrategicView can switch
			// SimpleUnit.unit_dead between them later.
			IMAGE_UNITDEADIMAGE_OBJ = Viewer.getImage(IMAGESTR_UNITDEADIMAGE);
			IMAGE_UNITDEADIMAGE_SYMBOLIC_OBJ = Viewer.getImage(IMAGESTR_UNITDEADIMAGE_SYMBOLIC);

			// These sprite fields are static on SimpleUnit and SimpleMapCell, so every unit and
			// cell draws the same images and the assignments here hold for every map loaded
			// afterwards.
			SimpleUnit.unit_dead = IMAGE_UNITDEADIMAGE_OBJ;
			SimpleUnit.unit_damaged = Viewer.getImage(IMAGESTR_UNITDAMAGEDIMAGE);
			SimpleUnit.unit_experience_star1 = Viewer.getImage(IMAGESTR_UNITEXPERIENCESTAR1);
			SimpleUnit.unit_experience_star2 = Viewer.getImage(IMAGESTR_UNITEXPERIENCESTAR2);
			SimpleUnit.unit_experience_star3 = Viewer.getImage(IMAGESTR_UNITEXPERIENCESTAR3);
			SimpleUnit.unit_generalFlag = Viewer.getImage(IMAGESTR_UNITGENERALFLAG);
			SimpleUnit.unit_justwonded = Viewer.getImage(IMAGESTR_UNITJUSTWONDED);
			SimpleUnit.unit_healing = Viewer.getImage(IMAGESTR_UNITHEALING);
			SimpleUnit.unit_prehealing = Viewer.getImage(IMAGESTR_UNITPREHEALING);
			SimpleUnit.unit_smallIcon = Viewer.getImage(IMAGESTR_UNITSMALLICON);
			SimpleUnit.unit_panic = Viewer.getImage(IMAGESTR_UNITPANIC);
			SimpleUnit.unit_flankAttack = Viewer.getImage(IMAGESTR_UNITFLANKATTACK);
			SimpleUnit.unit_outOfSupply = Viewer.getImage(IMAGESTR_UNITOUTOFSUPPLY);
			SimpleUnit.unit_selectionCursor = Viewer.getImage(IMAGESTR_UNITSELECTIONCURSOR);

			// anim
			SimpleUnit.unit_selectionCursorAnim = new Object[4];
			SimpleUnit.unit_selectionCursorAnim[0] = Viewer.getImage(IMAGESTR_UNITSELECTIONCURSOR_1);
			SimpleUnit.unit_selectionCursorAnim[1] = Viewer.getImage(IMAGESTR_UNITSELECTIONCURSOR_2);
			SimpleUnit.unit_selectionCursorAnim[2] = Viewer.getImage(IMAGESTR_UNITSELECTIONCURSOR_3);
			SimpleUnit.unit_selectionCursorAnim[3] = Viewer.getImage(IMAGESTR_UNITSELECTIONCURSOR_4);

			SimpleMapCell.strategicLoc_smallIcon = Viewer.getImage(IMAGESTR_STRATEGICLOCSMALLICON);
			SimpleMapCell.strategicLocOwned_smallIcon = Viewer.getImage(IMAGESTR_STRATEGICLOCOWNEDSMALLICON);
			SimpleMapCell.bonus_defend = Viewer.getImage(IMAGESTR_CELL_DEFENDBONUS);
			SimpleMapCell.bonus_range = Viewer.getImage(IMAGESTR_CELL_RANGEBONUS);
			SimpleMapCell.bonus_attack = Viewer.getImage(IMAGESTR_CELL_ATTACKBONUS);
			SimpleMapCell.bonus_move = Viewer.getImage(IMAGESTR_CELL_MOVEBONUS);

			SimpleMapCell.path_outOfSupply = Viewer.getImage(IMAGESTR_PATHOUTOFSUPPLY);

			// path attack
			SimpleMapCell.attack_nord = Viewer.getImage(IMAGESTR_ATTACK_NORD);
			SimpleMapCell.attack_nord_est = Viewer.getImage(IMAGESTR_ATTACK_NORD_EST);
			SimpleMapCell.attack_nord_ovest = Viewer.getImage(IMAGESTR_ATTACK_NORD_OVEST);

			SimpleMapCell.attack_sud = Viewer.getImage(IMAGESTR_ATTACK_SUD);
			SimpleMapCell.attack_sud_est = Viewer.getImage(IMAGESTR_ATTACK_SUD_EST);
			SimpleMapCell.attack_sud_ovest = Viewer.getImage(IMAGESTR_ATTACK_SUD_OVEST);

			SimpleMapCell.attack_est = Viewer.getImage(IMAGESTR_ATTACK_EST);
			SimpleMapCell.attack_ovest = Viewer.getImage(IMAGESTR_ATTACK_OVEST);

			// moves
			SimpleMapCell.game_avoidedmoves = Viewer.getImage(IMAGESTR_GAME_AVOIDEDMOVES);
			SimpleMapCell.game_attackmoves = Viewer.getImage(IMAGESTR_GAME_ATTACKMOVES);

			// attack icons
			SimpleMapCell.attack_Bullet = Viewer.getImage(IMAGESTR_ATTACK_BULLET);
			SimpleMapCell.attack_Bullet_Light = Viewer.getImage(IMAGESTR_ATTACK_BULLET_LIGHT);

			// getImageArray turns each path list into one frame array per effect.
			SimpleMapCell.attack_explosions_light = Viewer.getImageArray(IMAGESTR_GAME_ATTACKEXPLOSIONS_L);
			SimpleMapCell.attack_explosions_medium = Viewer.getImageArray(IMAGESTR_GAME_ATTACKEXPLOSIONS_M);
			SimpleMapCell.attack_explosions_heavy = Viewer.getImageArray(IMAGESTR_GAME_ATTACKEXPLOSIONS_H);

			// sword swing
			SimpleMapCell.attack_sword_swing = Viewer.getImageArray(IMAGESTR_GAME_ATTACK_SWORD_SWING);

			// dead units
			SimpleMapCell.attack_unitDeadAnim = Viewer.getImageArray(IMAGESTR_GAME_UNIT_DEADANIM);

			SimpleMapCell.attack_unitWounded = Viewer.getImageArray(IMAGESTR_GAME_UNIT_WOUNDEDANIM);
			// ---------------------------------------------------------------------------

			// drawPanel Initialization
			VideoGamePainter.PAINT_EXPERIENCE = true;
			VideoGamePainter.PAINT_ALARMLEVEL = true;
			VideoGamePainter.PAINT_PANIC = true;
			VideoGamePainter.PAINT_FLANKATTACK = true;
			VideoGamePainter.PAINT_OUTOFSUPPLY = true;

			VideoGamePainter.PAINT_CURRENTPLAYER = false;
			VideoGamePainter.PAINT_OBJECTBAG = false;
			VideoGamePainter.PAINT_PLAYERINTERFACE = false;
			VideoGamePainter.PAINT_MOVEMENTTOOLBAR_BORDER = false;
			VideoGamePainter.PAINT_PLAYERINTERFACE_BORDER = false;
			VideoGamePainter.PAINT_USERSELECTEDCELL = false;

			// Set for game
			SimpleUnit.toStringEnable_Name = true;
			SimpleUnit.toStringEnable_loc = false;
			SimpleUnit.toStringEnable_gamePoints = false;
			SimpleUnit.toStringEnable_experience = false;

			lastOpenedGameCodeFile = "gameDescription.xml";

			// backGroundImage is a static path that is null unless set before onCreate runs; when
			// present it is drawn as the panel's single object until execNewGameFromList or
			// execNewGameInterface removes it.
			if (backGroundImage != null) {

				backGroundImageObj = new Drawable(backGroundImage);
				drawPanel.setSingleObjectToDraw(backGroundImageObj);

			}

			//storage
			String gameScoreStr = iniConfigFileParser.get(PREFERENCES_PLAYER_GAMESCORES);

			// The test is by reference, so it relies on get returning the UNKNOWN constant itself
			// for a missing key; the other ini lookups below use the same pattern.
			if (gameScoreStr != iniConfigFileParser.UNKNOWN) {

				SimpleGameSession.gameScoresLocal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);
			}

			//-------------------------------------------------------------------
			// NET SESSION INITIALIZATION
			//-------------------------------------------------------------------
			String filePath = NetGameSession.netGame_getLocalFile(isWindows(), getWorkingDirectory());

			NetGameSession.setNetParameters(ApplicationBusinessLogic.TECH_WEBSITE,
					filePath,
					ApplicationBusinessLogic.APPLICATION_WEBDEFINITION_ID,
					ApplicationBusinessLogic.APPLICATION_TITLE);

			// Best scores and the global player ranking are read from the ini only while the
			// global score table is still null or equal to the empty string.
			if (SimpleGameSession.gameScoresGlobal == null || SimpleGameSession.gameScoresGlobal.equals("")) {

				// update with global..
				gameScoreStr = iniConfigFileParser.get(PREFERENCES_BEST_GAMESCORES);

				if (gameScoreStr != iniConfigFileParser.UNKNOWN) {

					// Update global with best
					SimpleGameSession.gameScoresGlobal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);
				}

				gameScoreStr = iniConfigFileParser.get(PREFERENCES_BEST_PLAYERRANKING);

				if (gameScoreStr != iniConfigFileParser.UNKNOWN) {

					SimpleGameSession.gamePlayerRankingGlobal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);

				}
			}

			//----------------------------------Taking profile from web--------------------------------------------------------------
			String[] userProfile = NetGameSession.getNetUserProfile(SimpleGameSession.USERABSOLUTEID);

			if (userProfile != null) {

				iniConfigFileParser.add(PREFERENCES_USERNAMELABEL, userProfile[NetGameSession.NETUSERPROFILE_NAMELABEL]);
			
				// reload settings with the new user name label
				initGlobalSettings();

			}

			// ---------------------------------------------------------------------------------------------
			// TUTORIAL IMAGES
			// ---------------------------------------------------------------------------------------------

			final String TUTORIAL_IMAGE_DIR = RESPATH_ICONS + "SCREEN/TUTORIAL";

			try {

				// Directory entries are turned into full paths by prefixing the tutorial directory
				// and a slash. Any failure, including a null listing that throws inside the loop,
				// leaves the array null, which execWelcome and execTutorialMode read as no
				// tutorial.
				tutorial_backGroundImageArray = AssetStoreManager.getFilesFromDir(TUTORIAL_IMAGE_DIR, false);
 
				for (int i=0; i < tutorial_backGroundImageArray.length; i++) {

					tutorial_backGroundImageArray[i] = TUTORIAL_IMAGE_DIR + "/" + tutorial_backGroundImageArray[i] ;

				}
				
				if (DEBUG) {
					AutomaticTextParser.printArray1Dim(tutorial_backGroundImageArray);					
				}

			} catch (Exception e) {

				// it's ok
				tutorial_backGroundImageArray = null;

			}

		} catch (Exception e) {

			System.out.println(e);

			e.printStackTrace();

			System.exit(0);

		} // catch (..)

	}

	@Override
	public void execWelcome() {
		
		// Runs after the base welcome. With tutorial help active it shows the welcome text and, if
		// tutorial images were found, arms the first tutorial screen; otherwise it checks for
		// updates or shows the daily broadcast image.
		super.execWelcome();
		
		// ****************************************************************************************
		// check update and give welcome message
		// ****************************************************************************************
		if (activateTutorialHelp) {

			alertWindow(HELP_MSG_WELCOME);

			// start tutorial from the first screen
			if (tutorial_backGroundImageArray != null) {

				// Index 0 means the next execTutorialMode call shows the first tutorial image.
				tutorial_screen_index = 0;
			}

		} else {

			// check if update
			String url = TECH_WEBSITE
					+ "/php/SoftwareDistribution/viewApplicationField.php"
					+ "?DEID=" + USERABSOLUTEID + "&FIELD=VERSION"
					+ "&FILTER=" + APPLICATION_TITLE +

					"&VERSION=" + ApplicationBusinessLogic.VERSION + 

					"&OP=STORE";

			// ---------------------------------------------------------------------------------------------
			// Check update 
			// ---------------------------------------------------------------------------------------------
			if (SEND_STATS && checkUpdateAvailableOnSite(url)) {
				// The query above carries the user id, application title and version; it reaches
				// the site only when SEND_STATS is on, because && skips the call otherwise, and a
				// true answer shows the update notice instead of the daily image or welcome text.
				if (DEBUG) debugPrint("checkUpdateAvailableOnSite" + url);

				alertWindow("Update available on site " + AUTHOR_WEBSITE);
			} else {

				// Today's date in DB2 string form is compared with the last access date that
				// onExitEvent stores; on a different day the broadcast image is fetched and shown,
				// on the same day the welcome text is shown.
				String TODAYDATEACCESS = DateTime.dateToDB2DateString(new Date(System.currentTimeMillis()));

				if (!USERLASTDATEACCESS.equals(TODAYDATEACCESS)) {

					// set / update custom wallpaper
					OutputStream outStream = AssetStoreManager.openOutStream(IMAGE_NETWORK_BROADCAST, false);
					HttpSimpleClient.grabImage_LIBGDX(TECH_WEBSITE+IMAGE_NETWORKINTERNET_BROADCAST, outStream);

					// broadcast image (VIA NETWORK)
					Drawable image = Viewer.getImageFromLocalWritableArea(IMAGE_NETWORK_BROADCAST);
					if (image != null) {

						splashScreen(image);
					}

				} else {

					alertWindow(HELP_MSG_WELCOME);
				}

			}

		}
	}

	/** Screen resizing. */
	@Override
	public void onResize(int width, int height) {

		if (DEBUG)
			debugPrint("SimpleStrategyGameBL", "onResize");

		// The base resize runs first, then the panel size is cached in drawPanelSizeW and
		// drawPanelSizeH, which initVideoSettings reads to rebuild the grid.
		super.onResize(width, height);

		myOrientation = drawPanel.getOrientation();

		drawPanelSizeW = drawPanel.getWidth();
		drawPanelSizeH = drawPanel.getHeight();

		initVideoSettings();

		// Repaints at once so the new layout appears without waiting for the next clock tick.
		if (drawPanel != null) paint(drawPanel);


	}

	/**  
	 * Build Video Game from XML file <br>
	 *
	 */
	private void buildGameFromXMLFile(String xmlFile,String xmlFillFromFile)
	{ 
		org.w3c.dom.Element rootXMLElement;
		String mapName;
		GuiTreeNodeXMLObject mapObj ;
		// Always false here, so builContentFromXML loads the whole content and not just the
		// models; the lines right after stop the previous session with die() before any XML is
		// read.
		boolean loadOnlyModels=false;
		// close the previous session
		if (gameSession!=null)
			gameSession.die();

		if (DEBUG)
		{
			System.out.println ("***********************\nSimpleStrategyGameBL::buildGameFromXMLFile START \n***********************");
			debugAppMemoryUsage();
		}
		// read Map Navigator file
		org.w3c.dom.Element toprootElem = readXMLFile(xmlFile);
		List frameList = SimpleXMLElement.getChildren(toprootElem,"Map");	
		if (frameList!=null)
		{
			for (int z=0;z<frameList.size();z++)
			{
				rootXMLElement = (org.w3c.dom.Element)frameList.get(z);
				//
				mapName =SimpleXMLElement.getAttribute(rootXMLElement,"name");
				// A map name that retrieveGuiObj already knows skips the full reload; only the
				// political map, comparison table, player interface and settings grid after this
				// block are rebuilt for it.
				mapObj = retrieveGuiObj(mapName);
				// reload only when change map
				if (mapObj==null )
				{
					
					if (DEBUG)
						debugPrint("SimpleStrategyGameBL","---***********************\n---SimpleStrategyGameBL::buildGameFromXMLFile:loading xml settings");
					// read video game settings
					GRANULARITY_MAP = GRANULARITY;
					GRANULARITY_MINIMAP = (int)(GRANULARITY_MAP*0.25);
					SimpleVideoGameParser.xml2Map(rootXMLElement,gameSession,this);
					// The screen grid is recomputed with the settings xml2Map has just read.
					initVideoSettings();
					if (DEBUG)
						debugPrint("SimpleStrategyGameBL","---***********************\n---SimpleStrategyGameBL::buildGameFromXMLFile:loading map definition");
					//create Map
					gameMap = new SimpleMap(MapRows,MapCols);
					gameSession = new NetGameSession(gameMap);
					// read definition
					gameMap.GRANULARITY_MAP = GRANULARITY_MAP;
					org.w3c.dom.Element elemXML = SimpleXMLElement.getChild(rootXMLElement,"Definition");
					elemXML = SimpleXMLElement.getChild(elemXML,"Images");
					// Each image table is read from its own child of Definition/Images.
					IMAGESTR_BACKIMAGE = storeImageArrayInLocalTables (
							SimpleXMLElement.getChild(elemXML,"ImagesBackground"));
					IMAGESTR_ANIMIMAGE = storeImageArrayInLocalTables(
							SimpleXMLElement.getChild(elemXML,"ImagesAnimation"));
					IMAGESTR_UNITIMAGE = storeImageArrayInLocalTables(
							SimpleXMLElement.getChild(elemXML,"ImagesUnit"));
					IMAGESTR_OBJECTIMAGE = storeImageArrayInLocalTables(
							SimpleXMLElement.getChild(elemXML,"ImagesObject"));
					storeImageArrayInLocalTables(
							SimpleXMLElement.getChild(elemXML,"ImagesBuilding"));
					// A history CSV that cannot be loaded only prints a message in debug builds;
					// the session's history channel is left as it was and loading continues.
					try
					{
						InputStream fileInputStream = AssetStoreManager.loadTxtFile(gameSession.historyChannelCsvFile, false);
						gameSession.historyChannel = new HistoryChannel(fileInputStream);
					}
					catch(Exception e)
					{
						if (DEBUG)
							System.out.println (gameSession.historyChannelCsvFile+" not fond.");
					}
					
					// object bag
					objBag = new SimpleMap(objMap_H,objMap_W,null,0,0);
									
					
					// toolbar
					IMAGE_GAMETOOLBAR_BACK_OBJ = Viewer.getImage(IMAGE_GAMETOOLBAR_BACK);
					// Toolbar built as movementToolbar_H rows by movementToolbar_W columns, 7 by 1
					// with the defaults, over the filled background image; its icon grid uses the
					// same [row][col] shape.
					movementToolbar = new SimpleMap(movementToolbar_H,movementToolbar_W,IMAGE_GAMETOOLBAR_BACK_OBJ,0,0);
					int toolbar_images_H=movementToolbar_H;
					int toolbar_images_W=movementToolbar_W;
					Drawable images[][] = new Drawable[toolbar_images_H][toolbar_images_W];
					IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_PLAY);
					IMAGE_GAMETOOLBAR_MOV_PAUSE_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_PAUSE);
					IMAGE_GAMETOOLBAR_MOV_LEFT_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_LEFT);
					IMAGE_GAMETOOLBAR_MOV_RIGHT_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_RIGHT);
					IMAGE_GAMETOOLBAR_MOV_UP_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_UP);
					IMAGE_GAMETOOLBAR_MOV_DOWN_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_MOV_DOWN);
					IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ=Viewer.getImage(IMAGESTR_GAMETOOLBAR_TURNMODE_MIXED);
					IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ=Viewer.getImage(IMAGESTR_GAMETOOLBAR_TURNMODE_REALTIME);
					IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ =Viewer.getImage(IMAGESTR_GAMETOOLBAR_TURNMODE_SERIAL);
					IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ =Viewer.getImage(IMAGESTR_GAMETOOLBAR_NETWORKCONNECT);
					IMAGE_GAMETOOLBAR_DBWRITING_OBJ =Viewer.getImage(IMAGESTR_GAMETOOLBAR_DBWRITING);
					IMAGE_GAMETOOLBAR_SAVE_OBJ =Viewer.getImage(IMAGESTR_GAMETOOLBAR_SAVE);
					IMAGE_GAMETOOLBAR_ZOOM_PLUS_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_ZOOM_PLUS);
					IMAGE_GAMETOOLBAR_ZOOM_MINUS_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_ZOOM_MINUS);
					IMAGE_GAMETOOLBAR_MENU_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_MENU);
					IMAGE_GAMETOOLBAR_HISTORIA_OBJ = Viewer.getImage(IMAGESTR_GAMETOOLBAR_HISTORIA);
					
					// Row 0 starts with play because every load leaves the game paused; rows 1 and
					// 2 start empty, and row 2 gets a turn-mode icon only from execChangeTurnMode.
					images[0][0]=IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ;
					images[1][0]=null;
					images[2][0]=null;
					images[3][0]=IMAGE_GAMETOOLBAR_ZOOM_PLUS_OBJ;
					images[4][0]=IMAGE_GAMETOOLBAR_ZOOM_MINUS_OBJ;
					
					images[5][0]=IMAGE_GAMETOOLBAR_HISTORIA_OBJ;
					images[6][0]=IMAGE_GAMETOOLBAR_MENU_OBJ;
					
					// Turns the icon grid into clickable cells; initVideoUISettings regenerates it
					// with the same layout on every layout pass.
					movementToolbar.generateUserInterfaceFromImageArray(images);
					
					
					// read sounds
					elemXML = SimpleXMLElement.getChild(rootXMLElement,"Definition");
					// Sounds come from the Sounds child of the Definition element.
					storeSoundsArrayInLocalTables (
							SimpleXMLElement.getChild(elemXML,"Sounds"));
					
					// read map
					if (DEBUG)
						debugPrint("SimpleStrategyGameBL","---***********************\n---SimpleStrategyGameBL::buildGameFromXMLFile:loading map content");
					if (DEBUG)
						debugPrint("SimpleStrategyGameBL","xmlFillFromFile "+xmlFillFromFile);
					// contentMasterFromXML keeps this element, and every Content attribute read
					// below comes from it after the merge.
					contentMasterFromXML = SimpleXMLElement.getChild(rootXMLElement,"Content");
					// merge with an eventual external file
					SimpleXMLParser.mergeFillFromFile(contentMasterFromXML,xmlFillFromFile,this);
					// The map name set here also chooses the MAPS/<name> folder and ini files used
					// for the map size and cell models.
					if (SimpleXMLElement.getAttribute(contentMasterFromXML,"name")!=null)
						gameMap.setName(SimpleXMLElement.getAttributeValue(contentMasterFromXML,"name"));
					// description
					if (xmlFillFromFile!=null)
					{
						// The map description is shown as a splash message only for content loaded
						// from an external file and only when its text is non-empty.
						org.w3c.dom.Element elemDescriptionXML = SimpleXMLElement.getChild(contentMasterFromXML,"MapDescription");
						if (elemDescriptionXML!=null)
						{
							gameMap.setMapDescriptionTxt( SimpleXMLElement.getText(elemDescriptionXML) );
							if (gameMap.getMapDescriptionTxt()!=null)
								if (gameMap.getMapDescriptionTxt().length()>0)
									splashScreenMessage(IMAGE_DIALOGUEBIG_BACK_OBJ, gameMap.getMapDescriptionTxt());
						}
					}
					
					// force to use color to guess model
					String guessCellModel=null;
					// The attribute is upper-cased, so true, True and TRUE all switch colour
					// guessing on; values other than TRUE or FALSE leave the map's flag unchanged.
					if (SimpleXMLElement.getAttribute(contentMasterFromXML,"guessCellModelFromColor")!=null)
						guessCellModel = SimpleXMLElement.getAttributeValue(contentMasterFromXML,"guessCellModelFromColor").toUpperCase();
					if (guessCellModel!=null)
					{
						if (guessCellModel.equals("TRUE"))
							gameSession.getMap().guessCellModel=true;
						else if (guessCellModel.equals("FALSE"))
							gameSession.getMap().guessCellModel=false;
					}
					
					// background image
					Drawable backGroundImageForMapObj = null;
					// The Drawable stays null throughout this method; only the path string reaches
					// reBuild and builContentFromXML.
					String backGroundImageForMapStr = null;
					if (SimpleXMLElement.getAttribute(contentMasterFromXML,"backGroundImage")!=null)
					{
						// With a backGroundImage attribute the map dimensions come from
						// MAPS/<name>/map.ini rather than from the XML.
						backGroundImageForMapStr = SimpleXMLElement.getAttributeValue(contentMasterFromXML,"backGroundImage");
						// Width and height stay 0 and are passed to reBuild as 0.
						int width=0;
						int height=0;
						// load from <mapdir>/map.ini
						String mapImagesDir = RESPATH_ICONS+"MAPS/"+gameMap.getName();
						if (  (new File(mapImagesDir)).exists() )
						{
						}
						
						IniConfigFileParser mapIniConfigFileParser = new IniConfigFileParser(mapImagesDir+"/map.ini",(String[][])null);
						try{
							// A load failure only prints the stack trace; unless rows and cols
							// then hold integers, parseInt throws NumberFormatException, which
							// leaves this method.
							InputStream fileInputStream = AssetStoreManager.loadTxtFile(mapImagesDir+"/map.ini",false);
							mapIniConfigFileParser.load(fileInputStream);
						} catch(Exception e) {
							e.printStackTrace();
						}
						MapRows = Integer.parseInt( mapIniConfigFileParser.get  ("rows"));
						MapCols = Integer.parseInt( mapIniConfigFileParser.get  ("cols"));
						
						
						
						if (DEBUG)
							debugPrint("SimpleStrategyGameBL",
							"backGroundImage="+backGroundImageForMapStr+" dim="+
							width+"x"+height+
							" Map redim="+MapRows+"x"+MapCols
							);
						GRANULARITY_MINIMAP = (int)(GRANULARITY_MAP*0.25);
						
						// reBuild resizes the map to the dimensions read from the ini.
						gameMap.reBuild(MapRows, MapCols,backGroundImageForMapObj, backGroundImageForMapStr, width, height);
					}
					else{
						// Without a background attribute the map background is cleared and MapRows
						// and MapCols keep their earlier values.
						gameMap.setBackGroundImage(null,null,0,0);
					}
					
					// The view returns to the top-left corner unless the content saved actualRow
					// and actualCol, which are parsed as integers.
					actualMapScreenRow=0;
					actualMapScreenCol=0;
					// actual Map Screen If it was saved
					if (SimpleXMLElement.getAttribute(contentMasterFromXML,"actualRow")!=null)
						actualMapScreenRow= Integer.parseInt(SimpleXMLElement.getAttributeValue(contentMasterFromXML,"actualRow"));
					if (SimpleXMLElement.getAttribute(contentMasterFromXML,"actualCol")!=null)
						actualMapScreenCol= Integer.parseInt(SimpleXMLElement.getAttributeValue(contentMasterFromXML,"actualCol"));
					// weather wind
					if (SimpleXMLElement.getAttribute(contentMasterFromXML,"weatherWind")!=null)
						gameMap.weatherWind= SimpleMap.getDirectionConstant(
								SimpleXMLElement.getAttributeValue(contentMasterFromXML,"weatherWind"));
					
					
					// generate the structure to identify MapCellModel LOCATIONS for this map editor
					elemXML = SimpleXMLElement.getChild(contentMasterFromXML,"MapCells");
					// Each editor palette is sized by counting its model elements, so 12
					// MapCellModel entries give editorMap 1 row by 12 columns; editorMap is static
					// and replaced here for every user of the class.
					List FirstLevelList = SimpleXMLElement.getChildren(elemXML,"MapCellModel");
					editorMap = new SimpleMap(1,FirstLevelList.size());
					// generate the structure to identify ObjectModel LOCATIONS for this map editor
					elemXML = SimpleXMLElement.getChild(contentMasterFromXML,"Objects");
					FirstLevelList = SimpleXMLElement.getChildren(elemXML,"ObjectModel");
					editorMapObjects = new SimpleMap(1,FirstLevelList.size());
					// generate the structure to identify UnitModel LOCATIONS for this map editor
					elemXML = SimpleXMLElement.getChild(contentMasterFromXML,"Units");
					FirstLevelList = SimpleXMLElement.getChildren(elemXML,"UnitModel");
					editorMapUnits = new SimpleMap(1,FirstLevelList.size());
					// generate the structure to identify BuildingModel LOCATIONS for this map editor
					elemXML = SimpleXMLElement.getChild(contentMasterFromXML,"BuildingModels");
					FirstLevelList = SimpleXMLElement.getChildren(elemXML,"BuildingModel");
					editorMapBuildings = new SimpleMap(1,FirstLevelList.size());

					// Evolution models are read from the root before the content is built.
					SimpleVideoGameParser.xml2EvolutionModels(rootXMLElement,gameSession);	
					
					// build the map content
					builContentFromXML(contentMasterFromXML,backGroundImageForMapObj, backGroundImageForMapStr, loadOnlyModels);

				} // reload only for new map
				// political map, sized on the number of players

				politicalMap_W=gameSession.getPlayers().size()+2;
				// The political grid's side is the player count plus 2, with a minimum of 5: 3
				// players give 5, with rows 1 to 3 for players and row 4 for relation icons, and 7
				// players give 9. Player images also run along row 0 from column 1.
				if (politicalMap_W<5) politicalMap_W=5;
				politicalMap_H=politicalMap_W;
				politicalMap = new SimpleMap(politicalMap_H,politicalMap_W);
				politicalMap.showGrid=true;
				
				// The icon array is indexed [W][H], which matches the map only because the grid is
				// square.
				Drawable images[][] = new Drawable[politicalMap_W][politicalMap_H];
				
				Vector players =  gameSession.getPlayers();
				
				for (int i=0;i<players.size();i++)
				{
					images[i+1][0]=(Drawable) ((Player)players.get(i)).getImage();
					images[0][i+1]=(Drawable) ((Player)players.get(i)).getImage();
				}
				
				
				// last row holds the relation icons
				images[politicalMap_W-1][SimpleGameSession.RELATION_NEUTRAL]=null;
				// Each RELATION_ constant is a column index in the last row, so it has to stay
				// below politicalMap_W.
				images[politicalMap_W-1][SimpleGameSession.RELATION_ALLIED]=Viewer.getImage(IMAGESTR_PLAYER_ALLIANCE);
				images[politicalMap_W-1][SimpleGameSession.RELATION_ENEMY]=Viewer.getImage(IMAGESTR_PLAYER_WAR);
				images[politicalMap_W-1][SimpleGameSession.RELATION_SUBMISSION]=Viewer.getImage(IMAGESTR_PLAYER_SUBMISSION);
				images[politicalMap_W-1][SimpleGameSession.RELATION_SUBMITTER]=Viewer.getImage(IMAGESTR_PLAYER_SUBMITTER);
				
				politicalMap.generateBackImageMapFromImageArray(images);
				
				
				/////////////
				//playerComparisonMap
				
				playerComparisonMap_ROW = 0;
				// Comparison table with a fixed 5 columns and as many rows as the political map;
				// row 0 holds the four strength-table header icons and column 0 each player's
				// image from row 1.
				playerComparisonMap_COL = 0;
				playerComparisonMap_W=5;
				playerComparisonMap_H=politicalMap_H;
				playerComparisonMap_ROWpx = 0;
				playerComparisonMap_COLpx = 0;
				
				playerComparisonMap = new SimpleMap(playerComparisonMap_H,playerComparisonMap_W);
				playerComparisonMap.showGrid=true;
				
				images = new Drawable[playerComparisonMap_H][playerComparisonMap_W];
				
				players =  gameSession.getPlayers();
				
				for (int i=0;i<players.size();i++)
				{
					images[i+1][0]=(Drawable) ((Player)players.get(i)).getImage();
				}
				
				
				images[0][0]=null;
				// Header columns are the strength-table indexes shifted by one, so an index of 4
				// or more would fall outside the five columns.
				images[0][SimpleGameSession.PLAYERSTRENGHTTABLE_STRENGHTEVAL+1]=Viewer.getImage(IMAGESTR_PLAYERCMP_STRENGHT);
				images[0][SimpleGameSession.PLAYERSTRENGHTTABLE_MONEY+1]=Viewer.getImage(IMAGESTR_PLAYERCMP_MONEY);
				images[0][SimpleGameSession.PLAYERSTRENGHTTABLE_UNITS+1]=Viewer.getImage(IMAGESTR_PLAYERCMP_UNITS);
				images[0][SimpleGameSession.PLAYERSTRENGHTTABLE_TOWNS+1]=Viewer.getImage(IMAGESTR_PLAYERCMP_STRATEGICLOC);
				
				playerComparisonMap.generateBackImageMapFromImageArray(images);
				
				
				/////////////
				//PLAYER INTERFACE
				if (IMAGE_PLAYERINTERFACE_BACK_OBJ==null)
					IMAGE_PLAYERINTERFACE_BACK_OBJ=AssetStoreManager.loadDrawable(IMAGE_PLAYERINTERFACE_BACK,false);

				// Player interface strip: one row with as many columns as ImagesPlayerInterface
				// entries, each cell named CELL plus the entry's name and showing the entry's
				// image.
				org.w3c.dom.Element elemXML = SimpleXMLElement.getChild(rootXMLElement,"Definition");
				elemXML = SimpleXMLElement.getChild(elemXML,"Images");
				IMAGESTR_PLAYERINTERFACE	= storeImageArrayInLocalTables(SimpleXMLElement.getChild(elemXML,"ImagesPlayerInterface"));
				playerInterfaceMap_H = 1;
				// This width lasts until initVideoUISettings sets it to the screen width.
				playerInterfaceMap_W=IMAGESTR_PLAYERINTERFACE.length;
				int width_IMAGE_PLAYERINTERFACE=Viewer.getWidth(IMAGE_PLAYERINTERFACE_BACK_OBJ);
				int height_IMAGE_PLAYERINTERFACE=Viewer.getHeight(IMAGE_PLAYERINTERFACE_BACK_OBJ);
				playerInterface = new SimpleMap(playerInterfaceMap_H,playerInterfaceMap_W,IMAGE_PLAYERINTERFACE_BACK_OBJ,width_IMAGE_PLAYERINTERFACE, height_IMAGE_PLAYERINTERFACE);
				images = new Drawable[1][IMAGESTR_PLAYERINTERFACE.length];
				
				for (int i=0;i<IMAGESTR_PLAYERINTERFACE.length;i++)
				{
					images[0][i]=Viewer.getImage(IMAGESTR_PLAYERINTERFACE[i][1]);
					// The name given here is what getNameOfUserInterfaceSelectedObj later cuts
					// down to find the model to place.
					playerInterface.getLoc(0,i).setName("CELL"+IMAGESTR_PLAYERINTERFACE[i][0]);
				}
				
				playerInterface.generateUserInterfaceFromImageArray(images);
				playerInterface.setBackGroundImage(IMAGE_PLAYERINTERFACE_BACK_OBJ,IMAGE_PLAYERINTERFACE_BACK,width_IMAGE_PLAYERINTERFACE, height_IMAGE_PLAYERINTERFACE);
				
				
				// The strip is only painted, and only clickable, when the XML defines at least one
				// entry.
				if (IMAGESTR_PLAYERINTERFACE.length>0)
					VideoGamePainter.PAINT_PLAYERINTERFACE=true;
				

				/////
				// dialogue User Selected
				if (IMAGE_DIALOGUSERSELECTED_BACK_OBJ==null)
					IMAGE_DIALOGUSERSELECTED_BACK_OBJ = AssetStoreManager.loadDrawable(IMAGE_DIALOGUSERSELECTED_BACK,false);
				// Built fresh on every map pass.
				playerSettingsMap = new SimpleMap(playerSettingsMap_H,playerSettingsMap_W);
				playerSettingsMap.showGrid=true;
				
				// Keeps the map's background path and sets its image object to null.
				gameMap.setBackGroundImage(null,gameMap.getBackGroundImageStr(),0,0);
	
			} // for each map
		} // if there are maps

		// Game-level settings from the top root are read after all maps, against the current
		// session.
		SimpleVideoGameParser.xml2GameBL(toprootElem,gameSession,this);
	
	if (DEBUG)
	{
		System.out.println ("SimpleStrategyGameBL::buildGameFromXMLFile EXIT");
		debugAppMemoryUsage();
	}
}

  public void builContentFromXML(Element content, Drawable backGroundImageForMapObj, String backGroundImageForMapStr, boolean loadOnlyModels) 
  {
    // Loads the parts of Content in a fixed order: players, cell models, units, objects, building
    // models, start date, background-derived cells, then the full cell list, and finally province
    // references.
    if(content!=null)
    { 
        Element elemXML;
        elemXML=SimpleXMLElement.getChild(content,"Players");
        if(elemXML!=null)
          SimpleVideoGameParser.xml2Players(elemXML,gameSession, this, loadOnlyModels);
        if(DEBUG) debugPrint("SimpleStrategyGameBL","START builContentFromXML MODELS");
        // This first MapCells pass passes true, the models-only flag, so the cell models are in
        // place before the background step looks model names up in editorMap.
        elemXML=SimpleXMLElement.getChild(content,"MapCells");
        if(elemXML!=null)
          SimpleVideoGameParser.xml2MapCells(elemXML,gameSession, this, true);
        if(DEBUG) debugPrint("SimpleStrategyGameBL","END builContentFromXML MODELS");
        elemXML=SimpleXMLElement.getChild(content,"Units");
        if(elemXML!=null)
          SimpleVideoGameParser.xml2Units(elemXML,gameSession, this, loadOnlyModels);
        elemXML=SimpleXMLElement.getChild(content,"Objects");
        if(elemXML!=null)
          SimpleVideoGameParser.xml2Objects(elemXML,gameSession, this, loadOnlyModels);

        buildingModels = SimpleVideoGameParser.xml2BuildingModels(SimpleXMLElement.getChild(content,"BuildingModels"), this);

        // startDate becomes HISTORY_START_DATE, which loadXMLGameCodeFile passes to initGame when
        // no date was chosen.
        if(SimpleXMLElement.getAttribute(content,"startDate")!=null)
          gameSession.HISTORY_START_DATE=SimpleXMLElement.getAttributeValue(content,"startDate");
        // Background tiles and ini-based cell models are applied only when the content named a
        // background image.
        if(backGroundImageForMapStr!=null)
        {
          buildMapFromDividedImage(gameMap, this.MapRows, this.MapCols, IMAGESTR_BACKIMAGE, backGroundImageForMapObj, backGroundImageForMapStr);           

          buildMapCellModelsFromBackImage(gameMap, editorMap, GRANULARITY_MAP);
        }
        // The full MapCells pass runs after buildMapCellModelsFromBackImage, so whatever
        // xml2MapCells writes is applied on top of the attributes copied from the ini models.
        if(!loadOnlyModels) {
          if(DEBUG) debugPrint("SimpleStrategyGameBL","START builContentFromXML MAPCELLS");
          // IMPORTANT: MapCells loaded after the background image is imported
          elemXML=SimpleXMLElement.getChild(content,"MapCells");
          if(elemXML!=null)
            SimpleVideoGameParser.xml2MapCells(elemXML,gameSession, this, loadOnlyModels);
          if(DEBUG) debugPrint("SimpleStrategyGameBL","END builContentFromXML MAPCELLS");
        }
        // Province references are refreshed once every cell has its final attributes.
        gameSession.getMap().updateProvinceReference();
    }
  }

  public boolean loadXMLGameCodeFile(String initDate, String xmlContentFile) {
    // Returns false only when a JDOMException is caught; any other exception propagates to the
    // caller.
    boolean res=true;
    // A leading ./ is removed, so ./data/Battle1.custom becomes data/Battle1.custom.
    if(xmlContentFile!=null && xmlContentFile.startsWith("./"))
      xmlContentFile=xmlContentFile.substring(2);
    if(DEBUG) debugPrint("SimpleStrategyGameBL","loadXMLGameCodeFile "+initDate+" xml="+xmlContentFile+" "+lastOpenedGameCodeFile);
    System.gc();  // force GC
    if(lastOpenedGameCodeFile!=null)
    {  
      try
      {
        // The current session is flagged as not inited and without content before the rebuild
        // replaces it.
        if(gameSession!=null) { gameSession.setGameInited(false); gameSession.gameContentLoaded=false; }
        GAME_END=false;
        // Every load starts not ended and paused; clock advances days only after setPause resumes
        // the game.
        GAME_PAUSE=true;
        this.buildGameFromXMLFile(lastOpenedGameCodeFile, xmlContentFile);
        // With no date the start date read from the content is used; gameSession here is the
        // session created during the rebuild.
        initGame(initDate==null?gameSession.HISTORY_START_DATE:initDate);
        // Content is marked loaded only after initGame has returned.
        gameSession.gameContentLoaded=true;
      }
      catch(JDOMException e) { onError(e,false); res=false; }
    }
    return res;
  }
  
  private void buildMapFromDividedImage(SimpleMap map, int MapRows, int MapCols, String[][] backImagesS, Drawable backGroundImage, String backGroundImageStr) {
    // Only sets the label offset to half a map cell, 32 pixels for a 64-pixel cell.
    map.LABELOFFSET=GRANULARITY_MAP/2;
    if(DEBUG) debugPrint("SimpleStrategyGameBL","buildMapFromDividedImage "+backGroundImageStr);
  }
  
  public void buildMapCellModelsFromBackImage(SimpleMap gameMap, SimpleMap editorMap, int granularity)
  {
    // Reads two ini files: MAPS/<name>/map.ini, with a CELL_row_col key per cached tile, and
    // MAPS/<name>.ini, with a CELL_row_col key naming each cell's model. A file that cannot be
    // loaded only prints its stack trace, and all its lookups then return UNKNOWN.
    String mapImagesDir=RESPATH_ICONS+"MAPS/"+gameMap.getName();
    String mapDir=RESPATH_ICONS+"MAPS";
    IniConfigFileParser mapIniConfigFileParser=new IniConfigFileParser(mapImagesDir+"/map.ini", (String[][]) null);
    try { mapIniConfigFileParser.load(AssetStoreManager.loadTxtFile(mapImagesDir+"/map.ini",false)); } catch(Exception e) { e.printStackTrace(); }
    IniConfigFileParser mapIniGuessMapCellModelConfigFileParser=new IniConfigFileParser(mapDir+"/"+gameMap.getName()+".ini", (String[][]) null);
    try { mapIniGuessMapCellModelConfigFileParser.load(AssetStoreManager.loadTxtFile(mapDir+"/"+gameMap.getName()+".ini",false)); } catch(Exception e) { e.printStackTrace(); }
    if(DEBUG) debugPrint("SimpleStrategyGameBL","START buildMapCellModelsFromBackImage ");
    // Visits every cell of mapCellArray row by row, so the bounds come from the map itself rather
    // than from MapRows and MapCols.
    for(int i=0;i<gameMap.mapCellArray.length;i++) {
      for(int j=0;j<gameMap.mapCellArray[i].length;j++) {
        SimpleMapCell cell=gameMap.getLoc(i, j);
        // Keys put the row first, so row 3, column 7 is looked up as CELL_3_7.
        String cellCachedImage=mapIniConfigFileParser.get("CELL_"+i+"_"+j);
        String cellModelName=mapIniGuessMapCellModelConfigFileParser.get("CELL_"+i+"_"+j);
        
        // All six tile-source flags are cleared first, so each cell ends with only the flags set
        // below for this load.
        cell.imageTileFromMapImageCachedDir_IniFileModel=false;
        cell.imageTileFromMapImageCachedDir_ImageLocal=false;
        cell.imageTileFromMapImageCachedDir_ImageLocal_TOLOAD=false;
        cell.imageTileFromRGBColourMatching_SimpleMapCellModel=false;
        cell.imageTileFromMapXML_SimpleMapCellModel=false;
        cell.imageTileFromMapXML_SimpleMapCellBuildingModel=false;
        if(cellModelName!=IniConfigFileParser.UNKNOWN){
          // The named model is taken from editorMap and all of its attributes are copied onto the
          // cell.
          SimpleMapCell model=(SimpleMapCell) editorMap.retrieveFromName(cellModelName,true);
          mapIniGuessMapCellModelConfigFileParser.get("CELL_"+i+"_"+j+"_COLOR");
          cell.copyAttributesFrom(model);
          cell.imageTileFromMapImageCachedDir_IniFileModel=true;
        }
        // A cell without a cached-tile entry is marked for a local tile to be loaded; a cell with
        // one is marked for RGB colour matching instead. Both tests compare by reference with
        // UNKNOWN.
        if(cellCachedImage==IniConfigFileParser.UNKNOWN) {
          cell.imageTileFromMapImageCachedDir_ImageLocal=true;
          cell.imageTileFromMapImageCachedDir_ImageLocal_TOLOAD=true;
        }
        else {
          cell.imageTileFromRGBColourMatching_SimpleMapCellModel=true;
        }
      }
    }

    if(DEBUG) debugPrint("SimpleStrategyGameBL","END buildMapCellModelsFromBackImage ");
  }      
  
  @Override
  public void paint(JPanelDrawArea drawPanel) {
    if(JPanelDrawArea.DEBUG) debugPrint("SimpleStrategyGameBL","paint()");
    try {
        // VideoGamePainter draws the game first and the base class then draws its own layers; any
        // exception goes to onError instead of leaving the render call.
        VideoGamePainter.paint(this,drawPanel,gameSession);
        super.paint(drawPanel);
        drawPanel.setImageDrawNeedFullUpdate(true);
        // requestRendering asks libGDX for a new frame, which is how the change gets on screen
        // when continuous rendering is off.
        Gdx.graphics.requestRendering();
    }
    catch(Exception e) { onError(e); }
  }

  @Override
  public void alertWindow(String msg) {
      // In silent mode messages go to standard output instead of a window.
      if(SILENT_MODE) {
          System.out.println(msg);
      }
      else
           super.alertWindow(msg);
  }
  
  public void paintAnimation(int animIteration, JPanelDrawArea drawPanel) {
    if(JPanelDrawArea.DEBUG) debugPrint("SimpleStrategyGameBL","paintAnimation()");
    try {
        // Only the animation layers are flagged for repaint before the painter runs this animation
        // step.
        drawPanel.setPaintRequestOnAnimationLayers();
        VideoGamePainter.paintAnimation(this,gameSession,animIteration,drawPanel);
        super.paint(drawPanel);
        drawPanel.setImageDrawNeedFullUpdate(true);
        Gdx.graphics.requestRendering();
    }
    catch(Exception e) { onError(e); }
  }
  
  public Player getPlayerToView() {
    // Picks whose view to show: the selected unit's owner, else the selected cell's owner, else
    // the current player. A selected cell without an owner gives null with no fallback, and so
    // does a missing draw panel.
    Player res=null;
    if(drawPanel==null)
      ;
    else
    if(gameSession.map.getUserSelectedUnit()!=null)
      res=gameSession.map.getUserSelectedUnit().getOwnerPlayer();
    else
    if(gameSession.map.getUserSelectedCell()!=null)
      res=gameSession.map.getUserSelectedCell().getPlayerOwnerOfTheCell();
    else
    if(gameSession.getCurrentPlayer()!=null)
      res=gameSession.getCurrentPlayer();
    return res;
  }
  
  public void initGame(String initDate) {
    gameSession.initGame(initDate);
  }
 
  
  @Override
  public void initGlobalSettings() {
    super.initGlobalSettings();
    // User id and name are copied into SimpleGameSession statics after the base class has loaded
    // them.
    SimpleGameSession.USERABSOLUTEID=USERABSOLUTEID;
    SimpleGameSession.USERNAMELABEL=USERNAMELABEL;
    String clockPref=iniConfigFileParser.get(PREFERENCES_CLOCKFASTEST);
    // The fastest clock is applied only when the preference reads TRUE and VGbackendThread already
    // exists; before the thread exists the preference is skipped.
    if(!clockPref.equals(IniConfigFileParser.UNKNOWN) && VGbackendThread!=null) {  
      if(clockPref.toUpperCase().equals("TRUE")) setSystemTick(SimpleThread.CLOCK_FASTEST);
    }
    // FPS display and the turn-mode toolbar switch follow DEBUG, so execChangeTurnMode does
    // nothing outside debug builds.
    VideoGamePainter.PAINT_FPS = DEBUG;
    VideoGamePainter.PAINT_MOVEMENTTOOLBAR_TURNMODE = DEBUG;
    String hardwareAcceleration=iniConfigFileParser.get("Hardware Acceleration");
    if(!hardwareAcceleration.equals(IniConfigFileParser.UNKNOWN))
      if(hardwareAcceleration.toUpperCase().equals("TRUE")) ;
  }

  
  @Override
  public void initVideoSettings() {
      super.initVideoSettings();

      // Without a draw panel the screen grid is left unchanged.
      if(drawPanel!=null)
      {
          int w=drawPanelSizeW;
          int h=drawPanelSizeH;
           // The map grid is drawn only at scale 1.0 or larger.
           if(gameSession!=null){
                if(drawPanel.getScaleFactor()>=1.0f)
                    gameSession.getMap().showGrid=true;
                else
                    gameSession.getMap().showGrid=false;
            }
          if(DEBUG) debugPrint("initVideoSettings()"," display "+w+"x"+h+" drawPanel "+drawPanel.getWidth()+"x"+drawPanel.getHeight());
                  
          // Screen size in screen cells by integer division: a 1280 by 720 panel with GRANULARITY
          // 64 gives 20 columns and 11 rows.
          this.screen_H=h/GRANULARITY;
          this.screen_W=w/GRANULARITY;
          this.screenInside_H=this.screen_H;
          this.screenInside_W=this.screen_W;
          if(DEBUG) debugPrint("initVideoSettings()"," "+w+"x"+h+" entire screen="+this.screen_W+"x"+this.screen_H);
      }
      // Reassign background image contents  
      if(drawPanel!=null)
        drawPanel.setImageDrawNeedFullUpdateAfterResize();
      // With both granularities positive the sizes are turned into map-grid units for the visible
      // window and back into screen-grid units for screen_W and screen_H, and then the option menu
      // and UI panels are placed.
      if(GRANULARITY>0 && GRANULARITY_MAP>0)
      {
          if(this.screenInside_W<this.screenInside_H) {
              this.screenInside_H=SimpleMap.convertGridCoords(this.screenInside_H,GRANULARITY,GRANULARITY_MAP);
              this.screenInside_W=SimpleMap.convertGridCoords(this.screenInside_W,GRANULARITY,GRANULARITY_MAP);
          }
          else {
              this.screenInside_H=SimpleMap.convertGridCoords(this.screenInside_H,GRANULARITY,GRANULARITY_MAP);
              this.screenInside_W=SimpleMap.convertGridCoords(this.screenInside_W,GRANULARITY,GRANULARITY_MAP);
          }
          this.screen_H=SimpleMap.convertGridCoords(screenInside_H,GRANULARITY_MAP,GRANULARITY);
          this.screen_W=SimpleMap.convertGridCoords(screenInside_W,GRANULARITY_MAP,GRANULARITY);
          // Pixel origin of the map view from its cell origin.
          this.screen_ROWpx=SimpleMap.convertGridCoords(screen_ROW,GRANULARITY,1);
          this.screen_COLpx=SimpleMap.convertGridCoords(screen_COL,GRANULARITY,1);
          if(DEBUG) debugPrint("initVideoSettings()"," map screen area="+this.screen_W+"x"+this.screen_H);

          // Centres the option menu and clamps it at 0: with screen_H 11 and screen_W 20, the 6 by
          // 11 menu gets row 5 - 5 = 0 and column 10 - 3 = 7.
          this.optionMenuMap_ROW=screen_H/2 - optionMenuMap_H/2;
          this.optionMenuMap_COL=screen_W/2 - optionMenuMap_W/2;
          if(optionMenuMap_ROW<0) { optionMenuMap_ROW=0; }
          if(optionMenuMap_COL<0) { optionMenuMap_COL=0; }
          this.optionMenuMap_ROWpx=SimpleMap.convertGridCoords(optionMenuMap_ROW,GRANULARITY,1);
          this.optionMenuMap_COLpx=SimpleMap.convertGridCoords(optionMenuMap_COL,GRANULARITY,1);
          
          initVideoUISettings();
      }
      // The painter's image cache holds twice the visible cell count, e.g. 440 for a 20 by 11
      // window.
      VideoGamePainter.maxImagesToKeepInMemory=(screenInside_W * screenInside_H) * 2;
  }

    /**
     * Lays out the toolbar, dialogues and editor maps on the screen grid.
     */
    public void initVideoUISettings(){
        
         // The toolbar sits one row below the top on the right edge: screen_W 20, screen_COL 0 and
         // width 1 give column 19.
         movementToolbar_ROW = screen_ROW+1;
         movementToolbar_COL = (screen_W+screen_COL) - movementToolbar_W;
         movementToolbar_ROWpx = SimpleMap.convertGridCoords(movementToolbar_ROW, GRANULARITY , 1);//1 for small map icon
         movementToolbar_COLpx = SimpleMap.convertGridCoords(movementToolbar_COL, GRANULARITY , 1);
         
           
         // Panels stack down the right side: with the toolbar at row 1 and height 7, the unit
         // dialogue starts at row 8, the object bag at 8 + 4 + 1 = 13 and the current-player
         // dialogue at 13 + 2 + 1 = 16.
         dialogueSelectedUnit_ROW = movementToolbar_ROW + movementToolbar_H;
         dialogueSelectedUnit_COL = (screen_W+screen_COL) - dialogueSelectedUnit_W;
         dialogueSelectedUnit_ROWpx = SimpleMap.convertGridCoords(dialogueSelectedUnit_ROW, GRANULARITY , 1);
         dialogueSelectedUnit_COLpx = SimpleMap.convertGridCoords(dialogueSelectedUnit_COL, GRANULARITY , 1);
         
         objMap_ROW = dialogueSelectedUnit_ROW + dialogueSelectedUnit_H + 1;
         objMap_COL = dialogueSelectedUnit_COL;
         objMap_ROWpx = SimpleMap.convertGridCoords(objMap_ROW, GRANULARITY , 1);
         objMap_COLpx = SimpleMap.convertGridCoords(objMap_COL, GRANULARITY , 1);
         
         dialogueCurrentPlayer_ROW = objMap_ROW + objMap_H + 1;
         dialogueCurrentPlayer_COL = objMap_COL;
         dialogueCurrentPlayer_ROWpx = SimpleMap.convertGridCoords(dialogueCurrentPlayer_ROW, GRANULARITY , 1);
         dialogueCurrentPlayer_COLpx = SimpleMap.convertGridCoords(dialogueCurrentPlayer_COL, GRANULARITY , 1);
         
         // The player interface takes the last screen row across the full width.
         playerInterfaceMap_ROW = screen_H+screen_ROW-1;
         playerInterfaceMap_COL = 0+screen_COL;
         playerInterfaceMap_ROWpx = SimpleMap.convertGridCoords(playerInterfaceMap_ROW, GRANULARITY , 1);//1 for small map icon
         playerInterfaceMap_COLpx = SimpleMap.convertGridCoords(playerInterfaceMap_COL, GRANULARITY , 1);
         
         playerInterfaceMap_W = screen_W;
          if(DEBUG) this.debugPrint("initVideoUISettings()", "initVideoUISettings() GAME_EDITOR="+ GAME_EDITOR  + " movementToolbar ROWxCOL="+movementToolbar_ROW +"x"+movementToolbar_COL);
         
         politicalMap_ROW = 0;
         politicalMap_COL = 0;
         politicalMap_ROWpx = SimpleMap.convertGridCoords(politicalMap_ROW, GRANULARITY , 1);
         politicalMap_COLpx = SimpleMap.convertGridCoords(politicalMap_COL, GRANULARITY , 1);
         
         // Toolbar icons are regenerated only once editorMap exists, which happens when a map is
         // built; the editor variant swaps play for save and empties the history slot.
         Drawable images[][] = new Drawable[movementToolbar_H][movementToolbar_W];
         if(SimpleStrategyGameBL.editorMap!=null){
            images[0][0] = IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ;
            images[1][0] = null;
            images[2][0] = null;
            images[3][0] = IMAGE_GAMETOOLBAR_ZOOM_PLUS_OBJ;
            images[4][0] = IMAGE_GAMETOOLBAR_ZOOM_MINUS_OBJ;
            images[5][0] = this.IMAGE_GAMETOOLBAR_HISTORIA_OBJ;
            images[6][0] = this.IMAGE_GAMETOOLBAR_MENU_OBJ;
            movementToolbar.generateUserInterfaceFromImageArray(images);
         }
         
         if(SimpleStrategyGameBL.editorMap!=null){
            
            // Editor strips take the four bottom rows: with screen_H 11 and screen_ROW 0, units go
            // on row 7, cells 8, objects 9 and buildings 10, the same row as the player interface.
            // Each layout pass puts their columns back, undoing any sideways scroll from onTouch.
            editorMapUnit_ROW = screen_H+screen_ROW-4;
            editorMapUnit_COL = 0;
            editorMapUnit_H = 1;
            editorMapUnit_ROWpx = SimpleMap.convertGridCoords(editorMapUnit_ROW, GRANULARITY_MAP , 1);//1 for small map icon
            editorMapUnit_COLpx = SimpleMap.convertGridCoords(editorMapUnit_COL, GRANULARITY_MAP , 1);
           
            editorMap_ROW = editorMapUnit_ROW+1;
            editorMap_COL = 0 + screen_COL;
            editorMap_H = 1;
            editorMap_ROWpx = SimpleMap.convertGridCoords(editorMap_ROW, GRANULARITY_MAP , 1);
            editorMap_COLpx = SimpleMap.convertGridCoords(editorMap_COL, GRANULARITY_MAP , 1);
            
            editorMapObjects_ROW = editorMapUnit_ROW+2;
            editorMapObjects_COL = 0;
            editorMapObjects_H = 1;
            editorMapObjects_ROWpx = SimpleMap.convertGridCoords(editorMapObjects_ROW, GRANULARITY_MAP , 1);
            editorMapObjects_COLpx = SimpleMap.convertGridCoords(editorMapObjects_COL, GRANULARITY_MAP , 1);
            
            editorMapBuildings_ROW = editorMapUnit_ROW+3;
            editorMapBuildings_COL = 0;
            editorMapBuildings_H = 1;
            editorMapBuildings_ROWpx = SimpleMap.convertGridCoords(editorMapBuildings_ROW, GRANULARITY_MAP , 1);
            editorMapBuildings_COLpx = SimpleMap.convertGridCoords(editorMapBuildings_COL, GRANULARITY_MAP , 1);
            
            // Strip widths become the model counts, so the editor hit tests cover exactly the
            // palette cells.
            editorMapObjects_W = editorMapObjects.getColCount();
            editorMapUnit_W = editorMapUnits.getColCount();
            editorMap_W = editorMap.getColCount(); 
            editorMapBuildings_W = editorMapBuildings.getColCount(); 
            
            if(GAME_EDITOR){
               images[0][0] = IMAGE_GAMETOOLBAR_SAVE_OBJ;
               images[1][0] = null;
               images[2][0] = null;
               images[3][0] = IMAGE_GAMETOOLBAR_ZOOM_PLUS_OBJ;
               images[4][0] = IMAGE_GAMETOOLBAR_ZOOM_MINUS_OBJ;
               images[5][0] = null;
               images[6][0] = this.IMAGE_GAMETOOLBAR_MENU_OBJ;
               movementToolbar.generateUserInterfaceFromImageArray(images);
            }
            
    }
         if(this.drawPanel!=null){
            if(this.gameSession!=null){
               if(this.gameSession.map.getUserSelectedUnit()!=null){
                  // diff is the number of columns between the selected unit and the right edge of
                  // the view: screen_W 20 and a unit 12 columns into the view give 8, at most 10,
                  // so the right-side panels move to column 0; a unit 5 columns in gives 15 and
                  // they stay on the right.
                  int diff = this.screen_W -  ( this.gameSession.map.getUserSelectedUnit().getLoc().getCol() - actualMapScreenCol);
                  if(diff <= this.screen_W/2){
                    movementToolbar_COL = 0;
                    movementToolbar_COLpx = SimpleMap.convertGridCoords(movementToolbar_COL, GRANULARITY , 1);
                     
                    dialogueSelectedUnit_COL = 0;
                    dialogueSelectedUnit_COLpx = SimpleMap.convertGridCoords(dialogueSelectedUnit_COL, GRANULARITY , 1);
                     
                    objMap_COL = 0;
                    objMap_COLpx = SimpleMap.convertGridCoords(objMap_COL, GRANULARITY , 1);
                     
                    dialogueCurrentPlayer_COL = 0;
                    dialogueCurrentPlayer_COLpx = SimpleMap.convertGridCoords(dialogueCurrentPlayer_COL, GRANULARITY , 1);
                    
            }
            }
         }
    }
    }
    
    /**
     * game timer clock cycles
     */
    @Override
    public void clock(){
        if(JPanelDrawArea.DEBUG) this.debugPrint("SimpleStrategyGameBL", "\n\nSimpleStrategyGameBL:clock()");
        // Once the game has ended a tick only repaints.
        if(this.GAME_END){
           paint(drawPanel); 
        }else{
        if(!GAME_PAUSE){
            try{
              // One day passes per tick while running; the unit action log is then drained,
              // playing a fire sound for each logged unit that attacked, but only when a sound
              // player exists.
              this.gameSession.nextDay();
              if(this.soundEventPlayer!=null){
                 SimpleUnit u;
                 while(this.gameSession.activityUnitActionLogs.size()>0){
                     u = (SimpleUnit) this.gameSession.activityUnitActionLogs.get(0);
                     if(u.lifeDayLastTick_hasAttacked) this.soundEventPlayer.playSound((SoundTrack) u.getFkSoundFire());
                     this.gameSession.activityUnitActionLogs.remove(0);
                 }
              }
              
              // In turn mode the end of a turn pauses the game; setPause toggles, and GAME_PAUSE
              // is false when this branch starts, so the result is paused.
              if(!SimpleGameSession.realtimeMode && this.gameSession.endOfTurn){
                   this.setPause();
                   if(DEBUG) this.debugPrint("SimpleStrategyGameBL", "clock():clockCycleForEachTurn set PAUSE ");
             }
              // Win and loss are checked at every end of turn.
              if(this.gameSession.endOfTurn) this.execGameOver();
              // Only the selection layers are flagged here; the full paint below draws them.
              if(this.drawPanel!= null) this.drawPanel.setPaintRequestOnUserSelectionLayers();
           }catch(Exception e){
             this.onError(e);
          }
        }
        
        //long touch capture check
        if(!SimpleGameSession.realtimeMode){
           // Long-touch check, turn mode only: a press still held after RIGHT_CLICK_TIMEINTERVALMS
           // becomes a right click on the map, and motionTime is zeroed first so ACTION_UP does
           // not send a second click.
           if(this.motionTime>0){ 
              if((System.currentTimeMillis()-motionTime)>RIGHT_CLICK_TIMEINTERVALMS){
                 motionTime = 0;
                 if(this.DEBUG) System.out.println("clock():long touch detected");

                 int row = 0, col=0;
                 boolean doubleClick = false;
                 boolean leftClick = false;

                 // The start point is first tested in screen cells, then converted to a map cell
                 // from the view's pixel origin: x 300 with screen_COL 0 and a 64-pixel map cell
                 // gives column 4, to which actualMapScreenCol is added.
                 int colR = (int)(this.motionStartX / GRANULARITY);
                 int rowR = (int)(this.motionStartY / GRANULARITY);
                 col = colR;
                 row = rowR;
                 if( VideoGamePainter.PAINT_GAMEMAP && JPanelDrawArea.isPositionInsideSquare( col,  row, screen_COL, screen_ROW, screen_W, screen_H)){
                    col = (int) (((this.motionStartX)-(this.screen_COL*GRANULARITY))/GRANULARITY_MAP);
                    row = (int) (((this.motionStartY)-(this.screen_ROW*GRANULARITY))/GRANULARITY_MAP);
                    this.execPenClickMapEvent(this.actualMapScreenRow+row, actualMapScreenCol+col , leftClick, doubleClick);
                 } 
              }

          }
            
        }
        // Repaints on every tick, paused or not.
        paint(drawPanel);
        
        //to check only on network games
        if(clock_CheckNet<=0 && gameSession.isNetGame() && !gameSession.netGame_isMyTurn()){
           // Network poll, only for a network game whose countdown has run out while it is not
           // this player's turn. The next countdown starts at the current interval and the
           // interval then grows by the initial value, so polls that find nothing come 10, 20, 30
           // ticks apart.
           this.clock_CheckNet = clock_CheckNet_DEFAULT;
           //each cycle wait more before check network
           this.clock_CheckNet_DEFAULT+= clock_CheckNet_DEFAULT_INIT;
           this.movementToolbar.map_UI_UserInterfaceElements[0][0] = IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ;
           // The active-turn user is remembered so a turn passed between other players can be
           // detected after the connect.
           String old_FK_USERS_ACTIVETURN = NetGameSession.FK_USER_ACTIVETURN;
           String netCheck = this.gameSession.netGame_Connect2Game(this.gameSession.getCurrentPlayer(), NetGameSession.PLAYER_LOGIN, NetGameSession.PLAYER_PWD, NetGameSession.PLAYER_COUNTRYNAME_INGAME, NetGameSession.FK_GAME);
           if(DEBUG) System.out.println( "clock():netCheck " + netCheck+ " old_FK_USERS_ACTIVETURN="+ old_FK_USERS_ACTIVETURN + " vs "+  NetGameSession.FK_USER_ACTIVETURN);
           // Any answer other than NETGAME_OK is shown as a connection error.
           if(!netCheck.equals(NetGameSession.NETGAME_OK)){ 
              this.alertWindow("Error in network connection.\n" + netCheck);
           }else if(gameSession.netGame_isMyTurn()){
              // On this player's turn the interval is reset, the status data fetched, the game
              // reloaded from the local network file, the player mode set from the country this
              // user plays, and the play icon restored.
              clock_CheckNet_DEFAULT= clock_CheckNet_DEFAULT_INIT;
              this.gameSession.netGame_GetStatusData(this.gameSession.FK_GAME);
              this.loadXMLGameCodeFile(null, NetGameSession.netGame_getLocalFile(this.isWindows(), this.getWorkingDirectory()));
              this.gameSession.setPlayerMode(this.gameSession.getPlayerFromCountry(this.gameSession.PLAYER_COUNTRYNAME_INGAME).getName(), -1);
              this.alertWindow("It is your turn. Click on next turn icon when you have done. ");
              this.movementToolbar.map_UI_UserInterfaceElements[0][0] = IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ;
              if(DEBUG) System.out.println( "clock():netGame_isMyTurn ");
           }else if(!NetGameSession.FK_USER_ACTIVETURN.equals(old_FK_USERS_ACTIVETURN)){
              // When another player has taken the turn, the interval is reset and the local
              // network file is opened for writing before the status is fetched and the game
              // reloaded from it.
              clock_CheckNet_DEFAULT= clock_CheckNet_DEFAULT_INIT;
              NetGameSession.setNetParameters_OutputStream(AssetStoreManager.openOutStream(NetGameSession.netGame_getLocalFile(false,".") , false));
              this.gameSession.netGame_GetStatusData(this.gameSession.FK_GAME);
              this.loadXMLGameCodeFile(null, NetGameSession.netGame_getLocalFile(this.isWindows(), this.getWorkingDirectory()));
           }
           
           // End of game is checked after every poll, whatever its outcome.
           this.execGameOver();
           if(this.drawPanel!= null){
                this.drawPanel.setPaintRequestOnAllLayers();
                paint(drawPanel);
           }

        }
        
        }
   }
    
    /**
     * game animation timer clock cycles for ANIMATION LAYER
     */
    @Override
    public void clockAnimCycle(int animIteration){
       if(JPanelDrawArea.DEBUG) this.debugPrint("SimpleStrategyGameBL", "\n\nSimpleStrategyGameBL:clockAnimCycle("+animIteration+")");
       // Animation frames stop once the game has ended.
       if(!this.GAME_END) paintAnimation(animIteration, drawPanel);
    }
    
  
    /**
     * network timer clock cycles: counts down to the next network check
     */
    @Override
    public void clockNetwork(){
        // The countdown runs only for an inited network game and stops at 0; clock sets it again
        // when it polls.
        if(this.gameSession.isGameInited()){
            if(this.gameSession.isNetGame() && clock_CheckNet>0)  clock_CheckNet--;
        }
    }
    
   /**
    * Starts the game chosen from the scenario list.
    * @param selected the selected list entry
    */
    public void execNewGameFromList(String selected){
        if(DEBUG) this.debugPrint("execNewGameFromList()", "#"+selected+"#");
        // The trial flag is cleared first and set again at the end from the selection text.
        APPLICATION_TRIALSCENARIO = false;
        
        String initDate = selected;
        
        // The menu background image is removed from the panel before the game loads.
        this.drawPanel.setSingleObjectToDraw(null);
        
        
        if(this.gameSession!=null && this.gameSession.isGameInited()) this.gameSession.setGameInited(false);
        // A selection containing NEW in any letter case switches the tutorial off and loads the
        // default game with its own start date and no content file; NEW is tested before TUTORIAL.
        if(selected!=null && selected.toUpperCase().indexOf("NEW")!=-1){
            this.execTutorialMode(false);
             selected = null;
             initDate = null;
        }else if(selected!=null && selected.toUpperCase().indexOf("TUTORIAL")!=-1){
            // TUTORIAL turns tutorial help on and loads with the fixed date 0000 A.D.
            activateTutorialHelp = true;
            initDate = "0000 A.D.";
        }
        
        String fileContentSpecified = null;
        // A bracketed part names a content file: "Battle1 [./data/Battle1.custom]" gives
        // ./data/Battle1.custom, the format showEditorGameList builds.
        if(selected!=null && selected.indexOf("[")!=-1) fileContentSpecified=AutomaticTextParser.getInner(selected, "[", "]");
         
        // Any other non-null selection is parsed by HistoryDate as a date description and passed
        // on in DB2 form; with no date the default game loads only when tutorial help is off.
        if( initDate!=null ){
            HistoryDate selectedDate = new HistoryDate();
            selectedDate.setDateDescribed(initDate);
            this.loadXMLGameCodeFile(selectedDate.toDB2DateString(),fileContentSpecified);
            this.lastInitDate = initDate; 
        }else{
            if(!activateTutorialHelp) this.loadXMLGameCodeFile(null, null);
        }
        
        //delete network setting if any (start at -CREATE NET GAME in case)
        if(selected==null || selected.indexOf("-CREATE NET GAME")==-1){
            // Network mode is dropped unless the selection contains -CREATE NET GAME.
            if(this.gameSession.isNetGame()) this.gameSession.setIsNotNetGame();
        }
        
        if(selected!=null){ 
            // The full selection text becomes the scenario name, which names the .restore file in
            // execPlayNextTurn and the .custom file the editor saves.
            this.gameSession.setGameScenarioName(selected);
            AssetStoreManager.loadGameAtlas(this);
        }
       
        // execStrategicView(true) sets PAINT_BOOKMARK to true; the lines below then decide its
        // final value.
        this.execStrategicView(true);
        if( selected != null && selected.indexOf("(Trial)")!=-1) APPLICATION_TRIALSCENARIO = true;
        else APPLICATION_TRIALSCENARIO = false;
        // Bookmarks are painted for trial or deluxe use and hidden otherwise.
        if(APPLICATION_TRIALSCENARIO || APPLICATION_DELUXE) VideoGamePainter.PAINT_BOOKMARK = true;
        else if(APPLICATION_FULLCONTENTAVAILABLE) VideoGamePainter.PAINT_BOOKMARK = false;
        else VideoGamePainter.PAINT_BOOKMARK = false;
        
    }
    
    /**
     * Switches the tutorial on or off and shows its next screen.
     *  @param mode  true to start or continue the tutorial
     */
    @Override
    public void execTutorialMode(boolean mode){
        // Turning the tutorial on from the idle index -1 starts it at screen 0.
        if(mode && this.tutorial_screen_index == -1) this.tutorial_screen_index = 0;
        activateTutorialHelp = mode;
        if(activateTutorialHelp && this.tutorial_backGroundImageArray != null){
            // Each call shows the current screen and advances the index: with 3 images, three
            // calls show screens 0, 1 and 2, and the fourth closes the splash screen, resets the
            // index to -1 and turns help off.
            if(this.tutorial_screen_index>=tutorial_backGroundImageArray.length){
                this.tutorial_screen_index = -1;
                this.splashScreen(null);
                activateTutorialHelp = false;
            }else{
                if(this.tutorial_screen_index != -1){
                    this.splashScreen(Viewer.getImage(this.tutorial_backGroundImageArray[this.tutorial_screen_index]));
                    this.tutorial_screen_index++;
                }
             }  
        }  else{
            // Turning off, or having no tutorial images, also resets the index and hides the
            // splash screen.
            this.tutorial_screen_index = -1;
            this.splashScreen(null);
            activateTutorialHelp = false;
        }
        
    }
    

    @Override
    public void execOptionMenu(int menuItem) {
        // menuItem is the clicked row inside the option menu, as onClick passes it, and is matched
        // against the EXEC_OPTIONMENU_ constants.
        debugPrint("SimpleStrategyGameBL", "execOptionMenu "  );
        try {
            if(soundEventPlayer!=null)soundEventPlayer.playSound(event_buttonPress);
            if (menuItem == EXEC_OPTIONMENU_SETTINGS) {
                showSettingsForApp();

            } else if (menuItem == EXEC_OPTIONMENU_HELP) {
                debugPrint("SimpleStrategyGameBL", "execOptionMenu:setScreen(helpScreen);");
                // Debug builds show the error log in a text screen instead of the help screen.
                if(!DEBUG){
                    if (helpScreen == null) {
                        helpScreen = new HelpScreen(SimpleStrategyGameBL.this);
                    }
                    setScreen(helpScreen);
                }else{
                    setScreen(new TextReaderScreen(this, "ERROR log:", debugPrintGetMessages()));
                }

            } else if (menuItem == EXEC_OPTIONMENU_MAINAPP) {
                // Going back to the main game list always leaves network mode.
                NetGameSession.setIsNotNetGame();
                showPredefinedGameList();

            } else if (menuItem == EXEC_OPTIONMENU_NETWORKAPP) {
                // Network play and the hall of fame are offered only when full content is
                // available.
                if(!APPLICATION_FULLCONTENTAVAILABLE){
                    alertWindow(HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION);
                }else{
                    if (networkLoginAuth == null) {
                        networkLoginAuth = new NetworkLoginAuthScreen(SimpleStrategyGameBL.this);
                    }
                    setScreen(networkLoginAuth);
                }

            } else if (menuItem == EXEC_OPTIONMENU_HALLOFFAME) {
                
                if(!APPLICATION_FULLCONTENTAVAILABLE){
                    alertWindow(HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION);
                }else{
                    // The hall of fame needs a user nickname; without one the settings screen
                    // opens with a prompt.
                    if(USERNAMELABEL.equals(IniConfigFileParser.UNKNOWN)){
                        showSettingsForApp();
                        settingsScreen.alertWindow("Please type an user nickname for access to Hall of Fame and Network gaming.");
                    }else{
                        showAllOfFame(IMAGE_DIALOGUEBIG_HALLOFFAME_BACK,"");
                    }
                }

            }else if (menuItem == EXEC_OPTIONMENU_EDITOR) {
                showEditorGameList();
            }

        } catch (Exception e) {
            this.onError(e);
        }
    }

    @Override
    public void execOptionMenuOnSimpleUnit(String eventType) {
        // Acts only when the long-press menu is enabled: it closes the menu stage and hands input
        // back to the panel's multiplexer, undoing the switch made when execPenClickMapEvent
        // opened the menu.
        if (VideoGamePainter.PAINT_OPTIONMENU_ONLONGPRESS) {
            SimpleUnit selectedUnit = gameMap.getUserSelectedUnit();
            debugPrint("SimpleStrategyGameBL", "execOptionMenuOnSimpleUnit()"
                    + eventType + " on " + selectedUnit.toString());
            if(soundEventPlayer!=null)soundEventPlayer.playSound(event_buttonPress);
            drawPanel.stage.clear();
            //restore input multiplexer
            Gdx.input.setInputProcessor(drawPanel.inputMultiplexer);
        }
    }
    

    public void showPredefinedGameList() {
        debugPrint("SimpleStrategyGameBL", "execOptionMenu:setScreen(appMainSelection);");
        // The battle list screen is created once and reused.
        if (appMainSelection == null) {
            appMainSelection = new ListSelectionBattlesAndPlayers(this, "Historia Battles:", appMainBattlesSelectionLabels_Array, appMainBattlesSelectionValues_Array);
        }
        setScreen(appMainSelection);
    }


    @Override
    public void showNetworkGameList() {
        
        if(!APPLICATION_FULLCONTENTAVAILABLE){
            alertWindow(HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION);
        }else{
            // The network game list starts empty when first created and is reused after that.
            if (listSelectionNetworkGames == null) {
                String[] items = new String[0];
                String[] itemsValue = new String[0];
                //create new list for the first time displaying (initialize)       
                listSelectionNetworkGames = new ListSelectionNetworkGames(this, "Network Games:", items, itemsValue);
            }
            setScreen(listSelectionNetworkGames);
        }
    }

    public void showEditorGameList() {
        //retrieve files from editor
        String[] editorGames = AssetStoreManager.getFilesFromDir("./data", false, "custom");
        // Lists the ./data files filtered by custom; each label is the name before .custom and
        // each value adds the path in brackets, so Battle1.custom gives Battle1 and "Battle1
        // [./data/Battle1.custom]", which execNewGameFromList parses back.
        int size = 0;
        if (editorGames != null) {
            size = editorGames.length;

        }
        String[] items = new String[size];
        String[] itemsValue = new String[size];

        if (editorGames != null) {
            for (int i = 0; i < editorGames.length; i++) {
                items[i] = AutomaticTextParser.getLeftString(editorGames[i], ".custom");
                //item value is also used to store file path
                itemsValue[i] = items[i] + " [./data/" + editorGames[i] + "]";
            }
            //create new list for the first time displaying (initialize)       
            if (appEditorSelection == null) {
                appEditorSelection = new ListSelectionEditorBattles(this, "Editor Games:", items, itemsValue);
            } else {
                // An existing list screen is refreshed with the new entries instead of being
                // rebuilt.
                appEditorSelection.refreshData(items, itemsValue);
            }
            setScreen(appEditorSelection);

        } else {
            // A null directory listing shows an error instead of the list.
            alertWindow("Editor dir reading problem.");
        }
    }


    public void showPlayerSelectionList() {
    }


    public void showSettingsForApp(){
        debugPrint("SimpleStrategyGameBL", "execOptionMenu:game.setScreen(game.settingsScreen);");
        if (settingsScreen == null) {
            settingsScreen = new SettingScreen(SimpleStrategyGameBL.this);
        }
        setScreen(settingsScreen);
        // Records that the settings screen has been opened.
        configSettingsHasBeenCalled = true;
    }

    
    @Override
    public void showAllOfFame(String backImagePath,String addHeaderMsg) {
        super.showAllOfFame(backImagePath,addHeaderMsg);
        // The base hall-of-fame step always runs; the score list screen is built and shown only
        // when global scores exist.
        if (SimpleGameSession.gameScoresGlobal != null) {
            //create a text label to be displayed
            String[] labels = SimpleGameSession.getGamePointsGlobalToStringArray();
            String[] labels_2Layer = SimpleGameSession.getGamePointsLocalToStringArray();
            String[] labels_3Layer = SimpleGameSession.getGameGlobalPlayerRankingToStringArray();

            ListHallOfFame gamescores = new ListHallOfFame(SimpleStrategyGameBL.this, "HallOfFame:", labels,labels, labels_2Layer,labels_3Layer);
            //check on all list items
            for (int i = 0; i < SimpleGameSession.gameScoresGlobal.length; i++) {
                //check if item user id is the same of me we'll show a special image
                if (SimpleGameSession.gameScoresGlobal[i].length > SimpleGameSession.GAMESCORE_GAMEPLAYERID) {
                    // Rows too short to hold a player id are skipped; rows whose id equals this
                    // user's id get the best-check image.
                    String playerAllOfFameId = SimpleGameSession.gameScoresGlobal[i][SimpleGameSession.GAMESCORE_GAMEPLAYERID];
                    String gamePlayerId = SimpleGameSession.USERABSOLUTEID;
                    if (playerAllOfFameId.equals(gamePlayerId)) {
                        gamescores.setListImageOnItem(i, IMAGE_LIST_BESTCHECK_OBJ);
                    }
                }
            }
            setScreen(gamescores);
        }
    }

    /*
     * EVENT HANDLERS
     * ---------------------------------------------------------------------
     */
    /**
     * This proc convert screen/user view coord to map coord (matrix coordinates, 
     * eg cell coord tipically)
     */
    @Override
    public void onClick(int action_x, int action_y,int event, int button) {  
        float row_px = action_x;
        float col_px = action_y;
      
          
        //call to parent
        super.onClick(action_x, action_y,event, button);
        
        // Hit tests run in a fixed order and only the first match acts: splash message, option
        // menu, not-inited game, toolbar, object bag, editor strips, player interface, map, unit
        // dialogue, current-player dialogue. Panels drawn over the map have to stay ahead of the
        // map test.
        try {
            //to debug only!
            if (SimpleGameSession.debugClickScreenMode) {
                debugPrint("SimpleStrategyGameBL", "onClick ORIGINAL COORDS row px " + row_px + " col px " + col_px);
            }
            if (SimpleGameSession.debugClickScreenMode) {
                debugPrint("SimpleStrategyGameBL", "onClick SCALED COORDS row px " + row_px + " col px " + col_px);
            }
            // row_px holds the x coordinate, col_px the y coordinate
            int col = (int) ((row_px / GRANULARITY));
            // Screen cell from pixels by truncating division: x 200 and y 130 with GRANULARITY 64
            // give column 3, row 2.
            int row = (int) ((col_px / GRANULARITY));
            if (SimpleGameSession.debugClickScreenMode) {
                debugPrint("SimpleStrategyGameBL", "onClick at row " + row + " col " + col);
            }

            //HELP DIALOGUE
            if (splashScreen != null 
                && JPanelDrawArea.isPositionInsideSquare(col, row,
                            splashScreenMsg_COL, splashScreenMsg_ROW,
                            splashScreenMsg_W,splashScreenMsg_H)) {
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick: inside splashScreenMsg at " + row + " - " + col
                        + " actualMapScreenOffset=" + actualMapScreenRow + "," + actualMapScreenCol);
                }
                // A click on the splash message scrolls it when it holds text; otherwise it
                // advances the tutorial if tutorial help is on.
                if(soundEventPlayer!=null)soundEventPlayer.playSound(event_buttonPress);
                if(splashScreenMsg!=null){
                    this.scrollDownDialogue();
                }else{
                    //tutorial
                    if(activateTutorialHelp){
                        this.execTutorialMode(activateTutorialHelp);
                    }
                }
            } else 
              
            if (VideoGamePainter.PAINT_GAMEOPTIONMENU &&
                JPanelDrawArea.isPositionInsideSquare(col, row,
                            optionMenuMap_COL, optionMenuMap_ROW,
                            optionMenuMap_W, optionMenuMap_H)) {
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick:!Inside Game Option Menu");
                }
                // The menu closes before its item runs; the item is the row offset, so with the
                // menu at row 0 a click on row 3 runs item 3.
                VideoGamePainter.PAINT_GAMEOPTIONMENU = false;
                //execute code according to pressed option
                if(soundEventPlayer!=null)soundEventPlayer.playSound(event_buttonPress);
                this.execOptionMenu((row - optionMenuMap_ROW));

            } else 
                
            /*
             * Continue game loading/initialization, press screen to continue
             */
            if (!gameSession.isGameInited()) {
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick:!gameSession.isGameInited()");
                }
                //TUTORIAL 
                if(activateTutorialHelp){
                    // Before the game is inited, a click anywhere else advances the tutorial,
                    // closes a splash screen, or opens the options menu, in that priority.
                    this.execTutorialMode(activateTutorialHelp);
                }else if (splashScreen != null) {
                    this.splashScreen(null);
                } else {
                    openOptionsMenu();
                }
            // click on movement toolbar
            } else if (VideoGamePainter.PAINT_MOVEMENTTOOLBAR &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            movementToolbar_COL, movementToolbar_ROW,
                            movementToolbar_W, movementToolbar_H)) {
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick: inside movementToolbar");
                }
                // The toolbar receives absolute screen cells and subtracts its own origin.
                this.execUserMainToolbar(row, col);

            /*
             * Click on symbol that clarify the assets available in Bag in direct way
             */
            } else if (VideoGamePainter.PAINT_OBJECTBAG &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            objMap_COL, objMap_ROW,
                            objMap_W, objMap_H)) {
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick:inside object bag.");
                }
                // A click on the object bag rebuilds its icons for the selected unit.
                objBag.generateObjMapOfSelectedUnit();
            /*
             * Click inside editor dialogue editorMapUnit
             */
            } else if (GAME_EDITOR &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            editorMapUnit_COL, editorMapUnit_ROW,
                            editorMapUnit_W,editorMapUnit_H*4)) {
                // The editor area spans four rows from editorMapUnit_ROW: units, cells, objects
                // and buildings. All selections are cleared first, so only the palette clicked now
                // holds a model for the next map click.
                this.resetSelection();
                /* select a cell on the editor map, to place an object, unit or building
                 */
                if (GAME_EDITOR &&
                        JPanelDrawArea.isPositionInsideSquare(col, row,
                            editorMap_COL, editorMap_ROW,
                            editorMap_W,editorMap_H)
                        && editorMap != null) {
                    if (SimpleGameSession.debugClickScreenMode) {
                        debugPrint("inside editor map ->" + row + "," + col);
                    }
                    // Palette cell from the click minus the strip origin, which a drag-scroll in
                    // onTouch shifts.
                    int rowSel = row - editorMap_ROW;
                    int colSel = col - editorMap_COL;
                    // Disabled palette cells are ignored.
                    if(editorMap.getLoc(rowSel, colSel).enabled==false){
                        debugPrint("inside editor map NOT enabled cell ->" + row + "," + col);
                    }else{
                        if (editorMap.getUserSelectedCell() == null) {
                            editorMap.setSelectedCell(editorMap.getLoc(rowSel, colSel));
                        } else {
                            if (editorMap.getUserSelectedCell() == editorMap.getLoc(rowSel, colSel)) {
                                editorMap.setSelectedCell(null);
                            } else {
                                editorMap.setSelectedCell(editorMap.getLoc(rowSel, colSel));
                            }
                        }
                    }
                    this.paint(drawPanel);
                } else if (GAME_EDITOR &&
                        JPanelDrawArea.isPositionInsideSquare(col, row,
                            editorMapUnit_COL, editorMapUnit_ROW,
                            editorMapUnit_W,editorMapUnit_H)
                        && editorMapUnits != null) {
                    if (SimpleGameSession.debugClickScreenMode) {
                        debugPrint("inside editor map units->" + row + "," + col);
                    }
                    int rowSel = row - editorMapUnit_ROW;
                    int colSel = col - editorMapUnit_COL;
                    if(editorMapUnits.getLoc(rowSel, colSel).enabled==false){
                        debugPrint("inside editor map units NOT enabled cell ->" + row + "," + col);
                    }else{
                        // The unit palette selects the unit standing in the clicked cell rather
                        // than the cell itself.
                        if (editorMapUnits.getUserSelectedUnit() == null) {
                            editorMapUnits.setUserSelectedUnit(editorMapUnits.getLoc(rowSel, colSel).getOccupiedByUnit());
                        } else {
                            if (editorMapUnits.getUserSelectedUnit() == editorMapUnits.getLoc(rowSel, colSel).getOccupiedByUnit()) {
                                editorMapUnits.setUserSelectedUnit(null);
                            } else {
                                editorMapUnits.setUserSelectedUnit(editorMapUnits.getLoc(rowSel, colSel).getOccupiedByUnit());
                            }
                        }
                    }
                    
                    this.paint(drawPanel);
                    
                } else if (GAME_EDITOR &&
                        JPanelDrawArea.isPositionInsideSquare(col, row,
                            editorMapObjects_COL, editorMapObjects_ROW,
                            editorMapObjects_W,editorMapObjects_H)
                        && editorMapObjects != null) {
                    if (SimpleGameSession.debugClickScreenMode) {
                        debugPrint("inside editor map objects->" + row + "," + col);
                    }
                    int rowSel = row - editorMapObjects_ROW;
                    int colSel = col - editorMapObjects_COL;
                    if(editorMapObjects.getLoc(rowSel, colSel).enabled==false){
                        debugPrint("inside editor map objects NOT enabled cell ->" + row + "," + col);
                    }else{
                        if (editorMapObjects.getUserSelectedCell() == null) {
                            editorMapObjects.setSelectedCell(editorMapObjects.getLoc(rowSel, colSel));
                        } else {
                            if (editorMapObjects.getUserSelectedCell() == editorMapObjects.getLoc(rowSel, colSel)) {
                                editorMapObjects.setSelectedCell(null);
                            } else {
                                editorMapObjects.setSelectedCell(editorMapObjects.getLoc(rowSel, colSel));
                            }
                        }
                    }
                    
                    this.paint(drawPanel);
                
                } else if (GAME_EDITOR &&
                        JPanelDrawArea.isPositionInsideSquare(col, row,
                            editorMapBuildings_COL, editorMapBuildings_ROW,
                            editorMapBuildings_W,editorMapBuildings_H)
                        && editorMapBuildings != null) {
                    if (SimpleGameSession.debugClickScreenMode) {
                        debugPrint("inside editor map buildings->" + row + "," + col);
                    }
                    int rowSel = row - editorMapBuildings_ROW;
                    int colSel = col - editorMapBuildings_COL;
                    if(editorMapBuildings.getLoc(rowSel, colSel).enabled==false){
                        debugPrint("inside editor map buildings NOT enabled cell ->" + row + "," + col);
                    }else{
                        if (editorMapBuildings.getUserSelectedCell() == null) {
                            editorMapBuildings.setSelectedCell(editorMapBuildings.getLoc(rowSel, colSel));
                        } else {
                            if (editorMapBuildings.getUserSelectedCell() == editorMapBuildings.getLoc(rowSel, colSel)) {
                                editorMapBuildings.setSelectedCell(null);
                            } else {
                                editorMapBuildings.setSelectedCell(editorMapBuildings.getLoc(rowSel, colSel));
                            }
                        }
                    }
                    // the selected building becomes the model to place on the game map
                    if(editorMapBuildings.getUserSelectedCell()!=null){
                        // The building cell's category description names a SimpleMap model in the
                        // game map, which becomes the map's selected building model.
                        SimpleMap selectedBuilding = (SimpleMap) gameSession.map.retrieveFromName(editorMapBuildings.getUserSelectedCell().getCategoryDesc());
                        gameSession.map.setSelectedSimpleMap(selectedBuilding);
                    }
                    this.paint(drawPanel);
                }
                if (drawPanel != null) {
                    drawPanel.setPaintRequestOnAllLayers();
                }
            } else /*
             * Click on player interface view
             */
            if (VideoGamePainter.PAINT_PLAYERINTERFACE &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            playerInterfaceMap_COL, playerInterfaceMap_ROW,
                            playerInterfaceMap_W, playerInterfaceMap_H)) {
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick:inside player interface.");
                }
                // The interface receives the row and column inside the strip.
                this.execUserInterface((row - playerInterfaceMap_ROW), (col - playerInterfaceMap_COL));

            /*
             * Click on Map View
             */
            } else if (VideoGamePainter.PAINT_GAMEMAP &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            screen_COL, screen_ROW,
                            screen_W, screen_H)) {
                // Map cell from the pixel position minus the view's pixel origin, divided by the
                // map cell size: x 300, screen_COL 1, GRANULARITY 64 and GRANULARITY_MAP 32 give
                // (300 - 64) / 32 = 7.
                col = (int) (((row_px - ((screen_COL * GRANULARITY))) / GRANULARITY_MAP));
                row = (int) (((col_px - ((screen_ROW * GRANULARITY))) / GRANULARITY_MAP));
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick: inside map at " + row + " - " + col
                        + " actualMapScreenOffset=" + actualMapScreenRow + "," + actualMapScreenCol);
                }
                // Any open splash screen closes on a map click.
                if (splashScreen != null) {
                    splashScreen(null);
                }
                //NB: the click event listener role is to call business logic function execPenClickMapEvent,
                //so BL can take decision without any limit
                boolean btn_left_pen = true;
                // Button codes map onto the two flags: a double click gives left plus double, a
                // right click gives neither, and any other code stays a single left click.
                boolean isDoubleClicked = false;
                if(button == JPanelDrawArea.ONCLICK_DOUBLECLICK){
                    btn_left_pen = true;
                    isDoubleClicked = true;
                }else if(button == JPanelDrawArea.ONCLICK_BUTTON_RIGHT){
                    btn_left_pen = false;
                    isDoubleClicked = false;
                }
                // actualMapScreenRow and actualMapScreenCol turn the view cell into a map cell.
                this.execPenClickMapEvent(actualMapScreenRow + row, actualMapScreenCol + col,btn_left_pen,isDoubleClicked);
                if (drawPanel != null) {
                    drawPanel.setPaintRequestOnAllLayers();
                }
                this.paint(drawPanel);//update screen

            } else if (VideoGamePainter.PAINT_USERSELECTEDUNIT &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            dialogueSelectedUnit_COL, dialogueSelectedUnit_ROW,
                            dialogueSelectedUnit_W, dialogueSelectedUnit_H)) {
                //dialogue
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick: inside unit dialogue.");
                }
                gameSession.map.getUserSelectedUnit();

            /*
             * Click on  Current Player
             */
            } else if (VideoGamePainter.PAINT_CURRENTPLAYER &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            dialogueCurrentPlayer_COL, dialogueCurrentPlayer_ROW,
                            dialogueCurrentPlayer_W, dialogueCurrentPlayer_H)) {
                //dialogue
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick: inside player dialogue.");
                }
                if (drawPanel != null && 
                        gameSession.map.getUserSelectedUnit() != null) {
                    //the best info is for the unit player owner!
                    gameSession.map.getUserSelectedUnit().getOwnerPlayer().getStatistics();
                } else if (drawPanel != null && gameSession.map.getUserSelectedCell() != null && gameSession.map.getUserSelectedCell().getPlayerOwnerOfTheCell()!=null) {
                    gameSession.map.getUserSelectedCell().getPlayerOwnerOfTheCell().getStatistics();
                } else if (drawPanel != null && gameSession.getCurrentPlayer() != null) {
                    gameSession.getCurrentPlayer().getStatistics();
                }
            }

        } catch (Exception e) {
            this.onError(e);
        }
        // A full redraw is requested after every click, including after an exception.
        if (drawPanel != null) {
            drawPanel.setImageDrawNeedFullUpdate(true);
        }
    }

	public void execPenClickMapEvent(int selectedRow, int selectedCol,
			boolean leftClick, boolean doubleClick) {

		if (SimpleGameSession.debugClickScreenMode)
			debugPrint("SimpleStrategyGameBL", "execPenClickMapMovingEvent()",
					"[" + selectedRow + "," + selectedCol + "] " + leftClick);

		// Cells outside the map are ignored.
		if (gameMap.isValidMapCell(selectedRow, selectedCol) == false)
			return;

		// Map clicks act only in realtime mode or while paused; in turn mode with the clock
		// running they are dropped.
		if (NetGameSession.realtimeMode || GAME_PAUSE) {

			// In a network game only the player whose turn it is may act.
			if (NetGameSession.isNetGame()
					&& !gameSession.netGame_isMyTurn()) {
				alertWindow("Sorry this is a network game and it is not your turn. Please wait for other player actions. ");
				return;
			}

			// After the game has ended the hall of fame opens, and the click is still processed.
			if (GAME_END)
				showAllOfFame("", "");

			SimpleMapCell locDest = gameMap.getLoc(selectedRow,
					selectedCol);

			// The clicked cell becomes the selected cell; sel is the unit on it and
			// userSelectedUnit the unit chosen by an earlier click.
			gameMap.setSelectedCell(locDest);

			SimpleUnit sel = locDest.getOccupiedByUnit();
			SimpleUnit userSelectedUnit = gameMap.getUserSelectedUnit();

			if (SimpleGameSession.debugClickScreenMode)
				debugPrint(getClass().getName(),
						"execPenClickMapMovingEvent()", locDest.toString());

			if (SimpleGameSession.debugClickScreenMode) {
				if (userSelectedUnit != null)
					debugPrint(getClass().getName(),
							"execPenClickMapMovingEvent() is currently selected ",
							userSelectedUnit.toString());
			}

			// Outside the editor a click turns into an order (leftClick false) when an own unit is
			// selected and the target is empty or another unit, or on a double click of the
			// selected unit in turn mode, so a plain tap with a unit selected moves or attacks.
			if ((userSelectedUnit != null
					&& sel == null && userSelectedUnit
					.getOwnerPlayer() == gameSession
					.getCurrentPlayer())
					|| (userSelectedUnit != null
							&& sel != null
							&& sel != userSelectedUnit && userSelectedUnit
							.getOwnerPlayer() == gameSession
							.getCurrentPlayer())
					|| (sel != null && userSelectedUnit == sel
							&& !SimpleGameSession.realtimeMode && doubleClick)) {
				if (!GAME_EDITOR)
					leftClick = false;
			}

			// Editor: a right click opens the details screen for the unit or, on an empty cell,
			// for the cell; a left click places whichever palette model is selected, checked in
			// the order cell, unit, object, building, and otherwise selects, moves or rotates
			// units.
			if (GAME_EDITOR) {

				if (!leftClick) {
					if (sel != null) {
						// Editor detail screens are created once and reused with the new target.
						if (editSimpleUnitDetails == null) {
							editSimpleUnitDetails = new EditSimpleUnitDetails(
									this);
						}
						editSimpleUnitDetails.setSimpleUnit(sel);
						this.setScreen(editSimpleUnitDetails);
					} else {

						if (editSimpleMapDetails == null) {
							editSimpleMapDetails = new EditSimpleMapCellDetails(
									this);
						}
						editSimpleMapDetails.setSimpleMapCell(locDest);
						this.setScreen(editSimpleMapDetails);
					}
				}

				else {
					if (editorMap.getUserSelectedCell() != null) {
						locDest.copyAttributesFrom(editorMap
								.getUserSelectedCell());
						// A painted cell loses its old name; a strategic location gets one from
						// its position, e.g. Strategic(3,5).
						locDest.setName(SimpleMapCell.UNKNOWN);
						if (editorMap.getUserSelectedCell().getCategory()== SimpleMapCell.CATEGORY_STRATEGICLOC){
							locDest.setName("Strategic("+locDest.getRow()+","+locDest.getCol()+")");
						}
						gameMap.setSelectedCell(locDest);

					}

					else {
						// With a unit model armed, clicking an occupied cell rotates that unit
						// instead of placing a new one.
						if (editorMapUnits.getUserSelectedUnit() != null) {

							if (sel != null) {
								sel.rotateDirection();

							} else {

								// New units are named from the model's category plus a unique id
								// and belong to the current player.
								SimpleUnit unit = new SimpleUnit(
										editorMapUnits.getUserSelectedUnit()
												.getCategoryDesc()
												+ "_"
												+ UniqueIdGenerator.createId(),
										gameSession.getCurrentPlayer(), 1, 0,
										gameSession.map, locDest);

								unit.copyAttributesFrom(editorMapUnits
										.getUserSelectedUnit());

								// execSelectUnitOnMap fills the object bag for the new unit, then
								// resetSelection clears every selection, palettes included, so the
								// next placement needs the model chosen again.
								execSelectUnitOnMap(unit);

								resetSelection();
							}
						} 
						else
							if (editorMapObjects.getUserSelectedCell() != null
								&& editorMapObjects.getUserSelectedCell().getObj() != null) {

							// Objects get the same category-plus-id naming and no owner.
							SimpleUnitObject obj = new SimpleUnitObject(
									editorMapObjects.getUserSelectedCell()
											.getObj().getCategoryDesc()
											+ "_"
											+ UniqueIdGenerator.createId(),
									null, 1, 0, gameSession.map, locDest);

							obj.copyAttributesFrom(editorMapObjects
									.getUserSelectedCell().getObj());

							resetSelection();
						}
						else
							if (editorMapBuildings.getUserSelectedCell() != null) {

							// The building palette names a SimpleMap model, which is stamped onto
							// the map at the clicked cell; a name that finds nothing, or finds
							// something other than a SimpleMap, does nothing.
							Object obj = gameSession.map
									.retrieveFromName(editorMapBuildings
											.getUserSelectedCell()
											.getCategoryDesc());
							if (obj != null) {
								if (SimpleMap.class.isInstance(obj)) {
									SimpleMap buildingModel = (SimpleMap) obj;
									VideoGamePainter.SimpleMap_buildMapRegion(
											gameSession.map,locDest,
											buildingModel, null						);
								}
							}

						} else {
							// With no palette armed, clicking the selected unit rotates it, a free
							// cell receives the selected unit, and other clicks select the clicked
							// unit or clear the selection.
							if (sel != null && sel == userSelectedUnit) {
								sel.rotateDirection();

							} else {
								if (userSelectedUnit != null
										&& locDest.getIsFree()) {

									// setLoc moves the unit straight to the cell, with no path or
									// movement limit.
									userSelectedUnit.setLoc(locDest);

								} else {
									if (userSelectedUnit != null
											&& sel == userSelectedUnit) {

										if (SimpleGameSession.debugClickScreenMode)
											debugPrint(getClass().getName(),
													"execPenClickMapMovingEvent()",
													"DESELECT:"
															+ sel.toString());
										execSelectUnitOnMap(null);
									} else {

										if (sel != null) {

											if (SimpleGameSession.debugClickScreenMode)
												debugPrint(
														getClass().getName(),
														"execPenClickMapMovingEvent()",
														"SELECT:"
																+ sel.toString());
											execSelectUnitOnMap(sel);

										} else {
											if (SimpleGameSession.debugClickScreenMode)
												debugPrint(
														getClass().getName(),
														"execPenClickMapMovingEvent()",
														"DESELECT GENERIC");
											execSelectUnitOnMap(null);

										}
									}
								}
							}
						}
					}
				}
			}
			else {

				// Game mode with an interface item armed: the click tries to place the item, or
				// clear a unit, at the clicked cell.
				if (leftClick && playerInterface.getUserSelectedCell() != null) {
					// name is the model name resolved for the current player.
					String name = getNameOfUserInterfaceSelectedObj();

					// Clean kills an own unit standing on a cell the current player owns, once
					// checkModelConstraints accepts the cell with no needs.
					if (name.equals("Clean")) {
						if (gameMap.checkModelConstraints(locDest,
								null, true)
								&& gameSession.getCurrentPlayer() == locDest
										.getPlayerOwnerOfTheCell()) {

							if (sel != null && sel.getOwnerPlayer() == gameSession.getCurrentPlayer())
								sel.die();

						}
					} else {

						// Cell models are looked up in editorMap; payment runs only after the
						// constraint check passes, because && stops at the first false.
						Object obj = editorMap.retrieveFromName(name);
						if (obj != null && SimpleMapCell.class.isInstance(obj)) {
							SimpleMapCell sourceCell = (SimpleMapCell) obj;
							if (gameMap.checkModelConstraints(
									locDest, sourceCell.getPlaceNeeds(),
									false)
									&& gameSession.getCurrentPlayer()
											.payForMapCell(sourceCell)) {
								locDest
										.copyAttributesFrom(sourceCell);
								// The placed cell gets a unique name from the model category and
								// becomes the current player's.
								locDest.setName(gameSession.map.getUniqueName(sourceCell.getCategoryDesc()));
								locDest
										.setPlayerOwnerOfTheCell(gameSession
												.getCurrentPlayer());
							} else {
								// A refusal from either check only sets the status text with the
								// model's cost and needs.
								userOperationDescr = "It is not possible to place the selected cell (cost="
										+ sourceCell.getCost()
										+ ", requires="
										+ sourceCell.getPlaceNeeds()
										+ ")";
							}
						} else if (obj != null && SimpleUnit.class.isInstance(obj)) {
							SimpleUnit sourceUnit = (SimpleUnit) obj;
							if (gameMap.checkModelConstraints(
									locDest, sourceUnit
											.getPlaceNeeds(), false)
									&& gameSession
											.getCurrentPlayer()
											.payForUnit(sourceUnit)) {

								// Bought units get a unique name from the model category, and the
								// owner is set again after copyAttributesFrom so the current
								// player owns the unit whatever the copy set.
								SimpleUnit unit = new SimpleUnit(
										gameSession.map
												.getUniqueName(sourceUnit
														.getCategoryDesc()),
										gameSession
												.getCurrentPlayer(),
										1, 0, gameSession.map,
										locDest);

								unit.copyAttributesFrom(sourceUnit);

								unit.setOwnerPlayer(gameSession
										.getCurrentPlayer());

							} else {
								userOperationDescr = "It is not possible to place the selected unit (cost="
										+ sourceUnit.getCost()
										+ ", requires="
										+ sourceUnit.getPlaceNeeds()
										+ ")";
							}
						} else {

							// Names not found among the editor models are looked up in the game
							// map as building models, checked with the model itself and paid for
							// before being stamped onto the map.
							obj = gameSession.map
									.retrieveFromName(name);
							if (obj != null && SimpleMap.class.isInstance(obj)) {
								SimpleMap buildingModel = (SimpleMap) obj;
								if (gameMap.checkModelConstraints(
										buildingModel,locDest, buildingModel.getPlaceNeeds(),
										false)
										&& gameSession
												.getCurrentPlayer()
												.payForBuildingModel(
														(SimpleMap) obj)) {
									VideoGamePainter
											.SimpleMap_buildMapRegion(
													gameSession.map,
													locDest,
													buildingModel,
													null);

								} else {
									userOperationDescr = "It is not possible to place the selected building model (cost="
											+ buildingModel
													.getCost()
											+ ", requires="
											+ buildingModel
													.getPlaceNeeds()
											+ ")";
								}
							} else {
								userOperationDescr = "It is not possible to place the selected " + name + " building model.";

							}
						}
					}

					// The armed item and the selected building model are cleared after every
					// attempt, successful or not.
					playerInterface.setSelectedCell(null);
					gameSession.map.setSelectedSimpleMap(null);
				} else {

					// A dead selected unit is dropped before a left click is handled.
					if (leftClick && userSelectedUnit != null
							&& userSelectedUnit.isAliveUnit() == false) {
						if (SimpleGameSession.debugClickScreenMode)
							debugPrint(
									getClass().getName(),
									"execPenClickMapMovingEvent()",
									"User selected unit is dead, free cell and set userSelectedUnit to null");

						execSelectUnitOnMap(null);
						userSelectedUnit = gameMap.getUserSelectedUnit();
					}

					if (!leftClick) {

						// Move order: an own selected unit and an empty target; its busy state and
						// follow target are cleared first.
						if (userSelectedUnit != null && sel == null
								&&
								userSelectedUnit.getOwnerPlayer() == gameSession
										.getCurrentPlayer()
						) {

							if (SimpleGameSession.debugClickScreenMode)
								debugPrint(getClass().getName(),
										"execPenClickMapMovingEvent()", "["
												+ userSelectedUnit.toString()
												+ " MOVE");

							userSelectedUnit.freeFromBusyStatus();
							userSelectedUnit.setUnitToFollow(null);
							
							// In turn mode a target farther than the unit's move range deselects
							// instead of moving, so a distance of 5 with a range of 3 deselects.
							if (	SimpleGameSession.realtimeMode==false &&
									userSelectedUnit.getLoc().distanceC(locDest) > userSelectedUnit
									.getMoveDistanceVelocity()) 
								{
								if (SimpleGameSession.debugClickScreenMode)
									debugPrint(getClass().getName(),
											"execPenClickMapMovingEvent()",
											"DESELECT:"
													+ userSelectedUnit
															.toString());
								execSelectUnitOnMap(null);

							} else {

								if (soundEventPlayer!=null)
									soundEventPlayer.playSound((SoundTrack) userSelectedUnit.getFkSoundMove());
								// Otherwise the move sound plays and the target location is set.
								userSelectedUnit.setTargetLoc(locDest, true);

								if (SimpleGameSession.realtimeMode
										&& userSelectedUnit.getUnitToFollow() != null) {
									execSelectUnitOnMap(null);
								}
							}
						}

						else if (userSelectedUnit != null && sel != null
								&& userSelectedUnit != sel && userSelectedUnit.getOwnerPlayer() == gameSession
										.getCurrentPlayer()) {

							userSelectedUnit.freeFromBusyStatus();

							// Clicking the unit already being followed stops both following and
							// attacking; any other unit is attacked if it is an enemy, otherwise
							// followed in realtime or selected in turn mode.
							if (sel != userSelectedUnit.getUnitToFollow()) {
								if (userSelectedUnit.isEnemyOf(sel)) {

									if (SimpleGameSession.debugClickScreenMode)
										debugPrint(getClass().getName(),
												"execPenClickMapMovingEvent()",
												"["
														+ userSelectedUnit
																.toString()
														+ " ATTACK");
									userSelectedUnit.setUnitToAttack(sel);

									// The attacker also walks toward its target in realtime or
									// when a computer player is current; in turn mode for a human
									// only the attack target is set.
									if (SimpleGameSession.realtimeMode
											|| gameSession.getCurrentPlayer()
													.getCpu())
										userSelectedUnit.setTargetLoc(
												sel.getLoc(), false);

								} else {
									if (SimpleGameSession.realtimeMode) {

										// If the clicked friend already follows the selected unit,
										// selection switches to that friend instead of adding a
										// follow order.
										if (sel.getUnitToFollow() != null
												&& sel.getUnitToFollow() == userSelectedUnit) {
											execSelectUnitOnMap(sel);

										} else {
											if (SimpleGameSession.debugClickScreenMode)
												debugPrint(
														getClass().getName(),
														"execPenClickMapMovingEvent()",
														"["
																+ userSelectedUnit
																		.toString()
																+ " FOLLOW "
																+ sel
																		.getName());
											userSelectedUnit
													.setUnitToFollow(sel);
											execSelectUnitOnMap(null);
										}
									} else {	
										if (SimpleGameSession.debugClickScreenMode)
											debugPrint(
													getClass().getName(),
													"execPenClickMapMovingEvent()",
													"["
															+ userSelectedUnit
																	.toString()
															+ " CHANGE UNIT SELECTION");
										execSelectUnitOnMap(sel);
										// The layout is refreshed because the side panels depend
										// on where the selected unit stands.
										initVideoUISettings();
									}
								}
							} else {
								userSelectedUnit.setUnitToFollow(null);
								userSelectedUnit.setUnitToAttack(null);
							}
						}

						else if (userSelectedUnit != null
								&& sel == userSelectedUnit
								&& userSelectedUnit.getOwnerPlayer() == gameSession
										.getCurrentPlayer() && doubleClick) {
							if (SimpleGameSession.debugClickScreenMode)
								debugPrint(getClass().getName(),
										"execPenClickMapMovingEvent()",
										"["
												+ userSelectedUnit
														.toString()
												+ " ROTATE");
							if (soundEventPlayer!=null)
							soundEventPlayer.playSound(event_buttonPress);
							userSelectedUnit.rotateDirection();
						}

						else if (sel != null && !doubleClick) {
							// A single click on another unit selects it; with the long-press menu
							// enabled a MenuBuilder opens at the unit's view pixel position and
							// input goes to the menu stage until execOptionMenuOnSimpleUnit gives
							// it back.
							execSelectUnitOnMap(sel);
							initVideoUISettings();
							
							if (VideoGamePainter.PAINT_OPTIONMENU_ONLONGPRESS) {
								debugPrint(getClass().getName(),
										"Creating menu");
								
								MenuBuilder  menu=new MenuBuilder(this);
								
								drawPanel.stage.clear();
								// Menu position: column 12 with the view at column 4 and 32-pixel
								// cells gives x = 8 * 32 = 256.
								drawPanel.drawMenuOnPosition(menu,(selectedCol-this.actualMapScreenCol)*GRANULARITY_MAP,
										(selectedRow-this.actualMapScreenRow)*GRANULARITY_MAP);
							
								Gdx.input.setInputProcessor(drawPanel.stage);
							
							}
						}

						// A human's own selected unit that is still usable this turn acts at once
						// through giveLife; this uses the unit selected when the click began, even
						// if a branch above deselected it.
						if (gameSession.getCurrentPlayer() != null
								&& !gameSession.getCurrentPlayer()
										.getCpu()
								&& userSelectedUnit != null
								&& userSelectedUnit.getOwnerPlayer() == gameSession
										.getCurrentPlayer()
								&& userSelectedUnit.isUsableInThisTurn()) {

							userSelectedUnit.giveLife();

							if (userSelectedUnit.lifeDayLastTick_hasAttacked
									&& soundEventPlayer!=null) {
								soundEventPlayer.playSound((SoundTrack) userSelectedUnit.getFkSoundFire());
							}
						}

						// In turn mode a unit that can no longer act this turn is deselected.
						if (userSelectedUnit != null
								&& !SimpleGameSession.realtimeMode
								&& !userSelectedUnit.isUsableInThisTurn()) {
							execSelectUnitOnMap(null);

						}
					}


					else {
						// Left click: clicking the selected unit deselects it, clicking another
						// unit selects it, and an empty cell deselects in turn mode but keeps the
						// selection in realtime.
						if (userSelectedUnit != null && sel == userSelectedUnit) {
							if (SimpleGameSession.debugClickScreenMode)
								debugPrint(getClass().getName(),
										"execPenClickMapMovingEvent()",
										"DESELECT:" + sel.toString());

							if (soundEventPlayer!=null)
							soundEventPlayer.playSound(event_buttonPress);
							execSelectUnitOnMap(null);
						} else if (sel != null) {
							if (SimpleGameSession.debugClickScreenMode)
								debugPrint(getClass().getName(),
										"execPenClickMapMovingEvent()",
										"SELECT:" + sel.toString());
							if (soundEventPlayer!=null)
							soundEventPlayer.playSound(event_buttonPress);
							// In realtime, clicking a unit that follows some other unit selects
							// the unit it follows.
							if (SimpleGameSession.realtimeMode
									&& sel.getUnitToFollow() != null
									&& sel.getUnitToFollow() != userSelectedUnit) {
								execSelectUnitOnMap(sel.getUnitToFollow());

							} else {
								execSelectUnitOnMap(sel);
							}
							
							initVideoUISettings();
						} else {
							if (!SimpleGameSession.realtimeMode) {
								if (SimpleGameSession.debugClickScreenMode)
									debugPrint(getClass().getName(),
											"execPenClickMapMovingEvent()",
											"DESELECT GENERIC");
								execSelectUnitOnMap(null);

							}
						}

						// The selected cell moves to the selected unit's location.
						userSelectedUnit = gameMap
								.getUserSelectedUnit();
						if (userSelectedUnit != null) {
							gameMap.setSelectedCell(userSelectedUnit.getLoc());
						}
					}
				}
			}
		}
	}

	public void execSelectUnitOnMap(SimpleUnit unitToSelect) {


		// The game map and the object bag always get the same selection, and the bag's icons are
		// rebuilt for it.
		gameMap.setUserSelectedUnit(unitToSelect);
		objBag.setUserSelectedUnit(unitToSelect);
		objBag.generateObjMapOfSelectedUnit();
		if (unitToSelect == null){
			userOperationDescr = "";
		}else{
			userOperationDescr =  "Unit " +unitToSelect.getName()+" is actually selected.";
						
		}


	}

	public String getNameOfUserInterfaceSelectedObj() {
		// The model name is the selected interface cell's name after its first 14 characters, plus
		// _ and the current player's name when editorMap has such a model, else without the
		// suffix; Farm with player Red tries Farm_Red first. It needs an interface selection and a
		// current player.
		String name = playerInterface.getUserSelectedCell().getName()
				.substring(INTERFACE_BUTTON_NAMEPREFIX)
				+ "_" + gameSession.getCurrentPlayer().getName();
		if (!editorMap.retrieveFromNameIfExist(name)) {
			name = playerInterface.getUserSelectedCell().getName().substring(
					INTERFACE_BUTTON_NAMEPREFIX);
		}
		return name;
	}

	public void execNewGameInterface(int index) {

		if (DEBUG) {
			debugPrint(getClass().getName(), "execNewGameInterface(int)()", ""
					+ index);
		}

		// The menu background image is dropped from the panel.
		if (backGroundImage != null) {

			backGroundImageObj = null;
			drawPanel.setSingleObjectToDraw(backGroundImageObj);

		}

		// Games started here are always local.
		NetGameSession.setIsNotNetGame();

		// Index -1 starts demo mode; an index below the player count first makes every player a
		// computer player and then gives that one to the user; larger indexes change nothing more.
		if (index == -1) {
			gameSession.setDemoMode();
		}
		else if (index < gameSession.getPlayers().size()) {

			gameSession.setPlayerModeAllCpu();

			gameSession.setPlayerMode(null, index);
			// The human player is tagged with this user's id and label.
			gameSession.getCurrentPlayer().setUserAbsoluteId(
					USERABSOLUTEID);
			gameSession.getCurrentPlayer().setUserNameLabel(USERNAMELABEL);
			System.out
					.println("execNewGameInterface gameSession.getCurrentPlayer() "
							+ gameSession.getCurrentPlayer().getName());

			// Stats query with the last played game id and empty points, sent only when SEND_STATS
			// is on.
			if (SEND_STATS) {
				String url = TECH_WEBSITE
						+ "/php/SoftwareDistribution/viewApplicationField.php?DEID="
						+ USERABSOLUTEID
						+ "&FIELD=VERSION&FILTER="
						+ APPLICATION_TITLE
						+ "&VERSION="
						+ VERSION
						+ "&SCEN="
						+ gameSession.getCurrentPlayer()
								.getLastPlayedGameId() + "&PTS=&OP=STORE";
				checkUpdateAvailableOnSite(url);
			}

			// The view centres on the player's king home and is clamped at 0: a home at row 30,
			// column 40 with a 10 by 20 window gives row 25, column 30, and homes near the
			// top-left corner give 0.
			if (gameSession.getCurrentPlayer().getKingHome() != null) {
				actualMapScreenRow = gameSession.getCurrentPlayer().getKingHome()
						.getRow()
						- screenInside_H / 2;
				actualMapScreenCol = gameSession.getCurrentPlayer().getKingHome()
						.getCol()
						- screenInside_W / 2;

			}

			if (actualMapScreenRow < 0)
				actualMapScreenRow = 0;

			if (actualMapScreenCol < 0)
				actualMapScreenCol = 0;

		}
	}


	// direction: 0 up, 1 down, 2 left, 3 right, 4 move to selected unit
	public void execMapMovingEvent(int direction,int movement_STEP){
		 // In turn mode scrolling drops the unit selection; realtime keeps it.
		 SimpleUnit selected=gameSession.map.getUserSelectedUnit();
		 if (selected!=null) {
			if (!SimpleGameSession.realtimeMode) {
				gameSession.map.setUserSelectedUnit(null);
			}
		 }
		switch (direction){
		case 0:
			// Up and left stop at 0.
			if ((actualMapScreenRow - movement_STEP) >= 0) {
				actualMapScreenRow = actualMapScreenRow - movement_STEP;
			} else {
				actualMapScreenRow = 0;
			}		 
			break;
		case 1:
			// Down moves by the step while the window plus the step stays inside the map, else
			// jumps to MapRows - screenInside_H - 1: 50 rows, a 10-row window at row 38 and step 3
			// give 39.
			if ((actualMapScreenRow + screenInside_H + movement_STEP) < MapRows) {
				actualMapScreenRow = actualMapScreenRow + movement_STEP;
			} else {
				if (MapRows > screenInside_H) {
					actualMapScreenRow = MapRows - screenInside_H - 1;
				} else {
					actualMapScreenRow = 0;
				}
			}		 
			break;
		case 2:
			if ((actualMapScreenCol - movement_STEP) >= 0) {
				actualMapScreenCol = actualMapScreenCol - movement_STEP;
			} else {
				actualMapScreenCol = 0;
			}		 
			break;
		case 3:
			// Right is clamped the same way with MapCols and screenInside_W.
			if ((actualMapScreenCol + screenInside_W + movement_STEP) < MapCols) {
				actualMapScreenCol = actualMapScreenCol + movement_STEP;
			} else {
				if (MapCols > screenInside_W) {
					actualMapScreenCol = MapCols - screenInside_W - 1;
				} else {
					actualMapScreenCol = 0;
				}
			}		 
			break;
		case 4:
			 if (gameMap.getUserSelectedUnit()!=null){
				 
			 }
			 break;
			}		
	}
	
	@Override
	public void execZoom(char zoomChar){
		//sets scaleFactor
		if (zoomChar == '+'){
			// Scale changes in steps of 0.25 and stays between 0.5 and 1.75: from 1.5 a plus gives
			// 1.75, and a further plus leaves it there.
			if (scaleFactor < 1.75f)
				scaleFactor = scaleFactor+ 0.25f;
		} else
			if (zoomChar == '-'){
				if (scaleFactor > 0.5f)
					scaleFactor	=scaleFactor-0.25f;
			}
		System.gc();
		if (DEBUG) debugPrint("SimpleStrategyGameBL", "execZoom:scaleFactor "+scaleFactor+" TO GRANULARITY="+GRANULARITY);
		VideoGamePainter.scaleBeforePainting(this,drawPanel, gameSession, scaleFactor);
		// The painter is rescaled first, then the panel is resized to the device resolution
		// divided by the scale, e.g. 1280 / 1.25 = 1024 logical pixels wide.
		drawPanel.resize((int)(JPanelDrawArea.width_DeviceRes/scaleFactor), (int)(JPanelDrawArea.height_DeviceRes/scaleFactor));
		if (drawPanel!=null){
			drawPanel.paintRequestOnFirstLayer=true;
			drawPanel.paintRequestOnSecondLayer=true;
			drawPanel.paintRequestOnThirdLayer=true;
			drawPanel.paintRequestOnFourthLayer=true;
			drawPanel.paintRequestOnFifthLayer=true;
		}
	}

	@Override
	public void execZoom(float value){
		//only requests a repaint of all layers
		
			if (drawPanel!=null){
				drawPanel.paintRequestOnFirstLayer=true;
				drawPanel.paintRequestOnSecondLayer=true;
				drawPanel.paintRequestOnThirdLayer=true;
				drawPanel.paintRequestOnFourthLayer=true;
				drawPanel.paintRequestOnFifthLayer=true;
			}
	}
	
	public void execPlayNextTurn(){
		// Trial scenarios refuse new turns once turnNumber exceeds
		// APPLICATION_TRIALSCENARIOTURNLIMIT.
		if (APPLICATION_TRIALSCENARIO && (gameSession.turnNumber>APPLICATION_TRIALSCENARIOTURNLIMIT)) {
			alertWindow("Sorry this is a trial scenario. It is completely playable in the full version of the game.");
		} else {
			if (SimpleGameSession.debugDayCycleSession) System.out.println("\nexecPlayNextTurn()\n");

			if (!NetGameSession.isNetGame()) {
				// Local game: if paused, the game resumes and its state XML is written to
				// <scenario name>.restore; a running demo pauses; a running normal game is left as
				// it is.
				if (GAME_PAUSE){
					setPause();
					//automatic save of the game data for a later restore
					AutomaticTextParser.writeToTextOutputStream(AssetStoreManager.openOutStream(gameSession.getGameScenarioName()+".restore", false), SimpleVideoGameParser.all2xml(gameSession,this,true, false));
				} else if (gameSession.demoMode){
					setPause();
				}
			} else {
				// Network game: the connect icon shows first; on this player's turn the player's
				// turn is ended, the remaining days of the turn are simulated, and the whole game
				// XML is sent with status 2 when the game has ended and 0 otherwise.
				movementToolbar.map_UI_UserInterfaceElements[0][0]=IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ;
				if (gameSession.netGame_isMyTurn()){
					if (gameSession.getCurrentPlayer()!=null)
						gameSession.getCurrentPlayer().endOfTurn=true;
					movementToolbar.map_UI_UserInterfaceElements[0][0]=IMAGE_GAMETOOLBAR_DBWRITING_OBJ;
					if (DEBUG)
						System.out.println("execPlayNextTurn():netGame_nextDay ");
					int gameStatus=0;
						if (gameSession.isTheEndOfTheTurn()){
							// Runs clockCycleForEachTurnDefault days in one go so the uploaded
							// state is the end of the turn.
							for (int i=0;i<gameSession.clockCycleForEachTurnDefault;i++){
								gameSession.nextDay();
							}
						}					
					if (GAME_END) gameStatus=2;
					String res=gameSession.netGame_nextDay(SimpleVideoGameParser.all2xml(gameSession,this, true, false),gameStatus);
					// The result is compared by reference with NETGAME_OK; anything else shows a
					// network error.
					if (res==NetGameSession.NETGAME_OK){

					} else {
						alertWindow("Network error:"+res);
					}
				} else {
					// Not this player's turn: the countdown moves one tick and the user is told to
					// wait.
					clockNetwork();
					if (!gameSession.netGame_isMyTurn())
						alertWindow("Sorry this is a network game and it is not your turn. Please wait for other player actions. ");
				}
			}
		}
	}
	
	public void execChangeTurnMode(){
		if (VideoGamePainter.PAINT_MOVEMENTTOOLBAR_TURNMODE){
			// Cycles serial (both flags off) to realtime (realtime only) to mixed (both on) and
			// back to serial, putting the matching icon in toolbar row 2.
			if (SimpleGameSession.mixedMode)	{
				SimpleGameSession.mixedMode=false;
				SimpleGameSession.realtimeMode=false;
				movementToolbar.map_UI_UserInterfaceElements[2][0]=IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ;
			} else 
				if (SimpleGameSession.realtimeMode){
					SimpleGameSession.mixedMode=true;
					SimpleGameSession.realtimeMode=true;			
					movementToolbar.map_UI_UserInterfaceElements[2][0]=IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ;
				} else {
					SimpleGameSession.mixedMode=false;
					SimpleGameSession.realtimeMode=true;
					movementToolbar.map_UI_UserInterfaceElements[2][0]=IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ;
				}
		}
	}
	
	public void setPause(){
		// The icon shows what the next press does: play while paused, pause while running.
		GAME_PAUSE=!GAME_PAUSE;
		if (GAME_PAUSE){
			movementToolbar.map_UI_UserInterfaceElements[0][0]=IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ;
		} else {
			movementToolbar.map_UI_UserInterfaceElements[0][0]=IMAGE_GAMETOOLBAR_MOV_PAUSE_OBJ;
		}			
	}
	

	public void execUserMainToolbar(int row,int col){
	    
        if (soundEventPlayer!=null) soundEventPlayer.playSound(event_buttonPress);
		// Rows are taken relative to the toolbar top and must match the icon layout built in
		// buildGameFromXMLFile and initVideoUISettings.
		if (((row-movementToolbar_ROW)==0) && ((col-movementToolbar_COL)==0)){
			if (!GAME_EDITOR){
				execPlayNextTurn();
			} else {
				// The editor save writes the scenario XML to ./data/<scenario name>.custom, where
				// showEditorGameList finds it.
				AutomaticTextParser.writeToTextOutputStream(AssetStoreManager.openOutStream("./data/"+gameSession.getGameScenarioName()+".custom", false), SimpleVideoGameParser.all2xml(gameSession,this,false, true));
				alertWindow("The game scenario has been saved.");
			}
		} else if (((row-movementToolbar_ROW)==1) && ((col-movementToolbar_COL)==0)){
			//no action for this toolbar button
		}
		else if (((row-movementToolbar_ROW)==2) && ((col-movementToolbar_COL)==0)){
			// Turn mode and the history view are game-only buttons.
			if (!GAME_EDITOR)	execChangeTurnMode();
		}
		else if (((row-movementToolbar_ROW)==3) && ((col-movementToolbar_COL)==0)){
			execZoom('+');
		}
		else if (((row-movementToolbar_ROW)==4) && ((col-movementToolbar_COL)==0)){
			execZoom('-');
		}
		else if (((row-movementToolbar_ROW)==5) && ((col-movementToolbar_COL)==0)){
			if (!GAME_EDITOR)	execStrategicView(false);
		}
		else if (((row-movementToolbar_ROW)==6) && ((col-movementToolbar_COL)==0)){
			openOptionsMenu();
		}
		//force the draw event on the main window
		if (drawPanel!=null) drawPanel.setPaintRequestOnAllLayers();
	}
	
	public void execUserInterface(int row,int col){
		debugPrint(this.getClass().getName(),"execUserInterface()",""+row+"-"+col);	

			SimpleMapCell selected=playerInterface.getUserSelectedCell();
			// Clicking the armed cell again disarms it; clicking another cell arms it and writes
			// its cost, and its needs where known, into the status text.
			if (selected!=playerInterface.getLoc(row, col))
			{			
				playerInterface.setSelectedCell(playerInterface.getLoc(row, col));
				int cost=0;
				String needs=null;
				String name=this.getNameOfUserInterfaceSelectedObj();
				// Looked up in the game map: cells and units give cost and needs, building
				// SimpleMaps give cost and become the selected building model, and an unknown name
				// leaves cost 0.
				Object obj=gameSession.map.retrieveFromName(name);
				if (obj!=null) 
				if (SimpleMapCell.class.isInstance(obj)){				
					SimpleMapCell buildingModel=(SimpleMapCell)obj;
					cost=buildingModel.getCost();
					buildingModel.getMoney();
					needs=buildingModel.getPlaceNeeds();
				} else if (SimpleMap.class.isInstance(obj)){
					SimpleMap buildingModel=(SimpleMap)obj;
					cost=buildingModel.getCost();
					buildingModel.getMoney();
					gameSession.map.setSelectedSimpleMap(buildingModel);
				} else if (SimpleUnit.class.isInstance(obj)){
					SimpleUnit buildingModel=(SimpleUnit)obj;
					cost=buildingModel.getCost();
					buildingModel.getMoney();
					needs=buildingModel.getPlaceNeeds();							
				}
					// For example "Farm cost is 50. Select a location in the map" when no needs
					// are known.
					if (needs==null){
						userOperationDescr=name+" cost is "+cost+". Select a location in the map";	
					} else {
						userOperationDescr=name+" cost is "+cost+". It needs "+needs+" for placing. Select a location in the map";	
					}
			} else {
				playerInterface.setSelectedCell(null);
				gameSession.map.setSelectedSimpleMap(null);
				userOperationDescr="";	
			}
			
	}

	public void execGameOver(){
		// Only a human current player can win or lose here; otherwise, in demo mode, each playing
		// player that has won is announced.
		if ((gameSession.getCurrentPlayer()!=null) && (!gameSession.getCurrentPlayer().getCpu())){
			// A loss ends and pauses the game, reports 0 points for local games when stats are on,
			// and then either sends the final turn in a network game or deletes the local restore
			// file.
			if (gameSession.getCurrentPlayer().isLostTheGame()){
				alertWindow(HELP_MSG_GAMELOST);
				GAME_END=true;
				GAME_PAUSE=true;
				if (SEND_STATS){
					if (!NetGameSession.isNetGame()){
						String url=TECH_WEBSITE+"/php/SoftwareDistribution/viewApplicationField.php?DEID="+USERABSOLUTEID+"&FIELD="+"VERSION&FILTER="+APPLICATION_TITLE+"&VERSION="+VERSION+"&SCEN="+gameSession.getCurrentPlayer().getLastPlayedGameId()+"&PTS=0&OP=STORE";
						checkUpdateAvailableOnSite(url);
					}
				}
				if (NetGameSession.isNetGame()){
					// GAME_END is already true, so execPlayNextTurn uploads this turn with status
					// 2 before network mode is left.
					execPlayNextTurn();//send an update to other players
					NetGameSession.setIsNotNetGame();
				}else {
					if (AssetStoreManager.existFile(gameSession.getGameScenarioName()+".restore", false)) {
						AssetStoreManager.deleteFile(gameSession.getGameScenarioName()+".restore", false);
					}
				}
		} else if (gameSession.getCurrentPlayer().isWonTheGame()){
			// A win scores the strength evaluation, saves the local score table to the ini at
			// once, and then takes the same stats, network and restore-file steps as a loss.
			int gamePoints=gameSession.getCurrentPlayer().getStrenghtEvaluation();
			gameSession.getCurrentPlayer().setGamePoints(gamePoints);
			String gameScoreStr=AutomaticTextParser.convertArray2Dim2String(SimpleGameSession.gameScoresLocal,"", AutomaticTextParser.CSVFIELDSEPARATOR, AutomaticTextParser.CSVFIELDNEWLINETOKEN);
			iniConfigFileParser.add(PREFERENCES_PLAYER_GAMESCORES,gameScoreStr);
			iniConfigFileParser.save();
			alertWindow(HELP_MSG_GAMEWON+"\n\nGame points: "+gamePoints);
			GAME_END=true;
			GAME_PAUSE=true;
			if (SEND_STATS){
				if (!NetGameSession.isNetGame()){
					String url=TECH_WEBSITE+"/php/SoftwareDistribution/viewApplicationField.php?DEID="+USERABSOLUTEID+"&FIELD="+"VERSION&FILTER="+APPLICATION_TITLE+"&VERSION="+VERSION+"&SCEN="+gameSession.getCurrentPlayer().getLastPlayedGameId()+"&PTS="+gamePoints+"&OP=STORE";
					checkUpdateAvailableOnSite(url);					
				}
			}
			if (NetGameSession.isNetGame()){
				execPlayNextTurn();//send an update to other players
				NetGameSession.setIsNotNetGame();
			} else {
				if ( AssetStoreManager.existFile(gameSession.getGameScenarioName()+".restore", false)) {
					AssetStoreManager.deleteFile(gameSession.getGameScenarioName()+".restore", false);
				}
			}
		}
		} else if (gameSession.demoMode){
			 Vector plays= gameSession.getPlayers();
			 for (int i=0;i<plays.size();i++){
				 Player play=(Player)plays.get(i);
				 // Several players can match, and each one gets its own announcement.
				 if ((play.isPlayThisGame()) && (play.isWonTheGame())){
						int gamePoints=play.getStrenghtEvaluation();
						alertWindow(play.getName()+" is the winner.\n\nGame points: "+gamePoints);
						GAME_END=true;
						GAME_PAUSE=true;
				 }
			 }
		}
	}	
	
	public void debugAppMemoryUsage(){
		// Prints a fixed line only.
		System.out.println("debugAppMemoryUsage OFF");

	}
	
	@Override
	protected void onResumeHandler(Screen fromScreen, Screen toScreen) {
		
		if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler "+(fromScreen!=null ? fromScreen.getClass().getName() : "null")+" to "+(toScreen!=null ? toScreen.getClass().getName() : "null"));
		try{
			// A message queued while another screen was active is shown on return.
			if (alertWindowAsyncMessage!=null){
				alertWindow(alertWindowAsyncMessage);
			}
			// Coming from another screen to the main menu or the game panel: unless leaving the
			// battle list, help and settings screens are disposed and set to null so they are
			// rebuilt next time, and settings are applied before the settings screen goes.
			if ((fromScreen!=null) && ((toScreen==mainMenuScreen) || (toScreen==drawPanel)))
			{
				if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler to mainMenuScreen or drawPanel");
				   if (fromScreen!=appMainSelection){
				       if (fromScreen==mainMenuScreen){
				    	   if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler from mainMenuScreen");
				       } else if (fromScreen==helpScreen)
					    {
				    	   if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler from EXEC_OPTIONMENU_HELP");
				             if (helpScreen!=null) helpScreen.dispose();
				             helpScreen=null;
					    } else if (fromScreen==settingsScreen)
					    {
					    	 if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler from EXEC_OPTIONMENU_SETTINGS");
					    	 onResumeSettings();
					    	 if (settingsScreen!=null) settingsScreen.dispose();
					    	 settingsScreen=null;
					    }
				   }
				   // The main menu restarts the background music and leaves editor mode; entering
				   // the game panel stops the audio.
				   if (toScreen==mainMenuScreen){
					   	initAudioSettings(backGroundMusic);
					   	GAME_EDITOR=false;
				   } else if (toScreen==drawPanel){
				   		stopAudio(true, false);
				   }

					
				if (toScreen==mainMenuScreen){
					// resetSelection runs with the screen just left on the way to the main menu.
					resetSelection(fromScreen);
				}
	
			} else  if (toScreen==mainMenuScreen){
				// Reaching the main menu with no previous screen runs the welcome sequence.
				execWelcome();
			} 
		}
		catch (Exception e){
			onError(e);
		}
		System.gc();
		if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler EXIT");
	}

    // Handles touch down/up/move: a short press is turned into a click, a drag scrolls the map or the editor bar
    public boolean onTouch(int x, int y, int pointer, int event)
    {
        try{
            // ACTION_DOWN only records position and time; the click is decided on release.
            if(event==JPanelDrawArea.ONTOUCH_ACTION_DOWN){
                if(SimpleGameSession.debugClickScreenMode)
                    debugPrint("SimpleStrategyGameBL", "onTouch ACTION_DOWN " + x + " "+y);
                motionStartX=x; motionStartY=y;
                motionTime=System.currentTimeMillis();
            }
            else if(event== JPanelDrawArea.ONTOUCH_ACTION_UP){
                if(SimpleGameSession.debugClickScreenMode)
                    debugPrint("SimpleStrategyGameBL", "onTouch ACTION_UP " + x + " "+y);
                // A release with no drag and a press still pending becomes one onClick, with the
                // button code chosen from the press length.
                if(!lastActionWasMoveAction && motionTime>0){
                    long timeDelay=(System.currentTimeMillis()-motionTime);
                    boolean doubleClick=timeDelay<DOUBLE_CLICK_TIMEINTERVALMS?true:false;
                    boolean leftClick=timeDelay<RIGHT_CLICK_TIMEINTERVALMS?true:false;
                    motionTime=0;
                    // simulate onClick event
                    onClick(x,y,0,doubleClick?JPanelDrawArea.ONCLICK_DOUBLECLICK:leftClick?JPanelDrawArea.ONCLICK_BUTTON_LEFT:JPanelDrawArea.ONCLICK_BUTTON_RIGHT);
                }
                if(drawPanel!=null)
                    drawPanel.setPaintRequestOnUserSelectionLayers();
                // Touch state is cleared after every release.
                motionStartX=-1; motionStartY=-1; motionEndX=-1; motionEndY=-1;
                if(lastActionWasMoveAction){
                    motionTime=0;
                    lastActionWasMoveAction=false;
                }
            }
            else if(event==JPanelDrawArea.ONTOUCH_ACTION_MOVE){
                motionEndX=x; motionEndY=y;
                int rowMotionStart=(int)(motionStartY/GRANULARITY);
                int colMotionStart=(int)(motionStartX/GRANULARITY);
                // Drag distance in half-map-cell steps, truncated: with 64-pixel map cells a
                // 70-pixel move is 2 steps and a 20-pixel move is 0.
                int deltaMoveBlocksOriz=(int)((motionEndX-motionStartX)/(GRANULARITY_MAP/2));
                int deltaMoveBlocksVert=(int)((motionEndY-motionStartY)/(GRANULARITY_MAP/2));
                int deltaMoveBlocksOrizAbs=deltaMoveBlocksOriz, deltaMoveBlocksVertAbs=deltaMoveBlocksVert;
                if(deltaMoveBlocksOrizAbs<0)
                    deltaMoveBlocksOrizAbs=-deltaMoveBlocksOrizAbs;
                if(deltaMoveBlocksVertAbs<0)
                    deltaMoveBlocksVertAbs=-deltaMoveBlocksVertAbs;
                // Only the dominant axis is kept; equal magnitudes keep both.
                if(deltaMoveBlocksOrizAbs>deltaMoveBlocksVertAbs)
                    deltaMoveBlocksVert=0;
                if(deltaMoveBlocksOrizAbs<deltaMoveBlocksVertAbs)
                    deltaMoveBlocksOriz=0;
                if(SimpleGameSession.debugClickScreenMode)
                    debugPrint("SimpleStrategyGameBL", "onTouch "+deltaMoveBlocksOriz+"-"+deltaMoveBlocksVert);

                // A drag that started on the editor strips scrolls all four strips by one column
                // per move event, whatever the drag length.
                if(GAME_EDITOR && JPanelDrawArea.isPositionInsideSquare(colMotionStart, rowMotionStart,editorMapUnit_COL, editorMapUnit_ROW,editorMapUnit_W, editorMapUnit_H * 4)){
                    if(deltaMoveBlocksOriz>0){
                        editorMapUnit_COL++;
                        editorMap_COL++;
                        editorMapObjects_COL++;
                        editorMapBuildings_COL++;
                        editorMapUnit_COLpx=SimpleMap.convertGridCoords(editorMapUnit_COL, GRANULARITY_MAP, 1);
                        editorMap_COLpx=SimpleMap.convertGridCoords(editorMap_COL, GRANULARITY_MAP, 1);
                        editorMapObjects_COLpx=SimpleMap.convertGridCoords(editorMapObjects_COL, GRANULARITY_MAP, 1);
                        editorMapBuildings_COLpx=SimpleMap.convertGridCoords(editorMapBuildings_COL, GRANULARITY_MAP, 1);
                    }
                    else if(deltaMoveBlocksOriz<0){
                        editorMapUnit_COL--;
                        editorMap_COL--;
                        editorMapObjects_COL--;
                        editorMapBuildings_COL--;
                        editorMapUnit_COLpx=SimpleMap.convertGridCoords(editorMapUnit_COL, GRANULARITY_MAP, 1);
                        editorMap_COLpx=SimpleMap.convertGridCoords(editorMap_COL, GRANULARITY_MAP, 1);
                        editorMapObjects_COLpx=SimpleMap.convertGridCoords(editorMapObjects_COL, GRANULARITY_MAP, 1);
                        editorMapBuildings_COLpx=SimpleMap.convertGridCoords(editorMapBuildings_COL, GRANULARITY_MAP, 1);
                    }
                }
                else
                {
                    // In turn mode a selected unit blocks map dragging, and the method returns
                    // without flagging a repaint.
                    if(!SimpleGameSession.realtimeMode && gameMap.getUserSelectedUnit()!=null)
                        return true;
                    // Each move event scrolls at most one cell per axis: a positive horizontal
                    // delta calls MOVE_GRID_LEFT and a positive vertical delta MOVE_GRID_UP.
                    if(deltaMoveBlocksOriz>0)
                        execMapMovingEvent(this.MOVE_GRID_LEFT, 1);
                    else if(deltaMoveBlocksOriz<0)
                        execMapMovingEvent(this.MOVE_GRID_RIGHT, 1);
                    if(deltaMoveBlocksVert>0)
                        execMapMovingEvent(this.MOVE_GRID_UP, 1);
                    else if(deltaMoveBlocksVert<0)
                        execMapMovingEvent(this.MOVE_GRID_DOWN, 1);
                }
                if(deltaMoveBlocksOriz!=0||deltaMoveBlocksVert!=0){
                    lastActionWasMoveAction=true;
                    // The reference point moves after each step, so a long drag produces one step
                    // per further half cell.
                    motionStartX=motionEndX; motionStartY=motionEndY; // update motion reference for move
                }
                if( drawPanel != null )
                    drawPanel.setPaintRequestOnAllLayers();
            }
        } catch(Exception e){ this.onError(e); }
        return true;
    }

    public void onExitEvent(){
		// Score tables, user id, name label and today's date go into the ini before the base class
		// exit runs.
		String gameScoreStr= AutomaticTextParser.convertArray2Dim2String(NetGameSession.gameScoresLocal, "", AutomaticTextParser.CSVFIELDSEPARATOR,  AutomaticTextParser.CSVFIELDNEWLINETOKEN);
		iniConfigFileParser.add(PREFERENCES_PLAYER_GAMESCORES, gameScoreStr );
		gameScoreStr= AutomaticTextParser.convertArray2Dim2String(NetGameSession.gameScoresGlobal, "", AutomaticTextParser.CSVFIELDSEPARATOR, AutomaticTextParser.CSVFIELDNEWLINETOKEN);
		iniConfigFileParser.add(PREFERENCES_BEST_GAMESCORES, gameScoreStr );
		gameScoreStr= AutomaticTextParser.convertArray2Dim2String(NetGameSession.gamePlayerRankingGlobal, "", AutomaticTextParser.CSVFIELDSEPARATOR, AutomaticTextParser.CSVFIELDNEWLINETOKEN);
		iniConfigFileParser.add(PREFERENCES_BEST_PLAYERRANKING, gameScoreStr );

        iniConfigFileParser.add(PREFERENCES_USERABSOLUTEID, SimpleGameSession.USERABSOLUTEID);
        iniConfigFileParser.add(PREFERENCES_USERNAMELABEL, SimpleGameSession.USERNAMELABEL);
        // User last access date
        USERLASTDATEACCESS=DateTime.dateToDB2DateString(new Date(System.currentTimeMillis()));
        // execWelcome compares this date with today on the next start to decide whether to fetch
        // the broadcast image.
        iniConfigFileParser.add(PREFERENCES_USERLASTDATEACCESS, USERLASTDATEACCESS);

        super.onExitEvent();
    }

	public void openOptionsMenu() {
			// No click sound while the option menu is already painted.
			if(VideoGamePainter.PAINT_GAMEOPTIONMENU!=true){ // no button sound while the option menu is painted
  			if(soundEventPlayer!=null)
		     			soundEventPlayer.playSound(event_buttonPress);
            }
          drawPanel.back();
	}
	public void execStrategicView(boolean defaultSettings){
		// Without deluxe or trial the non-default view is refused. Otherwise the history button
		// toggles: from the default view with bookmarks on it switches to the symbolic view and
		// the symbolic dead image, and from the symbolic view it returns to the default.
		if(defaultSettings==false &&  APPLICATION_DELUXE==false && APPLICATION_TRIALSCENARIO==false)
			alertWindow(HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION);
		else if((defaultSettings==false &&  VideoGamePainter.PAINT_SYMBOLIC==false))
		{
			if(VideoGamePainter.PAINT_BOOKMARK==true && VideoGamePainter.PAINT_SYMBOLIC==false){ // switch to symbolic view
              VideoGamePainter.PAINT_SYMBOLIC=true;
              SimpleUnit.unit_dead=SimpleStrategyGameBL.IMAGE_UNITDEADIMAGE_SYMBOLIC_OBJ;
            }
		}
		else
		{ // default strategic view
			// Default view: bookmarks on, the normal dead image, and the map description shown
			// again when it has text.
			VideoGamePainter.PAINT_BOOKMARK=true; VideoGamePainter.PAINT_SYMBOLIC=false;
			SimpleUnit.unit_dead=SimpleStrategyGameBL.IMAGE_UNITDEADIMAGE_OBJ;
			// play description if available
			if(gameMap!=null && gameMap.getMapDescriptionTxt()!=null && gameMap.getMapDescriptionTxt().length()>0)
				splashScreenMessage(IMAGE_DIALOGUEBIG_BACK_OBJ, gameMap.getMapDescriptionTxt());
		}
	}

    public void onResumeSettings(){
        // Values from the settings screen go into the ini first so initGlobalSettings and the
        // audio setup read the new values.
        syncIniConfigFileSettingsFromAppSettings();
        initGlobalSettings();
        initAudioSettings(backGroundMusic);
    }

    public void resume(){
        if(DEBUG)
            debugPrint("SimpleStrategyGameBL", "resume()");
        // Resuming resets the zoom to 1 and rebuilds the painter scale and panel size before the
        // base resume.
        scaleFactor=(float)1; // reset scale factor
        if( drawPanel != null ){
            VideoGamePainter.scaleBeforePainting(this, drawPanel, gameSession, scaleFactor);
            drawPanel.resize((int)(JPanelDrawArea.width_DeviceRes/scaleFactor), (int)(JPanelDrawArea.height_DeviceRes/scaleFactor));
            if(drawPanel != null){ // force repaint of all layers
                drawPanel.paintRequestOnFirstLayer=true; drawPanel.paintRequestOnSecondLayer=true; drawPanel.paintRequestOnThirdLayer=true; drawPanel.paintRequestOnFourthLayer=true; drawPanel.paintRequestOnFifthLayer=true;
            }
        }
        super.resume();
    }

    public void resetSelection(){
        // Clears the game map and object bag selections; the editor palettes are cleared only in
        // editor mode.
        gameMap.setUserSelectedUnit(null);
        gameMap.setSelectedCell(null);
        objBag.setUserSelectedUnit(null);
        if(GAME_EDITOR){
            editorMap.setSelectedCell(null);
            editorMapUnits.setUserSelectedUnit(null);
            editorMapObjects.setSelectedCell(null);
            editorMapBuildings.setSelectedCell(null);
        }
    }
}
