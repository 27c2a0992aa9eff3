/*
 * Evaluates a function call in one of two ways. COUNT and SUM fold over the rows that a group row
 * carries. Any other name is looked up as a scalar function and applied to the evaluated
 * arguments. The name is upper-cased once in the constructor, so later checks and lookups ignore
 * the case written in the SQL.
 */
package TelreNo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A function call: the aggregates COUNT and SUM, or one of the SQL functions TRIM and JSON_COUNT.
 */
class og extends vyb {
	private final String name;
	private final List<sfa> arguments;

	og(String name, List<sfa> arguments) {
		this.name = name.toUpperCase();
		this.arguments = arguments;
	}

	List<sfa> d_() {
		return arguments;
	}

	String getName() {
		return name;
	}

	boolean isAggregate() {
		return name.equals("COUNT") || name.equals("SUM");
	}

	@Override
	boolean hasAggregate() {
		return isAggregate();
	}

	/**
	 * The registered function of a name.
	 */
	static FunctionBase lookup(String name) throws ysd {
		// Each call returns a new function object; any other name throws, so getResultType and
		// evaluate throw for it as well.
		switch (name.toUpperCase()) {
		case "TRIM":
			return new TrimFunction();
		case "JSON_COUNT":
			return new JsonCountFunction();
		default:
			throw uu.a("SQL", "Unknown function [{0}].", new Object[] { name });
		}
	}

	/**
	 * The java.sql.Types code of the result.
	 */
	int getResultType() throws ysd {
		return name.equals("COUNT") ? java.sql.Types.INTEGER : name.equals("SUM") ? java.sql.Types.DECIMAL : lookup(name).getResultType();
	}

	@Override
	Object evaluate(yr row) throws Exception {
		if (isAggregate()) {
			// A plain row carries no group rows, so the aggregates work only on rows built from
			// groups.
			if (row.groupRows == null) {
				throw uu.a("SQL", "The aggregate {0} needs SupportEnhancedSQL.", new Object[] { name });
			}
			int count = 0;
			BigDecimal sum = null;
			for (yr member : row.groupRows) {
				// COUNT(*) counts every row as 1; with an argument, rows where it is null are
				// skipped. For values 2, null and 3, COUNT gives 2 and SUM gives 5.
				Object value = arguments.get(0) instanceof job ? 1 : arguments.get(0).evaluate(member);
				if (value != null) {
					count++;
					if (name.equals("SUM")) {
						BigDecimal number = yr.toNumber(value);
						if (number == null) {
							throw uu.a("SQL", "SUM of a value that is no number: [{0}].", new Object[] { value });
						}
						sum = sum == null ? number : sum.add(number);
					}
				}
			}
			// With no non-null values, COUNT gives 0 and SUM gives null.
			return name.equals("COUNT") ? (Object) count : sum;
		}
		FunctionBase function = lookup(name);
		Object[] values = new Object[arguments.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = arguments.get(i).evaluate(row);
		}
		return function.evaluate(values);
	}

	@Override
	public String toString() {
		List<String> texts = new ArrayList<String>();
		for (sfa argument : arguments) {
			texts.add(argument.toString());
		}
		return name + "(" + String.join(", ", texts) + ")";
	}
}
