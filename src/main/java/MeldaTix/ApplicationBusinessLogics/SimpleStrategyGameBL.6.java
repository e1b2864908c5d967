package MeldaTix.ApplicationBusinessLogics;

import CalviNix.ActivityScreens.HelpScreen;
import CalviNix.ActivityScreens.ListHallOfFame;
import CalviNix.ActivityScreens.ListSelectionBattlesAndPlayers;
import CalviNix.ActivityScreens.ListSelectionEditorBattles;
import CalviNix.ActivityScreens.ListSelectionNetworkGames;
import CalviNix.ActivityScreens.NetworkLoginAuthScreen;
import CalviNix.ActivityScreens.SettingScreen;
import CalviNix.ActivityScreens.TextReaderScreen;
import CalviNix.AssetStoreManager;
import CalviNix.JPanelDrawArea;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;
import MeldaTix.NetGameSession;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleUnit;
import MeldaTix.VideoGamePainter;

import com.badlogic.gdx.Gdx;

public class SimpleStrategyGameBL extends VideoGameBL{

    /**
     * editorMap is static, so it is shared by all instances, unlike the other editor strips.
     */
    public static SimpleMap editorMap;
    public int actualMapScreenCol;
    public int actualMapScreenRow;
    public SimpleMap editorMapBuildings;
    public SimpleMap editorMapObjects;
    public SimpleMap editorMapUnits;
    public SimpleMap gameMap;
    public SimpleMap objBag;
    /**
     * Starts equal to GRANULARITY. onClick divides map-view pixels by this value.
     */
    public int GRANULARITY_MAP = SimpleStrategyGameBL.GRANULARITY;
    // screen areas, in cells: position (ROW, COL) and size (W, H)
    public int optionMenuMap_ROW = 1;
    public int optionMenuMap_COL = 1;
    public int optionMenuMap_W = 6;
    public int optionMenuMap_H = 11;
    public int dialogueSelectedUnit_ROW = 0;
    public int dialogueSelectedUnit_COL = 0;
    public int dialogueSelectedUnit_W = 3;
    public int dialogueSelectedUnit_H = 4;
    public int objMap_ROW = 0;
    public int objMap_COL = 0;
    /**
     * Widths copied from other fields are taken once at construction. Later changes to the source
     * field do not carry over.
     */
    public int objMap_W = dialogueSelectedUnit_W;
    public int objMap_H = 2;
    public int dialogueCurrentPlayer_ROW = 0;
    public int dialogueCurrentPlayer_COL = 0;
    public int dialogueCurrentPlayer_W = dialogueSelectedUnit_W;
    public int dialogueCurrentPlayer_H = dialogueSelectedUnit_H;
    public int playerInterfaceMap_ROW = 0;
    public int playerInterfaceMap_COL = 0;
    /**
     * MapCols is copied at construction, so the player interface spans the map width as it was
     * then.
     */
    public int playerInterfaceMap_W = MapCols;
    public int playerInterfaceMap_H = 1;
    public int movementToolbar_ROW = 0;
    public int movementToolbar_COL = 0;
    public int movementToolbar_W = 1;
    public int movementToolbar_H = 7;
    public int editorMap_ROW = 0;
    public int editorMap_COL = 0;
    public int editorMap_W = 20;
    public int editorMap_H = 1;
    public int editorMapUnit_ROW = 0;
    public int editorMapUnit_COL = 0;
    public int editorMapUnit_W = editorMap_W;
    public int editorMapUnit_H = 1;
    public int editorMapObjects_ROW = 0;
    public int editorMapObjects_COL = 0;
    public int editorMapObjects_W = editorMap_W;
    public int editorMapObjects_H = 1;
    public int editorMapBuildings_ROW = 0;
    public int editorMapBuildings_COL = 0;
    public int editorMapBuildings_W = editorMap_W;
    public int editorMapBuildings_H = 1;

