/*
 * Base for sources that step through named entries: advance reports whether a next entry exists,
 * and getName and copyTo then act on it. collect returns a copy rewound to position 0, and close
 * defers to closeResources.
 */
package imaging;

import java.io.IOException;

abstract class NumberingStyle {
    public abstract boolean advance() throws Exception;

    public abstract String getName();

    public ByteBuffer2 collect() throws Exception {
        ByteBuffer2 stream = new ByteBuffer2();
        copyTo(stream);
        stream.setPosition(0L);
        return stream;
    }

    public abstract void copyTo(ByteSink output) throws Exception;

    public void close() throws IOException { closeResources(); }

    public void closeResources() throws IOException { }
}
