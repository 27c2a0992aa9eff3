/*
 * Splits a connection string into name/value pairs, walking the text once with i at the start of
 * each segment. Each pass either skips a blank segment or reads a name up to '=' and then a value.
 * The value is bare, read up to the next ';' and trimmed, or quoted. A later duplicate name
 * replaces the earlier one, and malformed text throws DriverSQLException.
 */
package TelreNo;

import java.util.Hashtable;

/**
 * Parses "name=value;name='quoted;value';..." into a table. Names and values are trimmed; a
 * quoted value keeps everything between its quotes, and a doubled quote stands for one.
 */
public class ConnectionStringParser {
	public static Hashtable<String, String> parse(String text) throws DriverSQLException {
		Hashtable<String, String> pairs = new Hashtable<String, String>();
		int i = 0;
		// Null text parses like the empty string and gives an empty table.
		int length = text == null ? 0 : text.length();
		while (i < length) {
			int equals = text.indexOf('=', i);
			int semicolon = text.indexOf(';', i);
			// A segment with no '=' before its ';' is allowed only when blank, so "a=1;;b=2"
			// passes but "a=1;junk;b=2" throws.
			if (equals < 0 || (semicolon >= 0 && semicolon < equals)) {
				if (text.substring(i, semicolon < 0 ? length : semicolon).trim().length() > 0) {
					throw new DriverSQLException("Malformed connection string: expected name=value at [" + text.substring(i) + "].");
				}
				i = semicolon < 0 ? length : semicolon + 1;
				continue;
			}
			String name = text.substring(i, equals).trim();
			if (name.length() == 0) {
				throw new DriverSQLException("Malformed connection string: a value has no name at [" + text.substring(i) + "].");
			}
			int position = equals + 1;
			// Only spaces are skipped here, so a quote after a tab starts a bare value.
			while (position < length && text.charAt(position) == ' ') {
				position++;
			}
			StringBuilder value = new StringBuilder();
			if (position < length && (text.charAt(position) == '\'' || text.charAt(position) == '"')) {
				char quote = text.charAt(position++);
				while (true) {
					if (position >= length) {
						throw new DriverSQLException("Malformed connection string: the value of " + name + " has no closing quote.");
					}
					char c = text.charAt(position++);
					// A doubled quote inside the value yields one: 'it''s' reads as it's.
					if (c == quote && position < length && text.charAt(position) == quote) {
						position++;
					} else if (c == quote) {
						break;
					}
					value.append(c);
				}
				// Between the closing quote and the next ';' or the end, only spaces may appear.
				while (position < length && text.charAt(position) != ';') {
					if (text.charAt(position++) != ' ') {
						throw new DriverSQLException("Malformed connection string: text after the quoted value of " + name + ".");
					}
				}
			} else {
				int end = text.indexOf(';', position);
				end = end < 0 ? length : end;
				value.append(text.substring(position, end).trim());
				position = end;
			}
			pairs.put(name, value.toString());
			// position rests on the ';' or at length, so +1 moves past the separator or ends the
			// loop.
			i = position + 1;
		}
		return pairs;
	}
}
