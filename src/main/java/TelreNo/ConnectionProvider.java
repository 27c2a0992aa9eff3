package TelreNo;

import java.sql.SQLException;

/**
 * Holds a connection's options and table schemas, and runs its SQL.
 */
public interface ConnectionProvider {
	void setProperty(String name, String value);

	String getProperty(String name);

	/**
	 * Loads the table schemas.
	 */
	void initialize() throws SQLException;

	/**
	 * Runs one statement with its parameter values; keyColumns names the generated keys wanted
	 * from an INSERT, or is null.
	 */
	SqlResult execute(String sql, Object[] parameters, String[] keyColumns) throws SQLException;
}
