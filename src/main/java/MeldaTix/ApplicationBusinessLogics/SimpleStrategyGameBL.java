package MeldaTix.ApplicationBusinessLogics;
import CalviNix.Button;
import CalviNix.Drawable;
import MeldaTix.SimpleMap;
import java.util.Vector;

public class SimpleStrategyGameBL extends VideoGameBL {

	/**
	 * A single bit (bit 24), so it can be OR-ed into an int of flags and tested with a mask; any
	 * other flag sharing that int must use a different bit.
	 */
	public static final int FLAG_HARDWARE_ACCELERATED=0x01000000;

//Dati di risorse
	public static String[][] IMAGESTR_PLAYERINTERFACE;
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
	 */
	public static String IMAGE_GAMETOOLBAR_BACK=RESPATH_ICONS+"SCREEN/FILL_GAMETOOLBAR.png";
//menu player interface overlay icons
	public static Drawable IMAGE_PLAYERINTERFACE_BACK_OBJ=null;
	public static String IMAGE_PLAYERINTERFACE_BACK=RESPATH_ICONS+"SCREEN/FILL_PLAYERINTERFACE.png";
//menu dialog player selection
	public static Drawable IMAGE_DIALOGUSERSELECTED_BACK_OBJ=null;
	public static String IMAGE_DIALOGUSERSELECTED_BACK=RESPATH_ICONS+"SCREEN/FILL_DIALOGUSERSEL.png";
//game
	public static Drawable IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ=null;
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

	public static Drawable IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_NETWORKCONNECT=RESPATH_ICONS+"UI/Button_NetworkConnect.png";
	
	public static Drawable IMAGE_GAMETOOLBAR_DBWRITING_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_DBWRITING=RESPATH_ICONS+"UI/Button_DBwriting.png";
	public static Drawable IMAGE_GAMETOOLBAR_SAVE_OBJ=null;
	public static String IMAGESTR_GAMETOOLBAR_SAVE=RESPATH_ICONS+"UI/Button_Save.png";
	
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

		public static String PREFERENCES_PLAYER_GAMESCORES = "PlayerGameScores";
		public static String PREFERENCES_BEST_GAMESCORES = "BestGameScores";
	/**
	 * The full address is built from TECH_WEBSITE, while IMAGE_NETWORK_BROADCAST below holds only
	 * the bare file name. A caller must choose the one that fits where the file is being read
	 * from.
	 */
	public static String IMAGE_NETWORKINTERNET_BROADCAST=TECH_WEBSITE+"/images/Historia-Battles/imageNetworkBroadcast.png";
	public static String IMAGE_NETWORK_BROADCAST="imageNetworkBroadcast.png";

//-----------------------------------------------------------------
//tutorial
	public static String backGroundImage=null;
	public static Drawable backGroundImageObj=null;
	public static String[] tutorial_backGroundImageArray;
	/**
	 * Starts at -1, which is not a valid index into tutorial_backGroundImageArray. It must be
	 * advanced or range-checked before it is used to index the array. The array itself is null
	 * until it is assigned.
	 */
	public static int tutorial_screen_index=-1;
	
//Dati di risorse unit
	public static Drawable IMAGE_UNITDEADIMAGE_OBJ;
	public static Drawable IMAGE_UNITDEADIMAGE_SYMBOLIC_OBJ;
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
	 * The explosion sets have 3 frames while the sword, death and wounded sets have 4. Animation
	 * code should use each array's own length rather than a fixed frame count.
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
	
	protected static long DOUBLE_CLICK_TIMEINTERVALMS=400; //tempo in millisecondi durante il quale l'uomo dovrà fare 2 tap sullo schermo per considerarlo un doppio click
	/**
	 * The hold time for a right click (1000 ms) is longer than the double-click window (400 ms). A
	 * press held past the double-click window can therefore still be waiting to count as a right
	 * click.
	 */
	protected static long RIGHT_CLICK_TIMEINTERVALMS=1000; //tempo in millisecondi durante il quale l'uomo dovrà tenere premuto lo schermo per considerarlo un click con il tasto destro del mouse
	
//STATIC VAR	
	private static int clock_CheckNet_DEFAULT=10;
	/**
	 * Both clock_CheckNet values start at 10. Keeping a separate _INIT copy lets the default be
	 * changed while the starting value stays available.
	 */
	private static int clock_CheckNet_DEFAULT_INIT=10;
	protected static long TIMEFORSELECTIONTIMEOUT=3000; //tempo di attesa in millisecondi prima di far scomparire la selezione colorata
	private static int INTERFACE_BUTTON_NAMEPREFIX=14;
	public static SimpleMap editorMap;

//	OGGETTI DI INTERFACCIA UTENTE
	public SimpleMap playerInterface;
	public SimpleMap optionMenuMap;		
	public SimpleMap playerSettingsMap;
	public SimpleMap objBag;
	public SimpleMap movementToolbar;
	public SimpleMap editorMapUnits;
    public SimpleMap editorMapBuildings;
    public SimpleMap editorMapObjects;
    public SimpleMap politicalMap;
    public SimpleMap playerComparisonMap;
    public SimpleMap gameMap;
	/**
	 * These buttons have no access modifier, so only classes in this package can reach them
	 * directly.
	 */
	Button startBtn;
	Button resumeBtn;
	Button tutorialBtn;
	Button exitBtn;
	/**
	 * Raw Vector with no element type, so whatever is read from it has to be cast.
	 */
	private Vector buildingModels;
	protected String NewNetworkGameName;
	protected String lastOpenedGameCodeFile;
	public int GRANULARITY_MINIMAP;
	public int actualMapScreenCol;
	public int actualMapScreenRow;
	public int screenInside_H;
	public int screenInside_W;
    
