package imaging;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream of encoded elements; each element writes its own tag, length and contents to it.
 */
class Encoder extends FilterOutputStream {
	Encoder(OutputStream out) {
		super(out);
	}

	/**
	 * A null object fails here as an IOException, before anything is written.
	 */
	void writeObject(Renderable obj) throws IOException {
		if (obj == null)
			throw new IOException("null object detected");
		obj.toElement().writeTo(this);
	}

	/** Writes the tag, the definite length (short form below 128, else 0x80 | byte count followed by the length,
	 * high byte first) and the contents. */
	void writeEncoded(int tag, byte[] contents) throws IOException {
		write(tag);
		// Extra length bytes beyond the tag and first length byte; 0 means the short form. For 300
		// bytes: 304 - 300 - 2 = 2.
		int count = encodedLength(contents.length) - contents.length - 2;
		if (count == 0) {
			write(contents.length);
		} else {
			write(0x80 | count);
			// Writes the length in count bytes, high byte first; write keeps only each value's low
			// 8 bits.
			for (int shift = (count - 1) * 8; shift >= 0; shift -= 8)
				write(contents.length >> shift);
		}
		write(contents);
	}

	/** The size of a whole element with a definite length: its tag, length bytes and contents. */
	static int encodedLength(int length) {
		int size = 2;
		if (length >= 128)
			for (int v = length; v != 0; v >>>= 8)
				size++;
		return size + length;
	}
}
