package TelreNo;

/**
 * One entry of an ItemList2.
 */
class ListEntry {
	private final String value;

	ListEntry(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
