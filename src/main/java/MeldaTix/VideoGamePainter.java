/*
 * Builds the draw lists for a tile-based strategy game screen. Static methods walk the visible
 * window of each SimpleMap and append entries to the draw panel's layer vectors, then ask the
 * panel to repaint. Most entries are Object[3] arrays of image, x pixel (column) and y pixel
 * (row); labels and rectangles are added as objects. paint() fills the full map and UI, and
 * paintAnimation() fills one frame of unit slides and attack sequences for a given animation
 * iteration; both go through SimpleMap_prepareForPaint or its animation twin, which call the
 * per-cell and per-unit methods. The two entry points exclude each other through paintSyncLock
 * over animationInProgress and bl.paintingInProgress. The public PAINT_ flags switch parts of the
 * output, and a static counter limits how many cached cell tiles stay loaded.
 */
package MeldaTix;

import GalvoTia.Operatore;

import CalviNix.Color;
import CalviNix.Drawable;
import CalviNix.DrawingImages.AnimatedDrawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.JPanelDrawArea;
import CalviNix.Label;
import CalviNix.Rectangle;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import java.util.Vector;

/**
 * The Class VideoGamePainter.
 */
public class VideoGamePainter
{
  /** The Constant DEBUG. */
  public static boolean DEBUG = false; 
  
  /** The DEBUG Libgdx animazioni. */
  public static boolean DEBUG_LIBGDXANIM = false;
 
  /** The paint experience. */
  public static boolean PAINT_EXPERIENCE = false; 
 
  /** The paint alarm level. */
  public static boolean PAINT_ALARMLEVEL = false; 
  
  /** The paint panic. */
  public static boolean PAINT_PANIC = false; 
  
  /** The paint outofsupply. */
  public static boolean PAINT_OUTOFSUPPLY = false; 
 
  /** The paint flank attack. */
  public static boolean PAINT_FLANKATTACK= false; 
  
  /** The paint bookmark. */
  public static boolean PAINT_BOOKMARK= true; 
  
  /** The paint symbolic. */
  public static boolean PAINT_SYMBOLIC= false; 
  
  /** The paint game map. */
  public static boolean PAINT_GAMEMAP = true; 
  
  /** The paint ui. */
  public static boolean PAINT_UI = true; 
  
  /** The paint game option menu. */
  public static boolean PAINT_GAMEOPTIONMENU = false; 
  
  /** The paint option menu on long press. */
  public static boolean PAINT_OPTIONMENU_ONLONGPRESS = false;
  
  /** The paint game map border. */
  public static boolean PAINT_GAMEMAPBORDER = true; 
  
  
  /** The paint movement toolbar. */
  public static boolean PAINT_MOVEMENTTOOLBAR = true; 
  
  /** The paint movement toolbar border. */
  public static boolean PAINT_MOVEMENTTOOLBAR_BORDER = true;
  
  /** The paint movement toolbar turnmode. */
  public static boolean PAINT_MOVEMENTTOOLBAR_TURNMODE = true;
  
  /** The paint datebanner. */
  public static boolean PAINT_DATEBANNER = true;
  
  /** The paint user selected unit. */
  public static boolean PAINT_USERSELECTEDUNIT = true;
  
  /** The paint user selected cell. */
  public static boolean PAINT_USERSELECTEDCELL = true;
  
  /** The paint currentplayer. */
  public static boolean PAINT_CURRENTPLAYER = true;
  
  /** The paint objectbag. */
  public static boolean PAINT_OBJECTBAG = true;
  
  
  /** The paint instructiononbottomscreen. */
  public static boolean PAINT_INSTRUCTIONONBOTTOMSCREEN = true;
  
  
  
  /** The paint playerinterface. */
  public static boolean PAINT_PLAYERINTERFACE = true;
  
  /** The paint playerinterface border. */
  public static boolean PAINT_PLAYERINTERFACE_BORDER = true;
  
  /** The paint fps. */
  public static boolean PAINT_FPS = false;
  
  
 
 
  /** The time to wait. */
  private static long timeToWait  = 100;
  
  
    
  /** The image loaded from map cache dir counter. */
  private static int imageLoadedFromMapCacheDirCounter = 0;
  
  /** The max images to keep in memory. */
  public static int maxImagesToKeepInMemory = 0;
  
  /** The animation in progress. */
  public  static boolean animationInProgress=false;
  
  /** Guards the check and set of the paint and animation flags. */
  private static final Object paintSyncLock = new Object();
  
  /**
   * Sets bl.paintingInProgress when nothing else uses the layers. While set, paintAnimation skips
   * frames until this paint has filled and repainted the layers.
   */
  private static boolean tryBeginPaint(SimpleStrategyGameBL bl, JPanelDrawArea drawPanel)
  {
    // The test and the set happen under the same lock that tryBeginAnimation takes, so a paint and
    // an animation frame started on different threads cannot both see the flags clear and both
    // fill the layers.
    synchronized(paintSyncLock)
    {
      // The panel's own paintingInProgress flag is only read here. While it is true, paint() keeps
      // waiting even if no animation frame is running.
      if(animationInProgress || bl.paintingInProgress || drawPanel.paintingInProgress)
        return false;
      // Only bl.paintingInProgress is claimed. paint() releases it at its end, after requesting
      // the repaint.
      bl.paintingInProgress = true;
      return true;
    }
  }
  
  /**
   * Sets animationInProgress when no paint or other frame runs. While set, paint() waits in its
   * sync loop, and the cell pass does not draw moved units at their previous cell.
   */
  private static boolean tryBeginAnimation(SimpleStrategyGameBL bl)
  {
    // Takes the same lock as tryBeginPaint. The panel's flag is not consulted here, so an
    // animation frame can start while the panel reports painting, as long as no paint() holds
    // bl.paintingInProgress.
    synchronized(paintSyncLock)
    {
      // A frame is refused while a paint or another frame holds the flags. paintAnimation then
      // drops the frame instead of waiting.
      if(bl.paintingInProgress || animationInProgress)
        return false;
      // Released at the end of paintAnimation, together with bl.paintingInProgress.
      animationInProgress = true;
      return true;
    }
  }
  
  /**
   * Prepare for paint.
   *
   * @param bl the bl
   * @param drawPanel the draw panel
   * @param gameSession the game session
   */
  public static synchronized void paint(SimpleStrategyGameBL bl, JPanelDrawArea drawPanel, NetGameSession gameSession)    
  {
    // Polls every 50 ms until the flags are free. Because the method is static synchronized, a
    // second paint() caller waits on the class monitor meanwhile. paintAnimation is not
    // synchronized, so a frame already running can still finish and release its flag, which ends
    // this loop.
    while(!tryBeginPaint(bl, drawPanel))
    {
      System.out.println("VideoGamePainter.paint WAIT FOR SYNC paint()");
      try
      {
        
          // An InterruptedException is caught and ignored, so an interrupt only shortens one pause
          // and the loop tries again.
          Thread.sleep(50);
       
      }
      catch (InterruptedException e)
      {
      
      }
    }
    
   
    // Called before any method below appends to the panel's layer vectors. paintAnimation calls it
    // in the same place.
    drawPanel.clearLayersBeforePaintAnimations();
    
    // Passes the panel's current first-layer request flag through unchanged; the two branches
    // amount to cleanRequestOnFirstLayerBuffer(drawPanel.paintRequestOnFirstLayer). paintAnimation
    // always passes false here.
    if(drawPanel.paintRequestOnFirstLayer)
      drawPanel.cleanRequestOnFirstLayerBuffer(true);
    else
      drawPanel.cleanRequestOnFirstLayerBuffer(false);
    
    
    if(DEBUG)
      System.out.println("VideoGamePainter.paint(JPanelDrawArea drawPanel)");
    
    if(JPanelDrawArea.DEBUG)
      SimpleStrategyGameBL.debugPrint("VideoGamePainter","paint()");

    // The game map is drawn only when a session exists and reports itself inited. The window
    // starts at bl.actualMapScreenRow/Col, spans screenInside_H by screenInside_W cells and is
    // offset on screen by screen_ROWpx/COLpx. forceRepaint is true, so every visible cell is
    // forced before it is prepared, and the cell method always produces entries for it.
    if (gameSession != null && gameSession.isGameInited() && PAINT_GAMEMAP)
    {
      SimpleMap_prepareForPaint(bl.gameMap, drawPanel, SimpleStrategyGameBL.screen_ROWpx,
          SimpleStrategyGameBL.screen_COLpx, bl.actualMapScreenRow, bl.screenInside_H, bl.actualMapScreenCol,
          bl.screenInside_W, bl.GRANULARITY_MAP, true, PAINT_GAMEMAPBORDER);
    }
    // The UI is prepared after the map in both paint() and paintAnimation(). Its entries go mostly
    // into the fifth-layer vector, and the option menu can be prepared even with no inited
    // session.
    if(PAINT_UI)
       paintUI(bl,drawPanel,gameSession);
    
    
    // The repaint is requested only after every layer has been filled. bl.paintingInProgress is
    // released after this call, and tryBeginAnimation cannot start the next frame until it is
    // released.
    drawPanel.repaint();
    
    
    bl.paintingInProgress  = false;
  }
  
