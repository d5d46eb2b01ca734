package imaging;

import java.io.IOException;

/**
 * A stream of encoded elements read on demand: one tagged element, or the contents that follow
 * as a vector.
 */
interface ElementSource {

    /** Reads the element tagged entryOrIndex, explicitly (isIndexed) or implicitly tagged. */
    Element4 read(boolean isIndexed, int entryOrIndex) throws IOException;

    /** Reads the remaining elements of the stream. */
    EncodableVector getSource() throws IOException;
}
