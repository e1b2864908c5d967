package CalviNix.ActivityScreens;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * MainAppScreen class
 * 
 * Screen hosting the running game: it forwards the libgdx input methods
 * (touch down, up and drag) to the game logic.
 * 
 */
public class MainAppScreen extends DefaultScreen
{
	/** keep key codes*/
	public static int 
	ONCLICK_BUTTON_LEFT=0, ONCLICK_BUTTON_RIGHT=1, ONCLICK_DOUBLECLICK=2, 
	ONTOUCH_ACTION_DOWN=0, ONTOUCH_ACTION_UP=1, ONTOUCH_ACTION_MOVE=2;
	
	Sprite blackFade;
	
	double startTime = 0;
	
	public boolean disableFadeOutEffect=false; ///< permit to disable automatic fadeout effect from render()
	
	protected SpriteBatch gameBatch; ///< used for UI objects
	public Stage stageForAnimation; ///< libgdx.scene2d render environment and input manager

	private boolean gameOver=false;
	private float gameOverTimer=5.0f;

	public MainAppScreen(final VideoGameBL g)
	{
		super(g);
		// Set before buildUI so it is already in effect while the UI is built.
		SAME_RES_FOR_ALL_DEVICES=false;
		
		buildUI();
	}

	public void buildUI() {
		super.buildUI();
		
		// buildUI can run more than once; the stage and batch are created only on the first call.
		if (stageForAnimation==null) {
			stageForAnimation = new Stage(viewport);
			
			gameBatch = new SpriteBatch();

			drawBackButton=false;
			
			table_3.reset();
		}
	}

	public void back() {
		if (VideoGameBL.GAME_EDITOR) {
			game.resetSelection();
			alertWindow_WaitForUserAnswer("Confirm to exit the game?\nAll not saved changes will be lost.", backButton);
		} else
			super.back();
	}
	
	public boolean handle(Event event) {
		// Reacts only to answers of the back confirmation dialog; YES leaves through super.back(),
		// skipping the editor prompt in back(), NO keeps the screen.
		if (ChangeListener.ChangeEvent.class.isInstance(event) && dialog_WaitForUserAnswer_ActorAskedAnswer==backButton) {
			if (event.getListenerActor()==dialog_WaitForUserAnswer_YES) {
				super.back(); // close as a normal screen
			} else if (event.getListenerActor()==dialog_WaitForUserAnswer_NO) {
			}
		}
		return false;
	};

	public void show() {
		super.show();
		
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("GameScreen","show()");
	
		// Activate support for tutorial help
		if (VideoGameBL.activateTutorialHelp==true) {
			this.game.execTutorialMode(true);
		}
		
		gameOver=false;
		// Each show starts with game over cleared and the timer at 5 seconds.
		gameOverTimer=5.0f;	
	}
	
	public void resize(int widthParam, int heightParam)
	{
			if (DEBUG_LIBGDX) VideoGameBL.debugPrint("MainAppScreen","Calling resize "+widthParam+"x"+heightParam);
			
			super.resize(widthParam, heightParam);
			
			game.onResize(widthParam, heightParam);
			
			gameBatch.getProjectionMatrix().set(cam.combined);
	}

	public void render(float delta)
	{
		// Draws nothing itself; only the fade-out runs, unless disabled.
		if (disableFadeOutEffect==false) fadeOutEffect();
	}

	public void hide() {
	}

	public boolean touchDown(int x, int y, int pointer, int button)
	{
		super.touchDown(x, y, pointer, button);
		
		int type=ONTOUCH_ACTION_DOWN; //
		int buttonMapped=-1;
		
		switch (button) {
		case 0: buttonMapped=ONCLICK_BUTTON_LEFT; break;
		case 1: buttonMapped=ONCLICK_BUTTON_LEFT; break;
		}

		// Screen coordinates are scaled for the zoom before reaching the game, as in touchUp and
		// touchDragged.
		x=scaleCoordXForZoom(x);
		y=scaleCoordYForZoom(y);
		
		// manage touch interaction with model in the game
		game.onTouch(x,y,pointer,type);
		
	    return false;
	}

	public boolean touchUp(int x, int y, int pointer, int button)
	{
		super.touchUp(x, y, pointer, button);
		
		int type=ONTOUCH_ACTION_UP; //

		x=scaleCoordXForZoom(x);
		y=scaleCoordYForZoom(y);
		
		// manage touch interaction with model in the game
		game.onTouch(x,y,pointer,type);

		return false;
	}

	public boolean touchDragged(int x, int y, int pointer)
	{
		int type=ONTOUCH_ACTION_MOVE; //
		
		x=scaleCoordXForZoom(x);
		y=scaleCoordYForZoom(y);
		
		// manage touch interaction with model in the game
		game.onTouch(x,y,pointer,type);
			
		return false;
	}
	
	
	public void dispose() {
		super.dispose();
		if (stageForAnimation!=null) {
			stageForAnimation.dispose();
			stageForAnimation=null;
		}
		if (gameBatch!=null) {
			gameBatch.dispose();
			gameBatch=null;
		}
		if (DEBUG_LIBGDX) VideoGameBL.debugPrint("MainAppScreen","dispose!!");
	}
}
