/*
 * Wraps an array of list entries and gives read access by index with a range check. An index below
 * 0 or at or past the length throws ListException with code 3.
 */
package TelreNo;

class ItemList2
{
    private ListEntry[] items;
    
    public ItemList2(final ListEntry[] items) {
        this.items = items;
    }
    
    public int size() {
        return this.items.length;
    }
    
    public ListEntry getItem(final int index) throws ListException {
        if (index <= -1 || index >= this.size()) {
            throw new ListException(3, Messages.format("The index '{0}' is out of range.", index));
        }
        return this.items[index];
    }
}
