package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Bitmap;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;

import CyteTia.AutomaticTextParser;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.NetGameSession;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleVideoGameParser;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Vector;

/**
 * List screen for choosing a battle. A selection opens the editor button in editor mode, the
 * restore and player icons in single player mode, or creates a network game.
 */
public class ListSelectionBattlesAndPlayers extends ListSelectionScreen
{
	
	protected Table tableButtons; // button list table

	private com.badlogic.gdx.scenes.scene2d.ui.Image imageRestoreSavedGame; // gui IMAGE
	
	private	com.badlogic.gdx.scenes.scene2d.ui.Image imageMapSelLogo; // gui IMAGE	
	
	SimpleStrategyGameBL strategyGame; // absolute reference to strategyGame
	
	public ListSelectionBattlesAndPlayers(SimpleStrategyGameBL strategyGame,String thisPanelMessage,String[] listValues, String[]listCaptions)
	{
		super(strategyGame,thisPanelMessage,listValues,listCaptions);		
		this.strategyGame = strategyGame;		
		// Created before buildUI() because buildUI attaches a listener to it.
		imageMapSelLogo = new com.badlogic.gdx.scenes.scene2d.ui.Image();
		buildUI();
	}	
	
	public void buildUI()
	{
		super.buildUI();
		// The guard makes buildUI() safe to call again: the title, preview and button table are
		// added only once.
		if(tableButtons == null)
		{
			Label panelTitleLabel=new Label("Map:",skin);
			// map preview
			imageMapSelLogo.addListener(new ButtonHandlerChangeListener(this,this.game,-1));			
			table_0_1.add(panelTitleLabel);
			table_1_1.add(imageMapSelLogo).expandX();table_1_1.row();
			
			tableButtons = new Table(skin); // Button List Table			
			if (ApplicationBusinessLogic.DEBUG==true){tableButtons.setDebug(true);}
			
			table_3.add(tableButtons).expand().fill();
			table_3.row();			
			
			if(VideoGameBL.DEBUG==true){table_1_1.setDebug(true);}
		}
		
	}
	
	/**
	 * Needs buildUI() to have run, since tableButtons is only created there.
	 */
	public  void resetSelection() {super.resetSelection();tableButtons.reset();}		
	
