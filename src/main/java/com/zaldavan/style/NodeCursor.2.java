package com.zaldavan.style;

final class NodeCursor
{
  private NodeChain nodes;
  private ListNode current;
  private ListNode previous;

  NodeCursor()
  {
    this.nodes = new NodeChain();
  }

  private NodeCursor(NodeCursor other) {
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
    if (this.current.isUnlinked()) {
      while ((this.current != null) && (this.current.isUnlinked())) {
        this.current = this.current.getNext();
      }
      this.previous = (this.current == null ? null : this.current.getPrevious());
    }

    return this.current;
  }

  ListNode peekNext()
  {
    return this.current == null ? null : this.current.getNext();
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
    this.current = this.current.getNext();
    return this.current != null;
  }

  boolean movePrevious() {
    if (isEmpty()) {
      return false;
    }
    if ((this.current != null) && (this.current.getPrevious() != this.previous)) {
      this.previous = this.current.getPrevious();
    }
    if (this.previous == null) {
      if (this.current == null) {
        return false;
      }
      reset();
      return false;
    }

    this.current = this.previous;
    this.previous = this.previous.getPrevious();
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
    this.previous = this.current.getPrevious();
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

  boolean isBefore(ListNode first, ListNode second)
  {
    if (first == second)
      return false;
    if (first.getOrder() != second.getOrder()) {
      return first.getOrder() < second.getOrder();
    }
    if (first.getSubOrder() != second.getSubOrder()) {
      return first.getSubOrder() < second.getSubOrder();
    }

    throw new IllegalStateException("Linked list is in invalid state.");
  }

  private void addToEmpty(ListNode node)
  {
    node.setOrder(this.nodes.nextId());
    this.nodes.setHead(node);
    this.nodes.setTail(node);
    this.previous = node;
  }

  void insertAfter(ListNode node)
  {
    if (!node.isUnlinked()) {
      throw new IllegalStateException("An object already included into list.");
    }

    if (isEmpty()) {
      addToEmpty(node);
    }
    else {
      if (this.current == null) {
        throw new IllegalStateException("There is no current object.");
      }

      node.setPrevious(this.current.getPrevious());
      this.current.setPrevious(node);

      node.setNext(this.current);

      if (node.getPrevious() == null) {
        node.setOrder(node.getNext().getOrder() - 1);
        this.nodes.setHead(node);
      }
      else {
        node.getPrevious().setNext(node);

        if (node.getNext().getOrder() > node.getPrevious().getOrder() + 1) {
          node.setOrder(node.getPrevious().getOrder() + 1);
        }
        else {
          node.setOrder(node.getPrevious().getOrder());
          node.setSubOrder(node.getPrevious().getSubOrder() + 1);
          renumberFrom(node);
        }

      }

      this.previous = this.current.getPrevious();
    }
  }

  boolean insertBefore(ListNode node)
  {
    if (!node.isUnlinked()) {
      throw new IllegalStateException("An object already included into list.");
    }

    if (this.current == null) {
      addToEmpty(node);
    }
    else {
      ListNode following = this.current.getNext();

      this.current.setNext(node);
      node.setPrevious(this.current);
      node.setNext(following);

      if (following == null) {
        this.nodes.setTail(node);
        node.setOrder(this.nodes.nextId());
      }
      else {
        following.setPrevious(node);

        if (following.getOrder() > this.current.getOrder() + 1) {
          node.setOrder(this.current.getOrder() + 1);
        }
        else {
          node.setOrder(this.current.getOrder());
          node.setSubOrder(this.current.getSubOrder() + 1);
          renumberFrom(node);
        }

      }

    }

    return true;
  }

  void removeCurrent()
  {
    if (this.current == null) {
      return;
    }
    ListNode before = this.current.getPrevious();
    ListNode after = this.current.getNext();

    if (before == null) {
      this.nodes.setHead(after);
    }
    else {
      before.setNext(after);
    }
    if (after == null) {
      this.nodes.setTail(before);
    }
    else {
      after.setPrevious(before);
    }
    this.current.unlink();
    this.current = after;
    this.previous = before;
  }

  NodeCursor copyCursor()
  {
    return new NodeCursor(this);
  }

  // shifts the sub-order of following nodes that collide with their predecessor
  private static void renumberFrom(ListNode start)
  {
    for (ListNode node = start; 
        (node.getNext() != null) && (node.getOrder() == node.getNext().getOrder()) && (node.getSubOrder() == node.getNext().getSubOrder()); node = node.getNext())
    {
      node.getNext().setSubOrder(node.getNext().getSubOrder() + 1);
    }
  }

  void seek(ListNode node) {
    if (!setCurrent(node))
      throw new IllegalStateException("Object is not in the list.");
  }

  boolean setCurrent(ListNode node)
  {
    if (node.isUnlinked())
      return false;
    this.current = node;
    this.previous = this.current.getPrevious();
    return true;
  }
}
