/*
 * Record whose start index, end index and name are fixed by the constructor; its only mutable
 * state is a counter (0 until set) and a BookmarkSource value (null until set).
 */
package com.zaldavan.style;

class PropertyEntry {
   private int counter;
   private BookmarkSource value;
   private int startIndex;
   private int endIndex;
   private String name;

   PropertyEntry(int startIndex, int endIndex, String name) {
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.name = name;
   }

   int getStartIndex() {
      return this.startIndex;
   }

   int getEndIndex() {
      return this.endIndex;
   }

   int getCounter() {
      return this.counter;
   }

   void setCounter(int counter) {
      this.counter = counter;
   }

   String getName() {
      return this.name;
   }

   BookmarkSource getValue() {
      return this.value;
   }

   void setValue(BookmarkSource value) {
      this.value = value;
   }
}
