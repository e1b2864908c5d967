/*
 * A base libGDX screen that builds a shared skin and a per-screen stage laid out as a 3×3 grid of
 * tables plus a bottom strip holding a back button. Input passes through a multiplexer: gesture
 * detector, then this screen's key and touch handlers, then the stage. Window sizes are mapped
 * onto a fixed 1280×720 world drawn through a StretchViewport. Back requests only set a flag, and
 * fadeOutEffect then fades to black and switches screen. Helper methods flip top-left coordinates
 * into libGDX's bottom-up space and script timed Actions for bullet and sword hit sequences.
 * buildUI must run before show, resize or render, because the stage, viewport, batches and
 * multiplexer are created there.
 */
package CalviNix.ActivityScreens;

import CalviNix.AssetStoreManager;
import CalviNix.Canvas;
import CalviNix.Drawable;
import CalviNix.DrawingImages.AnimatedDrawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.JPanelDrawArea;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.SimpleGameSession;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * base class to integrate Game UI using LIBGDX
 * 
 * actual support Grid 3*3
 * 
 * Example to define 2 buttons up 500 and down 510
 * table_1_1.add(ButtonUP).width(70).height(70).pad(0, 0, 20, 0);
 * table_1_1.row();
 * table_1_1.add(ButtonDOWN).width(70).height(70).pad(-30, 0, 0, 0);
 */
