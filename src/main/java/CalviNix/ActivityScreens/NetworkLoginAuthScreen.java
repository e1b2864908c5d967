/*
 * Builds a network sign-in screen with login and password fields, a message label and two image
 * buttons, then turns button presses into register or login calls on NetGameSession. buildUI fills
 * the inherited tables table_1_1, table_2_1 and table_1_2 on its first call; on a later call it
 * only reloads the two button drawables. Each button's ButtonHandlerChangeListener carries an
 * index, 0 or 1, and buttonTouchDown branches on it. A result equal to NETGAME_OK moves on to
 * game.showNetworkGameList, and any other result string is shown in the message label.
 * resetSelection leaves network game mode when VideoGameBL.gameSession is set.
 */
package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.NetGameSession;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

public class NetworkLoginAuthScreen extends DefaultScreen {


    public  TextField TXTFIELD_LOGIN;
    private Label LABEL_LOGIN;
    public TextField TXTFIELD_PWD;
    private Label LABEL_PWD;

    public Label LABEL_OUTPUT_MESSAGES;

    private Table tableLabelField;
    private Image  button_Register;
    private Image  button_SignIn;
    private Table tableButtons;


    public NetworkLoginAuthScreen(VideoGameBL videoGameBL){
        super(videoGameBL);

        buildUI();
    }

    @Override
    public void buildUI(){
        super.buildUI();

        // tableButtons is assigned only inside this branch, so a null value marks the first call;
        // later calls skip the rebuild and keep the existing widgets and any text already typed
        // into them.
        if(tableButtons==null) {

            LABEL_LOGIN = new Label("Network Login: ", skin);
            // Prefills the login field from the session's stored login so a returning player sees
            // it again; a null stored value falls back to empty text, and the password field below
            // follows the same rule.
            if(NetGameSession.PLAYER_LOGIN!=null)
                TXTFIELD_LOGIN = new TextField(NetGameSession.PLAYER_LOGIN, skin);
            else
                TXTFIELD_LOGIN = new TextField("", skin);
            LABEL_PWD = new Label("Network Pwd:", skin);
            if(NetGameSession.PLAYER_PWD!=null)
                TXTFIELD_PWD = new TextField(NetGameSession.PLAYER_PWD, skin);
            else
                TXTFIELD_PWD = new TextField("", skin);
            // Password mode masks each typed character with '*' on display only; getText still
            // returns the plain text that buttonTouchDown reads.
            TXTFIELD_PWD.setPasswordMode(true);
            TXTFIELD_PWD.setPasswordCharacter('*');

            LABEL_OUTPUT_MESSAGES = new Label("", skin);

            tableLabelField = new Table(skin);

            // Gives the top-left cell table a fixed 800x400 size before the label and field rows
            // are added to it.
            table_1_1.setSize(800.0f, 400.0f);



            tableLabelField.add(LABEL_LOGIN);
            tableLabelField.add(TXTFIELD_LOGIN).width(DEFAULT_TEXTFIELDSIZE);
            tableLabelField.row();
            tableLabelField.add(LABEL_PWD);
            tableLabelField.add(TXTFIELD_PWD).width(DEFAULT_TEXTFIELDSIZE);
            table_1_1.add(tableLabelField).expandX().fill();
            table_1_1.row();

            // colspan(2) lets the message label span two columns of table_2_1, and the left
            // alignment makes long error strings start at the left edge.
            table_2_1.add(LABEL_OUTPUT_MESSAGES).align(Align.left).colspan(2);
            table_2_1.row();

            tableButtons = new Table(skin);
            table_1_2.add(tableButtons).expand().fill();

            button_Register = new Image(AssetStoreManager.loadDrawable("images/UI/Button_AddUser_150.png",false));
            // The third argument is the index that buttonTouchDown receives as buttonNumb: 0
            // registers a new player and 1 signs in. setName stores the same index as text on the
            // actor.
            button_Register.addListener(new ButtonHandlerChangeListener(this, game, 0));
            button_Register.setName("0");

            button_SignIn = new Image(AssetStoreManager.loadDrawable("images/UI/Button_Check_150.png",false));
            button_SignIn.addListener(new ButtonHandlerChangeListener(this, game, 1));
            button_SignIn.setName("1");

            tableButtons.add(button_Register).left();
            tableButtons.add(button_SignIn).left();


            //debug
            if(ApplicationBusinessLogic.DEBUG){
                table_1_1.setDebug(true);
                table_1_2.setDebug(true);
                table_2_1.setDebug(true);
                tableButtons.setDebug(true);
            }

            // Enter ('\n') hides the on-screen keyboard, and any other key keeps it shown; the
            // password field below gets the same listener.
            TXTFIELD_LOGIN.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped (TextField textField, char key) {
                    if (key == '\n')  textField.getOnscreenKeyboard().show(false);
                    else textField.getOnscreenKeyboard().show(true);
                }
            });

