// Stands in for the outside JSON library's reader (obfuscated as org.g.j): it reads the JSON value
// of a tokener, and closing it closes the underlying stream.
package org.g;

import java.io.Closeable;
import java.io.IOException;

public class j implements Closeable {
    private final r tokener;

    public j(r tokener) {
        this.tokener = tokener;
    }

    /**
     * @return the next JSON value, as {@link r#nextValue()} gives it
     */
    public Object read() throws IOException {
        return tokener.nextValue();
    }

    @Override
    public void close() throws IOException {
        tokener.close();
    }
}
