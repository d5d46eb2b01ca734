package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;
import imaging.ByteCodec;

class SymbolDestination extends RtfTokenizer {

   private int codePage;
   private ByteCodec charset;
   private static final AttributeIndex specialSymbolNames = new AttributeIndex(new String[]{"\\u", "\\page", "\\column", "\\line", "\\tab", "\\emdash", "\\endash", "\\emspace", "\\enspace", "\\qmspace", "\\bullet", "\\lquote", "\\rquote", "\\ldblquote", "\\rdblquote", "\\'", "\\~", "\\-", "\\_", "\\\\", "\\{", "\\}", "\\:", "\\ltrmark", "\\rtlmark", "\\zwnj", "\\zwj", "\\zwnbo", "\\zwbo", "\\|", "\\sectnum", "\\chftn", "\\chatn", "\\chftnsep", "\\chftnsepc"});


   SymbolDestination(ByteSink source) {
      super(source);
      this.setCodePage(1252);
   }

   void setCodePage(int codePage) {
      if(codePage == 0) {
         codePage = 1252;
      }

      if(codePage != this.codePage) {
         this.charset = ByteCodec.fromCodePage(codePage);
         this.codePage = codePage;
      }

   }

   @Override
   void parseNext() throws Exception {
      super.parseNext();
      switch(super.getTokenBuffer().getType()) {
      case 1:
         this.handleSpecialSymbol();
         break;
      case 4:
         super.getTokenBuffer().writeWithCharset(this.charset);
      case 2:
      case 3:
      default:
      }
   }

   // Replaces control symbols with the characters they stand for.
   private void handleSpecialSymbol() throws Exception {
      switch(specialSymbolNames.indexOf(super.getTokenBuffer().readText())) {
      case 0:
         super.getTokenBuffer().writeChar((char)super.getTokenBuffer().parseNumber());
         break;
      case 1:
         this.emitChar('\f');
         break;
      case 2:
         this.emitChar('\u000e');
         break;
      case 3:
         this.emitChar('\u000b');
         break;
      case 4:
         this.emitChar('\t');
         break;
      case 5:
         this.emitChar('\u2014');
         break;
      case 6:
         this.emitChar('\u2013');
         break;
      case 7:
         this.emitChar('\u2003');
         break;
      case 8:
         this.emitChar('\u2002');
         break;
      case 9:
         this.emitChar('\u2005');
         break;
      case 10:
         this.emitChar('\u2022');
         break;
      case 11:
         this.emitChar('\u2018');
         break;
      case 12:
         this.emitChar('\u2019');
         break;
      case 13:
         this.emitChar('\u201c');
         break;
      case 14:
         this.emitChar('\u201d');
         break;
      case 15:
      default:
         break;
      case 16:
         this.emitChar('\u00a0');
         break;
      case 17:
         this.emitChar('\u001f');
         break;
      case 18:
         this.emitChar('\u001e');
         break;
      case 19:
         this.emitChar('\\');
         break;
      case 20:
         this.emitChar('{');
         break;
      case 21:
         this.emitChar('}');
         break;
      case 22:
         this.emitChar(':');
         break;
      case 23:
         this.emitChar('\u200e');
         break;
      case 24:
         this.emitChar('\u200f');
         break;
      case 25:
         this.emitChar('\u200c');
         break;
      case 26:
         this.emitChar('\u200d');
         break;
      case 27:
         this.emitChar('\ufeff');
         break;
      case 28:
         this.emitChar('\u200b');
         break;
      case 29:
         this.emitChar('\\');
         break;
      case 30:
         this.emitChar('\f');
         break;
      case 31:
         this.emitChar('\u0002');
         break;
      case 32:
         this.emitChar('\u0005');
         break;
      case 33:
         this.emitChar('\u0003');
         break;
      case 34:
         this.emitChar('\u0004');
      }

   }

   private void emitChar(char ch) throws Exception {
      super.getTokenBuffer().writeChar(ch);
   }
}
