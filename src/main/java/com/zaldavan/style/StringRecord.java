/*
 * Holds a versioned record's text. The text constructor sets the length from its Unicode byte
 * size, reading takes a terminated string bounded by the instance value, and writing emits the
 * text with a count.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class StringRecord extends VersionedRecord {
  
  private String text;
  
  StringRecord(int type, int length) {
    super(type, length);
  }

  StringRecord(int type, String text) {
    super(type, PayloadIo.unicodeByteLength(text));
    this.text = text;
  }

  @Override
  void readBody(BinaryReader reader) throws Exception {
    text = PayloadIo.readTerminatedString(reader, getInstance());
  }

  @Override
  void writeBody(BinaryWriter writer) throws Exception {
    PayloadIo.writeUnicodeWithCount(text, writer);
  }

  String getText() {
    return text;
  }

}
