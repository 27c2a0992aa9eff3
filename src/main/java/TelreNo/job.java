package TelreNo;

/**
 * The select item *.
 */
class job extends vyb {
	/**
	 * * stands for the columns of a select list or the rows of COUNT(*); it has no value.
	 */
	@Override
	Object evaluate(yr row) throws ysd {
		throw uu.a("SQL", "* has no value here.", new Object[0]);
	}

	@Override
	public String toString() {
		return "*";
	}
}
