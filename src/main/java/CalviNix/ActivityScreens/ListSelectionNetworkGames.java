/*
 * Lists the network games available to the logged user and lets them create, delete or join one.
 * show() fetches every game row from NetGameSession, fills the inherited list with game names as
 * labels and game ids as values, then marks the rows the user owns or must play. Touching a row
 * calls selectNetworkGame, which downloads that game's status, loads its game code and rebuilds
 * tableButtons with the player icons the user may take, a delete button for owners and the create
 * button. Touching a player icon connects to the game and switches to the drawing panel, while
 * delete goes through a confirmation dialog answered in handle(). Most shared state lives in
 * static NetGameSession fields and in tableButtons, which is cleared and refilled on every
 * selection.
 */
package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;

import CyteTia.AutomaticTextParser;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.NetGameSession;
import MeldaTix.Player;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.Vector;

/**
 * Specialises the generic list screen: the list rows are network games and the bottom table holds
 * the game-specific buttons.
 */
public class ListSelectionNetworkGames extends ListSelectionScreen {


    // USER INTERFACE elements
    // TABLE 0 Row 1 -> "TITLE"
    // TABLE 1 Row 1 ->  Label with message to the user
    // TABLE 2 Row 1 ->  Label "input new game name" and TextField for input the name
    // TABLE 3 Row 1 ->  Table with buttons;



    public static TextField TXTFIELD_NEWGAME ;
    /**
     * Caption shown above the new-game text field.
     */
    private Label LABEL_NEWGAMELABEL;
    /**
     * Cleared by show() and selectNetworkGame, and set to the loaded session's text once a game
     * loads.
     */
    public Label LABEL_OUTPUT_MESSAGES ;
    /**
     * Its name "CreateNetGame" is what buttonTouchDown matches to start creating a game.
     */
    private Image button_CreateNetGame;
    /**
     * Its name "DeleteNetGame" is matched in buttonTouchDown, and its identity is what handle()
     * checks to recognise the delete confirmation.
     */
    private Image button_DeleteNetGame;
    /**
     * Also acts as the first-build flag in buildUI.
     */
    private Table tableButtons;
    private Table tableLabelField;

    /**
     * The same object as the inherited game, kept with this type to reach the strategy-game
     * members such as gameSession, drawPanel and VGNetworkThread.
     */
    SimpleStrategyGameBL strategyGame;

    public ListSelectionNetworkGames(SimpleStrategyGameBL game,
                                     String title,
                                     String[] labels,
                                     String[] values) {
        super(game, title, labels, values);
        this.strategyGame = game;
        // Runs after strategyGame is set, because the widgets it builds send their events back to
        // this screen.
        buildUI();
    }


    /**
     * The first call creates every widget, and later calls only reload the two button images.
     */
    public void buildUI (){

        super.buildUI();

        // tableButtons is null only until the first build, so a repeated call never adds the
        // labels and buttons a second time.
        if ( tableButtons == null ){

            Label titleLabel = new Label ("Network Game Message:", skin);

            LABEL_OUTPUT_MESSAGES = new Label ("Select a network game from the list.", skin);

            table_0_1.add(titleLabel);
            table_1_1.add(LABEL_OUTPUT_MESSAGES).expand().fill();
            table_1_1.row();

            tableLabelField = new Table(skin);
            if ( ApplicationBusinessLogic.DEBUG ) {tableLabelField.setDebug(true); }
            LABEL_NEWGAMELABEL = new Label ("Create a new Game: ", skin);
            TXTFIELD_NEWGAME = new TextField("", skin);
            tableLabelField.add(LABEL_NEWGAMELABEL).expandX();
            tableLabelField.row();
            tableLabelField.add(TXTFIELD_NEWGAME).width(DEFAULT_TEXTFIELDSIZE);
            tableLabelField.row();

            table_2_1.add(tableLabelField).expand().fill();
            table_2_1.row();

                //---------- TABLE 3 Row 1 ->  Table with buttons;
            tableButtons = new Table(skin);
            if ( ApplicationBusinessLogic.DEBUG ) {tableButtons.setDebug(true); }
            table_3.add(tableButtons).expand().fill();
            table_3.row();
            //-------------   create  button
            button_CreateNetGame = new  Image( AssetStoreManager.loadDrawable("images/UI/Button_AddListItem_150.png", false) );
            // Every button here passes index -1, so buttonTouchDown tells them apart by actor name
            // rather than by index.
            button_CreateNetGame.addListener(new ButtonHandlerChangeListener(this, this.game,  -1));
            button_CreateNetGame.setName( "CreateNetGame" );
            button_CreateNetGame.setVisible( true );
            // Only the create button goes into the table at first; the delete button is added
            // later and only for games the user owns.
            tableButtons.add(button_CreateNetGame).padLeft(50);


            //-------------   delete button
            button_DeleteNetGame = new  Image( AssetStoreManager.loadDrawable("images/UI/Button_Delete_150.png", false) );
            button_DeleteNetGame.addListener(new ButtonHandlerChangeListener(this, this.game,  -1));
            // The delete button is named but not added to the table.
            button_DeleteNetGame.setName( "DeleteNetGame" );
            // not visible which not owned.

            tableButtons.right().bottom();

            if ( VideoGameBL.DEBUG ) {table_1_1.setDebug(true); }

        } else {
            // The widgets already exist on later calls, so only their drawables are refreshed from
            // the same asset paths.
            button_CreateNetGame.setDrawable(  AssetStoreManager.loadDrawable("images/UI/Button_AddListItem_150.png", false).getLibGDXDrawable() );
            button_DeleteNetGame.setDrawable(  AssetStoreManager.loadDrawable("images/UI/Button_Delete_150.png", false).getLibGDXDrawable() );

        }


    }


