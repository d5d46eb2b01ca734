/*
 * Declares a single method that reads the next int and may throw.
 */
package com.zaldavan.style;

interface IntReader {

  int readNextInt() throws Exception;

}