	/**
	 * Copied from GRANULARITY once per instance. Later changes to GRANULARITY do not reach this
	 * field.
	 */
	public int GRANULARITY_MAP=GRANULARITY;
	public int MapRows=10;
	public int MapCols=10;
	public int movementToolbar_ROWSTEP=3;
	public int movementToolbar_COLSTEP=3;
	public int optionMenuMap_ROW=1;
	public int optionMenuMap_COL=1;
	public int optionMenuMap_W=6;
	public int optionMenuMap_H=11;
	public int optionMenuMap_ROWpx=0;
	public int optionMenuMap_COLpx=0;
	public int dialogueSelectedUnit_ROW=0;
	public int dialogueSelectedUnit_COL=0;
	public int dialogueSelectedUnit_W=3;
	public int dialogueSelectedUnit_H=4;
	public int dialogueSelectedUnit_ROWpx=0;
	public int dialogueSelectedUnit_COLpx=0;
	public int objMap_ROW=0;
	public int objMap_COL=0;
	/**
	 * Java runs field initializers top to bottom, so this copies 3 from dialogueSelectedUnit_W
	 * only because that field is declared above. Moved above it, this would read the default 0.
	 * The value is copied once, so a later change to dialogueSelectedUnit_W does not reach
	 * objMap_W.
	 */
	public int objMap_W=dialogueSelectedUnit_W;
	public int objMap_H=2;
	public int objMap_ROWpx=0;
	public int objMap_COLpx=0;
	public int dialogueCurrentPlayer_ROW=0;
	public int dialogueCurrentPlayer_COL=0;
	/**
	 * Copies 3 and 4 from the selected-unit dialogue, so both dialogues start the same size. These
	 * are copies made at construction and do not track later changes, and the source fields must
	 * stay declared above these lines.
	 */
	public int dialogueCurrentPlayer_W=dialogueSelectedUnit_W;
	public int dialogueCurrentPlayer_H=dialogueSelectedUnit_H;
	public int dialogueCurrentPlayer_ROWpx=0;
	public int dialogueCurrentPlayer_COLpx=0;
	public int playerInterfaceMap_ROW=0;
	public int playerInterfaceMap_COL=0;
	/**
	 * Takes MapCols (10) when the object is built, which depends on MapCols being declared higher
	 * up. If MapCols is changed afterwards, this width has to be set again by hand.
	 */
	public int playerInterfaceMap_W=MapCols;
	public int playerInterfaceMap_H=1;
	public int playerInterfaceMap_ROWpx=0;
	public int playerInterfaceMap_COLpx=0;
	public int movementToolbar_ROW=0;
	public int movementToolbar_COL=0;
	public int movementToolbar_W=1;
	public int movementToolbar_H=7;
	public int movementToolbar_ROWpx=0;
	public int movementToolbar_COLpx=0;
	public int editorMap_ROW=0;
	public int editorMap_COL=0;
	public int editorMap_W=20;
	public int editorMap_H=1;
	public int editorMap_ROWpx=0;
	public int editorMap_COLpx=0;
	public int editorMapUnit_ROW=0;
	public int editorMapUnit_COL=0;
	/**
	 * Copies editorMap_W (20) at construction, as do the object and building editor strips below.
	 * Changing editorMap_W later leaves all three at 20 unless they are reassigned too.
	 */
	public int editorMapUnit_W=editorMap_W;
	public int editorMapUnit_H=1;
	public int editorMapUnit_ROWpx=0;
	public int editorMapUnit_COLpx=0;
	public int editorMapObjects_ROW=0;
	public int editorMapObjects_COL=0;
	public int editorMapObjects_W=editorMap_W;
	public int editorMapObjects_H=1;
	public int editorMapObjects_ROWpx=0;
	public int editorMapObjects_COLpx=0;
	public int editorMapBuildings_ROW=0;
	public int editorMapBuildings_COL=0;
	public int editorMapBuildings_W=editorMap_W;
	public int editorMapBuildings_H=1;
	public int editorMapBuildings_ROWpx=0;
	public int editorMapBuildings_COLpx=0;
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

}
