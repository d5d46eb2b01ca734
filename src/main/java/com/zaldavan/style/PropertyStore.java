package com.zaldavan.style;

/**
 * Keyed formatting values of a cell or table style: the value set here, the value in effect
 * (falling back to what is inherited and then to the defaults), and the fallback alone.
 */
interface PropertyStore {
    Object lookupRaw(int key);

    Object lookupValue(int key);

    /**
     * Skips any value set here and gives only the inherited value or default.
     */
    Object lookupOrDefault(int key);

    void storeValue(int key, Object value);

    void resetAll();
}