    /**
     * Brings the button row back to the create button alone, dropping any player icons and the
     * delete button left by a previous selection.
     */
    public void resetSelection() {

        super.resetSelection();

        //----------------- buttons -----------
        tableButtons.reset();
        tableButtons.add(button_CreateNetGame).padLeft(50);
    }

    /**
     * Rebuilds the list on every showing, so games created or deleted elsewhere appear.
     */
    public void show() {


        super.show();
        LABEL_OUTPUT_MESSAGES.setText( "" );


        // A null result counts as a connection failure and closes the screen, while an empty array
        // shows an empty list.
        String[][] networkGames = NetGameSession.netGame_GetAllNetworkGamesData( );

        int size = 0;
        if ( networkGames != null ) {
            size =  networkGames.length;
        }
        String[] items = new String[size];
        String[] itemsValue = new String[size];


        if ( networkGames != null ) {
            for(int i = 0; i < networkGames.length; i++ ){
                // Each row is indexed by the NetGameSession column constants, so the label is the
                // game name and the value is the game id that selection later parses.
                items[i] = networkGames[i][ NetGameSession.NETWORKGAMELIST_GAMENAME];
                itemsValue[i] = networkGames[i][ NetGameSession.NETWORKGAMELIST_GAMEID];
            }

            refreshData(items, itemsValue);
            // This reads NetGameSession.networkGamesData_Array rather than the local array,
            // pairing row z of it with list item z.
            refreshGamesToPlayIcons();


            // When a network game is already loaded and FK_GAME holds its id, that game is
            // reselected and selectNetworkGame runs again, so its player icons reappear after
            // returning to this screen.
            if ( this.strategyGame.gameSession != null && NetGameSession.isNetGame() && this.strategyGame.gameSession.gameContentLoaded && NetGameSession.FK_GAME != null ) {
                    this.strategyGame.listSelectionNetworkGames.setListSelectedIndexFromValue(NetGameSession.FK_GAME);
                    this.strategyGame.listSelectionNetworkGames.selectNetworkGame(Integer.parseInt(NetGameSession.FK_GAME));
            }


            button_CreateNetGame.setVisible(true);

        } else {

            // Shown before back() leaves the screen.
            alertWindow("Network connection problem.");

            back();

        }



    }

    /**
     * Runs on every list input, but only acts when the touched actor's grandparent is the list,
     * meaning a list row was hit rather than another widget.
     */
    public void listInputSelection (InputEvent event, Actor actor, int index) {

        // selected list item.
        super.listInputSelection ( event,  actor, index);


        if ( actor.getParent() != null && actor.getParent().getParent() != null && actor.getParent().getParent() == list ) {
            // selected list item.
            if ( index != -1 ){
                // Passes the selected row's value, the game id, rather than its position.
                selectNetworkGame( getListSelectedIntValue());
            }
        }
    }

