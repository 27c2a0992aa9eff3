package TelreNo;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class AttributeItem {
	private boolean hashBased;
	private HashItem hashItem;
	private VectorItem vectorItem;
	private boolean searching;
	private Vector items;
	public String name;
	private HashMap attributes;

	
	/// <summary>
	/// Create a hash based item named "anonymous".
	/// </summary>
	public AttributeItem() {
		this("anonymous", false);
	}
	
	/// <summary>
	/// Create a hash based item named "anonymous" with the specified enabled flag.
	/// </summary>
	public AttributeItem(boolean enabled) {
		this("anonymous", enabled);
	}
	
	/// <summary>
	/// Create a hash based item with the specified name.
	/// </summary>
	public AttributeItem(String name) {
		this(name, false);
	}
	
	/// <summary>
	/// Create a hash based item with the specified name and enabled flag.
	/// </summary>
	public AttributeItem(String name, boolean enabled) {
		hashBased = true;
		hashItem = null;
		vectorItem = null;
		searching = false;
		items = null;
		attributes = null;
		this.name = name;
		if (this.hashBased)
			hashItem = new HashItem(enabled);
		else
			vectorItem = new VectorItem(enabled);
	}
	
	/// <summary>
	/// Create an item using the specified hash object.
	/// </summary>
	public AttributeItem(String name, HashItem hi) {
		hashBased = true;
		hashItem = null;
		vectorItem = null;
		searching = false;
		items = null;
		attributes = null;
		this.name = name;
		hashItem = hi;
	}
	
	/// <summary>
	/// Create an item using the specified vector object.
	/// </summary>
	public AttributeItem(String name, VectorItem vi) {
		hashBased = true;
		hashItem = null;
		vectorItem = null;
		searching = false;
		items = null;
		attributes = null;
		this.name = name;
		hashBased = false;
		vectorItem = vi;
	}
	
	/// <summary>
	/// Copy an attribute item. The attribute storage is copied, sub items are shared with the source.
	/// </summary>
	public static AttributeItem copy(AttributeItem other, boolean copy_subItems) throws ItemException {
		AttributeItem aItem = null;
		if (other.isHashBased()) {
			aItem = new AttributeItem(other.name, HashItem.copy(other.hashItem));
		} else {
			aItem = new AttributeItem(other.name, VectorItem.copy(other.vectorItem));
		}
		if (copy_subItems && other.items != null) {
			aItem.items = new Vector();
			for (int i = 0; i < other.items.size(); i++) {
				AttributeItem child = (AttributeItem) other.items.elementAt(i);
				aItem.items.add(child);
			}
		}
		if (other.attributes != null) {
			Enumeration e = Util.keys(other.attributes);
			
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				aItem.addAttribute(key, (String) other.attributes.get(key));
			}
		}
		aItem.replaceValues(new Vector(other.getValues()));
		
		return aItem;
	}
	
	/**
	 * make a shallow clone of an AttributeItem
	 * the attributes map is not copied
	 * the sub items list is shared with the source, not copied
	 * values are set to point at old value array. Do not change them unless a copy is explicitly created for the values array
	 */
	public static AttributeItem cloneShallow(AttributeItem other, boolean copy_subItems) {
		AttributeItem aItem = null;
		if (other.isHashBased()) {
			HashItem newHash = new HashItem(other.isEnabled());
			
			try {
				newHash.setAttributeMap(other.getAttributeMap());
			} catch (ItemException e) {
				
			}
			aItem = new AttributeItem(other.name, newHash);
			
		} else {
			VectorItem newVector = new VectorItem(other.isEnabled());
			newVector.setKeyIndexMap(other.vectorItem.getKeyIndexMap());
			newVector.setValueList(other.vectorItem.getValueList());
			
			aItem = new AttributeItem(other.name, newVector);
		}
		if (copy_subItems) {
			aItem.items = other.items;
		}
		aItem.replaceValues(other.getValues()); // same array
		
		return aItem;
	}
	
	
	/// <summary>
	/// Copy attributes matching the specified pattern from this item.
	/// </summary>
	public AttributeItem selectAttributes(String pattern, boolean recursive) throws ItemException {
		boolean enabled = true;
		if (this.hashBased) {
			enabled = this.hashItem.isEnabled();
		} else {
			enabled = this.vectorItem.isEnabled();
		}
		AttributeItem newItem = new AttributeItem(this.name, enabled);
		
		Vector matchedAttrs = this.selectMatches(pattern, recursive);
		for (int i = 0; i < matchedAttrs.size(); i++) {
			String attrName = (String) matchedAttrs.elementAt(i);
			if (this.hashBased) {
				newItem.setAttributeValues(attrName, new Vector(this.findValues(attrName, recursive)));
			} else {
				newItem.putAttribute(attrName, this.getAttrValue(attrName, recursive));
			}
		}
		return newItem;
	}
	
	/// <summary>
	/// Returns the Enabled property bit.
	/// </summary>
	public boolean isEnabled() {
		if (this.hashBased) {
			return this.hashItem.isEnabled();
		} else {
			return this.vectorItem.isEnabled();
		}
	}
	
	/// <summary>
	/// Sets the enabled flag.
	/// </summary>
	public void setEnabled(boolean b) throws ItemException {
		if (this.hashBased) {
			this.hashItem.setEnabled(b);
		} else {
			this.vectorItem.setEnabled(b);
		}
	}
	
	/// <summary>
	/// Add the specified item to the list
	/// </summary>
	public void addItem(AttributeItem newItem) {
		if (this.items == null) {
			this.items = new Vector();
		}
		
		// don't add existing items
		for (int i = 0; i < this.items.size(); i++) {
			AttributeItem item = (AttributeItem) this.items.get(i);
			if (item == newItem) {
				return;
			}
		}
		this.items.add(newItem);
	}
	
	/// <summary>
	/// Returns the list of sub items in this item.
	/// </summary>
	public Vector getItems() {
		if (this.items == null) {
			this.items = new Vector();
		}
		return this.items;
	}
	
	/// <summary>
	/// Set the sub items of this item to the specified list. If null is passed then it will remove sub items.
	/// </summary>
	public void setItems(Vector list) {
		this.items = list;
	}
	
	/// <summary>
	/// Clear the list of sub items.
	/// </summary>
	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
	}
	
	/// <summary>
	/// Set the attribute value.
	/// </summary>
	public void setAttribute(String attribute, String data) throws ItemException {
		if (this.hashBased) {
			this.hashItem.setAttribute(attribute, data);
		} else {
			this.vectorItem.setAttribute(attribute, data);
		}
	}
	
	/// <summary>
	/// Keep only the attributes of this item that match the attribute pattern.
	/// </summary>
	public void filterItems(String attributePattern) throws ItemException {
		
		Vector matchingAttrs = null;
		if (attributePattern != null && !attributePattern.equals("*") && !attributePattern.equals("*:*")) {
			matchingAttrs = this.selectMatches(attributePattern, false);
		}
		
		if (this.hashBased) {
			this.hashItem.filterAttributes(matchingAttrs);
		} else {
			this.vectorItem.filterAttributes(matchingAttrs);
		}
	}
	
	/// <summary>
	/// Returns the hash instance in this hash based item. 
	/// This method cannot be called on vector based items.
	/// </summary>
	public HashMap getAttributeMap() throws ItemException {
		if (this.hashBased) {
			return this.hashItem.getAttributeMap();
		} else {
			throw new ItemException("rsbVectorItem", "The attribute hash is not available for the Vector items.");
		}
	}
	
	/// <summary>
	/// Returns all values for this item.
	/// </summary>
	public Vector getValues() {
		if (this.hashBased) {
			return this.hashItem.getValues();
		} else {
			return this.vectorItem.getValues();
		}
	}
	
	/// <summary>
	/// Add the specified value to the values list
	/// </summary>
	public void addValue(String value) throws ItemException {
		this.getValues().add(value);
	}
	
	/// <summary>
	/// Sets the values collection for this item.
	/// </summary>
	public void replaceValues(Vector other) {
		if (this.hashBased) {
			this.hashItem.setValues(other);
		} else {
			this.vectorItem.setValues(other);
		}
	}
	
	/// <summary>
	/// Copy values from the specified item. If recursive is set, its sub items are added too.
	/// </summary>
	public void copyFrom(AttributeItem other, boolean recursive) throws ItemException {
		if (this.hashBased) {
			this.hashItem.copyFrom(other.hashItem);
		} else {
			this.vectorItem.copyFrom(other.vectorItem);
		}
		
		if (recursive && other.items != null) {
			if (this.items == null) {
				this.items = new Vector();
			}
			for (int i = 0; i < other.items.size(); i++) {
				AttributeItem child = (AttributeItem) other.items.elementAt(i);
				this.items.add(child);
			}
		}
	}
	
	/// <summary>
	/// Get the attribute key index for the specified key name.
	/// </summary>
	public int getKeyIndex(String keyName) throws ItemException {
		if (this.hashBased) {
			throw new ItemException("rsbHashItem", "Using a key index is not applicable for a hashtable based item.");
		} else {
			return this.vectorItem.getKeyIndex(keyName);
		}
	}
	
	/// <summary>
	/// Returns the attribute value for the specified attribute name, searching sub items too.
	/// </summary>
	public String getValue(String fullName) throws ItemException {
		return this.getAttrValue(fullName, true);
	}
	
	/// <summary>
	/// Returns the attribute value for the specified attribute name.
	/// </summary>
	public String getAttrValue(String fullName, boolean recursive) throws ItemException {
		AttributeName parsed = null;
		if (this.hashBased) {
			parsed = Util.parseName(fullName, this.hashItem.isEnabled());
		} else {
			parsed = new AttributeName();
			parsed.name = fullName;
		}
		if (parsed == null) {
			return null;
		}
		return this.resolveValue(parsed, recursive);
	}
	
	/// <summary>
	/// Returns the value for the specified name. The specified name is already parsed in a structure.
	/// </summary>
	/// <param name="parsed">The parsed attribute name and optionally syntax information.</param>
	public String resolveValue(AttributeName parsed, boolean recursive) throws ItemException {
		
		String value = null;
		HashMap matches = null;
		if (!parsed.wildcard) {
			Vector values;
			if (parsed.prefix == null) {
				values = this.findValues(parsed.name, recursive);
			} else {
				values = this.findValues(parsed.prefix + ":" + parsed.name, recursive);
			}
			if (values != null) {
				if (!parsed.indexed) {
					if (values.size() > 1) {
						throw new ItemException("rsb:item",
								"More than one value is available for the attribute '" + parsed.name +
								"'. Please be explicit by using a name of the form attrname#1.");
					} else if (values.size() == 1) {
						value = (String) values.elementAt(0);
					}
				} else {
					if (parsed.index == -1) {
						value = "" + values.size();
					} else if (values.size() >= parsed.index) {
						value = (String) values.elementAt(parsed.index - 1);
					}
				}
			}
		} else {
			matches = new HashMap();
			this.collectMatches(parsed, matches, recursive);
			value = "" + matches.size();
		}
		return value;
	}
	
	/// <summary>
	/// Returns the attribute value at the specified index, searching sub items too.
	/// The first value starts at 1.
	/// </summary>
	public String getIndexedValue(String fullName, int valueIndex) throws ItemException {
		return this.lookupIndexedValue(fullName, true, valueIndex);
	}
	
	/// <summary>
	/// Returns the value at the specified index for the specified attribute name.
	/// The first value starts at 1.
	/// </summary>
	public String lookupIndexedValue(String fullName, boolean recursive, int valueIndex) throws ItemException {
		if (valueIndex == 0) {
			throw new ItemException("rsb:item", "Attribute value index cannot be 0. Attribute value index start from 1.");
		}
		String value = null;
		Vector values = null;
		AttributeName parsed = null;
		boolean enabled = this.hashBased ? this.hashItem.isEnabled() : this.vectorItem.isEnabled();
		if (this.hashBased) {
			parsed = Util.parseName(fullName, enabled);
			if (parsed == null || parsed.indexed || parsed.wildcard) {
				throw new ItemException("rsb:item", "Invalid attribute name: '" + fullName + "'.");
			}
			if (parsed.prefix == null) {
				values = this.findValues(parsed.name, recursive);
			} else {
				values = this.findValues(parsed.prefix + ":" + parsed.name, recursive);
			}
		} else {
			values = this.findValues(fullName, recursive);
		}
		
		if (values != null && values.size() >= valueIndex) {
			value = (String) values.elementAt(valueIndex - 1);
		}
		return value;
	}
	
	/// <summary>
	/// Get the attribute value for the specified attribute index.
	/// </summary>
	public String getValueByIndex(int index) throws ItemException {
		if (this.hashBased) {
			throw new ItemException("rsbHashItem", "Using an index is not applicable for a hashtable based item.");
		} else {
			if (index >= 0 && index < this.vectorItem.getValueList().size()) {
				if (this.vectorItem.getValue(index) instanceof Vector) {
					throw new ItemException("rsb:item",
							"More than one value is available for the attribute at index '" + index +
							"'. Please be explicit by using the getAttr(index, arrayIndex) method.");
				} else if (this.vectorItem.getValue(index) instanceof String) {
					return (String) this.vectorItem.getValue(index);
				} else if (this.vectorItem.getValue(index) == null) {
					return null;
				} else {
					throw new ItemException("rsbgetAttrCount",
							"Object type returned by getValue is not supported:" + this.vectorItem.getValue(index).getClass().getName());
				}
			} else {
				return null;
			}
		}
	}
	
	/// <summary>
	/// Get the nested attribute value for the specified value index and array index.
	/// </summary>
	public String getNestedValue(int valueIndex, int arrayIndex) throws ItemException {
		if (this.hashBased) {
			throw new ItemException("rsbHashItem", "Using an index is not applicable for a hashtable based item.");
		} else {
			return this.vectorItem.getNestedValue(valueIndex, arrayIndex);
		}
	}
	
	/// <summary>
	/// Returns the value count for the specified attribute name, searching sub items too.
	/// </summary>
	public int getValueCount(String fullName) throws ItemException {
		return this.countValues(fullName, true);
	}
	
	/// <summary>
	/// Returns the value count in this item for the specified attribute name. if recursive is specified 
	/// then child items may be included.
	/// </summary>
	public int countValues(String fullName, boolean recursive) throws ItemException {
		boolean enabled = this.hashBased ? this.hashItem.isEnabled() : this.vectorItem.isEnabled();
		AttributeName parsed = Util.parseName(fullName, enabled);
		if (parsed == null || parsed.wildcard) {
			throw new ItemException("rsb:item", "Invalid attribute name: '" + fullName + "'.");
		}

		Vector values;
		if (parsed.prefix == null) {
			values = this.findValues(parsed.name, recursive);
		} else {
			values = this.findValues(parsed.prefix + ":" + parsed.name, recursive);
		}
		if (values != null) {
			if (parsed.indexed) {
				return values.size() >= parsed.index ? 1 : 0;
			}
			return values.size();
		}
		return 0;
	}
	
	/// <summary>
	/// Returns the value count inside at the index in an array or 1 for a string. If the value at the index
	/// is not found then 0 is returned.
	/// </summary>
	public int countValuesAt(int index) throws ItemException {
		if (this.hashBased) {
			throw new ItemException("rsbHashItem", "Using an index is not applicable for a hashtable based item.");
		} else {
			if (index >= 0 && index < this.vectorItem.getValueList().size()) {
				if (this.vectorItem.getValue(index) instanceof Vector) {
					return ((Vector) this.vectorItem.getValue(index)).size();
				} else if (this.vectorItem.getValue(index) instanceof String) {
					return 1;
				} else if (this.vectorItem.getValue(index) == null) {
					return 0;
				} else {
					throw new ItemException("rsbgetAttrCount",
							"Object type returned by getValue is not supported:" + this.vectorItem.getValue(index).getClass().getName());
				}
			} else {
				return 0;
			}
		}
	}
	
	/// <summary>
	/// Search in this item for the specified attribute values. If recursive is set,
	/// then the sub items are searched when nothing is found here.
	/// </summary>
	public Vector findValues(String attribute, boolean recursive) {
		Vector values = null;
		if (!this.searching) {
			this.searching = true;
			if (this.hashBased) {
				values = this.hashItem.findValues(attribute);
			} else {
				values = this.vectorItem.findValues(attribute);
			}
			if (values == null && recursive && this.items != null) {
				for (int i = 0; i < this.items.size(); i++) {
					values = ((AttributeItem) this.items.elementAt(i)).findValues(attribute, recursive);
					if (values != null)
						break;
				}
			}
			this.searching = false;
		}
		return values;
	}
	
	
	/// <summary>
	/// Find the first value for the specified attribute. If recursive is set, 
	/// then the sub items are searched.
	/// </summary>
	public String findValue(String attribute, boolean recursive) {
		Vector values = this.findValues(attribute, recursive);
		if (values != null && values.size() >= 1) {
			return (String) values.elementAt(0);
		} else {
			return null;
		}
	}
	
	/// <summary>
	/// Returns the list of sub items, creating it if needed.
	/// </summary>
	public Vector getChildItems() {
		if (this.items == null) {
			this.items = new Vector();
		}
		return this.items;
	}
	
	/// <summary>
	/// Select all attribute names matching the specified pattern. Recursively search sub-items.
	/// </summary>
	/// <param name="pattern">A pattern to find the matching attributes. The pattern *:* will select all attributes in the dataitem.</param>
	/// <returns>A list of all attributes names found.</returns>
	public Vector findAll(String pattern) {
		return this.selectMatches(pattern, true);
	}
	
	// collect the matching attribute names into the map
	private void collectMatches(AttributeName parsed, HashMap mList, boolean recursive) {
		if (!this.searching) {
			this.searching = true;
			if (this.hashBased) {
				this.hashItem.collectMatches(parsed, mList, recursive);
			} else {
				this.vectorItem.collectMatches(parsed, mList, recursive);
			}
			if (recursive && this.items != null) {
				for (int i = 0; i < this.items.size(); i++) {
					((AttributeItem) this.items.elementAt(i)).collectMatches(parsed, mList, recursive);
				}
			}
			this.searching = false;
		}
	}
	
	/// <summary>
	/// Select matching attribute names. If recursive is set, sub items are searched too.
	/// </summary>
	/// <param name="pattern">A pattern to find the matching attributes. Defaults to *:*.</param>
	/// <returns>A list of all attributes names found.</returns>
	public Vector selectMatches(String pattern, boolean recursive) {
		if (pattern == null) {
			pattern = "*:*";
		}
		HashMap mList = new HashMap();
		AttributeName parsed = Util.parseName(pattern, this.hashBased ? this.hashItem.isEnabled() : this.vectorItem.isEnabled());
		
		if (parsed == null) {
			return new Vector();
		}
		this.collectMatches(parsed, mList, recursive);
		Vector keys = new Vector();
		Enumeration e = Util.keys(mList);
		while (e.hasMoreElements()) {
			keys.add(e.nextElement());
		}
		return keys;
	}
	
	/// <summary>
	/// Try to set the value
	/// </summary>
	public boolean trySetAttribute(String attribute, String value) {
		try {
			return this.putAttributeChecked(attribute, value, true);
		} catch (ItemException e) {
			return false;
		}
	}
	
	/// <summary>
	/// Set the attribute value.
	/// </summary>
	public void putAttribute(String attribute, String value) throws ItemException {
		this.putAttributeChecked(attribute, value, false);
	}
	
	/// <summary>
	/// Set the specified attribute values
	/// </summary>
	public void setValuesFor(String attribute, Vector values) throws ItemException {
		if (this.hashBased) {
			AttributeName parsed = Util.parseName(attribute, this.hashItem.isEnabled());
			if (parsed == null || parsed.indexed || parsed.wildcard) {
				throw new ItemException("rsb:item", "Invalid attribute name: '" + attribute + "'.");
			}
			this.setAttributeValues(parsed.fullName, values);
		} else {
			this.setAttributeValues(attribute, values);
		}
	}
	
	/// <summary>
	/// Set the attribute name and value.
	/// </summary>
	/// <param name="name"></param>
	/// <param name="value"></param>
	/// <param name="replaceExisting">True to update existing values.</param>
	private boolean putAttributeChecked(String name, String value, boolean replaceExisting) throws ItemException {
		if (this.hashBased) {
			return this.hashItem.putAttribute(name, value, replaceExisting);
		} else {
			return this.vectorItem.putAttribute(name, value, replaceExisting);
		}
	}

	/// <summary>
	/// Sets the list of sub items.
	/// </summary>
	public void replaceItems(Vector newValues) {
		this.items = newValues;
	}
	
	/// <summary>
	/// Set or update the specified attribute to the specified value.
	/// </summary>
	public void setLocalAttribute(String attribute, String value) {
		if (this.hashBased) {
			this.hashItem.updateAttribute(attribute, value);
		} else {
			vectorItem.updateAttribute(attribute, value);
		}
	}
	
	/// <summary>
	/// Set or update the specified attribute on hash based items. Vector based items are left unchanged.
	/// </summary>
	public void setAttributeIfPresent(String attribute, String value) {
		if (this.hashBased) {
			this.hashItem.updateAttribute(attribute, value);
		}
	}
	
	/// <summary>
	/// Set the attribute name and values.
	/// </summary>
	public void setAttributeValues(String name, Vector value) {
		if (this.hashBased) {
			this.hashItem.setAttributeValues(name, value);
		} else {
			vectorItem.setAttributeValues(name, value);
		}
	}
	
	
	/// <summary>
	/// Updates or replaces the attribute values for this item.
	/// </summary>
	/// <param name="map">The HashMap instance.</param>
	public void setAttributeMap(HashMap map) throws ItemException {
		if (this.hashBased) {
			this.hashItem.setAttributeMap(map);
		} else {
			throw new ItemException("rsbVectorItem", "Hashes are not supported in vector based items.");
		}
	}
	
	/// <summary>
	/// Get a readable attribute set. This can be used for debugging purposes.
	/// </summary>
	@Override
	public String toString() {
		if (this.hashBased) {
			return this.hashItem.toString();
		} else {
			return this.vectorItem.toString();
		}
	}
	
	/// <summary>
	/// Sets the isVectorBased property value. Switching the kind replaces the storage with a new empty one.
	/// </summary>
	public void setVectorBased(boolean value) {
		if (this.hashBased != value) {
			return;
		}
		this.hashBased = !value;
		if (this.hashBased) {
			this.hashItem = new HashItem(false);
			vectorItem = null;
		} else {
			this.hashItem = null;
			vectorItem = new VectorItem(false);
		}
	}
	
	/// <summary>
	/// Returns the attribute key index map for vector based items. This property cannot
	/// be accessed for hash type collections.
	/// </summary>
	public HashMap getKeyIndexMap() throws ItemException {
		if (this.hashBased) {
			throw new ItemException("rsbHashItem", "Getting key index is not applicable for a hashtable based item.");
		} else {
			return this.vectorItem.getKeyIndexMap();
		}
	}
	
	/// <summary>
	/// Sets the attribute key index map for vector based items. This property cannot
	/// be set for hash type collections.
	/// </summary>
	public void setKeyIndexMap(HashMap value) throws ItemException {
		if (this.hashBased) {
			throw new ItemException("rsbHashItem", "Setting key index is not applicable for a hashtable based item.");
		} else {
			this.vectorItem.setKeyIndexMap(value);
		}
	}
	
	/// <summary>
	/// Returns true if this item is vector based.
	/// </summary>
	public boolean isVectorBased() {
		return !this.hashBased;
	}
	
	/// <summary>
	/// Returns the ValueList property. Value list is supported on vector based data objects.
	/// </summary>
	public Vector getRawValues() throws ItemException {
		if (this.hashBased) {
			throw new ItemException("rsbHashItem", "Getting values is not applicable for a hashtable based item.");
		} else {
			return this.vectorItem.getValueList();
		}
	}
	/// <summary>
	/// Updates or replaces the values in a vector based data object. 
	/// This operation is not supported on hash enabled items.
	/// </summary>
	public void setRawValues(Vector value) throws ItemException {
		if (this.hashBased) {
			throw new ItemException("rsbHashItem", "Setting values is not applicable for a hashtable based item.");
		} else {
			this.vectorItem.setValueList(value);
		}
	}
	
	/// <summary>
	/// Returns the property value.
	/// </summary>
	public boolean isHashBased() {
		return this.hashBased;
	} 
	
	// Attributes
	
	/// <summary>
	/// Get the value of the specified attribute.
	/// </summary>
	public String getAttribute(String name) {
		String key; 
		if ((key = Util.toKey(name)) == null) {
			return null;
		}
		if (this.attributes == null) {
			return null;
		}
		return (String) attributes.get(key);
	}
	
	/// <summary>
	/// Returns the property value. A new instance 
	/// will be lazy created if the attributes property is not set before this property is used.
	/// </summary>
	public HashMap getAttributes() {
		if (attributes == null) {
			attributes = new HashMap();
		}
		return attributes;
	}
	
	/// <summary>
	/// Add the specified value to the attributes list. If an attribute was previously defined then its new value will be overwritten.
	/// </summary>
	public void addAttribute(String name, String value) {
		String key;
		if (Util.isEmpty(name) || Util.isEmpty(value)) {
			return;
		}
		key = Util.toKey(name);
		if (key == null) {
			return;
		}
		if (attributes == null) {
			attributes = new HashMap();
		}
		attributes.put(key, value);
	}
	
	/// <summary>
	/// Remove attribute with the specified name if its value equals the specified value.
	/// </summary>
	public void removeAttribute(String name, String valuePattern) throws ItemException {
		String key;
		if (attributes == null || Util.isEmpty(name) || Util.isEmpty(valuePattern)) {
			return;
		}
		key = Util.toKey(name);
		if (key == null) {
			return;
		}
		String value = (String) this.attributes.get(key);
		if (value != null && value.equals(valuePattern)) {
			this.attributes.remove(key);
		}
	}
}
