/*
 * Keeps one credit memo as flat maps keyed by QBXML path: header fields in fields, each line in
 * its own map, linked transactions in theirs, and custom fields waiting to be sent. read fills all
 * three from a CreditMemoRet and replaces what was there. getRequestXml builds the Add or Mod
 * request from those maps, using the TxnID to choose between them. query, get and delete each post
 * one request through QbObject.post. After add, the new TxnID lets syncCustomFields send any
 * queued custom fields.
 */
package TelreNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A QuickBooks credit memo: its fields by QBXML path, its lines and linked transactions, and the
 * requests that add, modify, query and delete it (CreditMemoAdd, CreditMemoMod, CreditMemoQuery,
 * TxnDel) and set its custom fields (DataExtMod).
 */
class QbCreditMemo extends QbObject {
	/**
	 * Settings that are fields of the memo, by lower-case setting name.
	 */
	private static final Map<String, String> settingFields = new HashMap<String, String>();
	/**
	 * Line settings that are fields of one line, by lower-case setting name; the value is the path
	 * inside the line map.
	 */
	private static final Map<String, String> lineSettingFields = new HashMap<String, String>();
	/**
	 * Comma-delimited so a lookup of ",Name," matches whole names only; headerXml leaves these
	 * fields out of Add and Mod requests.
	 */
	private static final String outputOnly = ",TxnID,TimeCreated,TimeModified,EditSequence,TxnNumber,Subtotal,SalesTaxTotal,TotalAmount,CreditRemaining,SalesTaxPercentage,";
	/**
	 * Group 1 is an index written after LineItems, group 2 the setting name, and group 3 an index
	 * written after the name; the (?i) flag makes "lineitems" match as well.
	 */
	private static final Pattern lineSetting = Pattern.compile("(?i)LineItems(?:\\[(\\d+)\\])?\\.(\\w+?)(?:\\[(\\d+)\\])?");

	static {
		// Setting names and paths alternate, so the loop below steps by two and stores each name
		// in lower case to allow case-insensitive lookup.
		String[] pairs = { "TemplateName", "TemplateRef/FullName", "TemplateId", "TemplateRef/ListID", "CustomerSalesTaxName", "CustomerSalesTaxCodeRef/FullName",
				"CustomerSalesTaxId", "CustomerSalesTaxCodeRef/ListID", "ClassName", "ClassRef/FullName", "ClassId", "ClassRef/ListID",
				"ExchangeRate", "ExchangeRate", "FOB", "FOB", "IsToBeEmailed", "IsToBeEmailed", "IsTaxIncluded", "IsTaxIncluded",
				"SalesTaxPercentage", "SalesTaxPercentage", "CreditRemaining", "CreditRemaining", "EditSequence", "EditSequence",
				"TransactionNumber", "TxnNumber", "TimeCreated", "TimeCreated", "TimeModified", "TimeModified" };
		for (int i = 0; i < pairs.length; i += 2)
			settingFields.put(pairs[i].toLowerCase(), pairs[i + 1]);
		String[] linePairs = { "InventorySiteId", "InventorySiteRef/ListID", "InventorySiteName", "InventorySiteRef/FullName", "SerialNumber", "SerialNumber",
				"LotNumber", "LotNumber", "OverrideUOMSetId", "OverrideUOMSetRef/ListID", "OverrideUOMSetName", "OverrideUOMSetRef/FullName" };
		for (int i = 0; i < linePairs.length; i += 2)
			lineSettingFields.put(linePairs[i].toLowerCase(), linePairs[i + 1]);
	}

	/**
	 * Insertion order is kept, so header elements are written in the order they were read or set.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	/**
	 * Each map is one line keyed by path; the key "#xml" holds the line's XML as read and is
	 * dropped once a setter changes the line.
	 */
	private final List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> linkedTxns = new ArrayList<Map<String, String>>();
	/**
	 * Custom fields queued until syncCustomFields posts them, keyed by DataExtName.
	 */
	private final Map<String, String> customFields = new LinkedHashMap<String, String>();
	private boolean includeLinkedTxns;