    /**
     * The parameter is a game id, and -1 means nothing is selected.
     */
    public void selectNetworkGame( int index) {


        String loginName = NetGameSession.PLAYER_LOGIN;
        String loginPwd = NetGameSession.PLAYER_PWD;
        // Turned into a string because the NetGameSession calls take the id as text; "-1" skips
        // all work.
        String networkGameSelected = index+"";

        // Empty output message
        LABEL_OUTPUT_MESSAGES.setText( "" );


        if ( ! networkGameSelected.equals("-1") ) {


            // GET GAME DATA
            // Open stream for writing parameters
            NetGameSession.setNetParameters_OutputStream( AssetStoreManager.openOutStream( NetGameSession.netGame_getLocalFile( false , "."),false) );

            // Any result other than NETGAME_OK is an error text, which is shown to the user as it
            // is.
            String gameDataRes = NetGameSession.netGame_GetStatusData( networkGameSelected);

            if ( !NetGameSession.NETGAME_OK.equals( gameDataRes ) ) {

                alertWindow( gameDataRes );


            } else {



                // Its return value is not checked; the load below decides success.
                NetGameSession.netGame_CheckAllPlayersHaveJoined(null, loginName, loginPwd, NetGameSession.PLAYER_COUNTRYNAME_INGAME, networkGameSelected);


                // Loads the game code from the local file, and success here plus an inited session
                // decides whether icons are offered or the network problem alert is shown.
                boolean res2 = this.strategyGame.loadXMLGameCodeFile(null, NetGameSession.netGame_getLocalFile( this.game.isWindows(), this.game.getWorkingDirectory() ));


                if ( res2 && this.game.gameSession.isGameInited() ) {
                    // Loaded.

                    LABEL_OUTPUT_MESSAGES.setText( this.game.gameSession.toString() );

                    int countPlayers = 0;
                    for ( int i=0; i < this.strategyGame.gameSession.JUSTINITED_GAME_playserNames.length; i++ ){
                        if ( this.strategyGame.gameSession.JUSTINITED_GAME_playserNames[i] != null ) {
                            countPlayers++;
                        }
                    }


                    // ADD IMAGES OF THE PLAYERS THE LOGGED USER CAN PLAY.

                    tableButtons.reset();

                    // Looks up the login in the LOGGEDUSERNAME column of the joined-players table
                    // and returns the row index, or -1 when the user has not joined yet.
                    int indexLoggedPlayer =  AutomaticTextParser.isInStringArray(  NetGameSession.PLAYER_LOGIN,
                            NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames, NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames_LOGGEDUSERNAME);

                    // A user who has already joined sees only the icon of their own player, found
                    // through the PLAYERIDINGAMENAME column of their row.
                    if ( indexLoggedPlayer != -1 ) {
                        Player current = this.game.gameSession.getPlayerFromCountry(NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames[indexLoggedPlayer][NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames_PLAYERIDINGAMENAME]);
                        if ( current != null ) {
                            // Each icon is the player's image drawn over a copy of the button
                            // template's bitmap, sized to that template.
                            Drawable iconPlayer = new Drawable(buttonTemplate.getBitmap());
                            Image iconPlayerImage = new Image(Viewer.drawImageOnImage(current.getImage(), iconPlayer, iconPlayer.getWidth(), iconPlayer.getHeight()));
                            // in order that the Handler knows that the logged user wants to play this game. here the country is saved
                            iconPlayerImage.addListener(new ButtonHandlerChangeListener(this, this.game, -1));
                            // The country becomes the actor name, and buttonTouchDown hands that
                            // name on as the player id in the game.
                            iconPlayerImage.setName(current.getCountry());
                            tableButtons.add(iconPlayerImage).left();
                        }
                    } else {

                        Vector players = this.game.gameSession.getPlayers();
                        for (int i = 0; i < players.size(); i++) {
                            // A user who has not joined is offered every playing player that no
                            // joined user has taken yet, meaning its country is absent from the
                            // PLAYERIDINGAMENAME column.
                            if (((Player) players.get(i)).isPlayThisGame()) {


                                indexLoggedPlayer =  AutomaticTextParser.isInStringArray( ((Player) players.get(i)).getCountry(),
                                        NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames, NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames_PLAYERIDINGAMENAME);

                                if ( indexLoggedPlayer == -1 ) {
                                    Drawable iconPlayer = new Drawable(buttonTemplate.getBitmap());
                                    Image iconPlayerImage = new Image(Viewer.drawImageOnImage(((Player) players.get(i)).getImage(), iconPlayer, iconPlayer.getWidth(), iconPlayer.getHeight()));
                                    // in order that the Handler knows that the logged user wants to play this game. here the country is saved
                                    iconPlayerImage.addListener(new ButtonHandlerChangeListener(this, this.game, -1));
                                    iconPlayerImage.setName(((Player) players.get(i)).getCountry());
                                    tableButtons.add(iconPlayerImage).left();
                                }
                            }
                        }

                    }

                    // Delete is added only for the owner, and create always comes last, so the row
                    // reads icons, delete, create.
                    if (this.game.gameSession.netGame_iAmTheOwner()) {
                        tableButtons.add(button_DeleteNetGame).padLeft(50);
                    }
                    tableButtons.add(button_CreateNetGame).padLeft(50);

                } else {

                    // Even when loading fails the button row is rebuilt, so create stays reachable
                    // and delete stays available to the owner.
                    tableButtons.reset();

                    if (this.game.gameSession.netGame_iAmTheOwner()) {
                        tableButtons.add(button_DeleteNetGame).padLeft(50);
                    }
                    tableButtons.add(button_CreateNetGame).padLeft(50);

                    alertWindow("Network problem. ");
                }

            }
        }

    }

