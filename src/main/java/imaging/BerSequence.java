/*
 * Encodes a constructed set in indefinite-length BER form: a set tag, the indefinite-length
 * marker, each element written through the encoder, then a two-byte end-of-contents marker.
 * readLength must agree with what writeTo emits.
 */
package imaging;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Indefinite-length BER encoding of a constructed set of elements.
 */
public class BerSequence extends EncodableSet {
	public BerSequence() {
	}

	public BerSequence(Renderable obj) {
		super(obj);
	}

	public BerSequence(EncodableVector e) {
		super(e, false);
	}

	public BerSequence(Renderable[] v) {
		super(v, false);
	}

	@Override
	int readLength() throws IOException {
		int length = 0;
		for (Enumeration e = getObjects(); e.hasMoreElements();) {
			length += ((Renderable) e.nextElement()).toElement().readLength();
		}
		// The two header bytes, the element lengths and the two end-of-contents bytes; two
		// elements of 3 bytes each give 2 + 6 + 2 = 10.
		return 2 + length + 2;
	}

	@Override
	void writeTo(Encoder out) throws IOException {
		out.write(0x31); // SET | constructed
		out.write(0x80); // Length - indefinite

		// Output remaining objects
		for (Enumeration e = getObjects(); e.hasMoreElements();) {
			out.writeObject((Renderable) e.nextElement());
		}

		out.write(0x00); // EOC
		out.write(0x00);
	}
}
