/*
 * Base for image records that carry a 16-byte UID and optionally a second one. The image format is
 * not stored separately: getFormat and setFormat map it to and from the header record type by a
 * fixed offset. setFormat also sets the header instance, whose lowest bit decides whether readUids
 * and writeUids handle the second UID.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.BinaryReader;
import imaging.BinaryWriter;

abstract class BlipRecord extends Record {

    private ByteEncoder uid = ByteEncoder.EMPTY;
    private ByteEncoder secondaryUid = ByteEncoder.EMPTY;

    BlipRecord() {
    }

    BlipRecord(ByteEncoder uid) {
        this.uid = uid;
    }

    ByteEncoder getUid() {
        return this.uid;
    }

    int getFormat() {
        return recordTypeToFormat(this.getHeader().getType());
    }

    void setFormat(int format) {
        this.getHeader().setType(formatToRecordType(format));
        this.getHeader().setInstance(formatToSize(format));
    }

    private static int recordTypeToFormat(int formatInt1) {
        // Example: record type 61466 gives format 2, and formatToRecordType(2) gives 61466 back.
        return formatInt1 - 61464; //0xF018
    }

    private static int formatToRecordType(int formatInt1) {
        return formatInt1 + 61464;
    }

    private static int formatToSize(int format) {
        // Every listed instance value is even, so after setFormat bit 0 is clear and only the
        // first UID is written.
        switch (format) {
            case 2: return 980;
            case 3: return 534;
            case 4: return 1346;
            case 5: return 1130;
            case 6: return 1760;
            case 7: return 1960;
        }

        throw new IllegalStateException("Unknown image format.");
    }

    abstract byte[] getData() throws Exception;

    abstract int getBlipType();

    protected void readUids(BinaryReader reader) throws Exception {
        this.uid = readUid(reader);
        if ((this.getHeader().getInstance() & 0x0001) != 0) {
            this.secondaryUid = readUid(reader);
        }
    }

    protected void writeUids(BinaryWriter writer) throws Exception {
        writer.write(this.uid.toByteArray());
        if ((this.getHeader().getInstance() & 0x0001) != 0) {
            writer.write(this.secondaryUid.toByteArray());
        }
    }

    private static ByteEncoder readUid(BinaryReader reader) throws Exception {
        return new ByteEncoder(reader.readBytes(16));
    }
}