    // marks the network games which are owned by the logged user or where it is the logged user's turn.
    // the graphic representation allows to understand immediately which is active for the current logged user.
    public void refreshGamesToPlayIcons () {
        // For example, if FK_USER matches the owner column or the active-turn column of row 2,
        // item 2 gets the check image; otherwise it gets the not-check image.
        if ( this.labels != null && NetGameSession.networkGamesData_Array != null ) {
            for (int z = 0; z < this.labels.length; z++) {

                if ( NetGameSession.networkGamesData_Array[z][ NetGameSession.NETWORKGAMELIST_GAMEOWNER].equals(NetGameSession.FK_USER) || NetGameSession.networkGamesData_Array[z][NetGameSession.NETWORKGAMELIST_GAMEUSER_ACTIVETURN].equals(NetGameSession.FK_USER)) {
                    // Current logged player owns this network game or has the active turn
                    setListImageOnItem(z, VideoGameBL.IMAGE_LIST_CHECK_OBJ);
                } else {
                    setListImageOnItem(z, VideoGameBL.IMAGE_LIST_NOTCHECK_OBJ);
                }

            }
        }

    }


    /**
     * Dispatches on the touched actor: the back button and non-image actors go to the parent, and
     * images are matched by name.
     */
    public void buttonTouchDown (InputEvent event, Actor actor, int index) {

        String networkGameSelected;

        if ( actor == backButton ) {

            super.buttonTouchDown ( event, actor, index);

        } else  if ( Image.class.isInstance( actor )  ){

            if ( actor.getName().equals("CreateNetGame") ) {

                // A name that is empty after trimming is rejected, so "  " counts as no name.
                if ( ! TXTFIELD_NEWGAME.getText().trim().equals(""))  {

                    // The trimmed name is stored in NetGameSession.CREATE_NEW_GAME_NAME before
                    // switching to the predefined game list.
                    NetGameSession.CREATE_NEW_GAME_NAME = (TXTFIELD_NEWGAME.getText()).trim();
                    if ( this.strategyGame.appMainSelection != null ) {
                        this.strategyGame.appMainSelection.resetSelection();
                    }
                    this.strategyGame.showPredefinedGameList( );

                } else {

                    alertWindow("New game name must be specified.");
                }


            } else if ( actor.getName().equals("DeleteNetGame") ) {

                // The delete button is passed as the asking actor so that handle() can tell this
                // confirmation apart when the answer arrives.
                alertWindow_WaitForUserAnswer( "Confirm delete of "+ getListSelectedStrLabel() + "?", actor);


            } else {

                // ---- CONNECT TO GAME

                networkGameSelected = getListSelectedStrValue();

                // clears before to enable the selection when the screen is shown
                tableButtons.reset();

                // Clears the row and keeps only the touched icon, so the choice stays shown when
                // this screen returns.
                tableButtons.add( actor );

                // actor name == player id in game
                String PlayerIdInGame = actor.getName();


                // The player id is the icon's name, which is the player's country set when the
                // icon was built.
                netGame_Connect2Game(PlayerIdInGame, networkGameSelected);


                // The switch to the drawing panel happens whether or not the connection succeeded,
                // and any failure was already shown as an alert.
                this.strategyGame.setScreen(this.strategyGame.drawPanel);



            }


        } else {
            super.buttonTouchDown(event, actor, index);
        }
    }


