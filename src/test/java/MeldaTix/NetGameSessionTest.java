package MeldaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.HeadlessGdx;

/**
 * The network game and the hall of fame against the game server stand-in (stubs/GameServerStub,
 * started here on a free port), through the calls the screens make, over libGDX Net. Both run
 * behind the FULL edition gate, so the test opens it.
 */
public class NetGameSessionTest {

	private static final String APPLICATION_TITLE = "Stub Test Battles";

	private static Object stub;
	private static String techWebsite;
	private static boolean fullContentBefore;
	private static String userIdBefore;

	@BeforeClass
	public static void startServerStandIn() throws Exception {
		HeadlessGdx.start();
		// GameServerStub is in the unnamed package (stubs/), out of reach of an import
		Class<?> stubClass = Class.forName("GameServerStub");
		stub = stubClass.getMethod("start", int.class).invoke(null, 0);
		techWebsite = "http://localhost:" + stubClass.getMethod("getPort").invoke(stub);

		userIdBefore = SimpleGameSession.USERABSOLUTEID;
		fullContentBefore = ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE;
		ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE = true;
		// as SimpleStrategyGameBL.onCreate does with TECH_WEBSITE, app_network_id and app_name
		NetGameSession.setNetParameters(techWebsite, "target/netGame.xml", "1", APPLICATION_TITLE);
	}

	@AfterClass
	public static void stopServerStandIn() throws Exception {
		NetGameSession.setIsNotNetGame();
		SimpleGameSession.USERABSOLUTEID = userIdBefore;
		SimpleGameSession.gameScoresGlobal = null;
		SimpleGameSession.gamePlayerRankingGlobal = null;
		ApplicationBusinessLogic.APPLICATION_FULLCONTENTAVAILABLE = fullContentBefore;
		stub.getClass().getMethod("stop").invoke(stub);
	}

	/** The game state the server answers for the game, as the game list screen loads it. */
	private static String loadStatus(String gameId) {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		NetGameSession.setNetParameters_OutputStream(xml);
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_GetStatusData(gameId));
		return new String(xml.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Another user on this device: leave the net game and log in (NetworkLoginAuthScreen). */
	private static void switchUser(String login, String pwd) {
		NetGameSession.setIsNotNetGame();
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_LoginNetPlayer(null, login, pwd, APPLICATION_TITLE));
	}

	@Test
	public void twoUsersCreateJoinAndPassTheTurn() {
		NetGameSession session = new NetGameSession(new SimpleMap(5, 5));

		// alice registers and creates the game
		NetGameSession.setIsNotNetGame();
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_RegisterNetPlayer(null, "alice", "pwA", APPLICATION_TITLE));
		String alice = NetGameSession.FK_USER;
		String startXml = "<game turn=\"1\">start</game>";
		NetGameSession.setNetParameters_OutputStream(new ByteArrayOutputStream());
		assertEquals(NetGameSession.NETGAME_OK, session.netGame_CreateNewGame(null, "alice", "pwA", "StubTestGame", startXml));

		String[][] games = NetGameSession.netGame_GetAllNetworkGamesData();
		assertNotNull(games);
		assertEquals(1, games.length);
		assertEquals("StubTestGame", games[0][NetGameSession.NETWORKGAMELIST_GAMENAME]);
		assertEquals(alice, games[0][NetGameSession.NETWORKGAMELIST_GAMEOWNER]);
		assertEquals(alice, games[0][NetGameSession.NETWORKGAMELIST_GAMEUSER_ACTIVETURN]);
		String gameId = games[0][NetGameSession.NETWORKGAMELIST_GAMEID];

