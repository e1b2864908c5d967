/*
 * Screen listing the user's custom games in the editor, adding create, edit, share and delete
 * buttons to the inherited list of battles. buildUI creates the button images once and only
 * reloads their drawables on later calls. resetSelection leaves just the two create buttons, and
 * selecting a list item appends the item-specific ones. buttonTouchDown tells the buttons apart by
 * reference. Delete only opens a confirmation dialog, and handle performs the deletion when YES is
 * pressed. The shared static flag VideoGameBL.GAME_EDITOR is set true on a button touch and
 * cleared on show, on list selection and on buttons left to the base class.
 */
package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;

import CyteTia.AutomaticTextParser;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.NetGameSession;
import MeldaTix.SimpleVideoGameParser;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.io.OutputStream;

public class ListSelectionEditorBattles extends ListSelectionBattlesAndPlayers {

    /**
     * Static, so it holds the field built by the most recent instance; buttonTouchDown reads its
     * trimmed text as the new game's scenario name.
     */
    public static TextField TXTFIELD_NEWGAME;
    /**
     * Each image acts as a button with the same kind of listener, so buttonTouchDown tells them
     * apart by object identity rather than by their names.
     */
    private Image button_CreateGame, button_DeleteGame, button_EditGame, Button_ShareItem;
    private Image button_CreateGameBlankTemplate;
    private Label LABEL_NEWGAMELABEL;
    /**
     * Holds the new-game label above its text field and is added to table_2_1 only once, on the
     * first buildUI call.
     */
    private Table tableLabelField;
    
    /**
     * Only forwards to the base constructor, so the button fields stay null until buildUI runs.
     */
    public ListSelectionEditorBattles(SimpleStrategyGameBL stratGame, String selectionTitle,
            String[] mapNameListItems, String[] mapPathListItems) {
        super(stratGame, selectionTitle, mapNameListItems, mapPathListItems);
    }
    @Override
    public void buildUI() {
        super.buildUI();
        // A null button_CreateGame marks the first build. Later calls skip the creation branch, so
        // no duplicate cells are added to tableButtons or table_2_1.
        if (button_CreateGame == null) {
            button_CreateGameBlankTemplate = new Image(AssetStoreManager.loadDrawable("images/UI/Button_AddListItemBlank_150.png",false));
            button_CreateGameBlankTemplate.addListener(new ButtonHandlerChangeListener(this, game, -1));
            button_CreateGameBlankTemplate.setName("CreateGameBlankTemplate");
            button_CreateGameBlankTemplate.setVisible(true);
            // Only the blank-template and create buttons enter tableButtons here; delete, edit and
            // share are built but appear only after an item is selected.
            tableButtons.add(button_CreateGameBlankTemplate).padLeft(50);
            
            button_CreateGame = new Image(AssetStoreManager.loadDrawable("images/UI/Button_AddListItem_150.png",false));
            button_CreateGame.addListener(new ButtonHandlerChangeListener(this, game, -1));
            button_CreateGame.setName("CreateGame");
            button_CreateGame.setVisible(true);
            tableButtons.add(button_CreateGame);
            
            button_DeleteGame = new Image(AssetStoreManager.loadDrawable("images/UI/Button_Delete_150.png",false));
            button_DeleteGame.addListener(new ButtonHandlerChangeListener(this, game, -1));
            button_DeleteGame.setName("DeleteGame");
            
            button_EditGame = new Image(AssetStoreManager.loadDrawable("images/UI/Button_Editor_150.png",false));
            button_EditGame.addListener(new ButtonHandlerChangeListener(this, game, -1));
            button_EditGame.setName("EditGame");
            
            Button_ShareItem = new Image(AssetStoreManager.loadDrawable("images/UI/Button_ShareItem_150.png",false));
            Button_ShareItem.addListener(new ButtonHandlerChangeListener(this, game, -1));
            Button_ShareItem.setName("EditGame");

            tableLabelField = new Table(skin);
            if (ApplicationBusinessLogic.DEBUG) tableLabelField.setDebug(true);
            LABEL_NEWGAMELABEL= new Label("Create a new Game: ", skin);
            TXTFIELD_NEWGAME= new TextField("", skin);
            tableLabelField.add(LABEL_NEWGAMELABEL).expandX();
            tableLabelField.row();
            tableLabelField.add(TXTFIELD_NEWGAME).width(DEFAULT_TEXTFIELDSIZE);
            tableLabelField.row();
            //Set position of the button table
            table_2_1.add(tableLabelField).expand().fill(); 
            table_2_1.row();
        } else {
            // Reloads textures onto the existing images, keeping their listeners and table cells
            // unchanged.
            button_CreateGameBlankTemplate.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_AddListItemBlank_150.png",false).getLibGDXDrawable());
            button_CreateGame.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_AddListItem_150.png",false).getLibGDXDrawable());
            button_DeleteGame.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_Delete_150.png",false).getLibGDXDrawable());
            button_EditGame.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_Editor_150.png",false).getLibGDXDrawable());
            Button_ShareItem.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_ShareItem_150.png",false).getLibGDXDrawable());
        }
        
    }
    @Override
    public void resetSelection() {
        super.resetSelection();
        // Clearing tableButtons also removes the item-specific buttons added by
        // listInputSelection, leaving only the two create buttons.
        tableButtons.reset();
        //Set selection into the button table
        tableButtons.add(button_CreateGameBlankTemplate).padLeft(50);
        tableButtons.add(button_CreateGame);
    }
    