  /**
   * Paint ui.
   *
   * @param bl the bl
   * @param drawPanel the draw panel
   * @param gameSession the game session
   */
  public static void paintUI(SimpleStrategyGameBL bl, JPanelDrawArea drawPanel, NetGameSession gameSession)
  {
    // The same Label objects (labelDate, labelPoints, labelMessageToBottom) and the same
    // imagePlayerObject array are updated in place and added to this vector on each call, so a
    // change made to one of them after it is added still shows in that entry.
    Vector objectsToDraw = drawPanel.getObjectsToDraw_FifthLayer();
    
    // Nothing in this method runs without a pending fifth-layer request, including the option menu
    // at the end.
    if(drawPanel.paintRequestOnFifthLayer)
    {
    
      if(JPanelDrawArea.DEBUG)
        SimpleStrategyGameBL.debugPrint("VideoGamePainter","paintUI()");
    
      // Player, unit and cell selections are read once here and used for the rest of the method.
      if (gameSession != null && gameSession.isGameInited())
      {
        Player currentPlayer = gameSession.getCurrentPlayer();
        SimpleUnit userSelectedUnit = gameSession.map.getUserSelectedUnit();
        SimpleMapCell userSelectedCell = gameSession.map.getUserSelectedCell();
        
        // Puts the icon for the session's turn mode into slot [2][0] of the toolbar's UI grid
        // before the toolbar is prepared below, so this frame draws the current mode. mixedMode is
        // tested before realtimeMode, and the serial icon is used when neither is set. The swap is
        // skipped in the editor or when the toolbar has no rows.
        if(PAINT_MOVEMENTTOOLBAR_TURNMODE && !SimpleStrategyGameBL.GAME_EDITOR && bl.movementToolbar.getRowCount()>0)
        {
          if(SimpleGameSession.mixedMode)
            bl.movementToolbar.map_UI_UserInterfaceElements[2][0]=SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ;
          else
          if(SimpleGameSession.realtimeMode)
            bl.movementToolbar.map_UI_UserInterfaceElements[2][0]=SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ;
          else
            bl.movementToolbar.map_UI_UserInterfaceElements[2][0]=SimpleStrategyGameBL.IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ;
        }
        
        
        // The toolbar uses window origin 0,0 and its full H×W size at its own pixel origin, so its
        // whole grid is shown. It is scaled by the fixed GRANULARITY rather than the map's
        // GRANULARITY_MAP.
        if(PAINT_MOVEMENTTOOLBAR)
          SimpleMap_prepareForPaint(bl.movementToolbar, drawPanel, bl.movementToolbar_ROWpx,
            bl.movementToolbar_COLpx, 0, bl.movementToolbar_H, 0, bl.movementToolbar_W, SimpleStrategyGameBL.GRANULARITY, true, PAINT_MOVEMENTTOOLBAR_BORDER);
    
        // The text and position of both banner labels are updated even when PAINT_DATEBANNER is
        // off; the flag only decides whether they are added to the list.
        bl.labelDate.setText("Turn " + gameSession.turnNumber);
        // The turn label sits GRANULARITY_DIV2 pixels above the toolbar's top edge, and the points
        // label GRANULARITY_DIV4 above it, so the points line appears below the turn line.
        bl.labelDate.setLocation(bl.movementToolbar_COLpx, bl.movementToolbar_ROWpx - bl.GRANULARITY_DIV2);
        if(PAINT_DATEBANNER)
          objectsToDraw.add(bl.labelDate);
    
        if (currentPlayer != null)
        {
          bl.labelPoints.setText(currentPlayer.getStrenghtEvaluation() + "pts");
          bl.labelPoints.setLocation(bl.movementToolbar_COLpx, bl.movementToolbar_ROWpx - bl.GRANULARITY_DIV4);
          if(PAINT_DATEBANNER)
            objectsToDraw.add(bl.labelPoints);
        }
    
        // A selected unit takes precedence, and the cell dialogue is shown only when no unit is
        // selected.
        if (userSelectedUnit != null)
        {
          if (PAINT_USERSELECTEDUNIT)
          {
            bl.paintDialogue(drawPanel, bl.dialogueSelectedUnit_ROW, bl.dialogueSelectedUnit_COL,
              bl.dialogueSelectedUnit_W, bl.dialogueSelectedUnit_H, userSelectedUnit.toStringDescriptionHeader(false),
              SimpleStrategyGameBL.IMAGE_DIALOGUSERSELECTED_BACK_OBJ);
          }
          
          
          // The bag's grid is rebuilt when the unit's flag reports a change, before the bag is
          // prepared further down, so the bag shows the new contents in this same pass.
          if(userSelectedUnit.lifeDayLastTick_hasChangedObjBag)
              bl.objBag.generateObjMapOfSelectedUnit();

        }
        else if (userSelectedCell != null && PAINT_USERSELECTEDCELL)
        {
          bl.paintDialogue(drawPanel, bl.dialogueSelectedUnit_ROW, bl.dialogueSelectedUnit_COL,
              bl.dialogueSelectedUnit_W, bl.dialogueSelectedUnit_H, userSelectedCell.toStringDescriptionHeader(false), null);
        }
        
        // The object bag uses the fixed GRANULARITY and the overload that always paints a border.
        if(PAINT_OBJECTBAG)
          SimpleMap_prepareForPaint(bl.objBag, drawPanel, bl.objMap_ROWpx,
            bl.objMap_COLpx, 0, bl.objMap_H, 0, bl.objMap_W, SimpleStrategyGameBL.GRANULARITY, true);
        
       
        // The viewed player can differ from the session's current player. The dialogue and
        // portrait use the viewed player, while the points label and the priority messages use
        // currentPlayer.
        Player playerToPaint = bl.getPlayerToView();
        if (PAINT_CURRENTPLAYER && drawPanel!=null && playerToPaint!=null)
        {
          bl.paintDialogue(drawPanel, bl.dialogueCurrentPlayer_ROW, bl.dialogueCurrentPlayer_COL,
              bl.dialogueCurrentPlayer_W, bl.dialogueCurrentPlayer_H, playerToPaint.toStringDescription(false), null);
    
          // The portrait goes just right of the dialogue: x = dialogueCurrentPlayer_COLpx +
          // W*GRANULARITY, for example 40 + 5*32 = 200 pixels, and y is the dialogue's top row.
          Drawable img = (Drawable)playerToPaint.getImage();
          if (img != null)
          {
            bl.imagePlayerObject[0] = img;
            bl.imagePlayerObject[1] = new Integer(bl.dialogueCurrentPlayer_COLpx+bl.dialogueCurrentPlayer_W*SimpleStrategyGameBL.GRANULARITY );
            bl.imagePlayerObject[2] = new Integer(bl.dialogueCurrentPlayer_ROWpx);
            objectsToDraw.add(bl.imagePlayerObject);
          }
        }
        
        
        bl.labelMessageToBottom.setText(bl.userOperationDescr);
        // The bottom message label sits at the map's left edge, just above the map's bottom edge.
        // For example, origin row 20, 10 rows of 48 pixels and LABELOFFSET 16 give y = 20 + 480 -
        // 16 = 484.
        bl.labelMessageToBottom.setLocation(SimpleStrategyGameBL.screen_COLpx,SimpleStrategyGameBL.screen_ROWpx + bl.screenInside_H*bl.GRANULARITY_MAP-bl.playerInterface.LABELOFFSET);
        if(PAINT_INSTRUCTIONONBOTTOMSCREEN)
          objectsToDraw.add(bl.labelMessageToBottom);
    
        // In editor mode the four editor palettes take the place of the player interface. All four
        // use GRANULARITY_MAP and the overload that always paints a border.
        if (SimpleStrategyGameBL.GAME_EDITOR)
        {
          SimpleMap_prepareForPaint(bl.editorMapUnits, drawPanel, bl.editorMapUnit_ROWpx, bl.editorMapUnit_COLpx, 0,
              bl.editorMapUnit_H, 0, bl.editorMapUnit_W, bl.GRANULARITY_MAP, true);
    
          SimpleMap_prepareForPaint(SimpleStrategyGameBL.editorMap, drawPanel, bl.editorMap_ROWpx, bl.editorMap_COLpx,
              0, bl.editorMap_H, 0, bl.editorMap_W, bl.GRANULARITY_MAP, true);
    
          SimpleMap_prepareForPaint(bl.editorMapObjects, drawPanel, bl.editorMapObjects_ROWpx, bl.editorMapObjects_COLpx,
              0, bl.editorMapObjects_H, 0, bl.editorMapObjects_W, bl.GRANULARITY_MAP, true);
          
          
          SimpleMap_prepareForPaint(bl.editorMapBuildings, drawPanel, bl.editorMapBuildings_ROWpx, bl.editorMapBuildings_COLpx,
              0, bl.editorMapBuildings_H, 0, bl.editorMapBuildings_W, bl.GRANULARITY_MAP, true);
        }
        else if(PAINT_PLAYERINTERFACE)
        {
          SimpleMap_prepareForPaint(bl.playerInterface, drawPanel, bl.playerInterfaceMap_ROWpx,
              bl.playerInterfaceMap_COLpx, 0, bl.playerInterfaceMap_H, 0, bl.playerInterfaceMap_W, SimpleStrategyGameBL.GRANULARITY, true, PAINT_PLAYERINTERFACE_BORDER);
        }
    
        // A pending priority message replaces the bottom text only when no user operation
        // description is set. Because that label was already queued above and is the same object,
        // its entry shows the new text. The field is then emptied, so each message is offered
        // once. The counter is only wrapped back to 0 once it exceeds 5; it is not incremented
        // here.
        if(currentPlayer!=null && currentPlayer.priorityMessages.length()>0)
        {
          String message = currentPlayer.priorityMessages;
          
          if(currentPlayer.priorityMessagesCounter>5)
            currentPlayer.priorityMessagesCounter=0;
          
          if(bl.userOperationDescr.equals(""))
            bl.labelMessageToBottom.setText(message);
          
          currentPlayer.priorityMessages ="";
        }
      }
      
      // The option menu is drawn without a border. It is the only part prepared whether or not a
      // session is inited.
      if(PAINT_GAMEOPTIONMENU)
        SimpleMap_prepareForPaint(bl.optionMenuMap, drawPanel, bl.optionMenuMap_ROWpx,
            bl.optionMenuMap_COLpx, 0, bl.optionMenuMap_H, 0, bl.optionMenuMap_W, SimpleStrategyGameBL.GRANULARITY, true, false);
     
    }
    
  
  }
    

