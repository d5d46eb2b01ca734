package com.zaldavan.style;

import imaging.ListUtils;

class EntryList extends ObjectListBase {
   /**
    * The index returned by the add is not used.
    */
   void addEntry(ListEntry entry) {
      ListUtils.addAndGetIndex(items, entry);
   }

   ListEntry getEntry(int index) {
      return (ListEntry)items.get(index);
   }

   void setEntry(int index, ListEntry value) {
      items.set(index, value);
   }
}