	public void show()
	{
		super.show();			
		refreshGamesToPlayIcons();
	}			
	
	
	/**
	 * 	Listbox item Selection handler
	 */
	@Override
	public void listInputSelection(InputEvent event, Actor actor,int getListSelectedIndex)
	{
		super.listInputSelection(event, actor,getListSelectedIndex);
		
		// JOB
		//		Internal: call generic Listbox selection
		//		EDITOR: manage "GameList" box
		//		SINGLE PLAYER: show restore and player buttons
		//		NETWORK: create a new network game
		
		if (actor.getParent() == null){return;}
		if (actor.getParent().getParent() == null){return;}
		// Only items of this.list count, which are two levels below it; events from other actors
		// are ignored.
		if (actor.getParent().getParent() != this.list){return;}
		// An index of -1 means nothing is selected, so there is nothing to load.
		if (getListSelectedIndex == -1){return;}
		
		if (VideoGameBL.GAME_EDITOR) //-> game editor list, click can launch the game editor
		{
			// Cleared first so repeated selections do not pile up buttons.
			tableButtons.reset(); // restore normal icons
			
			// Runs before the preview lookup, which reads the map name from
			// VideoGameBL.gameSession.
			strategyGame.execNewGameFromList(getListSelectedStrValue());
			
			// Check if a preview.png is present in the map folder -> insert it in the box icon
			
			if(AssetStoreManager.existFile("images/MAPS/"+VideoGameBL.gameSession.map.getName()+"/preview.png",false))
			{
				Drawable mapPreview = new Drawable("images/MAPS/"+VideoGameBL.gameSession.map.getName()+"/preview.png");
				imageMapSelLogo.setDrawable(mapPreview.getLibGDXDrawable());
			} else
			{
				// A null drawable clears the preview left by the previous selection.
				imageMapSelLogo.setDrawable(null);
			}
			
			// Trial scenarios show the preview but never get the edit button.
			if (VideoGameBL.APPLICATION_TRIALSCENARIO) {return;} // trial scenario

			//--------- Create EditGame ICON to launch the editor ----------------------
			Drawable imgEdit = AssetStoreManager.loadDrawable("images/UI/Button_Editor_150.png",false);
			com.badlogic.gdx.scenes.scene2d.ui.Image button_EditGame = 
					new com.badlogic.gdx.scenes.scene2d.ui.Image(imgEdit);								
			button_EditGame.addListener(new ButtonHandlerChangeListener(this,this.game,-1));
			// buttonTouchDown recognises this button by the name "EditGame".
			button_EditGame.setName("EditGame");
			tableButtons.add(button_EditGame).right().bottom();

		}
		else
		{
			
			// --------- SINGLE PLAYER GAME LIST ---------
			if (!NetGameSession.isNetGame())
			{
				// Standard home Game selection
				strategyGame.execNewGameFromList(getListSelectedStrValue());
								
				// Count players
				int howManyPlayers = 0;
				for(int checkPlr=0;checkPlr<strategyGame.gameSession.JUSTINITED_GAME_playserNames.length;checkPlr++)
				{
					if(strategyGame.gameSession.JUSTINITED_GAME_playserNames[checkPlr] != null)
					{howManyPlayers ++;}
				}
				
				// check if map has image for preview
				if(AssetStoreManager.existFile("images/MAPS/"+VideoGameBL.gameSession.map.getName()+"/preview.png",false))
				{
					Drawable mapPreview = new Drawable("images/MAPS/"+VideoGameBL.gameSession.map.getName()+"/preview.png");
					imageMapSelLogo.setDrawable(mapPreview.getLibGDXDrawable());
				} else
				{
					imageMapSelLogo.setDrawable(null);
				}
				
				// --------- IMAGE ICONS FOR GAME PLAYERS SELECTION
				com.badlogic.gdx.scenes.scene2d.ui.Image iconPlayerImage;								
				// Cleared before adding the restore and player icons so only this selection's
				// icons remain.
				tableButtons.reset(); // restore normal icons
								
				// check if game has been saved and the restore save button will appear
				if(AssetStoreManager.existFile(
						VideoGameBL.gameSession.getGameScenarioName()+".restore",false))
				{
					System.out.println("ListSelectionBattlesAndPlayers:listInputSelection check local game save file ="+
						VideoGameBL.gameSession.getGameScenarioName()+".restore"); 
					// The restore image is built once and reused. If its button file is missing it
					// stays null, no restore button is shown, and the file is checked again on the
					// next selection.
					if(imageRestoreSavedGame==null)
					{
						if (AssetStoreManager.existFile("images/UI/Button_LoadFromDisk_150.png",false))
						{
							Drawable imageRestoreSavedGameDraw = new Drawable("images/UI/Button_LoadFromDisk_150.png");
							imageRestoreSavedGame = new com.badlogic.gdx.scenes.scene2d.ui.Image(imageRestoreSavedGameDraw);
							imageRestoreSavedGame.addListener(new ButtonHandlerChangeListener(this,this.game,-1));
							imageRestoreSavedGame.setName("Restore Saved Game");													
						}
					}
					if (imageRestoreSavedGame != null) 
						{tableButtons.add(imageRestoreSavedGame).right().bottom();}
						
				}
				
				// An icon is added only for a player who plays this game and has an image.
				Vector players = VideoGameBL.gameSession.getPlayers();
				for (int pl=0;pl<players.size();pl++)
				{
					if (((Player)players.get(pl)).isPlayThisGame() == true)
					{
						if (((Player)players.get(pl)).getImage() != null)
						{
							// Each icon is a fresh Drawable from the template bitmap, with the
							// player's image drawn over it at the template's size.
							Bitmap iconBitmap = buttonTemplate.getBitmap();
							Drawable drOver2Texture = new Drawable(iconBitmap);
							
							drOver2Texture=Viewer.drawImageOnImage(((Player)players.get(pl)).getImage(),drOver2Texture,
									drOver2Texture.getWidth(),drOver2Texture.getHeight());
							
							iconPlayerImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(drOver2Texture);								
							iconPlayerImage.addListener(new ButtonHandlerChangeListener(this,this.game,pl));
							// The name is the player's index in getPlayers(), not a running count.
							// For example, players 0 and 2 give icons "0" and "2". buttonTouchDown
							// parses it back.
							iconPlayerImage.setName(pl+"");
							tableButtons.add(iconPlayerImage).right().bottom();
						}
					} // if user is playing the game
				}// for num players				
				
			}else
			{				
				// --------- NETWORK GAME ---------				
				strategyGame.execNewGameFromList(getListSelectedStrValue()+"-CREATE NET GAME");
				
				String netGameManagerURL = NetGameSession.PLAYER_LOGIN;
				String netGameManagerPublicKey = NetGameSession.PLAYER_PWD;								
				
				// Set before all2xml below, so the game sent to the server has every player human.
				strategyGame.gameSession.setPlayerModeAllHumans(); // ALL HUMANS -
				
				// create NEW NET game using ALL human force
				
				
				NetGameSession.setNetParameters_OutputStream(AssetStoreManager.openOutStream(
						NetGameSession.netGame_getLocalFile (false, "."),false));
				
				String resNetCode = strategyGame.gameSession.netGame_CreateNewGame(
						strategyGame.gameSession.getCurrentPlayer(),
						netGameManagerURL,
						netGameManagerPublicKey,
						NetGameSession.CREATE_NEW_GAME_NAME, // proposed game name
						SimpleVideoGameParser.all2xml(strategyGame.gameSession,strategyGame,true,false)
						);
				// Any result other than NETGAME_OK is shown to the user as is. Both branches go
				// back to the network list, but only success clears the selection.
				if (resNetCode.equals(NetGameSession.NETGAME_OK) == false)
				{
					// warn user with error code
					alertWindow(resNetCode);
					// come back to network game list
					strategyGame.showNetworkGameList();
				}else
				{
					alertWindow("New game has been created.");
					resetSelection(); // UNCHECK previous game selection
					strategyGame.showNetworkGameList();
					
				}
				
				
			} // if Network game, Create Network Game					
		}
				
		
	}
	

