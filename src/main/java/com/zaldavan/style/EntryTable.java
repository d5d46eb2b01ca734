package com.zaldavan.style;

interface EntryTable {
  
  /**
   * Gets or sets the entry at a slot.
   */
  TableEntry getEntry(int slot);

  void setEntry(int slot, TableEntry entry);
}
