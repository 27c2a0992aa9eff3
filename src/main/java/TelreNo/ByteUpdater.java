/*
 * Declares a callback that takes a range of a byte array, given by an offset and a length.
 */
package TelreNo;

interface ByteUpdater
{
    void update(final byte[] data, final int offset, final int length);
}
