package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * The presentation object of an OLE 1.0 object record: its version (0x0501) and format id, where
 * format 0 is no presentation and format 5 a standard presentation named by its class name.
 */
abstract class OleGraphicData {
    abstract void write(BinaryWriter writer) throws Exception;

    static OleGraphicData read(BinaryReader reader) throws Exception {
        // The version is read and ignored.
        reader.readInt(); // OLE version
        int formatId = reader.readInt();
        if (formatId == 0)
            return new MetafileEmptyRecord();
        // Every format other than 0 names a class, and only format 5 with METAFILEPICT is read;
        // anything else throws.
        String className = OleEmbedder.readString(reader);
        if (formatId == 5 && "METAFILEPICT".equals(className))
            return new MetafilePictRecord(reader);
        throw new IllegalStateException("Unsupported OLE presentation object: " + className + ".");
    }
}
