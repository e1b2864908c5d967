package MeldaTix.ApplicationBusinessLogics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.GameFolder;
import CalviNix.HeadlessGdx;
import CalviNix.JPanelDrawArea;
import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ActivityScreens.EditSimpleUnitDetails;
import CalviNix.ActivityScreens.ListSelectionEditorBattles;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleUnit;
import MeldaTix.History.HistoryDate;

/**
 * The editor on the strategy game's data (game/strategy): a scenario made from a battle and saved
 * with the editor's Save button (data/&lt;name&gt;.custom) opens again as a game with its players
 * and their units, and a scenario without units runs its days; the editor as the user
 * drives it from the main menu. Files the game reads come from game/strategy (else from the
 * classpath), what it writes goes under target/.
 */
public class EditorSaveTest {
	private static final String GAME_DIR = "game/strategy/";
	private static final String LOCAL_DIR = "target/test-local/EditorSaveTest/";

	private SimpleStrategyGameBL game;

	@BeforeClass
	public static void startGdx() {
		HeadlessGdx.start();
	}

	@AfterClass
	public static void cleanUp() {
		GameFolder.release();
		VideoGameBL.GAME_EDITOR = false;
	}

	@Before
	public void newGame() {
		// each test writes into an empty folder (the editor list reads data/*.custom there)
		GameFolder.use(GAME_DIR, LOCAL_DIR);
		// the loads have no screen: alerts are not shown
		ApplicationBusinessLogic.SILENT_MODE = true;
		game = new SimpleStrategyGameBL();
		// what onCreate prepares for a load: the game file and the (not started) clock thread
		game.lastOpenedGameCodeFile = "gameDescription.xml";
		game.VGbackendThread = game.new VGBackendThread(game);
		SimpleStrategyGameBL.editorMap = null;
		VideoGameBL.GAME_EDITOR = false;
	}

	@After
	public void stopSound() {
		if (game.soundBackGroundPlayer != null) game.soundBackGroundPlayer.stopAndExit();
		if (game.soundEventPlayer != null) game.soundEventPlayer.stopAndExit();
	}

	@Test
	public void savedScenarioOpensAgainWithItsPlayersAndUnits() {
		open("1805 A.D. Twin Hills [data/twin_hills.xml]");
		VideoGameBL.gameSession.setGameScenarioName("Ridge");
		// in the editor: the Red Infantry of the units strip placed on an empty cell, then Save
		VideoGameBL.GAME_EDITOR = true;
		game.editorMapUnits.setUserSelectedUnit((SimpleUnit) VideoGameBL.gameSession.getMap().retrieveFromName("Red Infantry"));
		game.execPenClickMapEvent(8, 11, true, false);
		SimpleUnit placed = VideoGameBL.gameSession.getMap().getLoc(8, 11).getOccupiedByUnit();
		assertNotNull(placed);
		game.execUserMainToolbar(game.movementToolbar_ROW, game.movementToolbar_COL);

		// two players without their names would end the JVM on the reload (a duplicate name)
		String saved = Gdx.files.local("data/0000 A.D. Ridge.custom").readString();
		assertTrue(saved, saved.contains("<Player name=\"Blue\""));
		assertTrue(saved, saved.contains("<Player name=\"Red\""));

		VideoGameBL.GAME_EDITOR = false;
		open("0000 A.D. Ridge [./data/0000 A.D. Ridge.custom]");
		assertEquals(2, VideoGameBL.gameSession.getPlayers().size());
		Player blue = (Player) VideoGameBL.gameSession.getMap().retrieveFromName("Blue");
		Player red = (Player) VideoGameBL.gameSession.getMap().retrieveFromName("Red");
		assertSame(blue, unit("Blue 1").getOwnerPlayer());
		assertSame(red, unit("Red 1").getOwnerPlayer());
		assertSame(red, unit(placed.getName()).getOwnerPlayer());
		assertSame(unit(placed.getName()), VideoGameBL.gameSession.getMap().getLoc(8, 11).getOccupiedByUnit());
	}

