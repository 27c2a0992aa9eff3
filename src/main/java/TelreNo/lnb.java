/*
 * Reads a column from a row by name; row keys are looked up in lower case.
 */
package TelreNo;

/**
 * A column reference.
 */
class lnb extends vyb {
	private final String name;

	lnb(String name) {
		this.name = name;
	}

	String j() {
		return name;
	}

	@Override
	Object evaluate(yr row) throws ysd {
		// Lowering makes City and CITY find the same key; a missing key throws, while a key
		// holding null returns null.
		String key = name.toLowerCase();
		if (!row.containsKey(key)) {
			throw uu.a("SQL", "Unknown column [{0}].", new Object[] { name });
		}
		return row.get(key);
	}

	@Override
	public String toString() {
		return name;
	}
}
