package com.zaldavan.style;

/**
 * The content a wrapped story covers in its part: the story's layout is rebuilt from its start node
 * up to the next story break.
 */
interface ContentRange {

    /**
     * Rebuilding starts here and runs to the next story break.
     */
    ListNode getStart();
}
