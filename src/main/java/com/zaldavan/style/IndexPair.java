/*
 * Declares a pair of int indexes, read as X and Y.
 */
package com.zaldavan.style;

interface IndexPair {

  int getIndexX();

  int getIndexY();

}
