package TelreNo;

import java.util.Vector;

/**
 * The inputs of a request as a table of names and their values.
 */
class ArgumentTable {
	private final AttributeItem inputs;

	ArgumentTable(AttributeItem inputs) {
		this.inputs = inputs;
	}

	/**
	 * The input names matching the pattern, such as "item*".
	 */
	String[] findKeys(String pattern) {
		Vector keys = inputs.selectMatches(pattern, false);
		return (String[]) keys.toArray(new String[keys.size()]);
	}

	/**
	 * The number of values of the input.
	 */
	int getCount(String key) throws QbException {
		try {
			return inputs.countValues(key, false);
		} catch (ItemException e) {
			throw new QbException("500", e.getMessage());
		}
	}
}
