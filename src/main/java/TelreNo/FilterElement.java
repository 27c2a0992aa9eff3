package TelreNo;

/**
 * A query filter element of a request; set once it has a value.
 */
class FilterElement extends XmlElementBase {
	FilterElement(final String name) {
		super(null, name, name, 0, 0, 1);
	}

	public boolean isSet() {
		return this.value.length() > 0;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	public void setValue(final String value) {
		this.value = value == null ? "" : value;
		this.modified = true;
	}
}
