package TelreNo;

/**
 * The base of query steps: the step's name and the step it reads from, if any.
 */
abstract class eda {
	private final String name;
	protected final kr source;

	protected eda(String name, kr source) {
		this.name = name;
		this.source = source;
	}

	String x() {
		return name;
	}

	/**
	 * The column the step yields, or null when it yields whole rows.
	 */
	protected abstract lvd a();
}
