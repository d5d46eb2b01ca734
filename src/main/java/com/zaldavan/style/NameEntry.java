/*
 * Holds a raw byte block and a code-page string, each preceded by a short length when read and
 * when written.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class NameEntry {
  private byte[] bytes;
  private String text;

  NameEntry(final BinaryReader reader, final int type) throws Exception {
    final short bytesLen = reader.readShort();
    final short textLen = reader.readShort();
    bytes = reader.readBytes(bytesLen);
    text = PayloadIo.readStringWithCodePage(reader, textLen, type);
  }

  void write(final BinaryWriter out, int csstype) throws Exception {
    out.writeShort((short)bytes.length);
    // The written text length is the character count plus one, so three characters give 4.
    out.writeShort((short)(text.length() + 1));
    out.write(bytes);
    PayloadIo.writeString(out, text, csstype, false);
  }
}
