package TelreNo;

import java.security.MessageDigest;

/**
 * A hash computed block by block: transformBlock feeds data, transformFinalBlock feeds the last
 * block and makes hashValue; initialize starts over.
 */
public abstract class HashAlgorithm {
	protected int hashSizeValue;
	protected byte[] hashValue;

	public abstract void initialize() throws CryptoException;

	protected abstract void hashCore(byte[] data, int offset, int count) throws CryptoException;

	protected abstract byte[] hashFinal() throws CryptoException;

	/**
	 * Hashes the block and copies it to output unless output is null; returns count.
	 */
	public int transformBlock(byte[] input, int offset, int count, byte[] output, int outputOffset) throws CryptoException {
		hashCore(input, offset, count);
		if (output != null && (output != input || outputOffset != offset)) {
			System.arraycopy(input, offset, output, outputOffset, count);
		}
		return count;
	}

	/**
	 * Hashes the last block, computes hashValue and returns a copy of the block.
	 */
	public byte[] transformFinalBlock(byte[] input, int offset, int count) throws CryptoException {
		hashCore(input, offset, count);
		hashValue = hashFinal();
		byte[] block = new byte[count];
		System.arraycopy(input, offset, block, 0, count);
		return block;
	}

	/**
	 * The hash of the whole buffer; the algorithm is ready for new data afterwards.
	 */
	public byte[] computeHash(byte[] data) throws CryptoException {
		transformFinalBlock(data, 0, data.length);
		initialize();
		return hashValue.clone();
	}

	/**
	 * An algorithm by name, such as "SHA1" or "MD5".
	 */
	public static HashAlgorithm create(String name) throws CryptoException {
		return new DigestAlgorithm(name.equalsIgnoreCase("SHA1") ? "SHA-1" : name);
	}

	/**
	 * A HashAlgorithm over the JDK's MessageDigest.
	 */
	static class DigestAlgorithm extends HashAlgorithm {
		private final MessageDigest digest;

		DigestAlgorithm(String name) throws CryptoException {
			try {
				digest = MessageDigest.getInstance(name);
			} catch (Exception e) {
				throw new CryptoException("Unknown hash algorithm: " + name);
			}
			hashSizeValue = digest.getDigestLength() * 8;
		}

		@Override
		public void initialize() {
			digest.reset();
		}

		@Override
		protected void hashCore(byte[] data, int offset, int count) {
			digest.update(data, offset, count);
		}

		@Override
		protected byte[] hashFinal() {
			return digest.digest();
		}
	}
}
