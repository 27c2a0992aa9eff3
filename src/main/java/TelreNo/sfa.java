package TelreNo;

/**
 * An SQL expression.
 */
abstract class sfa {
	/**
	 * The value of the expression on the row; a row that stands for a group carries the group's
	 * rows for the aggregates.
	 */
	abstract Object evaluate(yr row) throws Exception;

	/**
	 * Whether the expression holds COUNT or SUM.
	 */
	boolean hasAggregate() {
		return false;
	}
}
