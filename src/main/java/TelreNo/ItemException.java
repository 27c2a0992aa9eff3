package TelreNo;

/**
 * Error raised by attribute items; the source names the kind of item that failed.
 */
public class ItemException extends Exception {
	private final String source;

	public ItemException(String source, String message) {
		super(message);
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
