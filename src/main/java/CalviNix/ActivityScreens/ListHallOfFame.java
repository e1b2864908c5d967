package CalviNix.ActivityScreens;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Hall of fame: the scenario records are the selectable list (one row per record, so the caller
 * can mark rows with setListImageOnItem), beside two plain columns: the scores of this device and
 * the player ranking.
 */
public class ListHallOfFame extends ListSelectionScreen {

	/** second column rows, the local scores; null when there are none */
	private String[] labels_2Layer;
	/** third column rows, the player ranking; null rows are skipped */
	private String[] labels_3Layer;

	private Table tableLocalScores;
	private Table tableRanking;

	public ListHallOfFame(SimpleStrategyGameBL game, String title, String[] labels, String[] values,
			String[] labels_2Layer, String[] labels_3Layer) {
		super(game, title, labels, values);
		this.labels_2Layer = labels_2Layer;
		this.labels_3Layer = labels_3Layer;
		buildUI();
	}

	public void buildUI() {
		super.buildUI();

		// Widgets are built only on the first call.
		if (tableLocalScores == null) {
			tableLocalScores = buildColumn(labels_2Layer);
			tableRanking = buildColumn(labels_3Layer);

			table_0_1.add(new Label("Local Scores:", skin));
			table_1_1.add(new ScrollPane(tableLocalScores, skin));
			table_0_2.add(new Label("Player Rankings:", skin));
			table_1_2.add(new ScrollPane(tableRanking, skin));
		}
	}

	/**
	 * One left-aligned label per row; a null array gives an empty column.
	 */
	private Table buildColumn(String[] rows) {
		Table column = new Table(skin);
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				// The ranking array keeps null slots for records too short to read.
				if (rows[i] != null) {
					column.add(new Label(rows[i], skin)).left();
					column.row();
				}
			}
		}
		return column;
	}
}
