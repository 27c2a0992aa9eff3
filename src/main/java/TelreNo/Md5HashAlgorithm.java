package TelreNo;

/**
 * MD5 through the JDK's MessageDigest.
 */
public class Md5HashAlgorithm extends HashAlgorithm.DigestAlgorithm {
	public Md5HashAlgorithm() throws CryptoException {
		super("MD5");
	}
}
