/*
 * Declares three offset getters, an indexed setter, clearing, and a finish step that may throw.
 */
package com.zaldavan.style;

interface ValueBuffer {

  Object getFirstAt(int offset);

  Object getSecondAt(int offset);

  Object getThirdAt(int offset);

  void setAt(int index, Object obj);

  void clearAll();

  void finish() throws Exception;

}