	/**
	 * Settings named in settingFields, and LineItems[i].Name or LineItems.Name[i], read and write
	 * the memo's fields; the others are plain settings.
	 */
	@Override
	String config(String text) {
		int equals = text.indexOf('=');
		String name = equals < 0 ? text : text.substring(0, equals);
		String value = equals < 0 ? null : text.substring(equals + 1);
		Matcher line = lineSetting.matcher(name);
		Map<String, String> target = fields;
		String path = settingFields.get(name.toLowerCase());
		if (line.matches() && lineSettingFields.containsKey(line.group(2).toLowerCase())) {
			// Either index form works: "LineItems[2].LotNumber" and "LineItems.LotNumber[2]" both
			// give 2. Without any index the value is -1, which the check below turns into "".
			int index = Integer.parseInt(line.group(1) != null ? line.group(1) : line.group(3) != null ? line.group(3) : "-1");
			// An index outside the current lines reads and writes nothing and returns "", so lines
			// must exist (addLineItem or a read) before their settings are used.
			if (index < 0 || index >= lines.size())
				return "";
			target = lines.get(index);
			path = lineSettingFields.get(line.group(2).toLowerCase());
		}
		// A name known to neither map, or a line pattern with an unknown setting, falls through to
		// the plain settings of QbObject.
		if (path == null)
			return super.config(text);
		// With no '=' this is a read: "TemplateName" returns the value stored at
		// TemplateRef/FullName, and "" when it is unset.
		if (value == null)
			return target.containsKey(path) ? target.get(path) : "";
		// The value is stored exactly as written after the '=', with no stripping of quotes.
		target.put(path, value);
		return "";
	}

	// header fields

	String getTxnId() { return fields.get("TxnID"); }
	/**
	 * TxnID and EditSequence joined by a slash; a missing part shows as "null".
	 */
	String getTxnInfo() { return getTxnId() + "/" + fields.get("EditSequence"); }
	String getRefNumber() { return fields.get("RefNumber"); }
	void setRefNumber(String value) { fields.put("RefNumber", value); }
	String getCustomerName() { return fields.get("CustomerRef/FullName"); }
	void setCustomerName(String value) { fields.put("CustomerRef/FullName", value); }
	String getCustomerId() { return fields.get("CustomerRef/ListID"); }
	void setCustomerId(String value) { fields.put("CustomerRef/ListID", value); }
	String getArAccountName() { return fields.get("ARAccountRef/FullName"); }
	void setArAccountName(String value) { fields.put("ARAccountRef/FullName", value); }
	String getArAccountId() { return fields.get("ARAccountRef/ListID"); }
	void setArAccountId(String value) { fields.put("ARAccountRef/ListID", value); }
	String getShipMethodName() { return fields.get("ShipMethodRef/FullName"); }
	void setShipMethodName(String value) { fields.put("ShipMethodRef/FullName", value); }
	String getShipMethodId() { return fields.get("ShipMethodRef/ListID"); }
	void setShipMethodId(String value) { fields.put("ShipMethodRef/ListID", value); }
	String getTermsName() { return fields.get("TermsRef/FullName"); }
	void setTermsName(String value) { fields.put("TermsRef/FullName", value); }
	String getTermsId() { return fields.get("TermsRef/ListID"); }
	void setTermsId(String value) { fields.put("TermsRef/ListID", value); }
	String getCustomerMessageName() { return fields.get("CustomerMsgRef/FullName"); }
	void setCustomerMessageName(String value) { fields.put("CustomerMsgRef/FullName", value); }
	String getCustomerMessageId() { return fields.get("CustomerMsgRef/ListID"); }
	void setCustomerMessageId(String value) { fields.put("CustomerMsgRef/ListID", value); }
	String getTaxItemName() { return fields.get("ItemSalesTaxRef/FullName"); }
	void setTaxItemName(String value) { fields.put("ItemSalesTaxRef/FullName", value); }
	String getTaxItemId() { return fields.get("ItemSalesTaxRef/ListID"); }
	void setTaxItemId(String value) { fields.put("ItemSalesTaxRef/ListID", value); }
	String getSalesRepName() { return fields.get("SalesRepRef/FullName"); }
	void setSalesRepName(String value) { fields.put("SalesRepRef/FullName", value); }
	String getSalesRepId() { return fields.get("SalesRepRef/ListID"); }
	void setSalesRepId(String value) { fields.put("SalesRepRef/ListID", value); }
	String getTxnDate() { return fields.get("TxnDate"); }
	void setTxnDate(String value) { fields.put("TxnDate", value); }
	String getShipDate() { return fields.get("ShipDate"); }
	void setShipDate(String value) { fields.put("ShipDate", value); }
	String getDueDate() { return fields.get("DueDate"); }
	void setDueDate(String value) { fields.put("DueDate", value); }
	String getMemo() { return fields.get("Memo"); }
	void setMemo(String value) { fields.put("Memo", value); }
	String getPoNumber() { return fields.get("PONumber"); }
	void setPoNumber(String value) { fields.put("PONumber", value); }
	/**
	 * An absent IsPending reads as false; the setter stores "true" or "false".
	 */
	boolean getPending() { return StringUtil.toBoolean(fields.get("IsPending"), false); }
	void setPending(boolean value) { fields.put("IsPending", String.valueOf(value)); }
	boolean getToBePrinted() { return StringUtil.toBoolean(fields.get("IsToBePrinted"), false); }
	void setToBePrinted(boolean value) { fields.put("IsToBePrinted", String.valueOf(value)); }
	boolean getIncludeLinkedTxns() { return includeLinkedTxns; }
	void setIncludeLinkedTxns(boolean value) { includeLinkedTxns = value; }
	String getSalesTaxTotal() { return fields.get("SalesTaxTotal"); }
	String getTotalAmount() { return fields.get("TotalAmount"); }
	String getSubtotal() { return fields.get("Subtotal"); }

