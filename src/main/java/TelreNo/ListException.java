package TelreNo;

/**
 * A list error with its code, such as 3 for an index out of range.
 */
class ListException extends Exception {
	private final int code;

	ListException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
