/*
 * Opens an indexed entry of an element source on demand.
 */
package imaging;

import java.io.IOException;

public class StreamProvider implements ElementProvider {

  private final int index;
  private final ElementSource source;

  StreamProvider(int index, ElementSource source) {
    this.index = index;
    this.source = source;
  }

  public Element4 openStream() throws IOException {
    // Each call builds a new IndexedEntry over the source's current stream.
    return new IndexedEntry(index, source.getSource());
  }

  public Element4 open() {
    try {
      return openStream();
    }
    catch (IOException ex) {
      // Rethrows the IOException as an unchecked CodecException, keeping its message and cause.
      throw new CodecException(ex.getMessage(), ex);
    }
  }

}
