package imaging;

import java.io.IOException;

/**
 * Opens a fresh stream over the resource data on every call; openStreamSafe turns the checked
 * IOException into an unchecked FontStreamException.
 */
public class ParticleSupplier implements FontSource {
  private FontResource source;

  ParticleSupplier(FontResource source) {
    super();
    this.source = source;
  }

  @Override
  public FontStream openStream() throws IOException {
    return new FontDataStream(source.getData());
  }

  @Override
  public FontStream openStreamSafe() {
    try {
      return openStream();
    } catch (IOException e) {
      throw new FontStreamException(e.getMessage(), e);
    }
  }

}
