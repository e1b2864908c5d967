package MeldaTix.ApplicationBusinessLogics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.GameFolder;
import CalviNix.HeadlessGdx;
import CalviNix.JPanelDrawArea;
import CalviNix.Label;
import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleUnit;
import MeldaTix.History.HistoryDate;

/**
 * The card game on its own data (game/card): a new game deals the opening hands, and a round of
 * turns moves the cards by the rules of the areas. The game reads its files relative to its
 * working folder, while Maven runs the tests in the project folder: the files the game reads are
 * taken from game/card (else from the classpath, as the shared art), and what it writes goes
 * under target/.
 */
public class SimpleCardGameBLTest {
	/** the card game's working folder, from the project folder the tests run in */
	private static final String CARD_DIR = "game/card/";
	/** where the game's own files (the .restore of a turn) are written */
	private static final String LOCAL_DIR = "target/test-local/SimpleCardGameBLTest/";
	/** the list entry SimpleCardGameBL.execNewGameFromList hands to its parent */
	private static final String SELECTED = "0000 A.D. CARD GAME [./data/gameMap_BLANK.xml]";

	private SimpleCardGameBL game;

	@BeforeClass
	public static void startGdx() {
		HeadlessGdx.start();
		GameFolder.use(CARD_DIR, LOCAL_DIR);
		// no screen in the test: alerts go to standard output
		ApplicationBusinessLogic.SILENT_MODE = true;
	}

	@AfterClass
	public static void cleanUp() {
		GameFolder.release();
	}

	/**
	 * Loads a new game as SimpleStrategyGameBL.execNewGameFromList does with the entry the card game
	 * passes (the date from the label, the file in brackets): the drawing panel it also touches needs
	 * a GL context, so the load is called directly.
	 */
	@Before
	public void newGame() {
		game = new SimpleCardGameBL();
		// what onCreate prepares for a load: the game file and the (not started) clock thread
		game.lastOpenedGameCodeFile = "gameDescription.xml";
		game.VGbackendThread = game.new VGBackendThread(game);
		// left by a game loaded before in this JVM, it would lay out a toolbar this game has not yet
		SimpleStrategyGameBL.editorMap = null;

		HistoryDate date = new HistoryDate();
		date.setDateDescribed(SELECTED);
		assertTrue(game.loadXMLGameCodeFile(date.toDB2DateString(), "./data/gameMap_BLANK.xml"));
		VideoGameBL.gameSession.setGameScenarioName(SELECTED);
	}

	@Test
	public void newGameDealsTheOpeningHands() {
		Player human = VideoGameBL.gameSession.getPlayer(0);
		Player cpu = VideoGameBL.gameSession.getPlayer(1);
		assertSame(human, VideoGameBL.gameSession.getCurrentPlayer());
		assertFalse(human.getCpu());
		assertTrue(cpu.getCpu());
		assertEquals(SimpleCardGameBL.PHASE_ACTION, game.actualPhase);

		// the human's opening hand came from its store, one card a cell right of the hand key card
		assertEquals(5, game.cardDeckPlayerHandCards.size());
		assertEquals(3, count(game.cardDeckPlayerHandCards, "Copper"));
		assertEquals(1, count(game.cardDeckPlayerHandCards, "Market"));
		assertEquals(1, count(game.cardDeckPlayerHandCards, "Farm"));
		SimpleMapCell handKey = key("CARD PLAYER HAND CARDS AREA").getLoc();
		for (int i = 0; i < 5; i++) {
			SimpleUnit card = VideoGameBL.gameSession.getMap().getLoc(handKey.getRow(), handKey.getCol() + 1 + i).getOccupiedByUnit();
			assertTrue(game.cardDeckPlayerHandCards.contains(card));
			assertTrue(card.getName().startsWith("H-"));
		}
		assertEquals(0, cardsOn("CARD PLAYER HAND CARDS AREA PLY1").size());
		assertEquals(5, game.cardDeckMainCards.size());
		assertEquals(0, game.trashCards.size());
		assertEquals(0, game.cardDeckPlayCards.size());

		// the CPU's hand and deck wait on its stores, each under its key card
		assertEquals(5, cardsOn("CARD PLAYER HAND CARDS AREA PLY2").size());
		assertEquals(5, cardsOn("CARD DECK PLY2").size());
		assertSame(key("CARD DECK PLY2"), key("CARD DECK PLY2").getLoc().getOccupiedByUnit());

		// the table: 9 piles of 2 to buy, 6 victory cards to win
		assertEquals(18, game.cardDeck_Action_Cards.size());
		assertEquals(6, game.cardDeck_Victory_Cards.size());

		// the limits of the turn: 1 card to draw, 3 actions, no buy
		assertEquals(1, game.gamePhaseLimitsOfPlayer[SimpleCardGameBL.GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]);
		assertEquals(3, game.gamePhaseLimitsOfPlayer[SimpleCardGameBL.GAMEPHASE_LIM_PLAYACTIONCARDS]);
		assertEquals(0, game.gamePhaseLimitsOfPlayer[SimpleCardGameBL.GAMEPHASE_LIM_BUYCARDS]);
	}

