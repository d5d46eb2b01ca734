/*
 * Holds a name stored in an OLE stream as two-byte chars ending in a zero char; read returns null
 * when the storage lacks the stream.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.OleStorage;

class OcxNameRecord extends OleDataWriter {
  private String name;

  static OcxNameRecord read(OleStorage storage) throws Exception {
    return storage.hasKey((Object) "\003OCXNAME") ? new OcxNameRecord(storage.getStream("\003OCXNAME")) : null;
  }

  OcxNameRecord(String name) {
    this.name = name;
  }

  private OcxNameRecord(ByteSink stream) throws Exception {
    BinaryReader reader = new BinaryReader(stream, ByteCodec.getUnicode());
    StringBuilder builder = new StringBuilder();
    // Reading stops at the first zero char or when fewer than two bytes remain, so a name without
    // a terminator is still kept.
    while (Checks.hasRemaining(reader, 2)) {
      char ch = reader.readChar();
      if (ch == '\000') {
        break;
      }
      builder.append(ch);
    } 
    this.name = builder.toString();
  }

  @Override
  protected void writeData(BinaryWriter writer) throws Exception {
    if (Checks.hasText(this.name)) {
      for (int i = 0; i < this.name.length(); i++) {
        // Each char is written as its low byte followed by a zero byte, matching the two-byte
        // chars the reading constructor expects.
        writer.writeByte((byte)this.name.charAt(i));
        writer.writeByte((byte)0);
      } 
    }
    // These four zero bytes end the name. When Checks.hasText rejects the name, only these four
    // bytes are written.
    writer.writeInt(0);
  }

  @Override
  protected String getStreamName() {
    return "\003OCXNAME";
  }

  String getName() {
    return this.name;
  }
}
