package TelreNo;

/**
 * A sorting element, written only in the mode it was made for (0 Add, 1 Mod).
 */
class SortingElement extends FilterElement {
	private final int appliesToMode;

	SortingElement(final String name, final int mode) {
		super(name);
		this.appliesToMode = mode;
	}

	public boolean appliesTo(final int mode) {
		return this.appliesToMode == mode;
	}
}