	Map<String, String> getBillingAddress() { return getAddress(fields, "BillAddress"); }
	void setBillingAddress(Map<String, String> address) { setAddress("BillAddress", address); }
	Map<String, String> getShippingAddress() { return getAddress(fields, "ShipAddress"); }
	void setShippingAddress(Map<String, String> address) { setAddress("ShipAddress", address); }

	/**
	 * Address parts set earlier are removed first, so parts missing from the new map do not
	 * survive from the old address.
	 */
	private void setAddress(String element, Map<String, String> address) {
		for (String part : QbRequestBase.addressElements)
			fields.remove(element + "/" + part);
		for (Map.Entry<String, String> part : address.entrySet())
			fields.put(element + "/" + part.getKey(), part.getValue());
	}

	// linked transactions

	int getLinkedTxnCount() { return linkedTxns.size(); }
	String getLinkedTxnId(int index) { return linkedTxns.get(index).get("TxnID"); }
	String getLinkedTxnDate(int index) { return linkedTxns.get(index).get("TxnDate"); }
	String getLinkedTxnLinkType(int index) { return linkedTxns.get(index).get("LinkType"); }
	String getLinkedTxnRefNumber(int index) { return linkedTxns.get(index).get("RefNumber"); }
	String getLinkedTxnType(int index) { return linkedTxns.get(index).get("TxnType"); }
	String getLinkedTxnAmount(int index) { return linkedTxns.get(index).get("Amount"); }

	// lines

	int getLineItemCount() { return lines.size(); }
	/**
	 * A new line starts empty and without "#xml", so getLineItemXml builds its XML from the
	 * fields.
	 */
	void addLineItem() { lines.add(new LinkedHashMap<String, String>()); }
	void removeLineItem(int index) { lines.remove(index); }
	void clearLineItems() { lines.clear(); }

