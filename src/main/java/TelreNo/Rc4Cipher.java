/*
 * Encrypts and decrypts byte arrays with the RC4 stream cipher from the Java crypto API, building
 * a new key spec and Cipher on every call.
 */
package TelreNo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * an RC4 (arcfour) cipher
 *
 */
public class Rc4Cipher {
	
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key, "RC4");
		Cipher cipher = Cipher.getInstance("RC4");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);

		return cipher.doFinal(data);
	}

	/**
	 * RC4 XORs data with a key-derived keystream, so decrypting with the same key undoes encrypt.
	 */
	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key, "RC4");
		Cipher cipher = Cipher.getInstance("RC4");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);

		return cipher.doFinal(data);
	}
	
}