  /**
   * Prepare for paint.
   *
   * @param map the map
   * @param drawPanel the draw panel
   * @param pxScreenRowOffset the px screen row offset
   * @param pxScreenColOffset the px screen col offset
   * @param actualRow the actual row
   * @param screenRows the screen rows
   * @param actualCol the actual col
   * @param screenCols the screen cols
   * @param granularity the granularity
   * @param forceRepaint the force repaint
   */
  public static void SimpleMap_prepareForPaint(SimpleMap map, JPanelDrawArea drawPanel, int pxScreenRowOffset,
    int pxScreenColOffset,int actualRow, int screenRows, int actualCol, int screenCols,
    int granularity, boolean forceRepaint)
  {
    // Passes paintBorder=true, so every caller of this overload gets the map's border rectangle.
    SimpleMap_prepareForPaint(map, drawPanel, pxScreenRowOffset, pxScreenColOffset, actualRow, screenRows, actualCol, screenCols, granularity, forceRepaint, true );
  }
  
  
  /**
   * Prepare for paint.
   *
   * @param map the map
   * @param drawPanel the draw panel
   * @param pxScreenRowOffset the px screen row offset
   * @param pxScreenColOffset the px screen col offset
   * @param actualRow the actual row
   * @param screenRows the screen rows
   * @param actualCol the actual col
   * @param screenCols the screen cols
   * @param granularity the granularity
   * @param forceRepaint the force repaint
   * @param paintBorder the paint border
   */
  public static void SimpleMap_prepareForPaint(SimpleMap map, JPanelDrawArea drawPanel, int pxScreenRowOffset,
      int pxScreenColOffset,int actualRow, int screenRows, int actualCol, int screenCols,
      int granularity, boolean forceRepaint, boolean paintBorder )
  {
    // Folder of per-cell tile images named after the map. Cell (i,j) is read from CELL_i_j.png;
    // for example, row 3, column 7 is CELL_3_7.png.
    String mapImagesDir = SimpleStrategyGameBL.RESPATH_ICONS+"MAPS/"+map.getName();
    
    // Negative window origins are moved to 0 without shrinking screenRows or screenCols. The loops
    // below also stop at the array bounds, so a window hanging past any edge just shows fewer
    // cells.
    if(actualRow <0)
      actualRow=0;
    
    if(actualCol <0)
      actualCol=0;
    
    
    
    if(DEBUG)
      System.out.println("VideoGamePainter -- "+map.getName()+".prepareForPaint() screen=" + screenRows + "x" + screenCols+" granularity="+granularity);
    
  
    // Resets the dirty bounds to an empty range, with the lower bounds above any index and the
    // upper bounds below any. The cell method can then widen them with plain comparisons as it
    // meets moved units.
    map.dirtyScreenLowerBoundRow=Integer.MAX_VALUE;
    map.dirtyScreenUpperBoundRow=-1;
    map.dirtyScreenLowerBoundCol=Integer.MAX_VALUE;
    map.dirtyScreenUpperBoundCol=-1;
    
    //ALGORITMO PALLIATIVO PER VINCOLARE IL NUMERO DI IMMAGINI IN MEMORIA UTILIZZANTO IL DIRTY RECT
    if(imageLoadedFromMapCacheDirCounter>maxImagesToKeepInMemory && actualRow > 0 )
    {
      // Reached only when more cached tiles are held than maxImagesToKeepInMemory and the clamped
      // window starts below row 0. With the default maximum of 0, that means any held tile. Each
      // cell outside the window whose tile came from the cache folder and is not already marked to
      // load again loses its image, is marked TOLOAD, and lowers the counter by one.
      for (int i = 0; i < map.mapCellArray.length; i++)
      {
        for (int j = 0; j < map.mapCellArray[i].length; j++)
        {
          
          // The outside test covers both axes. For example, with actualRow 5 and 10 screen rows,
          // rows 0 to 4 and 15 onward always qualify, and rows 5 to 14 qualify only when the
          // column falls outside actualCol to actualCol+screenCols-1.
          if((i< actualRow || i >=  (actualRow+screenRows) || j < actualCol || j >=  (actualCol+screenCols)) && map.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal && !map.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal_TOLOAD)
          {
            map.mapCellArray[i][j].setImage(null);
            map.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal_TOLOAD=true;
            imageLoadedFromMapCacheDirCounter--;
          }
        }
      }
    }
        
    
    // Walks the visible window only. Array cell (i,j) is passed to the cell method at screen
    // position (i-actualRow, j-actualCol); for example, with actualRow 5, row 7 is drawn on screen
    // row 2.
    for (int i = actualRow; i < actualRow + screenRows && i < map.mapCellArray.length; i++)
    {
      for (int j = actualCol; j < actualCol + screenCols && j < map.mapCellArray[i].length; j++)
      {
        
        // Forcing comes before the enabled test, so disabled cells are forced and loaded as well,
        // but they queue no entries.
        if (forceRepaint)
          map.mapCellArray[i][j].forceRepaint();
        
       
        // Lazy load: a cell marked TOLOAD gets its tile from the cache folder when it first falls
        // inside the window. The mark is cleared and the counter goes up, which balances the
        // decrement in the eviction pass above.
        if(map.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal_TOLOAD)
        {
          Drawable imageCached = Viewer.getImage(mapImagesDir+"/CELL_"+(i)+"_"+(j)+".png");
          map.mapCellArray[i][j].setImage(imageCached);
          map.mapCellArray[i][j].imageTileFromMapImageCachedDir_ImageLocal_TOLOAD=false;
          imageLoadedFromMapCacheDirCounter++;
        }
        
        
        
        if (map.mapCellArray[i][j].enabled)
          SimpleMapCell_prepareForPaint(map.mapCellArray[i][j], drawPanel, pxScreenRowOffset, pxScreenColOffset,
              i - actualRow, j - actualCol, granularity);
      }
    }
    
    // The background is queued on the fifth layer at the map's pixel origin, after the cells. The
    // cells themselves queue on the first and second layers, and their units on the third and
    // fourth.
    if(map.getBackGroundImage()!=null)
    {
      Object[] imageObject = new Object[3];
      imageObject[0] = map.getBackGroundImage();
      imageObject[1] = new Integer(pxScreenColOffset);
      imageObject[2] = new Integer(pxScreenRowOffset);
      drawPanel.getObjectsToDraw_FifthLayer().add(imageObject);
    }
    
    // UI grid elements are placed at their grid position scaled by granularity. For example,
    // element [2][0] with granularity 32, column offset 100 and row offset 400 lands at x = 100, y
    // = 464. Null slots are skipped.
    if(map.map_UI_UserInterfaceElements!=null)
    {
      for (int i = 0; i < map.map_UI_UserInterfaceElements.length; i++)
      {
        for (int j = 0; j < map.map_UI_UserInterfaceElements[i].length; j++)
        {
          if(map.map_UI_UserInterfaceElements[i][j]!=null)
          {
            Object[] imageObject = new Object[3];
            imageObject[0] = map.map_UI_UserInterfaceElements[i][j];
            imageObject[1] = new Integer(j * granularity + pxScreenColOffset);
            imageObject[2] = new Integer(i * granularity + pxScreenRowOffset);
            drawPanel.getObjectsToDraw_FifthLayer().add(imageObject);
          }
        }
      }
    }
  
    // The border is created once per map and then updated in place on later calls. It covers
    // screenCols*granularity by screenRows*granularity pixels from the map's origin and goes to
    // the first-layer vector, not the fifth.
    if(paintBorder)
    {
      if(map.rectangleBorder==null)
        map.rectangleBorder = new Rectangle(pxScreenColOffset,pxScreenRowOffset,screenCols*granularity,screenRows*granularity);
      else
      {
        Rectangle rect = (Rectangle)map.rectangleBorder;
        rect.update(pxScreenColOffset,pxScreenRowOffset,screenCols*granularity,screenRows*granularity);
      }
      
      drawPanel.getObjectsToDraw().add(map.rectangleBorder);
    }

  }
  
