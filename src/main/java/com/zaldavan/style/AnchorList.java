/*
 * Keeps IndexedRange entries in the inherited items list, appending them with addRange and reading
 * them back by position.
 */
package com.zaldavan.style;

import imaging.ListUtils;

class AnchorList extends ObjectListBase
{
    void addRange(IndexedRange range)
    {
        ListUtils.addAndGetIndex(items, range);
    }

    IndexedRange getRange(int index)
    {
        return (IndexedRange)items.get(index);
    }
}
