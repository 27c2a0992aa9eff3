/*
 * Keeps connection options in a case-insensitive map and, on initialize, loads table schemas into
 * a second case-insensitive map. They come from every .xml file in the folder named by the
 * Location option, or else from the three bundled resources under schemas/. getTable only finds
 * tables from the last initialize. execute hands each statement to a new StatementExecutor built
 * on this provider.
 */
package TelreNo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The options of a JDBC connection (names in any case) and the table schemas, loaded from the
 * *.xml files of the folder in Location, else from the built-in ones.
 */
public class JdbcConnectionProvider implements ConnectionProvider {
	static final String[] builtInTables = { "CreditMemos", "CreditMemoLineItems", "CreditMemoLinkedTxns" };
	private final String name;
	private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, gdc> tables = new TreeMap<String, gdc>(String.CASE_INSENSITIVE_ORDER);

	public JdbcConnectionProvider(String name) {
		this.name = name;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		String value = properties.get(name);
		// An unset option reads as "", which is how an absent Location selects the built-in
		// schemas.
		return value == null ? "" : value;
	}

	public void initialize() throws SQLException {
		// Clearing first means a repeated initialize drops tables from an earlier load.
		tables.clear();
		String location = getProperty("Location");
		try {
			if (location.length() > 0) {
				// The extension matches in any case; listFiles gives null when the path is no
				// readable folder.
				File[] files = new File(location).listFiles((folder, file) -> file.toLowerCase().endsWith(".xml"));
				if (files == null) {
					throw new DriverSQLException("The schema folder [" + location + "] cannot be read.");
				}
				for (File file : files) {
					add(gdc.read(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
				}
			} else {
				for (String table : builtInTables) {
					// The resource path is relative to this class's package.
					try (InputStream in = JdbcConnectionProvider.class.getResourceAsStream("schemas/" + table + ".xml")) {
						add(gdc.read(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
					}
				}
			}
		} catch (IOException e) {
			// Read failures from either source become one DriverSQLException prefixed with the
			// provider's name.
			throw new DriverSQLException(name + ": the table schemas cannot be read: " + e.getMessage());
		}
	}

	private void add(gdc table) {
		// A table with the same key as an earlier one replaces it.
		tables.put(table.h(0), table);
	}

	gdc getTable(String tableName) throws ysd {
		// The lookup ignores case, so the table name from SQL need not match the schema's
		// capitalization.
		gdc table = tables.get(tableName);
		if (table == null) {
			throw uu.a(name, "Unknown table [{0}].", new Object[] { tableName });
		}
		return table;
	}

	public SqlResult execute(String sql, Object[] parameters, String[] keyColumns) throws SQLException {
		// A fresh executor per call, so no executor state carries from one statement to the next.
		return new StatementExecutor(this).execute(sql, parameters, keyColumns);
	}
}
