/*
 * Builds a preferences form from static values on VideoGameBL and the ini parser: two text fields,
 * for the user id and the nickname, and five checkboxes, all stacked in one table placed in
 * table_1_1. Values flow only from the settings into the widgets here. The widgets that hold user
 * input are public fields. buildUI builds the form once, guarded by tableSettings being null, and
 * in debug mode adds a label with application, screen, clock and OS details. resize refits the
 * stage camera to the new size, and dispose releases the stage.
 */
package CalviNix.ActivityScreens;

import CyteTia.AutomaticTextParser;
import CyteTia.IniConfigFileParser;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

public class SettingScreen extends DefaultScreen {

    public TextField TXTFIELD_PREFERENCES_USERABSOLUTEID;
    private Label LABEL_PREFERENCES_USERABSOLUTEID;
    public TextField TXTFIELD_PREFERENCES_USERNAMELABEL;
    private Label LABEL_PREFERENCES_USERNAMELABEL;

    public CheckBox CHECKBOX_PREFERENCES_AUDIO_BACKGROUND;
    public CheckBox CHECKBOX_PREFERENCES_AUDIO_EVENTS;
    public CheckBox CHECKBOX_PREFERENCES_COLLECTANDSENDSTAT;
    public CheckBox CHECKBOX_PREFERENCES_CLOCKFASTEST;
    public CheckBox CHECKBOX_PREFERENCES_DEBUG;

    private Table tableSettings;

    public SettingScreen(VideoGameBL iniVideoGameBL){
        super(iniVideoGameBL);

        buildUI();
    }

