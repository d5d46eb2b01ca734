/*
 * Wraps a single int so it can be written as a Writable through BinaryWriter.writeInt.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;

class IntValueWriter implements Writable
{
    int value;

    IntValueWriter(int value)
    {
        this.value = value;
    }

    @Override
    public void write(BinaryWriter bw) throws Exception
    {
        bw.writeInt(value);
    }
}
