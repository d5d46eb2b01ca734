/*
 * Stores a bitmap image inside a blip record and loads its pixels lazily. read only records where
 * the image body starts, then skips to the record end. getData later seeks back through
 * CompressedBitmapReader, inflates or copies the bytes, and caches the result in data. write first
 * forces that load, then emits the UIDs, a block of lengths and frame values, two marker bytes and
 * the body, deflating the body when it is larger than 0x4000 bytes. The constructor accepts only
 * bytes whose detected format maps to 2, 3 or 4.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Checks;
import imaging.ByteBuffer2;
import imaging.DeflateUtil;

import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.Units;

class BitmapBlip extends BlipRecord {

    private CompressedBitmapReader deferredData;
    private byte[] data;

    BitmapBlip() {
    }

    BitmapBlip(ByteEncoder uid, byte[] bitmapData) throws Exception {
        super(uid);

        int imageFormatType = ImageFormats.detectFormat(bitmapData);
        this.setFormat(ImageFormatMapper.getLoadFormatDefault(imageFormatType));
        switch (this.getFormat()) {
            case 2:
            case 3:
            case 4:
                this.data = bitmapData;
                break;
            default:
                throw new IllegalStateException("Not expecting this image format here.");
        }

    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        int beginningOffset = (int) reader.getStream().position();
        this.readUids(reader);
        this.deferredData = new CompressedBitmapReader(reader, (int) reader.getStream().position());

        // Skipping to the declared end leaves the stream at the next record even though the image
        // bytes were not read here.
        reader.getStream().setPosition(beginningOffset + this.getHeader().getLength());
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        // Called for its side effect: a blip that was read but never accessed still has data null
        // until this loads it.
        this.getData();
        byte[] justBitmapData = ImageFormats.stripHeader22(this.data);
        super.writeUids(writer);

        writer.writeInt(justBitmapData.length);
        ImageFrame frameTwips = ImageFormats.readInfo(this.data);
        writer.writeInt(frameTwips.getX());
        writer.writeInt(frameTwips.getY());
        writer.writeInt(frameTwips.getMaxX());
        writer.writeInt(frameTwips.getMaxY());
        writer.writeInt(Units.pointsToEmu(frameTwips.getWidthInUnits()));
        writer.writeInt(Units.pointsToEmu(frameTwips.getHeightInUnits()));

        // For example, a 20000-byte body exceeds 16384 and is deflated, while a 16384-byte body is
        // written as is.
        boolean compressBmp = justBitmapData.length > 0x4000;

        if (compressBmp) {
            ByteBuffer2 src = new ByteBuffer2(justBitmapData);
            ByteBuffer2 dst = new ByteBuffer2();
            DeflateUtil.deflateInto(src, dst, 1);

            writer.writeInt((int) dst.length());
            // The first marker byte, 0, is what CompressedBitmapReader.read checks to choose
            // inflation; the second byte is skipped on read.
            writer.writeByte((byte) 0);
            writer.writeByte((byte) 0xFE);
            writer.write(dst.toArray(), 0, (int) dst.length());

            dst.close();
            src.close();
        } else {
            // When uncompressed, the same length is written twice, and the leading 0xFE marker
            // selects the pass-through case on read.
            writer.writeInt(justBitmapData.length);
            writer.writeByte((byte) 0xFE);
            writer.writeByte((byte) 0xFE);
            writer.write(justBitmapData);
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
        return 0xFF;
    }

    private class CompressedBitmapReader {

        private BinaryReader stream;
        private int offset;

        CompressedBitmapReader(BinaryReader reader, int fileOffset) {
            this.stream = reader;
            this.offset = fileOffset;
        }

        byte[] read() throws Exception {
            this.stream.getStream().setPosition(this.offset);

            int uncompressedLength = this.stream.readInt();
            ImageFrame frameTwips = ImageFrame.ofScaledPixels(
                    this.stream.readInt(), this.stream.readInt(),
                    this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
            int compressedLength = this.stream.readInt();

            // A zero or negative stored length yields null, so getData returns null for this blip.
            if (compressedLength <= 0) {
                return null;
            }

            int compressionMode = this.stream.readUnsignedByte() & 0xFF;
            this.stream.readUnsignedByte();
            byte[] data = this.stream.readBytes(compressedLength);

            switch (compressionMode) {
                case 0:
                    try {
                        data = DeflateUtil.inflate(data, uncompressedLength, 1);
                    } catch (Exception e) {
                        // An inflation failure is not propagated; the image is replaced by
                        // Checks.getPlaceholderImage.
                        data = Checks.getPlaceholderImage();
                    }
                    break;
                case 254:
                    break;
                default:
                    throw new IllegalStateException("Invalid metafile compression method.");
            }

            // Only bytes detected as TGA get a header built from the frame values read above; on
            // every other path those values go unused.
            if (ImageFormats.isTgaBytes(data)) {
                data = ImageFormats.writeBmpHeader(data, frameTwips);
            }

            return data;
        }
    }
}