	/**
	 * A line that still holds the XML it was read or set with returns that XML unchanged;
	 * otherwise a CreditMemoLineRet is built from its paths.
	 */
	String getLineItemXml(int index) {
		Map<String, String> line = lines.get(index);
		if (line.containsKey("#xml"))
			return line.get("#xml");
		Map<String, String> content = new LinkedHashMap<String, String>(line);
		return "<CreditMemoLineRet>" + toXml(content) + "</CreditMemoLineRet>";
	}

	/**
	 * Replaces the line with the one in the XML.
	 */
	void setLineItemXml(int index, String xml) throws QbException {
		Map<String, String> line = new LinkedHashMap<String, String>();
		// Nested CreditMemoLineRet and DataExtRet elements are skipped, so only the line's own
		// fields land in the map.
		flatten(readElement(xml), "", line, ",CreditMemoLineRet,DataExtRet,");
		// The XML is kept so the line can be read back exactly until a setter changes it.
		line.put("#xml", xml);
		lines.set(index, line);
	}

	private String line(int index, String path) { return lines.get(index).get(path); }
	/**
	 * Each change drops "#xml", so getLineItemXml then rebuilds the line from its fields instead
	 * of returning stale XML.
	 */
	private void setLine(int index, String path, String value) { lines.get(index).put(path, value); lines.get(index).remove("#xml"); }

	String getItemLineId(int index) { return line(index, "TxnLineID"); }
	void setItemLineId(int index, String value) { setLine(index, "TxnLineID", value); }
	String getItemId(int index) { return line(index, "ItemRef/ListID"); }
	void setItemId(int index, String value) { setLine(index, "ItemRef/ListID", value); }
	String getItemName(int index) { return line(index, "ItemRef/FullName"); }
	void setItemName(int index, String value) { setLine(index, "ItemRef/FullName", value); }
	String getItemGroupId(int index) { return line(index, "ItemGroupRef/ListID"); }
	String getItemGroupName(int index) { return line(index, "ItemGroupRef/FullName"); }
	/**
	 * setReference stores an ID-shaped value under ListID and any other value under FullName, and
	 * removes the other key.
	 */
	void setItemGroup(int index, String value) { setReference(lines.get(index), "ItemGroupRef", value); lines.get(index).remove("#xml"); }
	String getItemDescription(int index) { return line(index, "Desc"); }
	void setItemDescription(int index, String value) { setLine(index, "Desc", value); }
	String getItemQuantity(int index) { return line(index, "Quantity"); }
	void setItemQuantity(int index, String value) { setLine(index, "Quantity", value); }
	String getItemUnitOfMeasure(int index) { return line(index, "UnitOfMeasure"); }
	void setItemUnitOfMeasure(int index, String value) { setLine(index, "UnitOfMeasure", value); }
	String getItemRatePercent(int index) { return line(index, "RatePercent"); }
	void setItemRatePercent(int index, String value) { setLine(index, "RatePercent", value); }
	String getItemRate(int index) { return line(index, "Rate"); }
	void setItemRate(int index, String value) { setLine(index, "Rate", value); }
	String getItemAmount(int index) { return line(index, "Amount"); }
	void setItemAmount(int index, String value) { setLine(index, "Amount", value); }
	String getItemClassName(int index) { return line(index, "ClassRef/FullName"); }
	void setItemClassName(int index, String value) { setLine(index, "ClassRef/FullName", value); }
	String getItemClassId(int index) { return line(index, "ClassRef/ListID"); }
	void setItemClassId(int index, String value) { setLine(index, "ClassRef/ListID", value); }
	String getItemServiceDate(int index) { return line(index, "ServiceDate"); }
	void setItemServiceDate(int index, String value) { setLine(index, "ServiceDate", value); }
	String getItemOverrideAccountName(int index) { return line(index, "OverrideItemAccountRef/FullName"); }
	void setItemOverrideAccountName(int index, String value) { setLine(index, "OverrideItemAccountRef/FullName", value); }
	String getItemOverrideAccountId(int index) { return line(index, "OverrideItemAccountRef/ListID"); }
	void setItemOverrideAccountId(int index, String value) { setLine(index, "OverrideItemAccountRef/ListID", value); }
	String getItemTaxCodeName(int index) { return line(index, "SalesTaxCodeRef/FullName"); }
	void setItemTaxCodeName(int index, String value) { setLine(index, "SalesTaxCodeRef/FullName", value); }
	String getItemTaxCodeId(int index) { return line(index, "SalesTaxCodeRef/ListID"); }
	void setItemTaxCodeId(int index, String value) { setLine(index, "SalesTaxCodeRef/ListID", value); }
	void setItemPriceLevelName(int index, String value) { setLine(index, "PriceLevelRef/FullName", value); }
	void setItemPriceLevelId(int index, String value) { setLine(index, "PriceLevelRef/ListID", value); }
	String getItemOther1(int index) { return line(index, "Other1"); }
	void setItemOther1(int index, String value) { setLine(index, "Other1", value); }
	String getItemOther2(int index) { return line(index, "Other2"); }
	void setItemOther2(int index, String value) { setLine(index, "Other2", value); }

