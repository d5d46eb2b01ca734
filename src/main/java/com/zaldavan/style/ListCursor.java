/*
 * Moves a cursor over a doubly linked chain of ListNode objects kept in a NodeChain, tracking the
 * current node and the one before it. Inserts give each linked node an order key, a slot index
 * plus an extra index, which isBefore compares without walking the chain. Cursors made by
 * copyCursor share one chain, and getCurrent skips nodes that another cursor removed.
 */
package com.zaldavan.style;

final class ListCursor
{
  private NodeChain nodes;
  private ListNode current;
  private ListNode previous;

  ListCursor()
  {
    this.nodes = new NodeChain();
  }

  private ListCursor(ListCursor other) {
    this.nodes = other.nodes;
    this.current = other.current;
    this.previous = other.previous;
  }

  void reset()
  {
    this.previous = null;
    this.current = null;
  }

  ListNode getCurrent() {
    if (this.current == null) {
      return null;
    }
    // A node removed through a cursor sharing this chain reports an empty slot; walk forward
    // through next links to the first node still in the list, then resync previous to it.
    if (this.current.isSlotEmpty()) {
      while ((this.current != null) && (this.current.isSlotEmpty())) {
        this.current = this.current.getNextLink();
      }
      this.previous = (this.current == null ? null : this.current.getPreviousLink());
    }

    return this.current;
  }

  ListNode peekNext()
  {
    return this.current == null ? null : this.current.getNextLink();
  }

  boolean moveNext() {
    if (isEmpty()) {
      return false;
    }
    if (this.current == null) {
      if (this.previous == null) {
        return moveFirst();
      }
      return false;
    }

    this.previous = this.current;
    this.current = this.current.getNextLink();
    return this.current != null;
  }

  boolean movePrevious() {
    if (isEmpty()) {
      return false;
    }
    // Insertions made since the last move may have put a new node in front of current, so take the
    // real link instead of the cached one.
    if ((this.current != null) && (this.current.getPreviousLink() != this.previous)) {
      this.previous = this.current.getPreviousLink();
    }
    // Stepping back from the head leaves the cursor before the first node, the same state reset
    // gives; with both fields null there is nowhere to go.
    if (this.previous == null) {
      if (this.current == null) {
        return false;
      }
      reset();
      return false;
    }

    this.current = this.previous;
    this.previous = this.previous.getPreviousLink();
    return true;
  }

  boolean moveFirst()
  {
    if (isEmpty()) {
      return false;
    }

    this.current = this.nodes.getHead();
    this.previous = null;
    return true;
  }

  boolean moveLast()
  {
    if (isEmpty()) {
      return false;
    }

    this.current = this.nodes.getTail();
    this.previous = this.current.getPreviousLink();
    return true;
  }

  boolean atFirst()
  {
    if (this.current == null) {
      throw new IllegalStateException("There is no current object.");
    }
    return this.current == this.nodes.getHead();
  }

  boolean atLast()
  {
    if (this.current == null) {
      throw new IllegalStateException("There is no current object.");
    }
    return this.current == this.nodes.getTail();
  }

  boolean isDetached()
  {
    return this.current == null;
  }

  boolean isEmpty()
  {
    return this.nodes.getHead() == null;
  }

  boolean isAtEnd()
  {
    return (this.current == null) && (this.previous != null);
  }

  /**
   * Orders by slot index, then by extra index; two distinct nodes with identical keys break the
   * ordering rule and throw.
   */
  boolean isBefore(ListNode first, ListNode second)
  {
    if (first == second)
      return false;
    if (first.getSlotIndex() != second.getSlotIndex()) {
      return first.getSlotIndex() < second.getSlotIndex();
    }
    if (first.getExtraIndex() != second.getExtraIndex()) {
      return first.getExtraIndex() < second.getExtraIndex();
    }

    throw new IllegalStateException("Linked list is in invalid state.");
  }

  private void addToEmpty(ListNode node)
  {
    node.setSlotIndex(this.nodes.nextId());
    this.nodes.setHead(node);
    this.nodes.setTail(node);
    // Current stays null while previous points at the new node, so isAtEnd reports true until
    // moveFirst or seek is called.
    this.previous = node;
  }

