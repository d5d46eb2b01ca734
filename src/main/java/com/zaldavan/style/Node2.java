/*
 * Base node of a markup tree. Each node knows its owning element and its previous and next
 * siblings, and NodeChildren keeps these links in step. Subclasses write themselves to a
 * MarkupWriter.
 */
package com.zaldavan.style;

import imaging.MarkupWriter;
import java.util.ArrayList;

abstract class Node2
{
  abstract void write(MarkupWriter w) throws Exception;

  // Parent element of this node, or null
  private Element3 owner;

  // Sibling nodes before and after this node
  private Node2 previous;
  private Node2 next;

  private ArrayList attachments = new ArrayList();

  Element3 getOwner()
  {
    return owner;
  }

  void setOwner(Element3 owner)
  {
    this.owner = owner;
  }

  Node2 getNext()
  {
    return next;
  }

  void setNext(Node2 next)
  {
    this.next = next;
  }

  /**
   * Counts the previous links back to the first sibling, so the first child is 0 and the cost
   * grows with the position. This relies on the sibling links being correct.
   */
  int indexInParent()
  {
    int index = 0;
    Node2 node = getPrevious();
    while (node != null)
    {
      index++;
      node = node.getPrevious();
    }
    return index;
  }

  Node2 getPrevious()
  {
    return previous;
  }

  void setPrevious(Node2 previous)
  {
    this.previous = previous;
  }

  /**
   * Only elements override this pair, returning true and themselves.
   */
  boolean isElement()
  {
    return false;
  }

  Element3 asElement()
  {
    return null;
  }
}
