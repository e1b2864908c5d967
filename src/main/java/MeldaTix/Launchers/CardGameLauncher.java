package MeldaTix.Launchers;

import MeldaTix.ApplicationBusinessLogics.SimpleCardGameBL;

/**
 * Desktop start of the card game: run it with its working folder (game/card) as the current
 * directory.
 */
public class CardGameLauncher {

	public static void main(String[] args) {
		StrategyGameLauncher.start(new SimpleCardGameBL());
	}
}
