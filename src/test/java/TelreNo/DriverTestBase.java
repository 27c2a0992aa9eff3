/*
 * Gives each test a new server before it runs and closes that server after. The helpers open a
 * connection on the server's URL with extra options appended, bind arguments in order from index 1
 * with setObject, and close the connection and statement through try-with-resources.
 */
package TelreNo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs SQL through DriverManager against a fresh QuickBooks stand-in for each test.
 */
abstract class DriverTestBase {
	StandInServer quickBooks;

	@BeforeEach
	void startQuickBooks() throws Exception {
		quickBooks = new StandInServer();
	}

	@AfterEach
	void stopQuickBooks() {
		quickBooks.close();
	}

	/**
	 * The rows of a query, each as its values joined with "|".
	 */
	List<String> query(String options, String sql, Object... parameters) throws SQLException {
		try (Connection connection = DriverManager.getConnection(quickBooks.url + options);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			return lines(statement.executeQuery());
		}
	}

	int update(String options, String sql, Object... parameters) throws SQLException {
		try (Connection connection = DriverManager.getConnection(quickBooks.url + options);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			return statement.executeUpdate();
		}
	}

	/**
	 * Reads columns by position from 1 and asks the metadata for the column count on each step. A
	 * null value is written as "null", because StringBuilder appends that text for a null String.
	 */
	static List<String> lines(ResultSet rows) throws SQLException {
		List<String> lines = new ArrayList<String>();
		while (rows.next()) {
			StringBuilder line = new StringBuilder();
			for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
				line.append(i > 1 ? "|" : "").append(rows.getString(i));
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
