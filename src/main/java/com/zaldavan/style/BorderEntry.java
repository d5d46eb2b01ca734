package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.Intent;

/**
 * One run-property entry of a formatted disk page: its property bytes, or none.
 */
class BorderEntry extends DataRecord {
   BorderEntry() {
      this.setData(Intent.EMPTY_BYTES);
   }

   /**
    * In compact form one unsigned byte gives the size; otherwise a signed short does.
    */
   BorderEntry(BinaryReader reader, boolean compact) throws Exception {
      // The size is read before the base constructor runs, so the property bytes start right after
      // it.
      super(reader, compact ? reader.readUnsignedByte() & 255 : reader.readShort());
   }
}
