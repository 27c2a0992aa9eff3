package TelreNo;

/**
 * Text helpers of the requests.
 */
class StringUtil {
	static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * "true", "yes", "1" and "on" are true and "false", "no", "0" and "off" false, in any case;
	 * anything else gives the default.
	 */
	static boolean toBoolean(String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		switch (value.trim().toLowerCase()) {
		case "true": case "yes": case "1": case "on":
			return true;
		case "false": case "no": case "0": case "off":
			return false;
		default:
			return defaultValue;
		}
	}

	/**
	 * The simple name of the object's class.
	 */
	static String getClassName(Object object) {
		return object.getClass().getSimpleName();
	}
}
