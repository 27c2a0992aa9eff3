package TelreNo;

import java.io.ByteArrayOutputStream;

/**
 * Collects the encoded elements of a constructed DER element; close wraps them as a SEQUENCE
 * (tag 48 and the DER length), after which nothing more can be written.
 */
class EncodeBuffer {
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private boolean closed;

	void write(byte[] data) throws EncodingException {
		if (closed) {
			throw new EncodingException("The buffer is closed.");
		}
		bytes.write(data, 0, data.length);
	}

	void close() throws EncodingException {
		if (!closed) {
			byte[] content = bytes.toByteArray();
			bytes = new ByteArrayOutputStream();
			write(EncodedElement.header(48, content.length));
			write(content);
			closed = true;
		}
	}

	byte[] getBytes() {
		return bytes.toByteArray();
	}
}
