/*
 * Reusable token holding one unit of RTF input: a byte buffer with a control word and its
 * parameter digits, decoded raw text, and optional binary data. textStart is the length of the
 * trailing parameter. readText returns the leading keyword bytes, while parseNumber and readFlag
 * read the tail. readText and parseNumber cache their results until reset, which clears every
 * field but keeps the buffers so one instance can be refilled per token.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.TextBuilders;

class RtfToken {

   /**
    * Type 1 is a control word, the only type readText decodes; type 4 is text held as a raw
    * string.
    */
   private int tokenType;
   private boolean numberParsed;
   private int numberValue;
   private boolean cacheAvailable;
   /**
    * Count of trailing parameter bytes in reader, not an offset; 0 means the control word has no
    * parameter.
    */
   private int textStart;
   private String textCache;
   private StringBuilder textBuilder;
   private ByteBuffer2 reader;
   private StringBuilder rawBuilder;
   private byte[] binaryData;


   RtfToken() {
      reader = new ByteBuffer2();
      textBuilder = new StringBuilder();
      rawBuilder = new StringBuilder();
   }

   RtfToken(int type) {
      reader = new ByteBuffer2();
      textBuilder = new StringBuilder();
      rawBuilder = new StringBuilder();
      tokenType = type;
   }

   int getType() {
      return tokenType;
   }

   int position() throws Exception {
      return (int)reader.length();
   }

   int getLength() {
      return textStart;
   }

   void setLength(int length) {
      textStart = length;
   }

   byte[] getBinary() {
      return binaryData;
   }

   void setBinary(byte[] data) {
      binaryData = data;
   }

   void resetCache() {
      // Clears only the keyword text; a parsed number stays cached.
      textCache = null;
      setCached(false);
   }

   void reset(int type) throws Exception {
      this.tokenType = type;
      this.reader.setLength(0L);
      this.textStart = 0;
      this.textCache = null;
      this.numberParsed = false;
      this.numberValue = 0;
      this.rawBuilder.setLength(0);
      this.binaryData = null;
      setCached(false);
   }

   void writeByte(int value) throws Exception {
      reader.writeByte((byte)value);
   }

   String readText() throws Exception {
      if(this.tokenType != 1) {
         return "";
      } else if(this.textCache != null) {
         return this.textCache;
      } else {
         reader.setPosition(0L);
         this.textBuilder.setLength(0);
         // Stops before the parameter digits, e.g. \fs24 with textStart 2 gives \fs.
         int length = (int)this.reader.length() - this.textStart;

         for(int index = 0; index < length; ++index) {
            // Each byte becomes one char directly, with no charset decoding.
            this.textBuilder.append((char)this.reader.read());
         }

         this.textCache = this.textBuilder.toString();
         return this.textCache;
      }
   }

   String getKeyword() throws Exception {
      return readText();
   }

   int getParameter() throws Exception {
      return parseNumber();
   }

   boolean getFlag() throws Exception {
      return readFlag();
   }

   byte[] parseHexBytes() {
      // Removes spaces and turns each pair of hex digits into a byte; an odd trailing digit is
      // ignored, e.g. "4A 6" -> "4A6" -> one byte 0x4A.
      String hex = this.getRaw().replace(" ", "");
      int count = hex.length() / 2;
      byte[] bytes = new byte[count];

      for(int index = 0; index < count; ++index) {
         bytes[index] = (byte)(Checks.hexValue(hex.charAt(index * 2)) << 4 | Checks.hexValue(hex.charAt(index * 2 + 1)));
      }

      return bytes;
   }

   boolean readFlag() throws Exception {
      // No parameter means on, a one-byte parameter means on only if it is '1', and longer
      // parameters read as off, e.g. \b -> true, \b0 -> false, \b1 -> true.
      switch(this.textStart) {
      case 0:
         return true;
      case 1:
         reader.setPosition(reader.length() - 1L);
         return reader.read() == 49;
      default:
         return false;
      }
   }

   FontSupport readTriState() throws Exception {
      return FontSupport.of(readFlag());
   }

   String getTextWithoutSemicolon() {
      String raw = getRaw();
      return !endsWithSemicolon()?raw:raw.substring(0, raw.length() - 1);
   }

   boolean isSemicolon() {
      return ";".equals(getRaw());
   }

   boolean isText() {
      return this.tokenType == 1;
   }

   boolean endsWithSemicolon() {
      return getRaw().endsWith(";");
   }

   int rawLength() {
      return rawBuilder.length();
   }

   void writeChar(char ch) throws Exception {
      // Turns the token into a text token whose raw text is the single character.
      reset(4);
      setRawChar(ch);
   }

   void writeString(String text) throws Exception {
      reset(1);

      for(int index = 0; index < text.length(); ++index) {
         // Keeps the low 8 bits of each char; the raw text stays empty after reset.
         reader.writeByte((byte)text.charAt(index));
      }

   }

   void writeWithCharset(ByteCodec charset) throws Exception {
      // Replaces the raw text with the whole byte buffer decoded through the given charset.
      setRawString(charset.decode(reader.toArray()));
   }

   void appendRaw(String raw) {
      TextBuilders.appendIfNotNull(rawBuilder, raw);
   }

   private void setRawChar(char ch) {
      rawBuilder.setLength(0);
      rawBuilder.append(ch);
   }

   private void setRawString(String str) {
      rawBuilder.setLength(0);
      TextBuilders.appendIfNotNull(rawBuilder, str);
   }

   String getRaw() {
      return rawBuilder.toString();
   }

   // Parses the numeric parameter stored in the last textStart bytes.
   int parseNumber() throws Exception {
      if(numberParsed) {
         return numberValue;
      } else {
         numberParsed = true;
         numberValue = 0;
         if(textStart == 0) {
            return numberValue;
         } else {
            // Positions at the first parameter byte, e.g. \fs-24 with textStart 3 lands on '-'
            // (45).
            reader.setPosition(reader.length() - textStart);
            boolean negative = reader.read() == 45;
            int start = negative?textStart - 1:textStart;
            if(!negative) {
               // Steps back so the first digit is read inside the loop.
               reader.setPosition(reader.position() - 1L);
            }

            for(int index = start - 1; index >= 0; --index) {
               int digit = reader.read();
               // A '.' (46) ends the digits and drops any fraction.
               if(digit == 46) {
                  break;
               }

               digit -= 48;
               // Stops once another multiply by 10 would pass Integer.MAX_VALUE, keeping the
               // digits read so far.
               if(numberValue > 214748364) {
                  break;
               }

               numberValue *= 10;
               if(numberValue + digit > Integer.MAX_VALUE) {
                  break;
               }

               numberValue += digit;
            }

            if(negative) {
               // e.g. digits 24 read after a '-' give -24.
               numberValue = -numberValue;
            }

            return numberValue;
         }
      }
   }

   boolean isCached() {
      return cacheAvailable;
   }

   void setCached(boolean cached) {
      cacheAvailable = cached;
   }

}
