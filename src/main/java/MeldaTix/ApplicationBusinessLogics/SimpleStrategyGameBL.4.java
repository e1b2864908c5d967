package MeldaTix.ApplicationBusinessLogics;
import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
import CalviNix.JPanelDrawArea;

import SimpleXMLPackage.JDOMException;
import SimpleXMLPackage.SimpleXMLElement;
import CyteTia.IniConfigFileParser;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleVideoGameParser;
import MeldaTix.VideoGamePainter;

import com.badlogic.gdx.Gdx;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Strategy-game logic: loads the game content from XML, sets up the map cells from the
 * background-image ini files, and sizes the screen and option menu in map cells.
 */
public class SimpleStrategyGameBL extends VideoGameBL {
  public static String[][] IMAGESTR_BACKIMAGE=null;
  private Vector buildingModels;
  protected String lastOpenedGameCodeFile;
  public SimpleMap gameMap;
  public static SimpleMap editorMap;
  public int GRANULARITY_MAP = GRANULARITY;
  public int MapRows=10;
  public int MapCols=10;
  public int optionMenuMap_ROW=1;
  public int optionMenuMap_COL=1;
  public int optionMenuMap_W=6;
  /**
   * Option-menu height in cells, 6+5 = 11; it is centred on screen in initVideoSettings.
   */
  public int optionMenuMap_H=6+5;
  public int optionMenuMap_ROWpx=0;
  public int optionMenuMap_COLpx=0;
  public int screenInside_H;
  public int screenInside_W;

  /**
   * Order matters. MapCells are first parsed as models only (true) whatever loadOnlyModels says,
   * so the cell models exist before the background image sets up the cells. Only a full load
   * parses MapCells again afterwards.
   */
  public void builContentFromXML(Element content, Drawable backGroundImageForMapObj, String backGroundImageForMapStr, boolean loadOnlyModels) 
  {
    if(content!=null)
    { 
        Element elemXML;
        elemXML=SimpleXMLElement.getChild(content,"Players");
        if(elemXML!=null)
          SimpleVideoGameParser.xml2Players(elemXML,gameSession, this, loadOnlyModels);
        if(DEBUG) debugPrint("SimpleStrategyGameBL","START builContentFromXML MODELS");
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

        // Runs even when the BuildingModels child is absent, so the previous buildingModels are
        // always replaced.
        buildingModels = SimpleVideoGameParser.xml2BuildingModels(SimpleXMLElement.getChild(content,"BuildingModels"), this);

        // HISTORY_START_DATE keeps its previous value when the content has no startDate attribute.
        if(SimpleXMLElement.getAttribute(content,"startDate")!=null)
          gameSession.HISTORY_START_DATE=SimpleXMLElement.getAttributeValue(content,"startDate");
        if(backGroundImageForMapStr!=null)
        {
          buildMapFromDividedImage(gameMap, this.MapRows, this.MapCols, IMAGESTR_BACKIMAGE, backGroundImageForMapObj, backGroundImageForMapStr);           

          buildMapCellModelsFromBackImage(gameMap, editorMap, GRANULARITY_MAP);
        }
        if(!loadOnlyModels) {
          if(DEBUG) debugPrint("SimpleStrategyGameBL","START builContentFromXML MAPCELLS");
          // IMPORTANT: MapCells loaded after the background image is imported
          elemXML=SimpleXMLElement.getChild(content,"MapCells");
          if(elemXML!=null)
            SimpleVideoGameParser.xml2MapCells(elemXML,gameSession, this, loadOnlyModels);
          if(DEBUG) debugPrint("SimpleStrategyGameBL","END builContentFromXML MAPCELLS");
        }
        // Province references are refreshed only after every cell source has been applied.
        gameSession.getMap().updateProvinceReference();
    }
  }

  /**
   * Returns true when no game code file was opened before, even though nothing is loaded. Returns
   * false only on a JDOMException, and then gameContentLoaded stays false.
   */
  public boolean loadXMLGameCodeFile(String initDate, String xmlContentFile) {
    boolean res=true;
    // "./game.xml" becomes "game.xml".
    if(xmlContentFile!=null && xmlContentFile.startsWith("./"))
      xmlContentFile=xmlContentFile.substring(2);
    if(DEBUG) debugPrint("SimpleStrategyGameBL","loadXMLGameCodeFile "+initDate+" xml="+xmlContentFile+" "+lastOpenedGameCodeFile);
    System.gc();  // force GC
    if(lastOpenedGameCodeFile!=null)
    {  
      try
      {
        // The session is marked not inited and not loaded, and the game paused, before building,
        // so nothing uses half-built content.
        if(gameSession!=null) { gameSession.setGameInited(false); gameSession.gameContentLoaded=false; }
        GAME_END=false;
        GAME_PAUSE=true;
        this.buildGameFromXMLFile(lastOpenedGameCodeFile, xmlContentFile);
        // With no initDate the start date is taken from the session, which the XML just loaded may
        // have set.
        initGame(initDate==null?gameSession.HISTORY_START_DATE:initDate);
        gameSession.gameContentLoaded=true;
      }
      catch(JDOMException e) { onError(e,false); res=false; }
    }
    return res;
  }
  
