package MeldaTix.ApplicationBusinessLogics;
import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
import CalviNix.JPanelDrawArea;

import CyteTia.AutomaticTextParser;
import MeldaTix.NetGameSession;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleUnit;
import MeldaTix.SimpleVideoGameParser;
import MeldaTix.VideoGamePainter;
import com.badlogic.gdx.Screen;
import java.util.Vector;

public class SimpleStrategyGameBL extends VideoGameBL {

	public static String PREFERENCES_PLAYER_GAMESCORES="PlayerGameScores";

	public int MapRows = 10;
	public int MapCols = 10;
	public int actualMapScreenRow;
	public int actualMapScreenCol;
	public int screenInside_H;
	public int screenInside_W;
	public SimpleMap gameMap;
	public SimpleMap playerInterface;
	public SimpleMap movementToolbar;

	public int movementToolbar_ROW=0;
	public int movementToolbar_COL=0;
	
	public static Drawable IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ;
	public static Drawable IMAGE_GAMETOOLBAR_MOV_PAUSE_OBJ;
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_REALTIME_OBJ;
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_SERIAL_OBJ;
	public static Drawable IMAGE_GAMETOOLBAR_TURNMODE_MIXED_OBJ;
	public static Drawable IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ;
	public static Drawable IMAGE_GAMETOOLBAR_DBWRITING_OBJ;
	
	public String userOperationDescr="";