	@Test
	public void aRoundOfTurnsMovesTheCardsByTheAreaRules() {
		Player human = VideoGameBL.gameSession.getPlayer(0);
		Player cpu = VideoGameBL.gameSession.getPlayer(1);
		int[] limits = game.gamePhaseLimitsOfPlayer;

		// draw: a card of the deck (a random one) to the hand, the player's; the limit refuses a second
		Vector deck = new Vector(game.cardDeckMainCards);
		click(key("CARD DECK"));
		assertEquals(6, game.cardDeckPlayerHandCards.size());
		assertEquals(4, game.cardDeckMainCards.size());
		deck.removeAll(game.cardDeckMainCards);
		SimpleUnit drawn = (SimpleUnit) deck.get(0);
		assertTrue(game.cardDeckPlayerHandCards.contains(drawn));
		assertSame(human, drawn.getOwnerPlayer());
		assertEquals(0, limits[SimpleCardGameBL.GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]);
		assertSame(key("CARD DECK"), key("CARD DECK").getLoc().getOccupiedByUnit());
		click(key("CARD DECK"));
		assertEquals(6, game.cardDeckPlayerHandCards.size());
		int coppers = count(game.cardDeckPlayerHandCards, "Copper");

		// Market: 1 money, +1 action for the one it uses, +1 card, +1 buy
		click(card(game.cardDeckPlayerHandCards, "Market"));
		assertEquals(1, human.getMoney());
		assertEquals(3, limits[SimpleCardGameBL.GAMEPHASE_LIM_PLAYACTIONCARDS]);
		assertEquals(1, limits[SimpleCardGameBL.GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]);
		assertEquals(1, limits[SimpleCardGameBL.GAMEPHASE_LIM_BUYCARDS]);
		assertEquals(1, count(game.cardDeckPlayCards, "Market"));

		// Farm: uses an action and produces 2 FOOD, its row 1
		click(card(game.cardDeckPlayerHandCards, "Farm"));
		assertEquals(2, limits[SimpleCardGameBL.GAMEPHASE_LIM_PLAYACTIONCARDS]);
		assertEquals(2, limits[SimpleCardGameBL.GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX]);

		// treasures: money, no action used
		Vector hand = new Vector(game.cardDeckPlayerHandCards);
		for (int i = 0; i < hand.size(); i++) {
			if (((SimpleUnit) hand.get(i)).getCategoryDesc().equals("Copper")) click((SimpleUnit) hand.get(i));
		}
		assertEquals(0, count(game.cardDeckPlayerHandCards, "Copper"));
		assertEquals(1 + coppers, human.getMoney());
		assertEquals(2, limits[SimpleCardGameBL.GAMEPHASE_LIM_PLAYACTIONCARDS]);
		assertEquals(2 + coppers, game.cardDeckPlayCards.size());

		// buy the top Silver (cost 3) of its pile: paid, owned, to the just-bought area
		SimpleMapCell silverPile = key("Silver-2").getLoc();
		SimpleUnit silver = silverPile.getOccupiedByUnit();
		assertSame(key("Silver-2"), silver);
		click(silver);
		assertEquals(1 + coppers - 3, human.getMoney());
		assertSame(human, silver.getOwnerPlayer());
		assertTrue(game.cardDeckPlayerJustBuyCards.contains(silver));
		assertSame(key("Silver-1"), silverPile.getOccupiedByUnit());
		assertEquals(SimpleCardGameBL.PHASE_BUY, game.actualPhase);
		assertEquals(0, limits[SimpleCardGameBL.GAMEPHASE_LIM_BUYCARDS]);
		// no buy left for the Gold
		SimpleUnit gold = key("Gold-2");
		click(gold);
		assertNull(gold.getOwnerPlayer());
		assertTrue(game.cardDeck_Action_Cards.contains(gold));

		// end of the turn on the trash: treasures back to the hand, the other played cards trashed,
		// and the game saved for a restore
		click(key("CARD TRASH"));
		assertEquals(SimpleCardGameBL.PHASE_TRASH, game.actualPhase);
		assertEquals(0, game.cardDeckPlayCards.size());
		assertEquals(2, game.trashCards.size());
		assertEquals(1, count(game.trashCards, "Market"));
		assertEquals(1, count(game.trashCards, "Farm"));
		assertEquals(4, game.cardDeckPlayerHandCards.size());
		assertEquals(coppers, count(game.cardDeckPlayerHandCards, "Copper"));
		assertTrue(AssetStoreManager.existFile("0000 A.D. CARD GAME.restore", false));
		assertFalse(VideoGameBL.GAME_PAUSE);

		// the next clock: the human's areas go to its stores, the CPU's come to the table and its
		// logic plays its turn at once: it draws while it has picks (1, +1 of its Market, +1 of a
		// Village) and plays every card, buys the dearest card its money pays with the Market's buy,
		// which leaves no buy to win a victory card with, and ends on the trash
		SimpleMapCell housePile = key("House-1").getLoc();
		game.nextDay();
		assertEquals(0, human.getMoney());
		assertTrue(human.endOfTurn);
		assertSame(cpu, VideoGameBL.gameSession.getCurrentPlayer());
		assertEquals(SimpleCardGameBL.PHASE_TRASH, game.actualPhase);
		assertEquals(5, cardsOn("CARD PLAYER HAND CARDS AREA PLY1").size());
		assertTrue(cardsOn("CARD PLAYER HAND CARDS AREA PLY1").contains(silver));
		assertEquals(2, cardsOn("CARD TRASH PLY1").size());
		assertEquals(4, cardsOn("CARD DECK PLY1").size());
		int drawnByCpu = 5 - game.cardDeckMainCards.size();
		assertEquals(2 + count(game.cardDeckPlayCards, "Village"), drawnByCpu);
		assertEquals(0, limits[SimpleCardGameBL.GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]);
		assertEquals(0, game.cardDeckPlayerHandCards.size());
		assertEquals(5 + drawnByCpu, game.cardDeckPlayCards.size());
		assertEquals(0, game.trashCards.size());
		for (int i = 0; i < game.cardDeckPlayCards.size(); i++)
			assertTrue(((SimpleUnit) game.cardDeckPlayCards.get(i)).getName().startsWith("C-"));
		int cpuCoppers = count(game.cardDeckPlayCards, "Copper");
		Vector bought = new Vector(game.cardDeckPlayerJustBuyCards);
		bought.removeAll(game.getCardsFromDeck(bought, SimpleCardGameBL.CATEGORY_VICTORY));
		assertEquals(1, bought.size());
		assertEquals(cpuCoppers + 1, ((SimpleUnit) bought.get(0)).getCost());
		assertSame(cpu, ((SimpleUnit) bought.get(0)).getOwnerPlayer());
		assertEquals(0, cpu.getMoney());
		assertEquals(1, game.cardDeckPlayerJustBuyCards.size());

		// the clock after closes the CPU's turn and the round, and gives the human its cards back:
		// the CPU's treasures and bought cards to its hand store, the other played cards to its trash
		game.nextDay();
		assertEquals(1, VideoGameBL.gameSession.turnNumber);
		assertSame(human, VideoGameBL.gameSession.getCurrentPlayer());
		assertFalse(human.endOfTurn);
		assertFalse(cpu.endOfTurn);
		assertEquals(cpuCoppers + 1, cardsOn("CARD PLAYER HAND CARDS AREA PLY2").size());
		assertTrue(cardsOn("CARD PLAYER HAND CARDS AREA PLY2").contains(bought.get(0)));
		assertEquals(5 - drawnByCpu, cardsOn("CARD DECK PLY2").size());
		assertEquals(5 + drawnByCpu - cpuCoppers, cardsOn("CARD TRASH PLY2").size());
		assertEquals(5, game.cardDeckPlayerHandCards.size());
		assertTrue(game.cardDeckPlayerHandCards.contains(silver));
		assertEquals(coppers, count(game.cardDeckPlayerHandCards, "Copper"));
		assertEquals(4, game.cardDeckMainCards.size());
		assertEquals(2, game.trashCards.size());
		assertEquals(SimpleCardGameBL.PHASE_WAIT, game.actualPhase);
		assertEquals(1, limits[SimpleCardGameBL.GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]);
		assertEquals(3, limits[SimpleCardGameBL.GAMEPHASE_LIM_PLAYACTIONCARDS]);
		assertEquals(0, limits[SimpleCardGameBL.GAMEPHASE_LIM_BUYCARDS]);
		assertEquals(0, limits[SimpleCardGameBL.GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX]);
		// the round's end reset the bought Silver to its type's values: no action, no card
		assertEquals(0, silver.getMoveDistanceVelocity());
		assertEquals(0, silver.getAttackAttempts());

		// the board shows both players' points on the points table, in the clock's frame and in the
		// animation frames between two clocks
		String points = game.getGamePointOfPlayer(human) + "  : " + game.getGamePointOfPlayer(cpu) + "\n";
		game.drawPanel = new JPanelDrawArea(game);
		game.paint(game.drawPanel);
		assertTrue(pointsTable().startsWith(points));
		game.paintAnimation(1, game.drawPanel);
		assertTrue(pointsTable().startsWith(points));

		// a House asks 2 WOOD and a buy: the wood alone does not win it, with a buy too it is won
		// and the next of its pile comes on top, to be seen and clicked
		limits[SimpleCardGameBL.GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX + 1] = 2;
		SimpleUnit house = housePile.getOccupiedByUnit();
		click(house);
		assertFalse(game.cardDeckPlayerJustBuyCards.contains(house));
		limits[SimpleCardGameBL.GAMEPHASE_LIM_BUYCARDS] = 1;
		click(house);
		assertTrue(game.cardDeckPlayerJustBuyCards.contains(house));
		assertEquals("House", housePile.getOccupiedByUnit().getCategoryDesc());
	}

