/*
 * Evaluates AND or OR over two operands, counting anything other than Boolean.TRUE as false.
 */
package TelreNo;

/**
 * AND or OR.
 */
class aic extends syd {
	private final gyb operator;

	aic(gyb operator, sfa left, sfa right) {
		super(left, right);
		this.operator = operator;
	}

	gyb g() {
		return operator;
	}

	@Override
	Object evaluate(yr row) throws Exception {
		boolean first = Boolean.TRUE.equals(left.evaluate(row));
		// AND stops on a false left side and OR on a true one, so the right side is evaluated only
		// when it can change the result.
		if (operator == gyb.And ? !first : first) {
			return first;
		}
		return Boolean.TRUE.equals(right.evaluate(row));
	}

	@Override
	public String toString() {
		return left + " " + operator.name().toUpperCase() + " " + right;
	}
}