  private void buildMapFromDividedImage(SimpleMap map, int MapRows, int MapCols, String[][] backImagesS, Drawable backGroundImage, String backGroundImageStr) {
    // Labels sit half a map cell in, e.g. 16 for a map granularity of 32.
    map.LABELOFFSET=GRANULARITY_MAP/2;
    if(DEBUG) debugPrint("SimpleStrategyGameBL","buildMapFromDividedImage "+backGroundImageStr);
  }
  
  /**
   * Reads MAPS/<name>/map.ini (cached tile per cell) and MAPS/<name>.ini (cell model name per
   * cell), both keyed "CELL_i_j". A load failure is only printed.
   */
  public void buildMapCellModelsFromBackImage(SimpleMap gameMap, SimpleMap editorMap, int granularity)
  {
    String mapImagesDir=RESPATH_ICONS+"MAPS/"+gameMap.getName();
    String mapDir=RESPATH_ICONS+"MAPS";
    IniConfigFileParser mapIniConfigFileParser=new IniConfigFileParser(mapImagesDir+"/map.ini", (String[][]) null);
    try { mapIniConfigFileParser.load(AssetStoreManager.loadTxtFile(mapImagesDir+"/map.ini",false)); } catch(Exception e) { e.printStackTrace(); }
    IniConfigFileParser mapIniGuessMapCellModelConfigFileParser=new IniConfigFileParser(mapDir+"/"+gameMap.getName()+".ini", (String[][]) null);
    try { mapIniGuessMapCellModelConfigFileParser.load(AssetStoreManager.loadTxtFile(mapDir+"/"+gameMap.getName()+".ini",false)); } catch(Exception e) { e.printStackTrace(); }
    if(DEBUG) debugPrint("SimpleStrategyGameBL","START buildMapCellModelsFromBackImage ");
    for(int i=0;i<gameMap.mapCellArray.length;i++) {
      for(int j=0;j<gameMap.mapCellArray[i].length;j++) {
        SimpleMapCell cell=gameMap.getLoc(i, j);
        String cellCachedImage=mapIniConfigFileParser.get("CELL_"+i+"_"+j);
        String cellModelName=mapIniGuessMapCellModelConfigFileParser.get("CELL_"+i+"_"+j);
        
        // Every image-source flag is cleared first so no flag from an earlier load survives.
        cell.imageTileFromMapImageCachedDir_IniFileModel=false;
        cell.imageTileFromMapImageCachedDir_ImageLocal=false;
        cell.imageTileFromMapImageCachedDir_ImageLocal_TOLOAD=false;
        cell.imageTileFromRGBColourMatching_SimpleMapCellModel=false;
        cell.imageTileFromMapXML_SimpleMapCellModel=false;
        cell.imageTileFromMapXML_SimpleMapCellBuildingModel=false;
        if(cellModelName!=IniConfigFileParser.UNKNOWN){
          SimpleMapCell model=(SimpleMapCell) editorMap.retrieveFromName(cellModelName,true);
          mapIniGuessMapCellModelConfigFileParser.get("CELL_"+i+"_"+j+"_COLOR");
          cell.copyAttributesFrom(model);
          cell.imageTileFromMapImageCachedDir_IniFileModel=true;
        }
        // A cell with no cached-image entry is flagged to load its image locally; any other cell
        // is flagged for RGB colour matching.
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
        VideoGamePainter.paint(this,drawPanel,gameSession);
        super.paint(drawPanel);
        drawPanel.setImageDrawNeedFullUpdate(true);
        // libGDX draws a new frame only on request when continuous rendering is off.
        Gdx.graphics.requestRendering();
    }
    catch(Exception e) { onError(e); }
  }

  @Override
  public void alertWindow(String msg) {
      // In silent mode the message goes to standard output, not to a window.
      if(SILENT_MODE) {
          System.out.println(msg);
      }
      else
           super.alertWindow(msg);
  }
  
  public void paintAnimation(int animIteration, JPanelDrawArea drawPanel) {
    if(JPanelDrawArea.DEBUG) debugPrint("SimpleStrategyGameBL","paintAnimation()");
    try {
        // Animation layers must be flagged before the animation is painted.
        drawPanel.setPaintRequestOnAnimationLayers();
        VideoGamePainter.paintAnimation(this,gameSession,animIteration,drawPanel);
        super.paint(drawPanel);
        drawPanel.setImageDrawNeedFullUpdate(true);
        Gdx.graphics.requestRendering();
    }
    catch(Exception e) { onError(e); }
  }
  
  /**
   * Priority is the owner of the selected unit, then the owner of the selected cell, then the
   * current player. Returns null when there is no draw panel or none of these is set.
   */
  public Player getPlayerToView() {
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
    SimpleGameSession.USERABSOLUTEID=USERABSOLUTEID;
    SimpleGameSession.USERNAMELABEL=USERNAMELABEL;
    String clockPref=iniConfigFileParser.get(PREFERENCES_CLOCKFASTEST);
    if(!clockPref.equals(IniConfigFileParser.UNKNOWN) && VGbackendThread!=null) {  
    }
    // The FPS and turn-mode toolbar overlays are painted only in debug mode.
    VideoGamePainter.PAINT_FPS = DEBUG;
    VideoGamePainter.PAINT_MOVEMENTTOOLBAR_TURNMODE = DEBUG;
    String hardwareAcceleration=iniConfigFileParser.get("Hardware Acceleration");
    if(!hardwareAcceleration.equals(IniConfigFileParser.UNKNOWN))
      if(hardwareAcceleration.toUpperCase().equals("TRUE")) ;
  }

  
  @Override
  public void initVideoSettings() {
      super.initVideoSettings();

      if(drawPanel!=null)
      {
          int w=drawPanelSizeW;
          int h=drawPanelSizeH;
           if(gameSession!=null){
                // The grid is shown only when the panel is not scaled down.
                if(drawPanel.getScaleFactor()>=1.0f)
                    gameSession.getMap().showGrid=true;
                else
                    gameSession.getMap().showGrid=false;
            }
          if(DEBUG) debugPrint("initVideoSettings()"," display "+w+"x"+h+" drawPanel "+drawPanel.getWidth()+"x"+drawPanel.getHeight());
                  
          // Screen size in cells, e.g. 768 px / 32 = 24 rows.
          this.screen_H=h/GRANULARITY;
          this.screen_W=w/GRANULARITY;
          this.screenInside_H=this.screen_H;
          this.screenInside_W=this.screen_W;
          if(DEBUG) debugPrint("initVideoSettings()"," "+w+"x"+h+" entire screen="+this.screen_W+"x"+this.screen_H);
      }
      // Reassign background image contents  
      if(drawPanel!=null)
        drawPanel.setImageDrawNeedFullUpdateAfterResize();
      // Skipped when either granularity is not positive; the sizes then stay as the plain pixel
      // division.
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
          // Converting back from map cells to GRANULARITY cells keeps the screen size whole map
          // cells.
          this.screen_H=SimpleMap.convertGridCoords(screenInside_H,GRANULARITY_MAP,GRANULARITY);
          this.screen_W=SimpleMap.convertGridCoords(screenInside_W,GRANULARITY_MAP,GRANULARITY);
          this.screen_ROWpx=SimpleMap.convertGridCoords(screen_ROW,GRANULARITY,1);
          this.screen_COLpx=SimpleMap.convertGridCoords(screen_COL,GRANULARITY,1);
          if(DEBUG) debugPrint("initVideoSettings()"," map screen area="+this.screen_W+"x"+this.screen_H);

          // The menu is centred, e.g. 24/2 - 11/2 = 7. It is clamped to 0 when it is larger than
          // the screen.
          this.optionMenuMap_ROW=screen_H/2 - optionMenuMap_H/2;
          this.optionMenuMap_COL=screen_W/2 - optionMenuMap_W/2;
          if(optionMenuMap_ROW<0) { optionMenuMap_ROW=0; }
          if(optionMenuMap_COL<0) { optionMenuMap_COL=0; }
          this.optionMenuMap_ROWpx=SimpleMap.convertGridCoords(optionMenuMap_ROW,GRANULARITY,1);
          this.optionMenuMap_COLpx=SimpleMap.convertGridCoords(optionMenuMap_COL,GRANULARITY,1);
          
          initVideoUISettings();
      }
      // The image cache holds twice the visible cell count, e.g. 20x15 cells give 600. This runs
      // even without a draw panel, using the earlier sizes.
      VideoGamePainter.maxImagesToKeepInMemory=(screenInside_W * screenInside_H) * 2;
  }
}
