package TelreNo;

/**
 * A request refused for its input.
 */
public class RequestException extends QbException {
	public RequestException(String code, String message) {
		super(code, message);
	}
}
