/*
 * Runs a card game on the strategy game's map, where each card is a unit and each pile or area is
 * found through a named key card read in loadXMLGameCodeFile. updateCardDecksFromTable rebuilds
 * the public card vectors from the map after most moves, so the play methods read those snapshots
 * and replace them. Clicks reach the play* methods through execPenClickMapEvent; these check and
 * update the turn counters in gamePhaseLimitsOfPlayer and the player's money and points, while
 * actualPhase gates which click is accepted. clock calls nextDay, which closes a turn in
 * PHASE_TRASH and passes play on through setCurrentPlayer, running nextDay_SingleCpuLogic for CPU
 * players.
 */
package MeldaTix.ApplicationBusinessLogics;

import CalviNix.Bitmap;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;
import CalviNix.JPanelDrawArea;

import CyteTia.AutomaticTextParser;

import MeldaTix.Player;
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleMapCell;
import MeldaTix.SimpleUnit;
import MeldaTix.VideoGamePainter;

import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/**
 * Card game business logic: cards are units placed on the game map, and the
 * decks and play areas are found through key cards defined in the xml file.
 */
public class SimpleCardGameBL extends SimpleStrategyGameBL {

    /**
     * DEBUG_CARDGAME switches on the console traces of card moves and deck contents;
     * DEBUG_CARDGAME_PLAYERCPU switches on only the listing of the CPU's play and bought piles at
     * the end of its turn.
     */
    public static boolean DEBUG_CARDGAME = false;
    public static boolean DEBUG_CARDGAME_PLAYERCPU = false;
    /**
     * Card categories compared with getCategory(). Action and army cards use up play actions, army
     * cards may still be played from the hand in the attack phase, and a victory card bought from
     * the buy area pays its requirements.
     */
    public static int CATEGORY_VICTORY = 3;
    public static int CATEGORY_TREASURE = 4;
    public static int CATEGORY_ACTION = 5;
    public static int CATEGORY_ARMY = 6;
    /**
     * Phases are ordered numbers: the click handler accepts a move while actualPhase is at most a
     * given phase, so WAIT < ACTION < BUY < ATTACK < TRASH must keep this order, and each value
     * indexes PHASE_STR_ARRAY in setActualPhase.
     */
    public static int PHASE_WAIT = 0;
    public static int PHASE_ACTION = 1;
    public static int PHASE_BUY = 2;
    public static int PHASE_ATTACK = 3;
    public static int PHASE_TRASH = 4;
    public static String PHASE_STR_ARRAY[] = {"PHASE_WAIT", "PHASE_ACTION", "PHASE_BUY", "PHASE_ATTACK", "PHASE_TRASH"};
    /**
     * Column widths of the play and hand areas, counted to the right of their key cards, used when
     * updateCardDecksFromTable collects the cards of those areas.
     */
    public static int PLAYCARD_AREASIZE_COLS = 15;
    public static int PLAYERHANDCARD_AREASIZE_COLS = 15;
    /**
     * Store Limits and Status of Actual Gaming Phase
     */
    public static int GAMEPHASE_LIM_MAXARRAY_SIZE = 15;
    /**
     * Slots 0 to 4 of gamePhaseLimitsOfPlayer are the turn counters below; with
     * GAMEPHASE_LIM_MAXARRAY_SIZE at 15, slots 5 to 14 leave ten resource counters, one per column
     * of a card's gameRawData rows.
     */
    public static int GAMEPHASE_LIM_PICKCARDSFROMMAINDECK = 0;  //LIM: pick X (otherDeckCards);
    public static int GAMEPHASE_LIM_PLAYACTIONCARDS = 1;        //LIM: play X action or army cards
    public static int GAMEPHASE_LIM_BUYCARDS = 2;               //LIM: buy X
    public static int GAMEPHASE_LIM_TRASHENEMIESCARDS = 3;      //LIM: trash X enemy card units; 
    public static int GAMEPHASE_LIM_TRASHPLAYERCARDS = 4;       //LIM: trash X player card units; 
    public static int GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX = 5; //LIM. At this array index, initial custom data are located.
    /**
     * Counter values restored by setCurrentPlayer at each turn start; startGame overwrites them
     * with 1 pick, 3 actions, 0 buys, 0 enemy trashes and 1 own trash, so buys come only from the
     * cards played.
     */
    public static int DEFAULT_LIM_PICKCARDSFROMMAINDECK = 5;
    public static int DEFAULT_LIM_PLAYACTIONCARDS = 1;
    public static int DEFAULT_LIM_BUYCARDS = 1;
    public static int DEFAULT_LIM_TRASHENEMIESCARDS = 0;
    public static int DEFAULT_LIM_TRASHPLAYERCARDS = 0;
    /**
     * Background of the points table; loadXMLGameCodeFile loads it into IMAGE_POINTTABLE_BACK_OBJ,
     * and while that stays null the table is not painted.
     */
    public static String IMAGE_POINTTABLE_BACK = RESPATH_ICONS + "SCREEN/FILL_MARBLE_50_50.png";  
    public static Drawable IMAGE_POINTTABLE_BACK_OBJ = null;

    /**
     * Key cards resolved by name in loadXMLGameCodeFile: each marks a pile cell or the left end of
     * an area, and its own gameRawData holds the tokens (VICTORY, TRASH, PRESERVE and others) that
     * checkActionOnDeckDefinition reads as the rules of that place. The Ply1 cells hold a human
     * player's preserved piles between turns, the Ply2 cells a CPU player's.
     */
    protected SimpleUnit cardDeckMain;
    protected SimpleUnit cardDeckMainPly1;
    protected SimpleUnit cardDeckMainPly2;
    protected SimpleUnit cardTrashPly1;
    protected SimpleUnit cardTrashPly2;
    protected SimpleUnit playerHandCardsPlacePly1;
    protected SimpleUnit playCardsPlacePly1;
    protected SimpleUnit playerHandCardsPlacePly2;
    protected SimpleUnit playCardsPlacePly2;
    protected SimpleUnit playCardsPlace;
    protected SimpleUnit buyCardsPlace;
    protected SimpleUnit acquireVictoryCardsPlace;
    protected SimpleUnit playerHandCardsPlace;
    protected SimpleUnit playerJustBuyedCardsPlace;
    protected SimpleUnit cardTrash;
    /**
     * Main deck size at the moment startGameBuildInitialPlayersDeck ran; updatePointTable divides
     * by it to show how much of the deck has been drawn.
     */
    private int INITIAL_DECKMAIN_SIZE = 0;
    /**
     * Snapshots rebuilt by updateCardDecksFromTable; any card move makes them stale until the next
     * rebuild, and the rebuild assigns each field whatever getUnitsInScreen returns, which is why
     * the CPU loop iterates over copies.
     */
    public Vector cardDeckMainCards;
    public Vector cardDeckPlayerHandCards;
    public Vector cardDeckPlayerJustBuyCards; /* Cards bought in the actual turn, kept in their own place to distinguish them. */
    public Vector cardDeckPlayCards;
    public Vector trashCards;
    public Vector cardDeck_Action_Cards;
    public Vector cardDeck_Victory_Cards;
    public Vector cardDeck_ALL_Cards;
    /**
     * Current phase of the turn, set through setActualPhase so the phase name is announced.
     */
    public int actualPhase = PHASE_WAIT;

    /**
     * Counters of the current player's turn: slots 0 to 4 count the remaining picks, actions, buys
     * and trashes, the rest hold resources. One array serves whoever is current; setCurrentPlayer
     * reloads it and nextDay saves a copy per player.
     */
    public int[] gamePhaseLimitsOfPlayer = new int[GAMEPHASE_LIM_MAXARRAY_SIZE];
    /**
     * Values wiped by the last ZERO_ALLRESOURCES card, kept so playCardBackFromPlayAreaToHand can
     * add them back; a second such card overwrites what the first one stored.
     */
    private int[] zeroedResourcesOfLastCard = new int[GAMEPHASE_LIM_MAXARRAY_SIZE];
    /**
     * Maps each Player to a clone of gamePhaseLimitsOfPlayer taken at the end of that player's
     * turn; setCurrentPlayer reads the resource slots back when the play area is preserved.
     */
    private HashMap preservedResourcesOfPlayer = new HashMap();

    private int DRAW_POINT_OFFSET = 24;
    private int DRAW_POINT_STARTOFFSET = DRAW_POINT_OFFSET / 2;
    private int DRAW_POINT_STARTOFFSET2 = DRAW_POINT_OFFSET / 4;
    /**
     * Last card moved by each play method; the click handler reads last_playCardFromPlayerHand so
     * that only the most recently played hand card can be taken back.
     */
    protected SimpleUnit last_playCardFromMainDeck = null;
    protected SimpleUnit last_playCardFromPlayerHand = null;
    protected SimpleUnit last_playCardBackFromPlayAreaToHand = null;
    protected SimpleUnit last_playCardFromBuyAreaDeck = null;
    protected SimpleUnit last_playCardFromVictoryDeck = null;
    /**
     * Text of the points table, rebuilt by updatePointTable as the players' points followed by the
     * drawn share of the main deck.
     */
    private String STR_PLAYERS_POINTS = "0 : 0";

    /**
     * Turns off the strategy game's map decorations a card table has no use for, keeps the map,
     * the toolbar, the current player and the bottom instruction, and lets the selection
     * highlights follow DEBUG.
     */
    @Override
    protected void onCreate() {
        super.onCreate();

        VideoGamePainter.PAINT_GAMEMAP = true;
        VideoGamePainter.PAINT_GAMEMAPBORDER = false;
        VideoGamePainter.PAINT_MOVEMENTTOOLBAR = true;
        VideoGamePainter.PAINT_MOVEMENTTOOLBAR_BORDER = false;
        VideoGamePainter.PAINT_MOVEMENTTOOLBAR_TURNMODE = false;
        VideoGamePainter.PAINT_DATEBANNER = false;
        VideoGamePainter.PAINT_USERSELECTEDUNIT = DEBUG;
        VideoGamePainter.PAINT_USERSELECTEDCELL = DEBUG;
        VideoGamePainter.PAINT_CURRENTPLAYER = true;
        VideoGamePainter.PAINT_OBJECTBAG = false;
        VideoGamePainter.PAINT_INSTRUCTIONONBOTTOMSCREEN = true;
        VideoGamePainter.PAINT_PLAYERINTERFACE = false;
        VideoGamePainter.PAINT_EXPERIENCE = false;
        VideoGamePainter.PAINT_ALARMLEVEL = false; //ALARM LEVEL BAR 
        VideoGamePainter.PAINT_PANIC = false;
        VideoGamePainter.PAINT_FLANKATTACK = false;
    }

