package CalviNix.ActivityScreens;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Option menu of the selected unit, shown on the board by DefaultScreen.drawMenuOnPosition when
 * VideoGamePainter.PAINT_OPTIONMENU_ONLONGPRESS is set. While it shows, input goes to the stage
 * only; a button hands its option to execOptionMenuOnSimpleUnit, which closes the menu and gives
 * the input back to the board.
 */
public class MenuBuilder {

	/**
	 * Options offered, passed as the event type. execOptionMenuOnSimpleUnit treats every event
	 * type alike (it logs it and closes the menu), so closing is the one option.
	 */
	private static final String[] OPTIONS = {"Close"};

	private SimpleStrategyGameBL strategyGame;

	public MenuBuilder(SimpleStrategyGameBL strategyGame) {
		this.strategyGame = strategyGame;
	}

	/**
	 * One button per option, in a scroll pane sized to its content, since the caller places it
	 * on the stage outside any table.
	 */
	public ScrollPane buildMenu(VideoGameBL game) {
		Table menuTable = new Table(DefaultScreen.skin);
		for (int i = 0; i < OPTIONS.length; i++) {
			final String option = OPTIONS[i];
			TextButton button = new TextButton(option, DefaultScreen.skin);
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					strategyGame.execOptionMenuOnSimpleUnit(option);
				}
			});
			menuTable.add(button).fillX();
			menuTable.row();
		}
		ScrollPane scroll = new ScrollPane(menuTable, DefaultScreen.skin);
		scroll.pack();
		return scroll;
	}
}
