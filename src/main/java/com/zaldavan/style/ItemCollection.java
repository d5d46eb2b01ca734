package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The items of a drop-down list or combo box control, in order, and the item that is selected
 * (written as lastValue).
 */
class ItemCollection {
   private ArrayList<DataBinding2> items = new ArrayList<DataBinding2>();
   private DataBinding2 selectedItem;

   void add(DataBinding2 item) {
      items.add(item);
   }

   int getCount() {
      return items.size();
   }

   DataBinding2 get(int index) {
      return items.get(index);
   }

   DataBinding2 getFirstItem() {
      return items.isEmpty() ? null : items.get(0);
   }

   DataBinding2 getSelectedItem() {
      return selectedItem;
   }

   void setSelectedItem(DataBinding2 item) {
      selectedItem = item;
   }

   /** The position of the selected item, -1 when none is selected. */
   int getSelectedIndex() {
      // Also -1 when the selected item is not in the list; indexOf matches by equals.
      return items.indexOf(selectedItem);
   }

   /**
    * The copy holds the same items; its selected item is the one at the same position.
    */
   ItemCollection deepCopy() {
      ItemCollection copy = new ItemCollection();
      // The items are shared with the original, not cloned; only the list is new.
      copy.items.addAll(items);
      if (selectedItem != null)
         copy.selectedItem = copy.items.get(items.indexOf(selectedItem));
      return copy;
   }
}
