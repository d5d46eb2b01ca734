/*
 * Packs a date-time into one int and back, and reads or writes that int through the binary reader
 * and writer; zero stands for DateTimeValue.MIN_VALUE in both directions.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.DateFactory;
import imaging.DateTimeValue;

class DateCodec {
   // packed layout: minute in bits 0-5, hour 6-10, day 11-15, month 16-19, year - 1900 from bit 20, day of week from bit 29
   static DateTimeValue toDate(int packed) {
      // Seconds and smaller parts come back as zero, and the day-of-week bits are not read.
      return packed == 0 ? DateTimeValue.MIN_VALUE : DateFactory.createDate(1900 + ((packed & 535822336) >> 20), (packed & 983040) >> 16, (packed & 63488) >> 11, (packed & 1984) >> 6, (packed & 63) >> 0, 0, 0);
   }

   static int toPacked(DateTimeValue date) {
      // Years before 1900 pack to zero. Example: 14:30 gives 30 | 14<<6 = 926 in the low bits.
      return date.getYear() < 1900 ? 0 : 0 | date.getMinute() << 0 | date.getHour() << 6 | date.getDay() << 11 | date.getMonth() << 16 | date.getYear() - 1900 << 20 | date.getDayOfWeek() << 29;
   }

   static DateTimeValue readDate(BinaryReader reader) throws Exception {
      return toDate(reader.readInt());
   }

   static void writeDate(DateTimeValue date, BinaryWriter writer) throws Exception {
      writer.writeInt(toPacked(date));
   }

   static void writeDateOrZero(DateTimeValue date, BinaryWriter writer) throws Exception {
      if (DateTimeValue.areEqual(date, DateTimeValue.MIN_VALUE)) {
         writeDate(DateTimeValue.MIN_VALUE, writer);
      } else {
         writeDate(date.normalize(), writer);
      }

   }
}
