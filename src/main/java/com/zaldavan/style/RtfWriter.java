/*
 * Abstract output sink: subclasses implement raw buffer, character and text writes plus flush, and
 * share the code page 1252 codec.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteCodec;

abstract class RtfWriter {

   protected static ByteCodec defaultCharset = ByteCodec.fromCodePage(1252);

   protected RtfWriter() {
   }

   abstract void writeRaw(ByteBuffer2 buf) throws Exception;

   abstract void writeChar(char ch) throws Exception;

   abstract void writeText(String value) throws Exception;

   abstract void flush() throws Exception;
}