	/**
	 * The editor as the user drives it: Editor in the main menu, a new blank scenario, a unit of the
	 * editor strip placed on the board and renamed in its details, the toolbar Save, then Delete.
	 */
	@Test
	public void editorCreatesEditsSavesAndDeletesAScenario() {
		game.create();
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_EDITOR);
		ListSelectionEditorBattles list = (ListSelectionEditorBattles) game.getScreen();
		assertEquals("only an empty list may create (no DELUXE)", 0, list.getListItemSize());
		ListSelectionEditorBattles.TXTFIELD_NEWGAME.setText("Alps");
		tap(list, "CreateGameBlankTemplate");
		FileHandle file = Gdx.files.local("data/0000 A.D. Alps.custom");
		assertTrue(file.exists());
		assertEquals(1, list.getListItemSize());

		tap(list, "0000 A.D. Alps");
		tap(list, "EditGame");
		assertSame(game.drawPanel, game.getScreen());
		assertTrue(VideoGameBL.GAME_EDITOR);
		game.resize(1280, 720); // the window's size, which headless graphics lack
		// a tap on the first unit of the units strip, then on an empty cell of the map
		game.onClick(game.editorMapUnit_COL * game.GRANULARITY + 1, game.editorMapUnit_ROW * game.GRANULARITY + 1, 0, JPanelDrawArea.ONCLICK_BUTTON_LEFT);
		assertNotNull(game.editorMapUnits.getUserSelectedUnit());
		game.execPenClickMapEvent(2, 3, true, false);
		SimpleUnit unit = VideoGameBL.gameSession.getMap().getLoc(2, 3).getOccupiedByUnit();
		assertNotNull(unit);

		// a long press on the unit (onTouch: 1 s or more, a right click) opens its details
		game.execPenClickMapEvent(2, 3, false, false);
		EditSimpleUnitDetails details = (EditSimpleUnitDetails) game.getScreen();
		details.TXTFIELD_1.setText("Hannibal");
		tap(details, "Back");
		game.render();
		assertSame(game.drawPanel, game.getScreen());
		assertEquals("Hannibal", unit.getName());
		game.execUserMainToolbar(game.movementToolbar_ROW, game.movementToolbar_COL);
		assertTrue(file.readString(), file.readString().contains("<Unit name=\"Hannibal\" row=\"2\" col=\"3\""));

		// the toolbar's menu button, Yes to leave the editor; on the list: Delete, Yes
		game.execUserMainToolbar(game.movementToolbar_ROW + 6, game.movementToolbar_COL);
		yes(game.drawPanel);
		game.render();
		assertSame(list, game.getScreen());
		tap(list, "0000 A.D. Alps");
		tap(list, "DeleteGame");
		yes(list);
		assertFalse(file.exists());
		assertEquals(0, list.getListItemSize());
	}

	@Test
	public void scenarioWithoutUnitsRunsItsDays() {
		open("0000 A.D. BLANK [./data/gameMap_BLANK.xml]");
		String day = VideoGameBL.gameSession.getDateDB2format();
		VideoGameBL.gameSession.nextDay();
		VideoGameBL.gameSession.closeDayTurn();
		assertNotEquals(day, VideoGameBL.gameSession.getDateDB2format());
	}

	/** loads a list entry as SimpleStrategyGameBL.execNewGameFromList does (date from the label) */
	private void open(String entry) {
		HistoryDate date = new HistoryDate();
		date.setDateDescribed(entry);
		String file = entry.substring(entry.indexOf("[") + 1, entry.indexOf("]"));
		assertTrue(game.loadXMLGameCodeFile(date.toDB2DateString(), file));
	}

	/**
	 * a touch on the actor of this name, else on the label of this text (a list row): down and
	 * up, as the stage hands them to its listeners
	 */
	private static void tap(DefaultScreen screen, String name) {
		Actor actor = screen.stage.getRoot().findActor(name);
		if (actor == null) actor = label(screen, name);
		HeadlessGdx.tap(actor);
	}

	/** Yes to the question the screen asks: the change event a click on the button fires */
	private static void yes(DefaultScreen screen) {
		label(screen, "Yes").getParent().fire(new ChangeListener.ChangeEvent());
	}

	/** the label showing this text on the screen */
	private static Label label(DefaultScreen screen, String text) {
		Label res = HeadlessGdx.findLabel(screen.stage.getRoot(), text);
		assertNotNull(text, res);
		return res;
	}

	private static SimpleUnit unit(String name) {
		SimpleUnit unit = (SimpleUnit) VideoGameBL.gameSession.getMap().retrieveFromName(name);
		assertNotNull(name, unit);
		return unit;
	}
}
