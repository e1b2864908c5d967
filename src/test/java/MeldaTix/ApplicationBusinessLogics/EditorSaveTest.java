package MeldaTix.ApplicationBusinessLogics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.GameFolder;
import CalviNix.HeadlessGdx;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleUnit;
import MeldaTix.History.HistoryDate;

/**
 * The editor on the strategy game's data (game/strategy): a scenario made from a battle and saved
 * with the editor's Save button (data/&lt;name&gt;.custom) opens again as a game with its players
 * and their units, and a scenario without units runs its days. Files the game reads come from
 * game/strategy (else from the classpath), what it writes goes under target/.
 */
public class EditorSaveTest {
	private static final String GAME_DIR = "game/strategy/";
	private static final String LOCAL_DIR = "target/test-local/EditorSaveTest/";

	private static boolean silentMode, realtimeMode, mixedMode;
	private SimpleStrategyGameBL game;

	@BeforeClass
	public static void startGdx() {
		HeadlessGdx.start();
		GameFolder.use(GAME_DIR, LOCAL_DIR);
		// no screen in the test: alerts go to standard output
		silentMode = ApplicationBusinessLogic.SILENT_MODE;
		ApplicationBusinessLogic.SILENT_MODE = true;
		realtimeMode = SimpleGameSession.realtimeMode;
		mixedMode = SimpleGameSession.mixedMode;
	}

	@AfterClass
	public static void cleanUp() {
		GameFolder.release();
		ApplicationBusinessLogic.SILENT_MODE = silentMode;
		SimpleGameSession.realtimeMode = realtimeMode;
		SimpleGameSession.mixedMode = mixedMode;
		VideoGameBL.GAME_EDITOR = false;
	}

	@Before
	public void newGame() {
		game = new SimpleStrategyGameBL();
		// what onCreate prepares for a load: the game file and the (not started) clock thread
		game.lastOpenedGameCodeFile = "gameDescription.xml";
		game.VGbackendThread = game.new VGBackendThread(game);
		SimpleStrategyGameBL.editorMap = null;
		VideoGameBL.GAME_EDITOR = false;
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

	private static SimpleUnit unit(String name) {
		SimpleUnit unit = (SimpleUnit) VideoGameBL.gameSession.getMap().retrieveFromName(name);
		assertNotNull(name, unit);
		return unit;
	}
}
