/*
 * Holds metafile bytes and writes them as an OleGraphicData record with a fixed header. One
 * constructor reads a record back from a BinaryReader; the other wraps raw metafile bytes. write
 * emits the same layout either way.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class MetafilePictRecord extends OleGraphicData {
    private int mapMode;
    private int extent;
    private byte[] data;

    /**
     * The size field counts an 8-byte prefix before the data, which is read and dropped, so size
     * must be at least 8. A size of 108 gives 100 data bytes.
     */
    MetafilePictRecord(BinaryReader reader) throws Exception {
        mapMode = reader.readInt();
        extent = reader.readInt();
        int size = reader.readInt();
        byte[] dataWithMetadata = reader.readBytes(8);
        data = reader.readBytes(size - 8);
    }

    MetafilePictRecord(byte[] metafile) {
        data = metafile;
    }

    /**
     * The size is written as data.length + 8 and is followed by two zero ints, matching the prefix
     * the reading constructor skips. The two ints before the size are written as 0, not taken from
     * mapMode and extent.
     */
    @Override
    void write(BinaryWriter writer) throws Exception {
        writer.writeInt(1281);
        writer.writeInt(5);
        OleEmbedder.writeOptionalString(writer, "METAFILEPICT");
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(data.length + 8);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.write(data);
    }
}
