package TelreNo;

import java.util.Vector;

/**
 * What HashItem and VectorItem share: the enabled flag, the item's own values, and setting an
 * attribute through putAttribute.
 */
abstract class AttributeStore {
	protected boolean enabled;
	protected Vector values = new Vector();

	AttributeStore(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Vector getValues() {
		return values;
	}

	public void setValues(Vector values) {
		this.values = values;
	}

	public abstract boolean putAttribute(String name, String value, boolean replaceExisting) throws ItemException;

	public void setAttribute(String attribute, String data) throws ItemException {
		putAttribute(attribute, data, true);
	}

	public void updateAttribute(String attribute, String value) {
		try {
			putAttribute(attribute, value, true);
		} catch (ItemException e) {
			// an unusable name sets nothing
		}
	}
}
