package TelreNo;

/**
 * Reads the hash that an algorithm computed in its last transformFinalBlock.
 */
class HashHelper {
	static byte[] getHash(HashAlgorithm algorithm) throws CryptoException {
		if (algorithm.hashValue == null) {
			throw new CryptoException("The hash has not been computed yet.");
		}
		return algorithm.hashValue.clone();
	}
}
