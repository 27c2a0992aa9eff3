package TelreNo;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers of the engine.
 */
class nqb {
	/**
	 * Whether the text is null or empty.
	 */
	static boolean I(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * The comma-separated parts, trimmed; empty parts are dropped when skipEmpty is set.
	 */
	static String[] f(String text, boolean skipEmpty) {
		List<String> parts = new ArrayList<String>();
		for (String part : text.split(",")) {
			if (!skipEmpty || part.trim().length() > 0) {
				parts.add(part.trim());
			}
		}
		return parts.toArray(new String[0]);
	}

	static boolean a(String text, boolean defaultValue) {
		return StringUtil.toBoolean(text, defaultValue);
	}

	static double a(String text, double defaultValue) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
