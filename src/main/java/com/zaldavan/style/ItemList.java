/*
 * Declares getting, taking, setting and removing Object items by int index.
 */
package com.zaldavan.style;

interface ItemList {

  Object getItemAt(int i);

  Object takeItemAt(int i);

  void setItemAt(int i,Object obj);

  void removeItemAt(int i);

}
