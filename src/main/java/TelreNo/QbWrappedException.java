package TelreNo;

/**
 * Carries any error out of response parsing; its message is the cause's.
 */
public class QbWrappedException extends QbException {
	public QbWrappedException(Exception cause) {
		super(cause.getMessage(), cause);
	}
}
