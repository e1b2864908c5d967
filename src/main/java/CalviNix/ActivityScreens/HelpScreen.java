package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Help screen: the application title and version above the help text, the author details and the
 * copyright, as read from strings.xml at start. The back button returns to the previous screen.
 */
public class HelpScreen extends DefaultScreen {

	private Table tableHelp;

	public HelpScreen(VideoGameBL game) {
		super(game);

		buildUI();
	}

	public void buildUI() {
		super.buildUI();

		// Widgets are built only on the first call; resume() calls buildUI() again.
		if (tableHelp == null) {
			Label titleLabel = new Label(ApplicationBusinessLogic.APPLICATION_TITLE + " v." + ApplicationBusinessLogic.VERSION, skin);

			// Same author details as ApplicationBusinessLogic.showAbout(), after the help text.
			Label helpLabel = new Label(ApplicationBusinessLogic.APPLICATION_HELP + "\n\n"
					+ "by " + ApplicationBusinessLogic.AUTHOR_NAME + "\n"
					+ ApplicationBusinessLogic.AUTHOR_EMAIL + "\nWebSite: " + ApplicationBusinessLogic.AUTHOR_WEBSITE + "\n\n"
					+ ApplicationBusinessLogic.AUTHOR_MSG + "\n\n"
					+ ApplicationBusinessLogic.APPLICATION_COPYRIGHT, skin);
			// Wrapped at half the screen width, so long messages scroll down instead of
			// running off the screen.
			helpLabel.setWrap(true);

			tableHelp = new Table(skin);
			tableHelp.add(helpLabel).width(width / 2).left();

			ScrollPane helpScroller = new ScrollPane(tableHelp, skin);

			table_0_1.add(titleLabel);
			table_1_1.add(helpScroller).expand().fill();
		}
	}

	public void render(float delta) {
		super.render(delta);
		fadeOutEffect();
	}

	public void dispose() {
		stage.dispose();
	}
}
