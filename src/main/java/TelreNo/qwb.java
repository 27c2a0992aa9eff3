package TelreNo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group: its key and its rows.
 */
class qwb implements gec {
	private final yr key;
	private final List<yr> rows = new ArrayList<yr>();

	qwb(yr key) {
		this.key = key;
	}

	public yr getKey() {
		return key;
	}

	public List<yr> getRows() {
		return rows;
	}

	/**
	 * The group as one row: the first row's values, carrying the group's rows for the aggregates.
	 */
	yr toRow() {
		yr row = new yr();
		row.putAll(rows.get(0));
		row.groupRows = rows;
		return row;
	}
}