    @Override
    public void show() {
        super.show();
        // The editor flag is cleared each time the screen is shown, since button touches set it
        // true.
        VideoGameBL.GAME_EDITOR = false;
        refreshGamesToPlayIcons();
    }
    
    @Override
    public void listInputSelection(InputEvent event, Actor actor, int count) {
        // The flag is cleared before the base selection runs. The edit, share, delete,
        // blank-template and create buttons are then appended in that order, with 50 px padding
        // separating delete and the create pair.
        VideoGameBL.GAME_EDITOR = false;
        super.listInputSelection(event, actor, count);
        //Add to the button table the item specific buttons
        tableButtons.add(button_EditGame);
        tableButtons.add(Button_ShareItem);
        tableButtons.add(button_DeleteGame).padLeft(50);
        tableButtons.add(button_CreateGameBlankTemplate).padLeft(50);
        tableButtons.add(button_CreateGame);
    }
    /**
     * Left empty so the base class's icon setup is skipped both here and when show calls it.
     */
    @Override
    public void refreshGamesToPlayIcons() {
    //Override to avoid the base class icon set up
    }
    @Override
    public void buttonTouchDown(InputEvent event, Actor actor, int count) {
        // The flag is set before dispatching. Only the final branch clears it again before
        // delegating to the base class.
        VideoGameBL.GAME_EDITOR = true;
        if (actor == button_CreateGame || actor == button_CreateGameBlankTemplate) {
            // Without the deluxe edition, creation is allowed only while the list is empty. For
            // example, one listed game shows the full-version alert, while zero games proceeds.
            if (!VideoGameBL.APPLICATION_DELUXE && getListItemSize() > 0)
                alertWindow(game.HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION);
            else {
                // An empty or whitespace-only name falls through to the "must be specified" alert.
                if (!TXTFIELD_NEWGAME.getText().trim().equals("")) {
                    //at present we init game with BLANK parameter as follows
                    if (strategyGame.gameSession == null) strategyGame.execNewGameFromList("0000 A.D. BLANK [./data/gameMap_BLANK.xml]");
                    NetGameSession.CREATE_NEW_GAME_NAME = this.TXTFIELD_NEWGAME.getText().trim();
                    strategyGame.gameSession.setGameScenarioName(NetGameSession.CREATE_NEW_GAME_NAME);
                    resetSelection();
                    // The name maps to a file path. For example, "Alpha" is checked as
                    // ./data/Alpha.custom, and if that file exists nothing is created.
                    if (AssetStoreManager.existFile("./data/"+strategyGame.gameSession.getGameScenarioName()+".custom", false))
                        alertWindow("A game with this name already exists.");
                    else {
                        // The template path only shows the predefined game list. The blank path
                        // builds and writes the file immediately.
                        if (actor == button_CreateGame) {
                            //Create Game Template
                            if (strategyGame.appMainSelection != null) strategyGame.appMainSelection.resetSelection();
                            strategyGame.showPredefinedGameList();
                        } else {
                            //Create Game Template Blank
                            strategyGame.execNewGameFromList("0000 A.D. BLANK [./data/gameMap_BLANK.xml]");
                            strategyGame.gameSession.setGameScenarioName(NetGameSession.CREATE_NEW_GAME_NAME);
                            // The session is serialised to XML into the new .custom file. The
                            // editor list is then shown again so the new game appears.
                            OutputStream stream = AssetStoreManager.openOutStream("./data/"+strategyGame.gameSession.getGameScenarioName() + ".custom", false);
                            //Writing the new game file
                            AutomaticTextParser.writeToTextOutputStream(stream,
                                                                        SimpleVideoGameParser.all2xml(strategyGame.gameSession, strategyGame, false, true));
                            strategyGame.showEditorGameList();
                        }
                    }
                } else {
                    alertWindow("New game name must be specified.");
                }
            }
        }
        else if (actor == button_EditGame) {
            // Opens the game interface for the current session with -1 and switches to the drawing
            // panel.
            strategyGame.execNewGameInterface(-1);
            strategyGame.setScreen(strategyGame.drawPanel);
        }
        else if (actor == button_DeleteGame) {
            // Nothing is deleted here. The asking actor is recorded, and handle completes the
            // deletion after the answer.
            alertWindow_WaitForUserAnswer("Confirm delete of "+getListSelectedStrLabel()+"?", actor);
        }
        else if (actor == Button_ShareItem) {
            // Uploads the current session under "<scenario>_<user id>", for example "Alpha_42",
            // along with the application title, version and platform signature.
            String res = strategyGame.gameSession.customGame_Save(strategyGame.gameSession.getGameScenarioName()+"_"+VideoGameBL.USERABSOLUTEID,
                                              game.APPLICATION_TITLE, game.VERSION, AutomaticTextParser.PLATFORM_OS_SIGNATURE, 
                                              SimpleVideoGameParser.all2xml(strategyGame.gameSession, strategyGame, false, true));
            // Any result other than the NETGAME_OK constant is shown to the user as the network
            // error text.
            if (res != NetGameSession.NETGAME_OK) alertWindow("A Network error occurred:\n"+res);
            else                                  alertWindow("Thank you for having shared your scenario.");
        }
        else {
            // Buttons not handled here get the flag cleared and go to the base class.
            VideoGameBL.GAME_EDITOR = false;
            super.buttonTouchDown(event, actor, count);
        }
    }
    @Override
    public boolean handle(Event event) {
        // Only change events are acted on, and only when the pending dialog was opened by the
        // delete button.
        if (ChangeListener.ChangeEvent.class.isInstance(event)) {
            if (dialog_WaitForUserAnswer_ActorAskedAnswer == button_DeleteGame) {
                if (event.getListenerActor() == dialog_WaitForUserAnswer_YES) {
                    System.out.println("ListSelectionEditorBattles:handle(Event):dialog_WaitForUserAnswer YES");
                    // The file deleted is the one named after the current session's scenario,
                    // removed only if it exists. The list is then rebuilt.
                    if (AssetStoreManager.existFile("./data/"+strategyGame.gameSession.getGameScenarioName() + ".custom", false))
                        AssetStoreManager.deleteFile("./data/"+strategyGame.gameSession.getGameScenarioName() + ".custom", false);
                    resetSelection();
                    strategyGame.showEditorGameList();
                } else if (event.getListenerActor() == dialog_WaitForUserAnswer_NO) {
                    System.out.println("ListSelectionEditorBattles:handle(Event):dialog_WaitForUserAnswer NO");
                }
            }
        }
        // Returns false on every path, including after a deletion.
        return false;
    }
    
}
