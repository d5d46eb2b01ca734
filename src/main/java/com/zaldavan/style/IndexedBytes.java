/*
 * Mutable holder pairing an int index with a byte array, which default to 0 and
 * Intent.EMPTY_BYTES.
 */
package com.zaldavan.style;

import imaging.Intent;

/** Index and bytes pair.
 */
class IndexedBytes
{
    int index;
    byte[] bytes = Intent.EMPTY_BYTES;

    IndexedBytes()
    {
    }

    IndexedBytes(int index, byte[] bytes)
    {
        this.index = index;
        this.bytes = bytes;
    }
}