	// custom fields

	void setCustomField(String name, String value) {
		customFields.put(name, value);
	}

	/**
	 * Sends the custom fields set so far to the transaction; without a transaction ID they wait
	 * for the memo to be added.
	 */
	void syncCustomFields(String txnId) throws QbException {
		// With an empty ID nothing is posted and the queue stays, so a memo that is not yet added
		// keeps its fields until add calls again with the new ID.
		if (StringUtil.isEmpty(txnId))
			return;
		// One DataExtModRq per field. A QuickBooks error throws at that field, and because the
		// queue is cleared only after the loop, the fields stay queued.
		for (Map.Entry<String, String> field : customFields.entrySet())
			post("<DataExtModRq><DataExtMod><OwnerID>0</OwnerID><DataExtName>" + XmlElementBase.escape(field.getKey()) + "</DataExtName><TxnDataExtType>CreditMemo</TxnDataExtType><TxnID>"
					+ XmlElementBase.escape(txnId) + "</TxnID><DataExtValue>" + XmlElementBase.escape(field.getValue()) + "</DataExtValue></DataExtMod></DataExtModRq>", false);
		customFields.clear();
	}

	// requests

	void add() throws QbException {
		// read replaces the fields from the CreditMemoRet of the answer, so the TxnID assigned by
		// QuickBooks is in place before the custom fields are sent.
		read(post(getRequestXml(), false).getChild("CreditMemoRet"));
		syncCustomFields(getTxnId());
	}

	void update() throws QbException {
		// The answer replaces the fields, so the new EditSequence is ready for a later change.
		read(post(getRequestXml(), false).getChild("CreditMemoRet"));
	}

	/**
	 * The request that add (a memo without ID) or update (a memo read with its ID) sends.
	 */
	@Override
	public String getRequestXml() {
		// With no TxnID the memo is new and gets an Add; a memo read by get carries TxnID and
		// EditSequence and gets a Mod.
		if (StringUtil.isEmpty(getTxnId()))
			return "<CreditMemoAddRq><CreditMemoAdd>" + headerXml() + linesXml("Add") + "</CreditMemoAdd>" + retElementsXml() + "</CreditMemoAddRq>";
		// TxnID and EditSequence lead the Mod. headerXml leaves both out because they are listed
		// in outputOnly, so neither appears twice.
		return "<CreditMemoModRq><CreditMemoMod><TxnID>" + XmlElementBase.escape(getTxnId()) + "</TxnID><EditSequence>" + XmlElementBase.escape(fields.get("EditSequence"))
				+ "</EditSequence>" + headerXml() + linesXml("Mod") + "</CreditMemoMod>" + retElementsXml() + "</CreditMemoModRq>";
	}

