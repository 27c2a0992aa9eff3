package TelreNo;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * Helpers for attribute names and maps.
 */
public class Util {

	/**
	 * Parses [prefix:]name[#index]; names are case-insensitive and kept in lower case. With
	 * prefixes off the whole text before '#' is the name. Returns null for an empty or malformed name.
	 */
	public static AttributeName parseName(String fullName, boolean prefixes) {
		if (isEmpty(fullName)) {
			return null;
		}
		AttributeName parsed = new AttributeName();
		String text = fullName.trim().toLowerCase();
		int hash = text.lastIndexOf('#');
		if (hash == 0) {
			return null;
		}
		if (hash > 0) {
			parsed.indexed = true;
			String number = text.substring(hash + 1);
			text = text.substring(0, hash);
			if (number.length() > 0) {
				try {
					parsed.index = Integer.parseInt(number);
				} catch (NumberFormatException e) {
					return null;
				}
				if (parsed.index < 1) {
					return null;
				}
			}
		}
		int colon = text.indexOf(':');
		if (prefixes && colon > 0) {
			parsed.prefix = text.substring(0, colon);
			parsed.name = text.substring(colon + 1);
		} else {
			parsed.name = text;
		}
		if (parsed.name.length() == 0) {
			return null;
		}
		parsed.fullName = parsed.prefix == null ? parsed.name : parsed.prefix + ":" + parsed.name;
		parsed.wildcard = parsed.fullName.indexOf('*') >= 0;
		return parsed;
	}

	/**
	 * The keys of a map as an enumeration.
	 */
	public static Enumeration keys(Map map) {
		return Collections.enumeration(map.keySet());
	}

	/**
	 * The lookup key of a name: trimmed and lower case, or null when empty.
	 */
	public static String toKey(String name) {
		return isEmpty(name) ? null : name.trim().toLowerCase();
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Matches text against a pattern in which '*' stands for any run of characters.
	 */
	static boolean like(String text, String pattern) {
		StringBuilder regex = new StringBuilder();
		for (String part : pattern.split("\\*", -1)) {
			regex.append(regex.length() > 0 ? ".*" : "").append(java.util.regex.Pattern.quote(part));
		}
		return text.matches(regex.toString());
	}
}
