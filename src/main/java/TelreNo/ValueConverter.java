package TelreNo;

import java.math.BigDecimal;

/**
 * Converts SQL values.
 */
public class ValueConverter {
	/**
	 * The value as text, or the default for null. Numbers lose a trailing ".0".
	 */
	public static String asString(Object value, String defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
			return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
		}
		return value.toString();
	}
}
