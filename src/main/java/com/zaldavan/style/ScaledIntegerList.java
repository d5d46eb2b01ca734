/*
 * Reads each list item as an int from a BinaryReader and returns any item multiplied by 512
 * through scaledValue.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class ScaledIntegerList extends PlcfBase {
   ScaledIntegerList() {
      super(4);
   }

   int scaledValue(int index) {
      return ((Integer)super.getItem(index)) * 512;
   }

   @Override
   protected Object readItem(BinaryReader stream) throws Exception {
      return stream.readInt();
   }
}
