package com.zaldavan.style;

interface EntryTable {
  
  /**
   * Gets or sets the entry at a slot.
   */
  AnchorBounds getEntry(int slot);

  void setEntry(int slot, AnchorBounds entry);
}
