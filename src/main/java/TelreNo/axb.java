package TelreNo;

/**
 * A comparison. A null operand makes it false; numbers compare as numbers, other values as
 * text without regard to case, and LIKE takes % and _ wildcards.
 */
class axb extends syd {
	private final ll operator;

	axb(ll operator, sfa left, sfa right) {
		super(left, right);
		this.operator = operator;
	}

	sfa g() {
		return left;
	}

	sfa h() {
		return right;
	}

	ll n() {
		return operator;
	}

	@Override
	Object evaluate(yr row) throws Exception {
		Object first = left.evaluate(row);
		Object second = right.evaluate(row);
		if (first == null || second == null) {
			return false;
		}
		if (operator == ll.LIKE) {
			StringBuilder regex = new StringBuilder();
			for (char c : second.toString().toLowerCase().toCharArray()) {
				regex.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
			}
			return first.toString().toLowerCase().matches(regex.toString());
		}
		int order = yr.compare(first, second);
		switch (operator) {
		case EQUAL: return order == 0;
		case NOT_EQUAL: return order != 0;
		case BIGGER: return order > 0;
		case SMALLER: return order < 0;
		case BIGGER_EQUAL: return order >= 0;
		default: return order <= 0;
		}
	}

	@Override
	public String toString() {
		return left + " " + operator + " " + right;
	}
}
