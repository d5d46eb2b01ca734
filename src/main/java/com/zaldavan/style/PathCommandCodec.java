package com.zaldavan.style;

/**
 * The 16-bit form of a geometry path command (an Office Art segment info): the segment type in the
 * top 3 bits and the count in the low 13. Escapes (type 5) keep their escape code in bits 8 to 12
 * and the count in the low 8; a PathCommand names them 0xA0 plus the escape code.
 */
class PathCommandCodec {
    private static final int ESCAPE = 5;

    private PathCommandCodec() {
    }

    static int encode(PathCommand command) {
        int type = command.getPathType();
        if (type >= 0xA0)
            return (ESCAPE << 13) | ((type - 0xA0) << 8) | (command.getCount() & 0xFF);
        // Counts above 0x1FFF are cut to their low 13 bits.
        return (type << 13) | (command.getCount() & 0x1FFF);
    }

    static PathCommand decode(int value) {
        // The 0x7 mask keeps the type in 0 to 7 even if the value arrives sign-extended.
        int type = (value >> 13) & 0x7;
        if (type == ESCAPE)
            return new PathCommand(0xA0 + ((value >> 8) & 0x1F), value & 0xFF);
        return new PathCommand(type, value & 0x1FFF);
    }
}
