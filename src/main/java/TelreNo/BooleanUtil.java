package TelreNo;

/**
 * Parses the boolean inputs of requests.
 */
class BooleanUtil {
	/**
	 * Like StringUtil.toBoolean, but text that is no boolean is an error.
	 */
	static boolean parseBoolean(String value) throws RequestException {
		if (StringUtil.toBoolean(value, true) != StringUtil.toBoolean(value, false)) {
			throw ErrorFactory.create("500", "The value [{0}] is not a valid boolean.", new Object[] { value });
		}
		return StringUtil.toBoolean(value, false);
	}
}
