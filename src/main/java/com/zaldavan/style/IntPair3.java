/*
 * Mutable holder for a start int and an end int, with no checks on their order.
 */
package com.zaldavan.style;

class IntPair3 {
  int start;
  int end;
}
