/*
 * Passes 13 to EntryPool and builds each entry as a ByteField from its index.
 */
package com.zaldavan.style;

class RecordPool extends EntryPool {
   RecordPool() {
      super(13);
   }

   @Override
   protected Object createEntry(int index) {
      return new ByteField(index);
   }
}
