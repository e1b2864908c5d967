package MeldaTix.ApplicationBusinessLogics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.GameFolder;
import CalviNix.HeadlessGdx;
import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ActivityScreens.HelpScreen;
import CalviNix.ActivityScreens.ListHallOfFame;
import CalviNix.ActivityScreens.ListSelectionNetworkGames;
import CalviNix.ActivityScreens.NetworkLoginAuthScreen;
import CalviNix.ActivityScreens.ListSelectionBattlesAndPlayers;
import CalviNix.ActivityScreens.SettingScreen;
import CalviNix.ActivityScreens.TextReaderScreen;
import MeldaTix.NetGameSession;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMap;
import MeldaTix.SimpleUnit;
import PelveTec.SimpleThread;
import PelveTec.Time.DateTime;

/**
 * The strategy game as its launcher runs it (a new SimpleStrategyGameBL, then libGDX's create()),
 * headless, on its own working folder (game/strategy): what the game does, driven through the
 * calls the screens make when the user touches them. What the game writes goes under target/,
 * and each test starts as a first run unless it writes a config.ini before start().
 */
public class SimpleStrategyGameBLTest {
	private static final String GAME_DIR = "game/strategy/";
	private static final String LOCAL_DIR = "target/test-local/SimpleStrategyGameBLTest/";
	private static final String TWIN_HILLS = "1805 A.D. Twin Hills";

	private static boolean fullContent;
	private SimpleStrategyGameBL game;

	@BeforeClass
	public static void startGdx() {
		HeadlessGdx.start();
		fullContent = ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE;
	}

	@AfterClass
	public static void cleanUp() {
		GameFolder.release();
		ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE = fullContent;
		resetStatics();
	}

	/** A first run: an empty working folder, and what an earlier game left in the JVM cleared. */
	@Before
	public void firstRun() {
		GameFolder.use(GAME_DIR, LOCAL_DIR);
		resetStatics();
		game = new SimpleStrategyGameBL();
	}

	@After
	public void stopSound() {
		if (game.soundBackGroundPlayer != null) game.soundBackGroundPlayer.stopAndExit();
		if (game.soundEventPlayer != null) game.soundEventPlayer.stopAndExit();
	}

	private static void resetStatics() {
		ApplicationBusinessLogic.activateTutorialHelp = false;
		ApplicationBusinessLogic.DEBUG = false;
		ApplicationBusinessLogic.configSettingsHasBeenCalled = false;
		SimpleGameSession.gameScoresLocal = null;
		SimpleGameSession.gameScoresGlobal = null;
		SimpleGameSession.gamePlayerRankingGlobal = null;
		VideoGameBL.GAME_EDITOR = false;
		NetGameSession.setIsNotNetGame();
		// a game of an earlier test: its names, its session and its editor palette
		SimpleMap.resetObjtable();
		VideoGameBL.gameSession = null;
		SimpleStrategyGameBL.editorMap = null;
	}

	// ---------------------------------------------------------------------------------------------
	// Start to the main menu, with its music
	// ---------------------------------------------------------------------------------------------

	@Test
	public void firstStartShowsTheTutorialWelcomeWithMusic() {
		start();
		assertSame(game.mainMenuScreen, game.getScreen());
		assertTrue(ApplicationBusinessLogic.activateTutorialHelp);
		assertEquals(ApplicationBusinessLogic.HELP_MSG_WELCOME, message());
		assertTrue(ApplicationBusinessLogic.HELP_MSG_WELCOME.startsWith("Welcome!"));
		assertEquals("Strategy Engine", ApplicationBusinessLogic.APPLICATION_TITLE);
		assertTrue(ApplicationBusinessLogic.AUDIO_BACKGROUND);
		assertTrue(game.soundBackGroundPlayer.isWorking());

		// the music button stops the music, not the sound events, and a second press starts it again
		pressMusicButton();
		assertFalse(game.soundBackGroundPlayer.isWorking());
		assertTrue(game.soundEventPlayer.isWorking());
		pressMusicButton();
		assertTrue(game.soundBackGroundPlayer.isWorking());
	}

