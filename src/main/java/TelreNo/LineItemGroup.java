/*
 * Holds one item group line of a credit memo, parsed from CreditMemoLineGroupRet XML. setLineXml
 * resets all state and flattens the group's own fields into path keys such as
 * "ItemGroupRef/FullName". Each CreditMemoLineRet child goes into its own map, and its raw XML is
 * kept. The setters change only the group's fields. getLineXml rebuilds the group from those
 * fields plus the stored child XML, so member lines go back out as they were read. Getters return
 * null for fields the XML lacked.
 */
package TelreNo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One item group line of a credit memo, read from its CreditMemoLineGroupRet XML: the group's
 * fields and its member lines. A group in mode 0 is new and has the line id -1.
 */
class LineItemGroup {
	/**
	 * Mode 0 marks a group not yet saved, for which getLineId reports "-1" instead of TxnLineID.
	 */
	private int mode;
	private String txnInfo = "";
	/**
	 * Insertion order keeps the fields in the order they were read, which is the order handed to
	 * QbObject.toXml.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/**
	 * itemXml holds only member lines, matching items index by index. keptXml also holds
	 * DataExtRet children, in document order, for rebuilding.
	 */
	private final List<String> itemXml = new ArrayList<String>();
	private final List<String> keptXml = new ArrayList<String>();

	void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * The transaction the line belongs to (its ID and edit sequence).
	 */
	void setTxnInfo(String txnInfo) {
		this.txnInfo = txnInfo;
	}

	void setLineXml(String xml) throws QbException {
		XmlNode group = QbObject.readElement(xml);
		// Clearing all four collections makes a second call replace the previous group rather than
		// add to it.
		fields.clear();
		items.clear();
		itemXml.clear();
		keptXml.clear();
		// The list passed names the children stored separately below.
		QbObject.flatten(group, "", fields, ",CreditMemoLineRet,DataExtRet,");
		for (XmlNode child : group.getChildren()) {
			if (child.getName().equals("CreditMemoLineRet")) {
				Map<String, String> item = new LinkedHashMap<String, String>();
				// Each member line gets its own map with the same path keys, which the getItem
				// getters read.
				QbObject.flatten(child, "", item, ",DataExtRet,");
				items.add(item);
				itemXml.add(XmlReader.toXml(child.element));
			}
			// Only these two kinds of child are written back verbatim after the fields in
			// getLineXml.
			if (child.getName().equals("CreditMemoLineRet") || child.getName().equals("DataExtRet"))
				keptXml.add(XmlReader.toXml(child.element));
		}
	}

	String getLineXml() {
		// After setQuantity("3"), the Quantity field carries "3" while every member line's XML
		// stays as read.
		return "<CreditMemoLineGroupRet>" + QbObject.toXml(fields) + String.join("", keptXml) + "</CreditMemoLineGroupRet>";
	}

	String getLineId() {
		return mode == 0 ? "-1" : fields.get("TxnLineID");
	}

	void setGroup(String group) {
		QbObject.setReference(fields, "ItemGroupRef", group);
	}

	void setQuantity(String quantity) {
		fields.put("Quantity", quantity);
	}

	String getAmount() {
		return fields.get("TotalAmount");
	}

	String getGroupName() {
		return fields.get("ItemGroupRef/FullName");
	}

	String getGroupId() {
		return fields.get("ItemGroupRef/ListID");
	}

	boolean getPrintItemsInGroup() {
		// An absent or non-boolean value reads as false through the default argument.
		return StringUtil.toBoolean(fields.get("IsPrintItemsInGroup"), false);
	}

	int getItemCount() {
		return items.size();
	}

	String getItemXml(int index) {
		// The index counts from 0 to getItemCount() - 1; outside that range the list throws
		// IndexOutOfBoundsException.
		return itemXml.get(index);
	}

	/**
	 * Each item getter reads one flattened key of the member line at that index, giving null when
	 * that line had no such field.
	 */
	String getItemAmount(int index) { return items.get(index).get("Amount"); }
	String getItemId(int index) { return items.get(index).get("ItemRef/ListID"); }
	String getItemName(int index) { return items.get(index).get("ItemRef/FullName"); }
	String getItemLineId(int index) { return items.get(index).get("TxnLineID"); }
	String getItemUnitOfMeasure(int index) { return items.get(index).get("UnitOfMeasure"); }
	String getItemRatePercent(int index) { return items.get(index).get("RatePercent"); }
	String getItemClassName(int index) { return items.get(index).get("ClassRef/FullName"); }
	String getItemClassId(int index) { return items.get(index).get("ClassRef/ListID"); }
	String getItemServiceDate(int index) { return items.get(index).get("ServiceDate"); }
	String getItemOverrideAccountName(int index) { return items.get(index).get("OverrideItemAccountRef/FullName"); }
	String getItemOverrideAccountId(int index) { return items.get(index).get("OverrideItemAccountRef/ListID"); }
	String getItemQuantity(int index) { return items.get(index).get("Quantity"); }
	String getItemRate(int index) { return items.get(index).get("Rate"); }
	String getItemDescription(int index) { return items.get(index).get("Desc"); }
	String getItemTaxCodeName(int index) { return items.get(index).get("SalesTaxCodeRef/FullName"); }
	String getItemTaxCodeId(int index) { return items.get(index).get("SalesTaxCodeRef/ListID"); }
	String getItemOther1(int index) { return items.get(index).get("Other1"); }
	String getItemOther2(int index) { return items.get(index).get("Other2"); }
}
