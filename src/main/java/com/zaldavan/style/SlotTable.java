/*
 * Declares getting and taking slot objects by index, putting by int key, and clearing.
 */
package com.zaldavan.style;

interface SlotTable {

  Object getSlotAt(int i);

  Object takeSlotAt(int i);

  void putSlot(int key, Object data);

  void clearSlots();

}
