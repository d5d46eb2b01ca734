package com.zaldavan.style;

import imaging.BinaryWriter;

/**
 * A record that writes itself to a binary stream.
 */
interface BinaryWritable
{
    /**
     * Failures while writing pass out to the caller as exceptions.
     */
    void write(BinaryWriter writer) throws Exception;
}
