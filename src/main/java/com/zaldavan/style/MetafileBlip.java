/*
 * Stores a metafile image inside a blip record and loads its bytes lazily. read takes the UIDs and
 * a one-byte compression value, notes where the remaining body starts and how long it is, then
 * skips to the record end. getData later fetches those bytes through RawMetafileReader and caches
 * them. The compression byte is also what getBlipType returns.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.BinaryReader;
import imaging.BinaryWriter;

import imaging.ImageFormats;

class MetafileBlip extends BlipRecord {

    private RawMetafileReader deferredData;
    private byte[] data;
    private int compression;

    MetafileBlip() {
    }

    MetafileBlip(ByteEncoder uid, byte[] metafile, int compression) throws Exception {
        super(uid);
        this.compression = compression;
        int type = ImageFormats.detectFormat(metafile);

        this.setFormat(ImageFormatMapper.getLoadFormatDefault(type));

        switch (this.getFormat()) {
            case 5:
            case 6:
            case 7:
                break;
            default:
                // Only formats 5, 6 and 7 are accepted; formats 2 to 4 go through the BitmapBlip
                // constructor instead.
                throw new IllegalStateException("Not expected other image formats here.");
        }

        this.data = metafile;
    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        int startOffset = (int) reader.getStream().position();
        this.readUids(reader);
        this.compression = reader.readUnsignedByte() & 0xFF;
        int bytesRead = (int) reader.getStream().position() - startOffset;
        // Example: a 1000-byte body with one 16-byte UID and the compression byte leaves 1000 - 17
        // = 983 metafile bytes.
        int metafileLength = this.getHeader().getLength() - bytesRead;
        this.deferredData = new RawMetafileReader(reader, (int) reader.getStream().position(), metafileLength, this.getFormat());

        reader.getStream().setPosition(startOffset + this.getHeader().getLength());
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        this.getData();
        this.writeUids(writer);
        writer.writeByte((byte) this.compression);
        if (this.getFormat() == 7) {
            // For format 7 the first 14 bytes of data are dropped on write, and on read the body
            // comes from ImageFormats.readRawBits instead of a plain byte copy.
            writer.write(this.data, 14, this.data.length - 14);
        } else {
            writer.write(this.data);
        }
    }

    @Override
    byte[] getData() throws Exception {
        if (this.data == null && this.deferredData != null) {
            this.data = this.deferredData.read();
        }

        return this.data;
    }

    @Override
    int getBlipType() {
        return this.compression;
    }

    private class RawMetafileReader {

        private BinaryReader stream;
        private int offset;
        private int size;
        private int format;

        RawMetafileReader(BinaryReader reader, int offset, int size, int format) {
            this.stream = reader;
            this.offset = offset;
            this.size = size;
            this.format = format;
        }

        byte[] read() throws Exception {
            this.stream.getStream().setPosition(this.offset);

            byte[] data;
            if (this.format == 7) {
                data = ImageFormats.readRawBits(this.stream, this.size);
            } else {
                data = this.stream.readBytes(this.size);
            }

            return data;
        }
    }
}
