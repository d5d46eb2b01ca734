package com.zaldavan.style;

import imaging.BinaryReader;

/**
 * One field character descriptor of a binary document's field table: the kind of field
 * character (0x13 start, 0x14 separator, 0x15 end, in the low five bits) and the byte after it
 * (the field type for a start, the field flags for an end).
 */
class CellBorderFlags {
    private final int kind;
    private final int flags;

    CellBorderFlags(BinaryReader reader) throws Exception {
        // Only the low five bits give the kind. The top three bits of the byte are dropped.
        this.kind = reader.readByte() & 0x1F;
        // Masked so the flags come out as 0 to 255 whatever sign the byte is read with.
        this.flags = reader.readByte() & 0xFF;
    }

    /** The field type of a start character, the field flags of an end character. */
    int getFlags() {
        return this.flags;
    }
}
