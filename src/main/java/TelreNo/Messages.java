package TelreNo;

import java.text.MessageFormat;

/**
 * Fills the {0}, {1}, ... places of a message.
 */
class Messages {
	static String format(String pattern, Object... args) {
		return MessageFormat.format(pattern.replace("'", "''"), args);
	}
}
