package imaging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Input stream of BER/DER encoded elements. SEQUENCE and SET are read into their containers; any
 * other element is kept as its identifier octet and contents octets.
 */
class Decoder extends FilterInputStream {
	Decoder(byte[] input) {
		this(new ByteArrayInputStream(input));
	}

	Decoder(InputStream in) {
		super(in);
	}

	/** Reads the next element; null at the end of the stream or at an end-of-contents marker. */
	Element4 readElement() throws IOException {
		int tag = read();
		if (tag < 0)
			return null;
		if ((tag & 0x1F) == 0x1F)
			throw new IOException("high-tag-number form not supported");
		int length = readLength();
		if (tag == 0 && length == 0)
			return null;
		boolean constructed = (tag & 0x20) != 0;
		if (length < 0 && !constructed)
			throw new IOException("indefinite length primitive encoding encountered");
		if (length < 0) {
			// Indefinite length: children up to the end-of-contents marker.
			EncodableVector children = new EncodableVector();
			for (Element4 child; (child = readElement()) != null;)
				children.add(child);
			return build(tag, children);
		}
		byte[] contents = new byte[length];
		for (int off = 0, n; off < length; off += n)
			if ((n = read(contents, off, length - off)) < 0)
				throw new EOFException("DEF length " + length + " object truncated by " + (length - off));
		if (tag == 0x30 || tag == 0x31) {
			Decoder inner = new Decoder(contents);
			EncodableVector children = new EncodableVector();
			for (Element4 child; (child = inner.readElement()) != null;)
				children.add(child);
			return build(tag, children);
		}
		return new RawElement(tag, contents);
	}

	private static Element4 build(int tag, EncodableVector children) throws IOException {
		if (tag == 0x30)
			return new DerSequence(children);
		if (tag == 0x31)
			return new BerSequence(children);
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		Encoder out = new Encoder(contents);
		for (int i = 0; i != children.size(); i++)
			out.writeObject(children.get(i));
		return new RawElement(tag, contents.toByteArray());
	}

	/** Short form below 128, else 0x80 | byte count followed by the length; -1 for indefinite. */
	private int readLength() throws IOException {
		int length = read();
		if (length < 0)
			throw new EOFException("EOF found when length expected");
		if (length == 0x80)
			return -1;
		if (length > 127) {
			int size = length & 0x7F;
			if (size > 4)
				throw new IOException("DER length more than 4 bytes: " + size);
			length = 0;
			for (int i = 0; i < size; i++) {
				int next = read();
				if (next < 0)
					throw new EOFException("EOF found reading length");
				length = (length << 8) + next;
			}
			if (length < 0)
				throw new IOException("corrupted stream - negative length found");
		}
		return length;
	}

	/** An element kept as its identifier octet and its contents octets, written with a definite length. */
	static final class RawElement extends Element4 {
		private final int tag;
		private final byte[] contents;

		RawElement(int tag, byte[] contents) {
			this.tag = tag;
			this.contents = contents;
		}

		@Override
		public int hashCode() {
			return tag ^ Arrays.hashCode(contents);
		}

		@Override
		boolean isNull() {
			return (tag & 0x20) != 0;
		}

		@Override
		int readLength() {
			return Encoder.encodedLength(contents.length);
		}

		@Override
		void writeTo(Encoder out) throws IOException {
			out.writeEncoded(tag, contents);
		}

		@Override
		boolean isSame(Element4 o) {
			return o instanceof RawElement && ((RawElement) o).tag == tag
					&& Arrays.equals(((RawElement) o).contents, contents);
		}
	}
}
