package imaging;

import java.io.IOException;

/**
 * An element that is read from its source only when it is loaded.
 */
interface ElementLoader {

    /**
     * Read failures come out as IOException.
     */
    Element4 loadChecked() throws IOException;

    /** As loadChecked, with read errors thrown unchecked. */
    Element4 load();
}
