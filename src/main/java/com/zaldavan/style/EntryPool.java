package com.zaldavan.style;

/**
 * A fixed number of entries, each built from its index by the subclass the first time it is asked
 * for and kept from then on.
 */
abstract class EntryPool {
   private Object[] entries;

   protected EntryPool(int size) {
      this.entries = new Object[size];
   }

   protected abstract Object createEntry(int index);

   Object get(int index) {
      // Null means the entry is not built yet, so an entry created as null is built again on every
      // call. There is no locking, so two threads may both build the same entry.
      if (entries[index] == null) {
         entries[index] = createEntry(index);
      }
      return entries[index];
   }
}