    /**
     * Rebuilds every card vector from the map. Each area is queried from its key card's row and
     * column; for the main deck, trash, just-bought, buy and victory areas the query starts on the
     * key card's cell, so the key card is removed from the result, while the hand and play queries
     * start one column right of their key card. The buy area spans four rows up to the victory key
     * card's column, the victory area four rows and twelve columns.
     */
    public void updateCardDecksFromTable() {
        cardDeckMainCards = gameSession.map.getUnitsInScreen(cardDeckMain.getLoc().getRow(), 1, cardDeckMain.getLoc().getCol(), 1, true);
        cardDeckMainCards.remove(cardDeckMain);
        cardDeckPlayerHandCards = gameSession.map.getUnitsInScreen(playerHandCardsPlace.getLoc().getRow(), 1,
                playerHandCardsPlace.getLoc().getCol() + 1, PLAYERHANDCARD_AREASIZE_COLS, true);
        cardDeckPlayerJustBuyCards = gameSession.map.getUnitsInScreen(playerJustBuyedCardsPlace.getLoc().getRow(), 1,
                playerJustBuyedCardsPlace.getLoc().getCol(), PLAYERHANDCARD_AREASIZE_COLS, true);
        cardDeckPlayerJustBuyCards.remove(playerJustBuyedCardsPlace);
        cardDeckPlayCards = gameSession.map.getUnitsInScreen(playCardsPlace.getLoc().getRow(), 1,
                playCardsPlace.getLoc().getCol() + 1, PLAYCARD_AREASIZE_COLS, true);
        trashCards = gameSession.map.getUnitsInScreen(cardTrash.getLoc().getRow(), 1, cardTrash.getLoc().getCol(), 1, true);
        trashCards.remove(cardTrash);
        cardDeck_Action_Cards = gameSession.map.getUnitsInScreen(buyCardsPlace.getLoc().getRow(), 4,
                buyCardsPlace.getLoc().getCol(), acquireVictoryCardsPlace.getLoc().getCol() - buyCardsPlace.getLoc().getCol(), true);
        cardDeck_Action_Cards.remove(buyCardsPlace);
        cardDeck_Victory_Cards = gameSession.map.getUnitsInScreen(acquireVictoryCardsPlace.getLoc().getRow(), 4,
                acquireVictoryCardsPlace.getLoc().getCol(), 12, true);
        cardDeck_Victory_Cards.remove(acquireVictoryCardsPlace);
        // Refreshes the player's status text; it reads cardDeckPlayCards, so it has to run after
        // that vector is rebuilt.
        getGamePhaseLimitsOfPlayer(gameSession.getCurrentPlayer());
        // cardDeck_ALL_Cards is reused across calls and refilled in area order, main deck first
        // and victory area last.
        if (cardDeck_ALL_Cards == null) {
            cardDeck_ALL_Cards = new Vector();
        } else {
            cardDeck_ALL_Cards.clear();
        }
        for (int i = 0; i < cardDeckMainCards.size(); i++) {
            cardDeck_ALL_Cards.add(cardDeckMainCards.get(i));
        }
        int i = 0;
        for (i = 0; i < cardDeckPlayerHandCards.size(); i++) {
            cardDeck_ALL_Cards.add(cardDeckPlayerHandCards.get(i));
        }
        for (i = 0; i < cardDeckPlayerJustBuyCards.size(); i++) {
            cardDeck_ALL_Cards.add(cardDeckPlayerJustBuyCards.get(i));
        }
        for (i = 0; i < cardDeckPlayCards.size(); i++) {
            cardDeck_ALL_Cards.add(cardDeckPlayCards.get(i));
        }
        for (i = 0; i < trashCards.size(); i++) {
            cardDeck_ALL_Cards.add(trashCards.get(i));
        }
        for (i = 0; i < cardDeck_Action_Cards.size(); i++) {
            cardDeck_ALL_Cards.add(cardDeck_Action_Cards.get(i));
        }
        for (i = 0; i < cardDeck_Victory_Cards.size(); i++) {
            cardDeck_ALL_Cards.add(cardDeck_Victory_Cards.get(i));
        }
    }

    /**
     * Runs updateCardImage on each card with the card's own image; startGame passes
     * cardDeck_ALL_Cards so every card on the table goes through it once.
     */
    protected void updateCardDeckImages(Vector deck) {
        for (int i = 0; i < deck.size(); i++) {
            SimpleUnit cardFromDeck = (SimpleUnit) deck.get(i);
            updateCardImage(cardFromDeck, cardFromDeck.getImage());
        }
    }

    /**
     * Measures the image through Viewer and, for a card with at least three gameRawData rows,
     * totals the requirement row (row 2) and the production row (row 1) with Integer.parseInt, so
     * a non-numeric entry in those rows throws NumberFormatException.
     */
    protected void updateCardImage(SimpleUnit cardFromDeck, Object image) {
        int w = Viewer.getWidth(image);
        int h = Viewer.getHeight(image);
        int sixtH = w / 6;
        int tenthH = h / 10;
        int quartW = w / 4;
        int quartWdivTwo = quartW / 2;
        int quartWdivFor = quartW / 4;
        int sevWdivFor = w / 7;
        // gameRawData layout used throughout: row 0 holds the resource labels, row 1 what the card
        // produces when played, row 2 what it requires and consumes; column j maps to
        // gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX + j].
        if (cardFromDeck != null && cardFromDeck.gameRawData != null && cardFromDeck.gameRawData.length >= 3) {
            int sumPrereq = 0;
            int sumProd = 0;
            int dataRow_allResources = 2;
            for (int j = 0; j < cardFromDeck.gameRawData[dataRow_allResources].length; j++) {
                sumPrereq = sumPrereq + Integer.parseInt((cardFromDeck.gameRawData[dataRow_allResources][j]));
            }
            dataRow_allResources = 1;
            for (int j = 0; j < cardFromDeck.gameRawData[dataRow_allResources].length; j++) {
                sumProd = sumProd + Integer.parseInt((cardFromDeck.gameRawData[dataRow_allResources][j]));
            }
            for (int j = 0; j < cardFromDeck.gameRawData[0].length; j++) {
            }
        }
    }

    @Override
    public void execNewGameFromList(String selected) {
        super.execNewGameFromList("0000 A.D. CARD GAME [./data/gameMap_BLANK.xml]");
    }

    @Override
    public void execPlayNextTurn() {
        // A human's trash step runs here, before the superclass ends the turn; a CPU player
        // trashes later in nextDay, which finds PHASE_TRASH set at the end of
        // nextDay_SingleCpuLogic.
        if (!gameSession.getCurrentPlayer().getCpu())//to make transparent TRASH 
        {
            setActualPhase(PHASE_TRASH);
            playTrash();
            super.execPlayNextTurn();
        } else {
            super.execPlayNextTurn();
        }
    }

    /**
     * Overridden with an empty body so the strategy game's turn-mode switch does nothing in the
     * card game.
     */
    @Override
    public void execChangeTurnMode() {
    }