	/**
	 * The memo of the ID with its lines; an unknown ID is an error.
	 */
	QbCreditMemo get(String txnId) throws QbException {
		// The query asks for line items but not linked transactions.
		List<QbCreditMemo> found = query(txnId, null, null, null, null, null, null, true, false, null);
		// The query runs even for an empty ID; both an empty ID and no match end in the same
		// error.
		if (StringUtil.isEmpty(txnId) || found.isEmpty())
			throw ErrorFactory.create("500", "The credit memo [{0}] cannot be found.", new Object[] { txnId });
		return found.get(0);
	}

	/**
	 * The memos that match; an ID excludes the other filters.
	 */
	List<QbCreditMemo> query(String txnId, String refNumber, String refNumberMatch, String dateFrom, String dateTo, String modifiedFrom, String modifiedTo,
			boolean lineItems, boolean linked, String retElements) throws QbException {
		StringBuilder request = new StringBuilder("<CreditMemoQueryRq>");
		// With an ID, the reference number and date filters are never added.
		if (!StringUtil.isEmpty(txnId))
			request.append(element("TxnID", txnId));
		else {
			// An empty match or EXACT gives a plain RefNumber element; any other match, for
			// example STARTSWITH, wraps MatchCriterion and RefNumber in a RefNumberFilter.
			if (!StringUtil.isEmpty(refNumber))
				request.append("EXACT".equals(refNumberMatch) || StringUtil.isEmpty(refNumberMatch) ? element("RefNumber", refNumber)
						: "<RefNumberFilter>" + element("MatchCriterion", refNumberMatch) + element("RefNumber", refNumber) + "</RefNumberFilter>");
			// When a modified date is given, the transaction date range is ignored. A single bound
			// works alone, because element drops the empty one.
			if (!StringUtil.isEmpty(modifiedFrom) || !StringUtil.isEmpty(modifiedTo))
				request.append("<ModifiedDateRangeFilter>" + element("FromModifiedDate", modifiedFrom) + element("ToModifiedDate", modifiedTo) + "</ModifiedDateRangeFilter>");
			else if (!StringUtil.isEmpty(dateFrom) || !StringUtil.isEmpty(dateTo))
				request.append("<TxnDateRangeFilter>" + element("FromTxnDate", dateFrom) + element("ToTxnDate", dateTo) + "</TxnDateRangeFilter>");
		}
		// Both flags are always written, as "true" or "false".
		request.append(element("IncludeLineItems", String.valueOf(lineItems))).append(element("IncludeLinkedTxns", String.valueOf(linked)));
		if (!StringUtil.isEmpty(retElements))
			for (String name : nqb.f(retElements, true))
				request.append(element("IncludeRetElement", name));
		request.append("<OwnerID>0</OwnerID></CreditMemoQueryRq>");
		// noMatchAllowed is true, so status 1 (no match) passes and the loop below finds nothing
		// to read.
		XmlNode response = post(request.toString(), true);
		List<QbCreditMemo> memos = new ArrayList<QbCreditMemo>();
		// Each child of the response is read as a separate memo.
		for (XmlNode ret : response.getChildren()) {
			QbCreditMemo memo = new QbCreditMemo();
			// Each memo found takes a copy of this memo's settings and connection, so it can later
			// update itself with the same timeout and record file.
			memo.settings.putAll(settings);
			memo.copyConnection(this);
			memo.includeLinkedTxns = linked;
			memo.read(ret);
			memos.add(memo);
		}
		return memos;
	}

	void delete(String txnId) throws QbException {
		// An empty ID stops here, before any request is posted.
		if (StringUtil.isEmpty(txnId))
			throw ErrorFactory.create("500", "DELETE needs the ID of the credit memo.", new Object[0]);
		post("<TxnDelRq><TxnDelType>CreditMemo</TxnDelType>" + element("TxnID", txnId) + "</TxnDelRq>", false);
	}

	private static String element(String name, String value) {
		// A null or empty value gives no element at all, so optional filters disappear from the
		// request.
		return StringUtil.isEmpty(value) ? "" : "<" + name + ">" + XmlElementBase.escape(value) + "</" + name + ">";
	}

