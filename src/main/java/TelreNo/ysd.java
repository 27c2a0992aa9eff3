package TelreNo;

import java.sql.SQLException;

/**
 * The engine's SQL error.
 */
public class ysd extends SQLException {
	public ysd(String message) {
		super(message);
	}
}
