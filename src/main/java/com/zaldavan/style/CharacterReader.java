package com.zaldavan.style;

import imaging.TextBuilders;

class CharacterReader {
   private String text;
   private int index;
   private char current;
   private char next;

   CharacterReader(String s) {
      StringBuilder input = new StringBuilder(s);
      TextBuilders.replaceAllOccurrences(input, "\r\n", "\n");
      TextBuilders.replaceChars(input, '\r', '\n');
      TextBuilders.replaceChars(input, '\uffff', '\u0000');
      this.text = input.toString();
      seek(-1);
   }

   void advance() {
      advanceBy(1);
   }

   void advanceBy(int count) {
      seek(index + count);
   }

   void retreat() {
      seek(index - 1);
   }

   String peekText(int count) {
      if (count <= 0) return "";
      int start = index + 1;
      return isInRange(start) && isInRange(start + count - 1) ? text.substring(start, start + count) : "";
   }

   ReaderMark mark() {
      return new ReaderMark(this, index);
   }

   void reset(ReaderMark position) {
      seek(position.getOffset());
   }

   char getCurrent() {
      return current;
   }

   char getNext() {
      return next;
   }

   private void seek(int pos) {
      this.index = pos;
      current = isInRange(pos) ? text.charAt(pos) : '\uffff';
      int nextPos = pos + 1;
      next = isInRange(nextPos) ? text.charAt(nextPos) : '\uffff';
   }

   private boolean isInRange(int position) {
      return position >= 0 && position < text.length();
   }
}
