/*
 * Declares lookup and storage of RuleProxy entries keyed by an int slot.
 */
package com.zaldavan.style;

interface EntryTable {
  
  RuleProxy find(int slot);

  void put(int slot, RuleProxy entry);
}
