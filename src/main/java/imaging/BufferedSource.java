/*
 * Exposes an ElementSource as a DerSequence, building a fresh one on every call.
 */
package imaging;

import java.io.IOException;

public class BufferedSource implements Paintable {

    private ElementSource source;

    BufferedSource(ElementSource source) {
        this.source = source;
    }

    public Element4 openStream() throws IOException {
        return new DerSequence(source.getSource());
    }

    @Override
    public Element4 getElement() {
        try {
            return openStream();
        } catch (IOException e) {
            // Only the message of the IOException is kept; the cause is not chained.
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public Element4 toElement() {
        return getElement();
    }
}
