/*
 * Logical NOT: true unless the operand evaluates to Boolean.TRUE, so a null operand yields true.
 */
package TelreNo;

/**
 * NOT.
 */
class jla extends vyb {
	private final sfa operand;

	sfa getOperand() {
		return operand;
	}

	jla(sfa operand) {
		this.operand = operand;
	}

	@Override
	Object evaluate(yr row) throws Exception {
		return !Boolean.TRUE.equals(operand.evaluate(row));
	}

	@Override
	public String toString() {
		return "NOT " + operand;
	}
}