  /**
   * Prepare for paint animation.
   *
   * @param map the map
   * @param animIteration the anim iteration
   * @param drawPanel the draw panel
   * @param pxScreenRowOffset the px screen row offset
   * @param pxScreenColOffset the px screen col offset
   * @param actualRow the actual row
   * @param screenRows the screen rows
   * @param actualCol the actual col
   * @param screenCols the screen cols
   * @param granularity the granularity
   * @param forceRepaint the force repaint
   */
  public static void SimpleMap_prepareForPaintAnimation(SimpleMap map, int animIteration, JPanelDrawArea drawPanel,
    int pxScreenRowOffset, int pxScreenColOffset, int actualRow, int screenRows, int actualCol, int screenCols, int granularity, boolean forceRepaint)
  {

    // Same origin clamping as the paint pass, so both passes address the same cells for the same
    // arguments.
    if(actualRow <0)
      actualRow=0;
    
    if(actualCol <0)
      actualCol=0;
    
    
    
    if(DEBUG)
      System.out.println("-- " + map.getName() + ".prepareForPaintAnimation(" + animIteration + ",JPanelDrawArea drawPanel)");
   
    // Every animation pass passes false here, just as paintAnimation does, whatever the panel's
    // first-layer request.
    drawPanel.cleanRequestOnFirstLayerBuffer(false);
    
    //prepare unit's cells and prepare maps animation
    for (int i = actualRow; i < actualRow + screenRows && i < map.mapCellArray.length; i++)
    {
      for (int j = actualCol; j < actualCol + screenCols && j < map.mapCellArray[i].length; j++)
      {
        // Every visible cell is visited whatever its enabled flag. No repaint flags are touched
        // and no cached tiles are loaded, so cells whose tiles were evicted stay without one until
        // the next paint pass.
        SimpleMapCell_prepareForPaintAnimation(map.mapCellArray[i][j], animIteration, drawPanel, pxScreenRowOffset, pxScreenColOffset,
              i - actualRow, j - actualCol, granularity, map);
        
      }
    }
  }
  
 
  /**
   * Prepare for paint.
   *
   * @param mapCell the map cell
   * @param drawPanel the draw panel
   * @param pxScreenRowOffset the px screen row offset
   * @param pxScreenColOffset the px screen col offset
   * @param screenRow the screen row
   * @param screenCol the screen col
   * @param granularity the granularity
   */
  public static void SimpleMapCell_prepareForPaint(SimpleMapCell mapCell, JPanelDrawArea drawPanel, int pxScreenRowOffset, int pxScreenColOffset, int screenRow, int screenCol, int granularity )
  {
    // Integer halving, so granularity 48 gives 24 and 33 gives 16. It is used for centring labels
    // and offsetting the selection cursor.
    int granularityDiv2 = granularity/2;
    
    if(DEBUG)
      System.out.println("VideoGamePainter:MapCell:prepareForPaint " + mapCell.toString());
    
    // All work depends on the repaint flag, which is cleared at the end. A cell that was not
    // forced and is already drawn queues nothing, because SimpleMap_prepareForPaint only sets this
    // flag through forceRepaint().
    if(mapCell.repaint)
    {
      SimpleUnit userSelectedUnit = mapCell.map.getUserSelectedUnit();
      SimpleMapCell userSelectedCell = mapCell.map.getUserSelectedCell();
      // The three labels are created on first use and reused afterwards. labelComputed is emptied
      // on every call and then rebuilt by appending object bonus text, the strategic name and the
      // marks added by SimpleUnit_prepareForPaint.
      if(mapCell.labelComputed==null)
      {
        mapCell.labelComputed = new Label("");
        ((Label)mapCell.labelComputed).setColor(Color.WHITE);
      }
      if(mapCell.label==null)
      {
        mapCell.label = new Label("");
        ((Label)mapCell.label).setColor(Color.WHITE);
      }
      if(mapCell.labelDamage==null)
      {
        mapCell.labelDamage = new Label("");
        ((Label)mapCell.labelDamage).setColor(Color.BLACK);
      }
      ((Label)mapCell.labelComputed).setText("");
      
      Vector<Object> objectsToDraw  = drawPanel.getObjectsToDraw();
      Vector<Object> objectsToDraw_SecondLayer  = drawPanel.getObjectsToDraw_SecondLayer();
      
      if(DEBUG)
        System.out.println("MapCell:paint " + mapCell.toString());
      // Pixel corner of the cell: screen index times granularity, plus the panel offset. For
      // example, screenRow 3, granularity 48 and offset 20 give y = 164; x is computed the same
      // way from the column.
      int screenRow_granularity = screenRow * granularity + pxScreenRowOffset;
      int screenCol_granularity = screenCol * granularity + pxScreenColOffset;
      
      if(DEBUG)
        System.out.println("SimpleMapCell:fillRect ");
  
      // The terrain tile, strategic mark and bonus icons are queued only when the cell has an
      // image. The grid, dominion, object and unit parts below do not depend on it.
      if(mapCell.getImage()!=null)
      {
        // The terrain tile goes on the first layer, and only when the panel asks for that layer.
        // Every other entry of this method goes on the second layer, except the grid rectangle and
        // coordinate label.
        if(drawPanel.paintRequestOnFirstLayer )
        {
          Object[] imageObject = new Object[3];
          imageObject[0] = mapCell.getImage();
          imageObject[1] = new Integer(screenCol_granularity);
          imageObject[2] = new Integer(screenRow_granularity);
          
          objectsToDraw.add(imageObject);
        }
        
        // A strategic city shows its owner's strategic mark, or the shared no-player mark when
        // unowned.
        if (mapCell.isStrategicCityCell() && drawPanel.paintRequestOnSecondLayer)
        {
          Object[] imageObject = new Object[3];
          if (mapCell.playerOwnerOfTheCell!=null)
            imageObject[0] = mapCell.playerOwnerOfTheCell.getImageStrategicLoc();
          else
            imageObject[0] = Player.imageStrategicNoPlayerLoc;
          
          imageObject[1] = new Integer(screenCol_granularity);
          imageObject[2] = new Integer(screenRow_granularity);
          objectsToDraw_SecondLayer.add(imageObject);
        }
        
        
        // Bonus icons show only while a unit is selected and the map shows movement colours. There
        // is one icon per nonzero bonus at the same corner, so a cell with attack and defend
        // bonuses queues two entries.
        if(mapCell.isAddedPointCell() && mapCell.map.showImageColorUnitMovAvailable && userSelectedUnit!=null && drawPanel.paintRequestOnSecondLayer )
        {
         
            if(mapCell.attackAddedPoints!=0)
            {
              Object[] imageObject = new Object[3];
              imageObject[0] = SimpleMapCell.bonus_attack; 
              imageObject[1] = new Integer(screenCol_granularity);
              imageObject[2] = new Integer(screenRow_granularity);
              objectsToDraw_SecondLayer.add(imageObject);
            }
            
            if(mapCell.attackRangeQAddedPoints!=0)
            {
              Object[] imageObject = new Object[3];
              imageObject[0] = SimpleMapCell.bonus_range; 
              imageObject[1] = new Integer(screenCol_granularity);
              imageObject[2] = new Integer(screenRow_granularity);
              objectsToDraw_SecondLayer.add(imageObject);
            }
            
            if(mapCell.defendAddedPoints!=0)
            {
              Object[] imageObject = new Object[3];
              imageObject[0] = SimpleMapCell.bonus_defend; 
              imageObject[1] = new Integer(screenCol_granularity);
              imageObject[2] = new Integer(screenRow_granularity);
              objectsToDraw_SecondLayer.add(imageObject);
            }

        }
        
        // The move bonus icon does not need isAddedPointCell(); a nonzero move bonus is enough.
        if(mapCell.map.showImageColorUnitMovAvailable && userSelectedUnit!=null && mapCell.moveVelocityAddedPoints!=0 && drawPanel.paintRequestOnSecondLayer )
        {
          Object[] imageObject = new Object[3];
          imageObject[0] = SimpleMapCell.bonus_move; 
          imageObject[1] = new Integer(screenCol_granularity);
          imageObject[2] = new Integer(screenRow_granularity);
          objectsToDraw_SecondLayer.add(imageObject);
        }
      }
      
  
      //RETICOLO
      if ((userSelectedCell == mapCell || mapCell.map.showGrid ) && drawPanel.paintRequestOnFirstLayer  )
      {
        // The grid rectangle is queued as a four-slot entry whose fourth slot carries the colour.
        // The selected cell gets it even when the grid is turned off.
        Rectangle rectangle  = new Rectangle(screenCol_granularity, screenRow_granularity, granularity,granularity);
        Object[] objToDraw = new Object[4];
        objToDraw[0]=rectangle;
        objToDraw[1]=screenCol_granularity;
        objToDraw[2]=screenRow_granularity;
        objToDraw[3]=Color.LIGHT_GRAY;
        objectsToDraw.add(objToDraw);
    
        if (mapCell.map.showGridCellCoord)
        {
          Label label = new Label(mapCell.getRow() + "," + mapCell.getCol());
          label.setLocation(screenCol_granularity, screenRow_granularity);
          label.setColor(Color.WHITE);
          objectsToDraw.add(label);
        }
      }
  
      // In the editor, a cell of the power-location category with a known description shows the
      // matching editor model's image on top. The result of retrieveFromName is used only when it
      // is a SimpleMapCell.
      if (VideoGameBL.GAME_EDITOR && SimpleStrategyGameBL.editorMap != null )   //AGGIUNGO IL SIMBOLO DEL REGNO
      {
        if(drawPanel.paintRequestOnSecondLayer)
        {
          Object[] imageObject = new Object[3];
          
          Object model = null;
          if(mapCell.getCategory() == SimpleMapCell.CATEGORY_POWERLOC && mapCell.getCategoryDesc() != SimpleMapCell.UNKNOWN  )
          {
            model = SimpleStrategyGameBL.editorMap.retrieveFromName(mapCell.getCategoryDesc(),false);
          }
          
          if(model != null && SimpleMapCell.class.isInstance(model))
          {
            imageObject[0] = ((SimpleMapCell)model).getImage();
            imageObject[1] = new Integer(screenCol * granularity + pxScreenColOffset);
            imageObject[2] = new Integer(screenRow * granularity + pxScreenRowOffset);
            objectsToDraw_SecondLayer.add(imageObject);
          }
        }
      }
      
      
      // Move and attack marks apply only to cells other than the selected cell, and only while the
      // selected unit stands on that cell. Every other case takes the dominion branch below.
      if(mapCell.map.showImageColorUnitMovAvailable && userSelectedUnit!=null && userSelectedCell!=null && userSelectedCell != mapCell
        && userSelectedCell == userSelectedUnit.getLoc())  //MARCHIAMO IL TIPO DI CELLA RELATIVAMENTE ALL'UNITA' SELEZIONATA
      {
  
         // Three cases are tried in order. If the unit can move, the cell is empty and within the
         // move distance (distanceC), the movement marks are used. Otherwise, if the unit can
         // attack, the cell is within attack range (distanceQ) and accessible, and the unit is
         // either not a firing unit or has a range bonus, a long range or a free path, the attack
         // mark is used. Otherwise the avoided mark is used if the unit could move or the cell is
         // in range.
         if (  userSelectedUnit.isMovableInThisTurn() && userSelectedCell.distanceC(mapCell) <= userSelectedUnit.moveDistancePoints
             && mapCell.getOccupiedByUnit() == null )
         {
           if(drawPanel.paintRequestOnSecondLayer)
           {
           
           //NON E' ACCESSIBILE
           if(!mapCell.isAccessibleForUnitType(userSelectedUnit))
           {
             // Inside move distance, only inaccessible cells get a mark. Reachable cells stay
             // plain unless the wind test below adds the move bonus icon.
             Object[] imageObject = new Object[3];
             imageObject[0] = SimpleMapCell.game_avoidedmoves;
             imageObject[1] = new Integer(screenCol_granularity);
             imageObject[2] = new Integer(screenRow_granularity);
             objectsToDraw_SecondLayer.add(imageObject);
           }
           
           if (mapCell.map.showImageColorUnitMovAvailable && userSelectedUnit!=null && userSelectedUnit.getLoc()!=null && mapCell.getMap()!=null && mapCell.getMap().weatherWind!=null)
           {
             if(drawPanel.paintRequestOnSecondLayer)
             {
              int degree = (int)SimpleMap.getDirectionDegree(userSelectedUnit.getLoc(), mapCell );
              int degree_wind = SimpleMap.getDirectionDegree(mapCell.getMap().weatherWind);

              // The gap between the direction to this cell and the wind direction is folded into 0
              // to 180. For example, 350 against 20 gives 330, which folds to 30; that is under
              // 90, so the move bonus icon is queued. 200 against 20 gives 180, so no icon is
              // queued.
              int diffDegree = degree - degree_wind;
              if (diffDegree<0)
                diffDegree=-diffDegree;

              if (diffDegree>180)
                diffDegree=360-diffDegree;
          
              if (diffDegree<90 ) 
              {//deve favorere il movimento
              
                Object[] imageObject = new Object[3];
                imageObject[0] = SimpleMapCell.bonus_move;
                imageObject[1] = new Integer(screenCol_granularity);
                imageObject[2] = new Integer(screenRow_granularity);
                objectsToDraw_SecondLayer.add(imageObject);
              }
             }
           }
           }
         }
         else
         if (userSelectedUnit.isAttackReadyInThisTurn()  && userSelectedCell.distanceQ(mapCell) <= userSelectedUnit.getAttackRangeQ() && mapCell.isAccessible() && (!userSelectedUnit.isFiringUnit() || 
         ( userSelectedUnit.getLoc().attackRangeQAddedPoints>0 || userSelectedUnit.attackRangeQ >= SimpleUnit.FIREUNIT_ATTACKDONOTCONSIDEROBSTACLES_RANGEQ || mapCell.map.isFreePath(userSelectedUnit.getLoc(),mapCell,false,false,false,true,false,true, true ) )))  //ATTACK AVAILABLE
         {
          if(drawPanel.paintRequestOnSecondLayer)
          {
            // && binds tighter than ||. The mark therefore shows on an empty cell when the unit
            // fires, or on a cell holding an enemy of the unit, whether or not it fires.
            if(mapCell.getOccupiedByUnit()==null && userSelectedUnit.isFiringUnit() || userSelectedUnit.isEnemyOf(mapCell.getOccupiedByUnit()) )
            {
               Object[] imageObject = new Object[3];
               imageObject[0] = SimpleMapCell.game_attackmoves;
               imageObject[1] = new Integer(screenCol_granularity);
               imageObject[2] = new Integer(screenRow_granularity);
               objectsToDraw_SecondLayer.add(imageObject);
            }
          }
         }
         else if ((userSelectedUnit.isMovableInThisTurn() || userSelectedCell.distanceQ(mapCell) <= userSelectedUnit.getAttackRangeQ()  ) && drawPanel.paintRequestOnSecondLayer )
         {
          // The avoided mark covers the remaining cells the unit could move to or that lie within
          // its attack range but failed the attack test, such as blocked firing lines.
          Object[] imageObject = new Object[3];
           imageObject[0] = SimpleMapCell.game_avoidedmoves;
           imageObject[1] = new Integer(screenCol_granularity);
           imageObject[2] = new Integer(screenRow_granularity);
           objectsToDraw_SecondLayer.add(imageObject);
         }
      }
      else //DOMINIO
      {
       // Outside the selection marks, a cell belonging to a province with an owner is tinted with
       // that owner's colour.
       if (mapCell.map.showImageColorDominion)
       {
        if(mapCell.povinceOf!=null && mapCell.povinceOf.playerOwnerOfTheCell !=null )  //AGGIUNGIAMO IL QUADRATO COLORATO DEL REGNO A CUI È ASSEGNATA LA PROVINCIA se c'è
        {
          if(drawPanel.paintRequestOnSecondLayer)
          {
            Object[] imageObject = new Object[3];
            imageObject[0] = mapCell.povinceOf.playerOwnerOfTheCell.getImageColor();
            imageObject[1] = new Integer(screenCol_granularity);
            imageObject[2] = new Integer(screenRow_granularity);
            objectsToDraw_SecondLayer.add(imageObject);
          }
        }
       }
      }
  
      
     // The object image is queued on the second layer. Its bonus is appended to labelComputed: the
     // attack points, or the defend points when attack is 0. For example, attack 0 and defend 2
     // give "2", and attack 3 and defend 1 give "3".
     if (mapCell.obj != null && drawPanel.paintRequestOnSecondLayer)
     {
       Object[] imageObject = new Object[3];
       imageObject[0] = mapCell.obj.getImage();
       imageObject[1] = new Integer(screenCol_granularity);
       imageObject[2] = new Integer(screenRow_granularity);
       objectsToDraw_SecondLayer.add(imageObject);
    
       if (mapCell.obj.attackAddedPoints > 0 || mapCell.obj.defendAddedPoints > 0)  //PLUS AGGIUNTIVI
       {
    
         String txt = mapCell.obj.attackAddedPoints + "";
         if (mapCell.obj.attackAddedPoints==0)
           txt = mapCell.obj.defendAddedPoints + "" ;
    
         ((Label)mapCell.labelComputed).setText(((Label)mapCell.labelComputed).getText() + txt);
         
       }
     }
     
     //STRATEGICLOC
     if(mapCell.category == SimpleMapCell.CATEGORY_STRATEGICLOC)
     {
       ((Label)mapCell.labelComputed).setText(((Label)mapCell.labelComputed).getText() + mapCell.getName());
  
       // Only when Player.DEBUG is set: a rectangle marks the strategic location its owner is set
       // to defend, and "(Defend)" is appended after the cell name.
       if (Player.DEBUG)
        if(mapCell.playerOwnerOfTheCell!=null && mapCell.playerOwnerOfTheCell.fkLocToDefend==mapCell && drawPanel.paintRequestOnSecondLayer)
        {
          Rectangle rectangle = new Rectangle(screenCol_granularity,screenRow_granularity,granularity,granularity);
          objectsToDraw_SecondLayer.add(rectangle);
          ((Label)mapCell.labelComputed).setText(((Label)mapCell.labelComputed).getText() + "(Defend)");
        }
     }
  
     
      
      
       // Only living units are drawn. A dead unit still in the cell adds nothing here.
       SimpleUnit unitInsideMapCell = mapCell.occupiedByUnit;
        
      //PAINT SOLDIER
      if(unitInsideMapCell!=null )
      {
         
         if(DEBUG)
           System.out.println("VideoGamePainter:MapCell:paint there is an unit in this cell:"+unitInsideMapCell.toString());
        
         if( unitInsideMapCell.isAliveUnit())
         {
           if (mapCell.map.showImageColorUnitMovAvailable)
           {
             // A human-owned unit that can still move this turn is backed by its owner's colour
             // square on the second layer.
             if(unitInsideMapCell.getOwnerPlayer()!=null && !unitInsideMapCell.getOwnerPlayer().getCpu() && unitInsideMapCell.isMovableInThisTurn() && drawPanel.paintRequestOnSecondLayer )
             {
               Object[] imageObject = new Object[3];
               imageObject[0] = unitInsideMapCell.getOwnerPlayer().getImageColor();
               imageObject[1] = new Integer(screenCol_granularity);
               imageObject[2] = new Integer(screenRow_granularity);
               objectsToDraw_SecondLayer.add(imageObject);
             }
           }
           
           
           // A unit that did not move last tick is drawn at its cell. A unit that moved is drawn
           // at its previous cell, and only while no animation frame is in progress; otherwise
           // this pass draws it nowhere. SimpleMapCell_prepareForPaintAnimation then slides it to
           // its current cell.
           if(!unitInsideMapCell.lifeDayLastTick_hasMoved)
             SimpleUnit_prepareForPaint(unitInsideMapCell, screenCol_granularity, screenRow_granularity, mapCell,drawPanel,pxScreenRowOffset,pxScreenColOffset,screenRow,screenCol,granularity,granularityDiv2);
           else
           {
             if(unitInsideMapCell.lifeDayLastTick_hasMoved && unitInsideMapCell.getLocLast()!=null && !animationInProgress)
             {
               
               // The dirty bounds widen to include each moved unit's previous cell. Starting from
               // the reset, a unit last at (4,9) gives rows 4..4 and columns 9..9; a second at
               // (7,2) widens them to rows 4..7 and columns 2..9.
               if(unitInsideMapCell.getLocLast().getRow()<=mapCell.map.dirtyScreenLowerBoundRow )
                 mapCell.map.dirtyScreenLowerBoundRow=unitInsideMapCell.getLocLast().getRow();
               
               if(unitInsideMapCell.getLocLast().getRow()>=mapCell.map.dirtyScreenUpperBoundRow )
                 mapCell.map.dirtyScreenUpperBoundRow=unitInsideMapCell.getLocLast().getRow();
               
               if(unitInsideMapCell.getLocLast().getCol()<=mapCell.map.dirtyScreenLowerBoundCol )
                 mapCell.map.dirtyScreenLowerBoundCol=unitInsideMapCell.getLocLast().getCol();
               
               if(unitInsideMapCell.getLocLast().getCol()>=mapCell.map.dirtyScreenUpperBoundCol )
                 mapCell.map.dirtyScreenUpperBoundCol=unitInsideMapCell.getLocLast().getCol();
               
                 // The offset from this cell back to the previous one moves the screen index. For
                 // example, a unit now on row 6 that came from row 5 has deltaRow -1 and is placed
                 // one screen row up.
                 int deltaRow =  unitInsideMapCell.getLocLast().getRow()-mapCell.getRow();
                 int deltaCol =  unitInsideMapCell.getLocLast().getCol()-mapCell.getCol();
                 int x2 = SimpleMap.convertGridCoords(screenCol+deltaCol, granularity,1)+pxScreenColOffset;  //offset 1
                 int y2 = SimpleMap.convertGridCoords(screenRow+deltaRow, granularity,1)+pxScreenRowOffset; //offset 1  
                 
                 SimpleUnit_prepareForPaint(unitInsideMapCell, x2, y2, mapCell,drawPanel,pxScreenRowOffset,pxScreenColOffset,screenRow,screenCol,granularity,granularityDiv2);
             }
           }
         }
      }
      
      //DRAWCELLSELEZIONATA
      if(   drawPanel.paintRequestOnSecondLayer && 
    ( (userSelectedUnit!=null && userSelectedUnit == unitInsideMapCell  && userSelectedUnit.isAliveUnit() ) ||
          (VideoGameBL.GAME_EDITOR && userSelectedUnit == null && userSelectedCell!=null  && userSelectedCell == mapCell   )))
      {
        // The selection cursor is placed half a cell up and left of the corner. For example, a
        // corner at x=116, y=164 with granularity 48 puts it at x=92, y=140. It marks the selected
        // living unit's cell, or in the editor with no unit selected, the selected cell.
        Object[] imageStatus  = new Object[3];
        imageStatus[0] = SimpleUnit.unit_selectionCursor;
        imageStatus[1] = new Integer(screenCol_granularity-granularityDiv2);
        imageStatus[2] = new Integer(screenRow_granularity-granularityDiv2);
        drawPanel.getObjectsToDraw_SecondLayer().add(imageStatus);
      }
      
    //**************************
      //SCRIVIAMO LE LABEL A VIDEO
      int labelPosx = screenCol_granularity;
      int labelPosy ;
      
      // The label sits on the cell's top edge for north, its bottom edge for south, and halfway
      // down for any other position.
      if(mapCell.labelPos == SimpleMapCell.LABEL_POS_NORTH)
        labelPosy  = screenRow_granularity;
      else
      if(mapCell.labelPos == SimpleMapCell.LABEL_POS_SOUTH)
        labelPosy  = screenRow_granularity+granularity;
      else
        labelPosy  = screenRow_granularity+granularityDiv2;
      
      
      
      
      // The computed label wins. The plain label is drawn only when nothing was computed for this
      // cell and the cell allows its label.
      if (!((Label)mapCell.labelComputed).getText().equals(""))
      {
        if(drawPanel.paintRequestOnSecondLayer)
        {
          ((Label)mapCell.labelComputed).setLocation(labelPosx, labelPosy);
          objectsToDraw_SecondLayer.add(mapCell.labelComputed);
        }
      }
      else if (mapCell.isPaintLabel() && !((Label)mapCell.label).getText().equals("") )
      {
        if(drawPanel.paintRequestOnSecondLayer)
        {
          // Labels of five characters or fewer move right by half a cell. For example, "Rome" at
          // x=116 with granularity 48 moves to x=140.
          if (((Label)mapCell.label).getText().length() <=5)
          {
            labelPosx +=granularityDiv2;
          }
    
          ((Label)mapCell.label).setLocation(labelPosx,labelPosy);
          objectsToDraw_SecondLayer.add(mapCell.label);
        }
      }
      //*************************
    
      mapCell.repaint = false;
    }
    
   }
  
