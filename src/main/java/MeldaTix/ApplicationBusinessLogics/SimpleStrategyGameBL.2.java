package MeldaTix.ApplicationBusinessLogics;

import PelveTec.Time.DateTime;
import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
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

/**
 * class SimpleStrategyGameBL: a basic business logics for a video game
 */
public class SimpleStrategyGameBL extends VideoGameBL {

	/**
	 * Read once in onCreate; when null, no background image is installed.
	 */
	public static String backGroundImage = null;
	public static Drawable backGroundImageObj = null;

	// ----------------------------------------------------------------------------------------------------
	// Player settings
	public static String PREFERENCES_PLAYER_GAMESCORES = "PlayerGameScores";
	public static String PREFERENCES_BEST_GAMESCORES = "BestGameScores";

	public static Drawable IMAGE_UNITDEADIMAGE_OBJ;

	public static Drawable IMAGE_UNITDEADIMAGE_SYMBOLIC_OBJ;

	public static String IMAGESTR_UNITDEADIMAGE = RESPATH_ICONS + "SPRITES/unit_dead.png";
	public static String IMAGESTR_UNITDEADIMAGE_SYMBOLIC = RESPATH_ICONS + "SPRITES/unit_Militaria_Dead.png";
	public static String IMAGESTR_UNITDAMAGEDIMAGE = RESPATH_ICONS + "SPRITES/unit_damaged.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR1 = RESPATH_ICONS + "SPRITES/unit_experienceStar1.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR2 = RESPATH_ICONS + "SPRITES/unit_experienceStar2.png";
	public static String IMAGESTR_UNITEXPERIENCESTAR3 = RESPATH_ICONS + "SPRITES/unit_experienceStar3.png";
	public static String IMAGESTR_UNITGENERALFLAG = RESPATH_ICONS + "SPRITES/unit_generalFlag.png";
	public static String IMAGESTR_UNITJUSTWONDED = RESPATH_ICONS + "SPRITES/unit_justwonded.png";
	public static String IMAGESTR_UNITHEALING = RESPATH_ICONS + "SPRITES/unit_healing.png";
	public static String IMAGESTR_UNITPREHEALING = RESPATH_ICONS + "SPRITES/unit_prehealing.png";
	public static String IMAGESTR_UNITSMALLICON = RESPATH_ICONS + "ICONS/unit_soldierMini.png";
	public static String IMAGESTR_UNITPANIC = RESPATH_ICONS + "SPRITES/unit_panic.png";
	public static String IMAGESTR_UNITFLANKATTACK = RESPATH_ICONS + "SPRITES/unit_flankAttack.png";
	public static String IMAGESTR_UNITOUTOFSUPPLY = RESPATH_ICONS + "SPRITES/unit_OutOfSupply.png";
	public static String IMAGESTR_UNITSELECTIONCURSOR = RESPATH_ICONS + "SPRITES/unit_selCursor.png";

	public static String IMAGESTR_UNITSELECTIONCURSOR_1 = RESPATH_ICONS + "SPRITES/unit_selCursor_1.png";
	public static String IMAGESTR_UNITSELECTIONCURSOR_2 = RESPATH_ICONS + "SPRITES/unit_selCursor_2.png";
	public static String IMAGESTR_UNITSELECTIONCURSOR_3 = RESPATH_ICONS + "SPRITES/unit_selCursor_3.png";
	public static String IMAGESTR_UNITSELECTIONCURSOR_4 = RESPATH_ICONS + "SPRITES/unit_selCursor_4.png";

	public static String IMAGESTR_CELL_DEFENDBONUS = RESPATH_ICONS + "SPRITES/unit_BonusDefend.png";
	public static String IMAGESTR_CELL_RANGEBONUS = RESPATH_ICONS + "SPRITES/unit_BonusRange.png";
	public static String IMAGESTR_CELL_ATTACKBONUS = RESPATH_ICONS + "SPRITES/unit_BonusAttack.png";
	public static String IMAGESTR_CELL_MOVEBONUS = RESPATH_ICONS + "SPRITES/unit_BonusMove.png";

	public static String IMAGESTR_PATHOUTOFSUPPLY = RESPATH_ICONS + "SPRITES/unit_supplyTruck.png";
	public static String IMAGESTR_STRATEGICLOCSMALLICON = RESPATH_ICONS + "ICONS/back_strategicLocMini.png";

	// -----------------------------------------------------------------------------------------------

	// Configurable parameters
	private static int clock_CheckNet_DEFAULT = 10;

	/**
	 * Full asset paths of the tutorial screens. Null when the tutorial folder could not be listed.
	 */
	public static String[] tutorial_backGroundImageArray;

	// ---------------------------------------------------------------------------------------------------

	public int playerComparisonMap_COLpx = 0;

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
	private String lastInitDate = "";

	// time since last user selection
	protected long timeSinceLastSelection = 0;

	// --------------------------------------------------------------------------------------
	// FIRST USER MOTION (START)
	// --------------------------------------------------------------------------------------
	protected float motionStartX = -1;
	protected float motionStartY = -1;
	protected long motionTime = 0;

	// --------------------------------------------------------------------------------------
	// FIRST USER MOTION (END)
	// --------------------------------------------------------------------------------------
	private float motionEndX = -1;
	private float motionEndY = -1;
	private boolean lastActionWasMoveAction = false;

