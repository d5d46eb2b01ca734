package com.zaldavan.style;

import imaging.BinaryWriter;

/**
 * Encoded character properties (a grpprl) with their byte count in front when written.
 */
class PropertyRecord extends DataRecord {
   PropertyRecord(byte[] data) {
      setData(data);
   }

   byte[] getBytes() {
      return getData();
   }

   /** The count is one byte in compact form, as in a formatted disk page, else two. */
   void writeTo(BinaryWriter writer, boolean compact) throws Exception {
      if (compact) {
         // Only the low byte of the length is written, e.g. 20 bytes of data write 0x14.
         writer.writeByte((byte)getData().length);
      } else {
         writer.writeShort((short)getData().length);
      }
      // The data follows its count directly.
      writer.write(getData());
   }
}