	// direction: 0 up, 1 down, 2 left, 3 right, 4 move to selected unit
	public void execMapMovingEvent(int direction,int movement_STEP){
		 // Outside realtime mode any selected unit is deselected before the view scrolls.
		 SimpleUnit selected=gameSession.map.getUserSelectedUnit();
		 if (selected!=null) {
			if (!SimpleGameSession.realtimeMode) {
				gameSession.map.setUserSelectedUnit(null);
			}
		 }
		switch (direction){
		case 0:
			if ((actualMapScreenRow - movement_STEP) >= 0) {
				actualMapScreenRow = actualMapScreenRow - movement_STEP;
			} else {
				actualMapScreenRow = 0;
			}		 
			break;
		case 1:
			if ((actualMapScreenRow + screenInside_H + movement_STEP) < MapRows) {
				actualMapScreenRow = actualMapScreenRow + movement_STEP;
			} else {
				// Clamps so the last visible row stays inside the map, e.g. MapRows=10,
				// screenInside_H=6, row 2, step 3: 2+6+3=11 is not below 10, so the row becomes
				// 10-6-1=3.
				actualMapScreenRow = MapRows - screenInside_H - 1;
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
			if ((actualMapScreenCol + screenInside_W + movement_STEP) < MapCols) {
				actualMapScreenCol = actualMapScreenCol + movement_STEP;
			} else {
				// When the map is no wider than the screen the view stays at column 0.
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
			// Steps of 0.25 starting from a quarter value keep scaleFactor between 0.5 and 1.75;
			// any other character leaves it unchanged but still rescales and repaints.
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
		// The panel's logical size is the device size divided by the scale, e.g. 800/1.25 = 640
		// pixels wide.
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
		if (APPLICATION_TRIALSCENARIO && (gameSession.turnNumber>APPLICATION_TRIALSCENARIOTURNLIMIT)) {
			alertWindow("Sorry this is a trial scenario. It is completely playable in the full version of the game.");
		} else {
			if (SimpleGameSession.debugDayCycleSession) System.out.println("\nexecPlayNextTurn()\n");

			// In a local game, Play resumes a paused game and saves it, and pauses a running demo;
			// otherwise the turn runs on the game clock.
			if (!NetGameSession.isNetGame()) {
				if (GAME_PAUSE){
					setPause();
					//automatic save of the game data for a later restore
					AutomaticTextParser.writeToTextOutputStream(AssetStoreManager.openOutStream(gameSession.getGameScenarioName()+".restore", false), SimpleVideoGameParser.all2xml(gameSession,this,true, false));
				} else if (gameSession.demoMode){
					setPause();
				}
			} else {
				// Cell [0][0] shows the network icon while waiting and switches to the write icon
				// while this player's turn is being sent.
				movementToolbar.map_UI_UserInterfaceElements[0][0]=IMAGE_GAMETOOLBAR_NETWORKCONNECT_OBJ;
				if (gameSession.netGame_isMyTurn()){
					if (gameSession.getCurrentPlayer()!=null)
						gameSession.getCurrentPlayer().endOfTurn=true;
					movementToolbar.map_UI_UserInterfaceElements[0][0]=IMAGE_GAMETOOLBAR_DBWRITING_OBJ;
					if (DEBUG)
						System.out.println("execPlayNextTurn():netGame_nextDay ");
					int gameStatus=0;
						// Days advance only once every player has ended the turn, by
						// clockCycleForEachTurnDefault steps, before the state is serialised and
						// sent.
						if (gameSession.isTheEndOfTheTurn()){
							for (int i=0;i<gameSession.clockCycleForEachTurnDefault;i++){
								gameSession.nextDay();
							}
						}					
					// gameStatus is 2 once the game has ended and 0 otherwise.
					if (GAME_END) gameStatus=2;
					String res=gameSession.netGame_nextDay(SimpleVideoGameParser.all2xml(gameSession,this, true, false),gameStatus);
					if (res==NetGameSession.NETGAME_OK){

					} else {
						alertWindow("Network error:"+res);
					}
				} else {
					clockNetwork();
					if (!gameSession.netGame_isMyTurn())
						alertWindow("Sorry this is a network game and it is not your turn. Please wait for other player actions. ");
				}
			}
		}
	}
	
	/**
	 * Cycles serial -> realtime -> mixed -> serial, keeping toolbar cell [2][0] in step; mixed
	 * mode has both flags set.
	 */
	public void execChangeTurnMode(){
		if (VideoGamePainter.PAINT_MOVEMENTTOOLBAR_TURNMODE){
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
		// Cell [0][0] shows the action the button will perform next: Play while paused, Pause
		// while running.
		GAME_PAUSE=!GAME_PAUSE;
		if (GAME_PAUSE){
			movementToolbar.map_UI_UserInterfaceElements[0][0]=IMAGE_GAMETOOLBAR_MOV_PLAY_OBJ;
		} else {
			movementToolbar.map_UI_UserInterfaceElements[0][0]=IMAGE_GAMETOOLBAR_MOV_PAUSE_OBJ;
		}			
	}
	

	/**
	 * Toolbar buttons sit in column movementToolbar_COL, in rows 0 to 6 counted from
	 * movementToolbar_ROW.
	 */
	public void execUserMainToolbar(int row,int col){
	    
        if (soundEventPlayer!=null) soundEventPlayer.playSound(event_buttonPress);
		if (((row-movementToolbar_ROW)==0) && ((col-movementToolbar_COL)==0)){
			if (!GAME_EDITOR){
				execPlayNextTurn();
			} else {
				// In the editor the first button saves the scenario under ./data instead of
				// playing a turn.
				AutomaticTextParser.writeToTextOutputStream(AssetStoreManager.openOutStream("./data/"+gameSession.getGameScenarioName()+".custom", false), SimpleVideoGameParser.all2xml(gameSession,this,false, true));
				alertWindow("The game scenario has been saved.");
			}
		} else if (((row-movementToolbar_ROW)==1) && ((col-movementToolbar_COL)==0)){
			//no action for this toolbar button
		}
		else if (((row-movementToolbar_ROW)==2) && ((col-movementToolbar_COL)==0)){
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
			// Clicking the already selected cell clears the selection, the selected map model and
			// the hint text.
			if (selected!=playerInterface.getLoc(row, col))
			{			
				playerInterface.setSelectedCell(playerInterface.getLoc(row, col));
				int cost=0;
				String needs=null;
				String name=this.getNameOfUserInterfaceSelectedObj();
				Object obj=gameSession.map.retrieveFromName(name);
				// An unknown name leaves cost 0 and needs null, so the hint still shows cost 0.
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
					// Only a map model becomes the map's pending placement selection.
					gameSession.map.setSelectedSimpleMap(buildingModel);
				} else if (SimpleUnit.class.isInstance(obj)){
					SimpleUnit buildingModel=(SimpleUnit)obj;
					cost=buildingModel.getCost();
					buildingModel.getMoney();
					needs=buildingModel.getPlaceNeeds();							
				}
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
		// Win and loss are handled only for a human current player; demo mode reports every
		// participating winner instead.
		if ((gameSession.getCurrentPlayer()!=null) && (!gameSession.getCurrentPlayer().getCpu())){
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
				// GAME_END is set before this call, so the state sent to the other players carries
				// gameStatus 2; the session leaves network mode only after that last send.
				if (NetGameSession.isNetGame()){
					execPlayNextTurn();//send an update to other players
					NetGameSession.setIsNotNetGame();
				}else {
					// A finished local game drops its .restore file so it cannot be resumed later.
					if (AssetStoreManager.existFile(gameSession.getGameScenarioName()+".restore", false)) {
						AssetStoreManager.deleteFile(gameSession.getGameScenarioName()+".restore", false);
					}
				}
		} else if (gameSession.getCurrentPlayer().isWonTheGame()){
			int gamePoints=gameSession.getCurrentPlayer().getStrenghtEvaluation();
			gameSession.getCurrentPlayer().setGamePoints(gamePoints);
			// The local score table is saved to the preferences before the win message is shown.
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
			// Same order as the lost branch: send the final state with GAME_END set, then leave
			// network mode.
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
		System.out.println("debugAppMemoryUsage OFF");

	}
	
	@Override
	protected void onResumeHandler(Screen fromScreen, Screen toScreen) {
		
		if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler "+(fromScreen!=null ? fromScreen.getClass().getName() : "null")+" to "+(toScreen!=null ? toScreen.getClass().getName() : "null"));
		try{
			if (alertWindowAsyncMessage!=null){
				alertWindow(alertWindowAsyncMessage);
			}
			// A null fromScreen means nothing is being left, so only the welcome path below
			// applies.
			if ((fromScreen!=null) && ((toScreen==mainMenuScreen) || (toScreen==drawPanel)))
			{
				if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler to mainMenuScreen or drawPanel");
				   if (fromScreen!=appMainSelection){
				       if (fromScreen==mainMenuScreen){
				    	   if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler from mainMenuScreen");
				       } else if (fromScreen==helpScreen)
					    {
				    	   if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler from EXEC_OPTIONMENU_HELP");
				             // Help and settings screens are disposed and recreated on the next
				             // visit; settings are applied before their screen is disposed.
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
				   // Going back to the main menu restarts the background music and leaves editor
				   // mode; entering the game board stops it.
				   if (toScreen==mainMenuScreen){
					   	initAudioSettings(backGroundMusic);
					   	GAME_EDITOR=false;
				   } else if (toScreen==drawPanel){
				   		stopAudio(true, false);
				   }

					
				if (toScreen==mainMenuScreen){
					resetSelection(fromScreen);
				}
	
			} else  if (toScreen==mainMenuScreen){
				execWelcome();
			} 
		}
		catch (Exception e){
			// Any failure goes to onError so the collection and the exit trace still run.
			onError(e);
		}
		System.gc();
		if (DEBUG) debugPrint("SimpleStrategyGameBL", "onResumeHandler EXIT");
	}

}
