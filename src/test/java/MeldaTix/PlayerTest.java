package MeldaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * A player's relations and thresholds as a save writes and a restore reads them, and the king's home.
 * Names go into a JVM-wide table (a duplicate ends the JVM), hence the prefixed names.
 */
public class PlayerTest {

	/** players2xml writes what xml2Players reads back: the players' names, whatever their countries */
	@Test
	public void relationsSurviveASaveWhenTheCountryIsNotTheName() throws Exception {
		SimpleMap map = new SimpleMap(5, 5);
		SimpleGameSession session = new SimpleGameSession(map);
		Player[] players = new Player[3];
		String[] countries = { "Blue", "Red", "Green" };
		for (int i = 0; i < players.length; i++) {
			players[i] = new Player("PlayerTest_Army" + i, session);
			players[i].setCountry(countries[i]);
			players[i].setPlayThisGame(true);
		}
		byte[][] relations = SimpleGameSession.playerRelationship;
		relations[0][1] = relations[1][0] = SimpleGameSession.RELATION_ENEMY;
		relations[0][2] = relations[2][0] = SimpleGameSession.RELATION_ALLIED;
		relations[1][2] = SimpleGameSession.RELATION_SUBMISSION;
		relations[2][1] = SimpleGameSession.RELATION_SUBMITTER;
		byte[][] saved = new byte[3][];
		for (int i = 0; i < 3; i++) saved[i] = relations[i].clone();

		String xml = "<Players>" + SimpleVideoGameParser.players2xml(session.getPlayers(), session, null, true) + "</Players>";
		for (int i = 0; i < 3; i++) relations[i] = new byte[3];
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		SimpleVideoGameParser.xml2Players(root, session, null, false);

		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals("relation " + i + "->" + j, saved[i][j], SimpleGameSession.playerRelationship[i][j]);
	}

	/** the thresholds a restore sets keep the low-units alarm at twice defend plus attack (14), not at defend (2) */
	@Test
	public void theRestoredThresholdsKeepTheLowUnitsAlarm() {
		SimpleMap map = new SimpleMap(5, 5);
		Player player = new Player("PlayerTest_Thresholds", new SimpleGameSession(map));
		for (int i = 0; i < 3; i++)
			new SimpleUnit("PlayerTest_Soldier" + i, player, 1, SimpleUnit.CATEGORY_GENERAL, map, map.getLoc(0, i));
		player.setTheresholdForNumberUnitsForAttack(10);
		player.setTheresholdForNumberUnitsForDefend(2);

		player.actionLookAround();
		assertEquals("3 units of 14", Player.SEVERITY_HIGH, player.alarmLevelLowUnits);
	}

	/** a king standing on a king-home cell (here unnamed, unowned) takes it as its home */
	@Test
	public void kingOnAKingHomeCellTakesItAsHome() {
		SimpleMap map = new SimpleMap(5, 5);
		Player player = new Player("PlayerTest_Kingdom", new SimpleGameSession(map));
		SimpleMapCell home = map.getLoc(2, 2);
		home.setCategory(SimpleMapCell.CATEGORY_STRATEGICKINGHOMELOC);
		SimpleUnit king = new SimpleUnit("PlayerTest_King", player, 1, SimpleUnit.CATEGORY_KING, map, home);

		player.recognizeKing();
		assertSame(king, player.getKingUnit());
		assertSame(home, player.getKingHome());
		assertSame(home, king.getLoc());
	}
}
