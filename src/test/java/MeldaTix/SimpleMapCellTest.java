package MeldaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A cell made from a cell model (a unit's GENERATE) becomes a copy of the model owned by the
 * player, as units and objects made from models are; the model is left as it was.
 */
public class SimpleMapCellTest {

	@Test
	public void cellMadeFromACellModelTakesTheOwner() {
		SimpleMap map = new SimpleMap(5, 5);
		Player player = new Player("SimpleMapCellTest_Player", new SimpleGameSession(map));
		SimpleMapCell model = new SimpleMap(1, 1).getLoc(0, 0);
		model.setCategory(4);
		model.setCategoryDesc("Swamp");
		SimpleMapCell cell = map.getLoc(3, 3);

		assertSame(cell, cell.createNewEntityFromModel(model, player, "SimpleMapCellTest_Cell"));
		assertEquals("Swamp", cell.getCategoryDesc());
		assertSame(player, cell.getPlayerOwnerOfTheCell());
		assertNull(model.getPlayerOwnerOfTheCell());
	}
}