  /**
   * Links node into the chain just ahead of the current node; the cursor stays on current and
   * previous becomes the new node.
   */
  void insertAfter(ListNode node)
  {
    if (!node.isSlotEmpty()) {
      throw new IllegalStateException("An object already included into list.");
    }

    if (isEmpty()) {
      addToEmpty(node);
    }
    else {
      if (this.current == null) {
        throw new IllegalStateException("There is no current object.");
      }

      node.setPreviousLink(this.current.getPreviousLink());
      this.current.setPreviousLink(node);

      node.setNextLink(this.current);

      // At the head there is no left neighbour, so the key drops one below the old head's slot,
      // which can go negative.
      if (node.getPreviousLink() == null) {
        node.setSlotIndex(node.getNextLink().getSlotIndex() - 1);
        this.nodes.setHead(node);
      }
      else {
        node.getPreviousLink().setNextLink(node);

        // Take the next slot when the gap allows; e.g. neighbours at slots 2 and 5 give the new
        // node slot 3.
        if (node.getNextLink().getSlotIndex() > node.getPreviousLink().getSlotIndex() + 1) {
          node.setSlotIndex(node.getPreviousLink().getSlotIndex() + 1);
        }
        else {
          // No gap, as with neighbours at slots 3 and 4: share the left slot with an extra index
          // one higher, then push later collisions along.
          node.setSlotIndex(node.getPreviousLink().getSlotIndex());
          node.setExtraIndex(node.getPreviousLink().getExtraIndex() + 1);
          renumberFrom(node);
        }

      }

      this.previous = this.current.getPreviousLink();
    }
  }

  /**
   * Links node just after the current node, keeping the cursor where it is; on a non-empty list
   * with no current node it returns false, where insertAfter throws.
   */
  boolean insertBefore(ListNode node)
  {
    if (!node.isSlotEmpty()) {
      throw new IllegalStateException("An object already included into list.");
    }

    if (isEmpty()) {
      addToEmpty(node);
    }
    else if (this.current == null) {
      return false;
    }
    else {
      ListNode following = this.current.getNextLink();

      this.current.setNextLink(node);
      node.setPreviousLink(this.current);
      node.setNextLink(following);

      // A new tail takes the next counter value, which is above any slot the counter has issued.
      if (following == null) {
        this.nodes.setTail(node);
        node.setSlotIndex(this.nodes.nextId());
      }
      else {
        following.setPreviousLink(node);

        if (following.getSlotIndex() > this.current.getSlotIndex() + 1) {
          node.setSlotIndex(this.current.getSlotIndex() + 1);
        }
        else {
          node.setSlotIndex(this.current.getSlotIndex());
          node.setExtraIndex(this.current.getExtraIndex() + 1);
          renumberFrom(node);
        }

      }

    }

    return true;
  }

  /**
   * Unlinks current, marks it out of the list through clearSlot and moves the cursor onto the
   * following node. Removing the tail leaves the past-the-end state, and removing the only node
   * leaves both fields null.
   */
  void removeCurrent()
  {
    if (this.current == null) {
      return;
    }
    ListNode before = this.current.getPreviousLink();
    ListNode after = this.current.getNextLink();

    if (before == null) {
      this.nodes.setHead(after);
    }
    else {
      before.setNextLink(after);
    }
    if (after == null) {
      this.nodes.setTail(before);
    }
    else {
      after.setPreviousLink(before);
    }
    this.current.clearSlot();
    this.current = after;
    this.previous = before;
  }

  /**
   * The copy shares this cursor's NodeChain, so edits through either cursor are seen by both; only
   * the position is independent.
   */
  ListCursor copyCursor()
  {
    return new ListCursor(this);
  }

  // shifts the sub-order of following nodes that collide with their predecessor
  private static void renumberFrom(ListNode start)
  {
    // Walks right while a node and its successor hold the same (slot, extra) pair, bumping the
    // successor; e.g. (3,1),(3,1),(3,2) becomes (3,1),(3,2),(3,3).
    for (ListNode node = start; 
        (node.getNextLink() != null) && (node.getSlotIndex() == node.getNextLink().getSlotIndex()) && (node.getExtraIndex() == node.getNextLink().getExtraIndex()); node = node.getNextLink())
    {
      node.getNextLink().setExtraIndex(node.getNextLink().getExtraIndex() + 1);
    }
  }

  void seek(ListNode node) {
    if (!moveTo(node))
      throw new IllegalStateException("Object is not in the list.");
  }

  boolean moveTo(ListNode node)
  {
    if (node.isSlotEmpty())
      return false;
    this.current = node;
    this.previous = this.current.getPreviousLink();
    return true;
  }
}
