package TelreNo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a credit memo request: add (operation 0), modify (1), query (2) or delete (3). The
 * connection comes in the input "conn" (URL, User and Password), with the inputs timeout and
 * qbxmlversion; query filters come in id, datefrom, dateto, modifiedfrom, modifiedto,
 * refnumberfilter with refnumbermatch, includelineitems, includelinkedtxns and
 * includeretelement (a comma list that also selects the output fields).
 */
public abstract class QbRequestBase
{
	static final String[] addressFields = { "line1", "line2", "line3", "line4", "line5", "city", "state", "postalcode", "country", "note" };
	static final String[] addressElements = { "Addr1", "Addr2", "Addr3", "Addr4", "Addr5", "City", "State", "PostalCode", "Country", "Note" };

	static public String outputSpecTail =
	  "<output name=customfields             desc='The custom fields of the transaction, in XML or JSON after customFieldMode.'/>" +
	  "<output name=itemcustomfields#        desc='The custom fields of the line item.'/>";

	static public String fullOutputSpecHead =
	  "<output name=customerid               desc='The customer ID this transaction is recorded under.'/>";

	static public String fullOutputSpecTail =
	  "<output name=transactionid#           desc='The ID of a linked transaction.'/>" +
	  "<output name=transactiondate#         desc='The date of a linked transaction.'/>" +
	  "<output name=transactionlinktype#     desc='The link type of a linked transaction.'/>" +
	  "<output name=transactionreferencenumber# desc='The reference number of a linked transaction.'/>" +
	  "<output name=transactiontype#         desc='The type of a linked transaction.'/>" +
	  "<output name=transactionamount#       desc='The amount of a linked transaction.'/>";

	private int operation = 2;

	static String buildAddressOutputSpec(String prefix, String object, String label) {
		return buildAddressSpec("output", prefix, object, label);
	}

	static String buildAddressInputSpec(String prefix, String object, String label) {
		return buildAddressSpec("input", prefix, object, label);
	}

	private static String buildAddressSpec(String kind, String prefix, String object, String label) {
		StringBuilder spec = new StringBuilder();
		for (String field : addressFields) {
			spec.append("<" + kind + " name=" + prefix + field + " desc='The " + label + "address " + field + " of the " + object + ".'/>");
		}
		return spec.toString();
	}

	protected int getOperation() {
		return operation;
	}

