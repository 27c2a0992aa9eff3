package TelreNo;

/**
 * An error of a QuickBooks request, with its code ("500" for bad input).
 */
public class QbException extends Exception {
	private final String code;

	public QbException(String code, String message) {
		super(message);
		this.code = code;
	}

	public QbException(String message, Throwable cause) {
		super(message, cause);
		this.code = cause instanceof QbException ? ((QbException) cause).getCode() : "";
	}

	public String getCode() {
		return code;
	}
}
