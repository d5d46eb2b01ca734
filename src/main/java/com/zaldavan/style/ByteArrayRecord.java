/*
 * Carries a versioned record body as raw bytes sized by the instance value, either read from a
 * stream or handed in directly.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class ByteArrayRecord extends VersionedRecord {
  
  private byte[] bytes;
  
  ByteArrayRecord(int type, int length) {
    super(type, length);
  }
  
  /**
   * The array length becomes the record length, and the array itself is kept by reference.
   */
  ByteArrayRecord(int type, byte[] array) {
    super(type, array.length);
    bytes = array;
  }
  
  @Override
  void readBody(BinaryReader reader) throws Exception {
    bytes = reader.readBytes(getInstance());
  }

  @Override
  void writeBody(BinaryWriter writer) throws Exception {
    writer.write(bytes);
  }

  byte[] getBytes() {
    return bytes;
  }

}
