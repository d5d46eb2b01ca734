/*
 * Ordered children of one element that keeps each child's owner and sibling links in step with the
 * backing list, so node navigation matches list order.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

class NodeChildren implements Iterable
{
  private ArrayList children;
  private Element3 parent;

  NodeChildren(Element3 parent)
  {
    this.children = new ArrayList();
    this.parent = parent;
  }

  /**
   * Sets the owner, links the node after the current last child and clears its next link before
   * adding it at the end.
   */
  void appendChild(Node2 node)
  {
    node.setOwner(parent);

    Node2 previous = null;

    if (children.size() > 0)
    {
      previous = (Node2) children.get(children.size() - 1);
      previous.setNext(node);
    }

    node.setPrevious(previous);
    node.setNext((Node2) null);

    ListUtils.addAndGetIndex(children, node);
  }

  /**
   * index must lie between 0 and size. Example: inserting n at 1 into [a, b] sets a.next and
   * b.previous to n, and n's links to a and b, giving [a, n, b].
   */
  void insertChild(int index, Node2 node)
  {
    node.setOwner(parent);

    if (index > 0)
    {
      Node2 previous = (Node2) children.get(index - 1);
      previous.setNext(node);
      node.setPrevious(previous);
    }

    if (index < children.size())
    {
      Node2 next = (Node2) children.get(index);
      next.setPrevious(node);
      node.setNext(next);
    }

    children.add(index, node);
  }

  /**
   * Joins the node's neighbours to each other, then clears the node's owner and links before
   * dropping it from the list.
   */
  void removeChild(Node2 node)
  {
    if (node.getPrevious() != null)
    {
      node.getPrevious().setNext(node.getNext());
    }

    if (node.getNext() != null)
    {
      node.getNext().setPrevious(node.getPrevious());
    }

    node.setOwner((Element3) null);
    node.setPrevious(null);
    node.setNext((Node2) null);

    children.remove(node);
  }

  /**
   * Returns the first element child with a matching name, or null when there is none.
   */
  Element3 findElement(String name)
  {
    Element3 element = null;

    for (Node2 node : (ArrayList<Node2>) children)
    {
      if (node instanceof Element3
          && StringUtils2.equals(((Element3) node).getName(), name))
      {
        element = (Element3) node;
        break;
      }
    }

    return element;
  }

  public Iterator iterator()
  {
    return children.iterator();
  }

  int size()
  {
    return children.size();
  }

  /**
   * An index outside 0 to size-1 throws IndexOutOfBoundsException from the ArrayList.
   */
  Node2 get(int index)
  {
    return (Node2) children.get(index);
  }
}
