package TelreNo;

/**
 * Error writing an encoded element.
 */
public class EncodingException extends Exception {
	public EncodingException(String message) {
		super(message);
	}
}
