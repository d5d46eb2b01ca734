/*
 * Reads little-endian primitives, raw byte runs and decoded characters from a ByteSink. Fixed-size
 * values go through fillBuffer, which loops until the shared 16-byte scratch buffer holds the
 * requested bytes or throws at end of data. Wider values are built from narrower reads, so
 * readLong and readDouble consume two 4-byte reads, low word first. Character reads decode through
 * the codec, UTF-8 unless another is passed, and then seek the stream back over bytes the codec
 * did not use.
 */
package imaging;

import java.io.EOFException;

public class BinaryReader {
  private ByteSink stream;
  
  /**
   * Scratch space reused by every fixed-size read, so each value must be taken out before the next
   * read overwrites it; 16 bytes is the most fillBuffer accepts.
   */
  private byte[] buffer;
  
  private ByteCodec codec;
  
  public BinaryReader(ByteSink stream) {
    assert stream != null;
    this.stream = stream;
    this.buffer = new byte[16];
    this.codec = ByteCodec.getUtf8();
  }
  
  public BinaryReader(ByteSink stream, ByteCodec encoding) {
    this(stream);
    assert encoding != null;
    this.codec = encoding;
  }
  
  public ByteSink getStream() {
    return this.stream;
  }
  
  public void flush() throws Exception {
    this.stream.flush();
  }
  
  public int read(byte[] buffer, int offset, int count) throws Exception {
    return this.stream.read(buffer, offset, count);
  }
  
  public byte[] readBytes(int count) throws Exception {
    if (count < 0)
      throw new IllegalArgumentException("count"); 
    byte[] buffer = new byte[count];
    int read = 0;
    int total = 0;
    // Loops because one read may return fewer bytes than asked; a zero return is taken as end of
    // data and ends the loop without throwing.
    do {
      if ((read = this.stream.read(buffer, total, count)) == 0)
        break; 
      total += read;
      count -= read;
    } while (count > 0);
    // On a short read the result is trimmed, so asking for 10 bytes with 6 left returns a 6-byte
    // array.
    if (total != buffer.length) {
      byte[] copy = new byte[total];
      System.arraycopy(buffer, 0, copy, 0, total);
      buffer = copy;
    } 
    return buffer;
  }
  
  public short readUnsignedByte() throws Exception {
    fillBuffer(1);
    return (short)(this.buffer[0] & 0xFF);
  }
  
  public byte readByte() throws Exception {
    fillBuffer(1);
    return this.buffer[0];
  }
  
  public short readShort() throws Exception {
    fillBuffer(2);
    // Bytes 0x34, 0x12 give 0x1234; masking with 0xFF stops sign extension from setting high bits.
    return (short)(this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8);
  }
  
  public boolean readBoolean() throws Exception {
    fillBuffer(1);
    return (this.buffer[0] != 0);
  }
  
  public int readUnsignedShort() throws Exception {
    return readShort() & 0xFFFF;
  }
  
  public int readInt() throws Exception {
    fillBuffer(4);
    return this.buffer[0] & 0xFF | (this.buffer[1] & 0xFF) << 8 | (this.buffer[2] & 0xFF) << 16 | (this.buffer[3] & 0xFF) << 24;
  }
  
  public long readUnsignedInt() throws Exception {
    return readInt() & 0xFFFFFFFFL;
  }
  
  public long readLong() throws Exception {
    long i1 = readUnsignedInt();
    long i2 = readUnsignedInt();
    // The first read is the low word, so bytes 01 00 00 00 02 00 00 00 give 0x0000000200000001.
    return i2 << 32L | i1;
  }
  
  public float readFloat() throws Exception {
    int intValue = readInt();
    return Float.intBitsToFloat(intValue);
  }
  
  public double readDouble() throws Exception {
    long longValue = readLong();
    return Double.longBitsToDouble(longValue);
  }
  
  public char readChar() throws Exception {
    char[] result = readChars(1);
    assert result.length == 1;
    return result[0];
  }
  
  public char[] readChars(int count) throws Exception {
    if (count < 0)
      throw new IllegalArgumentException("count"); 
    if (count == 0)
      return new char[0]; 
    char[] chars = new char[count];
    // Reads the worst-case byte count for count characters, which may overshoot; decode returns
    // how many bytes it really used.
    int max = this.codec.getMaxByteCount(count);
    byte[] bytes = new byte[max];
    int read = this.stream.read(bytes, 0, max);
    int offset = this.codec.decode(bytes, chars);
    int unread = offset - read;
    // move the stream back to just after the bytes that were decoded
    if (unread != 0)
      this.stream.seek(unread, 1); 
    return chars;
  }
  
  private void fillBuffer(int maxByteCount) throws Exception {
    if (maxByteCount <= 0 || maxByteCount > this.buffer.length)
      throw new IllegalArgumentException("numBytes"); 
    int read = 0;
    int num = 0;
    do {
      num = this.stream.read(this.buffer, read, maxByteCount - read);
      if (num == 0)
        throw new EOFException("End of file reached."); 
      read += num;
    } while (read < maxByteCount);
  }
}
