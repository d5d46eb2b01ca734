/*
 * Orders CSS property names by a fixed list, so listed properties sort in list order and unlisted
 * ones come after them. A static block numbers the list from 1 into a SortedArrayMap. compare
 * reads both ranks and uses Integer.MAX_VALUE for names not in the list.
 */
package com.zaldavan.style;

import java.util.Comparator;
import imaging.SortedArrayMap;
import imaging.StringUtils2;

class PropertyOrderComparator implements Comparator {
    private static SortedArrayMap orderIndex;
    /**
     * Position in this array is the sort rank, e.g. size is 1, width 2 and border 18.
     */
    private static String[] propertyNames =
            {"size", "width", "height", "margin", "margin-top", "margin-right",
                    "margin-left", "margin-bottom", "text-indent", "text-align", "page-break-before",
                    "page-break-inside", "page-break-after", "line-height", "widows", "orphans",
                    "writing-mode", "border", "border-style", "border-width", "border-color",
                    "border-top", "border-top-style", "border-top-width", "border-top-color",
                    "border-right", "border-right-style", "border-right-width", "border-right-color",
                    "border-left", "border-left-style", "border-left-width", "border-left-color",
                    "border-bottom", "border-bottom-style", "border-bottom-width", "border-bottom-color",
                    "padding", "padding-top", "padding-right", "padding-left", "padding-bottom", "font",
                    "font-family", "font-size", "font-weight", "font-style", "font-variant",
                    "text-decoration", "text-transform", "letter-spacing", "vertical-align", "color",
                    "background", "background-color", "display", "list-style", "list-style-type",
                    "list-style-image", "list-style-position", "src"};

    static {
        orderIndex = new SortedArrayMap();
        int i = 0;
        // The pre-increment makes ranks start at 1.
        for (String name : propertyNames)
            orderIndex.put(name, ++i);
    }

    public int compare(Object o1, Object o2) {
        String name1 = (String) o1;
        String name2 = (String) o2;
        Object i1 = orderIndex.get(name1);
        Object i2 = orderIndex.get(name2);
        int order1 = i1 != null ? ((Integer) i1).intValue() : Integer.MAX_VALUE;
        int order2 = i2 != null ? ((Integer) i2).intValue() : Integer.MAX_VALUE;
        // For two unlisted names, "-aw-" names come before all others. Names in the same group
        // compare with StringUtils2.compareLocale, e.g. "-aw-x" sorts before "zoom".
        if (order1 == Integer.MAX_VALUE && order2 == Integer.MAX_VALUE) {
            if (name1.startsWith("-aw-") == name2.startsWith("-aw-"))
                return StringUtils2.compareLocale(name1, name2);
            else
                return name1.startsWith("-aw-") ? -1 : 1;
        }

        // A listed name always precedes an unlisted one, since its rank is below
        // Integer.MAX_VALUE; e.g. width (2) sorts before border (18).
        return Integer.compare(order1, order2);
    }
}
