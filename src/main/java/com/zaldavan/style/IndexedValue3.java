/*
 * Mutable holder for an int index and a double value, both zero until set.
 */
package com.zaldavan.style;

class IndexedValue3 {
   private int index;
   private double value;

   int getIndex() {
      return this.index;
   }

   void setIndex(int index) {
      this.index = index;
   }

   double getValue() {
      return this.value;
   }

   void setValue(double value) {
      this.value = value;
   }
}
