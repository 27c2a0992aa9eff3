package TelreNo;

/**
 * The select item *.
 */
class job extends vyb {
	@Override
	Object evaluate(yr row) {
		return 1;
	}

	@Override
	public String toString() {
		return "*";
	}
}
