package TelreNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups of a GroupByQuery, in order. Grouped, rows with equal keys share a group; otherwise
 * each row is a group of its own. a(result) ends the input and orders the groups by the owner's
 * ORDER BY terms in the given directions (-1 descending); then they are handed out one by one.
 */
class ul extends ArrayList<qwb> {
	private final String name;
	private final GroupByQuery owner;
	private final boolean grouped;
	private final int[] directions;
	private final Map<List<Object>, qwb> byKey = new HashMap<List<Object>, qwb>();
	private int next;

	ul(String name, GroupByQuery owner, boolean grouped, int[] directions) {
		this.name = name;
		this.owner = owner;
		this.grouped = grouped;
		this.directions = directions;
	}

	void a(yr source, yr detail) {
		qwb group = grouped ? byKey.get(new ArrayList<Object>(source.values())) : null;
		if (group == null) {
			group = new qwb(source);
			add(group);
			if (grouped) {
				byKey.put(new ArrayList<Object>(source.values()), group);
			}
		}
		group.getRows().add(detail);
	}

	List<yr> w() {
		List<yr> rows = new ArrayList<yr>();
		for (qwb group : this) {
			rows.addAll(group.getRows());
		}
		return rows;
	}

	void a(bad result) throws Exception {
		if (directions != null) {
			final Map<qwb, Object[]> sortKeys = new HashMap<qwb, Object[]>();
			for (qwb group : this) {
				Object[] values = new Object[directions.length];
				for (int i = 0; i < values.length; i++) {
					values[i] = owner.getOrderBy().get(i).expression.evaluate(group.toRow());
				}
				sortKeys.put(group, values);
			}
			sort((first, second) -> {
				for (int i = 0; i < directions.length; i++) {
					int order = yr.compare(sortKeys.get(first)[i], sortKeys.get(second)[i]);
					if (order != 0) {
						return order * directions[i];
					}
				}
				return 0;
			});
		}
		next = 0;
	}

	qwb a(hsd reader) throws ysd {
		return a(reader, true);
	}

	/**
	 * The next group; moves on only when advance is set.
	 */
	qwb a(hsd reader, boolean advance) throws ysd {
		if (!l()) {
			throw uu.a(name, "No more groups.", new Object[0]);
		}
		return advance ? get(next++) : get(next);
	}

	boolean l() {
		return next < size();
	}

	kr[] z() {
		return new kr[] { owner };
	}
}