            TXTFIELD_PWD.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped (TextField textField, char key) {
                    if (key == '\n')  textField.getOnscreenKeyboard().show(false);
                    else textField.getOnscreenKeyboard().show(true);
                }
            });

        }
        else{

            // On a later call only the images are reloaded from the same paths; the layout,
            // listeners and field contents from the first call stay as they were.
            button_Register.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_AddUser_150.png",false).getLibGDXDrawable());
            button_SignIn.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_Check_150.png",false).getLibGDXDrawable());
        }
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void render(float delta) {
        super.render(delta);
        fadeOutEffect();
    }

    @Override
    public void resize(int widthParam, int heightParam) {
        super.resize(widthParam, heightParam);
        VideoGameBL.debugPrint("SettingScreen","resize()");
    }

    @Override
    public void buttonTouchDown(InputEvent event, Actor actor,int buttonNumb){
        super.buttonTouchDown(event, actor, buttonNumb);

        // Both values are trimmed before use, so "  bob " is sent as "bob"; the password loses
        // leading and trailing spaces in the same way.
        String loginName = TXTFIELD_LOGIN.getText().trim();
        String loginPwd = TXTFIELD_PWD.getText().trim();

        // Clears any message left from a previous press before the new result is known.
        LABEL_OUTPUT_MESSAGES.setText("");

        //Register the player on the network
        if(buttonNumb==0) {
            // The call returns a status string. Only NETGAME_OK counts as success, and any other
            // string is shown to the player as-is.
            String res = NetGameSession.netGame_RegisterNetPlayer(null,loginName,loginPwd,VideoGameBL.APPLICATION_TITLE);
            // The network game list selection is reset whether or not the registration succeeds.
            if(game.listSelectionNetworkGames!=null) game.listSelectionNetworkGames.resetSelection();
            if (!res.equals(NetGameSession.NETGAME_OK)) {
                LABEL_OUTPUT_MESSAGES.setText(res);
            } else {
                // On success the player sees a confirmation and is taken straight to the network
                // game list.
                alertWindow("User " + loginName + " has been correctly created.");
                game.showNetworkGameList();
            }
        }
        else {
            //Log in as a network player
            if(buttonNumb==1) {
                String res = NetGameSession.NETGAME_OK;
                // The login call is skipped when a network game is already active under the same
                // login name. res then stays NETGAME_OK and the list opens directly. For example,
                // a player already signed in as "bob" who presses sign-in with "bob" triggers no
                // network call.
                if(!NetGameSession.isNetGame() || !loginName.equals(NetGameSession.PLAYER_LOGIN)) {
                    if(game.listSelectionNetworkGames!=null) game.listSelectionNetworkGames.resetSelection();
                    res = NetGameSession.netGame_LoginNetPlayer(null, loginName, loginPwd, VideoGameBL.APPLICATION_TITLE);
                }
                // Only a failed login keeps the player on this screen, with the returned text
                // shown below the fields.
                if (!res.equals(NetGameSession.NETGAME_OK)){
                    LABEL_OUTPUT_MESSAGES.setText(res);
                }
                else {
                    //Start the following screen
                    game.showNetworkGameList();
                }
            }
        }
    }

    @Override
    public void resetSelection(){
        // Runs the base reset first, then drops network game mode only when a game session object
        // exists.
        super.resetSelection();
        //Leave the network game mode when a session exists
        if(VideoGameBL.gameSession!=null)
            NetGameSession.setIsNotNetGame();

    }


}
