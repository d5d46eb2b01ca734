/*
 * Records a CharacterReader position for CharacterReader.reset to seek back to.
 */
package com.zaldavan.style;

class ReaderMark {
   private CharacterReader scanner;
   private int offset;

   ReaderMark(CharacterReader reader, int offset) {
      this.scanner = reader;
      this.offset = offset;
   }

   int getOffset() {
      return offset;
   }
}
