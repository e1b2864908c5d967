package MeldaTix.ApplicationBusinessLogics;
import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.GuiTreeNodeXMLObject;
import SimpleXMLPackage.SimpleXMLElement;
import SimpleXMLPackage.SimpleXMLParser;
import CyteTia.IniConfigFileParser;

import MeldaTix.History.HistoryChannel;
import MeldaTix.NetGameSession;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleVideoGameParser;
import MeldaTix.VideoGamePainter;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * Strategy Video Game Business Logic  <br>
 * 
 * it builds from XML the game session, the game map, the toolbars,<br>
 * the political and player comparison maps and the player interface.<br>
 * 
 * */

public class SimpleStrategyGameBL extends VideoGameBL {
	
	/**
	 * These static Drawables are shared by all instances and filled when a game is built, not at
	 * class load.
	 */
	public static String IMAGE_GAMETOOLBAR_BACK = RESPATH_ICONS+"SCREEN/FILL_GAMETOOLBAR.png";
	public static Drawable IMAGE_GAMETOOLBAR_BACK_OBJ ;
	public static String IMAGE_PLAYERINTERFACE_BACK = RESPATH_ICONS+"SCREEN/FILL_PLAYERINTERFACE.png";
	public static Drawable IMAGE_PLAYERINTERFACE_BACK_OBJ ;
	public static String IMAGE_DIALOGUSERSELECTED_BACK = RESPATH_ICONS+"SCREEN/FILL_DIALOGUSERSEL.png";
	public static Drawable IMAGE_DIALOGUSERSELECTED_BACK_OBJ ;
	

	public static String[][] 	IMAGESTR_ANIMIMAGE 	= null;
	public static String[][] 	IMAGESTR_BACKIMAGE 	= null;
	public static String[][] 	IMAGESTR_OBJECTIMAGE	= null;	
	public static String[][] 	IMAGESTR_UNITIMAGE 		= null;
	public static String[][] 	IMAGESTR_PLAYERINTERFACE 		= null;
	
	public static String IMAGESTR_GAMETOOLBAR_MOV_PLAY = RESPATH_ICONS+"UI/Button_Engine.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_MOV_PAUSE = RESPATH_ICONS+"UI/Button_Pause.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_PAUSE_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_MOV_LEFT = RESPATH_ICONS+"UI/Button_left.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_LEFT_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_MOV_RIGHT = RESPATH_ICONS+"UI/Button_right.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_RIGHT_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_MOV_UP = RESPATH_ICONS+"UI/Button_up.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_UP_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_MOV_DOWN = RESPATH_ICONS+"UI/Button_down.png";
	public static Drawable IMAGE_GAMETOOLBAR_MOV_DOWN_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_MIXED = RESPATH_ICONS+"UI/Button_TurnModeMixed.png";
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_REALTIME = RESPATH_ICONS+"UI/Button_TurnModeRealtime.png";
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_TURNMODE_SERIAL = RESPATH_ICONS+"UI/Button_TurnModeSerial.png";
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_NETWORKCONNECT = RESPATH_ICONS+"UI/Button_NetworkConnect.png";
	public static Drawable IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_DBWRITING = RESPATH_ICONS+"UI/Button_DBwriting.png";
	public static Drawable IMAGE_GAMETOOLBAR_DBWRITING_OBJ ;
	public static String IMAGESTR_GAMETOOLBAR_SAVE = RESPATH_ICONS+"UI/Button_Save.png";
	public static Drawable IMAGE_GAMETOOLBAR_SAVE_OBJ ;
	public static Drawable IMAGE_GAMETOOLBAR_ZOOM_PLUS_OBJ ;
	public static Drawable IMAGE_GAMETOOLBAR_ZOOM_MINUS_OBJ ;
	public static Drawable IMAGE_GAMETOOLBAR_MENU_OBJ ;
	public static Drawable IMAGE_GAMETOOLBAR_HISTORIA_OBJ ;
	
