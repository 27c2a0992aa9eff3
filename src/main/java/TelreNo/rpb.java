/*
 * Wraps a parenthesized two-operand expression, passing evaluation and the aggregate check to it
 * and adding parentheses only when printed.
 */
package TelreNo;

/**
 * Parentheses around an expression of two operands.
 */
class rpb extends vyb {
	private final syd inner;

	rpb(syd inner) {
		this.inner = inner;
	}

	syd a() {
		return inner;
	}

	@Override
	Object evaluate(yr row) throws Exception {
		return inner.evaluate(row);
	}

	@Override
	boolean hasAggregate() {
		return inner.hasAggregate();
	}

	@Override
	public String toString() {
		return "(" + inner + ")";
	}
}
