/*
 * Ordered collection of style rules, used for @media and @page blocks.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class StyleRuleList implements Iterable<StyleRule> {
    private ArrayList items;

    StyleRuleList() {
        items = new ArrayList();
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }

    void add(StyleRule item) {
        ListUtils.addAndGetIndex(items, item);
    }
}
