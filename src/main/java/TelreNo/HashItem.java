package TelreNo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Attribute storage keyed by lower-case name; each attribute holds a list of values. The enabled
 * flag turns on "prefix:name" parsing of attribute names.
 */
public class HashItem extends AttributeStore {
	private HashMap attributeMap = new HashMap();

	public HashItem(boolean enabled) {
		super(enabled);
	}

	/**
	 * A copy whose value lists are new, so changing them leaves the source alone.
	 */
	public static HashItem copy(HashItem other) {
		HashItem item = new HashItem(other.enabled);
		item.copyFrom(other);
		item.values = new Vector(other.values);
		return item;
	}

	/**
	 * Keeps only the named attributes; null keeps them all.
	 */
	public void filterAttributes(Vector keep) {
		if (keep != null) {
			attributeMap.keySet().retainAll(keep);
		}
	}

	public HashMap getAttributeMap() {
		return attributeMap;
	}

	public void setAttributeMap(HashMap map) {
		attributeMap = map;
	}

	public void copyFrom(HashItem other) {
		for (Object entry : other.attributeMap.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			attributeMap.put(e.getKey(), new Vector((Vector) e.getValue()));
		}
	}

	public Vector findValues(String attribute) {
		String key = Util.toKey(attribute);
		return key == null ? null : (Vector) attributeMap.get(key);
	}

	public void collectMatches(AttributeName parsed, HashMap matches, boolean recursive) {
		for (Iterator it = attributeMap.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (parsed.matches(key, enabled)) {
				matches.put(key, attributeMap.get(key));
			}
		}
	}

	/**
	 * Sets "name#n" in place, replaces all values when replaceExisting is set, and otherwise adds
	 * the value to those already there.
	 */
	public boolean putAttribute(String name, String value, boolean replaceExisting) throws ItemException {
		AttributeName parsed = Util.parseName(name, enabled);
		if (parsed == null || parsed.wildcard || parsed.indexed && parsed.index == -1) {
			throw new ItemException("rsbHashItem", "Invalid attribute name: '" + name + "'.");
		}
		Vector list = (Vector) attributeMap.get(parsed.fullName);
		if (list == null) {
			list = new Vector();
			attributeMap.put(parsed.fullName, list);
		}
		if (parsed.indexed) {
			if (parsed.index > list.size() + 1) {
				throw new ItemException("rsbHashItem", "Attribute value index " + parsed.index + " is past the end of '" + parsed.name + "'.");
			}
			if (parsed.index == list.size() + 1) {
				list.add(value);
			} else {
				list.set(parsed.index - 1, value);
			}
		} else {
			if (replaceExisting) {
				list.clear();
			}
			list.add(value);
		}
		return true;
	}

	public void setAttributeValues(String name, Vector values) {
		String key = Util.toKey(name);
		if (key != null) {
			attributeMap.put(key, values);
		}
	}

	@Override
	public String toString() {
		return attributeMap.toString();
	}
}
