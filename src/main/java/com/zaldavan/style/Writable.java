package com.zaldavan.style;

import imaging.BinaryWriter;

/**
 * A record that writes itself to a binary stream.
 */
interface Writable {

    /**
     * Any exception propagates to the caller as it is thrown.
     */
    void write(BinaryWriter writer) throws Exception;
}
