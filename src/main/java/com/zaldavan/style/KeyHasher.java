/*
 * Maps a key to a slot index in a table of the given size.
 */
package com.zaldavan.style;

interface KeyHasher {
    int computeSlot(Object key, int tableSize);
}
