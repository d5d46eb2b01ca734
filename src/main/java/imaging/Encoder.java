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

	void writeObject(Renderable obj) throws IOException {
		if (obj == null)
			throw new IOException("null object detected");
		obj.toElement().writeTo(this);
	}
}
