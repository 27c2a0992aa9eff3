package TelreNo;

/**
 * Makes the engine's SQL errors.
 */
class uu {
	/**
	 * The message with its places filled, prefixed with the source in brackets.
	 */
	static ysd a(String source, String message, Object[] args) {
		return new ysd("[" + source + "] " + Messages.format(message, args));
	}
}