	/**
	 * Static, so a later build replaces the editor map seen by every user of this class.
	 */
	public static SimpleMap editorMap = null;
	
	
	/**  
	 * Build Video Game from XML file <br>
	 *
	 */
	private void buildGameFromXMLFile(String xmlFile,String xmlFillFromFile)
	{ 
		// Only Map children of the file root are processed. With no Map element only the
		// game-level settings are read.
		org.w3c.dom.Element rootXMLElement;
		String mapName;
		GuiTreeNodeXMLObject mapObj ;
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
				// The full rebuild runs only when no GUI object with this map name exists yet. The
				// political, comparison, interface and settings maps below are rebuilt on every
				// pass.
				mapObj = retrieveGuiObj(mapName);
				// reload only when change map
				if (mapObj==null )
				{
					
					if (DEBUG)
						debugPrint("SimpleStrategyGameBL","---***********************\n---SimpleStrategyGameBL::buildGameFromXMLFile:loading xml settings");
					// read video game settings
					GRANULARITY_MAP = GRANULARITY;
					// Minimap granularity is a quarter of the map's, truncated: 32 gives 8 and 30
					// gives 7.
					GRANULARITY_MINIMAP = (int)(GRANULARITY_MAP*0.25);
					// xml2Map and initVideoSettings run before the new NetGameSession is created,
					// so they receive the session held before this point.
					SimpleVideoGameParser.xml2Map(rootXMLElement,gameSession,this);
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
					IMAGESTR_BACKIMAGE = storeImageArrayInLocalTables (
							SimpleXMLElement.getChild(elemXML,"ImagesBackground"));
					IMAGESTR_ANIMIMAGE = storeImageArrayInLocalTables(
							SimpleXMLElement.getChild(elemXML,"ImagesAnimation"));
					IMAGESTR_UNITIMAGE = storeImageArrayInLocalTables(
							SimpleXMLElement.getChild(elemXML,"ImagesUnit"));
					IMAGESTR_OBJECTIMAGE = storeImageArrayInLocalTables(
							SimpleXMLElement.getChild(elemXML,"ImagesObject"));
					// Only the side effect of storing is used here; no static array keeps the
					// building images.
					storeImageArrayInLocalTables(
							SimpleXMLElement.getChild(elemXML,"ImagesBuilding"));
					try
					{
						// The history channel is optional. Any failure leaves historyChannel as it
						// was and is reported only in debug mode.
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
					movementToolbar = new SimpleMap(movementToolbar_H,movementToolbar_W,IMAGE_GAMETOOLBAR_BACK_OBJ,0,0);
					int toolbar_images_H=movementToolbar_H;
					int toolbar_images_W=movementToolbar_W;
					// Toolbar rows 0 to 6 are written in column 0 below, so movementToolbar_H must
					// be at least 7 or the assignments throw ArrayIndexOutOfBoundsException.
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
					
					images[0][0]=IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ;
					// Rows 1 and 2 stay empty slots in the toolbar.
					images[1][0]=null;
					images[2][0]=null;
					images[3][0]=IMAGE_GAMETOOLBAR_ZOOM_PLUS_OBJ;
					images[4][0]=IMAGE_GAMETOOLBAR_ZOOM_MINUS_OBJ;
					
					images[5][0]=IMAGE_GAMETOOLBAR_HISTORIA_OBJ;
					images[6][0]=IMAGE_GAMETOOLBAR_MENU_OBJ;
					
					movementToolbar.generateUserInterfaceFromImageArray(images);
					
					
					// read sounds
					elemXML = SimpleXMLElement.getChild(rootXMLElement,"Definition");
					storeSoundsArrayInLocalTables (
							SimpleXMLElement.getChild(elemXML,"Sounds"));
					
					// read map
					if (DEBUG)
						debugPrint("SimpleStrategyGameBL","---***********************\n---SimpleStrategyGameBL::buildGameFromXMLFile:loading map content");
					if (DEBUG)
						debugPrint("SimpleStrategyGameBL","xmlFillFromFile "+xmlFillFromFile);
					contentMasterFromXML = SimpleXMLElement.getChild(rootXMLElement,"Content");
					// merge with an eventual external file
					SimpleXMLParser.mergeFillFromFile(contentMasterFromXML,xmlFillFromFile,this);
					if (SimpleXMLElement.getAttribute(contentMasterFromXML,"name")!=null)
						gameMap.setName(SimpleXMLElement.getAttributeValue(contentMasterFromXML,"name"));
					// description
					if (xmlFillFromFile!=null)
					{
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
					// The attribute is compared case-insensitively. Values other than TRUE or
					// FALSE leave guessCellModel unchanged.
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
					String backGroundImageForMapStr = null;
					if (SimpleXMLElement.getAttribute(contentMasterFromXML,"backGroundImage")!=null)
					{
						backGroundImageForMapStr = SimpleXMLElement.getAttributeValue(contentMasterFromXML,"backGroundImage");
						// Width and height stay 0 and backGroundImageForMapObj stays null, so
						// reBuild receives only the image path.
						int width=0;
						int height=0;
						// load from <mapdir>/map.ini
						String mapImagesDir = RESPATH_ICONS+"MAPS/"+gameMap.getName();
						if (  (new File(mapImagesDir)).exists() )
						{
						}
						
						// A failed load is only printed. The rows and cols values must then still
						// parse as integers, or parseInt throws and the build stops.
						IniConfigFileParser mapIniConfigFileParser = new IniConfigFileParser(mapImagesDir+"/map.ini",(String[][])null);
						try{
							InputStream fileInputStream = AssetStoreManager.loadTxtFile(mapImagesDir+"/map.ini",false);
							mapIniConfigFileParser.load(fileInputStream);
						} catch(Exception e) {
							e.printStackTrace();
						}
						// These overwrite the dimensions read by xml2Map, and gameMap is resized
						// to them by reBuild.
						MapRows = Integer.parseInt( mapIniConfigFileParser.get  ("rows"));
						MapCols = Integer.parseInt( mapIniConfigFileParser.get  ("cols"));
						
						
						
						if (DEBUG)
							debugPrint("SimpleStrategyGameBL",
							"backGroundImage="+backGroundImageForMapStr+" dim="+
							width+"x"+height+
							" Map redim="+MapRows+"x"+MapCols
							);
						GRANULARITY_MINIMAP = (int)(GRANULARITY_MAP*0.25);
						
						gameMap.reBuild(MapRows, MapCols,backGroundImageForMapObj, backGroundImageForMapStr, width, height);
					}
					else{
						gameMap.setBackGroundImage(null,null,0,0);
					}
					
					// The screen position resets to the top-left unless the content saved
					// actualRow or actualCol.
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
					// Each editor map is one row with one cell per model found in the matching
					// section.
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

					// Evolution models are read after the editor maps are sized and before the
					// content is built from them.
					SimpleVideoGameParser.xml2EvolutionModels(rootXMLElement,gameSession);	
					
					// build the map content
					builContentFromXML(contentMasterFromXML,backGroundImageForMapObj, backGroundImageForMapStr, loadOnlyModels);

				} // reload only for new map
				// political map, sized on the number of players

				politicalMap_W=gameSession.getPlayers().size()+2;
				if (politicalMap_W<5) politicalMap_W=5;
				politicalMap_H=politicalMap_W;
				politicalMap = new SimpleMap(politicalMap_H,politicalMap_W);
				politicalMap.showGrid=true;
				
				// Indexed [W][H] while the map is H by W; this only lines up because the map is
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
				images[politicalMap_W-1][SimpleGameSession.RELATION_ALLIED]=Viewer.getImage(IMAGESTR_PLAYER_ALLIANCE);
				images[politicalMap_W-1][SimpleGameSession.RELATION_ENEMY]=Viewer.getImage(IMAGESTR_PLAYER_WAR);
				images[politicalMap_W-1][SimpleGameSession.RELATION_SUBMISSION]=Viewer.getImage(IMAGESTR_PLAYER_SUBMISSION);
				images[politicalMap_W-1][SimpleGameSession.RELATION_SUBMITTER]=Viewer.getImage(IMAGESTR_PLAYER_SUBMITTER);
				
				politicalMap.generateBackImageMapFromImageArray(images);
				
				
				/////////////
				//playerComparisonMap
				
				playerComparisonMap_ROW = 0;
				playerComparisonMap_COL = 0;
				// Column 0 holds the player image and columns 1 to 4 hold the stats at constant+1,
				// so the four PLAYERSTRENGHTTABLE constants must lie in 0..3.
				playerComparisonMap_W=5;
				// Rows follow politicalMap_H, which is always at least players+2, so player rows
				// 1..n always fit.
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
				images[0][SimpleGameSession.PLAYERSTRENGHTTABLE_STRENGHTEVAL+1]=Viewer.getImage(IMAGESTR_PLAYERCMP_STRENGHT);
				images[0][SimpleGameSession.PLAYERSTRENGHTTABLE_MONEY+1]=Viewer.getImage(IMAGESTR_PLAYERCMP_MONEY);
				images[0][SimpleGameSession.PLAYERSTRENGHTTABLE_UNITS+1]=Viewer.getImage(IMAGESTR_PLAYERCMP_UNITS);
				images[0][SimpleGameSession.PLAYERSTRENGHTTABLE_TOWNS+1]=Viewer.getImage(IMAGESTR_PLAYERCMP_STRATEGICLOC);
				
				playerComparisonMap.generateBackImageMapFromImageArray(images);
				
				
				/////////////
				//PLAYER INTERFACE
				if (IMAGE_PLAYERINTERFACE_BACK_OBJ==null)
					IMAGE_PLAYERINTERFACE_BACK_OBJ=AssetStoreManager.loadDrawable(IMAGE_PLAYERINTERFACE_BACK,false);

				org.w3c.dom.Element elemXML = SimpleXMLElement.getChild(rootXMLElement,"Definition");
				elemXML = SimpleXMLElement.getChild(elemXML,"Images");
				// Each entry holds [0] an id, used in the cell name "CELL"+id, and [1] an image
				// path. The interface width equals the number of entries.
				IMAGESTR_PLAYERINTERFACE	= storeImageArrayInLocalTables(SimpleXMLElement.getChild(elemXML,"ImagesPlayerInterface"));
				playerInterfaceMap_H = 1;
				playerInterfaceMap_W=IMAGESTR_PLAYERINTERFACE.length;
				int width_IMAGE_PLAYERINTERFACE=Viewer.getWidth(IMAGE_PLAYERINTERFACE_BACK_OBJ);
				int height_IMAGE_PLAYERINTERFACE=Viewer.getHeight(IMAGE_PLAYERINTERFACE_BACK_OBJ);
				playerInterface = new SimpleMap(playerInterfaceMap_H,playerInterfaceMap_W,IMAGE_PLAYERINTERFACE_BACK_OBJ,width_IMAGE_PLAYERINTERFACE, height_IMAGE_PLAYERINTERFACE);
				images = new Drawable[1][IMAGESTR_PLAYERINTERFACE.length];
				
				for (int i=0;i<IMAGESTR_PLAYERINTERFACE.length;i++)
				{
					images[0][i]=Viewer.getImage(IMAGESTR_PLAYERINTERFACE[i][1]);
					// Cell names are set before generateUserInterfaceFromImageArray is called on
					// the same map.
					playerInterface.getLoc(0,i).setName("CELL"+IMAGESTR_PLAYERINTERFACE[i][0]);
				}
				
				playerInterface.generateUserInterfaceFromImageArray(images);
				playerInterface.setBackGroundImage(IMAGE_PLAYERINTERFACE_BACK_OBJ,IMAGE_PLAYERINTERFACE_BACK,width_IMAGE_PLAYERINTERFACE, height_IMAGE_PLAYERINTERFACE);
				
				
				// This only switches painting on. An empty table leaves the flag as it was.
				if (IMAGESTR_PLAYERINTERFACE.length>0)
					VideoGamePainter.PAINT_PLAYERINTERFACE=true;
				

				/////
				// dialogue User Selected
				if (IMAGE_DIALOGUSERSELECTED_BACK_OBJ==null)
					IMAGE_DIALOGUSERSELECTED_BACK_OBJ = AssetStoreManager.loadDrawable(IMAGE_DIALOGUSERSELECTED_BACK,false);
				playerSettingsMap = new SimpleMap(playerSettingsMap_H,playerSettingsMap_W);
				playerSettingsMap.showGrid=true;
				
				// Drops the background drawable and size but keeps the path string.
				gameMap.setBackGroundImage(null,gameMap.getBackGroundImageStr(),0,0);
	
			} // for each map
		} // if there are maps

		// Runs once after all maps, also when the file has no Map element.
		SimpleVideoGameParser.xml2GameBL(toprootElem,gameSession,this);
	
	if (DEBUG)
	{
		System.out.println ("SimpleStrategyGameBL::buildGameFromXMLFile EXIT");
		debugAppMemoryUsage();
	}
}
}
