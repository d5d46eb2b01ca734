/*
 * List node holding a long value and a link to the next node, both public and mutable.
 */
package com.zaldavan.style;

class LinkedNode {
  public long value;
  public LinkedNode next;
}
