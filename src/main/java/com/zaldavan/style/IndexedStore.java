/*
 * Declares offset-based reading, fetching, storing and removal of objects, plus a length per
 * index, a count read and a reset; all but the length lookup may throw.
 */
package com.zaldavan.style;

interface IndexedStore {

  int getLengthAt(int index);

  Object readAt(int offset) throws Exception;

  int readCount() throws Exception;

  Object fetchAt(int offset) throws Exception;

  void storeAt(int offset,Object value) throws Exception;

  void removeAt(int offset) throws Exception;

  void reset() throws Exception;

}