	// ****************************************************************************************
	// VideoGameBL Override class methods
	// ****************************************************************************************

	/** Application entry point. */
	@Override
	protected void onCreate() {
		
		// Any exception during setup prints the error and stack trace, then ends the process with
		// exit status 0. The app never continues half-initialised.
		try {

			// Atlases are loaded first, before super.onCreate and before any of the
			// Viewer.getImage calls below.
			AssetStoreManager.loadAllAtlas(this);
		
			super.onCreate();

			debugPrint("SimpleStrategyGameBL", "onCreate");

			IMAGE_UNITDEADIMAGE_OBJ = Viewer.getImage(IMAGESTR_UNITDEADIMAGE);
			IMAGE_UNITDEADIMAGE_SYMBOLIC_OBJ = Viewer.getImage(IMAGESTR_UNITDEADIMAGE_SYMBOLIC);

			// unit_dead shares the same Drawable instance as IMAGE_UNITDEADIMAGE_OBJ rather than
			// loading the file a second time.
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

			// These are frame arrays for animations, not single images.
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

			// Initialize game threads
			VGbackendThread = new VGBackendThread(this);
			VGNetworkThread = new VGNetworkThread(this);

			lastOpenedGameCodeFile = "gameDescription.xml";

			// backGroundImage is static and is read only at this point. It must be set before
			// onCreate runs, or no background is drawn.
			if (backGroundImage != null) {

				backGroundImageObj = new Drawable(backGroundImage);
				drawPanel.setSingleObjectToDraw(backGroundImageObj);

			}

			//storage
			String gameScoreStr = iniConfigFileParser.get(PREFERENCES_PLAYER_GAMESCORES);

			// Parsing is skipped when get returns the UNKNOWN value. Any other string replaces the
			// local score table with the parsed result.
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

			// Best scores and the player ranking are read from preferences only while no global
			// scores are held yet. Global scores already present are never overwritten here.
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

			// When no profile comes back, the stored user name label and the global settings are
			// left as they are.
			if (userProfile != null) {

				// The name label is stored before initGlobalSettings runs, so the reload picks up
				// the new value.
				iniConfigFileParser.add(PREFERENCES_USERNAMELABEL, userProfile[NetGameSession.NETUSERPROFILE_NAMELABEL]);
			
				// reload settings with the new user name label
				initGlobalSettings();

			}

			// ---------------------------------------------------------------------------------------------
			// TUTORIAL IMAGES
			// ---------------------------------------------------------------------------------------------

			final String TUTORIAL_IMAGE_DIR = RESPATH_ICONS + "SCREEN/TUTORIAL";

			// The tutorial listing has its own try block, so a missing or unreadable tutorial
			// folder does not end the process. It only leaves tutorial_backGroundImageArray null,
			// and execWelcome then skips resetting the tutorial index.
			try {

				tutorial_backGroundImageArray = AssetStoreManager.getFilesFromDir(TUTORIAL_IMAGE_DIR, false);
 
				for (int i=0; i < tutorial_backGroundImageArray.length; i++) {

					// Each entry is turned into a full asset path. For example, "step1.png"
					// becomes RESPATH_ICONS + "SCREEN/TUTORIAL/step1.png".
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

			// Setup errors go to standard output before the stack trace is printed.
			System.out.println(e);

			e.printStackTrace();

			System.exit(0);

		} // catch (..)

	}

	/**
	 * Shows the welcome flow once the base class has run its own. With tutorial help on, it shows
	 * the help message and rewinds the tutorial. Otherwise it checks for an update, and failing
	 * that shows the daily broadcast image or the welcome message.
	 */
	@Override
	public void execWelcome() {
		
		super.execWelcome();
		
		// ****************************************************************************************
		// check update and give welcome message
		// ****************************************************************************************
		if (activateTutorialHelp) {

			alertWindow(HELP_MSG_WELCOME);

			// start tutorial from the first screen
			if (tutorial_backGroundImageArray != null) {

				// The tutorial index is reset only when tutorial images were found during
				// onCreate.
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
				if (DEBUG) debugPrint("checkUpdateAvailableOnSite" + url);

				alertWindow("Update available on site " + AUTHOR_WEBSITE);
			} else {

				String TODAYDATEACCESS = DateTime.dateToDB2DateString(new Date(System.currentTimeMillis()));

				// The broadcast image is downloaded and shown only when the last recorded access
				// date differs from today's date string. On the same day, only the welcome alert
				// is shown.
				if (!USERLASTDATEACCESS.equals(TODAYDATEACCESS)) {

					// set / update custom wallpaper
					OutputStream outStream = AssetStoreManager.openOutStream(IMAGE_NETWORK_BROADCAST, false);
					HttpSimpleClient.grabImage_LIBGDX(IMAGE_NETWORKINTERNET_BROADCAST, outStream);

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

		super.onResize(width, height);

		// Orientation and panel size are stored after super.onResize and before initVideoSettings
		// is called. Settings are rebuilt and the screen repainted on every resize.
		myOrientation = drawPanel.getOrientation();

		drawPanelSizeW = drawPanel.getWidth();
		drawPanelSizeH = drawPanel.getHeight();

		initVideoSettings();

		if (drawPanel != null) paint(drawPanel);


	}

}
