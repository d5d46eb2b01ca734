/*
 * A named region made of Bounds pieces, starting with a single piece. clip asks ShapeIntersector2
 * about each piece; any piece with a non-null result is replaced by the returned pieces, so an
 * empty result removes it.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.ListUtils;
import java.util.ArrayList;

class FloatRegion
{
  private String name;
  private ArrayList children;

  FloatRegion(
      String name,
      Bounds areaBounds)
  {
    this.name = name;

    this.children = new ArrayList();
    ListUtils.addAndGetIndex(children, areaBounds);
  }

  void clip(Bounds clipBounds)
  {
    ArrayList deletedChildren = new ArrayList();
    ArrayList addedChildren = new ArrayList();

    for (Bounds b : (ArrayList<Bounds>) children)
    {
      Bounds[] clipped = ShapeIntersector2.intersect(b, clipBounds);

      // A null result keeps the piece unchanged.
      if (clipped == null)
        continue;

      ListUtils.addAndGetIndex(deletedChildren, b);

      if (clipped.length > 0)
        ListUtils.addAllArray(addedChildren, clipped);
    }

    // Removals and additions are applied after the loop, because changing the list during the
    // for-each would throw ConcurrentModificationException.
    for (Object o : deletedChildren)
      children.remove(o);

    ListUtils.addAllList(children, addedChildren);
  }

  ArrayList getChildren()
  {
    return children;
  }

  String getName()
  {
    return name;
  }
}