  /**
   * Prepare for paint animation.
   *
   * @param mapCell the map cell
   * @param animIteration the anim iteration
   * @param drawPanel the draw panel
   * @param pxScreenRowOffset the px screen row offset
   * @param pxScreenColOffset the px screen col offset
   * @param screenRow the screen row
   * @param screenCol the screen col
   * @param granularity the granularity
   */
  public static void SimpleMapCell_prepareForPaintAnimation(SimpleMapCell mapCell, int animIteration, JPanelDrawArea drawPanel, int pxScreenRowOffset, int pxScreenColOffset, int screenRow, int screenCol, int granularity , SimpleMap map)
  {
    int granularityDiv2 = granularity/2;
    
    // Every entry from this method, and all bookmarks from SimpleUnit_prepareForPaint, go to the
    // fourth layer. Unit bodies go to the third.
    Vector<Object> objectsToDraw  = drawPanel.getObjectsToDraw_FourthLayer();
    
    if(DEBUG)
      System.out.println("MapCell:paint animation" + mapCell.toString());
    
    int screenRow_granularity = screenRow * granularity + pxScreenRowOffset;
    int screenCol_granularity = screenCol * granularity + pxScreenColOffset;
    
   
    // The cell's animation frames are queued only when the panel asks for the fourth layer.
    Object[] imageAnim  = mapCell.getImageAnimation();
    if ((imageAnim != null ) && drawPanel.paintRequestOnFourthLayer  )
    {
      // Map the 1-based iteration onto a frame index, wrapping past the last frame. Example: with
      // 4 frames, iteration 3 gives index 2 and iteration 6 gives index 1.
      int index = animIteration-1;
      while (index>=imageAnim.length)
        index = index-imageAnim.length;
      
     
      Object[] imageObject = new Object[3];
      imageObject[0] = imageAnim[index];
      imageObject[1] = new Integer(screenCol_granularity);
      imageObject[2] = new Integer(screenRow_granularity);
      
      objectsToDraw.add(imageObject);
    }
    
    SimpleUnit unitInsideMapCell = mapCell.occupiedByUnit;
    if(unitInsideMapCell!=null && unitInsideMapCell.isAliveUnit())
    {
       // Start iteration for this owner's attack sequence: the owner's index modulo
       // CLOCKCYCLENUMFORANIMATION, plus one. For example, with 4 cycles, player index 5 gives 2.
       // Players whose indexes differ modulo the cycle therefore start their attacks on different
       // frames. Units without an owner use 1.
       int playerIndexIteration = 1;
       if(unitInsideMapCell.getOwnerPlayer()!=null)
         playerIndexIteration = unitInsideMapCell.getOwnerPlayer().playerIndexInGameSession % SimpleGameSession.CLOCKCYCLENUMFORANIMATION +1 ;
       
      // Units that did not move are redrawn at their cell on every frame, since the animation pass
      // refills the unit layer as well.
      if(!unitInsideMapCell.lifeDayLastTick_hasMoved)
       SimpleUnit_prepareForPaint(unitInsideMapCell, screenCol_granularity, screenRow_granularity, mapCell,drawPanel,pxScreenRowOffset,pxScreenColOffset,screenRow,screenCol,granularity,granularityDiv2);
      else
      {
       if(unitInsideMapCell.lifeDayLastTick_hasMoved && unitInsideMapCell.getLocLast()!=null && unitInsideMapCell.getLocLast()!=unitInsideMapCell.getLoc())
       {

          // Fraction of the way back to the previous cell. With 4 cycles, iteration 1 gives 0.75
          // and iteration 4 gives 0, so the unit starts three quarters of the way back and reaches
          // its current cell on the last iteration.
          double iterationOffset = (double)(SimpleGameSession.CLOCKCYCLENUMFORANIMATION-animIteration)/SimpleGameSession.CLOCKCYCLENUMFORANIMATION; //0 to 1
          double animColPx = screenCol_granularity;
          double animRowPx = screenRow_granularity;
          
          // The grid offset is scaled by that fraction. For example, a previous row of 5 and
          // current row of 6 at iteration 1 give -1 * 0.75 = -0.75 rows.
          double deltaRow = (unitInsideMapCell.getLocLast().getRow()-mapCell.getRow())*iterationOffset;
          double deltaCol = (unitInsideMapCell.getLocLast().getCol()-mapCell.getCol())*iterationOffset;
          
          double x2 = SimpleMap.convertGridCoords(screenCol+deltaCol, granularity,1)+pxScreenColOffset;  //offset 1
          double y2 = SimpleMap.convertGridCoords(screenRow+deltaRow, granularity,1)+pxScreenRowOffset; //offset 1  
          
          SimpleUnit_prepareForPaint(unitInsideMapCell, (int)x2, (int)y2, mapCell,drawPanel,pxScreenRowOffset,pxScreenColOffset,screenRow,screenCol,granularity,granularityDiv2);
           
          
          
          // On the last iteration the moved flag is cleared, so later paints draw the unit at its
          // current cell and stop widening the dirty bounds for it.
          if(animIteration==SimpleGameSession.CLOCKCYCLENUMFORANIMATION)
            unitInsideMapCell.lifeDayLastTick_hasMoved=false;
       }
      }
      
     
      // Attack drawing needs a last attacked unit that still has a location. The unit's attack
      // image is updated for this iteration on every frame.
      if(unitInsideMapCell.lastAttackedUnit!=null && unitInsideMapCell.lastAttackedUnit.getLoc()!=null)
      {
        int deltaRow =  unitInsideMapCell.lastAttackedUnit.getLoc().getRow()-mapCell.getRow();
        int deltaCol =  unitInsideMapCell.lastAttackedUnit.getLoc().getCol()-mapCell.getCol();
        
        unitInsideMapCell.setImageWhileAttack(animIteration);
        
        // Ranged branch for firing units. The else branch repeats the map flag and attacked tests,
        // so in practice it is reached only by units that are not firing units.
        if( mapCell.map.showUnitTargetEnemy  && unitInsideMapCell.lifeDayLastTick_hasAttacked && unitInsideMapCell.isFiringUnit())
        {
          if (  animIteration==playerIndexIteration && drawPanel.paintRequestOnFourthLayer)
          {
            float originX = -1;
            float originY = -1;
            
            // Angle from the attacker to its target's cell, given to the panel as the starting
            // rotation of the sequence.
            float startAngle=  unitInsideMapCell.getDirectionDegree(unitInsideMapCell.lastAttackedUnit.getLoc());
            
             AnimatedDrawable animationObj = null;
             AnimatedDrawable animationLabelObj   = null;
             AnimatedDrawable animationEffectObj = null;
             AnimatedDrawable animationUnitDead    = null;
             AnimatedDrawable animationUnitBeforeDead = null;
            
            // The bullet, effect and label animations stored on the unit are reused. They are
            // built and stored back only when the unit has none, so later frames find the same
            // objects.
            if(animIteration==playerIndexIteration)
            {
              animationObj = (AnimatedDrawable)unitInsideMapCell.getImageFireBullet();
              animationEffectObj = (AnimatedDrawable)unitInsideMapCell.getImageFireBulletTargetEffect();
              animationLabelObj = (AnimatedDrawable)unitInsideMapCell.getImageFireBulletTargetEffectLabel();
                
              animationUnitDead = (AnimatedDrawable)unitInsideMapCell.lastAttackedUnit.getImageAnimationDead();
              
              // The unit's own fire sprite arrays are preferred. If either one is missing, both
              // are replaced by shared assets chosen by attackPoints against the heavy, medium and
              // light thresholds, highest first. For example, points between medium and heavy give
              // the light bullet with medium explosions.
              if(animationObj==null)
               {
                if(unitInsideMapCell.getFkSpriteFire()!=null)
                  animationObj = new AnimatedDrawable((Drawable[])unitInsideMapCell.getFkSpriteFire(), 200);
                     
               if(unitInsideMapCell.getFkSpriteFireEffect()!=null)
                animationEffectObj = new AnimatedDrawable((Drawable[])unitInsideMapCell.getFkSpriteFireEffect(), 200);
               
               if(animationObj==null || animationEffectObj==null)
               {
                if(unitInsideMapCell.attackPoints>=SimpleUnit.FIREUNIT_ATTACKPOINTS_HEAVY)  
                {
                  animationObj = new AnimatedDrawable( (Drawable)SimpleMapCell.attack_Bullet);
                  animationEffectObj = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_explosions_heavy,200);
                }
                else
                if(unitInsideMapCell.attackPoints>=SimpleUnit.FIREUNIT_ATTACKPOINTS_MEDIUM)  
                {
                  animationObj = new AnimatedDrawable((Drawable) SimpleMapCell.attack_Bullet_Light);
                  animationEffectObj = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_explosions_medium,200);
                }
                else
                if(unitInsideMapCell.attackPoints>=SimpleUnit.FIREUNIT_ATTACKPOINTS_LIGHT)  
                {
                  animationObj = new AnimatedDrawable((Drawable)  SimpleMapCell.attack_Bullet_Light);
                  animationEffectObj = new AnimatedDrawable((Drawable[]) SimpleMapCell.attack_explosions_light,200);
                }
                else
                {
                   animationObj = new AnimatedDrawable((Drawable) SimpleMapCell.attack_Bullet_Light);
                   animationEffectObj = new AnimatedDrawable((Drawable[]) SimpleMapCell.attack_unitWounded,200);
                }
               }
                
               // The damage label starts with placeholder text in the panel's large black font.
               // Its text is set to the damage just before the sequence starts.
               if(animationLabelObj==null)
                {
                Label animatedLabel = new Label("TEST");
                animatedLabel.fontObj = drawPanel.font_BigAnimation_black;
                animationLabelObj= new AnimatedDrawable(animatedLabel);
                  
                }
               
                unitInsideMapCell.setImageFireBullet(animationObj);
                if(animationEffectObj!=null)
                  unitInsideMapCell.setImageFireBulletTargetEffect(animationEffectObj);
                if(animationLabelObj!=null)
                  unitInsideMapCell.setImageFireBulletTargetEffectLabel(animationLabelObj);
              }
              
              //PREPARE 2 NUOVE ANIMAZIONI
              if(animationUnitDead==null && !unitInsideMapCell.lastAttackedUnit.isAliveUnit())
              {
                if(DEBUG_LIBGDXANIM) System.out.println(unitInsideMapCell.getName()+""+" isFiringUnit() -> Death caused ");
                // First sight of a dead target: a death animation and a still of the target's
                // current image are built, and the death animation is stored on the target. A
                // later attacker on the same dead target finds it set and takes the last branch,
                // which also drops the damage label.
                animationUnitDead = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_unitDeadAnim,200);
                animationUnitBeforeDead =  new AnimatedDrawable((Drawable)unitInsideMapCell.lastAttackedUnit.getImage());
                unitInsideMapCell.lastAttackedUnit.setImageAnimationDead(animationUnitDead);
              }
              else if(unitInsideMapCell.lastAttackedUnit.isAliveUnit())     //vivo o ferito
              {
                animationUnitDead = null;
                animationUnitBeforeDead = null;
              }
              else
              {
                if(DEBUG_LIBGDXANIM) System.out.println(unitInsideMapCell.getName()+":"+" Is already playing with death of "+unitInsideMapCell.lastAttackedUnit.getName());
                animationUnitDead = null;
                animationUnitBeforeDead = null;
                animationLabelObj = null;
              }
              
              // The sequence starts only when the bullet animation has no queued actions, so a
              // sequence still running is not restarted on the next matching frame.
              if(animationObj.getActions().size<=0)
              {
                   // Path points: from the attacker's cell corner, to the target's grid position
                   // (x2,y2), with x3 half a cell to the right of the target.
                   double x1 = screenCol_granularity;
                   double y1 = screenRow_granularity;
                      
                   double x2 = SimpleMap.convertGridCoords(screenCol+deltaCol, granularity,1)+pxScreenColOffset;  //offset 1
                   double y2 = SimpleMap.convertGridCoords(screenRow+deltaRow, granularity,1)+pxScreenRowOffset; //offset 1  
                      
                   double x3 = x2+granularityDiv2;
                   double y3 = y2;
               
                   if(animationLabelObj!=null)
                       animationLabelObj.regionLabel.setText("-"+unitInsideMapCell.lifeDayLastTick_hasInflictedDamagedPoints); 
               
                   // && binds tighter than ||. The label is dropped when no damage was dealt, or
                   // when the target is dead without a fresh death animation. For example, 0
                   // damage shows no label, and 7 damage on a living target shows "-7".
                   if(unitInsideMapCell.lifeDayLastTick_hasInflictedDamagedPoints<=0 || animationUnitDead==null && !unitInsideMapCell.lastAttackedUnit.isAliveUnit())
                        animationLabelObj =null;
                  
                   animationObj.setName((("Anim of "+unitInsideMapCell.getName())));
                   // All parts go to the panel in one call, with origin -1,-1. Parts set to null
                   // above are passed as null.
                   drawPanel.drawAnimatedDrawable_BulletAnimSequence(drawPanel, animationObj,animationEffectObj,animationLabelObj,animationUnitBeforeDead,animationUnitDead,x1,y1,x2,y2,x3,y3,originX,originY,startAngle );
              }
            }
          }
        }
        else
        if( animIteration==playerIndexIteration && mapCell.map.showUnitTargetEnemy  && unitInsideMapCell.lifeDayLastTick_hasAttacked &&  drawPanel.paintRequestOnFourthLayer )  //MELEE
        {
            int deltaRowGran = 0;
            int deltaColGran=0;
            
            Object[] imageStatus  = new Object[3];
            
            boolean flipX = false;
            boolean flipY = false;
            
            float originX = -1;
            float originY = -1;
            
            float startAngle=  unitInsideMapCell.getDirectionDegree(unitInsideMapCell.lastAttackedUnit.getLoc());
            
            // A target above (angle between -90 and 90, or over 270) moves the start up half a
            // cell. A target below leaves it unchanged. Exactly 90, -90, 270 or -270 match neither
            // test, so the start stays at the cell corner.
            if (startAngle>-90  && startAngle <90  || startAngle>270   )   //alto
            {
              deltaRowGran = -granularityDiv2;
            }
            else if ( startAngle>90  && startAngle <270  || startAngle>-270  && startAngle<-90  )   //basso
            {
              deltaRowGran = 0;
            }
            
            //SPEZZO IL CERCHIO IN 4 di 90 gradi
            float rotationAngle;
            // The swing angles are taken from startAngle. Straight down (90 or -270) flips
            // vertically, with start 180 and rotation 270. Straight up (-90 or 270) adds 90 to the
            // start and keeps the old angle as rotation. Any other angle works the same way; for
            // example, 45 gives start 135 and rotation 45.
            if (startAngle==90 || startAngle==-270)   //basso
            {
              flipY=true;
              startAngle=180;
              rotationAngle=startAngle+90;
            }
            else if (startAngle==-90 || startAngle==270)    //alto
            {
              startAngle+=90;
              rotationAngle=startAngle-90;
            }
            else
            {
              startAngle+=90;
              rotationAngle=(startAngle)-90;
            }
            
             AnimatedDrawable animationObj = null;
             AnimatedDrawable animationLabelObj   = null;
             AnimatedDrawable animationEffectObj = null;
             AnimatedDrawable animationUnitDead    = null;
             AnimatedDrawable animationUnitBeforeDead = null;
            
            if(animIteration==playerIndexIteration)
            {
              animationObj = (AnimatedDrawable)unitInsideMapCell.getImageFireBullet();
              animationEffectObj = (AnimatedDrawable)unitInsideMapCell.getImageFireBulletTargetEffect();
              animationLabelObj = (AnimatedDrawable)unitInsideMapCell.getImageFireBulletTargetEffectLabel();
                
              animationUnitDead = (AnimatedDrawable)unitInsideMapCell.lastAttackedUnit.getImageAnimationDead();
              
              if(animationObj==null)
               {
                if(unitInsideMapCell.getFkSpriteFire()!=null)
                  animationObj = new AnimatedDrawable((Drawable[])unitInsideMapCell.getFkSpriteFire(), 200);
                     
               if(unitInsideMapCell.getFkSpriteFireEffect()!=null)
                animationEffectObj = new AnimatedDrawable((Drawable[])unitInsideMapCell.getFkSpriteFireEffect(), 200);
               
               // If either of the unit's own melee sprite arrays is missing, the shared sword
               // swing and wounded effect replace both, using the same reuse and storage rules as
               // the ranged branch.
               if(animationObj==null || animationEffectObj==null)
               {
                  imageStatus[0] = SimpleMapCell.attack_nord;
                  animationObj = new AnimatedDrawable((Drawable[]) SimpleMapCell.attack_sword_swing,100);
                  animationEffectObj = new AnimatedDrawable((Drawable[]) SimpleMapCell.attack_unitWounded,200);
               }
                
               if(animationLabelObj==null)
                {
                Label animatedLabel = new Label("TEST");
                animatedLabel.fontObj = drawPanel.font_BigAnimation_black;
                animationLabelObj= new AnimatedDrawable(animatedLabel);
                  
                }
               
                unitInsideMapCell.setImageFireBullet(animationObj);
                if(animationEffectObj!=null)
                  unitInsideMapCell.setImageFireBulletTargetEffect(animationEffectObj);
                if(animationLabelObj!=null)
                  unitInsideMapCell.setImageFireBulletTargetEffectLabel(animationLabelObj);
              }
              
              //PREPARE 2 NUOVE ANIMAZIONI
              if(animationUnitDead==null && !unitInsideMapCell.lastAttackedUnit.isAliveUnit())
              {
                animationUnitDead = new AnimatedDrawable((Drawable[])SimpleMapCell.attack_unitDeadAnim,200);
                animationUnitBeforeDead =  new AnimatedDrawable((Drawable)unitInsideMapCell.lastAttackedUnit.getImage());
                unitInsideMapCell.lastAttackedUnit.setImageAnimationDead(animationUnitDead);
              }
              else if(unitInsideMapCell.lastAttackedUnit.isAliveUnit())     //vivo o ferito
              {
                animationUnitDead = null;
                animationUnitBeforeDead = null;
              }
              else
              {
                animationUnitDead = null;
                animationUnitBeforeDead = null;
                animationLabelObj = null;
              }
              
              if(animationObj.getActions().size<=0)
              {
                   // The flip is applied only when a new sequence starts, just before the panel
                   // receives the animation.
                   animationObj.setFlip(flipX, flipY);
                                  
                   double x1 = screenCol_granularity+deltaColGran;
                   double y1 = screenRow_granularity+deltaRowGran;
                      
                   double x2 = SimpleMap.convertGridCoords(screenCol+deltaCol, granularity,1)+pxScreenColOffset;  //offset 1
                   double y2 = SimpleMap.convertGridCoords(screenRow+deltaRow, granularity,1)+pxScreenRowOffset; //offset 1  
                      
                   double x3 = x2+granularityDiv2;
                   double y3 = y2;
               
                   if(animationLabelObj!=null)
                       animationLabelObj.regionLabel.setText("-"+unitInsideMapCell.lifeDayLastTick_hasInflictedDamagedPoints); 
               
                   if(unitInsideMapCell.lifeDayLastTick_hasInflictedDamagedPoints<=0 || animationUnitDead==null && !unitInsideMapCell.lastAttackedUnit.isAliveUnit())
                        animationLabelObj =null;
                  
                   animationObj.setName((("Anim of "+unitInsideMapCell.getName())));
                   // The move target is one cell up and left of the start. For example, a start at
                   // x=116, y=140 with granularity 48 gives 68, 92.
                   double toMoveX=x1-granularity;
                   double toMoveY=y1-granularity;

                   drawPanel.drawAnimatedDrawable_SwordAnimSequence(drawPanel, animationObj,animationEffectObj,animationLabelObj,animationUnitBeforeDead,animationUnitDead,toMoveX,toMoveY,originX,originY,startAngle,rotationAngle,x2,y2,x3,y3);
              }
            }
        }
      }
    }
  }
  
  /**
   * Prepare for paint.
   *
   * @param unitInsideMapCell the unit inside map cell
   * @param x the x
   * @param y the y
   * @param mapCell the map cell
   * @param drawPanel the draw panel
   * @param pxScreenRowOffset the px screen row offset
   * @param pxScreenColOffset the px screen col offset
   * @param screenRow the screen row
   * @param screenCol the screen col
   * @param granularity the granularity
   * @param granularityDiv2 the granularity div2
   */
  public static void SimpleUnit_prepareForPaint(SimpleUnit unitInsideMapCell, int x, int y, SimpleMapCell mapCell, JPanelDrawArea drawPanel, int pxScreenRowOffset, int pxScreenColOffset, int screenRow, int screenCol, int granularity, int granularityDiv2)
  {
    // Label position starts at the given point and is moved below only for a sized, non-symbolic
    // sprite. The general's name and formation labels use it.
    int labelPosx = x;
    int labelPosy = y;
    Vector<Object> objectsToDraw  = drawPanel.getObjectsToDraw_ThirdLayer();
    
    SimpleUnit userSelectedUnit = mapCell.map.getUserSelectedUnit();
      
    if(drawPanel.paintRequestOnThirdLayer)
    {
      Object[] imageObject = new Object[3];
  
      // Symbolic mode shows the unit's original image and skips updating the image for its status.
      if(!PAINT_SYMBOLIC)
      {
        unitInsideMapCell.updateImageAccordingToStatus();
        imageObject[0] = unitInsideMapCell.getImage();
      }
      else
        imageObject[0] = unitInsideMapCell.getImageOriginal();
  
      // A sized sprite is centred on the cell horizontally and aligned with its bottom edge. For
      // example, x=116, width 64 and granularity 48 give x = 116 - 32 + 24 = 108; y=164 and height
      // 80 give y = 164 - 80 + 48 = 132.
      if (unitInsideMapCell.getImageWidth() != 0 && !PAINT_SYMBOLIC)
      {
        labelPosx = x;
        labelPosy = (y - unitInsideMapCell.getImageHeight()) + granularity ;
    
        imageObject[1] = new Integer(x - unitInsideMapCell.getImageWidth() / 2 + granularityDiv2);
        imageObject[2] = new Integer(labelPosy);
      }
      else
      {
        imageObject[1] = new Integer(x);
        imageObject[2] = new Integer(y);
      }
  
      objectsToDraw.add(imageObject);
    }

     Object[] imageStatus;
     
     // Bookmarks show only while no unit is selected. They are raised by the bookmark height, plus
     // half the sprite height when not symbolic. For example, y=164, bookmark 16 and sprite 80
     // give 164 - 16 - 40 = 108.
     if(PAINT_BOOKMARK && userSelectedUnit==null && unitInsideMapCell.getImageBookmark()!=null && drawPanel.paintRequestOnFourthLayer) 
     {
       labelPosy = y + -unitInsideMapCell.imageBookmarkHeight ;
       if (!PAINT_SYMBOLIC)
         labelPosy = labelPosy-unitInsideMapCell.getImageHeight() /2 ;
       imageStatus  = new Object[3];
      imageStatus[0] = unitInsideMapCell.getImageBookmark();
      imageStatus[1] = new Integer(x);
      imageStatus[2] = new Integer(labelPosy);
      
      drawPanel.getObjectsToDraw_FourthLayer().add(imageStatus);    
     }
        
     if(PAINT_EXPERIENCE &&   unitInsideMapCell.experience > 0  && drawPanel.paintRequestOnThirdLayer)
     {
       imageStatus  = new Object[3];
       
       // Experience 1 and 2 each have their own star, and any level of 3 or more uses the third.
       if(unitInsideMapCell.experience==1)
        imageStatus[0]= SimpleUnit.unit_experience_star1;
       else if(unitInsideMapCell.experience==2)
        imageStatus[0]= SimpleUnit.unit_experience_star2;
       else if(unitInsideMapCell.experience>=3)
        imageStatus[0]= SimpleUnit.unit_experience_star3;
      
        imageStatus[1] = new Integer(x);
        imageStatus[2] = new Integer(y);
        objectsToDraw.add(imageStatus);
     }
    
     // High, medium and low alarm levels each map to their own icon, drawn at the unit's point.
     if(PAINT_ALARMLEVEL &&   unitInsideMapCell.alarmLevel > SimpleUnit.SEVERITY_VERYLOW && drawPanel.paintRequestOnThirdLayer )
     {
       imageStatus  = new Object[3];
       
       if(unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_HIGH)
         imageStatus[0]= SimpleUnit.unit_healing;
       else if(unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_MEDIUM)
        imageStatus[0]= SimpleUnit.unit_prehealing;
       else if(unitInsideMapCell.alarmLevel==SimpleUnit.SEVERITY_LOW)
        imageStatus[0]= SimpleUnit.unit_justwonded;
       
       imageStatus[1] = new Integer(x);
       imageStatus[2] = new Integer(y);
       objectsToDraw.add(imageStatus);
     }

     if(PAINT_PANIC && unitInsideMapCell.lifeDayLastTick_isPanic && drawPanel.paintRequestOnThirdLayer)
     {
        Object[] imageStatus1  = new Object[3];
        imageStatus1[0] = SimpleUnit.unit_panic;
      
        imageStatus1[1] = new Integer(x);
        imageStatus1[2] = new Integer(y);
      
      objectsToDraw.add(imageStatus1);
     }
    
    if(PAINT_FLANKATTACK && unitInsideMapCell.lifeDayLastTick_hasBeenFlankAttacked && drawPanel.paintRequestOnThirdLayer)
    {
      Object[] imageStatus1  = new Object[3];
      imageStatus1[0] = SimpleUnit.unit_flankAttack;
      
      imageStatus1[1] = new Integer(x);
      imageStatus1[2] = new Integer(y);
      
      objectsToDraw.add(imageStatus1);
    }
    
    
    if(PAINT_OUTOFSUPPLY && drawPanel.paintRequestOnThirdLayer && unitInsideMapCell.isOutOfSupply)
    {
      Object[] imageStatus1  = new Object[3];
      imageStatus1[0] = SimpleUnit.unit_outOfSupply;
      
      imageStatus1[1] = new Integer(x);
      imageStatus1[2] = new Integer(y);
      
      objectsToDraw.add(imageStatus1);
    }
    
    // Target and path markers are placed relative to the unit's current cell through
    // screenRow/screenCol, not through x and y. A unit drawn at a shifted position still has its
    // markers placed from the cell.
    if (userSelectedUnit == unitInsideMapCell)
    {
      if (unitInsideMapCell.getTargetLoc() != null && drawPanel.paintRequestOnThirdLayer)
      {
        // The "x" goes at the centre of the target cell. For example, a target 2 rows down and 1
        // column right of screen cell (3,4), with granularity 48 and offsets 20, lands at x = 5*48
        // + 20 + 24 = 284 and y = 284.
        int deltaRow = unitInsideMapCell.getTargetLoc().getRow() - unitInsideMapCell.getLoc().getRow();
        int deltaCol = unitInsideMapCell.getTargetLoc().getCol() - unitInsideMapCell.getLoc().getCol();
          
        Label label = new Label("x");
        label.setLocation(
            (screenCol + deltaCol) * granularity + pxScreenColOffset + granularityDiv2,
            (screenRow + deltaRow) * granularity + pxScreenRowOffset + granularityDiv2);  //offset 1
        objectsToDraw.add(label);
      }
    
      // Debug only: each cell in the unit's target list gets a "*" at its centre.
      if (SimpleSprite.DEBUG && unitInsideMapCell.fkTargetListLoc!=null && drawPanel.paintRequestOnThirdLayer)
      {
        for(int i=0;i<unitInsideMapCell.fkTargetListLoc.size();i++)
        {
          SimpleMapCell cell = (SimpleMapCell) unitInsideMapCell.fkTargetListLoc.elementAt(i);
          
          int deltaRow = cell.getRow() - unitInsideMapCell.getLoc().getRow();
          int deltaCol = cell.getCol() - unitInsideMapCell.getLoc().getCol();
  
          Label label = new Label("*");
          label.setLocation(
              (screenCol + deltaCol) * granularity + pxScreenColOffset + granularityDiv2,
              (screenRow + deltaRow) * granularity + pxScreenRowOffset + granularityDiv2);  //offset 1
          objectsToDraw.add(label);
          
        }
      }
      
      
      // Debug only: the straight path from the cell to the unit it should attack is marked with
      // "[]" at each cell's centre.
      if (SimpleSprite.DEBUG && unitInsideMapCell.fkUnitToAttack!=null && unitInsideMapCell.fkUnitToAttack.getLoc()!=null && drawPanel.paintRequestOnThirdLayer)
      {
        SimpleMapCell[] path= mapCell.map.getLinearPath(mapCell, unitInsideMapCell.fkUnitToAttack.getLoc());
  
        
        for(int i=0;i<path.length;i++)
        {
          SimpleMapCell cell = path[i];
           
          int deltaRow = cell.getRow() - unitInsideMapCell.getLoc().getRow();
          int deltaCol = cell.getCol() - unitInsideMapCell.getLoc().getCol();
             
          Label label = new Label("[]");
          label.setLocation(
              (screenCol + deltaCol) * granularity + pxScreenColOffset + granularityDiv2,
              (screenRow + deltaRow) * granularity + pxScreenRowOffset + granularityDiv2);  //offset 1
          objectsToDraw.add(label);
        }
      }
      
      // The supply path marker starts from the second entry, so path[0] gets no marker. Markers
      // sit at cell corners, not centres.
      if(PAINT_OUTOFSUPPLY && unitInsideMapCell.pathToSupplyLoc!=null && drawPanel.paintRequestOnThirdLayer)
      {
        SimpleMapCell[] path= unitInsideMapCell.pathToSupplyLoc;
        
        
        for(int i=0;i<path.length;i++)
        {
          if(i==0)
          {
            //EVITO
          }
          else
          {
            SimpleMapCell cell = path[i];
            
            int deltaRow = cell.getRow() - unitInsideMapCell.getLoc().getRow();
            int deltaCol = cell.getCol() - unitInsideMapCell.getLoc().getCol();
  
            Object[] imageStatus1  = new Object[3];
            imageStatus1[0] = SimpleMapCell.path_outOfSupply;
          
            imageStatus1[1] = new Integer((screenCol + deltaCol) * granularity + pxScreenColOffset );
            imageStatus1[2] = new Integer((screenRow + deltaRow) * granularity + pxScreenRowOffset );
          
            objectsToDraw.add(imageStatus1);
          }
          
        }
      }
      
    }
    
    // A general gets its name in black at the label position worked out above.
    if (unitInsideMapCell.getCategory() == SimpleUnit.CATEGORY_GENERAL && drawPanel.paintRequestOnThirdLayer )
    {
      Label label = new Label(unitInsideMapCell.getName());
      label.setLocation(labelPosx,labelPosy);
      label.setColor(Color.BLACK);
      objectsToDraw.add(label);
    }
    
    // A group leader gets a flag and its group's formation name, both at the same label position
    // as a general's name.
    Player unitPlayer = unitInsideMapCell.getOwnerPlayer();
    if (unitPlayer!=null && unitPlayer.isUnitGroupLeader(unitInsideMapCell) && drawPanel.paintRequestOnThirdLayer)
    {
      Object[] imageStatus1  = new Object[3];
      imageStatus1[0] = SimpleUnit.unit_generalFlag;
    
      imageStatus1[1] = new Integer(x);
      imageStatus1[2] = new Integer(y);
      objectsToDraw.add(imageStatus1);
    
      Label label = new Label(unitPlayer.getUnitGroupFromUnit(unitInsideMapCell).getFormation());
      label.setLocation(labelPosx,labelPosy);
      label.setColor(Color.BLACK);
      objectsToDraw.add(label);
    }
  
    // A rectangle outlines every unit that follows the currently selected unit.
    if(    unitInsideMapCell.getUnitToFollow()!=null && unitInsideMapCell.getUnitToFollow() == userSelectedUnit  && drawPanel.paintRequestOnThirdLayer)
    {
      Rectangle rectangle  = new Rectangle(x,y,granularity,granularity);
      objectsToDraw.add(rectangle);
    }

    // Damage from last tick shows a backdrop and the cell's reused damage label, 8 pixels below
    // the point, such as "-12".
    if(unitInsideMapCell.lifeDayLastTick_hasBeenDamaged && drawPanel.paintRequestOnThirdLayer)
    {
      Object[] imageBackDamage = new Object[3];
      imageBackDamage[0]=SimpleUnit.unit_damaged;
      imageBackDamage[1] = new Integer(x);
      imageBackDamage[2] = new Integer(y);
      objectsToDraw.add(imageBackDamage);

      ((Label)mapCell.labelDamage).setText("-" + unitInsideMapCell.lifeDayLastTick_hasBeenDamagedPoints);
      ((Label)mapCell.labelDamage).setLocation(x,y+8);
      objectsToDraw.add(mapCell.labelDamage);
    }

    // A "-" is appended for path problems. In the paint pass this runs before the cell method
    // queues labelComputed, so the mark shows in the same frame.
    if(unitInsideMapCell.problemsWhileFollowingPathToTargetLoc>0)
      ((Label)mapCell.labelComputed).setText((((Label)mapCell.labelComputed).getText()+ "-"));

    // In debug mode, the whole computed label is replaced by the first pending operator's
    // etichetta, which discards any bonus or name text built so far.
    if(SimpleGameSession.debugMode)
    {
      if(unitInsideMapCell.brainAI!=null && unitInsideMapCell.operatorsToDoList.size()>0)
      {
        Operatore op = (Operatore)unitInsideMapCell.operatorsToDoList.get(0);
        ((Label) mapCell.labelComputed).setText(op.etichetta);
      }
    }
  }
  
  
  /**
   * Paint animation.
   *
   * @param gameSession the game session
   * @param animIteration the anim iteration
   * @param drawPanel the draw panel
   */
  public static void paintAnimation(SimpleStrategyGameBL bl,NetGameSession gameSession, int animIteration, JPanelDrawArea drawPanel)

  {
    // A frame runs only when there is no session or the session is inited, and only if
    // tryBeginAnimation claims the flag. Otherwise the frame is dropped at once, unlike paint(),
    // which waits.
    if ((gameSession == null || gameSession.isGameInited()) && tryBeginAnimation(bl))
    {
      if(JPanelDrawArea.DEBUG)
        SimpleStrategyGameBL.debugPrint("VideoGamePainter","paintAnimation()");
      
      // Same clearing order as paint(), but the first-layer flag is always passed as false.
      drawPanel.clearLayersBeforePaintAnimations();
      drawPanel.cleanRequestOnFirstLayerBuffer(false);
      

      // The animation pass over the game map uses the same window, offsets and granularity as
      // paint(), so slid units and effects line up with the cells.
      if (gameSession != null && gameSession.isGameInited() && PAINT_GAMEMAP)
      {
        SimpleMap_prepareForPaintAnimation(bl.gameMap, animIteration, drawPanel, SimpleStrategyGameBL.screen_ROWpx,
            SimpleStrategyGameBL.screen_COLpx, bl.actualMapScreenRow, bl.screenInside_H, bl.actualMapScreenCol, bl.screenInside_W,
            bl.GRANULARITY_MAP, true);
      }
      
      if(PAINT_UI)
        paintUI(bl,drawPanel,gameSession);
      
      // Both flags are released before repaint() is requested, the reverse of the order in
      // paint().
      bl.paintingInProgress  = false;
      animationInProgress  = false;
      
      drawPanel.repaint();
  
    }
  }
	  
   /**
    * Applica le modifiche definite nella minimap.
    *
    * @param map the map
    * @param nearCell the near cell
    * @param miniMap the mini map
    * @param propertyOf the property of
    */
   public static void SimpleMap_buildMapRegion(SimpleMap map, SimpleMapCell nearCell, SimpleMap miniMap,
          SimpleUnit propertyOf)
      {
  
      // Integer halves centre the mini map on nearCell. A 3×3 mini map gives offsets 1, so i and j
      // run from -1 to 1 and mini cell (1,1) lands on nearCell. With 4 rows, i runs from -2 to 2,
      // and mini row 4 is skipped by the validity test.
      int rowOffset = miniMap.getRowCount()/2;
     
      int colOffset = miniMap.getColCount()/2;
         
      
     // es. costruiamo una struttura di 1,1 intorno alla fattoria
      for (int i = -rowOffset; i < rowOffset + 1; i++)
      {
        for (int j = -colOffset; j < colOffset + 1; j++)   // +1 perchè numero dispari di celle
        {
  
          // Both the map cell and the mini cell must be valid, so a region near the map edge is
          // clipped instead of wrapping.
          if (map.isValidMapCell(nearCell.getRow() + i, nearCell.getCol() + j) && miniMap.isValidMapCell(rowOffset+i, colOffset+j))
              //Viene modificata MAPCELL in base a quella della miniMappa fattoria
          {
            SimpleMapCell cell = map.getLoc(nearCell.getRow() + i, nearCell.getCol() + j);
            SimpleMapCell miniCell = miniMap.getLoc(rowOffset+i, colOffset+j);

            // Attributes other than images are copied only from mini cells whose category
            // description is not the default one.
            if (miniCell.getCategoryDesc() != SimpleMapCell.STR_CATEGORY_DEFAULT)
            {
              cell.copyAttributesFrom_SkipImages(miniCell);

            }

            // A tile from the cache folder is loaded now. The flags below then keep it out of both
            // the eviction pass and the lazy load in SimpleMap_prepareForPaint, so the combined
            // image built next is not dropped or overwritten later.
            if(cell.imageTileFromMapImageCachedDir_ImageLocal)
            {
              String mapImagesDir = SimpleStrategyGameBL.RESPATH_ICONS+"MAPS/"+map.getName();
              Drawable imageCached = Viewer.getImage(mapImagesDir+"/CELL_"+cell.getRow()+"_"+cell.getCol()+".png");
              cell.setImage(imageCached);
            }
            
            cell.imageTileFromMapImageCachedDir_ImageLocal =false;
            cell.imageTileFromMapImageCachedDir_ImageLocal_TOLOAD = false;
            cell.imageTileFromMapXML_SimpleMapCellModel = true;
            cell.imageTileFromMapXML_SimpleMapCellBuildingModel = true;


            // When both images exist, the mini cell's image is drawn onto the existing tile at the
            // map's cell size. Otherwise the mini cell's image replaces a missing tile, and a cell
            // with no mini image keeps its own.
            if (cell.getImage() != null && miniCell.getImage() != null)
            {

              Drawable bufImage = (Drawable)cell.getImage();
              cell.setImage(Viewer.drawImageOnImage(miniCell.getImage(),
                  bufImage, map.GRANULARITY_MAP, map.GRANULARITY_MAP));

            } 
            else if (miniCell.getImage() != null)
              cell.setImage(miniCell.getImage());

            // Every cell in the region gets propertyOf, and only the centre cell takes the mini
            // map's name as its category description.
            cell.setPropertyOf(propertyOf);

            if(i == 0 && j==0 )
              cell.setCategoryDesc(miniMap.getName());

           }

      }
    }

   }
	
	
	public static void scaleBeforePainting(SimpleStrategyGameBL bl, JPanelDrawArea drawPanel, NetGameSession gameSession, float scaleFactor)
  {
   
    // Only passes the factor to the panel; nothing is queued or repainted here.
    drawPanel.setScaleFactor(scaleFactor);
      
  }
}
