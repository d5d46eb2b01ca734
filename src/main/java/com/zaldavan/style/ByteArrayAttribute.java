/*
 * Holds a record payload as raw bytes; read takes exactly the header's length in bytes, and write
 * emits the array unchanged.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class ByteArrayAttribute extends Record {
  
  private byte[] bytes;
  
  @Override
  protected void read(BinaryReader reader) throws Exception {
    bytes = reader.readBytes(getHeader().getLength());
  }

  @Override
  protected void write(BinaryWriter writer) throws Exception {
    writer.write(bytes);
  }

}
