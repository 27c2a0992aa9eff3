package TelreNo;

import java.util.List;

/**
 * A select list that reads the groups of a query step into result rows.
 */
class hsd {
	private final List<vyb> items;

	hsd(List<vyb> items) {
		this.items = items;
	}

	/**
	 * The values of the select items on the row.
	 */
	Object[] project(yr row) throws Exception {
		Object[] values = new Object[items.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = items.get(i).evaluate(row);
		}
		return values;
	}
}
