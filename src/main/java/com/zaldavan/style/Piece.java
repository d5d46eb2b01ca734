/*
 * Reads and writes one 8-byte piece descriptor: a flags short whose bit 0 sets compressed, an int
 * holding the stream position, and a short selecting the piece's property bytes. The character
 * range comes from the caller, and write emits only the position, with zero for both shorts.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class Piece implements Writable
{
    int start;
    boolean fromLeft;
    boolean compressed;
    private IntRange2 range;
    /**
     * Matches the 8 bytes per descriptor and is passed to PlcfBase and PlcReader.
     */
    static int CACHE_SIZE = 8;
    private ByteBlock chars;
    /**
     * Indexed by bits 1 to 7 of the property short; it has 127 entries, so index 127 maps to 0
     * through the bounds check.
     */
    private static int[] CHAR_MAP = new int[]{
        0, 0, 0, 0, 0x2602, 0x2403, 0x2404, 0x2405,
        0x2406, 0x2407, 0x2408, 0x2409, 0x260a, 0, 0x240c, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0x2416, 0x2417, 0, 0, 0, 0x261b, 0, 0,
        0, 0, 0, 0, 0, 0x2423, 0, 0,
        0, 0, 0, 0, 0x242a, 0, 0, 0,
        0, 0, 0x2430, 0x2431, 0, 0x2433, 0x2434, 0x2435,
        0x2436, 0x2437, 0x2438, 0, 0, 0x243b, 0, 0,
        0, 0x0800, 0x0801, 0x0802, 0, 0, 0, 0x0806,
        0, 0, 0, 0x080a, 0, 0x2a0c, 0x0858, 0x2859,
        0, 0, 0, 0x2a33, 0, 0x0835, 0x0836, 0x0837,
        0x0838, 0x0839, 0x083a, 0x083b, 0x083c, 0, 0x2a3e, 0,
        0, 0, 0x2a42, 0, 0x2a44, 0, 0x2a46, 0,
        0x2a48, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0x2a53, 0x0854, 0x0855, 0x0856, 0x2e00,
        0x2640, 0, 0, 0, 0, 0, 0,
    };

    Piece(BinaryReader stream, int start2,
        int end, ByteBlockList table) throws Exception
    {
        range = new IntRange2(start2, end);
        compressed = (stream.readShort() & 1) != 0;
        int piece = stream.readInt();
        // With bit 30 clear the int is the position itself; with it set, the position is the low
        // 30 bits halved, e.g. 0x40000100 gives 0x80, and write doubles it back.
        fromLeft = ((piece & 0x40000000) == 0);
        start = fromLeft ? piece: (piece & 0x3FFFFFFF) / 2;
        short sprms = stream.readShort();
        // Bit 0 clear builds a three-byte block from the map value and the short's high byte; bit
        // 0 set uses bits 1 to 15 as an index into the table's blocks.
        if ((sprms & 1) == 0)
        {
            int index = (sprms & 0xFE) >> 1;
            piece = index < CHAR_MAP.length ? CHAR_MAP[index] : 0;
            chars = new ByteBlock(new byte[]{(byte)piece, (byte)(piece >> 8),
                (byte)(sprms >> 8)});
        }
        else
        {
            chars = table.getItem((sprms & 0xFFFE) >> 1);
        }
    }

    Piece(int start, int end, int position, boolean fromLeft)
    {
        range = new IntRange2(start, end);
        this.start = position;
        this.fromLeft = fromLeft;
        compressed = false;
        chars = new ByteBlock();
    }

    @Override
    public void write(BinaryWriter stream) throws Exception
    {
        stream.writeShort(0);
        if (fromLeft)
        {
            stream.writeInt(start);
        }
        else
        {
            stream.writeInt(start * 2 | 0x40000000);
        }
        stream.writeShort(0);
    }

    IntRange2 getStream()
    {
        return range;
    }

    /**
     * Two bytes per character unless the piece is stored compressed, one byte each.
     */
    boolean isWide()
    {
        return fromLeft;
    }

    ByteBlock getBlock()
    {
        return chars;
    }
}
