package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The "\1CompObj" stream of an embedded OLE object: its class id, user type (the description),
 * no clipboard format and its ProgID, first as ANSI strings and then, after the Unicode marker,
 * as Unicode strings.
 */
class ObjectInfo extends OleDataWriter {
  private String progId;
  private ByteEncoder classId = ByteEncoder.EMPTY;
  private String description;

  String getProgId() {
    return progId;
  }

  void setProgId(String progId) {
    this.progId = progId;
  }

  ByteEncoder getClassId() {
    return classId;
  }

  void setClassId(ByteEncoder classId) {
    this.classId = classId;
  }

  void setDescription(String description) {
    this.description = description;
  }

  @Override
  protected void writeData(BinaryWriter writer) throws Exception {
    // Header: reserved 0xFFFE0001, version 0x0A03, then reserved -1 and the class id.
    writer.writeInt(0xFFFE0001);
    // Version 0x0A03, then -1 as the reserved field before the class id.
    writer.writeInt(0x00000A03);
    writer.writeInt(-1);
    // The class id bytes are written as the encoder holds them, with no length prefix.
    writer.write(this.classId.toByteArray());
    writeAnsi(writer, this.description);
    // No clipboard format.
    writer.writeInt(0);
    writeAnsi(writer, this.progId);
    // The Unicode marker: the description, clipboard format and ProgID that follow repeat the ANSI
    // ones as UTF-16.
    writer.writeInt(0x71B239F4);
    writeUnicode(writer, this.description);
    // Again no clipboard format, in the Unicode half.
    writer.writeInt(0);
    writeUnicode(writer, this.progId);
  }

  @Override
  protected String getStreamName() {
    return "\001CompObj";
  }

  /**
   * A length that counts the terminating zero, then the bytes; an empty string is just length 0.
   */
  private static void writeAnsi(BinaryWriter writer, String text) throws Exception {
    if (text == null || text.length() == 0) {
      writer.writeInt(0);
      return;
    }
    // Characters outside Latin-1 cannot be encoded in ISO-8859-1 and come out as '?'.
    byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
    // The length counts the terminator: "Word" gives 5, then 4 bytes and a zero byte.
    writer.writeInt(bytes.length + 1);
    writer.write(bytes);
    writer.writeByte((byte) 0);
  }

  private static void writeUnicode(BinaryWriter writer, String text) throws Exception {
    if (text == null || text.length() == 0) {
      writer.writeInt(0);
      return;
    }
    // The length is in UTF-16 code units plus the terminator: "Word" gives 5, then 8 bytes and a
    // two-byte zero.
    writer.writeInt(text.length() + 1);
    writer.write(text.getBytes(StandardCharsets.UTF_16LE));
    writer.writeShort(0);
  }
}
