/*
 * Sends RtfWriter output to a ByteSink through a StructContext built with defaultCharset and a
 * buffer size. Characters and strings go through the context's write methods, raw byte buffers are
 * written to the context's stream, and flush is forwarded to the context.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.StructContext;

class BufferedTextSink extends RtfWriter {
  private StructContext writer;

  BufferedTextSink(ByteSink sink) throws Exception {
    this(sink, 4096);
  }

  /**
   * bufferSize is handed to StructContext unchanged; the one-argument constructor uses 4096.
   */
  BufferedTextSink(ByteSink sink, int bufferSize) throws Exception {
    writer = new StructContext(sink, defaultCharset, bufferSize);
  }

  @Override
  void writeRaw(ByteBuffer2 value) throws Exception {
    value.writeTo(writer.getStream());
  }

  @Override
  void writeChar(char ch) throws Exception {
    writer.write(ch);
  }

  @Override
  void writeText(String value) throws Exception {
    writer.write(value);
  }

  @Override
  void flush() throws Exception {
    writer.flush();
  }
}
