/*
 * Writes little-endian primitives and encoded characters to a ByteSink, in the byte order
 * BinaryReader uses for shorts, ints and longs. Each fixed-size write fills a shared 16-byte
 * scratch buffer and passes its first bytes to the stream. Characters are encoded with the codec,
 * the Unicode codec unless another is given.
 */
package imaging;

public class BinaryWriter {
  private ByteSink stream;
  
  private byte[] buffer;
  
  private ByteCodec codec = ByteCodec.getUnicode();
  
  public BinaryWriter(ByteSink stream) {
    this.stream = stream;
    this.buffer = new byte[16];
  }
  
  public BinaryWriter(ByteSink stream, ByteCodec codec) {
    this(stream);
    this.codec = codec;
  }
  
  public ByteSink getStream() {
    return this.stream;
  }
  
  public void flush() throws Exception {
    this.stream.flush();
  }
  
  public void close() throws Exception {
    this.stream.close();
  }
  
  public long seek(int offset, int origin) throws Exception {
    return this.stream.seek(offset, origin);
  }
  
  public void write(byte[] data, int offset, int count) throws Exception {
    this.stream.write(data, offset, count);
  }
  
  public void write(byte[] data) throws Exception {
    this.stream.write(data, 0, data.length);
  }
  
  public void writeByte(byte value) throws Exception {
    this.buffer[0] = value;
    this.stream.write(this.buffer, 0, 1);
  }
  
  public void writeShort(short value) throws Exception {
    this.buffer[0] = (byte)value;
    this.buffer[1] = (byte)(value >> 8);
    this.stream.write(this.buffer, 0, 2);
  }
  
  /**
   * Keeps only the low 16 bits: 0x12345 is written as bytes 0x45, 0x23.
   */
  public void writeShort(int value) throws Exception {
    writeShort((short)value);
  }
  
  public void writeInt(int value) throws Exception {
    this.buffer[0] = (byte)value;
    this.buffer[1] = (byte)(value >> 8);
    this.buffer[2] = (byte)(value >> 16);
    this.buffer[3] = (byte)(value >> 24);
    this.stream.write(this.buffer, 0, 4);
  }
  
  public void writeInt(long value) throws Exception {
    writeInt((int)value);
  }
  
  public void writeLong(long value) throws Exception {
    // Low word first, matching BinaryReader.readLong; the shifted high word is cut to 32 bits by
    // writeInt(long).
    writeInt(value & 0xFFFFFFFFL);
    writeInt(value >> 32L);
  }
  
  public void writeDouble(double value) throws Exception {
    writeLong(Double.doubleToLongBits(value));
  }
  
  public void writeChars(char[] chars) throws Exception {
    // Null or empty input writes nothing.
    if (chars == null || chars.length == 0)
      return; 
    write(this.codec.encode(chars));
  }
}
