package MeldaTix;

/**
 * An object lying on a map cell or carried in a unit's bag. While carried, its attack and defence
 * bonuses are added by the unit's getAttackPoints and getDefendPoints.
 */
public class SimpleUnitObject extends SimpleSprite {

	public int attackAddedPoints = 0;
	public int defendAddedPoints = 0;
	/**
	 * Days spent in a bag, restarted when a unit takes the object.
	 */
	public int usageDays = 0;
	protected int money = 0;
	protected int cost = 0;

	public SimpleUnitObject() {

	}

	public SimpleUnitObject(String name, Player ownerPlayer, int maxWalkingDistanceQ, int category, SimpleMap map, SimpleMapCell loc) {
		super(name, ownerPlayer, maxWalkingDistanceQ, map, loc);
		map.addObject(this);
		this.category = category;
	}

	/**
	 * Keeps the cell's obj in step with loc: the old cell is emptied if it still holds this object
	 * and the new cell gets it. Unlike a unit, an object does not stamp its owner on the cell.
	 */
	@Override
	public void setLoc(SimpleMapCell value) {
		if (this.loc != null && this.loc.getObj() == this) {
			this.loc.setObj(null);
		}
		this.loc = value;
		if (value != null) {
			value.setObj(this);
		}
	}

	public void nextDay() {
		this.usageDays++;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	/**
	 * Takes the model's bonuses, money and cost besides the sprite attributes; location and usage
	 * are not taken over.
	 */
	public void copyAttributesFrom(SimpleUnitObject obj) {
		super.copyAttributesFrom(obj);
		this.attackAddedPoints = obj.attackAddedPoints;
		this.defendAddedPoints = obj.defendAddedPoints;
		this.money = obj.money;
		this.cost = obj.cost;
	}
}
