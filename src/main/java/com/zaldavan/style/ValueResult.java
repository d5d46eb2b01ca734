/*
 * Pairs an extracted number, which may be null, with a flag telling whether it was parsed directly
 * from cell text.
 */
package com.zaldavan.style;

class ValueResult {
    
    
    ValueResult(Signum v, boolean fromUser) {
        value = v;
        fromCell = fromUser;
    }
    
    Signum getValue() {
        return value;
    }
    
    boolean isFromCell() {
        return fromCell;
    }
    
    private Signum value;
    private boolean fromCell;
    
    /**
     * The shared result for cells with no content: no value, not from the cell.
     */
    static ValueResult EMPTY = new ValueResult(null, false);
};
