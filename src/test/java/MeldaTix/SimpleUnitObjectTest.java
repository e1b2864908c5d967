package MeldaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A unit that steps on a cell holding an object takes it into its bag and gains its bonuses.
 */
public class SimpleUnitObjectTest {

	@Test
	public void unitSteppingOnObjectTakesItAndGainsItsBonus() {
		// names go into a JVM-wide table (a duplicate ends the JVM), hence the prefixed names
		SimpleMap map = new SimpleMap(5, 5);
		SimpleMapCell start = map.getLoc(2, 2);
		SimpleMapCell objCell = map.getLoc(2, 3);

		SimpleUnit unit = new SimpleUnit("SimpleUnitObjectTest_Unit", null, 1, 0, map, start);
		unit.setAttackPoints(3);
		unit.setDefendPoints(2);
		SimpleUnitObject sword = new SimpleUnitObject("SimpleUnitObjectTest_Obj", null, 0, 0, map, objCell);
		sword.attackAddedPoints = 4;
		sword.defendAddedPoints = 1;
		assertSame(sword, objCell.getObj());
		assertSame(sword, map.retrieveFromName("SimpleUnitObjectTest_Obj"));

		int attackBefore = unit.getAttackPoints(null);
		int defendBefore = unit.getDefendPoints(null);

		// one tick's move toward the object's cell, then the pick-up that opens the next tick
		unit.setTargetLoc(objCell, false);
		unit.actionMoveToTargetLoc();
		assertSame(objCell, unit.getLoc());
		unit.actionGetObjectFromCell();

		assertTrue(unit.objectBag.contains(sword));
		assertNull(objCell.getObj());
		assertNull(sword.getLoc());
		assertSame(unit, sword.getPropertyOf());
		assertNull(map.retrieveFromName("SimpleUnitObjectTest_Obj"));
		assertEquals(attackBefore + 4, unit.getAttackPoints(null));
		assertEquals(defendBefore + 1, unit.getDefendPoints(null));
	}
}
