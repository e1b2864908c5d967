package MeldaTix;

/**
 * Hooks SimpleUnit calls after its base logic when the game file asks for useAdvancedLogic. The
 * base logic already does the work each name describes (bag bonuses are read by getAttackPoints
 * and getDefendPoints, knowledge goes to the AI agent through SimpleUnitAILogic), so the hooks add
 * nothing to it; only the description gets the bag contents.
 */
public class SimpleUnitAdvancedLogic {

	/**
	 * Lists the carried objects with their attack and defence bonuses, e.g. "objects=Sword(+2/+0)".
	 */
	public static String toStringDescriptionHeader(SimpleUnit u) {
		String res = "objects=";
		for (int k = 0; k < u.objectBag.size(); ++k) {
			SimpleUnitObject obj = (SimpleUnitObject) u.objectBag.get(k);
			res += obj.getName() + "(+" + obj.attackAddedPoints + "/+" + obj.defendAddedPoints + ") ";
		}
		return res + "\n";
	}

	public static void actionGetObjectFromCell(SimpleUnit u) {
	}

	public static void addObjectToBag(SimpleUnit u, SimpleUnitObject obj) {
	}

	public static void removeObjectFromBag(SimpleUnit u, SimpleUnitObject obj) {
	}

	public static void cleanKnowledge(SimpleUnit u) {
	}

	public static void knowUnitInfo(SimpleUnit u) {
	}

	public static void knowCellInfo(SimpleUnit u, SimpleMapCell cell) {
	}

	public static void knowCellOwnerInfo(SimpleUnit u, SimpleUnit unit) {
	}

	public static void knowEnemyInfo(SimpleUnit u, SimpleUnit unit) {
	}

	public static void actionThinkUsingAI(SimpleUnit u) {
	}

	public static void actionFollowUnit(SimpleUnit u) {
	}

	public static void actionMoveToTargetLoc(SimpleUnit u) {
	}

	public static void actionAttack(SimpleUnit u) {
	}

	public static void changeCategory(SimpleUnit u) {
	}
}