	@Test
	public void laterStartReadsConfigIni() {
		writeConfig("USERABSOLUTEID", "device-1", "USERNAMELABEL", "Ann", "audio_background", "false",
				"USERLASTDATEACCESS", DateTime.dateToDB2DateString(new java.sql.Date(System.currentTimeMillis())),
				"PlayerGameScores", "Twin Hills(BLUE);120;device-1;Ann", "Clock:Fastest", "true");
		start();
		assertFalse(ApplicationBusinessLogic.activateTutorialHelp);
		assertEquals(SimpleThread.CLOCK_FASTEST, game.VGbackendThread.systemTick);
		assertEquals("device-1", SimpleGameSession.USERABSOLUTEID);
		assertEquals("Ann", SimpleGameSession.USERNAMELABEL);
		assertEquals("Twin Hills(BLUE)", SimpleGameSession.gameScoresLocal[0][SimpleGameSession.GAMESCORE_SCENARIOID]);
		// music off as set; already played today: the welcome message, no tutorial
		assertFalse(ApplicationBusinessLogic.AUDIO_BACKGROUND);
		assertTrue(game.soundBackGroundPlayer == null || !game.soundBackGroundPlayer.isWorking());
		assertEquals(ApplicationBusinessLogic.HELP_MSG_WELCOME, message());

		// the battle won before is checked in the battle list
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_MAINAPP);
		assertSame(VideoGameBL.IMAGE_LIST_CHECK_OBJ, listImage(label(TWIN_HILLS)));
		assertSame(VideoGameBL.IMAGE_LIST_NOTCHECK_OBJ, listImage(label("1815 A.D. River Crossing")));
	}

	// ---------------------------------------------------------------------------------------------
	// New game
	// ---------------------------------------------------------------------------------------------

	@Test
	public void newGameListsTheBattlesThenPlaysTheChosenOneAsThePickedPlayer() {
		start();
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_MAINAPP);
		assertTrue(game.getScreen() instanceof ListSelectionBattlesAndPlayers);
		for (String battle : battles()) assertNotNull(battle, label(title(battle)));

		HeadlessGdx.tap(label(TWIN_HILLS));
		assertEquals(TWIN_HILLS, VideoGameBL.gameSession.getGameScenarioName());
		assertNull("no saved game to restore", screen().stage.getRoot().findActor("Restore Saved Game"));
		HeadlessGdx.tap(screen().stage.getRoot().findActor("0"));

		assertSame(game.drawPanel, game.getScreen());
		Player blue = VideoGameBL.gameSession.getCurrentPlayer();
		assertEquals("Blue", blue.getName());
		assertFalse(blue.getCpu());
		assertTrue(VideoGameBL.gameSession.getPlayer(1).getCpu());
		assertTrue(VideoGameBL.GAME_PAUSE);
		assertFalse(VideoGameBL.GAME_END);
	}

	/** Each battle of strings.xml loads with the players and units of its file. */
	@Test
	public void everyBattleLoadsWithItsPlayersAndUnits() throws Exception {
		start();
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_MAINAPP);
		List<String> battles = battles();
		assertTrue(battles.size() >= 2);
		for (String battle : battles) {
			HeadlessGdx.tap(label(title(battle)));
			assertEquals(title(battle), VideoGameBL.gameSession.getGameScenarioName());

			Element content = readXml(battle.substring(battle.indexOf("[") + 1, battle.indexOf("]")));
			NodeList players = content.getElementsByTagName("Player");
			assertEquals(battle, players.getLength(), VideoGameBL.gameSession.getPlayers().size());
			for (int i = 0; i < players.getLength(); i++) {
				Player player = VideoGameBL.gameSession.getPlayer(i);
				assertEquals(battle, ((Element) players.item(i)).getAttribute("name"), player.getName());
				assertTrue(battle, player.isPlayThisGame());
				assertNotNull(battle + " player icon " + i, screen().stage.getRoot().findActor(i + ""));
			}
			NodeList units = content.getElementsByTagName("Unit");
			assertEquals(battle, units.getLength(), VideoGameBL.gameSession.getMap().getUnits().size());
			for (int i = 0; i < units.getLength(); i++) {
				Element xml = (Element) units.item(i);
				SimpleUnit unit = unit(xml.getAttribute("name"));
				assertEquals(battle, xml.getAttribute("player"), unit.getOwnerPlayer().getName());
				assertEquals(battle, Integer.parseInt(xml.getAttribute("row")), unit.getLoc().getRow());
				assertEquals(battle, Integer.parseInt(xml.getAttribute("col")), unit.getLoc().getCol());
				assertTrue(battle, unit.isAliveUnit());
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Play
	// ---------------------------------------------------------------------------------------------

	@Test
	public void aUnitMovesAndAttacksAndTheCpuUnitsActOnTheNextTurn() {
		newGame(TWIN_HILLS, 0);
		SimpleUnit blue1 = unit("Blue 1");
		assertNotNull("its move sound", blue1.getFkSoundMove());
		Map<String, String> cpuBefore = units("Red");

		// select Blue 1 (3,4) and order it two cells east: it sets off at once
		game.execPenClickMapEvent(3, 4, true, false);
		assertSame(blue1, VideoGameBL.gameSession.getMap().getUserSelectedUnit());
		game.execPenClickMapEvent(3, 6, true, false);
		assertEquals(3, blue1.getLoc().getRow());
		assertTrue(blue1.getLoc().getCol() > 4);

		// next turn: the CPU's units close in, and the turn ends paused again
		playTurn();
		assertEquals(1, VideoGameBL.gameSession.turnNumber);
		assertTrue(VideoGameBL.GAME_PAUSE);
		Map<String, String> cpuAfter = units("Red");
		for (String name : cpuBefore.keySet()) assertFalse(name + " moved", cpuBefore.get(name).equals(cpuAfter.get(name)));

		SimpleUnit red = nearestEnemy(blue1);
		int life = red.getLifePoints();
		// Blue 1, still selected, attacks the nearest Red unit
		assertSame(blue1, VideoGameBL.gameSession.getMap().getUserSelectedUnit());
		game.execPenClickMapEvent(red.getLoc().getRow(), red.getLoc().getCol(), true, false);
		assertTrue(red.getName() + " hit", red.getLifePoints() < life);
	}

	@Test
	public void aWonGameKeepsItsScoreInConfigIni() throws IOException {
		newGame(TWIN_HILLS, 0);
		// the enemy army destroyed: the turn's end finds the game won
		for (SimpleUnit red : unitsOf("Red")) red.die();
		File cwdConfig = new File("config.ini");
		byte[] cwdConfigBefore = cwdConfig.exists() ? Files.readAllBytes(cwdConfig.toPath()) : null;
		try {
			playTurn();
		} finally {
			// the won game also saves config.ini through java.io.File, i.e. in the current folder
			if (cwdConfigBefore == null) cwdConfig.delete();
			else Files.write(cwdConfig.toPath(), cwdConfigBefore);
		}
		assertTrue(VideoGameBL.GAME_END);
		assertTrue(message().startsWith(ApplicationBusinessLogic.HELP_MSG_GAMEWON));
		assertFalse("a finished game is not offered for restore", AssetStoreManager.existFile(TWIN_HILLS + ".restore", false));
		int points = VideoGameBL.gameSession.getCurrentPlayer().getStrenghtEvaluation();
		assertTrue(points > 0);

		game.onExitEvent(); // what libGDX's pause() does when the window closes
		String score = "Twin Hills(BLUE);" + points + ";" + SimpleGameSession.USERABSOLUTEID;
		Properties config = readConfig();
		assertTrue(config.getProperty("PlayerGameScores"), config.getProperty("PlayerGameScores").startsWith(score));
		assertTrue(config.getProperty("BestGameScores"), config.getProperty("BestGameScores").startsWith(score));
	}

	@Test
	public void aLostGameEndsWithoutAScore() {
		newGame(TWIN_HILLS, 0);
		// the player's army destroyed: the turn's end finds the game lost
		for (SimpleUnit blue : unitsOf("Blue")) blue.die();
		playTurn();
		assertTrue(VideoGameBL.GAME_END);
		assertEquals(ApplicationBusinessLogic.HELP_MSG_GAMELOST, message());
		assertFalse(AssetStoreManager.existFile(TWIN_HILLS + ".restore", false));
		game.onExitEvent();
		assertEquals("", readConfig().getProperty("PlayerGameScores"));
	}

	// ---------------------------------------------------------------------------------------------
	// Save and restore
	// ---------------------------------------------------------------------------------------------

	@Test
	public void theToolbarSaveIsOfferedInTheBattleListAndRestoresTheSameUnits() {
		newGame(TWIN_HILLS, 0);
		game.execPenClickMapEvent(5, 4, true, false);
		game.execPenClickMapEvent(5, 5, true, false);
		// the toolbar's play button saves the game, then the turn runs on
		Map<String, String> saved = units("");
		playTurn();
		assertTrue(AssetStoreManager.existFile(TWIN_HILLS + ".restore", false));
		assertFalse(saved.equals(units("")));

		// the toolbar's menu button leaves the board for the battle list
		game.execUserMainToolbar(game.movementToolbar_ROW + 6, game.movementToolbar_COL);
		game.render();
		assertSame(game.appMainSelection, game.getScreen());
		HeadlessGdx.tap(label(TWIN_HILLS));
		HeadlessGdx.tap(screen().stage.getRoot().findActor("Restore Saved Game"));

		assertSame(game.drawPanel, game.getScreen());
		assertEquals(saved, units(""));
		assertEquals("Blue", VideoGameBL.gameSession.getCurrentPlayer().getName());
		assertFalse(VideoGameBL.gameSession.getCurrentPlayer().getCpu());
	}

	// ---------------------------------------------------------------------------------------------
	// Settings
	// ---------------------------------------------------------------------------------------------

	@Test
	public void settingsAreSavedToConfigIniOnExit() {
		start();
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_SETTINGS);
		SettingScreen settings = (SettingScreen) game.getScreen();
		settings.TXTFIELD_PREFERENCES_USERNAMELABEL.setText("Zoe");
		settings.CHECKBOX_PREFERENCES_AUDIO_BACKGROUND.setChecked(false);
		settings.CHECKBOX_PREFERENCES_CLOCKFASTEST.setChecked(true);
		back();

		assertSame(game.mainMenuScreen, game.getScreen());
		assertEquals("Zoe", ApplicationBusinessLogic.USERNAMELABEL);
		assertEquals(SimpleThread.CLOCK_FASTEST, game.VGbackendThread.systemTick);
		assertFalse(game.soundBackGroundPlayer.isWorking());
		game.onExitEvent();
		Properties config = readConfig();
		assertEquals("Zoe", config.getProperty("USERNAMELABEL"));
		assertEquals("false", config.getProperty("audio_background"));
		assertEquals("true", config.getProperty("Clock:Fastest"));
		assertEquals(SimpleGameSession.USERABSOLUTEID, config.getProperty("USERABSOLUTEID"));
	}

	/** the proxy's login and password set in config.ini go to the proxy, not to a server that asks */
	@Test
	public void theProxyLoginIsGivenToTheProxyAlone() throws Exception {
		writeConfig("Net_Proxy", "true", "Net_Server", "localhost", "Net_Port", "3128", "Net_Login", "ann", "Net_Pwd", "secret");
		try {
			start();
			URL url = new URL("http://localhost:8089/");
			assertEquals("ann", Authenticator.requestPasswordAuthentication("localhost", null, 3128, "http", "", "basic",
					url, Authenticator.RequestorType.PROXY).getUserName());
			assertNull(Authenticator.requestPasswordAuthentication("localhost", null, 8089, "http", "", "basic",
					url, Authenticator.RequestorType.SERVER));
		} finally {
			Authenticator.setDefault(null);
			System.clearProperty("proxySet");
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Help and the error log
	// ---------------------------------------------------------------------------------------------

	@Test
	public void helpAndTheErrorLogOpenAndGoBack() {
		start();
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_HELP);
		assertTrue(game.getScreen() instanceof HelpScreen);
		assertNotNull(label("Strategy Engine v.1.0"));
		back();
		assertSame(game.mainMenuScreen, game.getScreen());
		// music back on when the main menu shows again
		assertTrue(game.soundBackGroundPlayer.isWorking());
		// the Escape key goes back too
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_HELP);
		screen().keyDown(Input.Keys.ESCAPE);
		game.render();
		assertSame(game.mainMenuScreen, game.getScreen());

		// with debug on (Settings), the help button shows the log of the messages
		ApplicationBusinessLogic.DEBUG = true;
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_HELP);
		assertTrue(game.getScreen() instanceof TextReaderScreen);
		assertNotNull(label("ERROR log:"));
		back();
		assertSame(game.mainMenuScreen, game.getScreen());
	}

	// ---------------------------------------------------------------------------------------------
	// Hall of fame
	// ---------------------------------------------------------------------------------------------

	@Test
	public void hallOfFameOnlyInTheFullVersionListsTheScores() {
		writeConfig("USERABSOLUTEID", "device-1", "USERNAMELABEL", "Ann",
				"BestGameScores", "River Crossing(BLUE);90;device-2;Bob<NL>Twin Hills(BLUE);120;device-1;Ann",
				"PlayerGameScores", "Twin Hills(BLUE);120;device-1;Ann");
		start();
		assertFalse("shipped package name", ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE);
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_HALLOFFAME);
		assertSame(game.mainMenuScreen, game.getScreen());
		assertEquals(ApplicationBusinessLogic.HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION, message());

		ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE = true;
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_HALLOFFAME);
		ListHallOfFame hallOfFame = (ListHallOfFame) game.getScreen();
		assertEquals(2, hallOfFame.getListItemSize());
		assertNotNull(label("River Crossing(BLUE)   [90]  Bob"));
		assertNotNull(label("Twin Hills(BLUE)   [120]  [*] Ann"));
		assertNotNull("local score", label("Twin Hills(BLUE)   [120]"));
		// this user's record is marked
		assertSame(VideoGameBL.IMAGE_LIST_BESTCHECK_OBJ, listImage(label("Twin Hills(BLUE)   [120]  [*] Ann")));
		assertSame(VideoGameBL.IMAGE_LIST_NOTCHECK_OBJ, listImage(label("River Crossing(BLUE)   [90]  Bob")));
	}

	@Test
	public void hallOfFameAsksForANicknameFirst() {
		start();
		ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE = true;
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_HALLOFFAME);
		assertTrue(game.getScreen() instanceof SettingScreen);
		assertTrue(message().contains("nickname"));
	}

	// ---------------------------------------------------------------------------------------------
	// Network game, against the game server stand-in (stubs/GameServerStub) on a free port
	// ---------------------------------------------------------------------------------------------

	@Test
	public void aPlayerWhoJoinedANetworkGameGetsBackIntoItFromTheList() throws Exception {
		Object stub = Class.forName("GameServerStub").getMethod("start", int.class).invoke(null, 0);
		try {
			start();
			NetGameSession.setNetParameters("http://localhost:" + stub.getClass().getMethod("getPort").invoke(stub),
					NetGameSession.netGame_getLocalFile(false, game.getWorkingDirectory()),
					ApplicationBusinessLogic.APPLICATION_WEBDEFINITION_ID, ApplicationBusinessLogic.APPLICATION_TITLE);
			ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE = true;

			// alice registers, names a new game and creates it from a battle
			game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_NETWORKAPP);
			NetworkLoginAuthScreen login = (NetworkLoginAuthScreen) game.getScreen();
			login.TXTFIELD_LOGIN.setText("alice");
			login.TXTFIELD_PWD.setText("pwA");
			HeadlessGdx.tap(actor("0"));
			assertSame(game.listSelectionNetworkGames, game.getScreen());
			ListSelectionNetworkGames.TXTFIELD_NEWGAME.setText("Alpine Duel");
			HeadlessGdx.tap(actor("CreateNetGame"));
			HeadlessGdx.tap(label(TWIN_HILLS));
			assertSame(game.listSelectionNetworkGames, game.getScreen());

			// she picks the game, then her army, whose icon is named by its country: the board, her turn
			HeadlessGdx.tap(label("Alpine Duel"));
			String blue = VideoGameBL.gameSession.getPlayer(0).getCountry();
			HeadlessGdx.tap(actor(blue));
			assertSame(game.drawPanel, game.getScreen());
			assertEquals("Blue", VideoGameBL.gameSession.getCurrentPlayer().getName());
			assertTrue(VideoGameBL.gameSession.netGame_isMyTurn());

			// Menu: back on the list, the game is selected again and offers her own army alone
			game.execUserMainToolbar(game.movementToolbar_ROW + 6, game.movementToolbar_COL);
			game.render();
			assertSame(game.listSelectionNetworkGames, game.getScreen());
			assertNotNull("her army", actor(blue));
			assertNull(actor(VideoGameBL.gameSession.getPlayer(1).getCountry()));
			assertTrue("her army with her login", game.listSelectionNetworkGames.LABEL_OUTPUT_MESSAGES.getText()
					.toString().contains("- Blue (alice)\n- Red\n"));
		} finally {
			game.VGNetworkThread.stopAndExit();
			stub.getClass().getMethod("stop").invoke(stub);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// the user's actions, as the screens and the board hand them to the game
	// ---------------------------------------------------------------------------------------------

	/** what the launcher does: libGDX calls create() on the new game */
	private void start() {
		game.create();
	}

	/** New Game in the main menu, the battle in the list, the player's icon */
	private void newGame(String battle, int player) {
		start();
		game.execOptionMenu(ApplicationBusinessLogic.EXEC_OPTIONMENU_MAINAPP);
		HeadlessGdx.tap(label(battle));
		HeadlessGdx.tap(screen().stage.getRoot().findActor(player + ""));
		assertSame(game.drawPanel, game.getScreen());
	}

	/** the toolbar's play button, then the game clock (JPanelDrawArea.render) to the turn's end */
	private void playTurn() {
		game.execUserMainToolbar(game.movementToolbar_ROW, game.movementToolbar_COL);
		assertFalse(VideoGameBL.GAME_PAUSE);
		for (int i = 0; i < 100 && !VideoGameBL.GAME_PAUSE; i++) game.clock();
		assertTrue("the turn ends", VideoGameBL.GAME_PAUSE);
	}

	/**
	 * a touch at the middle of the main menu's music button, in a window of the game's size: the
	 * sixth 150-pixel button (the editor's is shown) from width/9, its top at 3/4 of the height
	 */
	private void pressMusicButton() {
		Graphics headless = Gdx.graphics;
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return DefaultScreen.width; }
			public int getHeight() { return DefaultScreen.height; }
		};
		try {
			game.mainMenuScreen.touchDown(DefaultScreen.width / 9 + 150 * 5 + 75, DefaultScreen.height * 3 / 4 + 75, 0, 0);
		} finally {
			Gdx.graphics = headless;
		}
	}

	/** the back button of the screen shown, then the next frame, which changes the screen */
	private void back() {
		HeadlessGdx.tap(screen().stage.getRoot().findActor("Back"));
		game.render();
	}

	// ---------------------------------------------------------------------------------------------
	// what the user sees
	// ---------------------------------------------------------------------------------------------

	private DefaultScreen screen() {
		return (DefaultScreen) game.getScreen();
	}

	/** the actor of this name on the screen, or null */
	private Actor actor(String name) {
		return screen().stage.getRoot().findActor(name);
	}

	/** the label showing this text (trimmed) on the screen, or null */
	private Label label(String text) {
		return HeadlessGdx.findLabel(screen().stage.getRoot(), text);
	}

	/** the text of the last message box shown on the screen, or null */
	private String message() {
		String res = null;
		for (Actor dialog : screen().stage.getActors()) {
			if (dialog instanceof Dialog) {
				for (Actor actor : ((Dialog) dialog).getChildren()) {
					if (actor instanceof Label) res = ((Label) actor).getText().toString();
				}
			}
		}
		return res;
	}

	/** the image at the left of a list row */
	private static Object listImage(Label rowLabel) {
		Image image = (Image) rowLabel.getParent().getChildren().get(0);
		return ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
	}

	// ---------------------------------------------------------------------------------------------
	// the game's state and files
	// ---------------------------------------------------------------------------------------------

	private static SimpleUnit unit(String name) {
		SimpleUnit unit = (SimpleUnit) VideoGameBL.gameSession.getMap().retrieveFromName(name);
		assertNotNull(name, unit);
		return unit;
	}

	private static List<SimpleUnit> unitsOf(String player) {
		List<SimpleUnit> res = new ArrayList<SimpleUnit>();
		Vector units = VideoGameBL.gameSession.getMap().getUnits();
		for (int i = 0; i < units.size(); i++) {
			SimpleUnit unit = (SimpleUnit) units.get(i);
			if (unit.getOwnerPlayer().getName().equals(player)) res.add(unit);
		}
		return res;
	}

	/** the units whose names start so, each with its cell and life points */
	private static Map<String, String> units(String namePrefix) {
		Map<String, String> res = new HashMap<String, String>();
		Vector units = VideoGameBL.gameSession.getMap().getUnits();
		for (int i = 0; i < units.size(); i++) {
			SimpleUnit unit = (SimpleUnit) units.get(i);
			if (unit.getName().startsWith(namePrefix))
				res.put(unit.getName(), unit.getLoc().getRow() + "," + unit.getLoc().getCol() + " life " + unit.getLifePoints());
		}
		return res;
	}

	private static SimpleUnit nearestEnemy(SimpleUnit unit) {
		SimpleUnit res = null;
		for (SimpleUnit enemy : unitsOf("Red")) {
			if (res == null || unit.getLoc().distanceC(enemy.getLoc()) < unit.getLoc().distanceC(res.getLoc())) res = enemy;
		}
		return res;
	}

	/** the label of a battle list item, "1805 A.D. Twin Hills" of "1805 A.D. Twin Hills [data/twin_hills.xml]" */
	private static String title(String battle) {
		return battle.substring(0, battle.indexOf("[")).trim();
	}

	/** the items of the battle list in res/values/strings.xml, as "label [file]" */
	private static List<String> battles() {
		List<String> res = new ArrayList<String>();
		NodeList items = readXml("res/values/strings.xml").getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) res.add(items.item(i).getTextContent());
		return res;
	}

	private static Element readXml(String path) {
		try (InputStream in = Gdx.files.internal(path).read()) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new AssertionError(path, e);
		}
	}

	/** config.ini in the working folder, from key and value pairs */
	private static void writeConfig(String... keysAndValues) {
		Properties config = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) config.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		try (OutputStream out = Gdx.files.local("config.ini").write(false)) {
			config.store(out, null);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static Properties readConfig() {
		Properties config = new Properties();
		try (InputStream in = Gdx.files.local("config.ini").read()) {
			config.load(in);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return config;
	}
}
