package TelreNo;

import java.util.List;

/**
 * A parsed SQL statement on one table.
 */
abstract class sa {
	protected String table;
	protected hfb<vyb> items = new hfb<vyb>();
	protected sfa where;
	protected List<yaa> parameters;

	/**
	 * The select items; for INSERT and UPDATE the columns set.
	 */
	hfb<vyb> d() {
		return items;
	}

	/**
	 * The WHERE condition, or null.
	 */
	sfa e() {
		return where;
	}

	/**
	 * The table name in lower case.
	 */
	String i() {
		return table.toLowerCase();
	}

	/**
	 * The table name as written.
	 */
	String getTableName() {
		return table;
	}

	List<yaa> getParameters() {
		return parameters;
	}
}
