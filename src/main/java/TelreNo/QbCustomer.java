/*
 * Looks up one customer by full name or by list ID and keeps its fields by path, mainly so its
 * billing and shipping addresses can be read.
 */
package TelreNo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A QuickBooks customer, looked up by name or ID for its addresses.
 */
class QbCustomer extends QbObject {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	void getByName(String name) throws QbException {
		find("<FullName>" + XmlElementBase.escape(name) + "</FullName>", name);
	}

	void getById(String id) throws QbException {
		find("<ListID>" + XmlElementBase.escape(id) + "</ListID>", id);
	}

	private void find(String filter, String key) throws QbException {
		// No match is allowed, so a missing customer arrives without a CustomerRet and ends in the
		// error below.
		XmlNode customer = post("<CustomerQueryRq>" + filter + "</CustomerQueryRq>", true).getChild("CustomerRet");
		if (customer == null)
			throw ErrorFactory.create("500", "The customer [{0}] cannot be found in QuickBooks.", new Object[] { key });
		// The fields are cleared only after a successful lookup, so a failed lookup leaves the
		// previous customer's fields in place.
		fields.clear();
		flatten(customer, "", fields, ",");
	}

	Map<String, String> getBillingAddress() {
		return getAddress(fields, "BillAddress");
	}

	Map<String, String> getShippingAddress() {
		return getAddress(fields, "ShipAddress");
	}
}
