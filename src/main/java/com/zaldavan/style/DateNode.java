package com.zaldavan.style;

import imaging.DateTimeValue;

class DateNode extends Element3 {
   private DateTimeValue date;

   DateNode(DateTimeValue date) {
      this.date = date;
   }

   @Override
   String formatText(String format, int locale) {
      // Formatting goes to DateFormatter with the caller's format and locale.
      return DateFormatter.formatPattern(format, this.date, locale);
   }

   @Override
   int typeCode() {
      // Type code 4 marks a date node.
      return 4;
   }

   @Override
   String describe() {
      return this.date.toString();
   }
}
