/*
 * Reads and writes a list of 32-bit ints whose count travels in the header's instance field.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import java.io.IOException;

class IntArrayAttribute extends Record {

  private int[] values;
  
  IntArrayAttribute() {
    super(61726, 0);
  }

  @Override
  protected void read(BinaryReader reader) throws Exception {
    int count = getHeader().getInstance();
    // Each int takes four bytes, so a count above length/4 cannot fit the payload; for example,
    // length 10 allows at most 2 values.
    if (count < 0 || count > getHeader().getLength() / 4)
      throw new IOException("Invalid value count: " + count);
    values = new int[count];
    for (int i = 0; i < count; i++)
      values[i] = reader.readInt();
  }

  @Override
  protected void write(BinaryWriter writer) throws Exception {
    // The instance is refreshed from the current array size so that read can recover the count.
    getHeader().setInstance(values.length);
    for (int i = 0; i < values.length; i++)
      writer.writeInt(values[i]);
  }

}
