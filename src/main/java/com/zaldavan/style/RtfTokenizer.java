package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;
import imaging.Checks;
import imaging.IntStack;
import java.io.ByteArrayOutputStream;

class RtfTokenizer {

   private ByteSink source;
   private int unicodeSkip;
   private boolean skipping;
   private boolean hasPendingRewind;
   private boolean crlfSeen;
   private int savedPosition;
   private int skipCount;
   private RtfToken tokenBuffer;
   private RtfToken lookaheadBuffer;
   private IntStack groupStack;
   private static final AttributeIndex unicodeKeywords = new AttributeIndex(new String[]{"\\uc", "\\u"});


   protected RtfTokenizer(ByteSink byteSource) {
      tokenBuffer = new RtfToken();
      lookaheadBuffer = new RtfToken();
      groupStack = new IntStack();
      unicodeSkip = 1;
      source = byteSource;
   }

   void parseNext() throws Exception {
      readToken();
      if(tokenBuffer.isText()) {
         switch(unicodeKeywords.indexOf(tokenBuffer.readText())) {
         case 0:
            unicodeSkip = tokenBuffer.parseNumber();
            break;
         case 1:
            skipUnicodeFallback();
         }
      }

   }

   private void skipUnicodeFallback() throws Exception {
      if(unicodeSkip > 0) {
         RtfToken temp = tokenBuffer;
         tokenBuffer = lookaheadBuffer;
         beginSkip();

         // Each escape, control word or text byte counts as one unit. A brace or end of input ends
         // the skip early.
         while(skipCount > 0) {
            readToken();
         }

         endSkip();
         tokenBuffer = temp;
      }
   }

   private void readToken() throws Exception {
      this.rewindPending();
      while(true) {
         int value = nextByte();
         switch(value) {
         case -1:
            tokenBuffer.reset(5);
            endSkip();
            return;
         case 10:
         case 13:
            // CR and LF between tokens are ignored.
            continue;
         case 92:
            this.readControlEscape();
            return;
         case 123:
            this.openGroup();
            return;
         case 125:
            this.closeGroup();
            return;
         default:
            unreadByte();
            if(crlfSeen && tokenBuffer.isCached()) {
               this.markRewind();
               return;
            }

            this.readPlainText();
            return;
         }
      }
   }

   private void rewindPending() throws Exception {
      if(hasPendingRewind && tokenBuffer.isCached()) {
         // Steps back over the bytes read past savedPosition, plus one, so they are read again.
         long difference = tokenBuffer.position() - this.savedPosition;
         source.setPosition(source.position() - difference - 1L);
         tokenBuffer.setCached(false);
      }

      hasPendingRewind = false;
   }

   private void markRewind() throws Exception {
      tokenBuffer.resetCache();
      this.savedPosition = tokenBuffer.position();
      this.readControlWord(nextByte());
      hasPendingRewind = true;
   }

   private void readControlEscape() throws Exception {
      int value = nextByte();
      switch(value) {
      case -1:
         tokenBuffer.reset(5);
         endSkip();
         break;
      case 10:
      case 13:
         // A backslash followed by a line break means \par.
         tokenBuffer.writeString("\\par");
         decrementSkip();
         break;
      case 39:
         // Both bytes of "\'" are pushed back so readPlainText decodes the hex pair.
         this.unreadByte();
         this.unreadByte();
         this.readPlainText();
         break;
      case 42:
      case 45:
      case 58:
      case 92:
      case 95:
      case 123:
      case 124:
      case 125:
      case 126:
         this.emitEscapedChar(value);
         break;
      default:
         this.emitControlSymbol(value);
      }

   }

   private void openGroup() throws Exception {
      if(skipping) {
         // A brace ends the skip and is pushed back, so it becomes the next token.
         endSkip();
         unreadByte();
      } else {
         tokenBuffer.reset(2);
         groupStack.push(unicodeSkip);
      }

   }

   private void closeGroup() throws Exception {
      if(skipping) {
         endSkip();
         unreadByte();
      } else {
         tokenBuffer.reset(3);
         // An unmatched '}' leaves the count unchanged.
         if(groupStack.size() > 0) {
            unicodeSkip = groupStack.pop();
         }
      }

   }

   private void emitEscapedChar(int value) throws Exception {
      tokenBuffer.reset(1);
      tokenBuffer.writeByte(92);
      tokenBuffer.writeByte(value);
      this.decrementSkip();
   }

   private void emitControlSymbol(int value) throws Exception {
      tokenBuffer.reset(1);
      tokenBuffer.writeByte(92);
      this.readControlWord(value);
   }

