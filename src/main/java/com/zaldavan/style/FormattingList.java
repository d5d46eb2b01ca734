/*
 * Keeps a list of HTML formatting elements divided by marker entries, and limits how many
 * identical elements may follow the last marker. Lookups and pops stop at the most recent marker,
 * and marker slots read back as null through getElement.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;
import imaging.StringUtils2;

class FormattingList
{
    private ArrayList elements;

    /**
     * One shared sentinel, compared by reference, marks every boundary.
     */
    private static Object marker = new Object();

    FormattingList()
    {
        elements = new ArrayList();
    }

    // keeps at most three matching elements after the last marker, dropping the earliest
    void pushElement(HtmlElement aElement)
    {
        int count = 0;
        int separatorRange = 3;
        HtmlElement candidate = null;

        for (int i = elements.size() - 1; i >= 0; i--)
        {
            // The scan stops at the last marker, so elements before it never count toward the
            // limit.
            if (elements.get(i) == marker || count >= separatorRange) break;

            HtmlElement element = (HtmlElement)elements.get(i);

            // same name, namespace and attributes
            boolean matchNames =
                StringUtils2.equals(element.getName(), aElement.getName())
                && StringUtils2.equals(element.getNamespaceUri(), aElement.getNamespaceUri())
                && element.getAttributes().contentEquals(aElement.getAttributes());

            if (matchNames)
            {
                count++;
                candidate = element;
            }
        }

        // Three matches are already present, so the earliest of them is removed before the new one
        // is added; with [marker, b1, i, b2, b3], pushing a matching b4 gives [marker, i, b2, b3,
        // b4].
        if (count >= separatorRange)
            elements.remove(candidate);

        ListUtils.addAndGetIndex(elements, aElement);
    }

    void removeElement(HtmlElement aElement)
    {
        elements.remove(aElement);
    }

    void insertElement(int index, HtmlElement aElement)
    {
        elements.add(index, aElement);
    }

    void replaceElement(int index, HtmlElement newElem)
    {
        elements.set(index, newElem);
    }

    int indexOfElement(HtmlElement aElement)
    {
        return elements.indexOf(aElement);
    }

    void pushMarker()
    {
        ListUtils.addAndGetIndex(elements, marker);
    }

    void popToMarker()
    {
        int i = elements.lastIndexOf(marker);

        // Passes the marker's index and the number of entries from it to the end of the list; with
        // no marker at all, the whole list is cleared.
        if (i >= 0)
            ListUtils.removeRange(elements, i, elements.size() - i);
        else
            elements.clear();
    }

    HtmlElement findElement(String name)
    {
        HtmlElement element;

        for (int i = elements.size() - 1; i >= 0; i--)
        {
            if (elements.get(i) == marker)
                break;

            element = (HtmlElement)elements.get(i);

            if (StringUtils2.equals(element.getName(), name))
                return element;
        }

        return null;
    }

    int size()
    {
        return elements.size();
    }

    HtmlElement getElement(int index)
    {
        return elements.get(index) == marker ? null : (HtmlElement)elements.get(index);
    }

}
