/*
 * An index-based view over a list of nodes. The list is kept by reference, so changes to it show
 * through in get, size and iteration.
 */
package com.zaldavan.style;

import java.util.Iterator;
import java.util.List;

public class NodeList6<T extends BookmarkElement> implements Iterable<T> 
  {
  private List<BookmarkElement> items;

  protected NodeList6(List<BookmarkElement> list) 
    {
    this.items = list;
    }

  /**
   * Negative indexes count from the end. With 3 items, -1 gives the last item and -4 gives null,
   * as does any index past the end.
   */
  public BookmarkElement get(int index) 
    {
    if (index < 0) 
      {
      index = size() + index;
      if (index < 0) 
        return null;
      }
    if (index >= this.items.size())
      return null;
    return this.items.get(index);
    }

  public int size() 
    {
    return this.items.size();
    }

  public BookmarkElement[] toArray() 
    {
    int count = size();
    BookmarkElement[] result = new BookmarkElement[count];
    for (int i = 0; i < count; i++) 
      {
      result[i] = get(i);
      }
    return result;
    }

  @Override
  public Iterator iterator() 
    {
    return items.iterator();
    }
  }
