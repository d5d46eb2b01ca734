/*
 * Describes one stored image: a fixed 36-byte header of type, UID, size, reference count and
 * offset, plus an optional image record. The image is either embedded right after the header
 * inside this record (blipLoaded true) or stored elsewhere and found through offset. In the second
 * case, readBlipIfPresent loads it, and writeBlipOffset writes it and records where it went.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

import imaging.Cast;

class BlipStoreEntry extends Record {

    int winType;
    int macType;
    byte[] uid;
    int tag;
    int size;
    int refCount;
    long offset;
    int reserved1;
    int nameLength;
    int reserved2;
    int reserved3;

    private BlipRecord blip;
    private boolean blipLoaded;

    BlipStoreEntry() {
        super(0xF007, 2);
    }

    void readBlipIfPresent(BinaryReader reader) throws Exception {
        // An offset of 0xFFFFFFFF, a zero reference count or a zero winType each mean there is
        // nothing to load, so blip stays null.
        if ((this.offset & 0xFFFFFFFFL) == 0xFFFFFFFFL || this.refCount == 0 || this.winType == 0) {
            return;
        }

        reader.getStream().setPosition(this.offset);
        this.blip = Cast.as(RecordFactory2.readRecord(reader, this.getContext()), BlipRecord.class);
    }

    void writeBlipOffset(BinaryWriter writer) throws Exception {
        // offset and size are updated only in memory here; the output carries them only if
        // writeHeader runs after this call.
        this.offset = writer.getStream().position();
        this.size = this.blip.writeRecord(writer);
    }

    boolean isBlipLoaded() {
        return this.blipLoaded;
    }

    void setBlipLoaded(boolean blipLoaded) {
        this.blipLoaded = blipLoaded;
    }

    BlipRecord getBlip() {
        return this.blip;
    }

    void setBlip(BlipRecord blip) {
        this.blip = blip;
    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        // Any bytes left after the 36-byte header, up to the record length, are taken as an
        // embedded image record; if more than one follows, the last one read is kept.
        int streamEnd = (int) (reader.getStream().position() + this.getHeader().getLength());
        this.readHeader(reader);

        while (reader.getStream().position() < streamEnd) {
            this.blipLoaded = true;
            this.blip = (BlipRecord) RecordFactory2.readRecord(reader, this.getContext());
        }
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        int blipStoreEntryStart = (int) writer.getStream().position();
        this.writeHeader(writer);
        if (this.blipLoaded) {
            // The header was written before the image size was known, so after writing the image
            // the code seeks back, rewrites the header with the new size, and returns to the end
            // position.
            this.size = this.blip.writeRecord(writer);
            int blipEnd = (int) writer.getStream().position();
            writer.getStream().setPosition(blipStoreEntryStart);
            this.writeHeader(writer);
            writer.getStream().setPosition(blipEnd);
        }
    }

    private void readHeader(BinaryReader reader) throws Exception {
        this.winType = reader.readUnsignedByte() & 0xFF;
        this.macType = reader.readUnsignedByte() & 0xFF;
        this.uid = reader.readBytes(16);
        this.tag = reader.readShort();
        this.size = reader.readInt();
        this.refCount = reader.readInt();
        // Read as unsigned, so offsets above 0x7FFFFFFF stay positive in the long field.
        this.offset = reader.readUnsignedInt();
        this.reserved1 = reader.readUnsignedByte() & 0xFF;
        this.nameLength = reader.readUnsignedByte() & 0xFF;
        this.reserved2 = reader.readUnsignedByte() & 0xFF;
        this.reserved3 = reader.readUnsignedByte() & 0xFF;

        // A non-zero name length is rejected rather than skipped, since no name bytes are read.
        if (this.nameLength > 0) {
            throw new IllegalStateException("Found a BLIP with a name and this is not yet supported.");
        }
    }

    private void writeHeader(BinaryWriter writer) throws Exception {
        writer.writeByte((byte) this.winType);
        writer.writeByte((byte) this.macType);
        writer.write(this.uid);
        writer.writeShort((short) this.tag);
        writer.writeInt(this.size);
        writer.writeInt(this.refCount);
        writer.writeInt(this.offset & 0xFFFFFFFFL);
        writer.writeByte((byte) this.reserved1);
        writer.writeByte((byte) this.nameLength);
        writer.writeByte((byte) this.reserved2);
        writer.writeByte((byte) this.reserved3);
    }
}
