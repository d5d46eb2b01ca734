/*
 * Declares reading an object at an index; the call may throw.
 */
package com.zaldavan.style;

interface ValueReader {

  Object readValueAt(int index) throws Exception;

}
