package TelreNo;

/**
 * A DER element: tag, length and content. A primitive element holds its content in value;
 * parse reads one element and sets complete when all of it was there.
 */
abstract class EncodedElement {
	int tag;
	boolean complete;
	byte[] value = new byte[0];
	/**
	 * Content length of the element being parsed.
	 */
	int length;

	/**
	 * Writes tag, length and value.
	 */
	public void encode(final EncodeBuffer output) throws EncodingException {
		output.write(header(this.tag, this.value.length));
		output.write(this.value);
	}

	/**
	 * Reads the content that starts at offset; returns the position after it.
	 */
	protected int decode(final byte[] data, final int offset) {
		this.value = java.util.Arrays.copyOfRange(data, offset, offset + this.length);
		return this.finishDecode(data, offset + this.length);
	}

	/**
	 * Reads the element at offset. A wrong tag or missing bytes leave complete false and return
	 * the offset.
	 */
	public int parse(final byte[] data, final int offset) {
		this.complete = false;
		if (offset + 2 > data.length || (data[offset] & 0xff) != this.tag) {
			return offset;
		}
		int position = offset + 1;
		int first = data[position++] & 0xff;
		int contentLength = first;
		if (first >= 0x80) {
			contentLength = 0;
			for (int i = 0; i < (first & 0x7f); i++) {
				if (position >= data.length) {
					return offset;
				}
				contentLength = (contentLength << 8) | (data[position++] & 0xff);
			}
		}
		if (position + contentLength > data.length) {
			return offset;
		}
		this.length = contentLength;
		return this.decode(data, position);
	}

	/**
	 * Marks the element complete and returns the position after it.
	 */
	protected int finishDecode(final byte[] data, final int position) {
		this.complete = true;
		return position;
	}

	/**
	 * Tag and DER length of a content of the given size.
	 */
	static byte[] header(final int tag, final int contentLength) {
		if (contentLength < 0x80) {
			return new byte[] { (byte) tag, (byte) contentLength };
		}
		int size = contentLength > 0xffff ? 3 : contentLength > 0xff ? 2 : 1;
		byte[] header = new byte[2 + size];
		header[0] = (byte) tag;
		header[1] = (byte) (0x80 | size);
		for (int i = 0; i < size; i++) {
			header[2 + i] = (byte) (contentLength >> (8 * (size - 1 - i)));
		}
		return header;
	}
}
