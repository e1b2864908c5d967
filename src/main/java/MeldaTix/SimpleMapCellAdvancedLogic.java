package MeldaTix;

/**
 * Hook SimpleMapCell calls after its base category evolution when SimpleMapCell.useAdvancedLogic
 * is set; the base logic already runs the evolution action, so it adds nothing.
 */
public class SimpleMapCellAdvancedLogic {

	public static void changeCategory(SimpleMapCell cell) {
	}
}
