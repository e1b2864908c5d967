package MeldaTix.Launchers;

import CalviNix.ActivityScreens.DefaultScreen;
import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start of the strategy game: run it with the game's working folder (game/strategy) as
 * the current directory, so that config.ini, strings.xml, gameDescription.xml and data/ are found.
 */
public class StrategyGameLauncher {

	public static void main(String[] args) {
		start(new SimpleStrategyGameBL());
	}

	/**
	 * Opens an LWJGL3 window of DefaultScreen's size and runs the game in it.
	 */
	public static void start(SimpleStrategyGameBL game) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Strategy Game");
		config.setWindowedMode(DefaultScreen.width, DefaultScreen.height);
		new Lwjgl3Application(game, config);
	}
}
