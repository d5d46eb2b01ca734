/*
 * Keeps each attribute twice: in a name-keyed map for lookup and in a list that fixes the order
 * used by iteration and write. add keeps only the first attribute under a name, and put replaces
 * an existing one without moving it.
 */
package com.zaldavan.style;

import imaging.MarkupWriter;
import imaging.ListUtils;
import imaging.PdfDict;
import java.util.ArrayList;
import java.util.Iterator;

class AttributeList implements Iterable
{
  private PdfDict map;
  private ArrayList list;

  AttributeList()
  {
    this.map = new PdfDict();
    this.list = new ArrayList();
  }

  void add(Attribute attr)
  {
    // A second attribute with a name already present is dropped, so the first one added wins.
    if (!map.containsKey(attr.getName()))
    {
      map.put(attr.getName(), attr);
      ListUtils.addAndGetIndex(list, attr);
    }
  }

  public Iterator iterator()
  {
    return list.iterator();
  }

  void write(MarkupWriter w) throws Exception
  {
    for (Iterator iter = list.iterator(); iter.hasNext();)
    {
      Attribute a = (Attribute) iter.next();
      a.write(w);
    }
  }

  Attribute get(String name)
  {
    return (Attribute) map.get(name);
  }

  void put(String name, Attribute next)
  {
    Attribute prev = (Attribute) map.get(name);
    if (prev != null)
    {
      map.put(name, next);
      // The replacement takes the old attribute's slot in the list, so the written order stays the
      // same.
      int index = list.indexOf(prev);
      list.set(index, next);
    } else
    {
      add(next);
    }
  }
}
