/*
 * Small helpers for scopes: resolving a field name to an item, and slicing dotted names.
 */
package com.zaldavan.style;

class NameUtil {
    /**
     * Relies on getItem rejecting the -1 that indexOf returns for an unknown name.
     */
    static boolean invoke(FieldEvaluatorEngine source, String name, Object[] args) throws Exception {
        return source.getItem(source.indexOf(name), args);
    }

    static boolean isValidIndex(FieldEvaluatorEngine source, int index) throws Exception {
        return index >= 0 && index < source.getCount();
    }

    /**
     * Passing -1 as from searches from index 0; for example, "Order.Total" gives 5.
     */
    static int indexOfDot(String s, int from) {
        return s.indexOf('.', from + 1);
    }

    static String substringBefore(String s, int index) {
        return s.substring(0, 0 + index);
    }

    /**
     * With -1 (no dot) the whole string is returned; "Order.Total" with 5 gives "Total".
     */
    static String substringAfter(String s, int index) {
        return index == -1 ? s : s.substring(index + 1);
    }
}
