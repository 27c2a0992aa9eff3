package TelreNo;

import java.sql.SQLException;

/**
 * An error of the driver reported to the JDBC application.
 */
public class DriverSQLException extends SQLException {
	public DriverSQLException(String message) {
		super(message);
	}
}
