package MeldaTix.ApplicationBusinessLogics;

import PelveTec.Time.DateTime;
import CalviNix.Drawable;
import CalviNix.JPanelDrawArea;

import CyteTia.AutomaticTextParser;
import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleUnit;
import MeldaTix.VideoGamePainter;
import java.sql.Date;

public class SimpleStrategyGameBL extends VideoGameBL {
    public static Drawable IMAGE_UNITDEADIMAGE_OBJ;
    public static Drawable IMAGE_UNITDEADIMAGE_SYMBOLIC_OBJ;
  public static SimpleMap editorMap;
	public static String PREFERENCES_PLAYER_GAMESCORES="PlayerGameScores";
	public static String PREFERENCES_BEST_GAMESCORES="BestGameScores";
    protected static long DOUBLE_CLICK_TIMEINTERVALMS=400;
	protected static long RIGHT_CLICK_TIMEINTERVALMS=1000;
  public SimpleMap editorMapBuildings;
  public SimpleMap editorMapObjects;
  public SimpleMap editorMapUnits;
  public SimpleMap gameMap;
    public SimpleMap objBag;
	public int GRANULARITY_MAP=GRANULARITY;
    public int editorMap_COL=0; // x position of editor map
    public int editorMap_COLpx=0; // x position of editor map in pixels
  public int editorMapUnit_ROW=0; // position (+row) of editor map
  public int editorMapUnit_COL=0; // position (+col) of editor map
  public int editorMapUnit_W=editorMap_W; // width of editor map
  public int editorMapUnit_H=1; // height of editor map
	public int editorMapUnit_COLpx=0; // x position of editor map in pixels
	public int editorMapObjects_COL=0; // x position of editor map
	public int editorMapObjects_COLpx=0; // x position of editor map in pixels
	public int editorMapBuildings_COL=0; // x position of editor map
	public int editorMapBuildings_COLpx=0; // x position of editor map in pixels
    protected float motionStartX=-1;
    protected float motionStartY=-1;
    protected long motionTime=0;
    private float motionEndX=-1;
    private float motionEndY=-1;
    private boolean lastActionWasMoveAction=false;

    // Handles touch down/up/move: a short press is turned into a click, a drag scrolls the map or the editor bar
    public boolean onTouch(int x, int y, int pointer, int event)
    {
        try{
            if(event==JPanelDrawArea.ONTOUCH_ACTION_DOWN){
                if(SimpleGameSession.debugClickScreenMode)
                    debugPrint("SimpleStrategyGameBL", "onTouch ACTION_DOWN " + x + " "+y);
                motionStartX=x; motionStartY=y;
                motionTime=System.currentTimeMillis();
            }
            else if(event== JPanelDrawArea.ONTOUCH_ACTION_UP){
                if(SimpleGameSession.debugClickScreenMode)
                    debugPrint("SimpleStrategyGameBL", "onTouch ACTION_UP " + x + " "+y);
                // Only a press without any drag becomes a click, and motionTime>0 requires a
                // matching DOWN that has not yet been turned into a click.
                if(!lastActionWasMoveAction && motionTime>0){
                    long timeDelay=(System.currentTimeMillis()-motionTime);
                    // Press length picks the button: under 400 ms is a double click, under 1000 ms
                    // a left click, otherwise a right click. For example, 250 ms gives a double
                    // click, 700 ms a left click and 1200 ms a right click.
                    boolean doubleClick=timeDelay<DOUBLE_CLICK_TIMEINTERVALMS?true:false;
                    boolean leftClick=timeDelay<RIGHT_CLICK_TIMEINTERVALMS?true:false;
                    // Cleared so that a second UP without a new DOWN does not click again.
                    motionTime=0;
                    // simulate onClick event
                    onClick(x,y,0,doubleClick?JPanelDrawArea.ONCLICK_DOUBLECLICK:leftClick?JPanelDrawArea.ONCLICK_BUTTON_LEFT:JPanelDrawArea.ONCLICK_BUTTON_RIGHT);
                }
                if(drawPanel!=null)
                    drawPanel.setPaintRequestOnUserSelectionLayers();
                // Back to the -1 sentinels, so no stale start point carries over to the next
                // gesture.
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
                // Drag distance is counted in half cells. With GRANULARITY_MAP 64, a 70 px
                // horizontal drag gives 70/32 = 2, and a 20 px drag gives 0, so nothing moves.
                int deltaMoveBlocksOriz=(int)((motionEndX-motionStartX)/(GRANULARITY_MAP/2));
                int deltaMoveBlocksVert=(int)((motionEndY-motionStartY)/(GRANULARITY_MAP/2));
                int deltaMoveBlocksOrizAbs=deltaMoveBlocksOriz, deltaMoveBlocksVertAbs=deltaMoveBlocksVert;
                if(deltaMoveBlocksOrizAbs<0)
                    deltaMoveBlocksOrizAbs=-deltaMoveBlocksOrizAbs;
                if(deltaMoveBlocksVertAbs<0)
                    deltaMoveBlocksVertAbs=-deltaMoveBlocksVertAbs;
                // Only the dominant axis is kept, so diagonal drags scroll in one direction. On a
                // tie both axes are kept.
                if(deltaMoveBlocksOrizAbs>deltaMoveBlocksVertAbs)
                    deltaMoveBlocksVert=0;
                if(deltaMoveBlocksOrizAbs<deltaMoveBlocksVertAbs)
                    deltaMoveBlocksOriz=0;
                if(SimpleGameSession.debugClickScreenMode)
                    debugPrint("SimpleStrategyGameBL", "onTouch "+deltaMoveBlocksOriz+"-"+deltaMoveBlocksVert);

                // The check uses where the drag started, not where it is now, so a drag begun on
                // the editor bar keeps scrolling the bar. The bar is treated as editorMapUnit_H*4
                // rows high.
                if(GAME_EDITOR && JPanelDrawArea.isPositionInsideSquare(colMotionStart, rowMotionStart,editorMapUnit_COL, editorMapUnit_ROW,editorMapUnit_W, editorMapUnit_H * 4)){
                    // The bar moves one column per MOVE event, however long the drag. All four
                    // editor column offsets move together, and their pixel positions are
                    // recomputed so they stay aligned.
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
                    // In turn-based mode, a selected unit blocks map scrolling. The early return
                    // skips setting lastActionWasMoveAction, so the following UP still produces a
                    // click.
                    if(!SimpleGameSession.realtimeMode && gameMap.getUserSelectedUnit()!=null)
                        return true;
                    // One grid step per event. A drag to the right (positive delta) sends
                    // MOVE_GRID_LEFT.
                    if(deltaMoveBlocksOriz>0)
                        execMapMovingEvent(this.MOVE_GRID_LEFT, 1);
                    else if(deltaMoveBlocksOriz<0)
                        execMapMovingEvent(this.MOVE_GRID_RIGHT, 1);
                    if(deltaMoveBlocksVert>0)
                        execMapMovingEvent(this.MOVE_GRID_UP, 1);
                    else if(deltaMoveBlocksVert<0)
                        execMapMovingEvent(this.MOVE_GRID_DOWN, 1);
                }
                // Once a step has been taken, the reference point moves to the current position,
                // so the next step needs another half cell of drag. The flag stops the UP from
                // firing a click.
                if(deltaMoveBlocksOriz!=0||deltaMoveBlocksVert!=0){
                    lastActionWasMoveAction=true;
                    motionStartX=motionEndX; motionStartY=motionEndY; // update motion reference for move
                }
                if( drawPanel != null )
                    drawPanel.setPaintRequestOnAllLayers();
            }
        } catch(Exception e){ this.onError(e); }
        return true;
    }

