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
		return Encoder.encodedLength(encodeContents().length);
	}

	@Override
	void writeTo(Encoder out) throws IOException {
		out.writeEncoded(0x30, encodeContents()); // SEQUENCE | constructed
	}
}
