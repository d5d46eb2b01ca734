/*
 * ByteBlock whose serialized form is a short length followed by that many data bytes. The reader
 * constructor and write use the same layout.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class PayloadBlock extends ByteBlock {
  PayloadBlock() {
  }

  PayloadBlock(byte[] bytes) {
    super(bytes);
  }

  PayloadBlock(BinaryReader reader) throws Exception {
    int size = reader.readShort();
    byte[] data = reader.readBytes(size);
    setData(data);
  }

  void write(BinaryWriter writer) throws Exception {
    writer.writeShort((short) getData().length);
    writer.write(getData());
  }
}