		// alice opens it and plays France
		assertEquals(startXml, loadStatus(gameId));
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_Connect2Game(null, "alice", "pwA", "France", gameId));
		assertTrue(session.netGame_iAmTheOwner());
		assertTrue(session.netGame_isMyTurn());

		// bob registers, opens it, plays Spain and waits
		NetGameSession.setIsNotNetGame();
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_RegisterNetPlayer(null, "bob", "pwB", APPLICATION_TITLE));
		String bob = NetGameSession.FK_USER;
		assertEquals(startXml, loadStatus(gameId));
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_Connect2Game(null, "bob", "pwB", "Spain", gameId));
		assertFalse(session.netGame_isMyTurn());
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_CheckAllPlayersHaveJoined(null, "bob", "pwB", "Spain", gameId));
		assertEquals(2, NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames.length);

		// alice ends her turn: the state goes up and the turn passes to bob
		switchUser("alice", "pwA");
		loadStatus(gameId);
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_Connect2Game(null, "alice", "pwA", "France", gameId));
		assertTrue(session.netGame_isMyTurn());
		String aliceXml = "<game turn=\"1\">alice moved</game>";
		assertEquals(NetGameSession.NETGAME_OK, session.netGame_nextDay(aliceXml, 0));
		assertEquals(bob, NetGameSession.FK_USER_ACTIVETURN);
		assertFalse(session.netGame_isMyTurn());

		// bob polls as the game clock does, sees his turn and loads alice's state
		switchUser("bob", "pwB");
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_Connect2Game(null, "bob", "pwB", "Spain", gameId));
		assertTrue(session.netGame_isMyTurn());
		assertEquals(aliceXml, loadStatus(gameId));

		// bob ends the round: turn 2 begins with alice
		assertEquals(NetGameSession.NETGAME_OK, session.netGame_nextDay("<game turn=\"1\">bob moved</game>", 0));
		assertEquals(alice, NetGameSession.FK_USER_ACTIVETURN);
		assertEquals("2", NetGameSession.FK_GAME_ACTIVETURN);
		assertEquals(alice, NetGameSession.netGame_GetAllNetworkGamesData()[0][NetGameSession.NETWORKGAMELIST_GAMEUSER_ACTIVETURN]);

		// the owner deletes it
		switchUser("alice", "pwA");
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_DeleteGame(gameId));
	}

	@Test
	public void anApostropheInTheLoginTheGameNameAndTheStateIsKeptAsTyped() {
		NetGameSession session = new NetGameSession(new SimpleMap(5, 5));
		NetGameSession.setIsNotNetGame();
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_RegisterNetPlayer(null, "d'arcy", "pw'D", APPLICATION_TITLE));
		switchUser("d'arcy", "pw'D");
		String startXml = "<game turn=\"1\">D'Arcy's start</game>";
		NetGameSession.setNetParameters_OutputStream(new ByteArrayOutputStream());
		assertEquals(NetGameSession.NETGAME_OK, session.netGame_CreateNewGame(null, "d'arcy", "pw'D", "D'Arcy's Duel", startXml));

		String[] game = NetGameSession.netGame_GetAllNetworkGamesData()[0];
		assertEquals("D'Arcy's Duel", game[NetGameSession.NETWORKGAMELIST_GAMENAME]);
		assertEquals(startXml, loadStatus(game[NetGameSession.NETWORKGAMELIST_GAMEID]));
		assertEquals(NetGameSession.NETGAME_OK, NetGameSession.netGame_DeleteGame(game[NetGameSession.NETWORKGAMELIST_GAMEID]));
	}

	@Test
	public void storedScoreShowsInTheHallOfFame() {
		SimpleGameSession.USERABSOLUTEID = "STUBTEST-DEVICE";
		assertTrue(NetGameSession.setNetUserProfile("Stub Tester"));
		assertEquals("Stub Tester", NetGameSession.getNetUserProfile("STUBTEST-DEVICE")[NetGameSession.NETUSERPROFILE_NAMELABEL]);

		// a won battle and a lost one, sent as SimpleStrategyGameBL.execGameOver sends them
		ApplicationBusinessLogic game = new ApplicationBusinessLogic();
		String url = techWebsite + "/php/SoftwareDistribution/viewApplicationField.php?DEID=STUBTEST-DEVICE&FIELD=VERSION&FILTER="
				+ APPLICATION_TITLE + "&VERSION=" + ApplicationBusinessLogic.VERSION;
		assertFalse(game.checkUpdateAvailableOnSite(url + "&SCEN=Battle of Tests&PTS=120&OP=STORE"));
		assertFalse(game.checkUpdateAvailableOnSite(url + "&SCEN=Battle of Stubs&PTS=0&OP=STORE"));

		// the hall of fame loads the scenario records and the player ranking
		NetGameSession.loadGameNetworkData();
		String[][] scores = SimpleGameSession.gameScoresGlobal;
		assertNotNull(scores);
		assertEquals(1, scores.length);
		assertEquals("Battle of Tests", scores[0][SimpleGameSession.GAMESCORE_SCENARIOID]);
		assertEquals("120", scores[0][SimpleGameSession.GAMESCORE_GAMESCORE]);
		assertEquals("STUBTEST-DEVICE", scores[0][SimpleGameSession.GAMESCORE_GAMEPLAYERID]);
		assertEquals("Stub Tester", scores[0][SimpleGameSession.GAMESCORE_GAMEPLAYERNAME]);

		String[][] ranking = SimpleGameSession.gamePlayerRankingGlobal;
		assertNotNull(ranking);
		assertEquals("STUBTEST-DEVICE", ranking[0][SimpleGameSession.GAMERANKING_GAMEPLAYERID]);
		assertEquals("Stub Tester", ranking[0][SimpleGameSession.GAMERANKING_GAMEPLAYERNAME]);
		assertEquals("120", ranking[0][SimpleGameSession.GAMERANKING_GAME_TOT_POINTS]);
		assertEquals("1", ranking[0][SimpleGameSession.GAMERANKING_GAME_DEFEATS]);
		assertEquals("1", ranking[0][SimpleGameSession.GAMERANKING_RANKING]);
	}
}
