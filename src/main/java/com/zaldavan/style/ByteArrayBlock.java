/*
 * Keeps a versioned record's body as an opaque byte array, sized by the instance value rather than
 * the length, and writes it back verbatim.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class ByteArrayBlock extends VersionedRecord {
  
  private byte[] bytes;
  
  ByteArrayBlock(int type, int length) {
    super(type, length);
  }
  
  @Override
  void readBody(BinaryReader reader) throws Exception {
    bytes = reader.readBytes(getInstance());
  }

  @Override
  void writeBody(BinaryWriter writer) throws Exception {
    writer.write(bytes);
  }

}
