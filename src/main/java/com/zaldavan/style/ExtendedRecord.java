/*
 * Reads and writes a record made of a 16-bit type code and a byte payload, with its size stored
 * either as a 16-bit value or in a compact form of one or two bytes. The reading constructor,
 * writeTo and getCode share one layout, so a record written in either form reads back with the
 * same code and payload. Static helpers read a plain DataRecord at a position, test payload
 * length, and write a payload to a stream so a new record can point to it.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Intent;

class ExtendedRecord extends DataRecord implements EncodeTarget {
   private int typeCode;
   static boolean DEBUG = false;

   ExtendedRecord() {
   }

   ExtendedRecord(BinaryReader reader, boolean compact) throws Exception {
      int size;
      // Example: a byte of 3 gives size 5, covering the 2-byte type code and 3 payload bytes;
      // bytes 0 then 3 give size 6.
      if (compact) {
         // a zero byte is followed by the size in words; otherwise the byte encodes an odd size
         int varInt = reader.readUnsignedByte() & 255;
         if (varInt == 0) {
            if (DEBUG) {
               ;
            }

            size = (reader.readUnsignedByte() & 255) * 2;
         } else {
            size = varInt * 2 - 1;
         }
      } else {
         size = reader.readShort();
      }

      int pos;
      // A size of 0 or less leaves typeCode at 0 and the payload empty; a size of 1 reads the code
      // but no payload.
      if (size > 0) {
         typeCode = reader.readShort();
         pos = size - 2;
      } else {
         pos = 0;
      }

      if (pos > 0) {
         this.setData(reader.readBytes(pos));
      } else {
         this.setData(Intent.EMPTY_BYTES);
      }

   }

   ExtendedRecord(int type, byte[] data) {
      typeCode = type;
      this.setData(data);
   }

   @Override
   public int hashCode() {
      return super.hashCode() ^ typeCode;
   }

   /**
    * The type code is kept and recordB is left unchanged.
    */
   void append(DataRecord recordB) {
      byte[] data = new byte[this.getData().length + recordB.getData().length];
      System.arraycopy(this.getData(), 0, data, 0, this.getData().length);
      System.arraycopy(recordB.getData(), 0, data, this.getData().length, recordB.getData().length);
      this.setData(data);
   }

   int getTypeCode() {
      return typeCode;
   }

   /**
    * Seeks to startPos and reads a 16-bit length, returning a plain DataRecord rather than an
    * ExtendedRecord.
    */
   static DataRecord readRecord(BinaryReader reader, int startPos) throws Exception {
      if (reader == null) {
         throw new IllegalArgumentException("reader");
      } else {
         reader.getStream().seek((long)startPos, 0);
         short dataLen = reader.readShort();
         DataRecord rec = new DataRecord(reader, dataLen);
         if (DEBUG) {
            ;
         }

         return rec;
      }
   }

   static boolean isLarge(ExtendedRecord range) {
      return range.getData().length > 485;
   }

   /**
    * Writes the source payload with a 16-bit length at the stream's current position, then returns
    * a record of the same type whose payload is one operand built from that position.
    */
   static ExtendedRecord reencode(ByteSink stream, ExtendedRecord source) throws Exception {
      int pos = (int)stream.position();
      BinaryWriter writer = new BinaryWriter(stream, ByteCodec.getUnicode());
      writer.writeShort((short)source.getData().length);
      writer.write(source.getData());
      ByteBuffer2 buffer = new ByteBuffer2();
      SprmOperandWriter serializer = new SprmOperandWriter(buffer);
      serializer.writeSprmWord(26182, pos);
      return new ExtendedRecord(source.getTypeCode(), buffer.toArray());
   }

   @Override
   public void writeTo(BinaryWriter writer, boolean compact) throws Exception {
      // Compact form: a 3-byte payload writes 3, and a 4-byte payload writes 0 then 3; the reading
      // constructor turns these back into sizes 5 and 6.
      if (compact) {
         if (Checks.isOdd((long)this.getData().length)) {
            writer.writeByte((byte)((3 + this.getData().length) / 2));
         } else {
            writer.writeByte((byte)0);
            writer.writeByte((byte)((2 + this.getData().length) / 2));
         }
      } else {
         writer.writeShort((short)(2 + this.getData().length));
      }

      writer.writeShort((short)this.typeCode);
      writer.write(this.getData());
   }

   @Override
   public int getCode(boolean compact) {
      // Returns the encoded length: a compact 3-byte payload gives 6 (one size byte, code,
      // payload), a 4-byte payload gives 7 rounded up to 8 for two size bytes, and the full form
      // adds 4 to the payload length.
      if (compact) {
         int size = 3 + this.getData().length;
         if (Checks.isOdd((long)size)) {
            ++size;
         }

         return size;
      } else {
         return 4 + this.getData().length;
      }
   }
}
