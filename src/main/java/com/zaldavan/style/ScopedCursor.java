/*
 * Pairs a ListItemSource cursor with an int index; both are set at construction and only read
 * afterwards.
 */
package com.zaldavan.style;

class ScopedCursor {
    
    private ListItemSource cursor;
    
    private int index;
    
    ScopedCursor(ListItemSource cursor, int index) {
        this.cursor = cursor;
        this.index = index;
    }
    
    ListItemSource getCursor() {
        return cursor;
    }
    
    int getIndex() {
        return index;
    }
}
