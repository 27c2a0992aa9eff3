/*
 * Wraps each added string in a ListItem and keeps them in insertion order. Items are read back by
 * position, with null for an index outside the list.
 */
package TelreNo;

import java.util.Vector;

class ItemList extends ItemListBase {
	
	ItemList(Object sec, String name, String array, String path, String time, int date, int modified, int crc) {
		super(sec, name, array, path, time, date, modified, crc);
	}
	
	@Override
	public void addItem(String item) {
		// The list is created on the first add, so getItem must also handle a list that is still
		// null.
		if (this.items == null) {
			this.items = new Vector();
		}
		this.items.add(new ListItem(item));
	}
	
	public ListItem getItem(int index) {
		if (this.items == null) {
			return null;
		}
		if (index < 0 || index >= this.items.size()) {
			return null;
		}
		return (ListItem) this.items.get(index);
	}
}
