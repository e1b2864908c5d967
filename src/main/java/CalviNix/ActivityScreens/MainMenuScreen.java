/*
 * Draws the main menu as a background sprite plus a row of button sprites on a Canvas and turns
 * touches into menu options for the game. buildUI loads or re-textures the sprites and shows the
 * editor button only when its image file exists. resize then lays the buttons out at three
 * quarters of the screen height and derives a bounding box for each from its sprite vertices.
 * touchDown casts a camera pick ray, tests the boxes in turn and passes the chosen option, or
 * EXEC_OPTIONMENU_NOTHING, to game.execOptionMenu. render waits one second after show before
 * drawing anything.
 */
package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Canvas;
import CalviNix.DrawingImages.Viewer;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class MainMenuScreen extends DefaultScreen {
	
	/** flag to show the editor button 
	 * set automatically from buildUI(), when the editor button image exists*/
	public static boolean SHOW_EDITOR=false;
	
	Sprite title, newGame, networkGame, hallOfFame, musicOnOff, help, settings, editorGame;
	/**
	 * Filled in resize; they stay empty boxes until it runs.
	 */
	BoundingBox collisionNewGame=new BoundingBox(), collisionNetworkGame=new BoundingBox(), collisionHallOfFame=new BoundingBox(), collisionMusic=new BoundingBox(), collisionHelp=new BoundingBox(), collisionSettings=new BoundingBox(), collisionEditorGame=new BoundingBox();

	Canvas titleBatch;					// used for UI objects
		
	/**
	 * Seconds since show, summed from capped frame deltas.
	 */
	float time = 0f;
	int idP1 = -1;
	int idP2 = -1;
	
	/**
	 * Option sent to the game on each touch; buildUI resets it to -1.
	 */
	int changeToScreen = -1;
	
	public MainMenuScreen(VideoGameBL g) {
		super(g);

		// Built here so resize finds the sprites and titleBatch already made.
		buildUI();
	}

	public void buildUI() {
		super.buildUI();
		
		changeToScreen = -1;
		
		// The first call creates every sprite; later calls reload the textures into the same
		// sprites, keeping their positions.
		if (title == null) {
			title = new Sprite(Viewer.getImage("images/SCREEN/background.png"));
			newGame = new Sprite(Viewer.getImage("images/UI/Button_NewGame_150.png"));
			networkGame = new Sprite(Viewer.getImage("images/UI/Button_NetworkGame_150.png"));
			hallOfFame = new Sprite(Viewer.getImage("images/UI/Button_HallOfFame_150.png"));
			musicOnOff = new Sprite(Viewer.getImage("images/UI/Button_Music_150.png"));
			help = new Sprite(Viewer.getImage("images/UI/Button_Help_150.png"));
			settings = new Sprite(Viewer.getImage("images/UI/Button_Settings_150.png"));
			if (AssetStoreManager.existFile("images/UI/Button_Editor_150.png", false)) {
				MainMenuScreen.SHOW_EDITOR=true;
				editorGame = new Sprite(Viewer.getImage("images/UI/Button_Editor_150.png"));
			} else
				MainMenuScreen.SHOW_EDITOR=false;

		} else {
			title.setTexture(Viewer.getImage("images/SCREEN/background.png"));
			newGame.setTexture(Viewer.getImage("images/UI/Button_NewGame_150.png"));
			networkGame.setTexture(Viewer.getImage("images/UI/Button_NetworkGame_150.png"));
			hallOfFame.setTexture(Viewer.getImage("images/UI/Button_HallOfFame_150.png"));
			musicOnOff.setTexture(Viewer.getImage("images/UI/Button_Music_150.png"));
			help.setTexture(Viewer.getImage("images/UI/Button_Help_150.png"));
			settings.setTexture(Viewer.getImage("images/UI/Button_Settings_150.png"));
			// Guards the editor sprite, which exists only when the first build found its image.
			if (SHOW_EDITOR)
				editorGame.setTexture(Viewer.getImage("images/UI/Button_Editor_150.png"));
		}

		if (titleBatch==null) {
			titleBatch = new Canvas();
			// Provisional projection; resize replaces it with the camera's combined matrix.
			titleBatch.getProjectionMatrix().setToOrtho2D(0, 0, width,
					height);
			
			drawBackButton=false;
			
			table_3.reset();
		}
	}

	public void show() {
		super.show();
		time = 0f;
	}

	public void resize(int width, int height) {
		super.resize(width, height);
		
		if (ApplicationBusinessLogic.DEBUG) VideoGameBL.debugPrint("MainMenuScreen","resize() "+width+" "+height);

		// Set after super.resize, so the batch draws with the same camera that touchDown uses for
		// picking.
		titleBatch.getProjectionMatrix().set(cam.combined);
		
		// re-set starting position for every sprite

		int gap_between_menu_items = 0, startPosX = MainMenuScreen.width/8;
		// The start offset is one eighth of the width, or one ninth when the editor button needs
		// room; a width of 1200 gives 150, or 133 with the editor.
		if (SHOW_EDITOR) startPosX = MainMenuScreen.width /9;
		
		setSpritePosition(title, 0, 0);
		
		gap_between_menu_items=0;
		setSpritePosition(newGame, startPosX,MainMenuScreen.height*3/4);
		gap_between_menu_items++;
		// Each button sits one newGame width further right, counted by gap_between_menu_items.
		// With startPosX 150 and a 150-wide newGame, the six buttons start at 150, 300, 450, 600,
		// 750 and 900.
		setSpritePosition(networkGame, (int)(startPosX+newGame.getWidth()*gap_between_menu_items),MainMenuScreen.height*3/4);
		gap_between_menu_items++;
		setSpritePosition(hallOfFame, (int)(startPosX+newGame.getWidth()*gap_between_menu_items),MainMenuScreen.height*3/4);
		gap_between_menu_items++;
		if (SHOW_EDITOR) {
			// The editor takes the slot after hallOfFame and pushes help, music and settings one
			// width further right.
			setSpritePosition(editorGame, (int)(startPosX+newGame.getWidth()*gap_between_menu_items),MainMenuScreen.height*3/4);
			gap_between_menu_items++;
		}
		setSpritePosition(help, (int)(startPosX+newGame.getWidth()*gap_between_menu_items),MainMenuScreen.height*3/4);
		gap_between_menu_items++;
		setSpritePosition(musicOnOff, (int)(startPosX+newGame.getWidth()*gap_between_menu_items),MainMenuScreen.height*3/4);
		gap_between_menu_items++;
		setSpritePosition(settings, (int)(startPosX+newGame.getWidth()*gap_between_menu_items),MainMenuScreen.height*3/4);
		gap_between_menu_items++;

		// collision box from the first and third sprite vertex
		collisionNewGame.set(new Vector3(newGame.getVertices()[0],newGame.getVertices()[1],-10), new Vector3(newGame.getVertices()[10],newGame.getVertices()[11],10));
		// A libGDX Sprite stores five floats per vertex, so indices 0,1 and 10,11 are the x,y of
		// its first and third corners. The z range from -10 to 10 gives each box depth for the
		// pick ray to cross. Boxes are taken after positioning, so any sprite move needs them
		// recomputed.
		collisionNetworkGame.set(new Vector3(networkGame.getVertices()[0],networkGame.getVertices()[1],-10), new Vector3(networkGame.getVertices()[10],networkGame.getVertices()[11],10));
		collisionHallOfFame.set(new Vector3(hallOfFame.getVertices()[0],hallOfFame.getVertices()[1],-10), new Vector3(hallOfFame.getVertices()[10],hallOfFame.getVertices()[11],10));
		collisionHelp.set(new Vector3(help.getVertices()[0],help.getVertices()[1],-10), new Vector3(help.getVertices()[10],help.getVertices()[11],10));
		collisionMusic.set(new Vector3(musicOnOff.getVertices()[0],musicOnOff.getVertices()[1],-10), new Vector3(musicOnOff.getVertices()[10],musicOnOff.getVertices()[11],10));
		collisionSettings.set(new Vector3(settings.getVertices()[0],settings.getVertices()[1],-10), new Vector3(settings.getVertices()[10],settings.getVertices()[11],10));
		if (SHOW_EDITOR)
			collisionEditorGame.set(new Vector3(editorGame.getVertices()[0],editorGame.getVertices()[1],-10), new Vector3(editorGame.getVertices()[10],editorGame.getVertices()[11],10));
	}

	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Caps the step at 0.06 s, so a single 0.5 s frame adds only 0.06 and cannot skip the
		// one-second wait.
		float deltaTime = Math.min(0.06f, Gdx.graphics.getDeltaTime());
		time += deltaTime;
		// draw the menu only after the first second
		if (!(time < 1.0f)) {
			titleBatch.begin();
			title.draw(titleBatch);
			newGame.draw(titleBatch);
			networkGame.draw(titleBatch);
			hallOfFame.draw(titleBatch);
			musicOnOff.draw(titleBatch);
			help.draw(titleBatch);
			settings.draw(titleBatch);
			if (SHOW_EDITOR)
				editorGame.draw(titleBatch);
			titleBatch.end();
			
			// The stage is updated and drawn after the sprites, so its actors appear over the
			// menu.
			stage.act(deltaTime);
			
			stage.draw();
			fadeOutEffect();
		}
	}

	public void hide() {
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		super.touchDown(x, y, pointer, button);

		// Builds a ray from the screen coordinates through the camera; boxes are tested against it
		// rather than against raw x,y.
		collisionRay=cam.getPickRay(x, y);

		// Stays as the result for touches that hit no button.
		changeToScreen=game.EXEC_OPTIONMENU_NOTHING;
		
		if (Intersector.intersectRayBoundsFast(collisionRay, collisionMusic)) {
			// Music toggles playback: it stops when a background player exists and reports it is
			// working, otherwise it starts.
			if (game.soundBackGroundPlayer!=null && game.soundBackGroundPlayer.isWorking())
				game.stopAudio(true, false);
			else
				game.startAudio(true, false);
			changeToScreen=game.EXEC_OPTIONMENU_NOTHING;
		} else if (Intersector.intersectRayBoundsFast(collisionRay, collisionHelp))
			changeToScreen=game.EXEC_OPTIONMENU_HELP;
		else if (Intersector.intersectRayBoundsFast(collisionRay, collisionSettings))
			changeToScreen=game.EXEC_OPTIONMENU_SETTINGS;
		else if (Intersector.intersectRayBoundsFast(collisionRay, collisionNewGame))
			changeToScreen=game.EXEC_OPTIONMENU_MAINAPP;
		else if (Intersector.intersectRayBoundsFast(collisionRay, collisionNetworkGame))
			changeToScreen=game.EXEC_OPTIONMENU_NETWORKAPP;
		else if (Intersector.intersectRayBoundsFast(collisionRay, collisionHallOfFame))
			changeToScreen=game.EXEC_OPTIONMENU_HALLOFFAME;
		else if (Intersector.intersectRayBoundsFast(collisionRay, collisionEditorGame) && SHOW_EDITOR==true) {
			changeToScreen=game.EXEC_OPTIONMENU_EDITOR;
		}

		// Runs on every touch, including ones that hit no button.
		game.execOptionMenu(changeToScreen);
		
		// Reports the touch to libGDX as not handled.
		return false;
	}
}
