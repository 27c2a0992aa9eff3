package TelreNo;

/**
 * An expression that can stand in a select list, with its alias.
 */
abstract class vyb extends sfa {
	String alias;

	/**
	 * The result column's name: the alias, else the expression's own name.
	 */
	String getLabel() {
		return alias != null ? alias : toString();
	}
}
