package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ByteCodec;
import imaging.LineReader;
import imaging.ListUtils;
import java.util.ArrayList;

/**
 * Reads a list of text lines whose first line may name the encoding of the rest.
 */
class UrlListReader
{
  private ByteCodec baseUrl;
  private String[] lines;

  UrlListReader()
  {
    lines = new String[0];
  }

  void read(ByteSink data) throws Exception
  {
    // The first line may name the encoding of the remaining lines. If it
    // does not, UTF-8 is used and the first line is read as a data line.

    data.seek(0, 0);
    baseUrl = readBaseUrl(data);

    // Set when the first line did not name a known encoding, so UTF-8 is used and no line is
    // skipped.
    boolean hasBaseUrl = baseUrl == null ? true : false;
    if (hasBaseUrl)
      baseUrl = ByteCodec.getUtf8();

    // Rewinds because readBaseUrl consumed bytes; the line reader must start from the beginning.
    data.seek(0, 0);

    ArrayList lines = new ArrayList();
    LineReader reader = new LineReader(data, baseUrl);

    try
    {
      // The encoding line itself is skipped only when it was recognised; otherwise it counts as
      // data.
      if (!hasBaseUrl)
        reader.readLine();

      String line = reader.readLine();

      while (line != null)
      {
        ListUtils.addAndGetIndex(lines, line);
        line = reader.readLine();
      }
    } finally
    {
      if (reader != null)
        reader.close();
    }

    this.lines = (String[]) ListUtils.toTypedArray(lines, String.class);
  }

  ByteCodec getBaseUrl()
  {
    return baseUrl;
  }

  String[] getLines()
  {
    return lines;
  }

  /**
   * Returns null for empty input or a first line that is not a known encoding web name.
   */
  private static ByteCodec readBaseUrl(ByteSink r) throws Exception
  {
    String baseUrl = readFirstLine(r);
    if (baseUrl == null)
      return null;

    try
    {
      return ByteCodec.fromWebName(baseUrl);
    } catch (IllegalArgumentException e)
    {
    }

    return null;
  }

  /**
   * Reads the first non-empty line of text. The text is parsed as
   * UTF-8, which is a compatible superset of 7-bit ASCII.
   */
  private static String readFirstLine(ByteSink r) throws Exception
  {
    ByteBuffer2 b = new ByteBuffer2();
    // Grown below when the line has more bytes than this; UTF-8 yields no more chars than bytes.
    char[] chars = new char[250];
    int ch = r.read();

    while (ch >= 0)
    {
      byte lineByte = (byte) ch;
      // Leading blank lines are skipped; the first line break after any text ends the line.
      if (lineByte == (byte) '\r' || lineByte == (byte) '\n')
      {
        if (b.length() != 0)
          break;
      } else
        b.append(lineByte);

      ch = r.read();
    }

    if (b.length() == 0)
      return null;

    byte[] buf = b.toArray();
    if (b.size() > chars.length)
      chars = new char[b.size()];

    int count = ByteCodec.getUtf8()
        .getDecoder().decode(
            buf, 0, b.size(),
            chars, 0);

    return new String(chars, 0, count);
  }
}
