package com.zaldavan.style;

import imaging.BinaryReader;
import java.util.Arrays;

/**
 * A block of raw record bytes; two records are equal when their bytes are.
 */
class DataRecord {
   private byte[] data;

   DataRecord() {
   }

   /** Reads length bytes from the reader's position. */
   DataRecord(BinaryReader reader, int length) throws Exception {
      this.data = reader.readBytes(length);
   }

   byte[] getData() {
      return data;
   }

   void setData(byte[] data) {
      this.data = data;
   }

   @Override
   public boolean equals(Object o) {
      // getClass equality keeps a subclass from ever equaling a DataRecord, and two records whose
      // data is null are equal.
      return o != null && o.getClass() == this.getClass() && Arrays.equals(((DataRecord)o).data, this.data);
   }

   @Override
   public int hashCode() {
      // Agrees with equals, since both read only the bytes; null data hashes to 0.
      return Arrays.hashCode(data);
   }
}
