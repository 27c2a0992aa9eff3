package TelreNo;

/**
 * Error building or reading an XML element.
 */
public class ElementException extends RuntimeException {
	public ElementException(String message) {
		super(message);
	}
}
