/*
 * Walks a binary font table with a reader only to learn its layout. It collects the positions of
 * 4-byte offset fields whose record has bit 0 of its behavior word set, then rewrites each
 * collected field in a byte copy as value - oldOffset + newOffset. rewrite parses from the
 * reader's current position, rereads exactly the bytes it parsed and makes the offsets relative to
 * the table start. rewriteBytes parses an array from index 0 and adds a given offset. Both share
 * the reader and offsets fields, and readHeader must run before adjustOffsets because it refills
 * offsets.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.ByteCodec;

import imaging.ContourEndPoints;
import java.io.EOFException;

// Rewrites the stored offsets of a font table relative to a new position.
class FontTableRewriter
{
    /**
     * Set by each entry method before parsing; every read helper advances this same reader.
     */
    private BinaryReader reader;
    /**
     * Positions of flagged fields: absolute stream positions in rewrite, array indexes in
     * rewriteBytes.
     */
    private ContourEndPoints offsets = new ContourEndPoints();

    /**
     * Reads a font table from the input stream and returns its bytes
     * with the flagged offsets made relative to the table start.
     * @param reader input, set to the position of the font table
     * @return the rewritten font table
     */
    byte[] rewrite(BinaryReader reader) throws Exception
    {
        this.reader = reader;
        // The start is kept both to measure the table and to turn absolute positions into indexes
        // into the copied bytes.
        int offset = (int)this.reader.getStream().position();
        readHeader();

        // Size is the number of bytes parsing consumed, e.g. a start of 1000 and an end of 1250
        // gives 250.
        int size = (int)this.reader.getStream().position() - offset;
        // Rewind so that readBytes returns the table that was just parsed.
        this.reader.getStream().setPosition(offset);

        byte[] data = this.reader.readBytes(size);
        // With oldOffset = start and newOffset = 0, a field at absolute 1040 holding 1200 sits at
        // index 40 and becomes 200.
        adjustOffsets(data, offset, 0);
        return data;
    }

    /**
     * Rewrites a font table from a byte array.
     * @param bytes source bytes
     * @param offset offset added to the stored offsets
     * @return rewritten font table, or null for empty input
     */
    byte[] rewriteBytes(byte[] bytes, int offset) throws Exception
    {
        // Empty input returns null without parsing, so offsets keeps whatever an earlier call
        // left.
        if (bytes == null || bytes.length == 0)
            return null;

        reader = new BinaryReader(new ByteBuffer2(bytes));
        // The buffer starts at 0, so the collected positions are already indexes into bytes.
        readHeader();

        // The whole array is copied, including any bytes past the parsed end, and the caller's
        // array is not written.
        byte[] result = new byte[bytes.length];
        for (int n = 0; n < bytes.length; n++)
            result[n] = bytes[n];

        // With oldOffset = 0, each flagged value simply gains offset, e.g. 200 with offset 1000
        // becomes 1200.
        adjustOffsets(result, 0, offset);
        return result;
    }

    /**
     * Reads each flagged int through one reader and writes it back through a writer over the same
     * buffer, so the changes land in data itself.
     */
    private void adjustOffsets(byte[] data, int oldOffset, int newOffset)
        throws Exception
    {
        if (offsets.size() == 0)
            return;

        ByteBuffer2 buffer = new ByteBuffer2(data);
        BinaryReader stream = new BinaryReader(buffer);
        BinaryWriter writer = new BinaryWriter(buffer);

        for (int n = 0; n < offsets.size(); n++)
        {
            int position = offsets.get(n) - oldOffset;
            // A field needs 4 whole bytes inside data; otherwise the method throws instead of
            // writing part of a value.
            if (position < 0 || position > data.length - 4)
                throw new IllegalStateException("Offset outside of font table.");
            stream.getStream().setPosition(position);
            int offset = stream.readInt() - oldOffset + newOffset;
            // readInt moved 4 bytes ahead, so rewind before overwriting the same field.
            stream.getStream().setPosition(position);
            writer.writeInt(offset);
        }
    }

    private void readHeader() throws Exception
    {
        // Reset so that positions from an earlier table are not adjusted again.
        offsets = new ContourEndPoints();
        int majorVersion = (reader.readUnsignedByte() & 255);
        reader.readShort();
        int minorVersion = (reader.readUnsignedByte() & 255);
        reader.readShort();
        reader.readShort();
        reader.readShort();
        // This is a signed short, so zero or a negative count reads no subtables.
        short subTables = reader.readShort();
        int size = reader.readInt();
        // Skips a block whose length comes from the preceding int; skipBytes rejects a negative
        // length.
        skipBytes(size);

        for (int n = 0; n < subTables; n++)
            readSubtables();
    }

    private void readSubtables() throws Exception
    {
        // A zero here selects the glyph section; the record count is read in both cases.
        int offset = reader.readInt();
        reader.readShort();
        short records = reader.readShort();

        /* a zero value introduces a glyph section; otherwise read the records */
        if (offset == 0)
            readGlyphs();
        else
        {
            for (int n = 0; n < records; n++)
                readRecord();
        }
    }

    private void readRecord() throws Exception
    {
        reader.readUnsignedByte();
        reader.readUnsignedByte();
        reader.readInt();
        reader.readInt();

        // The position is captured before the int is read, so it points at the field itself inside
        // this 18-byte record.
        int offset = (int)reader.getStream().position();
        reader.readInt();

        int behavior = reader.readUnsignedShort() & 0xFFFF;
        reader.readUnsignedShort();
        // Only bit 0 decides whether the field is collected.
        boolean variation = ((behavior & 1) != 0);

        if (variation)
            offsets.add(offset);
    }

    private void readGlyphs() throws Exception
    {
        PayloadIo.readPrefixedString(reader, true, false);
        // The length counts its own 4 bytes, so values below 4 are invalid; 12 skips 8 bytes.
        int size = reader.readInt();
        if (size < 4)
            throw new IllegalArgumentException("Invalid length in font table.");
        skipBytes(size - 4);

        int glyphs = reader.readInt();

        for (int n = 0; n < glyphs; n++)
            readGlyph();
    }

    private void readGlyph() throws Exception
    {
        FontHeaderData header = new FontHeaderData(reader);

        // Weights other than 1 and 4177 carry one extra int.
        if (header.weight != 1 && header.weight != 4177)
            reader.readInt();

        // Style 22 ends here, with no flags or trailing fields.
        if (header.style == 22)
            return;

        readFlags();

        // Styles not listed have nothing after the flags; the name record appears only when weight
        // is 1.
        switch (header.style)
        {
            case 13:
            case 10:
            case 12:
            case 14:
                readFamilyName();
                break;

            case 1:
            case 16:
                readOptionalFields();
                break;

            case 2:
            case 3:
            case 4:
            case 6:
            case 9:
            case 20:
                if (header.weight == 1)
                    readNameRecord();
                break;
        }
    }

    private void readFlags() throws Exception
    {
        // Bits are tested in the order 1, 2, 4, matching the order of the data in the stream.
        int flags = (reader.readUnsignedByte() & 0xFF);

        if ((flags & 1) != 0)
            readString();

        if ((flags & 2) != 0)
        {
            readString();
            readString();
        }

        if ((flags & 4) != 0)
            readCoordinates();
    }

    private void readCoordinates() throws Exception
    {
        readString();
        reader.readInt();
        readString();
        readString();
        readString();
        reader.readUnsignedByte();
        reader.readUnsignedByte();
    }

    private void readOptionalFields() throws Exception
    {
        // The stream order here is bit 8, then 16, then 4, not ascending bit order.
        int flags = (reader.readUnsignedByte() & 0xFF);

        if ((flags & 8) != 0)
        {
            skipRecord();
            skipRecord();
        }

        if ((flags & 16) != 0)
            reader.readUnsignedShort();

        if ((flags & 4) != 0)
            readString();
    }

    private void skipRecord() throws Exception
    {
        int size = reader.readInt();
        // Values below 10 are rejected; 30 skips 20 bytes.
        if (size < 10)
            throw new IllegalArgumentException("Invalid length in font table.");
        skipBytes(size - 10);
    }

    private void skipBytes(int count) throws Exception
    {
        if (count < 0)
            throw new IllegalArgumentException("Invalid length in font table.");

        while (count > 0)
        {
            // Reads in chunks of at most 4096 bytes, so 10000 is read as 4096, 4096 and 1808; a
            // short read means the stream ended.
            int chunk = Math.min(count, 4096);
            if (reader.readBytes(chunk).length < chunk)
                throw new EOFException();
            count -= chunk;
        }
    }

    private void readFamilyName() throws Exception
    {
        if (reader.readInt() == 1)
            readString();
    }

    private void readNameRecord() throws Exception
    {
        // Signed short count; zero or a negative value reads no strings.
        short records = reader.readShort();

        for (int n = 0; n < records; n++)
            readString();

        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        readString();
    }

    private String readString() throws Exception
    {
        // The length byte counts 2-byte units, so up to 255 characters or 510 bytes are decoded
        // with the Unicode codec.
        int length = (reader.readUnsignedByte() & 0xFF);
        byte[] bytes = reader.readBytes(2 * length);
        return ByteCodec.getUnicode().decode(bytes);
    }
}
