/*
 * The base of two-operand expressions; it holds an aggregate if either side does, so the check
 * recurses through the tree.
 */
package TelreNo;

/**
 * An expression of two operands.
 */
abstract class syd extends vyb {
	protected final sfa left;
	protected final sfa right;

	syd(sfa left, sfa right) {
		this.left = left;
		this.right = right;
	}

	sfa e() {
		return left;
	}

	sfa f() {
		return right;
	}

	@Override
	boolean hasAggregate() {
		return left.hasAggregate() || right.hasAggregate();
	}
}