    @Override
    public void buildUI(){
        super.buildUI();

        //Feed tables with the info data and configuration user input
        if(tableSettings==null) {

            tableSettings = new Table();
            tableSettings.setDebug(false);

            //Init all the UI components
            LABEL_PREFERENCES_USERABSOLUTEID = new Label("User Absolute Id: ", skin);
            // The text fields start with the current USERABSOLUTEID and USERNAMELABEL values.
            TXTFIELD_PREFERENCES_USERABSOLUTEID = new TextField(VideoGameBL.USERABSOLUTEID, skin);
            LABEL_PREFERENCES_USERNAMELABEL = new Label("User Nickname: ", skin);
            TXTFIELD_PREFERENCES_USERNAMELABEL = new TextField(VideoGameBL.USERNAMELABEL, skin);
            CHECKBOX_PREFERENCES_AUDIO_BACKGROUND = new CheckBox("Audio Background", skin);
            CHECKBOX_PREFERENCES_AUDIO_EVENTS = new CheckBox("Audio Events", skin);
            CHECKBOX_PREFERENCES_COLLECTANDSENDSTAT = new CheckBox("Collect and Send Stats", skin);
            CHECKBOX_PREFERENCES_CLOCKFASTEST = new CheckBox("Clock:Fastest", skin);
            CHECKBOX_PREFERENCES_DEBUG = new CheckBox("Debug", skin);

            //Set up the GUI settings
            CHECKBOX_PREFERENCES_AUDIO_BACKGROUND.setChecked(VideoGameBL.AUDIO_BACKGROUND);
            CHECKBOX_PREFERENCES_AUDIO_EVENTS.setChecked(VideoGameBL.AUDIO_EVENTS);
            CHECKBOX_PREFERENCES_COLLECTANDSENDSTAT.setChecked(VideoGameBL.SEND_STATS);
            // Unlike the other boxes, the clock preference is read as text from the ini parser. A
            // value equal to IniConfigFileParser.UNKNOWN leaves the box unchecked. Otherwise the
            // comparison ignores case, so "true" or "True" checks it, while anything else, such as
            // "yes" or "1", leaves it unchecked.
            String clockFastest = VideoGameBL.iniConfigFileParser.get(VideoGameBL.PREFERENCES_CLOCKFASTEST);
            if(!clockFastest.equals(IniConfigFileParser.UNKNOWN))
                CHECKBOX_PREFERENCES_CLOCKFASTEST.setChecked(clockFastest.toUpperCase().equals("TRUE"));
            else
                CHECKBOX_PREFERENCES_CLOCKFASTEST.setChecked(false);
            CHECKBOX_PREFERENCES_DEBUG.setChecked(VideoGameBL.DEBUG);

            // The two text rows each hold a left-aligned label and a field of width
            // DEFAULT_TEXTFIELDSIZE; each checkbox row that follows has a single left-aligned
            // cell.
            tableSettings.add(LABEL_PREFERENCES_USERABSOLUTEID).align(Align.left);
            tableSettings.add(TXTFIELD_PREFERENCES_USERABSOLUTEID).width(DEFAULT_TEXTFIELDSIZE);
            tableSettings.row();
            tableSettings.add(LABEL_PREFERENCES_USERNAMELABEL).align(Align.left);
            tableSettings.add(TXTFIELD_PREFERENCES_USERNAMELABEL).width(DEFAULT_TEXTFIELDSIZE);
            tableSettings.row();
            tableSettings.add(CHECKBOX_PREFERENCES_AUDIO_BACKGROUND).align(Align.left);
            tableSettings.row();
            tableSettings.add(CHECKBOX_PREFERENCES_AUDIO_EVENTS).align(Align.left);
            tableSettings.row();
            tableSettings.add(CHECKBOX_PREFERENCES_COLLECTANDSENDSTAT).align(Align.left);
            tableSettings.row();
            tableSettings.add(CHECKBOX_PREFERENCES_CLOCKFASTEST).align(Align.left);
            tableSettings.row();
            tableSettings.add(CHECKBOX_PREFERENCES_DEBUG).align(Align.left);
            tableSettings.row();

            // The debug label appears only when DEBUG was already on at build time. It shows the
            // backend thread's systemTick in milliseconds and the device resolution as
            // width_DeviceRes x height_DeviceRes, for example "1280x720".
            if(VideoGameBL.DEBUG){
                tableSettings.add(new Label("APPLICATION "+VideoGameBL.APPLICATION_TITLE+"\n"+
                        "VERSION "+VideoGameBL.VERSION+"\n"+
                        "SCREEN_DPI "+VideoGameBL.SCREEN_DPI+
                        " "+width_DeviceRes+"x"+height_DeviceRes+"\n"+
                        "SCREEN_FONT_SIZE "+VideoGameBL.SCREEN_FONT_SIZE+"\n"+
                        "CLOCK  "+game.VGbackendThread.systemTick+"ms\n"+
                        "OS " +AutomaticTextParser.OS+"("+AutomaticTextParser.PLATFORM_OS_SIGNATURE+") ",skin));
                tableSettings.row();
            }

            // expand().fill() lets the settings table take the cell's free space, with the table
            // anchored to the left.
            table_1_1.add(tableSettings).expand().fill().left();

            // Enter ('\n') hides the on-screen keyboard and any other key keeps it shown; the
            // nickname field below gets the same behaviour.
            TXTFIELD_PREFERENCES_USERABSOLUTEID.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped (TextField textField, char key) {
                    if (key == '\n') textField.getOnscreenKeyboard().show(false);
                    else textField.getOnscreenKeyboard().show(true);
                }
            });

            TXTFIELD_PREFERENCES_USERNAMELABEL.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped (TextField textField, char key) {
                    if (key == '\n')  textField.getOnscreenKeyboard().show(false);
                    else textField.getOnscreenKeyboard().show(true);
                }
            });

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

        //Fit the camera to the new screen size
        stage.getCamera().viewportWidth = width;
        stage.getCamera().viewportHeight = height;
        // Centring the camera at half the width and height puts the stage origin at the screen's
        // bottom-left corner; for example, an 800x480 screen puts the camera at (400,240).
        stage.getCamera().position.x = width/2;
        stage.getCamera().position.y = height/2;
        stage.getCamera().update();

    }

    @Override
    public void dispose() {
        // After this the stage must not be drawn or acted on again.
        stage.dispose();
    }
}
