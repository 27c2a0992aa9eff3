package TelreNo;

import java.util.Map;

/**
 * A column of a table schema, with its attributes (datatype, pseudo, other:selectcolumnname,
 * other:qbxmlversion, normalized, ...).
 */
class lvd {
	private final String name;
	private final Map<String, String> attributes;

	lvd(String name, Map<String, String> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	String getName() {
		return name;
	}

	/**
	 * The attribute's value, or null.
	 */
	String a(String attribute) {
		return attributes.get(attribute.toLowerCase());
	}

	/**
	 * A pseudo column is an input of requests only; it is no column of the rows.
	 */
	boolean p() {
		return nqb.a(a("pseudo"), false);
	}

	/**
	 * The java.sql.Types code of the datatype attribute.
	 */
	int getSqlType() {
		String type = a("datatype");
		return "int".equals(type) ? java.sql.Types.INTEGER : "decimal".equals(type) ? java.sql.Types.DECIMAL
				: "bool".equals(type) ? java.sql.Types.BOOLEAN : java.sql.Types.VARCHAR;
	}
}