    @Override
    public void execOptionMenu(int menuItem) {
        debugPrint("SimpleStrategyGameBL", "execOptionMenu "  );
        try {
            if(soundEventPlayer!=null)soundEventPlayer.playSound(event_buttonPress);
            if (menuItem == EXEC_OPTIONMENU_SETTINGS) {
                showSettingsForApp();

            } else if (menuItem == EXEC_OPTIONMENU_HELP) {
                debugPrint("SimpleStrategyGameBL", "execOptionMenu:setScreen(helpScreen);");
                // In DEBUG builds the help item shows the collected error log instead of the help
                // screen.
                if(!DEBUG){
                    // Screens are created on first use and reused afterwards, so their state
                    // persists between visits.
                    if (helpScreen == null) {
                        helpScreen = new HelpScreen(SimpleStrategyGameBL.this);
                    }
                    setScreen(helpScreen);
                }else{
                    setScreen(new TextReaderScreen(this, "ERROR log:", debugPrintGetMessages()));
                }

            } else if (menuItem == EXEC_OPTIONMENU_MAINAPP) {
                // The session is marked as not networked before the predefined battles are listed.
                NetGameSession.setIsNotNetGame();
                showPredefinedGameList();

            } else if (menuItem == EXEC_OPTIONMENU_NETWORKAPP) {
                // Network play and the Hall of Fame are refused with an alert unless full content
                // is available.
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
                    // The Hall of Fame needs a nickname. Without one, the settings screen opens
                    // and the alert is raised on it. showSettingsForApp guarantees settingsScreen
                    // is non-null at that point.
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
            // Exceptions from any menu action are reported through onError and never propagate to
            // the caller.
            this.onError(e);
        }
    }

    @Override
    public void execOptionMenuOnSimpleUnit(String eventType) {
        // Only acts when the long-press option menu is enabled. eventType is only logged.
        if (VideoGamePainter.PAINT_OPTIONMENU_ONLONGPRESS) {
            SimpleUnit selectedUnit = gameMap.getUserSelectedUnit();
            debugPrint("SimpleStrategyGameBL", "execOptionMenuOnSimpleUnit()"
                    + eventType + " on " + selectedUnit.toString());
            if(soundEventPlayer!=null)soundEventPlayer.playSound(event_buttonPress);
            // Clearing the stage removes the option menu widgets. Input must then go back to the
            // multiplexer, or the map stops receiving touches.
            drawPanel.stage.clear();
            //restore input multiplexer
            Gdx.input.setInputProcessor(drawPanel.inputMultiplexer);
        }
    }
    

    public void showPredefinedGameList() {
        debugPrint("SimpleStrategyGameBL", "execOptionMenu:setScreen(appMainSelection);");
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
            if (listSelectionNetworkGames == null) {
                // The first display starts with empty lists. Later calls reuse the existing screen
                // without reloading its items here.
                String[] items = new String[0];
                String[] itemsValue = new String[0];
                //create new list for the first time displaying (initialize)       
                listSelectionNetworkGames = new ListSelectionNetworkGames(this, "Network Games:", items, itemsValue);
            }
            setScreen(listSelectionNetworkGames);
        }
    }

