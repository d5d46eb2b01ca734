/*
 * Serves a FontResource's byte data as an ItemSource: each openStream call wraps the current data
 * in a new ByteBuffer2, count gives its length or 0 while it is null, and openStreamSafe rethrows
 * IOException unchecked.
 */
package imaging;

import java.io.IOException;

public class ParticleSupplier extends ItemSource {
  private FontResource source;

  ParticleSupplier(FontResource source) {
    super();
    this.source = source;
  }

  @Override
  public ByteSink openStream() throws IOException {
    return new ByteBuffer2(source.getData());
  }

  public ByteSink openStreamSafe() {
    try {
      return openStream();
    } catch (IOException e) {
      throw new FontStreamException(e.getMessage(), e);
    }
  }

  @Override
  public int count() {
    return isReady() ? source.getData().length : 0;
  }

  @Override
  public boolean isReady() {
    return source.getData() != null;
  }
}
