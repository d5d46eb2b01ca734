package imaging;

import java.io.IOException;

/**
 * Opens an element of its source on each call.
 */
interface ElementProvider {

    /**
     * Read failures come out as IOException.
     */
    Element4 openStream() throws IOException;

    /** As openStream, with read errors thrown unchecked. */
    Element4 open();
}
