package com.zaldavan.style;

/**
 * Told of each value that a property collection copies into another.
 */
interface CopyListener {
    /**
     * dst is the receiving collection, and key is the property key of the copied value.
     */
    void onValueCopied(PropertyCollection dst, int key, Object value);
}
