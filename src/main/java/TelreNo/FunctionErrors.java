package TelreNo;

/**
 * Errors of SQL functions.
 */
class FunctionErrors {
	static ysd create(String source, String message, Object[] args) {
		return uu.a(source, message, args);
	}

	/**
	 * The message in the language set through Localization; only English is shipped.
	 */
	static String localize(String message) {
		return Localization.translate(message);
	}
}