   private void readControlWord(int value) throws Exception {
      for(; Checks.isLetter(value); value = nextByte()) {
         tokenBuffer.writeByte(value);
      }

      // The parameter starts here. setLength records only its length, which parseNumber and
      // readFlag read from the end.
      int start = this.tokenBuffer.position();
      if(value == 45) {
         tokenBuffer.writeByte(value);
         value = nextByte();
      }

      this.crlfSeen = false;
      if(value == 13) {
         if((value = nextByte()) == 10) {
            this.crlfSeen = true;
         }

         this.unreadByte();
      }

      StringBuilder builder = new StringBuilder();

      // Digits and '.' are accepted. A trailing '.' is dropped and re-read, e.g. "\li12." keeps
      // "12".
      for(; Checks.isDigit(value) || (char)value == 46; value = nextByte()) {
         builder.append((char)value);
      }

      if(value != -1) {
         unreadByte();
      }

      if(builder.length() > 0) {
         String text = builder.toString();
         if(text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
            unreadByte();
         }

         for(int index = 0; index < text.length(); ++index) {
            char ch = text.charAt(index);
            tokenBuffer.writeByte((byte)ch & 255);
         }
      }

      tokenBuffer.setLength(tokenBuffer.position() - start);
      // A single space after the control word is its delimiter and is consumed.
      this.skipDelimiter();
      if("\\bin".equals(tokenBuffer.readText())) {
         // \binN takes the next N raw bytes as data, stopping early at end of input.
         this.emitBinary();
      }

      this.decrementSkip();
   }

   private void skipDelimiter() throws Exception {
      int value = nextByte();
      if(value != 32 && value != -1) {
         unreadByte();
      }
   }

   private void emitBinary() throws Exception {
      int length = tokenBuffer.parseNumber();
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      for(int index = 0; index < length; ++index) {
         int value = nextByte();
         if(value == -1) {
            break;
         }

         data.write(value);
      }

      tokenBuffer.setBinary(data.toByteArray());
   }

   private void readPlainText() throws Exception {
      tokenBuffer.reset(4);

      while(true) {
         // While skipping, reading stops once skipCount reaches 0, and the remaining text becomes
         // the next token.
         if(!skipping || skipCount > 0) {
            int value = nextByte();
            switch(value) {
            case -1:
               endSkip();
               return;
            case 10:
            case 13:
               continue;
            case 92:
               switch(nextByte()) {
               case -1:
                  endSkip();
                  return;
               case 39:
                  // \'hh decodes to one byte and counts as one skipped unit.
                  int decoded = decodeHexPair((char)nextByte(), (char)nextByte());
                  tokenBuffer.writeByte(decoded);
                  this.decrementSkip();
                  continue;
               default:
                  this.unreadByte();
                  // Any other escape ends the text run. Both bytes are pushed back for
                  // readControlEscape.
                  this.unreadByte();
                  return;
               }
            case 123:
            case 125:
               this.unreadByte();
               return;
            default:
               tokenBuffer.writeByte(value);
               this.decrementSkip();
               continue;
            }
         }

         return;
      }
   }

   // Decodes the two digits of a \' escape; malformed control values become '_'.
   private static int decodeHexPair(char hi, char lo) {
      // For example, '4','1' -> 0x41. A non-hex digit counts as 0, so "4z" -> 0x40.
      int replacement = 95;
      int result;
      if(Checks.isHexDigit(hi) && Checks.isHexDigit(lo)) {
         result = Checks.hexValue(hi) << 4 | Checks.hexValue(lo);
      } else {
         result = decodeHexDigit(hi) << 4 | decodeHexDigit(lo);
         if(result < 32 && (result != 10 && result != 13)) {
            result = replacement;
         }
      }

      return result;
   }

   private static int decodeHexDigit(char digit) {
      return Checks.isHexDigit(digit)?Checks.hexValue(digit):0;
   }

   private void beginSkip() {
      this.skipCount = unicodeSkip;
      skipping = true;
   }

   private void endSkip() {
      skipCount = 0;
      skipping = false;
   }

   private void decrementSkip() {
      --skipCount;
   }

   private int nextByte() throws Exception {
      return source.read();
   }

   /**
    * Steps back one byte, so it is only meaningful after a read.
    */
   private void unreadByte() throws Exception {
      source.setPosition(source.position() - 1L);
   }

   RtfToken getTokenBuffer() {
      return tokenBuffer;
   }

}
