/*
 * Reads and writes strings prefixed by a 16-bit header. Writing always uses two bytes per
 * character, and getStringSize gives the byte count writeString emits.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Checks;

class StringCodec {
   static String readString(BinaryReader reader) throws Exception {
      int length = reader.readUnsignedShort() & '\uffff';
      // low 15 bits hold the length; a clear high bit means two bytes per character
      int value = length & 0x7fff;
      // Example: a header of 3 reads 6 bytes, while 0x8003 reads 3.
      boolean flag = (length & '耀') == 0;
      if (value > 0) {
         byte[] data = reader.readBytes(flag ? value * 2 : value);
         return PayloadIo.charsetFor(flag).decode(data);
      } else {
         return "";
      }
   }

   static void writeString(BinaryWriter writer, String str) throws Exception {
      if (Checks.hasText(str)) {
         writer.writeShort(str.length());
         byte[] data = PayloadIo.charsetFor(true).encode(str);
         writer.write(data);
      } else {
         writer.writeShort(0);
      }

   }

   static int getStringSize(String str) {
      // For "abc" this gives 2 + 6 = 8; text for which Checks.hasText is false takes only the
      // 2-byte zero header.
      return Checks.hasText(str) ? 2 + str.length() * 2 : 2;
   }
}
