/*
 * Pairs an ORDER BY sort expression with its sort direction.
 */
package TelreNo;

/**
 * An ORDER BY term.
 */
class wud {
	final sfa expression;
	private final ks direction;

	wud(sfa expression, ks direction) {
		this.expression = expression;
		this.direction = direction;
	}

	ks b() {
		return direction;
	}
}