public class DefaultScreen implements Screen, GestureDetector.GestureListener,
		InputProcessor, EventListener {
	
	/**
	 * Game-wide logic object; this class reads mainMenuScreen, scaleFactor and GRANULARITY from it
	 * and calls setScreen and execZoom on it.
	 */
	protected VideoGameBL game;
	/**
	 * Screen that fadeOutEffect switches to once the fade to black completes; when null it falls
	 * back to the main menu screen.
	 */
	public DefaultScreen fromScreen;
	
	/** debug option: print debug messages */
	public static boolean DEBUG_LIBGDX = false;
	
	/** buttonTemplate images uses by all screen*/
	protected static Drawable buttonTemplate;

	/** flag true when the ui has been inited */
	public static boolean staticDefaultScreenInited = false;
	

	/** libgdx skin, common assets for the application designed for UI */
	public static Skin skin;
	
	/**
	 * Static, so one alert dialog is shared by all screens; touchDown hides it and clears it
	 * together with alertWindowMessage.
	 */
	protected static Dialog dialog;

	/** current windows size (in androids/windows real pixel) */
	public static int width = 1280, height = 720;
	/**
	 * Stay -1 until the first resize records the real window size there; the scaleCoord methods
	 * divide by these, so they are only meaningful after that first resize.
	 */
	public static int width_DeviceRes = -1, height_DeviceRes = -1;

	/** same resolution for all devices */
	public boolean SAME_RES_FOR_ALL_DEVICES = true;

	/**
	 * use this resolution if you want to have exactly same design for all
	 * devices
	 */
	public static int VIRTUAL_WIDTH = 1280, VIRTUAL_HEIGHT = 720;
	/**
	 * Computed once at class initialisation from the initial virtual size (1280/720 ≈ 1.778);
	 * assigning VIRTUAL_WIDTH or VIRTUAL_HEIGHT later does not update it.
	 */
	public static float ASPECT_RATIO = (float) VIRTUAL_WIDTH
			/ (float) VIRTUAL_HEIGHT;

	public static int DEFAULT_TEXTFIELDSIZE = 400;

	/**
	 * Reset to 0 by show() each time the screen is entered.
	 */
	protected float time = 0;

	/** canvas where screen is drawn */
	protected Canvas screenDrawingBatch;
	
	public static int ONCLICK_BUTTON_LEFT =0;
	public static int ONCLICK_BUTTON_RIGHT =1;

	/** Libgdx StretchViewport viewport for the screen, automatic resizing */
	protected StretchViewport viewport;

	/** Libgdx Stage it contains the ui scene. */
	public Stage stage;

	/**
	 * Root table filling the stage: three rows of three expanding cells (table_r_c), then a fourth
	 * row holding table_3 across all three columns.
	 */
	protected Table table;
	protected Table table_0_0;
	protected Table table_0_1;
	protected Table table_0_2;

	protected Table table_1_0;
	protected Table table_1_1;
	protected Table table_1_2;

	protected Table table_2_0;
	protected Table table_2_1;
	protected Table table_2_2;

	/**
	 * Bottom strip, 150 units high, spanning three columns and left-aligned; the back button is
	 * placed in it when drawBackButton is true at first build.
	 */
	protected Table table_3;
	
	/** main input processor and gesture listener */
	private GestureDetector gestureDetector;

	/**
	 * main menu and secondary menus has this button, it you don't want this
	 * button here put this value to false
	 */
	public boolean drawBackButton = true;

	/** Image for the back button */
	protected Image backButton;

	/**
	 * Static and non-null while an alert is pending; show() re-displays the shared dialog on the
	 * newly entered screen's stage while this is set.
	 */
	protected static String alertWindowMessage = null;

	/** Use a single input multiplexer */
	public InputMultiplexer inputMultiplexer;

	/** canvas used to draw the fade effect. */
	protected Canvas fadeBatch;

	/** alpha of the black fade overlay */
	protected float fade = 1;

	/** needed to trigger the fade off and reset each screen entering */
	private boolean finished = false;
	/**
	 * Full-screen black sprite whose alpha fadeOutEffect animates; it is drawn through fadeBatch,
	 * whose projection is reset to a 0..2 square in resize.
	 */
	protected Sprite blackFade;

	/**
	 * Camera behind the viewport; adjustCamToViewportSize centres it on the virtual size so world
	 * (0,0) is the bottom-left corner.
	 */
	protected OrthographicCamera cam;

	protected Ray collisionRay;

	/** bitmap used for draw luncher, mainscreen... */
	public BitmapFont font_main_black;
	public BitmapFont font_BigAnimation_black;

	/**
	 * Catching the back key makes the Android back button arrive as a keyDown event instead of
	 * closing the app. Nothing visual is built here; subclasses must call buildUI before the
	 * screen is shown or resized.
	 */
	public DefaultScreen(VideoGameBL game) {
		this.game = game;
        Gdx.input.setCatchBackKey( true );
	}
	
	/**
	 * Two phases: a static phase that runs while staticDefaultScreenInited is false and loads the
	 * shared skin and button template, and a per-instance phase that runs while stage is null and
	 * builds camera, viewport, stage, input chain and grid. When stage already exists (for example
	 * via resume) it only recreates the font, fade texture and back-button image.
	 */
	public void buildUI() {
		if (!staticDefaultScreenInited) {
			// On desktop the window is forced to width×height (1280×720 by default); on other
			// platforms the current device size is read instead.
			if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
				Gdx.graphics.setWindowedMode(width, height);
			} else {
				width = Gdx.graphics.getWidth();
				height = Gdx.graphics.getHeight();
			}

			// First load creates the skin; otherwise the existing Skin object is refilled, so
			// tables already holding a reference to it keep working.
			if (skin == null) {
				skin = new Skin(Gdx.files.internal("images/UI_SKINS/uiskin.json"),
						new TextureAtlas(Gdx.files.internal("images/UI_SKINS/uiskin.atlas")));
				
				// Scales every text drawn with the skin's default font to 1.5×.
				skin.getFont("default-font").getData().setScale(1.5f, 1.5f);
			} else {
				if (VideoGameBL.DEBUG) {
					System.out.println("RELOAD ALL STATIC RESOURCES AFTER RESUME " + this.getClass().getName());
				}
				skin.load(Gdx.files.internal("images/UI_SKINS/uiskin.json"));
				skin.addRegions(new TextureAtlas(Gdx.files.internal("images/UI_SKINS/uiskin.atlas")));
				
				skin.getFont("default-font").getData().setScale(1.5f, 1.5f);
			}
			
			buttonTemplate = Viewer.getImage("images/UI/Button_Template_150.png");
			

			/** flag true when the ui has been inited */
			staticDefaultScreenInited = true;
		} // if (!staticDefaultScreenInited)
		
		// stage is null only on this instance's first build, so the grid, batches and listeners
		// are created once per screen object.
		if (stage == null) {
			if (SAME_RES_FOR_ALL_DEVICES) {
				// Replaces width and height with the 1280×720 virtual size before the viewport is
				// created, so the stage works in virtual units.
				adjustVieportToFixedRes(width, height);
			}
			cam = new OrthographicCamera();
			
			// StretchViewport scales the virtual world to fill the whole window, so on a window
			// with a different aspect ratio the image is stretched rather than letterboxed.
			viewport = new StretchViewport(width, height, cam);
			stage = new Stage(viewport);
			
			gestureDetector = new GestureDetector(this);
			
			// Order matters: the gesture detector sees events first, then this screen, then the
			// stage; the handlers in this class return false, so events continue to the stage
			// buttons.
			inputMultiplexer = new InputMultiplexer(gestureDetector, this, stage);
			
			// show() installs the same multiplexer again, because another screen may have replaced
			// the global processor in the meantime.
			Gdx.input.setInputProcessor(inputMultiplexer);
			
			table = new Table(skin);

			table_0_0 = new Table(skin);
			table_0_1 = new Table(skin);
			table_0_2 = new Table(skin);

			table_1_0 = new Table(skin);
			table_1_1 = new Table(skin);
			table_1_2 = new Table(skin);

			table_2_0 = new Table(skin);
			table_2_1 = new Table(skin);
			table_2_2 = new Table(skin);

			table_3 = new Table(skin);

			// setFillParent makes the root table take the stage's size; expand().fill() then gives
			// each of the three cells in a row an equal share.
			table.setFillParent(true);
			table.add(table_0_0).expand().fill();
			table.add(table_0_1).expand().fill();
			table.add(table_0_2).expand().fill();

			table.row();
			table.add(table_1_0).expand().fill();
			table.add(table_1_1).expand().fill();
			table.add(table_1_2).expand().fill();

			table.row();
			table.add(table_2_0).expand().fill();
			table.add(table_2_1).expand().fill();
			table.add(table_2_2).expand().fill();

			table.row();
			stage.addActor(table);

			fadeBatch = new Canvas();
			screenDrawingBatch = new Canvas();
			
			backButton = new Image(Viewer.getImage("images/UI/Button_left_150.png"));
			backButton.addListener(new ButtonHandlerChangeListener(this, game, -1));
			backButton.setName("Back");
			// Integer arithmetic, multiplied before dividing: with height 720 this gives 720*3/4 =
			// 540.
			table_1_0.setHeight(height * 3 / 4);

			// Added after the third row() call, so table_3 starts the fourth row; colspan(3) lets
			// it span the whole grid width.
			table.add(table_3).height(150).colspan(3).left();
			// Read only on the first build, so drawBackButton must be set before buildUI is
			// called.
			if (drawBackButton) {
				table_3.add(backButton).left();
			}

			// Closes the fourth row, so cells a subclass adds to table afterwards start a new row.
			table.row();
			// Each screen instance loads its own copy of this font; drawLabelOnPosition depends on
			// it.
			font_main_black = new BitmapFont(AssetStoreManager.loadDrawableFileHandler("fonts/HistoriaBattlesFont_12.fnt", false),
					AssetStoreManager.loadDrawableFileHandler("fonts/HistoriaBattlesFont_12.png", false), false);
			// Creates a new Texture from the loaded drawable's texture data; the else branch
			// disposes this texture before replacing it.
			blackFade = new Sprite(new Texture(AssetStoreManager.loadDrawable("images/SCREEN/blackfade.png", false).getTextureData()));
		} else {
			// Rebuild path: the old font and fade texture are disposed before new ones are
			// created, so the previous GPU objects are not left alive.
			font_main_black.dispose();
			blackFade.getTexture().dispose();
			font_main_black = new BitmapFont(AssetStoreManager.loadDrawableFileHandler("fonts/HistoriaBattlesFont_12.fnt", false),
					AssetStoreManager.loadDrawableFileHandler("fonts/HistoriaBattlesFont_12.png", false), false);
			blackFade = new Sprite(new Texture(AssetStoreManager.loadDrawable("images/SCREEN/blackfade.png", false).getTextureData()));
			//called when back from background reset the background and all the drawables
			backButton.setDrawable(Viewer.getImage("images/UI/Button_left_150.png").getLibGDXDrawable());
		}
	}
	
	/**
	 * Records the new window size, keeps the very first size as the device resolution, then (with
	 * SAME_RES_FOR_ALL_DEVICES) maps width and height back to 1280×720. Example: a 1920×1080
	 * window sets width/height to 1920×1080, then back to 1280×720; viewport.update(1920,1080)
	 * stretches that 1280×720 world over the window, and the camera is centred at (640,360).
	 */
	@Override
	public void resize(int widthParam, int heightParam) {
		if (DEBUG_LIBGDX) {
			VideoGameBL.debugPrint("DefaultScreen", "LIBGDX resize() " + widthParam + " " + heightParam + " "
					+ this.getClass().getName());
		}
		// Previous values are saved before overwriting so onSizeChanged receives both old and new
		// sizes.
		int oldValueWidth = width;
		int oldValueHeight = height;


		width = widthParam;
		height = heightParam;
		// Only the first resize sets the device resolution; later resizes leave it unchanged.
		if (width_DeviceRes == -1) {
			width_DeviceRes = widthParam;
			height_DeviceRes = heightParam;
		}

		if (SAME_RES_FOR_ALL_DEVICES) {
				adjustVieportToFixedRes(widthParam, heightParam);
		}
		viewport.update(widthParam, heightParam);
		adjustCamToViewportSize();

		if (DEBUG_LIBGDX) {
			VideoGameBL.debugPrint("DefaultScreen",
					"onSizeChanged() Screen changes to " + widthParam + "x" + heightParam + " mapped to Viewport " + width
							+ "x" + height + " (HW RES " + width_DeviceRes + "x" + height_DeviceRes + ")");
		}

		// A 0..2 orthographic space on both axes, so the fade sprite at the origin covers the
		// whole screen whenever it is at least 2×2 units.
		fadeBatch.getProjectionMatrix().setToOrtho2D(0, 0, 2, 2);
		// Copies cam.combined into the batch, so the drawing helpers work in virtual coordinates;
		// later camera changes take effect only at the next resize.
		screenDrawingBatch.getProjectionMatrix().set(cam.combined);
		onSizeChanged(width, height, oldValueWidth, oldValueHeight);
		
	}
	
	/**
	 * Always sets width and height to 1280×720, whatever sizes are passed in.
	 */
	public void adjustVieportToFixedRes(int widthParam, int heightParam) {
		float aspectRatio = (float)widthParam/heightParam;
		
		width = 1280;
		height = 720;
	}

	/**
	 * Centring uses integer division (1280/2 = 640, 720/2 = 360), so the visible area runs from 0
	 * to width and 0 to height.
	 */
	public void adjustCamToViewportSize() {
		cam.viewportWidth = width;
		cam.viewportHeight = height;
		cam.position.x = width/2;
		cam.position.y = height/2;
		cam.update();
	}

	/**
	 * Hook for subclasses, called at the end of resize after the viewport and camera already use
	 * the new virtual size.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

	}

	@Override
	public void pause() {
		if (DEBUG_LIBGDX) {
			VideoGameBL.debugPrint("DefaultScreen", "LIBGDX pause()");
		}
		
	}

	/**
	 * Calls buildUI again; since stage already exists this recreates the font, fade texture and
	 * back-button image, while the skin is reloaded only if staticDefaultScreenInited has been
	 * cleared.
	 */
	@Override
	public void resume() {
		if (DEBUG_LIBGDX) {
			VideoGameBL.debugPrint("DefaultScreen", "LIBGDX resume()");
		}

		buildUI();

	}

	@Override
	public void dispose() {
		if (DEBUG_LIBGDX) {
			VideoGameBL.debugPrint("DefaultScreen", "LIBGDX dispose!!");
		}
		
	}

	/**
	 * Resets the fade state so fadeOutEffect starts again from full black and fades in on every
	 * entry, and reclaims input for this screen.
	 */
	@Override
	public void show() {
		if (DEBUG_LIBGDX) {
			VideoGameBL.debugPrint("DefaultScreen", "LIBGDX show()");
		}
        Gdx.input.setCatchBackKey( true );
        Gdx.input.setInputProcessor(inputMultiplexer);
		// Relies on dialog being set whenever alertWindowMessage is non-null; alertWindow and
		// touchDown set and clear the two together.
		if (alertWindowMessage != null) {
			if ((dialog != null) && (dialog.isVisible())) {
				dialog.hide();
			}
			dialog.show(stage);
		}
		this.finished = false;
		this.fade = 1;
		this.time = 0;
	}

	/**
	 * Clears to black, draws debug text on screenDrawingBatch, then advances and draws the stage
	 * last, so UI actors appear above the batch drawing.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		screenDrawingBatch.begin();
		if (VideoGameBL.DEBUG) {
			screenDrawingBatch.setColor(com.badlogic.gdx.graphics.Color.WHITE);

			// Heap is shown divided by 1000, e.g. 52,000,000 bytes shows as 52000.
			CalviNix.Label fpsLabel = new CalviNix.Label("fps: " + Gdx.graphics.getFramesPerSecond() + " Mem " + (Gdx.app.getJavaHeap() / 1000));
			// Placed 150 units from the right edge (1130 at width 1280) and 10 units below the
			// top; drawLabelOnPosition flips y.
			drawLabelOnPosition(screenDrawingBatch, fpsLabel, width - 150, 10);
		}
		
		if (alertWindowMessage != null) {

		}

		screenDrawingBatch.end();
		stage.act(delta);
		stage.draw();
	}
	
	/**
	 * render() here does not call this; a subclass must call it every frame, otherwise back() sets
	 * finished but no fade or screen change ever happens.
	 */
	public void fadeOutEffect() {
		// fade effect
		if (!finished && (fade > 0)) {
			// Alpha falls by half the frame time, so the fade-in takes 2 seconds: at 60 fps (delta
			// ≈ 0.0167) it drops about 0.0083 per frame, clamped at 0.
			fade = Math.max(fade - Gdx.graphics.getDeltaTime() / 2, 0f);
			fadeBatch.begin();
			blackFade.setColor(blackFade.getColor().r, blackFade.getColor().g, blackFade.getColor().b, fade);
			blackFade.draw(fadeBatch);
			fadeBatch.end();
		} else if (finished) {
			// Once back() has set finished, alpha rises at the same rate up to 1, taking 2 seconds
			// from fully clear.
			fade = Math.min(fade + Gdx.graphics.getDeltaTime() / 2, 1f);
			fadeBatch.begin();
			blackFade.setColor(blackFade.getColor().r, blackFade.getColor().g, blackFade.getColor().b, fade);
			blackFade.draw(fadeBatch);
			fadeBatch.end();
			if (fade >= 1) {
				// Leaving the main menu exits the application; any other screen returns to
				// fromScreen, or to the main menu if that is null.
				if (this == game.mainMenuScreen) {
					Gdx.app.exit();
				} else {
					if (fromScreen != null) {
						game.setScreen(fromScreen);
					} else {
						game.setScreen(game.mainMenuScreen);
					}
				}

			}
		} // finished
	}
	
	private BoundingBox collisionBack = new BoundingBox();

	/**
	 * Largest zoom step already applied in the current pinch; touchUp resets it to 0 so the next
	 * gesture starts fresh.
	 */
	private int lastZoomDistanzeDelta = 0;

	@Override
	public void hide() {

	}


	/**
	 * Any touch while the dialog is visible dismisses it and clears the shared alert state; both
	 * paths return false, so the touch still reaches the stage.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("InputProcessor:touchDown");
		}
		if ((dialog != null) && (dialog.isVisible())) {
			dialog.hide();
			dialog = null;
			alertWindowMessage = null;
			Gdx.input.setInputProcessor(inputMultiplexer);
			return false;
		}
	
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("InputProcessor:touchUp");
		}
		lastZoomDistanzeDelta = 0;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("InputProcessor:touchDragged");
		}
		return false;
	}

	/**
	 * BACK (Android) and ESCAPE (desktop) both call back(), which starts the fade-out; returning
	 * false leaves the key for the stage as well.
	 */
	@Override
	public boolean keyDown(int keycode) {
        if ( keycode == Input.Keys.BACK )
        {
        	back();
        }
		// Escape also triggers back().
		if (keycode == Input.Keys.ESCAPE) {
			back();
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * This and the other gesture callbacks, except zoom, only log in debug mode and return false,
	 * so they never consume input.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("com.badlogic.gdx.input.GestureDetector:touchDown");
		}
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("com.badlogic.gdx.input.GestureDetector:tap");
		}
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("com.badlogic.gdx.input.GestureDetector:longPress");
		}
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("com.badlogic.gdx.input.GestureDetector:fling");
		}
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("com.badlogic.gdx.input.GestureDetector:panStop");
		}
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		if (SimpleGameSession.debugClickScreenMode) {
			System.out.println("com.badlogic.gdx.input.GestureDetector:pinch");
		}
		return false;
	}

	@Override
	public void pinchStop() {
	}
	
	/**
	 * Converts pinch spread into whole steps of 50 pixels, truncated toward zero. Example: initial
	 * 200, distance 330 gives 130/50 = 2; if fewer steps were applied so far in this pinch,
	 * execZoom receives scaleFactor + 0.2. Pinching in to 100 gives -2, so scaleFactor - 0.2.
	 * Spreads under 50 pixels give 0 and never exceed lastZoomDistanzeDelta, so nothing is called.
	 */
	@Override
	public boolean zoom(float initialDistance, float distance) {
		boolean delta_positive=false;
		int delta = (int)((distance-initialDistance)/50.0F);
		if (delta >= 0) {
			delta_positive = true;
		}
		if (SimpleGameSession.debugClickScreenMode) {
			VideoGameBL.debugPrint("gdx:zoom initialDistance " + initialDistance + " distance " + distance + " delta " + delta + " (game.scaleFactor=" + game.scaleFactor + ")");
		}
		
		delta = Math.abs(delta);
		// Only a larger step than before in the same gesture triggers a zoom; each trigger passes
		// the full step amount relative to game.scaleFactor at that moment.
		if (delta>this.lastZoomDistanzeDelta) {
			this.lastZoomDistanzeDelta=delta;
			float newScaleFactor=1.0F;
			
			// Step n from 1 to 10 maps to n/10; steps above 10 are capped at 1.0 by the check
			// below.
			switch (delta) {
				case 1:
					newScaleFactor=0.1F;
					break;
				case 2:
					newScaleFactor=0.2F;
					break;
				case 3:
					newScaleFactor=0.3F;
					break;
				case 4:	
					newScaleFactor=0.4F;
					break;
				case 5:
					newScaleFactor=0.5F;
					break;
				case 6:
					newScaleFactor=0.6F;
					break;
				case 7:
					newScaleFactor=0.7F;
					break;
				case 8:	
					newScaleFactor=0.8F;
					break;
				case 9:
					newScaleFactor=0.9F;
					break;
				case 10:
					newScaleFactor=1.0F;
					break;
			}
			if (delta>10) {
				newScaleFactor=1.0F;
			}
			
			if (delta_positive) {
				newScaleFactor = game.scaleFactor + newScaleFactor;
			} else { 
				newScaleFactor = game.scaleFactor - newScaleFactor;
			}
			
			if (SimpleGameSession.debugClickScreenMode) {
				VideoGameBL.debugPrint("gdx:zoom  calling execZoom("+newScaleFactor+")");
			}
			game.execZoom(newScaleFactor);
		}
		
		return false;
	}

	/**
	 * Converts a top-left, y-down position into libGDX's bottom-left, y-up space: height - y -
	 * spriteHeight, e.g. 720 - 100 - 64 = 556.
	 */
	public void setSpritePosition(Sprite s, int x, int y) {
		s.setPosition(x, -y + (height - s.getHeight()));
	}

	public void drawDrawableOnPosition(Canvas canvas, Drawable s, int x, int y) {
		// Same flip as setSpritePosition, applied when drawing a Drawable directly on a canvas.
		canvas.draw(s, x, -y + (height - s.getHeight()));
	}

	/**
	 * like 2d GameMaker/Cocos2D the position is calculate from the depth
	 * (great for strategies game), bottom the position is greater
	 **/
	public void drawAnimatedDrawableOnPosition(Canvas canvas, AnimatedDrawable s) {
		System.out.println("DefaultScreen:drawAnimatedDrawableOnPosition");
		// Draws the current region at the actor's x and flipped y, without changing the actor's
		// own position.
		canvas.draw(s.region, s.getX(), -s.getY() + (height - s.getHeight()));
	}

	/**
	 * like 2d GameMaker/Cocos2D the position is calculate from the depth
	 * (great for strategies game), bottom the position is greater
	 **/
	public void drawAnimatedDrawableFixPosition(AnimatedDrawable s) {
		System.out.println("DefaultScreen:drawAnimatedDrawableOnPosition");
	
		// Flips the actor's stored y in place; applying it twice restores the original, since H -
		// h - (H - h - y) = y.
		float x = s.getX();
		float y = -s.getY() + (height - s.getHeight());
		s.setPosition(x, y);
	}
	
	/**
	 * Returns height - y - objectHeight, using GRANULARITY in place of the height when the object
	 * is null; e.g. height 720, y 200, object 64 high gives 456.
	 */
	public int drawAnimatedDrawableGet_Y_Position(int y, AnimatedDrawable s) {
		int res = -y + height;
		if (s != null) {
			res -= (int)s.getHeight();
		} else {
			res -= game.GRANULARITY;
		}
		return res;
	}
	
	/**
	 * Scripts a ranged hit as timed Actions and adds every non-null object to
	 * drawPanel.objectsToPlayAnimation; animationObj must not be null. Timeline in seconds: bullet
	 * travels 0–1 and hides; the waiting unit hides at 1; the effect shows 1–2; the dead unit
	 * shows 2–4; the label appears at 1, rises 100 units over 2 s, holds 1 s and hides at 4.
	 * Inputs use top-left coordinates.
	 */
	public void drawAnimatedDrawable_BulletAnimSequence(JPanelDrawArea drawPanel, AnimatedDrawable animationObj,
			AnimatedDrawable animationEffectObj, AnimatedDrawable animationLabelObj, AnimatedDrawable animationUnitBeforeDead,
			AnimatedDrawable animationUnitDead, double x1, double y1, double x2, double y2, double x3, double y3,
			float originX, float originY, float startAngle) {
		// Durations in seconds shared by all the scripted actions below.
		float timeToTravel = 1;
		float timeToEffect = 1;
		float timeToFlyDamagePoint = 2;
		float timeToDead = 2;

		int x1_libGdx = (int) x1;
		int y1_libGdx;
		//the bullet's get hitted by damage 
		int x2_libGdx = (int) x2 - game.GRANULARITY;
		int y2_libGdx;
		
		int x3_libGdx = (int) x3;
		int y3_libGdx;
		
		int x2_beforeDead = (int) x2;
		int y2_beforeDead = (int) y2;
		
		int x2_beforeDead_libGdx;
		int y2_beforeDead_libGdx;
		
		// Each object's y is flipped using its own height, or GRANULARITY when that object is
		// null.
		y1_libGdx = drawAnimatedDrawableGet_Y_Position((int) y1, animationObj);
		
		y2_libGdx = drawAnimatedDrawableGet_Y_Position((int) y2 - game.GRANULARITY, animationEffectObj);
		
		y3_libGdx = drawAnimatedDrawableGet_Y_Position((int) y3, animationLabelObj);
		
		if (animationUnitBeforeDead != null) {
			// Units taller than one grid cell are re-anchored: x moves left by half the image
			// width plus GRANULARITY_DIV2, y moves up by the image height minus GRANULARITY, so
			// the large image stays aligned with its cell. Example: a 128-wide, 128-high image at
			// x2 = 300 gives x = 236 + GRANULARITY_DIV2.
			if (animationUnitBeforeDead.getHeight() > game.GRANULARITY) {
				/* snapToCenter if an unit is using a bigger image (better than snapToCenter grid) */
				x2_beforeDead -= (int) animationUnitBeforeDead.getWidth() / 2;
				x2_beforeDead += game.GRANULARITY_DIV2;

				y2_beforeDead -= (int) animationUnitBeforeDead.getHeight();
				y2_beforeDead += game.GRANULARITY;
			}
		}
		x2_beforeDead_libGdx = (int) x2;
		y2_beforeDead_libGdx = drawAnimatedDrawableGet_Y_Position(y2_beforeDead, animationUnitBeforeDead);
		
		/* bullet animation */
		animationObj.setPosition(x1_libGdx, y1_libGdx);
		animationObj.setVisible(true);
		// Clearing old actions lets a reused drawable restart its script instead of running the
		// previous one.
		animationObj.getActions().clear();
		
		// Rotation is applied only for a non-zero start angle, negated before use; an originX of
		// -1 selects the centre as pivot.
		if (startAngle != 0) {
			if (originX == -1) {
				/* -1 means rotate around the center */
				animationObj.setOriginCenter();
			} else {
				animationObj.setOrigin(originX, originY);
			}
			animationObj.setRotation(-startAngle);
			animationObj.setTransform(true);
		}

		// The trailing delay keeps the action alive 5 s after the bullet hides (effect 1 + label
		// flight 2 + death 2), so the sequence lasts 6 s in total.
		animationObj.addAction(Actions.sequence(Actions.sequence(Actions.moveTo(x2_beforeDead_libGdx, y2_beforeDead_libGdx, timeToTravel),
				Actions.hide(), Actions.delay(timeToEffect + timeToFlyDamagePoint + timeToDead))));
	
		if (animationUnitBeforeDead != null) {
			// register action unit before shooting
			animationUnitBeforeDead.setPosition(x2_beforeDead, y2_beforeDead_libGdx);
			animationUnitBeforeDead.setVisible(true);
			animationUnitBeforeDead.getActions().clear();
			// The unit before the hit stays visible until the bullet arrives at 1 s, then hides.
			animationUnitBeforeDead.addAction(Actions.sequence(Actions.sequence(Actions.delay(timeToTravel), Actions.hide(),
					Actions.delay(timeToEffect) )));
		}

		if (animationEffectObj != null) {
			/* effect animation */
			animationEffectObj.setPosition(x2_libGdx, y2_libGdx);
			animationEffectObj.setVisible(false);
			// The frame counters are reset to 0 so a reused object does not continue from values
			// left by a previous sequence.
			animationEffectObj.iteratorAnim = 0;
			animationEffectObj.time = 0;
			animationEffectObj.getActions().clear();
			animationEffectObj.addAction(Actions.sequence(Actions.sequence(Actions.delay(timeToTravel), Actions.show(),
					Actions.delay(timeToEffect), Actions.hide())));
		}

		if (animationUnitDead != null) {
			// Recomputes y2_libGdx with the dead unit's own height; the effect was already
			// positioned, so overwriting the variable does not move it.
			y2_libGdx = drawAnimatedDrawableGet_Y_Position((int) y2 - game.GRANULARITY, animationUnitDead);
			animationUnitDead.setPosition(x2_libGdx, y2_libGdx);
			animationUnitDead.setVisible(false);
			animationUnitDead.iteratorAnim = 0;
			animationUnitDead.time = 0;
			animationUnitDead.getActions().clear();
			animationUnitDead.addAction(Actions.sequence(Actions.sequence(Actions.delay(timeToTravel + timeToEffect), Actions.show(),
					Actions.delay(timeToDead), Actions.hide())));
		}

		if (animationLabelObj != null) {
			/* damage label animation */
			animationLabelObj.setPosition(x3_libGdx, y3_libGdx);
			animationLabelObj.setVisible(false);
			animationLabelObj.iteratorAnim = 0;
			animationLabelObj.time = 0;
			animationLabelObj.getActions().clear();
			animationLabelObj.addAction(Actions.sequence(Actions.sequence(Actions.delay(timeToTravel), Actions.show(),
					Actions.moveBy(0, 100, timeToFlyDamagePoint), Actions.delay(timeToEffect), Actions.hide())));
		}

		// Objects are appended in the order bullet, waiting unit, effect, label, dead unit.
		drawPanel.objectsToPlayAnimation.add(animationObj);

		if (animationUnitBeforeDead != null) {
			drawPanel.objectsToPlayAnimation.add(animationUnitBeforeDead);
		}
		if (animationEffectObj != null) {
			drawPanel.objectsToPlayAnimation.add(animationEffectObj);
		}
		if (animationLabelObj != null) {
			drawPanel.objectsToPlayAnimation.add(animationLabelObj);
		}
		if (animationUnitDead != null) {
			drawPanel.objectsToPlayAnimation.add(animationUnitDead);
		}
	}
	
	
	/**
	 * Melee version of the bullet sequence with a different parameter order: origin and angles
	 * come before the target coordinates. The weapon stays at its start, rotates to -rotAngle in
	 * 0.2 s and hides; the effect shows from 0.2 to 1.2, the waiting unit hides at 1.2, the dead
	 * unit shows from 1.2 to 3.2, and the label appears at 0.2, rises for 2 s, holds 1 s and hides
	 * at 3.2.
	 */
	public void drawAnimatedDrawable_SwordAnimSequence(JPanelDrawArea drawPanel, AnimatedDrawable animationObj,
			AnimatedDrawable animationEffectObj, AnimatedDrawable animationLabelObj, AnimatedDrawable animationUnitBeforeDead,
			AnimatedDrawable animationUnitDead, double x1, double y1, float originX, float originY, float startAngle, float rotAngle,
			double x2, double y2, double x3, double y3) {
		float timeToRotate = 0.2f;
		float timeToEffect = 1;
		float timeToFlyDamagePoint = 2;
		float timeToDead = 2;

		int x1_int = (int) x1;
		int y1_libGdx;
		// the bullet's get hitted by damage 
		int x2_libGdx = (int) x2 - game.GRANULARITY;
		int y2_libGdx;
		
		int x3_libGdx = (int) x3;
		int y3_libGdx;
		
		int x2_beforeDead = (int) x2;
		int y2_beforeDead = (int) y2;
		
		int y2_beforeDead_libGdx;
		
		y1_libGdx = drawAnimatedDrawableGet_Y_Position((int) y1, animationObj);
		
		y2_libGdx = drawAnimatedDrawableGet_Y_Position((int) y2 - game.GRANULARITY, animationEffectObj);
		
		y3_libGdx = drawAnimatedDrawableGet_Y_Position((int) y3, animationLabelObj);
		
		if (animationUnitBeforeDead != null) {
			if (animationUnitBeforeDead.getHeight() > game.GRANULARITY) {
				/* snapToCenter if an unit is using a bigger image (better than snapToCenter grid) */
				x2_beforeDead -= (int) animationUnitBeforeDead.getWidth() / 2;
				x2_beforeDead += game.GRANULARITY_DIV2;

				y2_beforeDead -= (int) animationUnitBeforeDead.getHeight();
				y2_beforeDead += game.GRANULARITY;
			}
		}
		y2_beforeDead_libGdx = drawAnimatedDrawableGet_Y_Position(y2_beforeDead, animationUnitBeforeDead);
		
		/* bullet animation */
		animationObj.setPosition((float) x1, y1_libGdx);
		animationObj.setVisible(true);
		animationObj.getActions().clear();
		// Unlike the bullet version, origin and rotation are always set, even when startAngle is
		// 0.
		if (originX == -1) {
			/* -1 means rotate around the center */
			animationObj.setOriginCenter();
		} else {
			animationObj.setOrigin(originX, originY);
		}
		animationObj.setRotation(-startAngle);
		animationObj.setTransform(true);
		animationObj.addAction(Actions.sequence(Actions.sequence(Actions.rotateTo(-rotAngle, timeToRotate), Actions.hide(),
				Actions.delay(timeToEffect + timeToFlyDamagePoint + timeToDead))));
		


		if (animationUnitBeforeDead != null) {
			/* register action unit before sword strike */
			animationUnitBeforeDead.setPosition(x2_beforeDead, y2_beforeDead_libGdx);
			animationUnitBeforeDead.setVisible(true);
			animationUnitBeforeDead.getActions().clear();
			// The waiting unit hides when the effect ends, at 1.2 s, which is when the dead unit
			// appears.
			animationUnitBeforeDead.addAction(Actions.sequence(Actions.sequence(Actions.delay(timeToRotate + timeToEffect), Actions.hide())));
		}
		
		if (animationEffectObj != null) {
			/* effect animation */
			animationEffectObj.setPosition(x2_libGdx, y2_libGdx);
			animationEffectObj.setVisible(false);
			animationEffectObj.iteratorAnim = 0;
			animationEffectObj.time = 0;
			animationEffectObj.getActions().clear();
			animationEffectObj.addAction(Actions.sequence(Actions.sequence(Actions.delay(timeToRotate), Actions.show(),
					Actions.delay(timeToEffect), Actions.hide())));
		}

		if (animationUnitDead != null) {
			y2_libGdx = drawAnimatedDrawableGet_Y_Position((int) y2 - game.GRANULARITY, animationUnitDead);
			animationUnitDead.setPosition(x2_libGdx, y2_libGdx);
			animationUnitDead.setVisible(false);
			animationUnitDead.iteratorAnim = 0;
			animationUnitDead.time = 0;
			animationUnitDead.getActions().clear();
			animationUnitDead.addAction(Actions.sequence(Actions.sequence(Actions.delay(timeToRotate + timeToEffect), Actions.show(),
					Actions.delay(timeToDead), Actions.hide())));
		}

		if (animationLabelObj != null) {
			/* damage label animation */
			animationLabelObj.setPosition(x3_libGdx, y3_libGdx);
			animationLabelObj.setVisible(false);
			animationLabelObj.iteratorAnim = 0;
			animationLabelObj.time = 0;
			animationLabelObj.getActions().clear();
			animationLabelObj.addAction(Actions.sequence(Actions.sequence(Actions.delay(timeToRotate), Actions.show(),
					Actions.moveBy(0, 100, timeToFlyDamagePoint), Actions.delay(timeToEffect), Actions.hide())));
		}

		drawPanel.objectsToPlayAnimation.add(animationObj);

		if (animationUnitBeforeDead != null) {
			drawPanel.objectsToPlayAnimation.add(animationUnitBeforeDead);
		}
		if (animationEffectObj != null) {
			drawPanel.objectsToPlayAnimation.add(animationEffectObj);
		}
		if (animationLabelObj != null) {
			drawPanel.objectsToPlayAnimation.add(animationLabelObj);
		}
		if (animationUnitDead != null) {
			drawPanel.objectsToPlayAnimation.add(animationUnitDead);
		}
	}

	/**
	 * The shared font's colour is saved, replaced by the label's colour and restored after
	 * drawing, so other text keeps its colour. y is flipped as height - y + xHeight, e.g. 720 - 10
	 * + xHeight.
	 */
	public void drawLabelOnPosition(Canvas canvas, CalviNix.Label s, int x, int y) {
		//label need to draw to the bottom
		com.badlogic.gdx.graphics.Color orig = new com.badlogic.gdx.graphics.Color(font_main_black.getColor());
		font_main_black.setColor(s.getColor());
		font_main_black.draw(canvas, s.getText(), x, -y + font_main_black.getXHeight() + height);
		font_main_black.setColor(orig);
	}

	/**
	 * Builds a new ScrollPane on every call and adds it to the stage; its bottom edge is set to
	 * height - y with no subtraction of the pane's height, so the pane extends upward from that
	 * point.
	 */
	public void drawMenuOnPosition(MenuBuilder menu, int x, int y) {
		ScrollPane scroll = menu.buildMenu(game);
		scroll.setX(x);
		scroll.setY(-y + (height));
		stage.addActor(scroll);
	}

	/**
	 * Maps a device pixel to virtual units by multiplying first and then dividing, e.g.
	 * 1280*960/1920 = 640; valid only once resize has set width_DeviceRes.
	 */
	public int scaleCoordXForZoom(int screenX) {
		return (width*screenX/width_DeviceRes);
	}
	
	public int scaleCoordYForZoom(int screenY) {
		return (height*screenY/height_DeviceRes);
	}

	/**
	 * Hides any visible alert, then records the message; a null message only clears the pending
	 * state, while each non-null message creates and shows a new Dialog on this stage.
	 */
	public void alertWindow(String msg) {
		if ((dialog != null) && (dialog.isVisible())) {
			dialog.hide();
		}
		alertWindowMessage = msg;	    
			if (msg != null) {
			dialog = new Dialog("Message", skin);
			dialog.add(msg);
			dialog.show(stage);
			System.out.println("DefaultScreen:alertWindow " + this.getClass().getName() + ":" + msg);

		}
	}

	/**
	 * Variant that always builds a new dialog and optionally replaces its background with the
	 * given drawable.
	 */
	public void alertWindow(String msg, Drawable back) {
		if ((dialog != null) && (dialog.isVisible())) {
			dialog.hide();
			dialog = null;
		}

		dialog = new Dialog("Message", skin);
		dialog.add(msg);
		if (back != null) {
			dialog.setBackground(back.getLibGDXDrawable());
		}
		alertWindowMessage = msg;
		dialog.show(stage);

	}

	/**
	 * Per-screen Yes/No dialog, built lazily by alertWindow_WaitForUserAnswer and reused on later
	 * calls.
	 */
	protected Dialog dialog_WaitForUserAnswer;
	protected Label dialog_WaitForUserAnswer_Label;
	protected TextButton dialog_WaitForUserAnswer_YES;
	protected TextButton dialog_WaitForUserAnswer_NO;
	protected Actor dialog_WaitForUserAnswer_ActorAskedAnswer;

	/**
	 * The first call builds the dialog and attaches this screen as listener to both buttons; later
	 * calls only change the text. The actor is stored so a subclass's handle(Event) can tell which
	 * question was answered; libGDX's Dialog hides itself when either button is clicked.
	 */
	public void alertWindow_WaitForUserAnswer(String msg, Actor actor) {
		if (dialog_WaitForUserAnswer == null) {
			dialog_WaitForUserAnswer = new Dialog("Message", skin);
			dialog_WaitForUserAnswer_Label = new Label(msg, skin);
			dialog_WaitForUserAnswer.text(dialog_WaitForUserAnswer_Label);
			dialog_WaitForUserAnswer_YES = new TextButton("Yes", skin);
			dialog_WaitForUserAnswer_NO = new TextButton("No", skin);
			dialog_WaitForUserAnswer.button(dialog_WaitForUserAnswer_YES);
			dialog_WaitForUserAnswer.button(dialog_WaitForUserAnswer_NO);
			dialog_WaitForUserAnswer_YES.addListener(this);
			dialog_WaitForUserAnswer_NO.addListener(this);
		} else {
			dialog_WaitForUserAnswer_Label.setText(msg);
		}
		dialog_WaitForUserAnswer_ActorAskedAnswer = actor;
		dialog_WaitForUserAnswer.show(stage);
	}
	


	/**
	 * Called by ButtonHandlerChangeListener; here only the back button reacts, and subclasses can
	 * override this to handle their own grid buttons by index.
	 */
	public void buttonTouchDown(InputEvent event, Actor actor, int index) {
		if (DEBUG_LIBGDX) {
			VideoGameBL.debugPrint("buttonTouchDown :" + index);
		}

		if (actor == backButton) {
			back();
		}

	}

	/**
	 * Only sets the flag; the fade to black and the screen change happen in fadeOutEffect.
	 */
	public void back() {
		finished = true;
	}

	public void buttonTouchUp(InputEvent event, Actor actor, int index) {
		if (DEBUG_LIBGDX) {
			VideoGameBL.debugPrint("buttonTouchUp :" + index);
		}
	}
	public void resetSelection() {
		System.out.println("resetSelection() " + this.getClass().getName());
	}

	/**
	 * Receives the Yes/No button events of the wait-for-answer dialog; returning false leaves them
	 * unhandled unless a subclass overrides this.
	 */
	@Override
	public boolean handle(Event event) {
		return false;
	}

	/**
	 * utility listener forwarding touch down / touch up events to the screen
	 */
	public class ButtonHandlerChangeListener implements EventListener {
		/**
		 * Index passed through to the screen callbacks; the back button is registered with -1.
		 */
		private int index = -1;
		private InputEvent event;
		private DefaultScreen screen;
		private VideoGameBL game;

		public ButtonHandlerChangeListener(DefaultScreen screen, VideoGameBL game, int index) {
			this.game = game;			
			this.screen = screen;
			this.index = index;			
		}
		
		@Override
		public boolean handle(Event event) {
			// Only touchDown and touchUp InputEvents are forwarded, with the event's target actor;
			// returning false leaves the event unhandled, so other listeners still see it.
			if (event instanceof InputEvent && ((InputEvent)event).getType().equals(InputEvent.Type.touchDown)) {
				buttonTouchDown((InputEvent)event, event.getTarget(), index);
			} else if (event instanceof InputEvent && ((InputEvent)event).getType().equals(InputEvent.Type.touchUp)) {
				buttonTouchUp((InputEvent)event, event.getTarget(), index);
			}
			return false;
		}

		/**
		 * Stores the latest event and index, then forwards them to the screen given in the
		 * constructor.
		 */
		public void buttonTouchDown(InputEvent eventParam, Actor actor, int indexParam) {
			event = eventParam;
			index = indexParam;
			screen.buttonTouchDown(event, actor, index);
		}

		public void buttonTouchUp(InputEvent eventParam, Actor actor, int indexParam) {
			event = eventParam;
			index = indexParam;
			screen.buttonTouchUp(event, actor, index);
		}

	}

	



}
