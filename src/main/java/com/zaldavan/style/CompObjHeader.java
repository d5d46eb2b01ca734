package com.zaldavan.style;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The header of an embedded package object's native data (Ole10Native): a 4-byte size, 2 flag
 * bytes, then the file's label and its source path as zero-ended ANSI strings. Data too short or
 * without both strings is not valid.
 */
class CompObjHeader
{
    private String name;
    private boolean valid;

    CompObjHeader(byte[] data)
    {
        // Data shorter than 6 bytes leaves the header invalid with no name.
        if (data == null || data.length < 6)
            return;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The 4-byte size and the 2 flag bytes are skipped and never read.
        buffer.position(6);
        String label = readString(buffer);
        // The path is read only after a complete label. A missing zero byte in either string
        // leaves the header invalid.
        String path = label != null ? readString(buffer) : null;
        if (path != null)
        {
            // An empty path falls back to the label, which may itself be empty.
            name = path.length() != 0 ? path : label;
            valid = true;
        }
    }

    private static String readString(ByteBuffer buffer)
    {
        int start = buffer.position();
        while (buffer.hasRemaining())
        {
            if (buffer.get() == 0)
                return new String(buffer.array(), start, buffer.position() - 1 - start, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    boolean isValid()
    {
        return valid;
    }

    /**
     * The source path of the embedded file, or its label where no path is given.
     */
    String getName()
    {
        return name;
    }
}
