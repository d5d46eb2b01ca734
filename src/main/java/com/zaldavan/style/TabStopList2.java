/*
 * Typed add and get for TabStop values stored in the inherited items list.
 */
package com.zaldavan.style;

import imaging.ListUtils;

class TabStopList2 extends ObjectListBase {
    void addTabStop(TabStop tabStop) {
        ListUtils.addAndGetIndex(items, tabStop);
    }

    TabStop getTabStop(int i) {
        return (TabStop) items.get(i);
    }
}
