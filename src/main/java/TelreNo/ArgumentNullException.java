package TelreNo;

/**
 * A required argument was null.
 */
public class ArgumentNullException extends CryptoException {
	public ArgumentNullException(String argument) {
		super("The argument '" + argument + "' cannot be null.");
	}
}
