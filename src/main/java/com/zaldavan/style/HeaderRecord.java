/*
 * Reads and writes a 12-byte record of four 16-bit fields and one 32-bit field, keeping only the
 * fourth. Reading discards the rest, and write emits 0, 36, 2, the value, then a zero int.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class HeaderRecord implements Writable
{
  private int value;

  HeaderRecord()
  {
    this(0);
  }
  
  HeaderRecord(int value)
  {
    this.value = value;
  }
  
  HeaderRecord(BinaryReader br) throws Exception
  {
    br.readUnsignedShort();
    br.readUnsignedShort();
    br.readUnsignedShort();
    value = br.readShort();
    br.readInt();
  }

  @Override
  public void write(BinaryWriter bw) throws Exception
  {
    bw.writeShort(0);
    bw.writeShort(36);
    bw.writeShort(2);
    bw.writeShort(value);
    bw.writeInt(0);
  }

  int getValue()
  {
    return value;
  }

  void setValue(int value)
  {
    this.value = value;
  }
}