	/**
	 * 	Draw Item selection handler 
	 */		
	public void buttonTouchDown(InputEvent event, Actor actor,int getListSelectedIndex)
	{		
		
		// JOB:
		//		- Simple "Back" button
		//		- Players Buttons
		//		- Game Editor Button
		
		if(actor == backButton)
		{
			super.buttonTouchDown(event, actor,getListSelectedIndex);
		} else	
		if(actor == imageMapSelLogo) // game map preview
		{
			// JUST LOG
			System.out.println("Sel imageMapSelLogo");
		} else
		if(actor == imageRestoreSavedGame) //restore game icon
		{			
			// Clears the table and puts back only the touched icon.
			tableButtons.reset(); // restore normal icons
			tableButtons.add(actor);
			// For a scenario named "X" this loads "X [X.restore]".
			strategyGame.execNewGameFromList(VideoGameBL.gameSession.getGameScenarioName() + " ["+VideoGameBL.gameSession.getGameScenarioName()+".restore"+"]");
			strategyGame.setScreen(strategyGame.drawPanel);
			
		} else
		{			
			
			if ((VideoGameBL.GAME_EDITOR) && (actor.getName().equals("EditGame")))
			{				
				System.out.println("ListBattlesAndPlayers:GAME_EDITOR -> appEditorSelection");
				// Renamed first, so the file written is "./data/" + CREATE_NEW_GAME_NAME +
				// ".custom".
				strategyGame.gameSession.setGameScenarioName(NetGameSession.CREATE_NEW_GAME_NAME);
				AutomaticTextParser.writeToTextOutputStream(
							AssetStoreManager.openOutStream("./data/"+strategyGame.gameSession.getGameScenarioName() +".custom",false), SimpleVideoGameParser.all2xml(strategyGame.gameSession,strategyGame,false,true));
				resetSelection();
				strategyGame.showEditorGameList();
			}else							
			if (Image.class.isInstance(actor)) // level IMAGE
			{
				tableButtons.reset(); // restore normal icons
				tableButtons.add(actor);
				// The actor's name must be a number; Integer.parseInt throws NumberFormatException
				// otherwise.
				int playersSelectionIndex = Integer.parseInt(actor.getName());				
				strategyGame.execNewGameInterface(playersSelectionIndex);
				strategyGame.setScreen(strategyGame.drawPanel);
			}
		}		
	}
	
