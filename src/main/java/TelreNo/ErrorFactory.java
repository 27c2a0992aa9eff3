package TelreNo;

/**
 * Makes request errors from a code and a message with {0} places.
 */
class ErrorFactory {
	static RequestException create(String code, String message, Object[] args) {
		return new RequestException(code, Messages.format(message, args));
	}
}
