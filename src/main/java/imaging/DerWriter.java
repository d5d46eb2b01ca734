package imaging;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that writes each element in its distinguished (DER) form.
 */
class DerWriter extends Encoder {
	DerWriter(OutputStream out) {
		super(out);
	}

	@Override
	void writeObject(Renderable obj) throws IOException {
		if (obj == null)
			throw new IOException("null object detected");
		obj.toElement().asPrimitive().writeTo(this);
	}
}
