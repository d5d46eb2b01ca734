/*
 * Write-only pass-through sink that forwards write calls to an inner sink; subclasses override
 * write to transform the bytes first. Reading, seeking, setting position or length and writeByte
 * throw IllegalStateException unless overridden, position and length report the inner sink's
 * values, and flush and close do nothing, so closing a filter leaves the inner sink open.
 */
package imaging;

/**
 * Serves as a base class for stream filters.
 */
public class FilterStream extends ByteSink {
  private ByteSink inner;

  FilterStream(ByteSink inner) {
    this.inner = inner;
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }

  @Override
  public long seek(long offset, int origin) {
    throw new IllegalStateException();
  }

  @Override
  public void setLength(long length) {
    throw new IllegalStateException();
  }

  @Override
  public int read() {
    throw new IllegalStateException();
  }

  @Override
  public int read(byte[] buffer, int offset, int length) {
    throw new IllegalStateException();
  }

  @Override
  public void writeByte(byte value) throws Exception {
    throw new IllegalStateException();
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws Exception {
    inner.write(buffer, offset, length);
  }

  @Override
  public boolean canRead() {
    return false;
  }

  @Override
  public boolean canWrite() {
    return true;
  }

  @Override
  public long position() throws Exception {
    return inner.position();
  }

  @Override
  public long length() throws Exception {
    return inner.length();
  }

  @Override
  public void setPosition(long value) {
    throw new IllegalStateException();
  }

  /**
   * Subclasses send their encoded output through this sink.
   */
  public ByteSink getInner() {
    return inner;
  }
}
