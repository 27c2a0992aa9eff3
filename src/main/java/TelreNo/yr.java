package TelreNo;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A row: values by lower-case column name. A row that stands for a group carries the group's rows.
 */
class yr extends LinkedHashMap<String, Object> {
	List<yr> groupRows;

	/**
	 * The value as a number, or null when it is none.
	 */
	static BigDecimal toNumber(Object value) {
		if (value instanceof Number || value instanceof String) {
			try {
				return new BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Orders two values: nulls first, numbers as numbers, everything else as text ignoring case.
	 */
	static int compare(Object first, Object second) {
		if (first == null || second == null) {
			return first == second ? 0 : first == null ? -1 : 1;
		}
		BigDecimal a = toNumber(first);
		BigDecimal b = toNumber(second);
		if (a != null && b != null) {
			return a.compareTo(b);
		}
		return first.toString().compareToIgnoreCase(second.toString());
	}
}
