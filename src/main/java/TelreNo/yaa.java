package TelreNo;

/**
 * A constant, or a ? parameter whose value is bound before the statement runs.
 */
class yaa extends vyb {
	private Object value;
	private boolean bound;
	final boolean parameter;

	yaa(Object value, boolean parameter) {
		this.value = value;
		this.parameter = parameter;
		this.bound = !parameter;
	}

	void bind(Object value) {
		this.value = value;
		this.bound = true;
	}

	void unbind() {
		this.bound = !parameter;
	}

	Value c() throws ysd {
		if (!bound) {
			throw uu.a("SQL", "A parameter has no value.", new Object[0]);
		}
		return new Value(value);
	}

	@Override
	Object evaluate(yr row) throws ysd {
		return c().value;
	}

	@Override
	public String toString() {
		return parameter ? "?" : String.valueOf(value);
	}

	/**
	 * The constant's value.
	 */
	static class Value {
		final Object value;

		Value(Object value) {
			this.value = value;
		}

		/**
		 * The value as text, or the default for null.
		 */
		String a(String defaultValue) {
			return ValueConverter.asString(value, defaultValue);
		}
	}
}
