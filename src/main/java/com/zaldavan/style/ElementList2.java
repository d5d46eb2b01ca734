/*
 * Typed list of Element objects over a raw ArrayList; get casts stored objects back to Element,
 * and copy builds a new list of per-element copies.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public class ElementList2 implements Iterable<Element> {
    private ArrayList items = new ArrayList();

    public int size() {
        return items.size();
    }

    public Element get(int i) {
        return (Element) items.get(i);
    }

    public void set(int i, Element element) {
        items.set(i, element);
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }

    public void add(Element element) {
        // The index returned by addAndGetIndex is discarded.
        ListUtils.addAndGetIndex(items, element);
    }

    public void removeAt(int i) {
        items.remove(i);
    }

    public void clear() {
        items.clear();
    }

    public ElementList2 copy() {
        ElementList2 result = new ElementList2();

        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            Element element = (Element) iterator.next();

            // Each element goes through Element.copy rather than being shared with the new list.
            result.add(element.copy());
        }

        return result;
    }
}