    /**
     * Always returns false, whatever the event.
     */
    public boolean handle(Event event) {

        if ( ChangeListener.ChangeEvent.class.isInstance( event )  ){
            // Used to handle the events from the buttons

            // DELETE NETGAME
            if ( dialog_WaitForUserAnswer_ActorAskedAnswer == button_DeleteNetGame) {

                // Yes deletes the selected game by its id, and on success the network game list is
                // shown again, while a failure shows the returned text; either way the selection
                // is reset.
                if ( event.getListenerActor() == dialog_WaitForUserAnswer_YES  ) {

                    System.out.println("ListSelectionNetworkGames:handle(Event):dialog_WaitForUserAnswer YES");
                    String networkGameSelected = getListSelectedStrValue();
                    String res = NetGameSession.netGame_DeleteGame( networkGameSelected);
                    if ( !res.equals(  NetGameSession.NETGAME_OK ) ) {
                        alertWindow(res);
                    } else {
                        this.strategyGame.showNetworkGameList();
                    }
                    resetSelection();

                } else if (event.getListenerActor()  == dialog_WaitForUserAnswer_NO) {
                    // Dialog::NO has been activated.
                    System.out.println("ListSelectionNetworkGames:handle(Event):dialog_WaitForUserAnswer NO");
                }

            }

        }
        return false;
    }


    /**
     * Pauses the network thread for the duration of the connect, and restarts it only on the path
     * where the session is inited and the thread is not already working.
     */
    public void netGame_Connect2Game(String PlayerIdInGame, String networkGameSelected) {


        String loginName = NetGameSession.PLAYER_LOGIN;
        String loginPwd = NetGameSession.PLAYER_PWD;


        // Pause the network game thread while connecting.
        this.strategyGame.VGNetworkThread.stopAndPause();


        // Connect to the selected game as the chosen player.
        String res = NetGameSession.netGame_Connect2Game(null, loginName, loginPwd, PlayerIdInGame, networkGameSelected);

        // Any result other than NETGAME_OK is shown as it is, and on that path the network thread
        // stays paused.
        if (!res.equals(NetGameSession.NETGAME_OK)  ) {
            alertWindow(res);
        } else {

            // On success every player is first set to human mode, and then the player matching
            // PLAYER_COUNTRYNAME_INGAME is set with mode -1.
            if (this.strategyGame.gameSession.isGameInited()) {

                // configure the game according to the all the players which joined
                this.strategyGame.gameSession.setPlayerModeAllHumans();

                // set me human
                this.strategyGame.gameSession.setPlayerMode( this.strategyGame.gameSession.getPlayerFromCountry(NetGameSession.PLAYER_COUNTRYNAME_INGAME).getName(), -1);


                // check if the turn is active for the current user; or pause the game
                if ( this.strategyGame.gameSession.netGame_isMyTurn() ) {
                    alertWindow("It is your turn. Click on next turn icon when you have done. ");
                } else {
                    // setPause is called only while GAME_PAUSE is false, so a game that is already
                    // paused is left as it is.
                    if ( ! this.strategyGame.GAME_PAUSE) {
                        this.strategyGame.setPause();
                    }
                    alertWindow("It is not your turn. Wait for other player actions. ");
                }


                // Restarted only if the thread is not working, so an already running thread is not
                // started twice.
                if ( this.strategyGame.VGNetworkThread.isWorking() == false ) {
                    this.strategyGame.VGNetworkThread.play();
                }

            } else {

                alertWindow("Network problem. ");

            }
        }
    }
}
