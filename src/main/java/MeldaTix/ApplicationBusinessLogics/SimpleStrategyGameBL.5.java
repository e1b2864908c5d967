package MeldaTix.ApplicationBusinessLogics;
import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.JPanelDrawArea;

import CyteTia.AutomaticTextParser;
import MeldaTix.History.HistoryDate;
import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleUnit;
import MeldaTix.SoundTrack;
import MeldaTix.VideoGamePainter;

public class SimpleStrategyGameBL extends VideoGameBL{
    
   //GUI variables
   public static Drawable   IMAGE_GAMETOOLBAR_ZOOM_PLUS_OBJ= null;
   public static Drawable   IMAGE_GAMETOOLBAR_ZOOM_MINUS_OBJ= null;    
   public static Drawable   IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ= null;   
   public static Drawable   IMAGE_GAMETOOLBAR_HISTORIA_OBJ= null;   
   public static Drawable   IMAGE_GAMETOOLBAR_MENU_OBJ= null;
   public static Drawable   IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ= null;    
   public static Drawable   IMAGE_GAMETOOLBAR_SAVE_OBJ= null;
   
   /**
    * Pixel size of one map cell; starts equal to the screen grid size.
    */
   public int GRANULARITY_MAP =  GRANULARITY;
   
    public static SimpleMap editorMap;
    public SimpleMap editorMapUnits;
    public SimpleMap editorMapBuildings;
    public SimpleMap editorMapObjects;
  
    public SimpleMap movementToolbar;
    
    public int actualMapScreenRow;
    public int actualMapScreenCol;
    public int dialogueSelectedUnit_ROW=0;
    public int dialogueSelectedUnit_COL=0;
    public int dialogueSelectedUnit_W = 3;
    public int dialogueSelectedUnit_H = 4;
    public int dialogueSelectedUnit_ROWpx=0;
    public int dialogueSelectedUnit_COLpx=0;
    
    public int objMap_ROW=0;
    public int objMap_COL=0;
    public int objMap_H = 2;
    public int objMap_ROWpx=0;
    public int objMap_COLpx=0;
    
    public int dialogueCurrentPlayer_ROW=0;
    public int dialogueCurrentPlayer_COL=0;
    public int dialogueCurrentPlayer_ROWpx=0;
    public int dialogueCurrentPlayer_COLpx=0;
    
    public int playerInterfaceMap_ROW=0;
    public int playerInterfaceMap_COL=0;
    public int playerInterfaceMap_W=MapCols;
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
    public int politicalMap_ROWpx=0;
    public int politicalMap_COLpx=0;
    
    /*specific application's settings*/
    public static String tutorial_backGroundImageArray[] = null;
    /**
     * -1 means the tutorial is not running.
     */
    public static int tutorial_screen_index = -1;
    
    private static int clock_CheckNet_DEFAULT = 10;
    private static int clock_CheckNet_DEFAULT_INIT = 10;
    private int       clock_CheckNet = clock_CheckNet_DEFAULT;
    
    /**
     * Set only when a dated scenario is loaded.
     */
    private String lastInitDate = "";
    
    /**
     * -1 and 0 mean no press recorded; motionTime holds the press start time in milliseconds.
     */
    protected float motionStartX = -1;
    protected float motionStartY = -1;
    protected long  motionTime = 0;
    
    // press duration after which a touch counts as a long touch
    protected static long   RIGHT_CLICK_TIMEINTERVALMS = 1000;
    
