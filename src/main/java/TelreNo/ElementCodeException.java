package TelreNo;

/**
 * An ElementException with a numeric code, such as 901 for input that cannot be parsed.
 */
public class ElementCodeException extends ElementException {
	private final int code;

	public ElementCodeException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
