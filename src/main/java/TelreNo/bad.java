package TelreNo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a query: its column labels and java.sql.Types codes, and its rows.
 */
class bad {
	final List<String> labels = new ArrayList<String>();
	final List<Integer> types = new ArrayList<Integer>();
	final List<Object[]> rows = new ArrayList<Object[]>();

	void addColumn(String label, int type) {
		labels.add(label);
		types.add(type);
	}
}
