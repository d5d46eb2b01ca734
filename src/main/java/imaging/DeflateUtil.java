package imaging;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Deflate compression. The format argument is 1 for the zlib wrapper (header and Adler-32 check)
 * and 0 for raw deflate data.
 */
public final class DeflateUtil {
  private DeflateUtil() {
  }

  public static byte[] deflate(byte[] data, int format) {
    return deflate(data, 0, data.length, format);
  }

  private static byte[] deflate(byte[] data, int offset, int length, int format) {
    Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, format == 0);
    try {
      deflater.setInput(data, offset, length);
      deflater.finish();
      ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, length / 2));
      byte[] chunk = new byte[8192];
      while (!deflater.finished())
        out.write(chunk, 0, deflater.deflate(chunk));
      return out.toByteArray();
    } finally {
      deflater.end();
    }
  }

  /** expectedLength sizes the first output buffer; 0 when unknown. */
  public static byte[] inflate(byte[] data, int expectedLength, int format) throws DataFormatException {
    Inflater inflater = new Inflater(format == 0);
    try {
      inflater.setInput(data);
      ByteArrayOutputStream out = new ByteArrayOutputStream(expectedLength > 0 ? expectedLength : Math.max(64, data.length * 2));
      byte[] chunk = new byte[8192];
      while (!inflater.finished()) {
        int count = inflater.inflate(chunk);
        if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
          break;
        out.write(chunk, 0, count);
      }
      return out.toByteArray();
    } finally {
      inflater.end();
    }
  }

  public static byte[] inflate(ByteBuffer2 data, int expectedLength, int format) throws DataFormatException {
    return inflate(data.toArray(), expectedLength, format);
  }

  /** Inflates the bytes from the stream's current position to its end. */
  public static byte[] inflate(ByteSink data, int expectedLength, int format) throws Exception {
    return inflate(Checks.readAllBytes(data), expectedLength, format);
  }

  public static void deflateInto(ByteBuffer2 source, ByteBuffer2 target, int format) {
    byte[] packed = deflate(source.toArray(), format);
    target.write(packed, 0, packed.length);
  }

  public static void deflateBytesInto(byte[] data, int offset, int length, ByteSink target, int format) throws Exception {
    byte[] packed = deflate(data, offset, length, format);
    target.write(packed, 0, packed.length);
  }
}