	/** the text on the points table's background, on top of the board */
	private String pointsTable() {
		Vector onTop = game.drawPanel.getObjectsToDraw_FifthLayer();
		for (int i = 0; i < onTop.size() - 1; i++) {
			if (onTop.get(i) instanceof Object[] && ((Object[]) onTop.get(i))[0] == SimpleCardGameBL.IMAGE_POINTTABLE_BACK_OBJ)
				return ((Label) onTop.get(i + 1)).getText();
		}
		throw new AssertionError("no points table");
	}

	/** a left click on the card's cell, as the board hands it to the game */
	private void click(SimpleUnit card) {
		game.execPenClickMapEvent(card.getLoc().getRow(), card.getLoc().getCol(), true, false);
	}

	/** a card or key card by its name */
	private static SimpleUnit key(String name) {
		SimpleUnit unit = (SimpleUnit) VideoGameBL.gameSession.getMap().retrieveFromName(name);
		assertNotNull(name, unit);
		return unit;
	}

	/** the cards under a key card, on its cell */
	private static Vector cardsOn(String keyName) {
		SimpleMapCell cell = key(keyName).getLoc();
		Vector cards = VideoGameBL.gameSession.getMap().getUnitsInScreen(cell.getRow(), 1, cell.getCol(), 1, true);
		cards.remove(key(keyName));
		return cards;
	}

	/** the first card of this type in the deck, or null */
	private static SimpleUnit card(Vector deck, String type) {
		for (int i = 0; i < deck.size(); i++) {
			if (((SimpleUnit) deck.get(i)).getCategoryDesc().equals(type)) return (SimpleUnit) deck.get(i);
		}
		return null;
	}

	private static int count(Vector deck, String type) {
		int res = 0;
		for (int i = 0; i < deck.size(); i++) {
			if (((SimpleUnit) deck.get(i)).getCategoryDesc().equals(type)) res++;
		}
		return res;
	}
}
