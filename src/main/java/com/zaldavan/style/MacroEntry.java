package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * One macro command record of the customization block (tag 1): 24 bytes, a 0x56 marker, the
 * index into the string list and the index into the string table, the rest reserved.
 */
class MacroEntry {
    int listIndex;

    int stringOffset;

    MacroEntry() {
    }

    MacroEntry(BinaryReader reader) throws Exception {
        // The marker byte and the byte after it are read past without being checked. write always
        // puts back 0x56 and 0.
        reader.readUnsignedByte();
        reader.readUnsignedByte();
        listIndex = reader.readUnsignedShort() & 0xffff;
        stringOffset = reader.readUnsignedShort() & 0xffff;
        // These last 18 reserved bytes complete the 24-byte record: 2 + 2 + 2 + 18.
        reader.readShort();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
    }

    void write(BinaryWriter writer) throws Exception {
        writer.writeByte((byte) 0x56);
        writer.writeByte((byte) 0);
        // The casts keep only the low 16 bits, so an index above 65535 wraps around when written.
        writer.writeShort((short) listIndex);
        writer.writeShort((short) stringOffset);
        // Reserved: -1, then four zero values.
        writer.writeShort((short) -1);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
    }
}