	/** marks the list items with the local and online score check icons */			
	public void refreshGamesToPlayIcons()
	{

		// Order matters. Every item is first reset to NOTCHECK, then local scores set CHECK, then
		// online scores set BESTCHECK, so an online match overrides a local one on the same item.
		String[] appMainBattlesSelectionLabels_Array = game.appMainBattlesSelectionLabels_Array;
		String[] appMainBattlesSelectionValues_Array = game.appMainBattlesSelectionValues_Array;
							
		
		if (appMainBattlesSelectionLabels_Array != null)
		{
			for (int b=0; b<appMainBattlesSelectionLabels_Array.length; b++) {setListImageOnItem(b, game.IMAGE_LIST_NOTCHECK_OBJ);}
		}
		
		// LOOK if GAME IN [][] MATRIX, in case MARK a CHECK BOX					
		
		// this check the LOCAL GAME SCORE
		if (SimpleGameSession.gameScoresLocal != null)
		{		
			String[][] gameScores = SimpleGameSession.gameScoresLocal;
			if (gameScores == null){return;}
			
			for (int g=0; g<gameScores.length; g++)
			{
				// Records too short to hold a scenario id are skipped.
				if (gameScores[g].length <= SimpleGameSession.GAMESCORE_SCENARIOID){continue;}// discard records without name
				String gameName = gameScores[g][SimpleGameSession.GAMESCORE_SCENARIOID];
				String userIDPRU = SimpleGameSession.USERABSOLUTEID;
					
				String gameName_NoPlyCountry = "";
				// The scenario id is cut before "(", trimmed and upper-cased; ids without "(" are
				// skipped. For example, "Hastings (Normans)" gives "HASTINGS".
				if (gameName.indexOf("(") != -1)
					{gameName_NoPlyCountry = gameName.substring(0,gameName.indexOf("(") ).trim().toUpperCase();}
				else	{continue;}// discard records without name
				
				int selectedItem=-1;
				for (int b=0; b<appMainBattlesSelectionValues_Array.length; b++)
				{
					String gameNameToCheck = appMainBattlesSelectionValues_Array[b];
					if (gameNameToCheck != null) 
					{
						gameNameToCheck = gameNameToCheck.toUpperCase();
						// List values drop everything up to and including "A.D. " or "B.C. ". For
						// example, "1066 A.D. Hastings" gives "HASTINGS".
						if (gameNameToCheck.indexOf("A.D. ") != -1)
							{gameNameToCheck = 
								gameNameToCheck.substring(
									gameNameToCheck.indexOf("A.D. ") + 5,
									gameNameToCheck.length());}
						else if (gameNameToCheck.indexOf("B.C. ") != -1)
							{gameNameToCheck = 
								gameNameToCheck.substring(
									(gameNameToCheck.indexOf("B.C. ") + 5),
									gameNameToCheck.length());}					
						
						gameNameToCheck = gameNameToCheck.toUpperCase().trim();
					}
					
					
					if (gameNameToCheck != null)
					{
						// A match is containment, not equality. The first matching item wins, and
						// the loop ends by moving b past the end.
						if (gameNameToCheck.indexOf(gameName_NoPlyCountry) != -1)
						{
							// MATCH found
							selectedItem = b; b=appMainBattlesSelectionValues_Array.length;
						}
					}
					
				}
					
				if (selectedItem == -1){continue;} //not found
				setListImageOnItem(selectedItem, game.IMAGE_LIST_CHECK_OBJ);		
				
			}// for games
		}// if check Local Game Score
		
		
		// this check the ONLINE GAME SCORE
		if (SimpleGameSession.gameScoresGlobal != null)
		{		
			String[][] gameScores  = SimpleGameSession.gameScoresGlobal;
			if (gameScores == null){return;}
			
			for (int g=0; g<gameScores.length; g++)
			{
				// Online records need a player id column, and only those of USERABSOLUTEID are
				// marked.
				if (gameScores[g].length <= SimpleGameSession.GAMESCORE_GAMEPLAYERID){continue;}// discard records without player id
				String gameName = gameScores[g][SimpleGameSession.GAMESCORE_SCENARIOID];
				String userIDPRU = SimpleGameSession.USERABSOLUTEID;
				
				// check only games of THIS Player
				if (gameScores[g][SimpleGameSession.GAMESCORE_GAMEPLAYERID].equals(userIDPRU) == false){continue;}				
	
				String gameName_NoPlyCountry = "";
				if (gameName.indexOf("(") != -1)
					{gameName_NoPlyCountry = gameName.substring(0,gameName.indexOf("(") ).trim().toUpperCase();}					
				else	{continue;}// discard records without name
				
				int selectedItem = -1;
				for (int b=0; b<appMainBattlesSelectionValues_Array.length; b++)
				{
					String gameNameToCheck = appMainBattlesSelectionValues_Array[b];
					if (gameNameToCheck != null) 
					{
						gameNameToCheck = gameNameToCheck.toUpperCase();
						if (gameNameToCheck.indexOf("A.D. ") != -1)
							{gameNameToCheck = gameNameToCheck.substring(
								(gameNameToCheck.indexOf("A.D. ") + 5),
								gameNameToCheck.length());}
						else if (gameNameToCheck.indexOf("B.C. ") != -1)
							{gameNameToCheck = gameNameToCheck.substring(
								(gameNameToCheck.indexOf("B.C. ") + 5),
								gameNameToCheck.length());}				
						
						gameNameToCheck = gameNameToCheck.toUpperCase().trim();
					}
					
					
					if (gameNameToCheck != null)
					{
						if (gameNameToCheck.indexOf(gameName_NoPlyCountry) != -1)
						{
							// MATCH found
							selectedItem = b; b=appMainBattlesSelectionValues_Array.length;
						}
					}
					
				}
					
				if (selectedItem == -1){continue;} //not found
				// Applied after the local pass, so BESTCHECK replaces CHECK.
				setListImageOnItem(selectedItem, game.IMAGE_LIST_BESTCHECK_OBJ);									
				
			}// for games		
		}// if check Online Game Score		
	
	}		
	
	
}