    /**
     * Lays out the toolbar, dialogues and editor maps on the screen grid.
     */
    public void initVideoUISettings(){
        
         movementToolbar_ROW = screen_ROW+1;
         movementToolbar_COL = (screen_W+screen_COL) - movementToolbar_W;
         movementToolbar_ROWpx = SimpleMap.convertGridCoords(movementToolbar_ROW, GRANULARITY , 1);//1 for small map icon
         movementToolbar_COLpx = SimpleMap.convertGridCoords(movementToolbar_COL, GRANULARITY , 1);
         
           
         // Panels stack down the right edge. With screen_ROW 0, screen_COL 0 and screen_W 20:
         // toolbar at row 1 col 19, selected unit at row 8 col 17, objects at row 13 (8+4+1) and
         // current player at row 16 (13+2+1).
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
         
         // Rows follow movementToolbar_H (7) and columns movementToolbar_W (1); the index-based
         // slots below must match these sizes.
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
            
            // The four editor strips fill the last four screen rows: units, map, objects, then
            // buildings on the same row as the player interface map. They convert with
            // GRANULARITY_MAP rather than GRANULARITY, so their pixel positions follow the map
            // cell size.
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
            
            // Widths come from the editor maps themselves, so editorMapUnits, editorMapObjects and
            // editorMapBuildings must be set whenever editorMap is.
            editorMapObjects_W = editorMapObjects.getColCount();
            editorMapUnit_W = editorMapUnits.getColCount();
            editorMap_W = editorMap.getColCount(); 
            editorMapBuildings_W = editorMapBuildings.getColCount(); 
            
            // In editor mode the play slot becomes save and the history slot is left empty.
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
                  // diff is at most half the screen width when the selected unit lies in the right
                  // half of the view. With screen_W 20, actualMapScreenCol 0 and unit column 15,
                  // diff is 5, so the side panels move to column 0. Each call first puts them back
                  // at the right edge, so they return there once the unit leaves the right half.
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
        // After game end the clock only repaints: no day advance, touch check or network check.
        if(this.GAME_END){
           paint(drawPanel); 
        }else{
        if(!GAME_PAUSE){
            try{
              this.gameSession.nextDay();
              if(this.soundEventPlayer!=null){
                 SimpleUnit u;
                 for(int i=0; i<this.gameSession.activityUnitActionLogs.size(); i++){
                     u = (SimpleUnit) this.gameSession.activityUnitActionLogs.get(0);
                     if(u.lifeDayLastTick_hasAttacked) this.soundEventPlayer.playSound((SoundTrack) u.getFkSoundFire());
                     this.gameSession.activityUnitActionLogs.remove(0);
                 }
              }
              
              // Only turn mode pauses at end of turn; the game-over check below runs at every end
              // of turn in both modes.
              if(!SimpleGameSession.realtimeMode && this.gameSession.endOfTurn){
                   this.setPause();
                   if(DEBUG) this.debugPrint("SimpleStrategyGameBL", "clock():clockCycleForEachTurn set PAUSE ");
             }
              if(this.gameSession.endOfTurn) this.execGameOver();
              if(this.drawPanel!= null) this.drawPanel.setPaintRequestOnUserSelectionLayers();
           }catch(Exception e){
             this.onError(e);
          }
        }
        
        //long touch capture check
        if(!SimpleGameSession.realtimeMode){
           if(this.motionTime>0){ 
              if((System.currentTimeMillis()-motionTime)>RIGHT_CLICK_TIMEINTERVALMS){
                 // Zeroed before handling, so one press fires the long touch only once; 0 means no
                 // press is pending.
                 motionTime = 0;
                 if(this.DEBUG) System.out.println("clock():long touch detected");

                 int row = 0, col=0;
                 boolean doubleClick = false;
                 boolean leftClick = false;

                 int colR = (int)(this.motionStartX / GRANULARITY);
                 int rowR = (int)(this.motionStartY / GRANULARITY);
                 col = colR;
                 row = rowR;
                 if( VideoGamePainter.PAINT_GAMEMAP && JPanelDrawArea.isPositionInsideSquare( col,  row, screen_COL, screen_ROW, screen_W, screen_H)){
                    // The press is first tested in screen-grid cells (GRANULARITY), then converted
                    // to map cells (GRANULARITY_MAP) relative to the screen origin in pixels, plus
                    // the scroll offset. With GRANULARITY 32, GRANULARITY_MAP 32, screen_COL 2 and
                    // x 200, the grid column is 6 and the map column is (200-64)/32 = 4.
                    col = (int) (((this.motionStartX)-(this.screen_COL*GRANULARITY))/GRANULARITY_MAP);
                    row = (int) (((this.motionStartY)-(this.screen_ROW*GRANULARITY))/GRANULARITY_MAP);
                    this.execPenClickMapEvent(this.actualMapScreenRow+row, actualMapScreenCol+col , leftClick, doubleClick);
                 } 
              }

          }
            
        }
        paint(drawPanel);
        
        //to check only on network games
        if(clock_CheckNet<=0 && gameSession.isNetGame() && !gameSession.netGame_isMyTurn()){
           // The countdown restarts from the current default, which then grows by
           // clock_CheckNet_DEFAULT_INIT, so checks back off: with both at 10 the waits are 10,
           // 20, then 30 network ticks. The default is static, so this backoff is shared by every
           // instance.
           this.clock_CheckNet = clock_CheckNet_DEFAULT;
           //each cycle wait more before check network
           this.clock_CheckNet_DEFAULT+= clock_CheckNet_DEFAULT_INIT;
           // Slot 0,0 of the toolbar shows the network icon while checking; only the branch where
           // our turn starts puts the play icon back.
           this.movementToolbar.map_UI_UserInterfaceElements[0][0] = IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ;
           // The active-turn user is kept from before the connect, so a change of turn holder can
           // be detected after it even when it is still not our turn.
           String old_FK_USERS_ACTIVETURN = NetGameSession.FK_USER_ACTIVETURN;
           String netCheck = this.gameSession.netGame_Connect2Game(this.gameSession.getCurrentPlayer(), NetGameSession.PLAYER_LOGIN, NetGameSession.PLAYER_PWD, NetGameSession.PLAYER_COUNTRYNAME_INGAME, NetGameSession.FK_GAME);
           if(DEBUG) System.out.println( "clock():netCheck " + netCheck+ " old_FK_USERS_ACTIVETURN="+ old_FK_USERS_ACTIVETURN + " vs "+  NetGameSession.FK_USER_ACTIVETURN);
           if(!netCheck.equals(NetGameSession.NETGAME_OK)){ 
              this.alertWindow("Error in network connection.\n" + netCheck);
           }else if(gameSession.netGame_isMyTurn()){
              // Any turn change resets the backoff, so the next check comes after the initial
              // interval again.
              clock_CheckNet_DEFAULT= clock_CheckNet_DEFAULT_INIT;
              this.gameSession.netGame_GetStatusData(this.gameSession.FK_GAME);
              this.loadXMLGameCodeFile(null, NetGameSession.netGame_getLocalFile(this.isWindows(), this.getWorkingDirectory()));
              this.gameSession.setPlayerMode(this.gameSession.PLAYER_COUNTRYNAME_INGAME, -1);
              this.alertWindow("It is your turn. Click on next turn icon when you have done. ");
              this.movementToolbar.map_UI_UserInterfaceElements[0][0] = IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ;
              if(DEBUG) System.out.println( "clock():netGame_isMyTurn ");
           }else if(!NetGameSession.FK_USER_ACTIVETURN.equals(old_FK_USERS_ACTIVETURN)){
              clock_CheckNet_DEFAULT= clock_CheckNet_DEFAULT_INIT;
              NetGameSession.setNetParameters_OutputStream(AssetStoreManager.openOutStream(NetGameSession.netGame_getLocalFile(false,".") , false));
              this.gameSession.netGame_GetStatusData(this.gameSession.FK_GAME);
              this.loadXMLGameCodeFile(null, NetGameSession.netGame_getLocalFile(this.isWindows(), this.getWorkingDirectory()));
           }
           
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
       if(!this.GAME_END) paintAnimation(animIteration, drawPanel);
    }
    
  
    /**
     * network timer clock cycles: counts down to the next network check
     */
    @Override
    public void clockNetwork(){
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
        APPLICATION_TRIALSCENARIO = false;
        
        String initDate = selected;
        
        this.drawPanel.setSingleObjectToDraw(null);
        
        
        // The session is marked not inited before loading, which also stops the network countdown
        // meanwhile.
        if(this.gameSession!=null && this.gameSession.isGameInited()) this.gameSession.setGameInited(false);
        // The checks are case-insensitive and "NEW" is tested first, so a name containing both
        // words starts a plain new game.
        if(selected!=null && selected.toUpperCase().indexOf("NEW")!=-1){
            this.execTutorialMode(false);
             selected = null;
             initDate = null;
        }else if(selected!=null && selected.toUpperCase().indexOf("TUTORIAL")!=-1){
            activateTutorialHelp = true;
            initDate = "0000 A.D.";
        }
        
        String fileContentSpecified = null;
        // Text inside square brackets is passed to the loader as the file content.
        if(selected!=null && selected.indexOf("[")!=-1) fileContentSpecified=AutomaticTextParser.getInner(selected, "[", "]");
         
        if( initDate!=null ){
            HistoryDate selectedDate = new HistoryDate();
            // Any other entry is parsed as a date to pick the scenario.
            selectedDate.setDateDescribed(initDate);
            this.loadXMLGameCodeFile(selectedDate.toDB2DateString(),fileContentSpecified);
            this.lastInitDate = initDate; 
        }else{
            // With no date the default scenario loads only when the tutorial is not active.
            if(!activateTutorialHelp) this.loadXMLGameCodeFile(null, null);
        }
        
        //delete network setting if any (start at -CREATE NET GAME in case)
        if(selected==null || selected.indexOf("-CREATE NET GAME")==-1){
            if(this.gameSession.isNetGame()) this.gameSession.setIsNotNetGame();
        }
        
        if(selected!=null){ 
            this.gameSession.setGameScenarioName(selected);
            AssetStoreManager.loadGameAtlas(this);
        }
       
        this.execStrategicView(true);
        // Set only here after loading, so the flag is false while the scenario loads.
        if( selected != null && selected.indexOf("(Trial)")!=-1) APPLICATION_TRIALSCENARIO = true;
        else APPLICATION_TRIALSCENARIO = false;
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
        // A first start begins at screen 0; later calls with true go on from the current index.
        if(mode && this.tutorial_screen_index == -1) this.tutorial_screen_index = 0;
        activateTutorialHelp = mode;
        // Each call shows one screen and advances. With three images calls show screens 0, 1 and
        // 2, and the fourth ends the tutorial. With no image array the tutorial is turned off even
        // when mode is true.
        if(activateTutorialHelp && this.tutorial_backGroundImageArray != null){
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
            this.tutorial_screen_index = -1;
            this.splashScreen(null);
            activateTutorialHelp = false;
        }
        
    }
    
   
}
