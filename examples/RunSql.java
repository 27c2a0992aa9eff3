/*
 * Runs one SQL statement given on the command line against a JDBC URL and prints what it returns.
 * main opens the connection, binds every argument after the SQL as a string parameter and
 * executes. It then hands print either the query's result set or, for an INSERT, the generated
 * keys. print writes one line of column labels and then one " | "-joined line per row.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs one SQL statement through the QuickBooks JDBC driver:
 * java -cp target/classes:<json-path jars> examples/RunSql.java URL SQL [parameter ...]
 * It prints the column names and the rows, or the update count and the generated keys.
 */
public class RunSql {
    public static void main(String[] args) throws SQLException {
        // Without at least a URL and SQL, exit code 2 ends the program before any connection is
        // opened.
        if (args.length < 2) {
            System.err.println("usage: RunSql jdbc-url sql [parameter ...]");
            System.exit(2);
        }
        // try-with-resources closes the statement, then the connection, even when execution
        // throws.
        try (Connection connection = DriverManager.getConnection(args[0]);
                PreparedStatement statement = connection.prepareStatement(args[1], Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 2; i < args.length; i++) {
                // JDBC parameters count from 1, so args[2] binds the first placeholder: RunSql url
                // "SELECT * FROM T WHERE Id = ?" 42 sets parameter 1 to the string "42".
                statement.setString(i - 1, args[i]);
            }
            // execute is true only when the first result is a result set; otherwise an update
            // count is waiting.
            if (statement.execute()) {
                print(statement.getResultSet());
            } else {
                System.out.println(statement.getUpdateCount() + " row(s) changed");
                // Keys are read only when the trimmed SQL starts with INSERT in any case, so
                // UPDATE or DELETE print just the count.
                if (args[1].trim().toUpperCase().startsWith("INSERT")) {
                    print(statement.getGeneratedKeys());
                }
            }
        }
    }

    private static void print(ResultSet rows) throws SQLException {
        ResultSetMetaData meta = rows.getMetaData();
        StringBuilder line = new StringBuilder();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            // Labels rather than names, so a column aliased with AS prints under its alias.
            line.append(i > 1 ? " | " : "").append(meta.getColumnLabel(i));
        }
        System.out.println(line);
        while (rows.next()) {
            line.setLength(0);
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                line.append(i > 1 ? " | " : "").append(rows.getString(i));
            }
            System.out.println(line);
        }
    }
}
