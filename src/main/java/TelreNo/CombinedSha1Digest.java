/*
 * Feeds the same input to two digests side by side, an MD5-named one and one created as "SHA1".
 * When the hash is finalized, their results are joined into one value. initialize creates new
 * digest objects, so calling it again throws away any data hashed so far.
 */
package TelreNo;

public class CombinedSha1Digest extends HashAlgorithm
{
    private HashAlgorithm firstDigest;
    private HashAlgorithm secondDigest;
    
    public CombinedSha1Digest() {
        this.hashSizeValue = 288;
        try {
            this.initialize();
        }
        catch (final Exception ex) {}
    }
    
    @Override
    protected void hashCore(final byte[] data, final int offset, final int count) throws CryptoException {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // Each block goes to both digests with the same offset and count, so both see exactly the
        // same input.
        this.firstDigest.transformBlock(data, offset, count, data, offset);
        this.secondDigest.transformBlock(data, offset, count, data, offset);
    }
    
    @Override
    protected byte[] hashFinal() throws CryptoException {
        // An empty final block ends each digest without adding input, so the result covers only
        // what hashCore fed in.
        this.firstDigest.transformFinalBlock(new byte[0], 0, 0);
        this.secondDigest.transformFinalBlock(new byte[0], 0, 0);
        final byte[] firstHash = HashHelper.getHash(this.firstDigest);
        final byte[] secondHash = HashHelper.getHash(this.secondDigest);
        // both hashes are concatenated into one value of hashSizeValue bits
        System.arraycopy(firstHash, 0, this.hashValue = new byte[this.hashSizeValue / 8], 0, firstHash.length);
        System.arraycopy(secondHash, 0, this.hashValue, firstHash.length, secondHash.length);
        return this.hashValue;
    }
    
    @Override
    public void initialize() throws CryptoException {
        this.firstDigest = new Md5HashAlgorithm();
        this.secondDigest = HashAlgorithm.create("SHA1");
    }
}
