/*
 * Keeps attributes as a name-to-index map beside a value list, so a name's slot never moves once
 * added: putAttribute appends new names, and filterAttributes clears slots instead of removing
 * them. A slot holding one value keeps the bare String and becomes a Vector only when a second
 * value is added; asList lets readers treat both alike. copy and copyFrom give a new map and list,
 * copying inner Vectors so later additions on one item do not show in the other.
 */
package TelreNo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Attribute storage by position: keyIndexMap gives each lower-case name its index in valueList,
 * whose entries are a String, a Vector of Strings, or null.
 */
public class VectorItem extends AttributeStore {
	private HashMap keyIndexMap = new HashMap();
	private Vector valueList = new Vector();

	public VectorItem(boolean enabled) {
		super(enabled);
	}

	public static VectorItem copy(VectorItem other) {
		VectorItem item = new VectorItem(other.enabled);
		item.copyFrom(other);
		item.values = new Vector(other.values);
		return item;
	}

	/**
	 * Clears the values of the attributes not named; null keeps them all.
	 */
	public void filterAttributes(Vector keep) {
		if (keep == null) {
			return;
		}
		// Keys are lower case, so keep must hold lower-case names to spare them.
		for (Iterator it = keyIndexMap.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (!keep.contains(key)) {
				// The key stays in the map with a null slot, so every other index stays valid.
				valueList.set((Integer) keyIndexMap.get(key), null);
			}
		}
	}

	public void copyFrom(VectorItem other) {
		keyIndexMap = new HashMap(other.keyIndexMap);
		valueList = new Vector();
		for (Object value : other.valueList) {
			// Inner Vectors are copied, while Strings are shared as they are.
			valueList.add(value instanceof Vector ? new Vector((Vector) value) : value);
		}
	}

	public int getKeyIndex(String keyName) {
		// Returns -1 for an unknown or empty name, since toKey gives null then.
		Integer index = (Integer) keyIndexMap.get(Util.toKey(keyName));
		return index == null ? -1 : index;
	}

	public HashMap getKeyIndexMap() {
		return keyIndexMap;
	}

	public void setKeyIndexMap(HashMap map) {
		keyIndexMap = map;
	}

	public Vector getValueList() {
		return valueList;
	}

	public void setValueList(Vector list) {
		valueList = list;
	}

	public Object getValue(int index) {
		return valueList.get(index);
	}

	public String getNestedValue(int valueIndex, int arrayIndex) {
		// A single String reads as a one-element list, so arrayIndex 0 returns it; any index out
		// of range gives null.
		Vector found = valueIndex >= 0 && valueIndex < valueList.size() ? asList(valueList.get(valueIndex)) : null;
		return found != null && arrayIndex >= 0 && arrayIndex < found.size() ? (String) found.get(arrayIndex) : null;
	}

	public Vector findValues(String attribute) {
		int index = getKeyIndex(attribute);
		// The Vector returned may be the stored one itself, not a copy.
		return index < 0 ? null : asList(valueList.get(index));
	}

	public void collectMatches(AttributeName parsed, HashMap matches, boolean recursive) {
		for (Iterator it = keyIndexMap.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (parsed.matches(key, enabled)) {
				matches.put(key, findValues(key));
			}
		}
	}

	/**
	 * Adds the name at the end when it is new; replaces its value, or adds to it when
	 * replaceExisting is false.
	 */
	public boolean putAttribute(String name, String value, boolean replaceExisting) throws ItemException {
		String key = Util.toKey(name);
		if (key == null) {
			throw new ItemException("rsbVectorItem", "Invalid attribute name: '" + name + "'.");
		}
		int index = getKeyIndex(key);
		if (index < 0) {
			// The new index is the current list size, keeping map and list in step.
			keyIndexMap.put(key, valueList.size());
			valueList.add(value);
		} else if (replaceExisting || valueList.get(index) == null) {
			valueList.set(index, value);
		} else {
			Vector list = asList(valueList.get(index));
			// Copies first so a Vector shared with another holder is never changed.
			list = new Vector(list);
			list.add(value);
			valueList.set(index, list);
		}
		return true;
	}

	public void setAttributeValues(String name, Vector values) {
		updateAttribute(name, null);
		// If the name has no index here, set gets -1 and throws.
		valueList.set(getKeyIndex(name), values);
	}

	private static Vector asList(Object value) {
		if (value == null || value instanceof Vector) {
			return (Vector) value;
		}
		Vector list = new Vector();
		list.add(value);
		return list;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("{");
		for (Iterator it = keyIndexMap.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Entries come in HashMap order, not the order they were added.
			text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(valueList.get((Integer) keyIndexMap.get(key)));
		}
		return text.append('}').toString();
	}
}
