package imaging;

import java.io.IOException;

public class BufferedSource implements Paintable {

    private StreamSource source;

    BufferedSource(StreamSource source) {
        this.source = source;
    }

    @Override
    public Element4 openStream() throws IOException {
        return new DerSequence(source.open());
    }

    @Override
    public Element4 openStreamSafe() {
        try {
            return openStream();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
