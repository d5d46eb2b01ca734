/*
 * Turns a range of a string into bytes for a sink according to a MIME transfer-encoding name, and
 * maps a charset name to a ByteCodec. decode picks quoted-printable, the base64 path or a raw copy
 * by the name's index in ENCODINGS, and each path writes into the given sink.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Conversions;

class TransferDecoder {
   private static final AttributeIndex ENCODINGS = new AttributeIndex(new String[]{"quoted-printable", "base64", "7bit", "8bit", ""});

   static void decode(ByteSink sink, String text, int start, int length, String encoding) throws Exception {
      // Names at index 2 to 4, including the empty name, copy characters unchanged; a name without
      // an index from 0 to 4 throws.
      switch(ENCODINGS.indexOf(encoding)) {
      case 0:
         decodeQuotedPrintable(sink, text, start, length);
         break;
      case 1:
         decodeBase64(sink, text, start, length);
         break;
      case 2:
      case 3:
      case 4:
         copyRaw(sink, text, start, length);
         break;
      default:
         throw new IllegalStateException("Unexpected transfer encoding.");
      }

   }

   static void decodeQuotedPrintable(ByteSink sink, String text, int start, int length) throws Exception {
      int pos = start;
      int end = start + length;

      while(pos < end) {
         char ch = text.charAt(pos);
         if (ch != '=') {
            // Each character is narrowed to its low byte.
            sink.writeByte((byte)ch);
            ++pos;
         } else if (++pos < end) {
            char high = text.charAt(pos);
            // An '=' followed by CR or LF is a soft line break: all following CR and LF characters
            // are skipped and nothing is written.
            if (isLineBreak(high)) {
               // soft line break: skip the line ending after '='
               do {
                  ++pos;
               } while(pos < end && isLineBreak(text.charAt(pos)));
            } else if (++pos < end) {
               char low = text.charAt(pos);
               // Two hex digits form one byte, e.g. "=3D" gives 3*16+13 = 61. An '=' with fewer
               // than two characters left writes nothing.
               sink.writeByte((byte)(Checks.hexValue(high) * 16 + Checks.hexValue(low)));
               ++pos;
            }
         }
      }

   }

   static void decodeBase64(ByteSink sink, String text, int start, int length) throws Exception {
      byte[] bytes = Conversions.toBytes(text.substring(start, start + length));
      sink.write(bytes, 0, bytes.length);
   }

   private static void copyRaw(ByteSink sink, String text, int start, int length) throws Exception {
      int pos = start;

      for(int end = start + length; pos < end; ++pos) {
         sink.writeByte((byte)text.charAt(pos));
      }

   }

   private static boolean isLineBreak(char ch) {
      return ch == '\r' || ch == '\n';
   }

   static ByteCodec parseMimeType(String name) {
      ByteCodec encoding = null;
      // An empty name, or a name that fromWebName rejects with IllegalArgumentException, gives
      // null.
      if (name.length() != 0) {
         try {
            encoding = ByteCodec.fromWebName(name);
         } catch (IllegalArgumentException ignored) {
            ;
         }
      }

      return encoding;
   }
}
