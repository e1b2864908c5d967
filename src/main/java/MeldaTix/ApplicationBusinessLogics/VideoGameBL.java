/*
 * Game-level application logic built on ApplicationBusinessLogic. At creation it builds the
 * drawing panel, loads the shared list and dialogue images and two sound assets, applies the audio
 * preferences read from the ini parser, and opens the main menu. Splash images and wrapped
 * messages are centred on a grid of GRANULARITY-pixel cells through static fields, which paint()
 * later reads to queue draw objects on the panel's fifth layer. Static lookup helpers fetch the
 * images, paths and sounds that the two XML store methods put into the shared GUI table, with a
 * "_PATH" suffix on path entries. Two inner threads drive the empty clock hooks, and both send
 * exceptions to onError.
 */
package MeldaTix.ApplicationBusinessLogics;

import PelveTec.SimpleThread;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ActivityScreens.MainMenuScreen;
import CalviNix.ActivityScreens.TextReaderScreen;
import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Color;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.GuiTreeNodeXMLObject;
import CalviNix.JPanelDrawArea;
import CalviNix.Label;
import CalviNix.Rectangle;

import SimpleXMLPackage.SimpleXMLElement;
import SimpleXMLPackage.SimpleXMLParser;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;

import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleUnit;
import MeldaTix.SoundPlayer;
import MeldaTix.SoundTrack;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class VideoGameBL extends ApplicationBusinessLogic {
	/**
	 * Exact densities matched by the switch in initVideoSettings; any other value below the
	 * highest falls back to the default font size.
	 */
	public static final int SCREEN_DPI_DENSITY_LOW = 120;
	public static final int SCREEN_DPI_DENSITY_MEDIUM = 160;
	public static final int SCREEN_DPI_DENSITY_HIGH = 240;
	
	
	
	public static boolean GAME_PAUSE = true;
	public static boolean GAME_END = true;
	
	public static boolean GAME_EDITOR = false;
	
	//most of the images in VideoGame are in the path images/
	public static String RESPATH_ICONS = "images/";
	public static String IMAGE_LIST_CHECK = RESPATH_ICONS+"ICONS/AWARDS/check.png";//for all list
	public static String IMAGE_LIST_NOTCHECK = RESPATH_ICONS+"ICONS/AWARDS/not_checked.png";//for all list
	public static String IMAGE_LIST_BESTCHECK = RESPATH_ICONS+"ICONS/AWARDS/check_best.png";//for high score list and game stats
	
	public static String IMAGE_DIALOGUE_BACK = RESPATH_ICONS+"SCREEN/backDialogue.png";//for dialogue box
	public static String IMAGE_DIALOGUEBIG_BACK = RESPATH_ICONS+"SCREEN/backDialogueBig.png";//for dialogue box
	
	public static String IMAGE_DIALOGUEBIG_HALLOFFAME_BACK = RESPATH_ICONS+"SCREEN/backDialogueBig_HallOfFame.png";//for dialogue box
	/**
	 * Decoded images filled in onCreate from the path strings above and shared by every screen
	 * through these static fields.
	 */
	public static Drawable IMAGE_LIST_CHECK_OBJ,IMAGE_LIST_NOTCHECK_OBJ,IMAGE_LIST_BESTCHECK_OBJ,IMAGE_DIALOGUE_BACK_OBJ,IMAGE_DIALOGUEBIG_BACK_OBJ;
	
	/**
	 * Dereferenced without a null check in getUnitSelectedBetweenOverlappingInScreen, so it must
	 * be assigned before unit selection is used.
	 */
	public static NetGameSession gameSession = null;
	
	//text xml tag attribute
	public static final String XMLTAG_ATTRIBUTE_NAME = "name";
	public static final String XMLATTRIBUTE_scaleTo = "scaleTo";//for the scale of images
	//used for x,y position in mobile center panel
	public static int GRANULARITY = 50;
	/**
	 * Both are computed once at class initialisation (25 and 12 for the default 50), so later
	 * changes to GRANULARITY do not update them.
	 */
	public static int GRANULARITY_DIV2 = GRANULARITY/2;
	public static int GRANULARITY_DIV4 = GRANULARITY/4;
	
	/**
	 * Visible screen size in grid cells (10 rows by 6 columns by default); the splash placement
	 * code centres images against these values.
	 */
	public static int screen_ROW=0,screen_COL=0,screen_H=10,screen_W=6;
	public static int screen_ROWpx=0,screen_COLpx=0;
	
	protected static int MOVE_GRID_UP = 0;
	protected static int MOVE_GRID_DOWN = 1;
	protected static int MOVE_GRID_LEFT = 2;
	protected static int MOVE_GRID_RIGHT = 3;
	
	protected static boolean USEXMLDTDVALIDATION = false;
	
	protected static Drawable splashScreen = null;
	protected static String splashScreenMsg = null;
	/**
	 * rowIndex is the first message line shown and pageRows the number of lines per page; pageRows
	 * 0 means paintDialogue applies no page limit.
	 */
	protected static int splashScreenMsg_rowIndex = 0,splashScreenMsg_pageRows=0;
	/**
	 * Grid position and size of the current splash image or message, set by splashScreen and
	 * splashScreenMessage and read by paint.
	 */
	public static int splashScreenMsg_ROW=0,splashScreenMsg_COL=0,splashScreenMsg_H = 0,splashScreenMsg_W = 0;
	public static int splashScreenMsg_ROWpx=0,splashScreenMsg_COLpx=0;
	/**
	 * Wrap width passed to formatStringContent; splashScreenMessage overwrites it with 63 when the
	 * font size is 12, 14, 16 or 18.
	 */
	public static int SPLASHDIALOG_MAXROWCHARS = 50;//up to 50 chars in a single rows (without return carriage)
	
	/**
	 * SCREEN_DPI and SCREEN_FONT_SIZE are both recomputed in initVideoSettings; the font size also
	 * selects the page length in splashScreenMessage.
	 */
	public static int SCREEN_DPI = 1,SCREEN_FONT_SIZE=8;
	/**
	 * Font base names; the text font may carry a "_size" suffix, which initVideoSettings strips
	 * off and uses as the font size.
	 */
	public static String SCREEN_FONT_ForMessageTxt  = null;
	public static String SCREEN_FONT_ForMessageAnim  = null;
	private int screenHeight = 0;
	private int screenWidth = 0;
	public int screenTopLabelY = 0;
	public int screenBottomLabelY = 0;
	
	public VGNetworkThread VGNetworkThread;
	public VGBackendThread VGbackendThread;
	
	public JPanelDrawArea drawPanel;
	
	public SoundPlayer soundBackGroundPlayer = null;
	protected SoundPlayer soundEventPlayer = null;	
	protected SoundTrack event_buttonPress = null;
	protected SoundTrack backGroundMusic = null;
	protected int drawPanelSizeW = 0,drawPanelSizeH = 0;
	
	public boolean paintingInProgress = false;
	public float scaleFactor = 1;
	
	
	public VideoGameBL(){
		super();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate() {
		// The parent setup runs first, because the code below uses inherited state such as DEBUG
		// and the ini parser.
		super.onCreate();
		if (DEBUG) debugPrint("VideoGameBL","onCreate");
		
		drawPanel = new JPanelDrawArea(this);
		IMAGE_LIST_CHECK_OBJ = Viewer.getImage(IMAGE_LIST_CHECK);
		IMAGE_LIST_NOTCHECK_OBJ = Viewer.getImage(IMAGE_LIST_NOTCHECK);
		IMAGE_LIST_BESTCHECK_OBJ = Viewer.getImage(IMAGE_LIST_BESTCHECK);
		
		IMAGE_DIALOGUE_BACK_OBJ = Viewer.getImage(IMAGE_DIALOGUE_BACK);
		IMAGE_DIALOGUEBIG_BACK_OBJ = Viewer.getImage(IMAGE_DIALOGUEBIG_BACK);		
		
		// Both sounds are loaded before initAudioSettings, so the background player created there
		// can queue the music track straight away.
		event_buttonPress = AssetStoreManager.loadSoundTrack("audio/on_click.wav",false);
		backGroundMusic = AssetStoreManager.loadSoundMusicTrack("audio/backgroundMusic.mp3",false);
		initAudioSettings(backGroundMusic);
		
		// The menu is created only once, so a second call keeps the existing screen instead of
		// replacing it.
		if (mainMenuScreen == null) {
			mainMenuScreen = new MainMenuScreen(this);
			setScreen(mainMenuScreen);
		}
	}
	
	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
	}
	
	public void initVideoSettings()
	{
		// Truncated to int so the exact-match switch below can compare it with the density
		// constants.
		SCREEN_DPI = (int) Viewer.getScreenDensityDpi(drawPanel);
		
		if (DEBUG) debugPrint("VideoGameBL","VideoGameBL:initVideoSettings():SCREEN_DPI="+SCREEN_DPI);
		
		// Mapping: 120 dpi gives 14, 160 gives 16, 240 or more gives 18, and every other value
		// keeps 12.
		SCREEN_FONT_SIZE = 12;//default
		///automatic font size settings
		switch (SCREEN_DPI) {
			case SCREEN_DPI_DENSITY_LOW:
				SCREEN_FONT_SIZE=14;
				break;
			case SCREEN_DPI_DENSITY_MEDIUM:
				SCREEN_FONT_SIZE=16;
				break;
			case SCREEN_DPI_DENSITY_HIGH:
				SCREEN_FONT_SIZE=18;
				break;		
		}
		//largest font for high pixel density
		if (SCREEN_DPI>SCREEN_DPI_DENSITY_HIGH) SCREEN_FONT_SIZE=18;
		
		
		// A suffix overrides the density-based size: a name "main_20" gives size 20 and the base
		// name "main". Because the suffix is removed here, later calls keep the density-based
		// size. parseInt throws if the text after the underscore is not an integer.
		if (SCREEN_FONT_ForMessageTxt!=null && SCREEN_FONT_ForMessageTxt.indexOf("_")!=-1){
			SCREEN_FONT_SIZE = Integer.parseInt(SCREEN_FONT_ForMessageTxt.substring(SCREEN_FONT_ForMessageTxt.indexOf("_")+1));
			SCREEN_FONT_ForMessageTxt = SCREEN_FONT_ForMessageTxt.substring(0,SCREEN_FONT_ForMessageTxt.indexOf("_"));
			
		}
		//to add the font 12 if not present
		if (SCREEN_FONT_ForMessageAnim!=null && SCREEN_FONT_ForMessageAnim.indexOf("_")==-1) SCREEN_FONT_ForMessageAnim = SCREEN_FONT_ForMessageAnim+"_12";
		
		if (DEBUG) debugPrint("VideoGameBL","VideoGameBL:initVideoSettings():SCREEN_FONT_SIZE="+SCREEN_FONT_SIZE);
		// Each BitmapFont is built from a .fnt and .png pair under fonts/ and is only created
		// while the field is null, so a change of font size after the first load has no effect
		// until the field is cleared.
		if (drawPanel!=null){
			//loads BitmapFont only if not loaded yet
			if (SCREEN_FONT_ForMessageTxt!=null && drawPanel.font_main_black == null)
				drawPanel.font_main_black = new BitmapFont(AssetStoreManager.loadDrawableFileHandler("fonts/"+SCREEN_FONT_ForMessageTxt+"_"+SCREEN_FONT_SIZE+".fnt",false),AssetStoreManager.loadDrawableFileHandler("fonts/"+SCREEN_FONT_ForMessageTxt+"_"+SCREEN_FONT_SIZE+".png",false),false);
			//loads BitmapFont only if not loaded yet
			if (SCREEN_FONT_ForMessageAnim!=null && drawPanel.font_BigAnimation_black == null)
				drawPanel.font_BigAnimation_black = new BitmapFont(AssetStoreManager.loadDrawableFileHandler("fonts/"+SCREEN_FONT_ForMessageAnim+".fnt",false),AssetStoreManager.loadDrawableFileHandler("fonts/"+SCREEN_FONT_ForMessageAnim+".png",false),false);
			// Asks the panel to redraw everything, since the font sizes may have changed.
			drawPanel.setImageDrawNeedFullUpdateAfterResize();
		}
	}
	
	
	public void initAudioSettings(SoundTrack backGroundMusic){
		// Both preferences are dereferenced directly, so get must return a non-null value, either
		// a stored string or the UNKNOWN marker.
		String audio_background = iniConfigFileParser.get(PREFERENCES_AUDIO_BACKGROUND);
		String audio_events = iniConfigFileParser.get(PREFERENCES_AUDIO_EVENTS);
		
		// Both flags start as true, so a value that is neither "true" nor "false" leaves audio
		// marked on but neither starts nor stops a player.
		AUDIO_BACKGROUND = true;
		AUDIO_EVENTS = true;
		
		// A missing setting counts as enabled; the comparison ignores case, so "TRUE" and "true"
		// both start the player.
		if (audio_background.equals(IniConfigFileParser.UNKNOWN) || audio_background.toUpperCase().equals("TRUE")){
			AUDIO_BACKGROUND = true;
			startAudio(true,false);
		}else if (audio_background.toUpperCase().equals("FALSE")){
			AUDIO_BACKGROUND = false;
			stopAudio(true,false);
		}
		
		if (audio_events.equals(IniConfigFileParser.UNKNOWN) || audio_events.toUpperCase().equals("TRUE")){
			AUDIO_EVENTS = true;
			startAudio(false,true);
		}else if (audio_events.toUpperCase().equals("FALSE")){
			AUDIO_EVENTS = false;
			stopAudio(false,true);
		}
		
	}
	
	/**
	 * Existing players are only resumed. On creation the background player loops its playlist at a
	 * 1000 tick and queues the music track, while the effects player uses a 500 tick and gets no
	 * track.
	 */
	public void startAudio(boolean backGround,boolean soundEffects){
		if (backGround){
			if (soundBackGroundPlayer!=null){
				soundBackGroundPlayer.play();
			}else{
				soundBackGroundPlayer = new SoundPlayer(false,this);
				soundBackGroundPlayer.systemTick = 1000;
				soundBackGroundPlayer.setLoopOnPlayList(true);
				soundBackGroundPlayer.play();
				if (backGroundMusic!=null) soundBackGroundPlayer.playSound(backGroundMusic);
			}
		}
		if (soundEffects){
			if (soundEventPlayer!=null){
				soundEventPlayer.play();
			}else{
				soundEventPlayer = new SoundPlayer(true,this);
				soundEventPlayer.systemTick = 500;
				soundEventPlayer.play();
			}
		}		
	}
	
	/**
	 * A flag whose player was never created is ignored.
	 */
	public void stopAudio(boolean backGround,boolean soundEffects){
		if (backGround && soundBackGroundPlayer!=null) soundBackGroundPlayer.stopAndPause();
		if (soundEffects && soundEventPlayer!=null) soundEventPlayer.stopAndPause();		
	}
		
	public void paint(JPanelDrawArea drawPanel) {
		// A pending message takes priority and is drawn over its background image; with no message
		// the splash image alone goes on the top layer.
		if (splashScreenMsg!=null){
			paintDialogue(drawPanel,splashScreenMsg_ROW,splashScreenMsg_COL,splashScreenMsg_W,splashScreenMsg_H,splashScreenMsg,splashScreen);
		}else if (splashScreen!=null){
			paintImageOnTop(drawPanel,splashScreenMsg_ROW,splashScreenMsg_COL,splashScreen);
		}
	}
	
	public void paintDialogue(JPanelDrawArea drawPanel,int row,int col,int w,int h,String msg){
		paintDialogue(drawPanel,row,col,w,h,msg,null);
	}
	
	/**
	 * Queues the background image, the text label and, without an image, an outline rectangle onto
	 * the panel's fifth layer, then flags a full redraw.
	 */
	public void paintDialogue(JPanelDrawArea drawPanel,int row,int col,int w,int h,String msg,Drawable bckImage){
		Vector objectsToDraw = drawPanel.getObjectsToDraw_FifthLayer();
		// Blank tokens are kept, so empty lines in the message stay as blank rows.
		String[] msgArray = AutomaticTextParser.splitAlsoBlankToken(msg,"\n");
		int lineHeight = SCREEN_FONT_SIZE+3;
		int shiftY = 0;
		if (bckImage==null) shiftY = GRANULARITY/3;
		
		if (bckImage!=null) {
			// Each image entry is an array of drawable, pixel x and pixel y, the same layout used
			// by paintImage and paintImageOnTop.
			Object [] imageObject = {(Object)bckImage,new Integer(GRANULARITY*col),new Integer(GRANULARITY*row)};
			objectsToDraw.add(imageObject);
		}
		
		String messageToDisplay="";
		int startIndex=0;
		// Only a dialogue with a background pages through the text; a plain one always starts from
		// its first line.
		if (bckImage!=null) {
			// An index past the last line wraps back to 0, so repeated scrolling cycles through
			// the message.
			if (splashScreenMsg_rowIndex>=msgArray.length) splashScreenMsg_rowIndex=0;//force to reset
			startIndex = splashScreenMsg_rowIndex;
		}
		for (int msgIndex=startIndex;msgIndex<msgArray.length;msgIndex++){
			messageToDisplay+=msgArray[msgIndex]+"\n";
			if (splashScreenMsg_pageRows>0 && (msgIndex-startIndex)>=splashScreenMsg_pageRows) msgIndex = msgArray.length;
		}
		Label lbl = new Label(messageToDisplay);
		// Text sits 5 px right of the box's left edge and 50 px below its top; for row 1, col 1
		// that is (55,100).
		lbl.setLocation(GRANULARITY*col+5,GRANULARITY*row+50);
		lbl.setColor(Color.BLACK);
		
		objectsToDraw.add(lbl);
		
		if (bckImage==null){
			// Outline size comes from the w and h arguments in cells: w=4, h=3 gives 200 by 150
			// px.
			Rectangle rect = new Rectangle(GRANULARITY*col,GRANULARITY*row,GRANULARITY*w,GRANULARITY*h);
			objectsToDraw.add(rect);
		}
		
		drawPanel.setImageDrawNeedFullUpdate(true);
	}
	
	public void scrollDownDialogue(){
		// Moves one fifth of a page: 30 page rows scroll 6 lines. With pageRows 0 nothing moves.
		splashScreenMsg_rowIndex+=(splashScreenMsg_pageRows/5);	
	}
	
	public void paintImage(JPanelDrawArea drawPanel,int row,int col,Drawable bckImage){
		// Uses the base draw list, unlike paintImageOnTop, which uses the fifth layer. A null
		// image adds nothing and does not request a redraw.
		Vector objectsToDraw = drawPanel.getObjectsToDraw();
		
		if (bckImage!=null) {
			Object [] imageObject = {(Object)bckImage,new Integer(GRANULARITY*col),new Integer(GRANULARITY*row)};
			objectsToDraw.add(imageObject);
			drawPanel.setImageDrawNeedFullUpdate(true);
		}
	}
	
	public void paintImageOnTop(JPanelDrawArea drawPanel,int row,int col,Drawable bckImage){
		Vector objectsToDraw = drawPanel.getObjectsToDraw_FifthLayer();
		
		if (bckImage!=null) {
			Object [] imageObject = {(Object)bckImage,new Integer(GRANULARITY*col),new Integer(GRANULARITY*row)};
			objectsToDraw.add(imageObject);
			drawPanel.setImageDrawNeedFullUpdate(true);
		}
	}
	
	/**
	 * to change the splash screen graphics
	 **/
	public void splashScreen(Object splashImage){
		// When the active screen is not the draw panel, the image is also shown in an alert
		// window. Clearing the message makes paint draw only the image.
		DefaultScreen actualScreen = (DefaultScreen)getScreen();
		if (actualScreen!=null && actualScreen!=drawPanel){
			this.alertWindow("Message",(Drawable)splashImage);
		}
		splashScreen = (Drawable) splashImage;
		splashScreenMsg = null;
		
		//automatic center position of message in the screen
		if (splashImage!=null){
			// Centring in cells: a 200x150 px image gives W=4, H=3, so ROW=10/2-3/2=4 and
			// COL=6/2-4/2=1 with the default 10x6 screen.
			splashScreenMsg_H = Viewer.getHeight(splashImage)/GRANULARITY;
			splashScreenMsg_W = Viewer.getWidth(splashImage)/GRANULARITY;
			splashScreenMsg_ROW = screen_H/2-splashScreenMsg_H/2;
			splashScreenMsg_COL = screen_W/2-splashScreenMsg_W/2;

			// An image larger than the screen would give a negative offset, so both coordinates
			// are pinned to the top-left cell.
			if (splashScreenMsg_ROW<0 || splashScreenMsg_COL<0) {splashScreenMsg_ROW=0;splashScreenMsg_COL=0;}
			
			//position in pixel
			splashScreenMsg_ROWpx = SimpleMap.convertGridCoords(splashScreenMsg_ROW,GRANULARITY,1);
			splashScreenMsg_COLpx = SimpleMap.convertGridCoords(splashScreenMsg_COL,GRANULARITY,1);
			
		}
		// Resets paging so the next message starts at its first line with no page limit.
		splashScreenMsg_rowIndex=0;
		splashScreenMsg_pageRows=0;
	}
		
	/**
	 * to display a long wrapped text
	 **/
	public void splashScreenMessage(Object splashImage,String msg){			
		// Without a background the text goes to a plain alert window and no splash state changes.
		if (splashImage == null){
			alertWindow(msg);
		}else{
			
			// Font sizes outside 12 to 18 keep the previous width and page length; after
			// splashScreen the page length is 0, meaning no limit.
			switch (SCREEN_FONT_SIZE) {
			case 12:
				SPLASHDIALOG_MAXROWCHARS=63;splashScreenMsg_pageRows=31;break;//lines for 12px font, to height pixel screen
			case 14:
				SPLASHDIALOG_MAXROWCHARS=63;splashScreenMsg_pageRows=31;break;
			case 16:
				SPLASHDIALOG_MAXROWCHARS=63;splashScreenMsg_pageRows=30;break;
			case 18:
				SPLASHDIALOG_MAXROWCHARS=63;splashScreenMsg_pageRows=30;break;
			}
			
			splashScreen = (Drawable) splashImage;
			// The message is pre-wrapped at SPLASHDIALOG_MAXROWCHARS, and paintDialogue later
			// splits it on these newlines.
			splashScreenMsg = AutomaticTextParser.formatStringContent(msg,SPLASHDIALOG_MAXROWCHARS);
			//automatic center position of message in the screen
			if (splashImage!=null){
				splashScreenMsg_H = Viewer.getHeight(splashImage)/GRANULARITY;
				splashScreenMsg_W = Viewer.getWidth(splashImage)/GRANULARITY;
				splashScreenMsg_ROW = screen_H/2-splashScreenMsg_H/2;
				splashScreenMsg_COL = screen_W/2-splashScreenMsg_W/2;
	
				// Unlike splashScreen, an oversized image here is pinned to cell (1,1) instead of
				// (0,0).
				if (splashScreenMsg_ROW<0 || splashScreenMsg_COL<0) {splashScreenMsg_ROW=1;splashScreenMsg_COL=1;}
				
				//position in pixel
				splashScreenMsg_ROWpx = SimpleMap.convertGridCoords(splashScreenMsg_ROW,GRANULARITY,1);
				splashScreenMsg_COLpx = SimpleMap.convertGridCoords(splashScreenMsg_COL,GRANULARITY,1);
				
				int lineHeight = (int)(SCREEN_FONT_SIZE*1.8);
				
				splashScreenMsg_rowIndex=0;
			}
		}
	}

	///method which can be overwritten
	public void showAllOfFame(String backImagePath,String addHeaderMsg){
		// Network data is loaded first; the local tables are only filled when still null, so
		// values already present are kept.
		NetGameSession.loadGameNetworkData();
		
		//fills scores from application data (shared ini configuration file)
		if (SimpleGameSession.gameScoresGlobal==null){
			//gets from local (if any)
			String gameScoreStr = iniConfigFileParser.get(PREFERENCES_BEST_GAMESCORES);
			if (gameScoreStr!=IniConfigFileParser.UNKNOWN){
				// A stored string under PREFERENCES_BEST_GAMESCORES is parsed into a 2D string
				// table.
				SimpleGameSession.gameScoresGlobal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);
			}
			//empty data put a blank matrix 0x0
			if (SimpleGameSession.gameScoresGlobal==null){
				// A 0x0 array stands in for missing or unparsable data, so later readers get an
				// empty table instead of null.
				int[] dims = new int[2]; 
				dims[0]=0;dims[1]=0;
				SimpleGameSession.gameScoresGlobal = (String[][])Array.newInstance(String.class,dims);
			}
		}
		
		//fills scores network players from application data (shared ini configuration file)
		if (SimpleGameSession.gamePlayerRankingGlobal==null){
			//gets from local (if any)
			String gameScoreStr = iniConfigFileParser.get(PREFERENCES_BEST_PLAYERRANKING);
			if (gameScoreStr!=IniConfigFileParser.UNKNOWN){
				SimpleGameSession.gamePlayerRankingGlobal = AutomaticTextParser.fillArray2DFromString(gameScoreStr);
			}
			//empty data put a blank matrix 0x0
			if (SimpleGameSession.gamePlayerRankingGlobal==null){
				int[] dims = new int[2]; 
				dims[0]=0;dims[1]=0;
				SimpleGameSession.gamePlayerRankingGlobal = (String[][])Array.newInstance(String.class,dims);
			}
		}
		
	}

	public void showNetworkGameList() {
		
	}
	
	@Override
	public void showCopyright(){
		// Shown as a paged message on the large dialogue background.
		splashScreenMessage(IMAGE_DIALOGUEBIG_BACK_OBJ, APPLICATION_COPYRIGHT);
	}
	
	@SuppressWarnings("unchecked")
	public org.w3c.dom.Element readXMLFile(String file){
		if (DEBUG) debugPrint("VideoGameBL","VideoGameBL::readXMLFile");
		org.w3c.dom.Element rootXMLElement = null;
		// Any parse failure is shown in an alert and null is returned, so callers must check the
		// result.
		try{
			rootXMLElement = SimpleXMLParser.readDocGetRoot(file,USEXMLDTDVALIDATION,this);
		}catch(Exception e){
			alertWindow(e.toString());
		}
		return rootXMLElement;
	}
	
	///retrieve the images stored in Xml. Note it works for every image stored in the table
	public static Drawable retrieveGuiImage(String id){
		// Lookups upper-case the id, so the key must have been stored in upper case to be found.
		GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase());
		Drawable objectElem;
		if (obj!=null){
			objectElem = (Drawable)obj.getObjectElem();
		}else{ 
			// Empty ids are looked up silently; only a failed lookup with a non-empty id is
			// logged.
			if (id.length()>0) debugPrint("VideoGameBL","retrieveGuiImage not found:"+"id="+id+" obj="+obj);
			objectElem = null;
		}
		
		return objectElem;
	}
	
	///retrieve the String Path of teh images stored in Xml. Note it works for every image stored in the table
	public static String retrieveGuiImagePath(String id){
		// Path entries sit under the id plus "_PATH", stored beside the image by
		// storeImageArrayInLocalTables.
		GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase()+"_PATH");
		
		return (obj!=null)?(String)obj.getObjectElem():null;
	}		
	
	public static Drawable[] retrieveGuiImageArray(String id){
		GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase());
		
		// The cast throws ClassCastException if the entry under this id holds a different type,
		// such as a single image.
		return (obj!=null)?(Drawable[])obj.getObjectElem():null;
	}
	
	public static String[] retrieveGuiImageArrayPath(String id){
		GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase()+"_PATH");
		
		return (obj!=null)?(String[])obj.getObjectElem():null;
	}
	
	public static Drawable[][] retrieveGuiImageArray2D(String id){
		GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase());
		
		return (obj!=null)?(Drawable[][])obj.getObjectElem():(Drawable[][])null;
	}
		
	
	public static SoundTrack retrieveGuiSound(String id){
		GuiTreeNodeXMLObject obj=retrieveGuiObj(id.toUpperCase());
		
		return (obj!=null)?(SoundTrack)obj.getObjectElem():null;
	}			
	
	/**
	 * Returns an n-by-2 table with the name attribute and text of each child element and, as a
	 * side effect, stores the decoded images and their paths in the GUI table.
	 */
	protected static String[][] storeImageArrayInLocalTables(org.w3c.dom.Element guiElem){
		if (ApplicationBusinessLogic.DEBUG) System.out.println("VideoGameBL::storeImageArrayInLocalTables");
		org.w3c.dom.Element stringElem;
		int []dims = new int[2];
		List FirstLevelList = SimpleXMLElement.getChildren(guiElem);
    	//type of array is String[][]; store elements name and value for object creation
    	dims[0]=FirstLevelList.size();dims[1]=2;
        String[][] data= (String[][])Array.newInstance(String.class,dims);
        if (FirstLevelList != null) {
        	for (int i = 0; i < FirstLevelList.size(); i++) {
        		stringElem = (org.w3c.dom.Element) FirstLevelList.get(i);
        		if (SimpleXMLElement.getAttribute(stringElem,XMLTAG_ATTRIBUTE_NAME) != null) data[i][0]=SimpleXMLElement.getAttributeValue(stringElem,XMLTAG_ATTRIBUTE_NAME);
        		data[i][1]= SimpleXMLElement.getText(stringElem);
        		int scaleWidth=-1,scaleHeight=-1;
        		// scaleTo holds "width;height", for example "64;32". Without it both stay -1 and
        		// images keep their size.
        		if (SimpleXMLElement.getAttribute(stringElem,XMLATTRIBUTE_scaleTo) != null) {
        			String [] dataScale = AutomaticTextParser.split(SimpleXMLElement.getAttributeValue(stringElem,XMLATTRIBUTE_scaleTo),";");
        			scaleWidth = Integer.parseInt(dataScale[0]);      
        			scaleHeight = Integer.parseInt(dataScale[1]);      
        		}
        		//stores the image
        		if (data[i][0].indexOf("[]")!=-1){//looks for animation objective, specified by []
        			storeObjInLocalTables(data[i][1],data[i][0]+"_PATH");
        		}else if (data[i][1].indexOf(";")==-1){//means just one image
	        		Drawable img = Viewer.getImage(data[i][1]);
	        		if (scaleWidth!=-1) img = Viewer.getScaledInstance(img,scaleWidth,scaleHeight);
	        		
		        	if (img!=null){
		        		storeObjInLocalTables(img,data[i][0]);
		        		storeObjInLocalTables(data[i][1],data[i][0]+"_PATH");//stores also the path of image
		        	}
	        	}else{//means an array of images
	        		// Text with ";" is a list of frames: "a.png;b.png" gives a two-image array
	        		// stored under the name and the path array under name_PATH.
	        		String []animImage = AutomaticTextParser.split(data[i][1],";");
	        		Drawable []animImageArray = new Drawable[animImage.length];
	        		for (int j=0;j<animImage.length;j++) {
	        			animImageArray[j] = Viewer.getImage(animImage[j]);
	        			if (scaleWidth!=-1) animImageArray[j] = Viewer.getScaledInstance(animImageArray[j],scaleWidth,scaleHeight);
	        		}
		        	storeObjInLocalTables(animImageArray,data[i][0]);
		        	storeObjInLocalTables(animImage,data[i][0]+"_PATH");//stores also the path of image
	        	}
      		}
        }
        return data;    	
    }

	/**
	 * Loads every child element's text as a sound track and stores it under the element's name
	 * attribute; unlike images, no "_PATH" entry is written.
	 */
	protected static String[][] storeSoundsArrayInLocalTables(org.w3c.dom.Element guiElem){
    	org.w3c.dom.Element stringElem;
		int []dims = new int[2];
		List FirstLevelList = SimpleXMLElement.getChildren(guiElem);
    	//type of array is String[][]; store elements name and value for object creation
    	dims[0]=FirstLevelList.size();dims[1]=2;
        String[][] data= (String[][])Array.newInstance(String.class,dims);
        if (FirstLevelList != null) {
        	for (int i = 0; i < FirstLevelList.size(); i++) {
        		stringElem = (org.w3c.dom.Element) FirstLevelList.get(i);
        		if (SimpleXMLElement.getAttribute(stringElem,XMLTAG_ATTRIBUTE_NAME) != null) data[i][0]=SimpleXMLElement.getAttributeValue(stringElem,XMLTAG_ATTRIBUTE_NAME);
        		data[i][1]= SimpleXMLElement.getText(stringElem);
        		//stores the sound
        		SoundTrack sound = AssetStoreManager.loadSoundTrack(data[i][1],false);
	        	storeObjInLocalTables(sound,data[i][0]);
      		}
        }    	
        return data;    	
    }
	
	///selected the unit which is visible as TopZOrder in a JPANEL
    public SimpleUnit getUnitSelectedBetweenOverlappingInScreen(int actualRow,int screenRows,int actualCol,int screenCols,int GRANULARITY_MAP,int selectedRow, int selectedCol) {
		// Footprints are centred on the unit location: a 100x50 px image with 50 px cells covers
		// 2x1 cells, so a unit at row 5, col 5 spans from row 5, col 4. Among hits the highest
		// paintedZOrder wins, ties keep the earlier unit, and null means nothing was hit.
		Vector simpleOverlappingUnits = gameSession.getMap().getUnitsInScreen(actualRow, screenRows, actualCol, screenCols, false);
		SimpleUnit ovelapUnit,maxZOrderUnit=null;
		int colWidth,rowHeight,row,col; 
		for (int i=0;i<simpleOverlappingUnits.size();i++) {
			ovelapUnit = ((SimpleUnit)simpleOverlappingUnits.get(i));
			colWidth = (ovelapUnit.getImageWidth()/GRANULARITY_MAP);
			rowHeight = (ovelapUnit.getImageHeight()/GRANULARITY_MAP);
			row=ovelapUnit.getLoc().getRow()-rowHeight/2;
			col=ovelapUnit.getLoc().getCol()-colWidth/2;
			
			if (JPanelDrawArea.isPositionInsideSquare(selectedCol, selectedRow,col, row, colWidth,rowHeight)){
				if (maxZOrderUnit==null || ovelapUnit.paintedZOrder>maxZOrderUnit.paintedZOrder){
					maxZOrderUnit = ovelapUnit;
				}				
			}
		}
		return maxZOrderUnit;
	}
	
    
	/**
	* When clock changes, this is activated. 
	*/
	public void clock(){}
	/**
	 * Empty here; the backend thread calls clock() once per cycle and then this hook with
	 * iterations 1 to CLOCKCYCLENUMFORANIMATION.
	 */
	public void clockAnimCycle(int animIteration){}
	public void clockNetwork(){}
	
	public void setSystemTick(long value){
		// Requires VGbackendThread to be assigned first, otherwise this throws
		// NullPointerException.
		VGbackendThread.setSystemTick(value);
	}
	
	/**
	 * Splits each tick into one game clock step followed by animation sub-steps, calling the outer
	 * instance's hooks.
	 */
	public class VGBackendThread extends SimpleThread{

		// specific reference
		protected VideoGameBL refGui = null;
		private long systemTickDiv = 0;
		public VGBackendThread(VideoGameBL refGui){
			super("VGBackendThread:BackendThread");
			this.refGui = refGui;
			// Each step sleeps one share of the tick: systemTick 1000 with 4 animation cycles
			// gives 200 ms, so clock plus 4 sub-steps take about 1000 ms.
			systemTickDiv = systemTick/(SimpleGameSession.CLOCKCYCLENUMFORANIMATION+1);//should decrease to have different clock for animations
		}		
		
		public void setSystemTick(long value){
			systemTick = value;
			// The divided sleep is recomputed here because it is derived from systemTick and would
			// otherwise keep the old value.
			systemTickDiv = systemTick/(SimpleGameSession.CLOCKCYCLENUMFORANIMATION+1);//should decrease to have different clock for animations
		}
		
		public void run(){
			running=true;
			try{
				while (isRunning()) {
					if (isWorking()){
						VideoGameBL.this.clock();
						Thread.sleep(systemTickDiv);
						//sub clock for animation
						for (int i=1;i<=SimpleGameSession.CLOCKCYCLENUMFORANIMATION;i++){
							VideoGameBL.this.clockAnimCycle(i);
							Thread.sleep(systemTickDiv);
						}
					}
				}
			}catch (Exception e) {
				VideoGameBL.this.onError(e);
			}
			running=false;
			if (DEBUG) printDebug("Thread "+getName()+" is dead...");		
		}
	}
	
	public class VGNetworkThread extends SimpleThread{

		// specific reference
		protected VideoGameBL refGui = null;
		public VGNetworkThread(VideoGameBL refGui){
			super("VGNetworkThread");
			this.refGui = refGui;
		}		
		
		public void setSystemTick(long value){
			systemTick = value;
		}
		
		public void run(){
			running=true;
			try{
				while (isRunning()) {
					if (isWorking()){
						// Calls clockNetwork once per systemTick while working; the sleep runs on
						// every pass whether or not the thread is working.
						refGui.clockNetwork();
					}
					Thread.sleep(systemTick);
				}
			}catch (Exception e) {
				VideoGameBL.this.onError(e);
			}
			running=false;
			if (DEBUG) printDebug("Thread "+getName()+" is dead...");		
		}
	}	
	
	@Override
	public void resume(){
		if (DEBUG) debugPrint("VideoGameBL","resume()");
		//re-init settings for video
		if (drawPanel!=null) {
			// Scale is reset to 1 and the panel resumed before the parent's resume handling.
			drawPanel.setScaleFactor(1);
			drawPanel.resume();
		}
		super.resume();
	}
	
	@Override
	protected void onResumeHandler(Screen fromScreen, Screen toScreen){
		if (DEBUG) debugPrint("VideoGameBL","onResumeHandler ");
	}
	
	@Override
	public void execOptionMenu(int optionMenuIndex) {
		if (DEBUG) debugPrint("VideoGameBL","execOptionMenu ");
	}
	
	public void execOptionMenuOnSimpleUnit(String idUnit) {
	}
	
	public void execTutorialMode(boolean reverse) {		
	}
	
	public void execZoom(char zoomType) {
	}
	
	public void execZoom(float zoomPinch) {
	}
	
	public void onError(Exception e){
		// DEBUG is forced on so that debugPrint records the stack trace, which the
		// TextReaderScreen then shows with all collected debug messages.
		DEBUG = true;
        System.out.println(e);  
        e.printStackTrace();  
        StringWriter sw = new StringWriter(); 
        PrintWriter pw = new PrintWriter(sw);  
        e.printStackTrace(pw);  
        
        String gameDetails = "";
        if (DEBUG) debugPrint("VideoGameBL",gameDetails+"\n"+e.toString()+"\n"+sw.toString());
        setScreen(new TextReaderScreen(this,"ERROR log:",debugPrintGetMessages()));
	}
	
	public String onError(Exception e,boolean viewLog){
		// Logs the same way as the method above but leaves the current screen in place and returns
		// the exception text to the caller.
		DEBUG = true;
        System.out.println(e);  
        e.printStackTrace();  
        StringWriter sw = new StringWriter(); 
        PrintWriter pw = new PrintWriter(sw);  
        e.printStackTrace(pw);  
        
        String gameDetails = "";
        if (DEBUG) debugPrint("VideoGameBL",gameDetails+"\n"+e.toString()+"\n"+sw.toString());
        return e.toString();
	}
	
	public void resetSelection() {
	}
}
