package TelreNo;

/**
 * Error raised by a hash algorithm.
 */
public class CryptoException extends Exception {
	public CryptoException(String message) {
		super(message);
	}
}