    /**
     * Lists the ".custom" files in ./data. Each value keeps the file path after the label, so the
     * file "battle.custom" gives a value ending in " [./data/battle.custom]". A null directory
     * listing shows an alert and no screen. An empty one shows an empty list.
     */
    public void showEditorGameList() {
        //retrieve files from editor
        String[] editorGames = AssetStoreManager.getFilesFromDir("./data", false, "custom");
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
                // An existing list is refreshed in place rather than rebuilt.
                appEditorSelection.refreshData(items, itemsValue);
            }
            setScreen(appEditorSelection);

        } else {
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
        // The flag is set only after the settings screen has been shown.
        configSettingsHasBeenCalled = true;
    }

    
    @Override
    public void showAllOfFame(String backImagePath,String addHeaderMsg) {
        // The parent runs first. The scores screen replaces whatever it set only when global
        // scores exist.
        super.showAllOfFame(backImagePath,addHeaderMsg);
        if (SimpleGameSession.gameScoresGlobal != null) {
            //create a text label to be displayed
            String[] labels = SimpleGameSession.getGamePointsGlobalToStringArray();
            String[] labels_2Layer = SimpleGameSession.getGamePointsLocalToStringArray();
            String[] labels_3Layer = SimpleGameSession.getGameGlobalPlayerRankingToStringArray();

            // List item i corresponds to row i of gameScoresGlobal. The image marking below relies
            // on that order.
            ListHallOfFame gamescores = new ListHallOfFame(SimpleStrategyGameBL.this, "HallOfFame:", labels,labels, labels_2Layer,labels_3Layer);
            //check on all list items
            for (int i = 0; i < SimpleGameSession.gameScoresGlobal.length; i++) {
                //check if item user id is the same of me we'll show a special image
                if (SimpleGameSession.gameScoresGlobal[i].length > SimpleGameSession.GAMESCORE_GAMEPLAYERID) {
                    // Rows too short to hold a player id are skipped, which avoids an index error.
                    // Rows whose id equals this user's absolute id get the check image.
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
        super.onClick((int)action_x, (int)action_y,event, button);
        
        // No exception leaves onClick. All failures go to onError.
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
            int row = (int) ((col_px / GRANULARITY));
            // The screen areas below are tested in order and the first hit wins. The splash
            // dialogue comes first, then the game option menu. Until the game is inited, every
            // other click goes to the loading step, so toolbars, editor and map get no input
            // before that.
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
                // The menu flag is cleared before dispatch, so the menu closes whatever the chosen
                // item does.
                VideoGamePainter.PAINT_GAMEOPTIONMENU = false;
                //execute code according to pressed option
                if(soundEventPlayer!=null)soundEventPlayer.playSound(event_buttonPress);
                // The menu item index is the row offset inside the menu. With optionMenuMap_ROW 1
                // and height 11, rows 1 to 11 give items 0 to 10. An index with no matching
                // EXEC_OPTIONMENU_ constant only plays the sound.
                this.execOptionMenu((row - optionMenuMap_ROW));

            } else 
                
            /*
             * Continue game loading/initialization, press screen to continue
             */
            if (!gameSession.isGameInited()) {
                // The game is not inited yet, so a click advances loading. Tutorial mode has
                // priority, then dismissing the splash screen, and the options menu opens only
                // when neither applies.
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick:!gameSession.isGameInited()");
                }
                //TUTORIAL 
                if(activateTutorialHelp){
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
                objBag.generateObjMapOfSelectedUnit();
            /*
             * Click inside editor dialogue editorMapUnit
             */
            } else if (GAME_EDITOR &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            editorMapUnit_COL, editorMapUnit_ROW,
                            editorMapUnit_W,editorMapUnit_H*4)) {
                // Every click in this block clears the current selection first. The outer test
                // uses four times the unit strip's height, so it covers four rows of editor
                // strips. With the default layout, all four strips start at row 0, col 0 and are
                // 20 by 1, so they overlap. The inner tests run in order and the first match wins,
                // which means the editorMap strip takes the click whenever editorMap is set.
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
                    int rowSel = row - editorMap_ROW;
                    int colSel = col - editorMap_COL;
                    // A click on a disabled cell leaves the current selection unchanged.
                    if(editorMap.getLoc(rowSel, colSel).enabled==false){
                        debugPrint("inside editor map NOT enabled cell ->" + row + "," + col);
                    }else{
                        // Clicking the selected cell again clears the selection. Clicking another
                        // enabled cell moves the selection there.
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
                        // The unit strip selects the unit occupying the cell, not the cell, so the
                        // selection can become null on an empty cell.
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
                        // The building is looked up on the game map by the category description of
                        // the selected cell. This runs again on every click in the strip while a
                        // cell stays selected. A result that is not a SimpleMap ends in onError.
                        SimpleMap selectedBuilding = (SimpleMap) gameSession.map.retrieveFromName(editorMapBuildings.getUserSelectedCell().getCategoryDesc());
                        gameSession.map.setSelectedSimpleMap(selectedBuilding);
                    }
                    this.paint(drawPanel);
                }
                // Any click inside the editor area asks for all layers to repaint, even when no
                // strip matched.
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
                this.execUserInterface((row - playerInterfaceMap_ROW), (col - playerInterfaceMap_COL));

            /*
             * Click on Map View
             */
            } else if (VideoGamePainter.PAINT_GAMEMAP &&
                    JPanelDrawArea.isPositionInsideSquare(col, row,
                            screen_COL, screen_ROW,
                            screen_W, screen_H)) {
                // The map area uses its own cell size, measured from the screen area's pixel
                // origin. With screen_COL 1, GRANULARITY 32 and GRANULARITY_MAP 32, x = 100 gives
                // col (100 - 32) / 32 = 2. GRANULARITY_MAP starts equal to GRANULARITY but is a
                // public field and can be changed separately.
                col = (int) (((row_px - ((screen_COL * GRANULARITY))) / GRANULARITY_MAP));
                row = (int) (((col_px - ((screen_ROW * GRANULARITY))) / GRANULARITY_MAP));
                if (SimpleGameSession.debugClickScreenMode) {
                    debugPrint("SimpleStrategyGameBL", "onClick: inside map at " + row + " - " + col
                        + " actualMapScreenOffset=" + actualMapScreenRow + "," + actualMapScreenCol);
                }
                // A click on the map also dismisses an open splash screen before the map event
                // runs.
                if (splashScreen != null) {
                    splashScreen(null);
                }
                //NB: the click event listener role is to call business logic function execPenClickMapEvent,
                //so BL can take decision without any limit
                boolean btn_left_pen = true;
                boolean isDoubleClicked = false;
                // Any button value other than double click or right click is treated as a left
                // single click.
                if(button == JPanelDrawArea.ONCLICK_DOUBLECLICK){
                    btn_left_pen = true;
                    isDoubleClicked = true;
                }else if(button == JPanelDrawArea.ONCLICK_BUTTON_RIGHT){
                    btn_left_pen = false;
                    isDoubleClicked = false;
                }
                // row and col are relative to the visible part of the map. Adding the scroll
                // offset gives the absolute map cell.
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
                // Statistics are taken from the selected unit's owner first, then from the owner
                // of the selected cell, and otherwise from the current player.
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
        // A full redraw is requested after every click, including after an exception has been
        // reported.
        if (drawPanel != null) {
            drawPanel.setImageDrawNeedFullUpdate(true);
        }
    }

}
