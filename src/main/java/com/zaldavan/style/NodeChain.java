/*
 * Holds a ListNode chain's head and tail plus a counter; nextId returns 0, 1, 2 and so on in turn.
 */
package com.zaldavan.style;

class NodeChain
{
  private ListNode head;
  private ListNode tail;
  private int counter;

  ListNode getHead()
  {
    return this.head;
  }

  void setHead(ListNode head) {
    this.head = head;
  }

  ListNode getTail() {
    return this.tail;
  }

  void setTail(ListNode tail) {
    this.tail = tail;
  }

  int nextId() {
    return this.counter++;
  }
}