    /**
     * Saves local scores, global best scores, player ranking, user id, name and last access date
     * into the ini settings before the base exit handling runs.
     */
    public void onExitEvent(){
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
        iniConfigFileParser.add(PREFERENCES_USERLASTDATEACCESS, USERLASTDATEACCESS);

        super.onExitEvent();
    }

	public void openOptionsMenu() {
			// The button sound is skipped while the option menu is painted.
			if(VideoGamePainter.PAINT_GAMEOPTIONMENU!=true){ // no button sound while the option menu is painted
  			if(soundEventPlayer!=null)
		     			soundEventPlayer.playSound(event_buttonPress);
            }
          drawPanel.back();
	}
	/**
	 * Non-default views are refused unless the deluxe or trial-scenario flag is set. Otherwise a
	 * non-default request switches to the symbolic view, and everything else restores the default
	 * bookmark view.
	 */
	public void execStrategicView(boolean defaultSettings){
		if(defaultSettings==false &&  APPLICATION_DELUXE==false && APPLICATION_TRIALSCENARIO==false)
			alertWindow(HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION);
		else if((defaultSettings==false &&  VideoGamePainter.PAINT_SYMBOLIC==false))
		{
			// The symbolic switch only happens from the bookmark view. The dead-unit image is
			// swapped so it matches the active view.
			if(VideoGamePainter.PAINT_BOOKMARK==true && VideoGamePainter.PAINT_SYMBOLIC==false){ // switch to symbolic view
              VideoGamePainter.PAINT_SYMBOLIC=true;
              SimpleUnit.unit_dead=SimpleStrategyGameBL.IMAGE_UNITDEADIMAGE_SYMBOLIC_OBJ;
            }
		}
		else
		{ // default strategic view
			VideoGamePainter.PAINT_BOOKMARK=true; VideoGamePainter.PAINT_SYMBOLIC=false;
			// The map description is shown only when it is non-empty.
			SimpleUnit.unit_dead=SimpleStrategyGameBL.IMAGE_UNITDEADIMAGE_OBJ;
			// play description if available
			if(gameMap!=null && gameMap.getMapDescriptionTxt()!=null && gameMap.getMapDescriptionTxt().length()>0)
				splashScreenMessage(IMAGE_DIALOGUEBIG_BACK_OBJ, gameMap.getMapDescriptionTxt());
		}
	}

    public void onResumeSettings(){
        syncIniConfigFileSettingsFromAppSettings();
        initGlobalSettings();
        initAudioSettings(backGroundMusic);
    }

    public void resume(){
        if(DEBUG)
            debugPrint("SimpleStrategyGameBL", "resume()");
        // The scale resets to 1, so the panel is resized to the full device resolution.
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

    /**
     * gameMap and objBag must be non-null. The editor maps are cleared only in editor mode.
     */
    public void resetSelection(){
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
