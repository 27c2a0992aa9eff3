package TelreNo;

/**
 * One entry of an ItemList.
 */
class ListItem {
	private final String value;

	ListItem(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
