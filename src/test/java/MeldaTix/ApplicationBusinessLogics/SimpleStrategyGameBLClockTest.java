package MeldaTix.ApplicationBusinessLogics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;


import CalviNix.ApplicationBusinessLogic;
import CalviNix.GameFolder;
import CalviNix.HeadlessGdx;
import CalviNix.JPanelDrawArea;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SoundPlayer;
import MeldaTix.History.HistoryDate;

/**
 * A clock of the strategy game on Twin Hills (game/strategy), headless: the files it reads come
 * from game/strategy, else from the classpath; what it writes goes under target/.
 */
public class SimpleStrategyGameBLClockTest {
	private static final String GAME_DIR = "game/strategy/";
	private static final String LOCAL_DIR = "target/test-local/SimpleStrategyGameBLClockTest/";


	@BeforeClass
	public static void startGdx() {
		HeadlessGdx.start();
		GameFolder.use(GAME_DIR, LOCAL_DIR);
		ApplicationBusinessLogic.SILENT_MODE = true;
	}

	@AfterClass
	public static void cleanUp() {
		GameFolder.release();
		// the names of this game, its session and its editor palette
		SimpleMap.resetObjtable();
		VideoGameBL.gameSession = null;
		SimpleStrategyGameBL.editorMap = null;
	}

	/** each unit action logged before the clock gets its sound in that clock: none is left over */
	@Test
	public void aClockPlaysTheWholeActivityLog() {
		SimpleMap.resetObjtable();
		SimpleStrategyGameBL.editorMap = null;
		// no screen in the test: nothing to paint on
		SimpleStrategyGameBL game = new SimpleStrategyGameBL() {
			@Override
			public void paint(JPanelDrawArea drawPanel) {
			}
		};
		game.lastOpenedGameCodeFile = "gameDescription.xml";
		game.VGbackendThread = game.new VGBackendThread(game);
		HistoryDate date = new HistoryDate();
		date.setDateDescribed("1805 A.D. Twin Hills");
		assertTrue(game.loadXMLGameCodeFile(date.toDB2DateString(), "data/twin_hills.xml"));
		game.soundEventPlayer = new SoundPlayer(true, game);

		Vector log = VideoGameBL.gameSession.activityUnitActionLogs;
		for (int i = 1; i <= 3; i++) log.add(VideoGameBL.gameSession.getMap().retrieveFromName("Red " + i));
		VideoGameBL.GAME_END = false;
		VideoGameBL.GAME_PAUSE = false;
		game.clock();
		assertEquals(0, log.size());
	}
}
