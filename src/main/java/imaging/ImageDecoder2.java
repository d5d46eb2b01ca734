/*
 * Decodes an image object from a shared record reader into either a bitmap or an embedded
 * metafile. A bitmap stored as raw pixels is converted to PNG bytes, while a metafile keeps its
 * byte payload. readImage takes the offset where the record ends and stores it for the count
 * checks; an image kind of zero gives null, and an unknown kind or format throws
 * IllegalArgumentException. Counts read from the stream are checked against the bytes left before
 * that end, so a bad count throws before any array is allocated.
 */
package imaging;

class ImageDecoder2
{
    /**
     * Initializes a new decoder.
     *
     * @param stream  The stream to read records from.
     * @param context The shared context.
     */
    public ImageDecoder2(BinaryRecordReader stream, RecordContext context)
    {
        this.stream = stream;
        this.context = context;
    }

    public LazyImage readImage(long offset) throws Exception
    {
        // Must be set before any read so that checkCount measures the room left in this record.
        this.recordEnd = offset;
        reader().readInt();

        int imgKind = reader().readInt();

        switch (imgKind)
        {
        case 0x00000002:
            return readEmbeddedMetafile(offset);
        case 0x00000001:
            return readBitmapRecord(offset);
        case 0x00000000:
            return null;
        default:
            throw new IllegalArgumentException();
        }
    }

    private BitmapImage readBitmapRecord(long offset) throws Exception
    {
        // The five header ints are read in stream order; format 0 means width times height pixel
        // bytes follow, and format 1 passes the rest of the record through unchanged.
        int packedFormat = reader().readInt();
        int Width = reader().readInt();
        int Height = reader().readInt();
        int options = reader().readInt();
        int format = reader().readInt();
        switch (format)
        {
        case 0x00000000:
            return new BitmapImage(decodeBitmap(packedFormat, Width, Height, options));
        case 0x00000001:
            return new BitmapImage(readBytesAt(offset));
        default:
            throw new IllegalArgumentException();
        }
    }

    private byte[] readBytesAt(long offset) throws Exception
    {
        // Reads every byte from the current position up to the record end; for example, with the
        // end at 500 and the position at 420 it returns 80 bytes.
        return reader().readBytes((int) (offset - this.stream.getStream().position()));
    }

    private byte[] decodeBitmap(int packedFormat, int width, int height, int options) throws Exception
    {
        ArgbColor[] colors = null;
        // Bit 0x10000 of the options marks a palette stored before the pixel bytes.
        if ((options & 0x10000) == 0x10000)
        {
            colors = readPalette();
        }

        if (width < 0 || height < 0)
        {
            throw new IllegalArgumentException();
        }
        // The product is taken as a long so a large width and height cannot wrap around before the
        // check; one byte per pixel must fit before the record end.
        checkCount((long) width * height, 1);
        byte[] bmp = reader().readBytes(width * height);
        ImageHolder bitmapWrapper = new ImageHolder(packedFormat, width, height, options, bmp, colors);
        try
        {
            ByteBuffer2 dest = new ByteBuffer2();
            try
            {
                bitmapWrapper.savePng(dest);
                dest.setPosition(0);
                return dest.toArray();
            }
            finally
            {
                if (dest != null)
                {
                    dest.close();
                }
            }
        }
        finally
        {
            if (bitmapWrapper != null)
            {
                bitmapWrapper.dispose();
            }
        }
    }

    private ArgbColor[] readPalette() throws Exception
    {
        reader().readInt();
        int paletteCount = reader().readInt();
        // Each palette entry is a four byte color, so for example 30 entries need 120 bytes and
        // throw when only 100 remain.
        checkCount(paletteCount, 4);
        ArgbColor[] colors = new ArgbColor[paletteCount];
        for (int i = 0; i < colors.length; i++)
        {
            colors[i] = new ArgbColor(reader().readInt());
        }
        return colors;
    }

    private byte[] readPayload(int size) throws Exception
    {
        final int headerSize = 22;
        final int start = 2;
        // A payload shorter than the 22 byte header plus the 2 bytes dropped after it gives null,
        // which readEmbeddedMetafile passes on as a null image.
        if (size < headerSize + start)
        {
            return null;
        }
        ByteBuffer2 dest = new ByteBuffer2(size - start);
        try
        {
            byte[] header = reader().readBytes(headerSize);
            dest.write(header, 0, header.length);
            reader().readBytes(start);
            byte[] data = reader().readBytes(size - headerSize - start);
            dest.write(data, 0, data.length);
            return dest.toArray();
        }
        finally
        {
            if (dest != null)
            {
                dest.close();
            }
        }
    }

    private EmbeddedMetafile readEmbeddedMetafile(long offset) throws Exception
    {
        int mode = reader().readInt();
        reader().readInt();

        // Everything left up to the record end belongs to the metafile; mode 2 drops the two bytes
        // that follow the first 22, so a size of 100 gives 98 bytes.
        int size = (int) (offset - reader().getStream().position());
        byte[] data;
        if (mode == 0x2)
        {
            data = readPayload(size);
            if (data == null)
            {
                return null;
            }
        }
        else
        {
            data = reader().readBytes(size);
        }

        return new EmbeddedMetafile(data, this.context);
    }

    private void checkCount(long count, int itemSize) throws Exception
    {
        if (count < 0 || count * itemSize > this.recordEnd - this.stream.getStream().position())
        {
            throw new IllegalArgumentException();
        }
    }

    private BinaryRecordReader reader()
    {
        return this.stream;
    }

    private BinaryRecordReader stream;
    private RecordContext context;
    private long recordEnd;
}
