package TelreNo;

import java.util.Vector;

/**
 * A named list of items read from a source, with the source's path, times and checksum.
 */
abstract class ItemListBase {
	protected Object sec;
	protected String name;
	protected String array;
	protected String path;
	protected String time;
	protected int date;
	protected int modified;
	protected int crc;
	protected Vector items;

	ItemListBase(Object sec, String name, String array, String path, String time, int date, int modified, int crc) {
		this.sec = sec;
		this.name = name;
		this.array = array;
		this.path = path;
		this.time = time;
		this.date = date;
		this.modified = modified;
		this.crc = crc;
	}

	public abstract void addItem(String item);

	public int size() {
		return items == null ? 0 : items.size();
	}
}