	protected abstract void fillRequest(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException;

	protected abstract void fillLineItems(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException;

	protected abstract void fillCustomFields(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException;

	protected abstract void parseResponse(ArgumentList outputArgs, QbCreditMemo creditMemo, Vector<String> selectParams) throws QbException;

	protected abstract void logRequest(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException;

	protected abstract void setRecordToFile(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException;

	/**
	 * Adds the memo; returns its new ID.
	 */
	public String add(ArgumentList args) throws QbException {
		operation = 0;
		QbCreditMemo creditMemo = connect(new QbCreditMemo(), args);
		fillRequest(args, creditMemo);
		fillLineItems(args, creditMemo);
		fillCustomFields(args, creditMemo);
		logRequest(args, creditMemo);
		creditMemo.add();
		return creditMemo.getTxnId();
	}

	/**
	 * Reads the memo of the input id with its lines, fills in the inputs and sends the change.
	 */
	public void modify(ArgumentList args) throws QbException {
		operation = 1;
		QbCreditMemo creditMemo = connect(new QbCreditMemo(), args).get(args.getValue("id"));
		fillRequest(args, creditMemo);
		fillLineItems(args, creditMemo);
		fillCustomFields(args, creditMemo);
		logRequest(args, creditMemo);
		creditMemo.update();
	}

	/**
	 * Queries the memos and parses each into the output rows.
	 */
	public void query(ArgumentList args) throws QbException {
		operation = 2;
		QbCreditMemo finder = connect(new QbCreditMemo(), args);
		String elements = args.getValue("includeretelement");
		logRequest(args, finder);
		Vector<String> selectParams = new Vector<String>(Arrays.asList(nqb.f(elements == null ? "" : elements, true)));
		for (QbCreditMemo creditMemo : finder.query(args.getValue("id"), args.getValue("refnumberfilter"), args.getValue("refnumbermatch"),
				args.getValue("datefrom"), args.getValue("dateto"), args.getValue("modifiedfrom"), args.getValue("modifiedto"),
				StringUtil.toBoolean(args.getValue("includelineitems"), false), StringUtil.toBoolean(args.getValue("includelinkedtxns"), false), elements)) {
			parseResponse(args, creditMemo, selectParams);
		}
	}

	public void delete(ArgumentList args) throws QbException {
		operation = 3;
		connect(new QbCreditMemo(), args).delete(args.getValue("id"));
	}

	private <T extends QbObject> T connect(T object, ArgumentList args) throws QbException {
		object.setConnection(args.getValue("conn"));
		object.setQbxmlVersion(args.getValue("qbxmlversion"));
		if (hasValue(args.getValue("timeout")))
			object.config("Timeout=" + args.getValue("timeout"));
		return object;
	}

	protected boolean hasValue(String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * The customer lookup keeps the request's timeout.
	 */
	protected void prepareCustomer(ArgumentList inputArgs, QbCustomer customer) throws QbException {
		if (hasValue(inputArgs.getValue("timeout")))
			customer.config("Timeout=" + inputArgs.getValue("timeout"));
	}

	/**
	 * The address with the given parts (prefix + line1..line5, city, state, postalcode, country,
	 * note) put over those it had.
	 */
	protected Map<String, String> buildAddress(ArgumentList inputArgs, String prefix, Map<String, String> address) {
		Map<String, String> result = address == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(address);
		for (int i = 0; i < addressFields.length; i++) {
			String value = inputArgs.getValue(prefix + addressFields[i]);
			if (value != null)
				result.put(addressElements[i], value);
		}
		return result;
	}

	protected void fillAddressOutput(ArgumentList outputArgs, String prefix, Map<String, String> address) {
		for (int i = 0; i < addressFields.length; i++)
			outputArgs.setValue(prefix + addressFields[i], address.get(addressElements[i]));
	}

	/**
	 * A date in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy or MM/dd/yyyy, as yyyy-MM-dd.
	 */
	protected String formatDate(String date) throws QbException {
		for (String pattern : new String[] { "yyyy-MM-dd", "MM-dd-yyyy", "MM/dd/yyyy", "MM-dd-yy", "MM/dd/yy" }) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			try {
				if (date.trim().length() == pattern.length())
					return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(format.parse(date.trim()));
			} catch (ParseException e) {
				// try the next format
			}
		}
		throw ErrorFactory.create("500", "The date [{0}] is not in yyyy-MM-dd, MM-dd-yy, MM-dd-yyyy, MM/dd/yy or MM/dd/yyyy format.", new Object[] { date });
	}

	/**
	 * The amount as a number; -1 when it is empty or no number.
	 */
	protected double parseAmount(String amount) {
		try {
			return StringUtil.isEmpty(amount) ? -1 : Double.parseDouble(amount.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	protected String formatAmount(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	/**
	 * Keeps item group lines out of the line loop of an update (mode 1): an ADD with an item
	 * group is queued as a new group line, and an UPDATE of a held group line's id changes its
	 * quantity there. Returns whether the input line was taken.
	 */
	protected boolean handleGroupLine(Vector lineItemGroups, int mode, ArgumentList inputArgs, int itemNum) throws QbException {
		if (mode != 1)
			return false;
		String behavior = inputArgs.getIndexedValue("item_behavior", itemNum).toUpperCase();
		String lineId = inputArgs.getIndexedValue("itemlineid", itemNum);
		String quantity = inputArgs.getIndexedValue("itemquantity", itemNum);
		String group = inputArgs.getIndexedValue("itemgroup", itemNum);
		if (StringUtil.isEmpty(group))
			group = inputArgs.getIndexedValue("itemgroupid", itemNum);
		if (behavior.equals("ADD")) {
			if (StringUtil.isEmpty(group))
				return false;
			LineItemGroup newGroup = new LineItemGroup();
			newGroup.setMode(0);
			newGroup.setGroup(group);
			newGroup.setQuantity(quantity);
			lineItemGroups.add(newGroup);
			return true;
		}
		for (Object held : lineItemGroups) {
			LineItemGroup lineItemGroup = (LineItemGroup) held;
			if (behavior.equals("UPDATE") && lineItemGroup.getLineId().equals(lineId)) {
				if (hasValue(quantity))
					lineItemGroup.setQuantity(quantity);
				return true;
			}
		}
		return false;
	}

	/**
	 * Applied last to every add and modify: the QBXML version and the record file.
	 */
	protected void applyCommonFields(ArgumentList inputArgs, QbCreditMemo creditMemo) throws QbException {
		if (hasValue(inputArgs.getValue("qbxmlversion")))
			creditMemo.setQbxmlVersion(inputArgs.getValue("qbxmlversion"));
		setRecordToFile(inputArgs, creditMemo);
	}

	/**
	 * Sets the output customfields from the custom fields of the memo's XML.
	 */
	protected void fillCustomFieldOutput(ArgumentList outputArgs, String xml) throws QbException {
		outputArgs.setValue("customfields", formatGroupCustomFields(outputArgs, xml, true, outputArgs.getValue("customFieldMode")));
	}

	protected String formatCustomFields(ArgumentList outputArgs, String xml) throws QbException {
		return formatGroupCustomFields(outputArgs, xml, true, outputArgs.getValue("customFieldMode"));
	}

	/**
	 * The DataExtRet fields of the element in the XML, and with ownOnly unset those of its
	 * members too, as XML (&lt;CustomFields&gt;) or, in mode JSON, as a JSON array of
	 * {"Name", "Value"}; null when there are none.
	 */
	protected String formatGroupCustomFields(ArgumentList outputArgs, String xml, boolean ownOnly, String mode) throws QbException {
		if (StringUtil.isEmpty(xml))
			return null;
		Vector<XmlNode> fields = new Vector<XmlNode>();
		collectCustomFields(QbObject.readElement(xml), ownOnly, fields);
		if (fields.isEmpty())
			return null;
		boolean json = "JSON".equalsIgnoreCase(mode);
		StringBuilder text = new StringBuilder(json ? "[" : "<CustomFields>");
		for (XmlNode field : fields) {
			String name = field.getChild("DataExtName").getText();
			String value = field.getChild("DataExtValue") == null ? "" : field.getChild("DataExtValue").getText();
			if (json)
				text.append(text.length() > 1 ? "," : "").append("{\"Name\":\"").append(jsonEscape(name)).append("\",\"Value\":\"").append(jsonEscape(value)).append("\"}");
			else
				text.append("<CustomField><Name>").append(XmlElementBase.escape(name)).append("</Name><Value>").append(XmlElementBase.escape(value)).append("</Value></CustomField>");
		}
		return text.append(json ? "]" : "</CustomFields>").toString();
	}

	private void collectCustomFields(XmlNode node, boolean ownOnly, Vector<XmlNode> fields) {
		for (XmlNode child : node.getChildren()) {
			if (child.getName().equals("DataExtRet"))
				fields.add(child);
			else if (!ownOnly && child.getName().endsWith("LineRet"))
				collectCustomFields(child, true, fields);
		}
	}

	private static String jsonEscape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
	}
}
