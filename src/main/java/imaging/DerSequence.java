package imaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * An ASN.1 SEQUENCE in its distinguished (DER) form: a definite length and every element DER
 * encoded.
 */
public class DerSequence extends Sequence {

	DerSequence() {
		super();
	}

	public DerSequence(Renderable obj) {
		super(obj);
	}

	public DerSequence(EncodableVector v) {
		super(v);
	}

	private byte[] encodeContents() throws IOException {
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		DerWriter out = new DerWriter(contents);
		for (Enumeration e = getElements(); e.hasMoreElements();)
			out.writeObject((Renderable) e.nextElement());
		out.flush();
		return contents.toByteArray();
	}

	@Override
	int readLength() throws IOException {
		int length = encodeContents().length;
		return 1 + lengthOfLength(length) + length;
	}

	@Override
	void writeTo(Encoder out) throws IOException {
		byte[] contents = encodeContents();
		out.write(0x30); // SEQUENCE | constructed
		// Short form below 128, else 0x80 | byte count followed by the length, high byte first.
		int count = lengthOfLength(contents.length) - 1;
		if (count == 0) {
			out.write(contents.length);
		} else {
			out.write(0x80 | count);
			for (int shift = (count - 1) * 8; shift >= 0; shift -= 8)
				out.write(contents.length >> shift);
		}
		out.write(contents);
	}

	private static int lengthOfLength(int length) {
		int size = 1;
		if (length >= 128)
			for (int v = length; v != 0; v >>>= 8)
				size++;
		return size;
	}
}
