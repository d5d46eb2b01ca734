package com.zaldavan.style;

import imaging.DateTimeValue;

class DateNode extends FormatBase {
   private DateTimeValue date;

   DateNode(DateTimeValue date) {
      this.date = date;
   }

   @Override
   String formatValue(String format, int locale) {
      // Formatting goes to DateFormatter with the caller's format and locale.
      return DateFormatter.formatPattern(format, this.date, locale);
   }

   @Override
   int getType() {
      // Type code 4 marks a date node.
      return 4;
   }

   @Override
   String asString() {
      return this.date.toString();
   }
}
