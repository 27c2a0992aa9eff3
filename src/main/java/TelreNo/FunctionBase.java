/*
 * Base for SQL functions that keeps the name, the java.sql.Types result code and the inclusive
 * range of allowed argument counts. Subclasses implement evaluate and can call validateArguments
 * to enforce min and max.
 */
package TelreNo;

/**
 * An SQL function: its name, the java.sql.Types code of its result and the number of
 * arguments it takes.
 */
public abstract class FunctionBase {
	protected final String name;
	protected final int resultType;
	protected final int min;
	protected final int max;
	protected final ValueConverter converter = new ValueConverter();

	protected FunctionBase(String name, int resultType, int min, int max) {
		this.name = name;
		this.resultType = resultType;
		this.min = min;
		this.max = max;
	}

	public String getName() {
		return name;
	}

	public int getResultType() {
		return resultType;
	}

	protected void validateArguments(Object[] args) throws ysd {
		// A null array counts as zero arguments. With min 1 and max 2, three arguments throw,
		// naming 1, 2 and 3 in the message.
		int count = args == null ? 0 : args.length;
		if (count < min || count > max) {
			throw FunctionErrors.create("Function", FunctionErrors.localize("The function {0} takes {1} to {2} arguments, not {3}."), new Object[] { name, min, max, count });
		}
	}

	public abstract Object evaluate(Object[] args) throws Exception;
}
