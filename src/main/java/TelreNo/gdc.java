package TelreNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table schema, read from its XML file: &lt;table name=".." ...&gt; with one &lt;column
 * name=".." .../&gt; a column. Attributes are read in lower case.
 */
class gdc {
	private final String name;
	private final Map<String, String> attributes;
	private final List<lvd> columns = new ArrayList<lvd>();

	gdc(String name, Map<String, String> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	/**
	 * Reads a schema file.
	 */
	static gdc read(String xml) throws ysd {
		XmlReader reader = new XmlReader();
		reader.setBuildTree(true);
		try {
			reader.parse(xml);
		} catch (ElementException e) {
			throw uu.a("Schema", "A table schema cannot be read: {0}", new Object[] { e.getMessage() });
		}
		reader.selectPath("/[1]");
		XmlNode root = reader.getCurrent();
		gdc table = new gdc(root.getAttribute("name"), attributesOf(root));
		for (Object child : reader.getChildren()) {
			XmlNode column = (XmlNode) child;
			table.columns.add(new lvd(column.getAttribute("name"), attributesOf(column)));
		}
		return table;
	}

	private static Map<String, String> attributesOf(XmlNode node) {
		Map<String, String> map = new HashMap<String, String>();
		org.w3c.dom.NamedNodeMap list = node.element.getAttributes();
		for (int i = 0; i < list.getLength(); i++) {
			map.put(list.item(i).getNodeName().toLowerCase(), list.item(i).getNodeValue());
		}
		return map;
	}

	/**
	 * The column of the name, in any case.
	 */
	lvd f(String columnName) throws ysd {
		for (lvd column : columns) {
			if (column.getName().equalsIgnoreCase(columnName)) {
				return column;
			}
		}
		throw uu.a("Schema", "Unrecognized column [{0}] in table [{1}].", new Object[] { columnName, name });
	}

	int a() {
		return columns.size();
	}

	lvd c(int index) {
		return columns.get(index);
	}

	/**
	 * Whether no column is known.
	 */
	boolean d() {
		return columns.isEmpty();
	}

	/**
	 * The name: 0 as written, 1 in brackets.
	 */
	String h(int style) {
		return style == 1 ? "[" + name + "]" : name;
	}

	String getAttribute(String attribute) {
		return attributes.get(attribute.toLowerCase());
	}
}
