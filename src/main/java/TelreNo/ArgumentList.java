package TelreNo;

import java.util.ArrayList;
import java.util.List;

/**
 * The inputs and outputs of one request. Inputs are held by name in any case, a name may have
 * several values (one a line); outputs are set into the current row, which endRow closes. An
 * output name ending in '#' is a line column: the row keeps it without the '#'.
 */
class ArgumentList {
	private final AttributeItem inputs = new AttributeItem("inputs");
	private yr current = new yr();
	private final List<yr> rows = new ArrayList<yr>();

	/**
	 * Adds a value to the input.
	 */
	void addInput(String name, String value) throws QbException {
		try {
			inputs.putAttribute(name, value);
		} catch (ItemException e) {
			throw new QbException("500", e.getMessage());
		}
	}

	/**
	 * The input's first value, or null.
	 */
	String getValue(String name) {
		return inputs.findValue(Util.toKey(name), false);
	}

	/**
	 * The input's value at the index, counted from 0, or null.
	 */
	String getIndexedValue(String name, int index) throws QbException {
		try {
			return inputs.lookupIndexedValue(name, false, index + 1);
		} catch (ItemException e) {
			throw new QbException("500", e.getMessage());
		}
	}

	int getIndexCount(String name) throws QbException {
		return getTable().getCount(name);
	}

	ArgumentTable getTable() {
		return new ArgumentTable(inputs);
	}

	void setValue(String name, String value) {
		String key = name.toLowerCase();
		current.put(key.endsWith("#") ? key.substring(0, key.length() - 1) : key, value);
	}

	void endRow() {
		rows.add(current);
		current = new yr();
	}

	List<yr> getRows() {
		return rows;
	}
}