    /**
     * Draws one random card from the main deck into the first free cell right of the hand key card
     * while picks remain. Returns null when no pick is left or the deck is empty; the drawing loop
     * in nextDay_SingleCpuLogic relies on that null to stop.
     */
    public SimpleUnit playCardFromMainDeck() {
        SimpleUnit cardFromDeck;
        // Example: with the pick default of 1 and no card played, the first draw lowers the count
        // to 0 and a second click is refused here.
        if (gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK] <= 0) {
            if (!gameSession.getCurrentPlayer().getCpu()) {
                alertWindow("Can not pick other cards in this turn.");
            }
            cardFromDeck = null;
        } else {
            SimpleMapCell playFreePlace = getAdjacentFreePlace(playerHandCardsPlace.getLoc(), 1, 1);
            // pay and cash are both false, so drawing neither costs nor credits money; only the
            // pick counter limits it.
            cardFromDeck = pickRandomCardFromDeck(cardDeckMainCards, playFreePlace, gameSession.getCurrentPlayer(), false, false);
            if (cardFromDeck != null) {
                if (DEBUG_CARDGAME) {
                    System.out.println("\nplayCardFromMainDeck " + cardFromDeck.getCategory() + " - " + cardFromDeck.toString());
                }
                last_playCardFromMainDeck = cardFromDeck;
                // Setting the owner marks the card as the player's; the buy and victory branches
                // of the click handler accept only cards without an owner.
                cardFromDeck.setOwnerPlayer(gameSession.getCurrentPlayer());
                //Victory points are counted only if the hand area defines VICTORY
                if (checkActionOnDeckDefinition(playerHandCardsPlace, "VICTORY")) {
                    gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints() + cardFromDeck.getGamePoints());
                }
                // Decremented before the rebuild so the status text written by
                // getGamePhaseLimitsOfPlayer already shows the new count.
                gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK]--;
                updateCardDecksFromTable();
            } else {
                if (!gameSession.getCurrentPlayer().getCpu()) {
                    alertWindow("The deck is empty!");
                }
            }
        }
        return cardFromDeck;
    }

    /**
     * Moves a hand card to the first free cell right of the play key card and applies its effects:
     * credits it through moneyOperationsForPlayer, adds its unit values to the turn counters and
     * its gameRawData to the resources. Returns null when an action or army card finds no action
     * left or a requirement is not met.
     */
    public SimpleUnit playCardFromPlayerHand(SimpleUnit cardFromDeck) {
        SimpleUnit res = cardFromDeck;
        SimpleMapCell playFreePlace = getAdjacentFreePlace(playCardsPlace.getLoc(), 1, 1);
        if (DEBUG_CARDGAME) {
            System.out.println("\nplayCardFromPlayerHand " + cardFromDeck.getCategory() + " - " + cardFromDeck.toString());
        }
        // Only action and army cards need a remaining action; cards of other categories pass this
        // test and face only their requirements.
        if ((cardFromDeck.getCategory() == CATEGORY_ACTION || cardFromDeck.getCategory() == CATEGORY_ARMY)
                && this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS] <= 0) {
            if (!gameSession.getCurrentPlayer().getCpu()) {
                alertWindow("Can not play other cards in this turn.");
            }
            res = null;
        } else {
            //CHECK gameRawData IF DEFINED
            if (cardFromDeck.gameRawData != null) {
                if (DEBUG_CARDGAME) {
                    System.out.println("playCardFromPlayerHand card " + cardFromDeck.getName() + " has gameRawData");
                }
                int counterIndex;
                int dataRow;
                // Every requirement in row 2 must be covered by its resource slot before anything
                // changes; the first unmet one returns null with the card still in the hand.
                // Example: resources [2, 0] against requirements [1, 1] fail on the second column.
                counterIndex = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX; //Card has to RESPECT prerequisite before play it.
                dataRow = 2;
                for (int j = 0; j < cardFromDeck.gameRawData[dataRow].length; j++) {
                    if (this.gamePhaseLimitsOfPlayer[counterIndex] < Integer.parseInt((cardFromDeck.gameRawData[dataRow][j]))) {
                        if (DEBUG_CARDGAME) {
                            System.out.println("playCardFromPlayerHand card " + cardFromDeck.getName() + " requires more " + cardFromDeck.gameRawData[0][j]);
                        }
                        if (!gameSession.getCurrentPlayer().getCpu()) {
                            alertWindow("Card " + cardFromDeck.getCategoryDesc() + " requires more " + cardFromDeck.gameRawData[0][j]);
                        }
                        return null;
                    }
                    counterIndex = counterIndex + 1;
                }
            }
            // With pay false this call cannot refuse the card, so a card that passed the checks
            // above is played.
            if (moneyOperationsForPlayer(cardFromDeck, gameSession.getCurrentPlayer(), false, true)) { //NO PAY, YES cash
                //move to play area
                cardFromDeck.setLoc(playFreePlace);
                last_playCardFromPlayerHand = cardFromDeck; //allows to return the card from play area back to hand
                if (cardFromDeck.getCategory() == CATEGORY_ACTION || cardFromDeck.getCategory() == CATEGORY_ARMY) {
                    this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]--;
                }
                // The card's unit values serve as bonuses: move distance adds actions, attack
                // attempts picks, attack range buys, attack points enemy trashes and defend points
                // own trashes. Example: with 1 action left, an action card with move distance 2
                // leaves 1 - 1 + 2 = 2 actions.
                this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS] + cardFromDeck.getMoveDistanceVelocity();
                this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK] + cardFromDeck.getAttackAttempts();
                this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] + cardFromDeck.getAttackRangeQ();
                this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS] + cardFromDeck.getAttackPoints(null);
                this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS] + cardFromDeck.getDefendPoints(null);
                /* GAMERAWDATA */
                if (cardFromDeck.gameRawData != null) {
                    int counterIndex = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
                    // ZERO_ALLRESOURCES is looked up in the card's own gameRawData; such a card
                    // stores and clears one resource slot per label in row 0 instead of producing
                    // or consuming.
                    if (checkActionOnDeckDefinition(cardFromDeck, "ZERO_ALLRESOURCES")) {
                        int z = 0;
                        for (int j = 0; j < cardFromDeck.gameRawData[z].length; j++) {
                            zeroedResourcesOfLastCard[counterIndex] = this.gamePhaseLimitsOfPlayer[counterIndex];
                            this.gamePhaseLimitsOfPlayer[counterIndex] = 0;
                            counterIndex = counterIndex + 1;
                        }
                    } else {
                        // Otherwise the card adds row 1 and then subtracts row 2. Example:
                        // resources [2, 0], production [0, 1] and requirements [1, 0] give [1, 1].
                        int z = 1;
                        for (int j = 0; j < cardFromDeck.gameRawData[z].length; j++) {
                            this.gamePhaseLimitsOfPlayer[counterIndex] = this.gamePhaseLimitsOfPlayer[counterIndex] + (Integer.parseInt((cardFromDeck.gameRawData[z][j])));
                            counterIndex = counterIndex + 1;
                        }
                        counterIndex = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
                        z = 2;
                        for (int j = 0; j < cardFromDeck.gameRawData[z].length; j++) {
                            this.gamePhaseLimitsOfPlayer[counterIndex] = this.gamePhaseLimitsOfPlayer[counterIndex] - (Integer.parseInt((cardFromDeck.gameRawData[z][j])));
                            counterIndex = counterIndex + 1;
                        }
                    }
                }
                //Victory points are counted only if the play area defines VICTORY
                if (checkActionOnDeckDefinition(playCardsPlace, "VICTORY")) {
                    // Points count only when the play area's key card carries VICTORY; a card
                    // worth points is then shown full screen.
                    gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints() + cardFromDeck.getGamePoints());
                    if (cardFromDeck.getGamePoints() > 0) {
                        Bitmap image;
                        image = Viewer.getBufferedImageFromImage(Viewer.getImage(retrieveGuiImagePath(cardFromDeck.getImageStr())));
                        updateCardImage(cardFromDeck, image);
                        splashScreen(image);
                    }
                }
                // The table is rebuilt before the points text so updatePointTable reads the
                // current main deck size.
                updateCardDecksFromTable();
                updatePointTable();
            } else {
                res = null;
            }
        }
        return res;
    }

    /**
     * Takes a card from the play area back to the hand and reverses what playCardFromPlayerHand
     * added: money, counters, resources and points. It checks nothing itself, so the click handler
     * limits it to last_playCardFromPlayerHand in the action phase, or in the attack phase for
     * armies.
     */
    public SimpleUnit playCardBackFromPlayAreaToHand(SimpleUnit cardFromDeck) {
        SimpleUnit res = cardFromDeck;
        SimpleMapCell playFreePlace = getAdjacentFreePlace(playerHandCardsPlace.getLoc(), 1, 1);
        if (DEBUG_CARDGAME) {
            System.out.println("\nplayCardBackFromPlayAreaToHand " + cardFromDeck.getCategory() + " - " + cardFromDeck.toString());
        }
        // Takes the card's getMoney value off the player's money; the play had credited the card
        // through cashForUnit.
        gameSession.getCurrentPlayer().setMoney(gameSession.getCurrentPlayer().getMoney() - cardFromDeck.getMoney());
        //move back to player hand
        cardFromDeck.setLoc(playFreePlace);
        last_playCardBackFromPlayAreaToHand = cardFromDeck;
        if (cardFromDeck.getCategory() == CATEGORY_ACTION || cardFromDeck.getCategory() == CATEGORY_ARMY) {
            this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS]++;
        }
        // Mirror of the bonus step: continuing the example of 2 actions after a card with move
        // distance 2, taking it back gives 2 + 1 - 2 = 1.
        this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS] - cardFromDeck.getMoveDistanceVelocity();
        this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK] - cardFromDeck.getAttackAttempts();
        this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] - cardFromDeck.getAttackRangeQ();
        this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS] - cardFromDeck.getAttackPoints(null);
        this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS] = this.gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS] - cardFromDeck.getDefendPoints(null);
        /* GAMERAWDATA */
        if (cardFromDeck.gameRawData != null && checkActionOnDeckDefinition(cardFromDeck, "ZERO_ALLRESOURCES")) {
            // Adds back the values stored when the card zeroed the resources; anything gained
            // since stays on top of them.
            for (int j = 0; j < cardFromDeck.gameRawData[0].length; j++) {
                gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX + j] = gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX + j] + zeroedResourcesOfLastCard[GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX + j];
            }
        } else if (cardFromDeck.gameRawData != null) {
            int counterIndex, dataRow;
            counterIndex = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
            // Otherwise row 1 is taken off and row 2 added back, so [1, 1] from the play example
            // returns to [2, 0].
            dataRow = 1;
            for (int j = 0; j < cardFromDeck.gameRawData[dataRow].length; j++) {
                gamePhaseLimitsOfPlayer[counterIndex] = gamePhaseLimitsOfPlayer[counterIndex] - (Integer.parseInt((cardFromDeck.gameRawData[dataRow][j])));
                counterIndex++;
            }
            counterIndex = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
            dataRow = 2;
            for (int j = 0; j < cardFromDeck.gameRawData[dataRow].length; j++) {
                gamePhaseLimitsOfPlayer[counterIndex] = gamePhaseLimitsOfPlayer[counterIndex] + (Integer.parseInt((cardFromDeck.gameRawData[dataRow][j])));
                counterIndex++;
            }
        }
        // Points come off under the same VICTORY rule of the play area that added them.
        if (checkActionOnDeckDefinition(playCardsPlace, "VICTORY")) {
            gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints() - cardFromDeck.getGamePoints());
        }
        updateCardDecksFromTable();
        return res;
    }

    /**
     * Buys a card of the buy area into the first free cell right of the just-bought key card; it
     * needs a buy left and enough money, since pay is true and cash false, and returns null
     * otherwise. The card gets the player as owner, so the buy branch of the click handler no
     * longer accepts it.
     */
    public SimpleUnit playCardFromBuyAreaDeck(SimpleUnit sel) {
        SimpleUnit cardFromDeck = sel;
        SimpleMapCell playFreePlace = getAdjacentFreePlace(playerJustBuyedCardsPlace.getLoc(), 1, 1);
        if (DEBUG_CARDGAME) {
            System.out.println("\nplayCardFromActionDeck " + cardFromDeck.getCategory() + " - " + cardFromDeck.toString());
        }
        if (gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] <= 0) {
            if (!gameSession.getCurrentPlayer().getCpu()) {
                alertWindow("Can not buy other cards in this turn.");
            }
            cardFromDeck = null;
        } else if (moneyOperationsForPlayer(cardFromDeck, gameSession.getCurrentPlayer(), true, false)) { //YES pay, NO cash
            // moveCardTo brings the next card of the buy pile onto the emptied cell, so the pile
            // stays drawn and clickable.
            moveCardTo(cardFromDeck, playFreePlace, false);
            last_playCardFromBuyAreaDeck = cardFromDeck;
            gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]--;
            // A victory card bought here pays its row 2 requirements from the resources; they are
            // subtracted without first being checked.
            if (cardFromDeck.getCategory() == CATEGORY_VICTORY) {
                if (cardFromDeck.gameRawData != null) {
                    int counterIndex;
                    int dataRow;
                    counterIndex = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX;
                    dataRow = 2;
                    for (int j = 0; j < cardFromDeck.gameRawData[dataRow].length; j++) {
                        gamePhaseLimitsOfPlayer[counterIndex] = gamePhaseLimitsOfPlayer[counterIndex] - (Integer.parseInt((cardFromDeck.gameRawData[dataRow][j])));
                        counterIndex++;
                    }
                }
            }
            if (checkActionOnDeckDefinition(playerHandCardsPlace, "VICTORY")) {
                gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints() + cardFromDeck.getGamePoints());

            }
            cardFromDeck.setOwnerPlayer(gameSession.getCurrentPlayer());
            updateCardDecksFromTable();
        } else {
            cardFromDeck = null;
        }
        return cardFromDeck;
    }

    /**
     * Wins a card from the victory area: it needs a buy left and every row 2 requirement met,
     * costs no money and credits the card through cash true. The requirements are only checked,
     * not taken off the resources. Returns null when refused.
     */
    public SimpleUnit playCardFromVictoryDeck(SimpleUnit cardFromDeck) {
        SimpleUnit res = cardFromDeck;
        SimpleMapCell playFreePlace = getAdjacentFreePlace(playerJustBuyedCardsPlace.getLoc(), 1, 1);
        if (DEBUG_CARDGAME) {
            System.out.println("\nplayCardFromVictoryDeck " + cardFromDeck.getCategory() + " - " + cardFromDeck.toString());
        }
        if (gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] <= 0) {
            if (!gameSession.getCurrentPlayer().getCpu()) {
                alertWindow("Can not buy other cards in this turn.");
            }
            return null;
        }
        /*CHECK GAMERAWDATA IF DEFINED */
        if (cardFromDeck.gameRawData != null) {
            if (DEBUG_CARDGAME) {
                System.out.println("playCardFromVictoryDeck card " + cardFromDeck.getName() + " has gameRawData");
            }
            int counterIndex;
            int dataRow;
            counterIndex = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX; //Card has to RESPECT prerequisite before play it.
            dataRow = 2;
            for (int j = 0; j < cardFromDeck.gameRawData[dataRow].length; j++) {
                if (this.gamePhaseLimitsOfPlayer[counterIndex] < Integer.parseInt((cardFromDeck.gameRawData[dataRow][j]))) {
                    if (DEBUG_CARDGAME) {
                        System.out.println("playCardFromVictoryDeck card " + cardFromDeck.getName() + " does not RESPECT prerequisite " + cardFromDeck.gameRawData[0][j]);
                    }
                    if (!gameSession.getCurrentPlayer().getCpu()) {
                        alertWindow("Card " + cardFromDeck.getCategoryDesc() + " does not RESPECT prerequisite " + cardFromDeck.gameRawData[0][j]);
                    }
                    return null;
                }
                counterIndex = counterIndex + 1;
            }
        }
        if (moneyOperationsForPlayer(cardFromDeck, gameSession.getCurrentPlayer(), false, true)) { //NO PAY, YES cash
            // A victory card uses up a buy like a bought card does.
            gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS]--;
            if (checkActionOnDeckDefinition(playerHandCardsPlace, "VICTORY")) {
                gameSession.getCurrentPlayer().setGamePoints(gameSession.getCurrentPlayer().getGamePoints() + cardFromDeck.getGamePoints());
            }
            // moveCardTo puts the next card of the pile on top; without it the rest of the pile is
            // neither drawn nor clickable.
            moveCardTo(cardFromDeck, playFreePlace, false);
            last_playCardFromVictoryDeck = cardFromDeck;
            updateCardDecksFromTable();
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Clears the areas at the end of a turn according to the tokens on their key cards:
     * per-category TRASH_ and MOVETOHAND_ tokens on the play area, then whole-area MOVETOHAND and
     * TRASH, then per-category TRASH_ and whole TRASH on the hand, and TRASH on the just-bought
     * area. Category tokens are built from getCategoryDesc, so TRASH_ followed by a category
     * description clears just those cards.
     */
    public void playTrash() {
        if (DEBUG_CARDGAME) {
            System.out.println("\nplayTrash() START");
        }
        // The vectors are rebuilt first because the loops below read them.
        updateCardDecksFromTable();
        int i;
        for (i = 0; i < cardDeckPlayCards.size(); i++) {
            SimpleUnit card = (SimpleUnit) cardDeckPlayCards.get(i);
            if (checkActionOnDeckDefinition(playCardsPlace, "TRASH_" + card.getCategoryDesc())) {
                if (DEBUG_CARDGAME) {
                    System.out.println("TRASH cardDeckPlayCards according to Category " + card.getCategoryDesc());
                }
                moveCardTo(card, cardTrash.getLoc(), true);
                // moveCardTo rebuilds cardDeckPlayCards without the moved card, so the next card
                // now sits at the same index; stepping back keeps it from being skipped.
                i--;
            }
            if (checkActionOnDeckDefinition(playCardsPlace, "MOVETOHAND_" + card.getCategoryDesc())) {
                if (DEBUG_CARDGAME) {
                    System.out.println("MOVETOHAND_ cardDeckPlayCards according to Category " + card.getCategoryDesc());
                }
                // Cards sent to the hand go to the first free cell right of the hand key card, and
                // underTheDestCover keeps whatever topped that cell on top.
                moveCardTo(card, getAdjacentFreePlace(playerHandCardsPlace.getLoc()), true);
                i--;
            }
        }
        if (checkActionOnDeckDefinition(playCardsPlace, "MOVETOHAND")) {
            if (DEBUG_CARDGAME) {
                System.out.println("MOVETOHAND ALL cardDeckPlayCards");
            }
            // Whole-area moves pass excludeTheCover false because the play and hand vectors never
            // hold their key card.
            moveDeckTo(cardDeckPlayCards, getAdjacentFreePlace(playerHandCardsPlace.getLoc()), false);
        }
        // Rebuilt between the two whole-area moves so TRASH sees only the cards MOVETOHAND left in
        // the play area.
        updateCardDecksFromTable();
        if (checkActionOnDeckDefinition(playCardsPlace, "TRASH")) {
            if (DEBUG_CARDGAME) {
                System.out.println("TRASH ALL cardDeckPlayCards");
            }
            moveDeckTo(cardDeckPlayCards, cardTrash.getLoc(), false);
        }
        //trash CARDS COMING FROM HAND according to action and category
        for (i = 0; i < cardDeckPlayerHandCards.size(); i++) {
            SimpleUnit card = (SimpleUnit) cardDeckPlayerHandCards.get(i);
            // Same step-back as in the play-area loop; hand cards go into the trash cell under its
            // key card.
            if (checkActionOnDeckDefinition(playerHandCardsPlace, "TRASH_" + card.getCategoryDesc())) {
                if (DEBUG_CARDGAME) {
                    System.out.println("TRASH_ cardDeckPlayerHandCards according to Category " + card.getCategoryDesc());
                }
                moveCardTo(card, cardTrash.getLoc(), true);
                i--;
            }
        }
        if (checkActionOnDeckDefinition(playerHandCardsPlace, "TRASH")) {
            if (DEBUG_CARDGAME) {
                System.out.println("TRASH ALL cardDeckPlayerHandCards");
            }
            moveDeckTo(cardDeckPlayerHandCards, cardTrash.getLoc(), false);
        }
        if (checkActionOnDeckDefinition(playerJustBuyedCardsPlace, "TRASH")) {
            if (DEBUG_CARDGAME) {
                System.out.println("TRASH ALL cardDeckPlayerJustBuyCards");
            }
            moveDeckTo(cardDeckPlayerJustBuyCards, cardTrash.getLoc(), false);
        }
        // Final rebuild so the vectors match the table once the turn's cards are cleared.
        updateCardDecksFromTable();
        if (DEBUG_CARDGAME) {
            printDeck(cardDeckPlayerHandCards, "cardDeckPlayerHandCards");
            printDeck(cardDeckPlayCards, "cardDeckPlayCards");
            printDeck(cardDeckMainCards, "cardDeckMain");
            printDeck(trashCards, "trashCards");
        }
        if (DEBUG_CARDGAME) {
            System.out.println("playTrash() END\n");
        }
    }

    /**
     * Handles map clicks during a running game: finds the clicked card, shows it on a right click,
     * and on a left click runs the first matching move among draw, end turn, buy, win a victory
     * card, play from the hand and take back. Each move is gated by actualPhase and moves it
     * forward only when the move succeeds, except the draw.
     */
    @Override
    public void execPenClickMapEvent(int selectedRow, int selectedCol, boolean leftClick, boolean doubleClick) {
        debugPrint(this.getClass().getName(), "SimpleCardGameBL:execPenClickMapMovingEvent()", "[" + selectedRow + "," + selectedCol + "] " + leftClick);
        if (DEBUG_CARDGAME) {
            if (leftClick) {
                System.out.println("execPenClickMapEvent:leftClick");
            }
            if (!leftClick) {
                System.out.println("execPenClickMapEvent:RightClick");
            }
            if (doubleClick) {
                System.out.println("+ Doubleclick");
            }
        }
        // Before the game is set up, or while a tutorial page shows, clicks go to the strategy
        // game's handling.
        if (!gameSession.isGameInited() || tutorial_backGroundImageArray != null && tutorial_screen_index != -1) {
            super.execPenClickMapEvent(selectedRow, selectedCol, leftClick, doubleClick);
        } else {
            //PEN
            SimpleMapCell locDest;
            SimpleUnit sel, userSelectedUnit, cardFromDeck;
            sel = null;
            cardFromDeck = null;
            locDest = gameMap.getLoc(selectedRow, selectedCol);
            gameMap.setSelectedCell(locDest);
            sel = locDest.getOccupiedByUnit();
            userSelectedUnit = gameMap.getUserSelectedUnit();
            //look for the selected card between the overlapping ones around the clicked cell
            if (sel == null) {
                // When the clicked cell holds nothing, the card is looked for among the
                // overlapping ones in three rows from the clicked row and three columns from one
                // left of the click.
                sel = getUnitSelectedBetweenOverlappingInScreen(selectedRow, 3, selectedCol - 1, 3, GRANULARITY_MAP, selectedRow, selectedCol);
            }
            debugPrint(this.getClass().getName(), "SimpleCardGameBL:execPenClickMapMovingEvent()", "sel " + sel);
            debugPrint(this.getClass().getName(), "SimpleCardGameBL:execPenClickMapMovingEvent()", "userSelectedUnit " + userSelectedUnit);
            // Clicks do nothing while a CPU player is current; its moves come from
            // nextDay_SingleCpuLogic.
            if (!gameSession.getCurrentPlayer().getCpu()) {
                // A right click, also produced by a long touch in clock, shows the card full size
                // without changing the game.
                if (!leftClick) {
                    if (sel != null) {
                        Bitmap image;
                        image = Viewer.getBufferedImageFromImage(Viewer.getImage(retrieveGuiImagePath(sel.getImageStr())));
                        updateCardImage(sel, image);
                        splashScreen(image);
                    }
                } else { // leftClick
                    // A left click first closes any card shown full size, then tries a move.
                    if (splashScreen != null) {
                        splashScreen(null);
                    }
                    //If clicked CARD DECK BOX allow to get a card
                    if (sel != null && sel == cardDeckMain && actualPhase <= PHASE_ACTION) {
                        // Drawing is allowed in the wait and action phases and sets PHASE_ACTION
                        // even when the draw is refused.
                        cardFromDeck = playCardFromMainDeck();
                        setActualPhase(PHASE_ACTION);
                    } else if (sel != null && sel == cardTrash && actualPhase > PHASE_WAIT) {
                        // Clicking the trash key card after the turn has started ends it:
                        // PHASE_TRASH makes the next nextDay close the turn.
                        setActualPhase(PHASE_TRASH);
                        execPlayNextTurn();
                    } //If clicked ACTION CARD DECK Area allow to buy a card
                    else if (sel != null && sel.getOwnerPlayer() == null && isCardInDeck(cardDeck_Action_Cards, sel) && actualPhase <= PHASE_BUY) {
                        //card not owned by a player && action card
                        cardFromDeck = playCardFromBuyAreaDeck(sel);
                        // After a buy, drawing and playing hand cards are refused by their phase
                        // tests, while buying and winning victory cards stay open.
                        if (cardFromDeck != null) {
                            setActualPhase(PHASE_BUY);
                        }
                    } else if (sel != null && sel.getOwnerPlayer() == null && isCardInDeck(cardDeck_Victory_Cards, sel) && actualPhase <= PHASE_ATTACK) {
                        //card not owned by a player && victory card
                        cardFromDeck = playCardFromVictoryDeck(sel);
                        // After a victory card is won, buys need a phase up to PHASE_BUY and are
                        // refused; only armies from the hand and further victory cards remain.
                        if (cardFromDeck != null) {
                            setActualPhase(PHASE_ATTACK);
                        }
                    } //If clicked HAND CARD DECK allow to play a card
                    else if (sel != null && isCardInDeck(cardDeckPlayerHandCards, sel) && ((actualPhase == PHASE_ACTION) || (actualPhase == PHASE_ATTACK && (sel.getCategory() == CATEGORY_ARMY)))) {
                        cardFromDeck = sel;
                        cardFromDeck = playCardFromPlayerHand(cardFromDeck);
                        if (cardFromDeck != null) {
                            // Playing an army card moves to PHASE_ATTACK; from there only further
                            // armies can be played from the hand.
                            if (cardFromDeck.getCategory() == CATEGORY_ARMY) {
                                setActualPhase(PHASE_ATTACK);
                            } else {
                                setActualPhase(PHASE_ACTION);
                            }
                        }
                    } //If clicked LAST PLAY CARD it reverse to hand
                    else if (sel != null && sel == last_playCardFromPlayerHand && isCardInDeck(cardDeckPlayCards, sel) && ((actualPhase == PHASE_ACTION) || (actualPhase == PHASE_ATTACK && (sel.getCategory() == CATEGORY_ARMY)))) {
                        cardFromDeck = sel;
                        // Only the last card played from the hand, still in the play area, can be
                        // taken back, under the same phase rule as playing it; the phase is left
                        // unchanged.
                        playCardBackFromPlayAreaToHand(cardFromDeck);
                    }
                }
            }
        }
    }

    /**
     * Runs once per system tick: advances the turn logic, announces the result when the game-over
     * test holds, pauses at a turn end outside realtime mode, turns a long touch into a right
     * click and repaints.
     */
    @Override
    public void clock() {
        if (!GAME_PAUSE) {
            if (DEBUG_CARDGAME) {
                System.out.println("clock():gameSession.nextDay() ");
            }
            nextDay();
            if (gameSession.endOfTurn) {
                Vector players = gameSession.getPlayers();
                // The winner is the player with strictly the most points and an equal score clears
                // the index. Example: points 4, 7, 7 select the first player, then the second,
                // then clear on the third, ending in the 7:7 draw message. Every player is marked
                // as done.
                if (gameOverCondition()) {
                    int maxPoints = 0;
                    int maxPointPlyIndex = -1;
                    for (int i = 0; i < players.size(); i++) {
                        Player ply = ((Player) players.get(i));
                        int points = getGamePointOfPlayer(ply);
                        if (points > maxPoints) {
                            maxPoints = getGamePointOfPlayer(ply);
                            maxPointPlyIndex = i;
                        } else if (points == maxPoints) {
                            maxPoints = getGamePointOfPlayer(ply);
                            maxPointPlyIndex = -1; // reset;
                        }
                        ply.endOfTurn = true;
                    }
                    if (maxPointPlyIndex != -1) {
                        alertWindow("The game is finished.\nThe player " + ((Player) players.get(maxPointPlyIndex)).getName() + " has won the game with " + maxPoints + " points.");
                    } else {
                        alertWindow("The game is finished.\n The match ends with " + maxPoints + ":" + maxPoints + " points.");
                    }
                }
                updatePointTable();
            }
            // Outside realtime mode the clock pauses the game at each turn end.
            if (!SimpleGameSession.realtimeMode) {
                if (gameSession.endOfTurn) {
                    setPause();
                    if (DEBUG_CARDGAME) {
                        System.out.println("clock():clockCycleForEachTurn set PAUSE ");
                    }
                }
            }
        }
        if (!SimpleGameSession.realtimeMode) {
            // A press held longer than RIGHT_CLICK_TIMEINTERVALMS counts as a right click;
            // motionTime is cleared first so one press fires once.
            if (motionTime > 0 && System.currentTimeMillis() - motionTime > RIGHT_CLICK_TIMEINTERVALMS) //LONG TOUCH
            {
                motionTime = 0;
                if (DEBUG_CARDGAME) {
                    System.out.println("clock():long touch detected");
                }
                boolean doubleClick = false;
                boolean leftClick = false;
                // The press position is converted from pixels to screen grid cells to test that it
                // lies inside the map view, then to map cells relative to the view's corner,
                // offset by the scrolled map position.
                int col = (int) (motionStartX / GRANULARITY);
                int row = (int) (motionStartY / GRANULARITY);
                if (VideoGamePainter.PAINT_GAMEMAP && JPanelDrawArea.isPositionInsideSquare(col, row, screen_COL, screen_ROW, screen_W, screen_H))
                {
                    col = (int) ((motionStartX - screen_COL * GRANULARITY) / GRANULARITY_MAP);
                    row = (int) ((motionStartY - screen_ROW * GRANULARITY) / GRANULARITY_MAP);
                    execPenClickMapEvent(actualMapScreenRow + row, actualMapScreenCol + col, leftClick, doubleClick); //left option set false => RIGHT CLICK (SHOW INFO)
                    paint(drawPanel);
                }
            }
        }
        // Repaints every tick, whether paused or not.
        paint(drawPanel);

        if (!GAME_PAUSE) {
        }
    }

    public boolean gameOverCondition() {
        boolean res = false;

        return res;
    }

    /**
     * Joins the players' points with " : " and appends the drawn share of the main deck on a scale
     * of 90. Example: points 3 and 5 with 20 of 30 cards left give "3 " then "3  : 5", and 90 - 20
     * * 90 / 30 = 30 adds "(30)". INITIAL_DECKMAIN_SIZE must be above zero by the time this runs.
     */
    public void updatePointTable() {
        Vector players = gameSession.getPlayers();
        for (int i = 0; i < players.size(); i++) {
            Player ply = ((Player) players.get(i));
            int points = getGamePointOfPlayer(ply);
            if (i == 0) {
                STR_PLAYERS_POINTS = points + " ";
            } else {
                STR_PLAYERS_POINTS = STR_PLAYERS_POINTS + " : " + points;
            }
        }
        STR_PLAYERS_POINTS = STR_PLAYERS_POINTS + "\n (" + (90 - (cardDeckMainCards.size() * 90 / INITIAL_DECKMAIN_SIZE)) + ")";
    }

    /**
     * Advances the turn by one step per clock. If the current player reached PHASE_TRASH, it
     * closes that turn: CPU trash, money to zero, counters saved, player marked done, preserved
     * piles parked. Then it hands play to the first player not yet done, running the CPU logic at
     * once, or when all are done closes the day and starts the next turn.
     */
    public void nextDay() {
        // endOfTurn stays false unless every player is found finished below.
        gameSession.endOfTurn = false;
        if (actualPhase == PHASE_TRASH) {
            if (DEBUG_CARDGAME) {
                System.out.println("player " + gameSession.getCurrentPlayer().getName() + " trashs START.");
            }
            // A human already trashed in execPlayNextTurn, so only a CPU player trashes here.
            if (gameSession.getCurrentPlayer().getCpu()) {
                playTrash();
            }
            // Money lasts one turn; setCurrentPlayer credits the preserved play area again next
            // time.
            gameSession.getCurrentPlayer().setMoney(0);
            // A clone is stored because the shared array is overwritten for the next player.
            preservedResourcesOfPlayer.put(gameSession.getCurrentPlayer(), gamePhaseLimitsOfPlayer.clone());
            gameSession.getCurrentPlayer().endOfTurn = true;
            setActualPhase(PHASE_WAIT);
            if (DEBUG_CARDGAME) {
                System.out.println("nextDay():RULE_EACHPLAYER_HAS_PERSONAL_DECK");
            }
            // Piles marked PRESERVE are parked in per-side cells: every human uses the Ply1 cells
            // and every CPU the Ply2 cells. The trash and main deck leave their key card in place,
            // the hand, just-bought and play vectors never hold it, and the just-bought cards join
            // the hand's parked pile.
            if (!gameSession.getCurrentPlayer().getCpu()) {
                if (checkActionOnDeckDefinition(cardTrash, "PRESERVE")) {
                    moveDeckTo(cardTrash.getLoc(), cardTrashPly1.getLoc(), true);
                }
                if (checkActionOnDeckDefinition(cardDeckMain, "PRESERVE")) {
                    moveDeckTo(cardDeckMain.getLoc(), cardDeckMainPly1.getLoc(), true);
                }
            } else {
                if (checkActionOnDeckDefinition(cardTrash, "PRESERVE")) {
                    moveDeckTo(cardTrash.getLoc(), cardTrashPly2.getLoc(), true);
                }
                if (checkActionOnDeckDefinition(cardDeckMain, "PRESERVE")) {
                    moveDeckTo(cardDeckMain.getLoc(), cardDeckMainPly2.getLoc(), true);
                }
            }
            //RULE_EACHPLAYER_PRESERVE_HANDDECK
            if (DEBUG_CARDGAME) {
                System.out.println("nextDay():RULE_EACHPLAYER_PRESERVE_HANDDECK " + playerHandCardsPlacePly1.getLoc());
            }
            if (!gameSession.getCurrentPlayer().getCpu()) {
                if (checkActionOnDeckDefinition(playerHandCardsPlace, "PRESERVE")) {
                    moveDeckTo(cardDeckPlayerHandCards, playerHandCardsPlacePly1.getLoc(), false);
                }
                if (checkActionOnDeckDefinition(playerJustBuyedCardsPlace, "PRESERVE")) {
                    moveDeckTo(cardDeckPlayerJustBuyCards, playerHandCardsPlacePly1.getLoc(), false);
                }
                if (checkActionOnDeckDefinition(playCardsPlace, "PRESERVE")) {
                    moveDeckTo(cardDeckPlayCards, playCardsPlacePly1.getLoc(), false);
                }
            } else {
                if (checkActionOnDeckDefinition(playerHandCardsPlace, "PRESERVE")) {
                    moveDeckTo(cardDeckPlayerHandCards, playerHandCardsPlacePly2.getLoc(), false);
                }
                if (checkActionOnDeckDefinition(playerJustBuyedCardsPlace, "PRESERVE")) {
                    moveDeckTo(cardDeckPlayerJustBuyCards, playerHandCardsPlacePly2.getLoc(), false);
                }
                if (checkActionOnDeckDefinition(playCardsPlace, "PRESERVE")) {
                    moveDeckTo(cardDeckPlayCards, playCardsPlacePly2.getLoc(), false);
                }
            }
            updateCardDecksFromTable();
            if (DEBUG_CARDGAME) {
                printDeck(cardDeckPlayerHandCards, "cardDeckPlayerHandCards");
                printDeck(cardDeckPlayCards, "cardDeckPlayCards");
                printDeck(cardDeckMainCards, "cardDeckMain");
                printDeck(trashCards, "trashCards");
            }
            if (DEBUG_CARDGAME) {
                System.out.println("player " + gameSession.getCurrentPlayer().getName() + " trashs END.\n\n");
            }
        }
        Vector players = gameSession.getPlayers();
        gameSession.endOfTurn = true;
        // Looks for the first player still playing; setting i to the size ends the search at that
        // one.
        for (int i = 0; i < players.size(); i++) { //seek for CPU/other to terminate the turn
            Player player = ((Player) players.get(i));
            if (!player.endOfTurn) {
                if (gameSession.getCurrentPlayer() != player) {
                    setCurrentPlayer(player); //return control and wait the user
                }
                gameSession.endOfTurn = false; //wait the other to terminate
                i = players.size();
                // A CPU plays its whole turn now and ends in PHASE_TRASH, so the next clock's
                // nextDay closes it.
                if (player.getCpu()) {
                    nextDay_SingleCpuLogic(player);
                }
            }
        }
        // Everyone has finished: the day closes, the turn number goes up and all flags are reset.
        // Each human in turn is made current, so the last human in the list keeps the turn; with
        // no human the first player gets it.
        if (gameSession.endOfTurn) {
            if (DEBUG_CARDGAME) {
                System.out.println("END OF TURN. All players have played.");
            }
            gameSession.setCurrentPlayer(null);
            gameSession.closeDayTurn();
            gameSession.turnNumber++;
            for (int i = 0; i < players.size(); i++) {
                Player player = ((Player) players.get(i));
                player.endOfTurn = false;
                if (!player.getCpu()) {
                    setCurrentPlayer(player); //return control and wait the user
                }
            }
            if (gameSession.getCurrentPlayer() == null) {
                setCurrentPlayer(((Player) players.get(0))); //return control and wait the user
            }
        }
    }

    /**
     * The CPU's turn, through the moves a human's clicks make and in the phase order they allow:
     * it draws as far as its picks go and plays its hand but the armies, trying again the cards
     * refused for their requirements, while any card plays; it buys the dearest card of the buy
     * area it can pay while it has buys, wins the victory card of most points whose requirements
     * it meets, plays its armies and ends on the trash, which the next clock closes in nextDay.
     */
    public void nextDay_SingleCpuLogic(Player player) {
        SimpleUnit card, best;
        Vector cards;
        boolean played = true;
        setActualPhase(PHASE_ACTION);
        // Repeats while a pass over the hand plays at least one card, since a played card can add
        // picks, actions or the resources another card requires.
        while (played) {
            played = false;
            while (playCardFromMainDeck() != null) {
            }
            // Iterates a copy because each play rebuilds cardDeckPlayerHandCards; armies are held
            // back for the attack phase below.
            cards = new Vector(cardDeckPlayerHandCards);
            for (int i = 0; i < cards.size(); i++) {
                card = (SimpleUnit) cards.get(i);
                if (card.getCategory() != CATEGORY_ARMY && playCardFromPlayerHand(card) != null) {
                    played = true;
                }
            }
        }
        // Each round takes the dearest buy-area card the player can pay, keeping the first found
        // on equal cost. Example: money 5 and costs 3, 6, 5 pick the card costing 5. It stops when
        // nothing is affordable or the buy is refused.
        while (gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] > 0) {
            best = null;
            for (int i = 0; i < cardDeck_Action_Cards.size(); i++) {
                card = (SimpleUnit) cardDeck_Action_Cards.get(i);
                if (card.getCost() <= player.getMoney() && (best == null || card.getCost() > best.getCost())) {
                    best = card;
                }
            }
            if (best == null || playCardFromBuyAreaDeck(best) == null) {
                break;
            }
            setActualPhase(PHASE_BUY);
        }
        // playCardFromVictoryDeck refuses a card whose requirements are not met, so the cards are
        // tried from the most points down until one is won.
        cards = new Vector(cardDeck_Victory_Cards);
        card = null;
        while (card == null && cards.size() > 0) {
            best = (SimpleUnit) cards.get(0);
            for (int i = 1; i < cards.size(); i++) {
                if (((SimpleUnit) cards.get(i)).getGamePoints() > best.getGamePoints()) {
                    best = (SimpleUnit) cards.get(i);
                }
            }
            // The tried card leaves the copy, so each victory card is tried at most once and the
            // loop ends when the copy is empty.
            cards.remove(best);
            card = playCardFromVictoryDeck(best);
        }
        if (card != null) {
            setActualPhase(PHASE_ATTACK);
        }
        // Army cards of the hand are played last, each success moving the phase to PHASE_ATTACK.
        cards = getCardsFromDeck(cardDeckPlayerHandCards, CATEGORY_ARMY);
        for (int i = 0; i < cards.size(); i++) {
            if (playCardFromPlayerHand((SimpleUnit) cards.get(i)) != null) {
                setActualPhase(PHASE_ATTACK);
            }
        }
        if (DEBUG_CARDGAME_PLAYERCPU) {
            printDeck(cardDeckPlayCards, "CPU " + player.getName() + " cardDeckPlayCards");
            printDeck(cardDeckPlayerJustBuyCards, "CPU " + player.getName() + " cardDeckPlayerJustBuyCards");
        }
        // PHASE_TRASH marks the CPU turn as finished for the next nextDay.
        setActualPhase(PHASE_TRASH);
    }

    public int getGamePointOfPlayer(Player ply) {
        return ply.getGamePoints();
    }

    /**
     * Writes the player's status text: victory points, remaining picks, actions and buys, and one
     * line per resource. Labels come from row 0 of the first play-area card with gameRawData; with
     * no such card the resource lines are left out. It also clears the static
     * Player.toStringEnable_country flag.
     */
    public void getGamePhaseLimitsOfPlayer(Player ply) {
        String[] gameRawDataLabels = null;
        /*Labels array is taken from the first played card having gameRawData */
        for (int i = 0; i < cardDeckPlayCards.size(); i++) {
            SimpleUnit card = (SimpleUnit) cardDeckPlayCards.get(i);
            if (card.gameRawData != null) {
                if (gameRawDataLabels == null) {
                    gameRawDataLabels = card.gameRawData[0];
                }
            }
        }
        ply.toStringExtraMessage = "";
        ply.toStringExtraMessage = ply.toStringExtraMessage + "victory pts=" + getGamePointOfPlayer(ply) + "\n";
        /*available limits of the actual turn*/
        ply.toStringExtraMessage = ply.toStringExtraMessage + "+1 card=" + gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK] + "\n";
        ply.toStringExtraMessage = ply.toStringExtraMessage + "+1 action=" + gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS] + "\n";
        ply.toStringExtraMessage = ply.toStringExtraMessage + "+1 buy=" + gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] + "\n";
        if (gameRawDataLabels != null) {
            for (int i = 0; i < gameRawDataLabels.length; i++) {
                ply.toStringExtraMessage = ply.toStringExtraMessage + gameRawDataLabels[i] + "=" + gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX + i] + "\n";
            }
        }
        Player.toStringEnable_country = false;
    }

    /**
     * A card without gameRawData never matches; otherwise the whole gameRawData table, not a
     * single row, is handed to isInStringArray. Every place rule and the ZERO_ALLRESOURCES effect
     * go through this test.
     */
    public boolean checkActionOnDeckDefinition(SimpleUnit deck, String actionToken) {
        return (deck.gameRawData != null && AutomaticTextParser.isInStringArray(actionToken, deck.gameRawData) != -1);
    }

    /**
     * Makes a player current and sets up the turn: sets the tick rate, brings that side's
     * preserved piles back to the shared cells, credits the preserved play area again, refills a
     * short main deck from the trash, resets the turn counters and restores or zeroes the
     * resources. nextDay and startGame call it.
     */
    public void setCurrentPlayer(Player player) {
        gameSession.setCurrentPlayer(player);
        if (DEBUG_CARDGAME) {
            System.out.println("\n\ngameSession.setCurrentPlayer(player) START; " + player.getName());
        }
        // CPU turns tick every 3000 ms, human turns every 400 ms.
        if (player.getCpu()) {
            setSystemTick(3000L);
        } else {
            setSystemTick(400L);
        }
        //main deck
        if (!player.getCpu() && checkActionOnDeckDefinition(cardDeckMain, "PRESERVE")) {
            moveDeckTo(cardDeckMainPly1.getLoc(), cardDeckMain.getLoc(), true);
        }
        if (player.getCpu() && checkActionOnDeckDefinition(cardDeckMain, "PRESERVE")) {
            moveDeckTo(cardDeckMainPly2.getLoc(), cardDeckMain.getLoc(), true);
        }
        //trash   
        if (!player.getCpu() && checkActionOnDeckDefinition(cardTrash, "PRESERVE")) {
            moveDeckTo(cardTrashPly1.getLoc(), cardTrash.getLoc(), true);
        }
        if (player.getCpu() && checkActionOnDeckDefinition(cardTrash, "PRESERVE")) {
            moveDeckTo(cardTrashPly2.getLoc(), cardTrash.getLoc(), true);
        }
        //player hand, excluding the cover
        if (!player.getCpu() && checkActionOnDeckDefinition(playerHandCardsPlace, "PRESERVE")) {
            // The offset of 1 lays the parked cards out in free cells right of the area's key
            // card, and the parked pile's own key card stays behind.
            moveDeckTo(playerHandCardsPlacePly1.getLoc(), playerHandCardsPlace.getLoc(), true, 1);
        }
        //play, excluding the cover
        if (!player.getCpu() && checkActionOnDeckDefinition(playCardsPlace, "PRESERVE")) {
            moveDeckTo(playCardsPlacePly1.getLoc(), playCardsPlace.getLoc(), true, 1);
        }
        if (player.getCpu() && checkActionOnDeckDefinition(playerHandCardsPlace, "PRESERVE")) {
            moveDeckTo(playerHandCardsPlacePly2.getLoc(), playerHandCardsPlace.getLoc(), true, 1);
        }
        //play
        if (player.getCpu() && checkActionOnDeckDefinition(playCardsPlace, "PRESERVE")) {
            moveDeckTo(playCardsPlacePly2.getLoc(), playCardsPlace.getLoc(), true, 1);
        }
        updateCardDecksFromTable();

        //cash the preserved played cards again for the current player
        if (checkActionOnDeckDefinition(playCardsPlace, "PRESERVE")) {
            // Money was zeroed at the end of the last turn, so cards kept in the play area credit
            // the player again.
            for (int i = 0; i < cardDeckPlayCards.size(); i++)
            {
                SimpleUnit card = ((SimpleUnit) cardDeckPlayCards.get(i));
                moneyOperationsForPlayer(card, gameSession.getCurrentPlayer(), false, true); //NO PAY, YES cash
            }
        }
        if (checkActionOnDeckDefinition(cardDeckMain, "PRESERVE")) {
            // Example: with the pick default of 1 set by startGame, the trash moves back under the
            // main deck's key card only when the main deck is empty.
            if (cardDeckMainCards.size() < DEFAULT_LIM_PICKCARDSFROMMAINDECK) {
                if (DEBUG_CARDGAME) {
                    System.out.println("The deck main is finished, put all trash deck on main deck");
                }
                moveDeckTo(cardTrash.getLoc(), cardDeckMain.getLoc(), true);
                updateCardDecksFromTable();
            }
        }
        //ENABLE ACTION
        gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PICKCARDSFROMMAINDECK] = DEFAULT_LIM_PICKCARDSFROMMAINDECK;
        // Counters go back to the defaults, so extra picks, actions and buys from last turn's
        // cards never carry over; only resource slots may.
        gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_PLAYACTIONCARDS] = DEFAULT_LIM_PLAYACTIONCARDS;
        gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_BUYCARDS] = DEFAULT_LIM_BUYCARDS;
        gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHENEMIESCARDS] = DEFAULT_LIM_TRASHENEMIESCARDS;
        gamePhaseLimitsOfPlayer[GAMEPHASE_LIM_TRASHPLAYERCARDS] = DEFAULT_LIM_TRASHPLAYERCARDS;
        // Without a preserved play area the resources start at zero; with one, the slots saved by
        // nextDay are restored, or zero on a player's first turn.
        if (!checkActionOnDeckDefinition(playCardsPlace, "PRESERVE")) {
            //resources of the played cards are reset when the play area is not preserved
            for (int i = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX; i < this.gamePhaseLimitsOfPlayer.length; i++) {
                this.gamePhaseLimitsOfPlayer[i] = 0;
            }
        } else {
            int[] saved = (int[]) preservedResourcesOfPlayer.get(player);
            for (int i = GAMEPHASE_LIM_GAMERAWDATA_STARTINDEX; i < this.gamePhaseLimitsOfPlayer.length; i++) {
                this.gamePhaseLimitsOfPlayer[i] = (saved != null) ? saved[i] : 0;
            }
        }
        getGamePhaseLimitsOfPlayer(gameSession.getCurrentPlayer());
        setActualPhase(PHASE_WAIT);
        if (DEBUG_CARDGAME) {
            printDeck(cardDeckPlayerHandCards, "cardDeckPlayerHandCards");
            printDeck(cardDeckPlayCards, "cardDeckPlayCards");
            printDeck(cardDeckMainCards, "cardDeckMain");
            printDeck(trashCards, "trashCards");
            printDeck(cardDeck_Action_Cards, "cardDeck_Action_Cards");
            printDeck(cardDeck_Victory_Cards, "cardDeck_Victory_Cards");
            System.out.println("gameSession.setCurrentPlayer(player) END; " + player.getName() + "\n");
        }
    }

    @Override
    public void paint(JPanelDrawArea drawPanel) {
        // The points table is painted after the map so it lies on top.
        super.paint(drawPanel);
        paintPointTable(drawPanel);
    }

    /** The animation frames between two clocks rebuild the top layer too: the points table is painted on each. */
    @Override
    public void paintAnimation(int animIteration, JPanelDrawArea drawPanel) {
        super.paintAnimation(animIteration, drawPanel);
        paintPointTable(drawPanel);
    }

    private void paintPointTable(JPanelDrawArea drawPanel) {
        // Nothing is drawn when the background image failed to load.
        if (IMAGE_POINTTABLE_BACK_OBJ != null) {
            paintDialogue(drawPanel, objMap_ROW, objMap_COL, 1, 1, STR_PLAYERS_POINTS, IMAGE_POINTTABLE_BACK_OBJ) ;
        }
    }

    /**
     * Applies the money side of a card move. With pay, a card dearer than the player's money is
     * refused with false, otherwise payForUnit runs; with cash, cashForUnit runs. A null card or
     * player skips both and still returns true. Example: cost 5 and money 3 with pay true give
     * false and nothing changes.
     */
    public boolean moneyOperationsForPlayer(SimpleUnit cardFromDeck, Player operatingPlayer, boolean pay, boolean cash) {
        if (operatingPlayer != null && cardFromDeck != null) {
            if (pay) {//COMPARE cost of the card with player purchase power
                if (cardFromDeck.getCost() > operatingPlayer.getMoney()) {
                    if (!gameSession.getCurrentPlayer().getCpu()) {
                        alertWindow("The card " + cardFromDeck.getCategoryDesc() + " costs " + cardFromDeck.getCost() + " and \n you have only " + operatingPlayer.getMoney());
                    }
                    return false;
                }
                operatingPlayer.payForUnit(cardFromDeck);
            }
            if (cash) {// ADD value of the card to player property
                operatingPlayer.cashForUnit(cardFromDeck);
            }
        }
        return true;
    }

    /**
     * Takes the first card of the vector, applies the money step, then moves it to destLoc and
     * removes it from the vector. Returns null for an empty deck, a refused payment or a null
     * destination; the money step comes before the destination test.
     */
    public SimpleUnit pickFirstCardFromDeck(Vector deck, SimpleMapCell destLoc, Player operatingPlayer, boolean pay, boolean cash) {
        SimpleUnit cardFromDeck;
        if (deck.size() == 0) {
            cardFromDeck = null;
        } else {
            cardFromDeck = (SimpleUnit) deck.get(0);
            if (moneyOperationsForPlayer(cardFromDeck, operatingPlayer, pay, cash) == false) {
                cardFromDeck = null;
            } else {
                // The cell's top unit is noted before the card leaves so updateDeckImageOnLoc can
                // put a card back on top.
                SimpleMapCell OldPlace = cardFromDeck.getLoc();
                SimpleUnit oldPlaceUnit = OldPlace.getOccupiedByUnit();
                if (destLoc != null) {
                    deck.remove(cardFromDeck);
                    cardFromDeck.setLoc(destLoc);
                    updateDeckImageOnLoc(deck, OldPlace, oldPlaceUnit);
                } else {
                    cardFromDeck = null;
                }
            }
        }
        return cardFromDeck;
    }

    /**
     * Chooses a random index, applies the money step and moves that card to destLoc, removing it
     * from the passed vector. Returns null for an empty deck, a refused payment or a null
     * destination.
     */
    public SimpleUnit pickRandomCardFromDeck(Vector deck, SimpleMapCell destLoc, Player operatingPlayer, boolean pay, boolean cash) {
        int min = 0, max;
        max = deck.size() - 1;
        SimpleUnit cardFromDeck;
        if (deck.size() == 0) {
            cardFromDeck = null;
        } else {
            Random rand = new Random();
            // Example: four cards give max 3 and nextInt(4), so an index from 0 to 3.
            int randomNum = rand.nextInt((max - min) + 1) + min;
            cardFromDeck = (SimpleUnit) deck.get(randomNum);
            SimpleMapCell OldPlace = cardFromDeck.getLoc();
            SimpleUnit oldPlaceUnit = OldPlace.getOccupiedByUnit();
            if (moneyOperationsForPlayer(cardFromDeck, operatingPlayer, pay, cash) == false) {
                cardFromDeck = null;
            } else if (destLoc != null) {
                deck.remove(cardFromDeck);
                cardFromDeck.setLoc(destLoc);
                updateDeckImageOnLoc(deck, OldPlace, oldPlaceUnit);
            } else {
                cardFromDeck = null;
            }
        }
        return cardFromDeck;
    }

    /**
     * When the emptied cell no longer reports an occupant, puts a unit back on top: the cell's
     * previous top unit if it never left, else the first card of the deck with an image, or the
     * last card when none has one. With a null deck the cell is queried again.
     */
    private void updateDeckImageOnLoc(Vector deck, SimpleMapCell OldPlace, SimpleUnit oldPlaceUnit) {
        if (OldPlace.getOccupiedByUnit()
                == null) //IF NO ANOTHER CARD PLACED ON PLACE, BRING A CARD WITH IMAGE ON TOP
        {
            SimpleUnit cardFromDeck_Next = null;
            if (deck == null) {
                deck = gameSession.map.getUnitsInScreen(OldPlace.getRow(), 1, OldPlace.getCol(), 1, true);
            }
            for (int indexForNewOnTopCard = 0; indexForNewOnTopCard < deck.size(); indexForNewOnTopCard++) {
                cardFromDeck_Next = ((SimpleUnit) deck.get(indexForNewOnTopCard));
                if (cardFromDeck_Next.getImage() != null) {
                    indexForNewOnTopCard = deck.size();
                }
            }
            // The previous top unit wins when it is still on the cell, as a pile's key card is
            // after a card is drawn from under it, so the pile keeps its cover.
            if (oldPlaceUnit.getLoc().distanceC(OldPlace) == 0) //go on top of deck
            {
                cardFromDeck_Next = oldPlaceUnit;
            }
            if (cardFromDeck_Next != null) {
                cardFromDeck_Next.setLoc(OldPlace);
            }
        }
    }

    /**
     * Searches from the next column in steps of one.
     */
    public SimpleMapCell getAdjacentFreePlace(SimpleMapCell place) {
        return getAdjacentFreePlace(place, 1, 1);
    }

    /**
     * Walks right along the row from startOffset columns away, step columns at a time, until a
     * free cell or the map edge, and returns the cell reached. Example: place at column 10 with
     * columns 11 and 12 taken and 13 free tries offsets 1, 2, 3 and returns column 13.
     */
    public SimpleMapCell getAdjacentFreePlace(SimpleMapCell place, int startOffset, int step) {
        int offset = startOffset;

        while (gameSession.getMap().isValidMapCell(place.getRow(), place.getCol() + offset) && !gameSession.getMap().getLoc(place.getRow(), place.getCol() + offset).getIsFree()) {
            offset += step;
        }
        return gameSession.getMap().getLoc(place.getRow(), place.getCol() + offset);
    }

    /**
     * Debug listing of a vector, one card per line with its index.
     */
    public static void printDeck(Vector deck, String deckName) {
        System.out.println("****** printDeck " + deckName + " *****************");
        for (int i = 0; i < deck.size(); i++) {
            System.out.println(i + "CARD " + deck.get(i));
        }
    }

    /**
     * Loads the game through the superclass, then resolves each key card by its name on the map.
     * When a file was given, a key card that is not found prints its field name and ends the
     * process, otherwise startGame runs; with a null file neither happens.
     */
    @Override
    public boolean loadXMLGameCodeFile(String initDate, String xmlContentFile) {
        boolean res = super.loadXMLGameCodeFile(initDate, xmlContentFile);
        IMAGE_POINTTABLE_BACK_OBJ = Viewer.getImage(IMAGE_POINTTABLE_BACK);
        cardDeckMain = ((SimpleUnit) gameSession.map.retrieveFromName("CARD DECK"));
        cardDeckMainPly1 = ((SimpleUnit) gameSession.map.retrieveFromName("CARD DECK PLY1"));
        cardDeckMainPly2 = ((SimpleUnit) gameSession.map.retrieveFromName("CARD DECK PLY2"));
        cardTrashPly1 = ((SimpleUnit) gameSession.map.retrieveFromName("CARD TRASH PLY1"));
        cardTrashPly2 = ((SimpleUnit) gameSession.map.retrieveFromName("CARD TRASH PLY2"));
        playerHandCardsPlacePly1 = ((SimpleUnit) gameSession.map.retrieveFromName("CARD PLAYER HAND CARDS AREA PLY1"));
        playCardsPlacePly1 = ((SimpleUnit) gameSession.map.retrieveFromName("CARD PLAY AREA PLY1"));
        playerHandCardsPlacePly2 = ((SimpleUnit) gameSession.map.retrieveFromName("CARD PLAYER HAND CARDS AREA PLY2"));
        playCardsPlacePly2 = ((SimpleUnit) gameSession.map.retrieveFromName("CARD PLAY AREA PLY2"));
        playCardsPlace = ((SimpleUnit) gameSession.map.retrieveFromName("CARD PLAY AREA"));
        buyCardsPlace = ((SimpleUnit) gameSession.map.retrieveFromName("CARD BUY AREA"));
        acquireVictoryCardsPlace = ((SimpleUnit) gameSession.map.retrieveFromName("CARD VICTORY AREA"));
        playerHandCardsPlace = ((SimpleUnit) gameSession.map.retrieveFromName("CARD PLAYER HAND CARDS AREA"));
        playerJustBuyedCardsPlace = ((SimpleUnit) gameSession.map.retrieveFromName("CARD PLAYER JUST BUYED CARDS AREA"));
        cardTrash = ((SimpleUnit) gameSession.map.retrieveFromName("CARD TRASH"));
        if (xmlContentFile != null) {
            SimpleUnit[] keyCardForPlacementArray = {cardDeckMain, cardDeckMainPly1, cardDeckMainPly2,
                cardTrashPly1, cardTrashPly2,
                playerHandCardsPlacePly1, playCardsPlacePly1,
                playerHandCardsPlacePly2, playCardsPlacePly2,
                playCardsPlace,
                buyCardsPlace, acquireVictoryCardsPlace,
                playerHandCardsPlace, playerJustBuyedCardsPlace,
                cardTrash
            };
            String[] keyCardForPlacementArrayStr = {"cardDeckMain", "cardDeckMainPly1", "cardDeckMainPly2",
                "cardTrashPly1", "cardTrashPly2",
                "playerHandCardsPlacePly1", "playCardsPlacePly1",
                "playerHandCardsPlacePly2", "playCardsPlacePly2",
                "playCardsPlace",
                "buyCardsPlace", "acquireVictoryCardsPlace",
                "playerHandCardsPlace", "playerJustBuyedCardsPlace",
                "cardTrash"
            };
            for (int i = 0; i < keyCardForPlacementArray.length; i++) {
                if (keyCardForPlacementArray[i] == null) // KEY CARD MISSING
                {
                    System.out.println("The keycard " + keyCardForPlacementArrayStr[i] + " has not been defined in xml file.");
                    System.exit(0);
                }
            }
            startGame();
        }
        return res;
    }

    //CALL AFTER loadXMLGameCodeFile(initDate, xmlcontentfile)
    public void startGame() {
        // Sets the card game's counter defaults before setCurrentPlayer reads them: one pick,
        // three actions, no buy, no enemy trash and one own trash.
        DEFAULT_LIM_PICKCARDSFROMMAINDECK = 1;
        DEFAULT_LIM_PLAYACTIONCARDS = 3;
        DEFAULT_LIM_BUYCARDS = 0;
        DEFAULT_LIM_TRASHENEMIESCARDS = 0;
        DEFAULT_LIM_TRASHPLAYERCARDS = 1;
        // The vectors must exist before the card images are processed and before
        // INITIAL_DECKMAIN_SIZE is taken from the main deck.
        updateCardDecksFromTable();
        updateCardDeckImages(cardDeck_ALL_Cards);
        gameSession.initGame(gameSession.HISTORY_START_DATE);
        gameSession.setPlayerModeAllCpu();
        gameSession.setPlayerMode(null, 0);
        //builds the initial card deck of the player
        startGameBuildInitialPlayersDeck();
        // The first setCurrentPlayer restores counters and piles for whoever the session made
        // current, and the game opens in PHASE_ACTION.
        setCurrentPlayer(gameSession.getCurrentPlayer());
        setActualPhase(PHASE_ACTION);
    }

    /**
     * Records the main deck's starting size for the drawn share in updatePointTable; the main deck
     * must not be empty here, since that figure divides by it.
     */
    public void startGameBuildInitialPlayersDeck() {
        INITIAL_DECKMAIN_SIZE = cardDeckMainCards.size();
    }

    /**
     * Moves every unit on the source cell to dest without spreading them.
     */
    public void moveDeckTo(SimpleMapCell source, SimpleMapCell dest, boolean excludeTheCover) {
        moveDeckTo(source, dest, excludeTheCover, 0);
    }

    /**
     * Gathers the units on the source cell, its key card included, and hands them to the vector
     * form.
     */
    public void moveDeckTo(SimpleMapCell source, SimpleMapCell dest, boolean excludeTheCover, int offsetForEachSingleCard) {
        Vector cards = gameSession.map.getUnitsInScreen(source.getRow(), 1, source.getCol(), 1, true);
        moveDeckTo(cards, dest, excludeTheCover, offsetForEachSingleCard);
    }

    public void moveDeckTo(Vector cards, SimpleMapCell dest, boolean excludeTheCover) {
        moveDeckTo(cards, dest, excludeTheCover, 0);
    }

    /**
     * Moves each card to dest, or with a positive offset to the first free cell from dest found in
     * steps of that offset, each search starting again from dest. Afterwards dest's former top
     * unit is set on dest again and, with excludeTheCover, the source's top unit stays and is set
     * back on source, so both piles keep their covers. An empty vector does nothing.
     */
    public void moveDeckTo(Vector cards, SimpleMapCell dest, boolean excludeTheCover, int offsetForEachSingleCard) {
        SimpleUnit card;
        SimpleUnit upperCardInDest = dest.getOccupiedByUnit(); //will cover card on dest position
        if (cards.size() != 0) {
            // The source is taken from the first card, so the cover rule assumes all cards come
            // from one cell.
            SimpleMapCell source = ((SimpleUnit) cards.get(0)).getLoc();
            SimpleUnit upperCardInSource = source.getOccupiedByUnit();
            SimpleMapCell playFreePlace;
            for (int i = 0; i < cards.size(); i++) {
                card = ((SimpleUnit) cards.get(i));
                playFreePlace = dest;
                if (offsetForEachSingleCard > 0) {
                    playFreePlace = getAdjacentFreePlace(playFreePlace, 1, offsetForEachSingleCard);
                }
                if (excludeTheCover == false || card != upperCardInSource) {
                    if (DEBUG_CARDGAME) {
                        System.out.println("moveDeckTo: Moving card " + card.getName() + " to " + dest.toString());
                    }
                    card.setLoc(playFreePlace);
                }
            }
            if (upperCardInDest != null) {
                upperCardInDest.setLoc(dest);
            }
            if (upperCardInSource != null && excludeTheCover == true) {
                upperCardInSource.setLoc(source); //exclude the cover
            }
        }
    }

    /**
     * Moves one card to dest; with underTheDestCover the unit on top of dest is set there again so
     * the card goes under it. The vectors are rebuilt before updateDeckImageOnLoc restores the top
     * of the old cell, getting null so that cell is queried afresh.
     */
    public void moveCardTo(SimpleUnit card, SimpleMapCell dest, boolean underTheDestCover) {
        SimpleUnit upperCardInSource;
        SimpleUnit upperCardInDest;
        SimpleMapCell OldPlace = card.getLoc();
        upperCardInSource = OldPlace.getOccupiedByUnit();
        upperCardInDest = dest.getOccupiedByUnit();
        if (DEBUG_CARDGAME) {
            System.out.println("moveCardTo: Moving card " + card.getName() + " to " + dest.toString());
        }
        card.setLoc(dest);
        if (underTheDestCover && upperCardInDest != null) {
            upperCardInDest.setLoc(dest);
        }
        updateCardDecksFromTable();
        updateDeckImageOnLoc(null, OldPlace, upperCardInSource);

    }

    /**
     * Returns a new vector of the cards of one category in deck order; the deck itself is not
     * changed.
     */
    public Vector getCardsFromDeck(Vector deck, int category) {
        Vector res = new Vector();
        SimpleUnit card;
        for (int i = 0; i < deck.size(); i++) {
            card = ((SimpleUnit) deck.get(i));
            if (card.getCategory() == category) {
                res.add(card);
            }
        }
        return res;
    }

    /**
     * Compares by identity, so only the very same unit object counts.
     */
    public boolean isCardInDeck(Vector deck, SimpleUnit cardToComp) {
        SimpleUnit card;
        boolean res = false;
        for (int i = 0; i < deck.size(); i++) {
            card = ((SimpleUnit) deck.get(i));
            if (card == cardToComp) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * The view follows the current player, so the screen shows whoever is playing.
     */
    @Override
    public Player getPlayerToView() {
        return gameSession.getCurrentPlayer();
    }

    /**
     * actualPhase must be a valid index of PHASE_STR_ARRAY, otherwise the lookup for the alert
     * throws ArrayIndexOutOfBoundsException after the phase has been stored.
     */
    public void setActualPhase(int actualPhase) {
        this.actualPhase = actualPhase;
        alert("Actual Phase " + PHASE_STR_ARRAY[actualPhase]);
    }
}
