/*
 * Expands a custom date pattern into text for one date. expandPattern walks the pattern and copies
 * quoted text as is. Otherwise it tries AM/PM tokens first, then lets parseField read a run of one
 * letter and append that field to a shared buffer. Protected hooks for year, full year, weekday,
 * day name, literal and AM/PM label can be replaced by JapaneseEraFormat, which formatPattern
 * picks by locale. The buffer and the day flag are reset at the start of each expansion.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;
import imaging.StringUtils2;
import imaging.TextBuilders;

class DateFormatter {
   protected DateTimeValue date;
   /**
    * Collects the output of one expandPattern call; it is cleared at the start of that call, so
    * one instance handles one expansion at a time.
    */
   private StringBuilder buffer = new StringBuilder();
   /**
    * Set once a 'd' field (or a 'D', which is lowered) has been formatted; it stays set for the
    * rest of the pattern and makes later 'M' fields use the day-appended form.
    */
   private boolean dayMarkerSeen;

   static String formatPattern(String pattern, DateTimeValue date, int locale) {
      // The Japanese era formatter is chosen only when LowByteUtil.sameLowByte(locale, 17) holds;
      // every other locale gets this class.
      DateFormatter formatter = LowByteUtil.sameLowByte(locale, 17) ? new JapaneseEraFormat(date) : new DateFormatter(date);
      return formatter.expandPattern(pattern);
   }

   protected DateFormatter(DateTimeValue date) {
      this.date = date;
   }

   protected String formatYear(int count) {
      int year = this.date.getYear();
      String text = Integer.toString(year);
      // A leading zero is added only for a run of two or more and a one-digit year, e.g. year 7
      // with 'ee' gives "07"; year 2024 stays as is.
      boolean padded = count > 1 && year < 10;
      if (padded) {
         text = '0' + text;
      }

      return text;
   }

   protected String formatFullYear(int count) {
      // The run length is ignored: the year is always given as four digits by
      // CjkNumerals.toDigits.
      return fourDigitYear(this.date);
   }

   private static String fourDigitYear(DateTimeValue date) {
      return CjkNumerals.toDigits(date.getYear(), 4);
   }

   protected String weekdayTag() {
      return "w";
   }

   protected String formatDayName() {
      int dayOfWeek = this.date.getDayOfWeek();
      // Day 0 maps to a fixed character, and other days map to their CjkNumerals numeral.
      return this.date.getDayOfWeek() == 0 ? "\u65e5" : CjkNumerals.toNumeral(dayOfWeek);
   }

   protected String repeatLiteral(int count) {
      return StringUtils2.repeat('a', count);
   }

   protected String amPmLabel() {
      return amPmLabelFor(this.date);
   }

   private String expandPattern(String pattern) {
      this.dayMarkerSeen = false;
      boolean quoted = false;
      this.buffer.setLength(0);

      int step;
      // step holds how many pattern characters the last branch consumed; parseField returns at
      // least 1, so the loop always advances.
      for(int pos = 0; pos < pattern.length(); pos += step) {
         char ch = pattern.charAt(pos);
         step = 1;
         // Quote characters are not output; they toggle literal mode, and an unclosed quote leaves
         // the rest of the pattern literal.
         if (ch == '\'') {
            quoted = !quoted;
         } else if (quoted) {
            this.buffer.append(ch);
         } else {
            // AM/PM tokens are tried before single fields, so "A/P" is not read as an 'A' field
            // followed by literals.
            step = this.matchAmPm(pattern, pos);
            boolean matched = step > 0;
            if (!matched) {
               step = this.parseField(pattern, pos);
            }
         }
      }

      return this.buffer.toString();
   }

   private String monthName(int count) {
      Object name;
      // The run length selects an era form from JapaneseEraFormat: 1 gives the symbol, 2 the short
      // name and 3 the full name; any other count gives an empty string.
      switch(count) {
      case 1:
         name = JapaneseEraFormat.eraSymbol(this.date);
         break;
      case 2:
         name = JapaneseEraFormat.eraShortName(this.date);
         break;
      case 3:
         name = JapaneseEraFormat.eraFullName(this.date);
         break;
      default:
         name = "";
      }

      return (String)name;
   }

   private String monthNameNext(int count) {
      // Shifts the run by one, so a 'G' run of 1 or 2 gives the short or the full era name.
      return this.monthName(count + 1);
   }

   private int appendField(String pattern, int pos, int maxRun) {
      // Runs longer than maxRun are split: with 'yyyyy' and a maximum of 4 this consumes four
      // characters, and the fifth 'y' starts a new field.
      int run = countRun(pattern, pos, maxRun);
      String text = this.formatField(pattern.charAt(pos), run);
      TextBuilders.appendIfNotNull(this.buffer, text);
      return run;
   }

   private String formatField(char field, int run) {
      if (field == 'Y' || field == 'D' || field == 'S') {
         field = Character.toLowerCase(field);
      }

      // Sticky: once a day field appears, every later 'M' in the same pattern takes the
      // day-appended path.
      this.dayMarkerSeen = this.dayMarkerSeen || field == 'd';
      StringBuilder format = new StringBuilder(run + 1);
      // A single letter gets a '%' prefix before it goes to date.format, e.g. "%d"; longer runs
      // are passed as they are.
      if (run == 1) {
         format.append('%');
      }

      TextBuilders.appendRepeatedChar(format, field, run);
      // after a day field, format the month together with a day so the genitive form is used, then cut the day off
      boolean withDay = this.dayMarkerSeen && field == 'M';
      String daySuffix = "dd";
      if (withDay) {
         TextBuilders.appendIfNotNull(format, daySuffix);
      }

      String result = this.date.format(format.toString());
      if (withDay) {
         // Example: for "d MMMM" the month is formatted as "MMMMdd", and its last two characters
         // are cut.
         result = result.substring(0, 0 + (result.length() - daySuffix.length()));
      }

      return result;
   }

   private int matchAmPm(String pattern, int pos) {
      // Uppercasing makes the match case-insensitive, so "am/pm" and "tt" match as well; only the
      // rest of the pattern from pos is tested.
      pattern = pattern.substring(pos).toUpperCase();
      int length = this.appendAmPm(pattern, new String[]{"AM/PM", "PM/AM", "A/P", "P/A", "TT"}, false);
      boolean matched = length > 0;
      if (!matched) {
         // The second list writes amPmLabel() instead of the "tt" format, and it is tried only
         // when the first list finds nothing.
         length = this.appendAmPm(pattern, new String[]{"JAM/JPM", "JPM/JAM", "AMPM", "PMAM"}, true);
      }

      return length;
   }

   private int appendAmPm(String text, String[] tokens, boolean localized) {
      // The returned length is the token's length, which expandPattern uses as its step; zero
      // means nothing was appended.
      int length = matchPrefix(text, tokens);
      boolean matched = length > 0;
      if (matched) {
         String label = localized ? this.amPmLabel() : this.date.format("tt");
         TextBuilders.appendIfNotNull(this.buffer, label);
      }

      return length;
   }

   private static int matchPrefix(String text, String[] tokens) {
      String[] candidates = tokens;
      int count = tokens.length;

      for(int i = 0; i < count; ++i) {
         String token = candidates[i];
         // The first token in array order that prefixes the text wins.
         if (text.startsWith(token)) {
            return token.length();
         }
      }

      return 0;
   }

   private int parseField(String pattern, int pos) {
      int consumed = 1;
      char ch = pattern.charAt(pos);
      int run;
      String label;
      String text;
      switch(ch) {
      // appendMonth writes any value as a CjkNumerals numeral; 'A', 'C', 'I' and 'O' pass the day,
      // second, minute and month, and each consumes one character.
      case 'A':
         this.appendMonth(this.date.getDay());
         break;
      case 'C':
         this.appendMonth(this.date.getSecond());
         break;
      case 'D':
      case 'M':
      case 'Y':
      case 'd':
      case 'y':
         consumed = this.appendField(pattern, pos, 4);
         break;
      case 'E':
         consumed = countRun(pattern, pos, 2);
         text = this.formatFullYear(consumed);
         TextBuilders.appendIfNotNull(this.buffer, text);
         break;
      case 'G':
         consumed = countRun(pattern, pos, 2);
         text = this.monthNameNext(consumed);
         TextBuilders.appendIfNotNull(this.buffer, text);
         break;
      case 'H':
      case 'S':
      case 'h':
      case 'm':
      case 's':
         consumed = this.appendField(pattern, pos, 2);
         break;
      case 'I':
         this.appendMonth(this.date.getMinute());
         break;
      case 'O':
         this.appendMonth(this.date.getMonth());
         break;
      case 'R':
         // 'R' with a run of 2 writes the AM/PM label, then the 12-hour hour in decimal; a run of
         // 1 writes only the 24-hour hour as a numeral.
         run = countRun(pattern, pos, 2);
         this.appendAmPmMarker(run);
         this.appendHour(run);
         consumed = run;
         break;
      case 'W':
         label = this.formatDayName();
         TextBuilders.appendIfNotNull(this.buffer, label);
         break;
      case 'a':
         consumed = countRun(pattern, pos, 3);
         text = this.repeatLiteral(consumed);
         TextBuilders.appendIfNotNull(this.buffer, text);
         break;
      case 'e':
         consumed = countRun(pattern, pos, 2);
         text = this.formatYear(consumed);
         TextBuilders.appendIfNotNull(this.buffer, text);
         break;
      case 'g':
         consumed = countRun(pattern, pos, 3);
         text = this.monthName(consumed);
         TextBuilders.appendIfNotNull(this.buffer, text);
         break;
      case 'n':
         consumed = countRun(pattern, pos, 2);
         text = JapaneseEraFormat.formatYear(consumed, this.date);
         TextBuilders.appendIfNotNull(this.buffer, text);
         break;
      case 'r':
         // 'r' writes the 12-hour hour as a numeral, preceded by the AM/PM label when the run is
         // 2.
         run = countRun(pattern, pos, 2);
         this.appendAmPmMarker(run);
         this.appendDayOfMonth();
         consumed = run;
         break;
      case 'w':
         label = this.weekdayTag();
         TextBuilders.appendIfNotNull(this.buffer, label);
         break;
      // Any other character, including spaces and separators, is copied once.
      default:
         this.buffer.append(ch);
      }

      return consumed;
   }

   private static int countRun(String pattern, int pos, int maxRun) {
      char ch = pattern.charAt(pos);
      int run = 1;

      // Stops at maxRun, at the end of the pattern or at the first different character; run starts
      // at 1 for the character at pos.
      for(int i = pos + 1; run < maxRun && i < pattern.length() && pattern.charAt(i) == ch; ++run) {
         ++i;
      }

      return run;
   }

   private void appendMonth(int value) {
      TextBuilders.appendIfNotNull(this.buffer, CjkNumerals.toNumeral(value));
   }

   private void appendDayOfMonth() {
      this.appendMonth(toHour12(this.date.getHour()));
   }

   private static int toHour12(int hour) {
      int halfDay = 12;
      int remainder = hour % halfDay;
      // Hours 0 and 12 become 12; for example, 13 becomes 1 and 23 becomes 11.
      return remainder != 0 ? remainder : halfDay;
   }

   private void appendHour(int run) {
      int hour = this.date.getHour();
      String text;
      if (run == 1) {
         text = CjkNumerals.toNumeral(hour);
      } else {
         text = Integer.toString(toHour12(hour));
      }

      TextBuilders.appendIfNotNull(this.buffer, text);
   }

   private void appendAmPmMarker(int run) {
      boolean withMarker = run > 1;
      if (withMarker) {
         TextBuilders.appendIfNotNull(this.buffer, amPmLabelFor(this.date));
      }

   }

   private static String amPmLabelFor(DateTimeValue date) {
      // Hours 0 to 11 get the first fixed label, and hours 12 to 23 get the second.
      return date.getHour() < 12 ? "\u4e0a\u5348" : "\u4e0b\u5348";
   }
}