	private String headerXml() {
		Map<String, String> input = new LinkedHashMap<String, String>();
		// The header fields are copied into a new map so that outputOnly fields can be left out
		// without touching the memo.
		for (Map.Entry<String, String> field : fields.entrySet())
			if (!outputOnly.contains("," + field.getKey() + ","))
				input.put(field.getKey(), field.getValue());
		return toXml(input);
	}

	/**
	 * The lines as CreditMemoLineAdd/Mod, group lines as CreditMemoLineGroupAdd/Mod with their
	 * group and quantity; a Mod line keeps its TxnLineID (-1 for a new one).
	 */
	private String linesXml(String kind) {
		StringBuilder xml = new StringBuilder();
		for (Map<String, String> line : lines) {
			// A line counts as a group line when it has either part of an ItemGroupRef.
			boolean group = line.containsKey("ItemGroupRef/ListID") || line.containsKey("ItemGroupRef/FullName");
			Map<String, String> content = new LinkedHashMap<String, String>();
			if (kind.equals("Mod"))
				content.put("TxnLineID", line.containsKey("TxnLineID") ? line.get("TxnLineID") : "-1");
			// Keys starting with "#" are internal and are skipped. A group line keeps only its
			// group reference, Quantity and UnitOfMeasure; for example, ItemGroupRef/FullName=Kit,
			// Quantity=2 and Desc=x in a Mod without TxnLineID gives CreditMemoLineGroupMod with
			// TxnLineID -1, ItemGroupRef/FullName Kit and Quantity 2, and no Desc.
			for (Map.Entry<String, String> field : line.entrySet())
				if (!field.getKey().startsWith("#") && !field.getKey().equals("TxnLineID")
						&& (!group || field.getKey().startsWith("ItemGroupRef/") || field.getKey().equals("Quantity") || field.getKey().equals("UnitOfMeasure")))
					content.put(field.getKey(), field.getValue());
			// The tag is one of CreditMemoLineAdd, CreditMemoLineMod, CreditMemoLineGroupAdd or
			// CreditMemoLineGroupMod.
			String tag = "CreditMemoLine" + (group ? "Group" : "") + kind;
			xml.append("<" + tag + ">").append(toXml(content)).append("</" + tag + ">");
		}
		return xml.toString();
	}

	private String retElementsXml() {
		StringBuilder xml = new StringBuilder();
		// Uses the IncludeRetElements setting of this memo, so it is written only when that
		// setting has been set through config.
		if (!StringUtil.isEmpty(config("IncludeRetElements")))
			for (String name : nqb.f(config("IncludeRetElements"), true))
				xml.append(element("IncludeRetElement", name));
		return xml.toString();
	}

	/**
	 * Takes the memo's fields, lines and linked transactions from its CreditMemoRet.
	 */
	private void read(XmlNode ret) throws QbException {
		if (ret == null)
			throw new QbException("", "QuickBooks' answer holds no credit memo.");
		// All three collections are emptied first, so a second read does not mix in lines or links
		// from an earlier answer.
		fields.clear();
		lines.clear();
		linkedTxns.clear();
		// The header takes only plain fields and aggregates; lines, linked transactions and custom
		// fields are skipped here and handled below.
		flatten(ret, "", fields, ",CreditMemoLineRet,CreditMemoLineGroupRet,LinkedTxn,DataExtRet,");
		for (XmlNode child : ret.getChildren()) {
			Map<String, String> part = new LinkedHashMap<String, String>();
			// A linked transaction keeps all of its children, because the skip list "," matches no
			// element name.
			if (child.getName().equals("LinkedTxn")) {
				flatten(child, "", part, ",");
				linkedTxns.add(part);
			} else if (child.getName().startsWith("CreditMemoLine")) {
				flatten(child, "", part, ",CreditMemoLineRet,DataExtRet,");
				part.put("#xml", XmlReader.toXml(child.element));
				lines.add(part);
			}
		}
		// This overwrites the full answer that post stored, so getResponseXml returns only this
		// CreditMemoRet.
		responseXml = XmlReader.toXml(ret.element);
	}
}
