package com.zaldavan.style;

/**
 * A run element that holds the mergeable elements laid out together with it, so that a line whose
 * items all belong to its first run counts as one run (BorderInsets.hasSameBorder).
 */
interface RunItem {
    /**
     * True when the item was laid out together with this run.
     */
    boolean contains(LayoutElement item);
}
