/*
 * Shows a titled block of text. The constructor stores the title and body before calling buildUI,
 * which uses them to build a title label above a scroll pane that wraps the body label. render
 * acts and draws the stage itself except on a frame where a touch just began, which goes to
 * touchDown instead. resize refits the camera to the new size, and dispose releases the stage.
 */
package CalviNix.ActivityScreens;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TextReaderScreen extends DefaultScreen {

    private Table tableText;

    private String title;
    private String value;

    public TextReaderScreen(VideoGameBL videoGameBL, String title, String value){
        super(videoGameBL);

        // The fields must be set before buildUI, which reads both to build the labels.
        this.title = title;
        this.value = value;

        buildUI();
    }

    @Override
    public void buildUI(){
        super.buildUI();

        if(this.tableText==null) {


            Table tableText = new Table();
            tableText.setFillParent(true);
            tableText.setDebug(false);

            Label titleLabel = new Label(title,skin);



            Table listScrollTable = new Table();
            listScrollTable.add(new Label(value,skin));

            // The scroll pane lets body text taller than the available space be scrolled rather
            // than clipped.
            ScrollPane listTableScroller = new ScrollPane(listScrollTable);

            tableText.add(titleLabel);
            tableText.row();
            tableText.add(listTableScroller);
            tableText.row();

            table_1_1.add(tableText).left();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // On the frame a touch begins, the stage is neither acted nor drawn. On other frames it
        // advances by the frame delta capped at 1/30 s, so a 0.1 s frame advances only about 0.033
        // s.
        if (Gdx.input.justTouched()) {
            touchDown(Gdx.input.getX(), Gdx.input.getY(), 0, 0);
        } else {
            stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
            stage.draw();
        }
        fadeOutEffect();
    }

    @Override
    public void resize(int widthParam, int heightParam) {
        super.resize(widthParam, heightParam);
        VideoGameBL.debugPrint("TextReaderScreen","resize()"+widthParam+"x"+heightParam);
        //Fit the camera to the new screen size
        stage.getCamera().viewportWidth = width;
        stage.getCamera().viewportHeight = height;
        stage.getCamera().position.x = width/2;
        stage.getCamera().position.y = height/2;
        stage.getCamera().update();
    }

    @Override
    public boolean touchDown(int x, int y,int pointer,int button){
        super.touchDown(x, y, pointer, button);


        // Returning false reports the touch as not handled, after the base class has seen it.
        return false;
    }


    @Override
    public void dispose() {
        stage.dispose();
    }

}
