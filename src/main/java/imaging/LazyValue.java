/*
 * Defers reading an element until load is called; each call asks the ElementSource again with the
 * stored flag and entry or index.
 */
package imaging;

import java.io.IOException;

public class LazyValue implements ElementLoader {
    private boolean isIndexed;
    private int entryOrIndex;
    private ElementSource source;

    LazyValue(boolean isIndexed, int entryOrIndex, ElementSource source) {
        this.isIndexed = isIndexed;
        this.entryOrIndex = entryOrIndex;
        this.source = source;
    }

    @Override
    public Element4 loadChecked() throws IOException {
        return source.read(isIndexed, entryOrIndex);
    }

    @Override
    public Element4 load() {
        try {
            return loadChecked();
        } catch (IOException e) {
            // Only the message is carried over into the unchecked CodecException.
            throw new CodecException(e.getMessage());
        }
    }
}
