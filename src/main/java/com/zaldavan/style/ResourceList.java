package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>The custom XML data store items of a document, in document order.</p>
 */
public class ResourceList implements Iterable<Resource> {
  private final ArrayList<Resource> items = new ArrayList<Resource>();

  public void add(Resource resource) {
    items.add(resource);
  }

  public Resource get(int index) {
    // An index outside 0 to size - 1 throws IndexOutOfBoundsException.
    return items.get(index);
  }

  public int size() {
    return items.size();
  }

  public Iterator<Resource> iterator() {
    return items.iterator();
  }

  /**
   * Returns the first item with the given id, or null. Ids are GUIDs, so letter case is ignored.
   */
  public Resource findById(String id) {
    for (Resource resource : items) {
      // A null id never matches. With duplicate ids, the first in document order wins.
      if (resource.getResourceId().equalsIgnoreCase(id)) {
        return resource;
      }
    }
    return null;
  }
}
