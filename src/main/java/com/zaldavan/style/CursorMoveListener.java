package com.zaldavan.style;

/**
 * Told by TreeCursor.moveTo which kind of step moved the cursor: 1 within text, 2 to the node's
 * edge, 3 to a sibling, 4 to the parent, 5 into a child.
 */
interface CursorMoveListener {
    /**
     * action is one of 1 to 5, as listed on the interface.
     */
    void onCursorMove(int action);
}
