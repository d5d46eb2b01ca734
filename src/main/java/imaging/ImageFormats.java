/*
 * Identifies image data from its leading bytes, reads width, height and resolution for the kinds
 * it recognises, and assembles bitmap and metafile byte layouts. detectFormat tries a fixed,
 * ordered chain of probes on one ByteSink and restores the starting position after each one. The
 * integer id it returns chooses the header reader in readInfoFromStream. Most probes and readers
 * move the stream's position, so callers that need it kept must save and restore it, as those two
 * methods do. The bitmap helpers write a new file header in front of an info header, palette and
 * pixel bytes copied from a reader. convertToWrapped and createBlankBmp write streams of
 * length-prefixed records measured in 16-bit words.
 */
package imaging;

import java.io.EOFException;
import java.util.ArrayList;

public class ImageFormats {
    /**
     * readPngInfo switches on the index a chunk name has here: 0 for "IHDR", 1 for "pHYs" and 2
     * for "IEND". Reordering these entries therefore changes which case handles each chunk, and
     * any other index matches no case, so that chunk is only skipped.
     */
    private static final AttributeIndex PNG_CHUNK_TYPES = new AttributeIndex("IHDR", "pHYs", "IEND");

    /**
     * Returns 0 for null or empty input without allocating a buffer. Otherwise it wraps the array,
     * runs the stream probe chain and closes the wrapper even if probing throws.
     */
    public static int detectFormat(byte[] data) throws Exception {
        if (data == null || data.length == 0) {
            return 0;
        }
        ByteSink buffer = new ByteBuffer2(data);
        try {
            return detectFormat(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Returns the id of the first probe that matches, so a stream accepted by two probes gets the
     * earlier probe's id. The TGA and PCX probes both yield 3, and 0 means nothing matched. Each
     * probe advances the stream, so the start position is restored after every probe and again
     * before returning.
     */
    public static int detectFormat(ByteSink stream) throws Exception {
        if (stream == null || stream.length() == 0) {
            return 0;
        }
        long originalPosition = stream.position();
        try {
            boolean isTga = isTgaStream(stream);
            stream.setPosition(originalPosition);
            if (isTga) {
                return 3;
            }

            boolean isPcx = isPcxStream(stream);
            stream.setPosition(originalPosition);
            if (isPcx) {
                return 3;
            }

            boolean isRas = isRasStream(stream);
            stream.setPosition(originalPosition);
            if (isRas) {
                return 2;
            }

            boolean isJpg = isJpegStream(stream);
            stream.setPosition(originalPosition);
            if (isJpg) {
                return 5;
            }

            boolean isGif = isGifStream(stream);
            stream.setPosition(originalPosition);
            if (isGif) {
                return 6;
            }

            boolean isBmp = isBmpStream(stream);
            stream.setPosition(originalPosition);
            if (isBmp) {
                return 7;
            }

            boolean isIco = isIcoStream(stream);
            stream.setPosition(originalPosition);
            if (isIco) {
                return 4;
            }

            boolean isPsd = isPsdStream(stream);
            stream.setPosition(originalPosition);
            if (isPsd) {
                return 9;
            }

            boolean isTiff = isTiff(stream);
            stream.setPosition(originalPosition);
            if (isTiff) {
                return 8;
            }

            boolean isPdf = isPdfStream(stream);
            stream.setPosition(originalPosition);
            if (isPdf) {
                return 30;
            }

            // Because it comes after the byte-signature probes, this text search only decides
            // streams that none of them accepted.
            boolean isSvg = isSvgStream(stream);
            stream.setPosition(originalPosition);
            if (isSvg) {
                return 34;
            }

            boolean isMov = isQuickTimeStream(stream);
            stream.setPosition(originalPosition);
            if (isMov) {
                return 39;
            }
        } catch (Exception ex) {
        }
        // Any exception from a probe ends the chain and lands here, so a failure is reported as 0
        // with the position restored.
        stream.setPosition(originalPosition);
        return 0;
    }

    /**
     * Maps the extension that StringDecoder.getExtension returns for the string to an id through
     * FormatRegistry. No image bytes are examined.
     */
    public static int detectFormatFromEncoded(String encoded) throws Exception {
        return FormatRegistry.getIdByExtension(StringDecoder.getExtension(encoded));
    }

    /**
     * A 0 from detection reaches the default branch of readInfoFromStream. That gives a 100 by 100
     * frame at 96 on both axes rather than an error.
     */
    public static ImageFrame readInfo(byte[] data) throws Exception {
        return readInfoWithFormat(data, detectFormat(data));
    }

    public static ImageFrame readInfoWithFormat(byte[] data, int formatId) throws Exception {
        return readInfoFromStream(new ByteBuffer2(data), formatId);
    }

    /**
     * Dispatches on the ids detectFormat produces: 2 and 3 use readTgaInfo, 6 uses readPngInfo, 7
     * uses readGifInfo, 9 uses readBmpInfo, and so on. Ids with no reader here, such as 30, 34 or
     * 39, get a 100 by 100 frame at 96 on both axes.
     */
    public static ImageFrame readInfoFromStream(ByteSink stream, int formatId) {
        try {
            long position = stream.position();
            ImageFrame head = switch (formatId) {
                case 2, 3 -> readTgaInfo(stream);
                case 4 -> readIcoInfo(stream);
                case 5 -> readJpegInfo(stream);
                case 6 -> readPngInfo(stream);
                case 7 -> readGifInfo(stream);
                case 8 -> readTiffInfo(stream);
                case 9 -> readBmpInfo(stream);
                default -> ImageFrame.of(100, 100, 96.0D, 96.0D);
            };
            // The caller's position is restored only on success. If a reader throws, the exception
            // is rethrown as a RuntimeException and the position stays wherever the reader
            // stopped.
            stream.setPosition(position);
            return head;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Answers with TiffReader.isTiffBytes, so the result is whatever that check gives for the
     * array.
     */
    public static boolean isJpeg(byte[] data) throws Exception {
        return TiffReader.isTiffBytes(data);
    }

    public static boolean isTiff(ByteSink stream) throws Exception {
        return TiffReader.isTiffStream(stream);
    }

    /**
     * Consumes two bytes and compares them as one unsigned 16-bit value with 55551. The extra
     * masks leave that value unchanged.
     */
    public static boolean isJpegStream(ByteSink stream) throws Exception {
        return !((new BinaryReader(stream)
                .readUnsignedShort() & 0xFFFF & 0xFFFFFFFFL) != 55551L);
    }

    /**
     * Reads up to two unsigned 32-bit words. A mismatch on the first returns before the second is
     * read, so either 4 or 8 bytes are consumed.
     */
    public static boolean isGifStream(ByteSink stream) throws Exception {
        BinaryReader reader = new BinaryReader(stream);
        if ((reader.readUnsignedInt() & 0xFFFFFFFFL) != 1196314761L) {
            return false;
        }
        return !((reader.readUnsignedInt() & 0xFFFFFFFFL) != 169478669L);
    }

    /**
     * Checks a header structure field by field rather than a signature alone. It reads a 16-bit
     * tag, the file size, a skipped 32-bit word, the pixel offset and a header size, then the
     * dimensions, a plane count that must be 1, and a bit depth from a fixed list.
     */
    public static boolean isBmpStream(ByteSink stream) throws Exception {
        BinaryReader reader = new BinaryReader(stream);
        if ((reader.readUnsignedShort() & 0xFFFF & 0xFFFFFFFFL) != 19778L) {
            return false;
        }
        long fileSize = reader.readUnsignedInt();
        reader.readUnsignedInt();
        long pixelOffset = reader.readUnsignedInt();
        // A zero file size skips this range check. Otherwise the pixel offset may not exceed the
        // file size: a size of 1000 with an offset of 1078 fails.
        if ((fileSize & 0xFFFFFFFFL) != 0L && (pixelOffset & 0xFFFFFFFFL) > (fileSize & 0xFFFFFFFFL)) {
            return false;
        }
        long workL1 = 12L;
        long workL2 = 16L;
        long headerSize = reader.readUnsignedInt();
        // A header size of exactly 12 selects the short layout, whose dimensions are read as one
        // 32-bit word. Any other size must be at least 16 and is followed by two 32-bit
        // dimensions, so 40 takes the long path and 14 fails.
        int isOs2 = headerSize == workL1 ? 1 : 0;
        if (isOs2 == 0 && (headerSize & 0xFFFFFFFFL) < (workL2 & 0xFFFFFFFFL)) {
            return false;
        }
        if (isOs2 != 0) {
            reader.readUnsignedInt();
        } else {
            reader.readInt();
            reader.readInt();
        }
        if ((reader.readUnsignedShort() & 0xFFFF) != 1) {
            return false;
        }
        int bitsPerPixel = reader.readUnsignedShort();
        // Only depths 1, 4, 8, 16, 24 and 32 pass; 2 or 15, for example, returns false.
        return ListUtils.fromInts(new int[]{1, 4, 8, 16, 24, 32}).contains(bitsPerPixel);
    }

    /**
     * Wraps the array for isPsdStream and closes the wrapper even when the probe throws.
     */
    public static boolean isPsdBytes(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            return isPsdStream(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Reads one 32-bit word and keeps only its low 24 bits, so the top eight bits can hold any
     * value.
     */
    public static boolean isPsdStream(ByteSink stream) throws Exception {
        return (new BinaryReader(stream).readInt() & 0xFFFFFF) == 4606279;
    }

    public static boolean isIcoBytes(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            return isIcoStream(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Drops the first 512 bytes and probes the rest as an icon. More than 524 bytes are required,
     * so the copy holds at least 13 bytes; for 600 bytes the probe sees 88 bytes starting at
     * offset 512.
     */
    public static boolean isIcoAfterHeader(byte[] data) throws Exception {
        if (data.length <= 524) {
            return false;
        }
        byte[] stripped = new byte[data.length - 512];
        System.arraycopy(data, 512, stripped, 0, stripped.length);
        return isIcoBytes(stripped);
    }

    /**
     * Skips five 16-bit words and checks the sixth after passing it through
     * ConnectorFactory.reverseLowShort. 273 passes at once, and 17 passes only if the seventh
     * word, treated the same way, is 767. Any other value fails.
     */
    public static boolean isIcoStream(ByteSink stream) throws Exception {
        BinaryReader reader = new BinaryReader(stream);
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        int magic = ConnectorFactory.reverseLowShort(reader.readUnsignedShort()) & 0xFFFF;
        if (magic == 273) {
            return true;
        }
        if (magic == 17) {
            return (ConnectorFactory.reverseLowShort(reader.readUnsignedShort()) & 0xFFFF) == 767;
        }
        return false;
    }

    /**
     * Reads only the first 16-bit word and reports whether it is 40. The wrapper is closed in
     * every case.
     */
    public static boolean isWrappedHeader(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            long headerSize = new BinaryReader(buffer).readUnsignedShort() & 0xFFFF & 0xFFFFFFFFL;
            return headerSize == 40L;
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    public static boolean isTgaBytes(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            return isTgaStream(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * The 18-byte minimum equals what the reads below consume, 2+2+2+4+2+4+2, so a stream of
     * exactly 18 bytes is enough for every check.
     */
    public static boolean isTgaStream(ByteSink stream) throws Exception {
        if (stream.length() < 18) {
            return false;
        }
        BinaryReader reader = new BinaryReader(stream);
        short colorMapType = reader.readShort();
        // The color map type must be 0 or 1, and the image type must then be 9.
        if (colorMapType != 0 && colorMapType != 1) {
            return false;
        }
        short imageType = reader.readShort();
        if (imageType != 9) {
            return false;
        }
        // These four reads skip 12 bytes of fields that play no part in the decision.
        reader.readShort();
        reader.readInt();
        reader.readShort();
        reader.readInt();
        short reserved = reader.readShort();
        // The last 16-bit field must be zero.
        return reserved == 0;
    }

    public static boolean isPcxBytes(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            return isPcxStream(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * The leading word must equal 2596720087, which is 39622 * 65536 + 52695, built from the two
     * key words writeBmpHeader writes first. The 16-bit value after it must be 0, like that
     * header's RESERVED word.
     */
    public static boolean isPcxStream(ByteSink stream) throws Exception {
        BinaryReader reader = new BinaryReader(stream);
        if ((reader.readUnsignedInt() & 0xFFFFFFFFL) != 2596720087L) {
            return false;
        }
        short encoding = reader.readShort();
        return encoding == 0;
    }

    /**
     * Short-circuits, so the PCX check runs only when the TGA check fails. Each check builds and
     * closes its own wrapper.
     */
    public static boolean isTgaOrPcxBytes(byte[] data) throws Exception {
        return isTgaBytes(data) || isPcxBytes(data);
    }

    /**
     * The first word must be 1. The second check then jumps to absolute offset 40, not 40 bytes
     * past where the probe began, so the data is taken to start at position 0.
     */
    public static boolean isRasStream(ByteSink stream) throws Exception {
        BinaryReader reader = new BinaryReader(stream);
        if ((reader.readUnsignedInt() & 0xFFFFFFFFL) != 1L) {
            return false;
        }
        reader.getStream().setPosition(40L);
        return (reader.readUnsignedInt() & 0xFFFFFFFFL) == 1179469088L;
    }

    public static boolean isRasBytes(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            return isRasStream(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Reads four bytes with Checks.readBytes and hands them to isPdfHeader.
     */
    public static boolean isPdfStream(ByteSink stream) throws Exception {
        return isPdfHeader(Checks.readBytes(stream, 4));
    }

    /**
     * True for 2 and 3, the ids detectFormat returns for the RAS, TGA and PCX probes.
     */
    public static boolean isKnownBinaryFormat(int formatId) {
        return formatId == 3 || formatId == 2;
    }

    public static boolean isKnownBinaryBytes(byte[] data) throws Exception {
        return isKnownBinaryFormat(detectFormat(data));
    }

    /**
     * A null array is rejected. Otherwise at least four bytes are needed, and each of the first
     * four is compared as an unsigned value with a fixed number.
     */
    public static boolean isPdfHeader(byte[] header) {
        if (header == null) {
            return false;
        }
        return (header[0] & 0xFF) == 37 && (header[1] & 0xFF) == 80
                && (header[2] & 0xFF) == 68 && (header[3] & 0xFF) == 70;
    }

    public static boolean isSvgBytes(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            return isSvgStream(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Only the exact spellings "<svg" and "<SVG" match, so "<Svg" does not. How much of the stream
     * is searched depends on what ByteSniffer.load takes in.
     */
    public static boolean isSvgStream(ByteSink stream) throws Exception {
        ByteSniffer sniffer = new ByteSniffer(stream);
        sniffer.load();
        return sniffer.containsText("<svg") || sniffer.containsText("<SVG");
    }

    public static boolean isQuickTimeBytes(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            return isQuickTimeStream(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Reads 16 bytes and decodes six ASCII characters from offset 4, bytes 4 through 9, for
     * comparison with "ftypqt". It then rewinds the same 16 bytes, so a successful read leaves the
     * caller's position unchanged.
     */
    public static boolean isQuickTimeStream(ByteSink stream) throws Exception {
        int headerLength = 16;
        BinaryReader reader = new BinaryReader(stream);
        String name = ByteCodec.getAscii().decode(reader.readBytes(headerLength), 4, 6);
        stream.setPosition(stream.position() - headerLength);
        return "ftypqt".equals(name);
    }

    /**
     * Returns 0 unless the data passes the RAS probe. It then follows the second header word to a
     * nested block and checks its layout: anything unexpected returns 3, and only a matching
     * raster type with bpp 16385 reaches the split between 4 and 5.
     */
    public static int detectExtendedVariant(byte[] data) throws Exception {
        if (isRasBytes(data)) {
            ByteBuffer2 buffer = new ByteBuffer2(data);
            try {
                BinaryReader reader = new BinaryReader(buffer);
                reader.readUnsignedInt();
                // This word is used as an absolute offset from the start of the array, and the
                // first word found there must be 70.
                long offset = reader.readUnsignedInt();
                reader.getStream().setPosition(offset);
                if ((reader.readUnsignedInt() & 0xFFFFFFFFL) != 70L) {
                    return 3;
                }
                reader.readInt();
                reader.readInt();
                int rasterType = reader.readInt();
                if (rasterType == 726027589) {
                    int bpp = reader.readUnsignedShort() & 0xFFFF;
                    if (bpp != 16385) {
                        return 3;
                    }
                    int padding = reader.readUnsignedShort() & 0xFFFF;
                    // The low bit of this word picks the result: 3 gives 5, and 2 gives 4.
                    if ((padding & 1) == 1) {
                        return 5;
                    }
                    return 4;
                }
                return 3;
            } finally {
                if (buffer != null) {
                    buffer.close();
                }
            }
        }
        return 0;
    }

    /**
     * Uses its own numbering: 1 for TGA and 2 for PCX, then 0, 3, 4 or 5 from
     * detectExtendedVariant. These values do not line up with detectFormat's ids.
     */
    public static int detectBasicFormat(byte[] data) throws Exception {
        if (isTgaBytes(data)) {
            return 1;
        }
        if (isPcxBytes(data)) {
            return 2;
        }
        return detectExtendedVariant(data);
    }

    /**
     * Always starts from offset 0, whatever the current position, and probes only the bytes that
     * Checks.readBytes returns for a request of 512.
     */
    public static int detectFormatOfStream(ByteSink stream) throws Exception {
        stream.setPosition(0L);
        return detectBasicFormat(Checks.readBytes(stream, 512));
    }

    /**
     * Treats size as the distance from the header's start to the pixel data. After reading the
     * header and the palette, whose length checkedLength bounds, it jumps to that start plus size.
     * It then swaps in buildImageHeader's 32-bit bitfields header and copies dataSize pixel bytes.
     */
    public static byte[] readDibBits(BinaryReader reader, int size, int dataSize) throws Exception {
        int position = (int) reader.getStream().position();
        BitmapInfoHeader info = BinaryRecord.readRecord(reader);
        byte[] palette = reader.readBytes(checkedLength(reader, info.getColorTableSize()));
        reader.getStream().setPosition(position + size);
        return wrapBitmap(buildImageHeader(info), palette, reader, dataSize);
    }

    /**
     * Works like readDibBits, except that the original header is kept and start gives the jump
     * from the header's start to the pixels.
     */
    public static byte[] readPackedBits(BinaryReader reader, int start, int claimed) throws Exception {
        int position = (int) reader.getStream().position();
        BitmapInfoHeader info = BinaryRecord.readRecord(reader);
        byte[] palette = reader.readBytes(checkedLength(reader, info.getColorTableSize()));
        reader.getStream().setPosition(position + start);
        return wrapBitmap(info, palette, reader, claimed);
    }

    /**
     * No seek is made here: the pixels follow the palette directly, and their count is remaining
     * minus the bytes the header and palette used. With remaining at 5000, a 40-byte header and 16
     * palette bytes, 4944 bytes are copied.
     */
    public static byte[] readRawBits(BinaryReader reader, int remaining) throws Exception {
        long startPosition = reader.getStream().position();
        BitmapInfoHeader info = BinaryRecord.readRecord(reader);
        byte[] palette = reader.readBytes(checkedLength(reader, info.getColorTableSize()));
        int readBytes = (int) (reader.getStream().position() - startPosition);
        return wrapBitmap(info, palette, reader, remaining - readBytes);
    }

    /**
     * Checks a length against the bytes left between the position and the end before casting it to
     * int, and throws EOFException otherwise. Asking for 2000 with 1500 left throws, and so does
     * any negative length.
     */
    private static int checkedLength(BinaryReader reader, long length) throws Exception {
        long remaining = reader.getStream().length() - reader.getStream().position();
        if (length < 0 || length > remaining) {
            throw new EOFException("Length " + length + " exceeds the " + remaining + " bytes remaining.");
        }
        return (int) length;
    }

    // Copies the source header into a 32-bit bitfields header with ARGB masks
    private static BinaryRecord buildImageHeader(BitmapInfoHeader info) {
        BitmapV4Header result = new BitmapV4Header();
        result.setWidth(info.getWidth());
        result.setHeight(info.getHeight());
        result.setPlanes(info.getPlanes());
        result.setBitCount(info.getBitCount());
        result.setXPelsPerMeter(info.getXPelsPerMeter());
        result.setYPelsPerMeter(info.getYPelsPerMeter());
        result.setCompression(info.getCompression());
        result.setImageSize(info.getImageSize());
        // These two setters run after the copies above, so the source's bit count and compression
        // are replaced by 32 and 3.
        result.setBitCount(32);
        result.setCompression(3);
        result.setColorSpaceType(1466527264);
        result.setRedMask(16711680L);
        result.setGreenMask(65280L);
        result.setBlueMask(255L);
        result.setAlphaMask(4278190080L);
        return result;
    }

    /**
     * Emits four bytes per color in blue, green, red order with a zero fourth byte. Two colors
     * therefore give 8 bytes.
     */
    private static byte[] packPaletteBytes(ArgbColor[] colors) {
        byte[] bytes = new byte[colors.length * 4];
        for (int i = 0; i < colors.length; i++) {
            bytes[4 * i] = (byte) colors[i].blue();
            bytes[4 * i + 1] = (byte) colors[i].green();
            bytes[4 * i + 2] = (byte) colors[i].red();
            bytes[4 * i + 3] = 0;
        }
        return bytes;
    }

    static byte[] decodeBitmapBits(BinaryRecord info, ArgbColor[] palette, BinaryReader reader, int size) throws Exception {
        return wrapBitmap(info, packPaletteBytes(palette), reader, size);
    }

    /**
     * Checks size against the reader's remaining bytes before allocating anything. Pixels start at
     * 14 plus the header record size plus the palette length: a 40-byte header with a 1024-byte
     * palette puts them at 1078 and makes the file size 1078 plus size.
     */
    static byte[] wrapBitmap(BinaryRecord info, byte[] palette, BinaryReader reader, int size) throws Exception {
        int fileHeaderLength = 14;
        checkedLength(reader, size);
        int dataOffset = fileHeaderLength + info.recordSize() + palette.length;
        byte[] result = new byte[dataOffset + size];
        ByteBuffer2 buffer = new ByteBuffer2(result);
        try {
            BinaryWriter writer = new BinaryWriter(buffer);
            BitmapFileHeader fileHeader = new BitmapFileHeader();
            fileHeader.fileSize = dataOffset + size;
            fileHeader.dataOffset = dataOffset;
            fileHeader.writeTo(writer);
            info.writeRecord(writer);
            writer.write(palette);
            // The writer is closed before the pixel bytes are read straight into result at
            // dataOffset, behind the headers and palette.
            writer.close();
            reader.read(result, dataOffset, size);
            return result;
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Accepts only one plane at one bit per pixel and throws IllegalStateException otherwise.
     * width goes into the header, while width2 is the byte length of each row in pixels, which
     * must hold width2 * height bytes.
     */
    public static byte[] decodeBitmap(int width, int height, int xPelsPerMeter, int yPelsPerMeter,
                                                int planes, int bitCount, int width2, byte[] pixels) throws Exception {
        if (planes != 1) {
            throw new IllegalStateException("Expected 1 plane only here.");
        }
        if (bitCount != 1) {
            throw new IllegalStateException("Expected 1 bit per pixel only here.");
        }
        int colorPairsSize = 8;
        int fileHeaderSize = 14;
        int dibHeaderSize = 40;
        // The array reserves twice the pixel byte count, or more when the rows padded to 4 bytes
        // need more room than that.
        int totalSize = dibHeaderSize + fileHeaderSize + colorPairsSize
                + Math.max(pixels.length * 2, Checks.alignUp(width2, 4) * height);
        // Example: width2 3, height 2 and 6 pixel bytes give max(12, 8) = 12, so the array is 62 +
        // 12 = 74 bytes. Pixels start at 62, the loop fills 8 of those bytes, and the rest stay
        // zero.
        byte[] result = new byte[totalSize];
        ByteBuffer2 buffer = new ByteBuffer2(result);
        try {
            BinaryWriter writer = new BinaryWriter(buffer);
            BitmapFileHeader fileHeader = new BitmapFileHeader();
            fileHeader.fileSize = totalSize;
            fileHeader.dataOffset = dibHeaderSize + fileHeaderSize + colorPairsSize;
            fileHeader.writeTo(writer);
            BitmapInfoHeader info = new BitmapInfoHeader();
            info.setWidth(width);
            info.setHeight(height);
            info.setPlanes(planes);
            info.setBitCount(bitCount);
            info.setXPelsPerMeter(xPelsPerMeter);
            info.setYPelsPerMeter(yPelsPerMeter);
            info.writeRecord(writer);
            // The two 32-bit palette entries after the header, 0 and 16777215, fill the 8 bytes
            // that colorPairsSize counts.
            writer.writeInt(0);
            writer.writeInt(16777215);
            writer.close();
            int alignedStride = Checks.alignUp(width2, 4);
            int padding = alignedStride - width2;
            int offset = (int) (fileHeader.dataOffset & 0xFFFFFFFFL);
            // Rows are written bottom-up, each padded to a 4-byte boundary
            for (int y = height - 1; y >= 0; y--) {
                // Source rows are read top-down while output starts from the bottom, so the last
                // source row is written first at the data offset.
                int rowStart = y * width2;
                for (int x = 0; x < width2; x++) {
                    result[offset++] = pixels[rowStart + x];
                }
                for (int i = 0; i < padding; i++) {
                    result[offset++] = 0;
                }
            }
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
        return result;
    }

    /**
     * Seeks to absolute offset 14 and reads the info header found there. The absolute value of the
     * height is taken, so a negative stored height still gives a positive size, and resolutions
     * pass through inchesFromEmu.
     */
    public static ImageFrame readGifInfo(ByteSink stream) throws Exception {
        stream.setPosition(14L);
        BitmapInfoHeader bmpHeader = BinaryRecord.readRecord(new BinaryReader(stream));
        return ImageFrame.of(bmpHeader.getWidth(), Math.abs(bmpHeader.getHeight()),
                inchesFromEmu(bmpHeader.getXPelsPerMeter()),
                inchesFromEmu(bmpHeader.getYPelsPerMeter()));
    }

    /**
     * Reads width and height as two unsigned 16-bit words at absolute offset 6 and reports 0
     * resolution on both axes.
     */
    public static ImageFrame readBmpInfo(ByteSink stream) throws Exception {
        stream.setPosition(6L);
        BinaryReader reader = new BinaryReader(stream);
        return ImageFrame.of(reader.readUnsignedShort() & 0xFFFF,
                reader.readUnsignedShort() & 0xFFFF, 0.0D, 0.0D);
    }

    /**
     * Starts at absolute offset 8 and walks the chunks until the end chunk, the resolution chunk
     * or the end of the stream. Width, height and resolution stay 0 when their chunk is missing.
     */
    public static ImageFrame readPngInfo(ByteSink stream) throws Exception {
        CodeReader reader = new CodeReader(stream);
        stream.setPosition(8);
        int width = 0;
        int height = 0;
        double xRes = 0.0D;
        double yRes = 0.0D;
        boolean done = false;
        while (!done && stream.position() < stream.length()) {
            long chunkSize = reader.readLong();
            String chunkType = new String(reader.readChars(4));
            switch (PNG_CHUNK_TYPES.indexOf(chunkType)) {
                case 0:
                    width = reader.readInt();
                    height = reader.readInt();
                    // Steps back over the eight bytes just read, so the shared skip below measures
                    // from the start of the chunk data.
                    stream.seek(-8L, 1);
                    break;
                case 1:
                    long xPpu = reader.readLong() & 0xFFFFFFFFL;
                    long yPpu = reader.readLong() & 0xFFFFFFFFL;
                    short unit = reader.readShort();
                    // Only unit 1 converts the per-unit values. Any other unit leaves the
                    // resolution at 0 but still ends the walk.
                    if (unit == 1) {
                        xRes = inchesFromEmu(xPpu);
                        yRes = inchesFromEmu(yPpu);
                    }
                    done = true;
                    break;
                case 2:
                    done = true;
                    break;
            }
            // Skips the data plus the four bytes that follow it, using only the low 32 bits of the
            // size. This also runs for the chunk that ended the walk.
            stream.seek((chunkSize & 0xFFFFFFFFL) + 4L, 1);
        }
        return ImageFrame.of(width, height, xRes, yRes);
    }

    /**
     * Reads one word, then walks segments until a frame marker supplies the dimensions, and the
     * two density segments update a packed pair along the way. An EOFException before that point
     * returns ImageFrame.empty().
     */
    public static ImageFrame readJpegInfo(ByteSink stream) throws Exception {
        try {
            int marker;
            boolean done = false;
            int width = 0;
            int height = 0;
            long density = 0L;
            CodeReader reader = new CodeReader(stream);
            reader.readIntLittleEndian();
            marker = readMarker(reader);
            while (!done) {
                int length = reader.readIntLittleEndian();
                // The stored length counts its own two bytes, so a length of 16 places the next
                // marker 14 bytes after the length field.
                long nextPos = stream.position() + (length & 0xFFFF) - 2L;
                // Matches markers 65472 through 65487 except 65476 and 65484. The 16-bit value
                // after the length is skipped, and height is read before width.
                if ((marker & 0xFFFF & 0xFFF0) == 65472
                        && (marker & 0xFFFF) != 65476 && (marker & 0xFFFF) != 65484) {
                    reader.readShort();
                    height = reader.readIntLittleEndian() & 0xFFFF;
                    width = reader.readIntLittleEndian() & 0xFFFF;
                    done = true;
                } else if ((marker & 0xFFFF) == 65504) {
                    // A one-element array carries the density out of the helper, which may leave
                    // it unchanged.
                    long[] ref = {density};
                    readJfifDensity(reader, ref);
                    density = ref[0];
                } else if ((marker & 0xFFFF) == 65505) {
                    long[] ref = {density};
                    readExifDensity(reader, ref);
                    density = ref[0];
                }
                // Jumps to the next segment using the stored length, whether or not the helper
                // read the whole segment.
                stream.setPosition(nextPos);
                marker = readMarker(reader);
            }
            return ImageFrame.of(width, height,
                    PackedPointF.getX(density), PackedPointF.getY(density));
        } catch (EOFException ex) {
            return ImageFrame.empty();
        }
    }

    /**
     * Skips 7 bytes from the current position, then reads the units and two values. Unit 1 packs
     * the values as read, unit 2 multiplies their low 16 bits by 2.54 (100 becomes 254.0), and any
     * other unit leaves densityRef unchanged.
     */
    private static void readJfifDensity(CodeReader reader, long[] densityRef) throws Exception {
        final int idLength = 5;
        final int versionLength = 2;

        reader.getInput().seek(idLength + versionLength, 1);
        short units = reader.readShort();
        int xRes = reader.readIntLittleEndian();
        int yRes = reader.readIntLittleEndian();

        final int UNITS_DENSITY = 1;
        final int UNITS_CM = 2;
        final double CM_TO_INCH = 2.54;

        switch (units) {
            case UNITS_DENSITY:
                densityRef[0] = PackedPointF.pack((float) xRes, (float) yRes);
                break;
            case UNITS_CM:
                densityRef[0] = PackedPointF.pack(
                        (float) ((xRes & 0xFFFF) * CM_TO_INCH),
                        (float) ((yRes & 0xFFFF) * CM_TO_INCH)
                );
                break;
        }
    }

    /**
     * Builds a TiffReader on the same CodeReader only when the six characters start with "Exif".
     * The density changes only when both resolutions are positive, and unit 3 is first converted
     * with Units.dpcmToDpi.
     */
    private static void readExifDensity(CodeReader reader, long[] densityRef) throws Exception {
        final int exifIdLength = 6;

        String header = new String(reader.readChars(exifIdLength));
        if (header.startsWith("Exif")) {
            TiffReader tiffReader = new TiffReader(reader);
            if (tiffReader.getXResolution() > 0 && tiffReader.getYResolution() > 0) {
                double xRes = tiffReader.getXResolution();
                double yRes = tiffReader.getYResolution();

                final int RESOLUTION_UNIT_CM = 3;
                if (tiffReader.getResolutionUnit() == RESOLUTION_UNIT_CM) {
                    xRes = Units.dpcmToDpi(xRes);
                    yRes = Units.dpcmToDpi(yRes);
                }
                densityRef[0] = PackedPointF.pack((float) xRes, (float) yRes);
            }
        }
    }

    /**
     * Scans for a 255 byte and reads the one after it. A 0 sends the scan back to searching, and a
     * 255 is treated as a new prefix, so runs of 255 are skipped. The result puts the low 8 bits
     * under 65280, because & binds tighter than |: 216 gives 65496.
     */
    private static int readMarker(CodeReader reader) throws Exception {
        boolean done = false;
        short b = 0;
        short marker = 0;

        while (!done) {
            while (b != 255) {
                b = reader.readShort();
            }
            marker = reader.readShort();

            final int MARKER_EXTENDED = 0;
            final int MARKER_PADDING = 255;
            if (marker != MARKER_EXTENDED && marker != MARKER_PADDING) {
                done = true;
            } else {
                b = marker;
                marker = 0;
            }
        }

        final int MARKER_PREFIX = 65280;
        return MARKER_PREFIX | marker & 0xFF;
    }

    public static ImageFrame readTiffInfo(ByteSink stream) throws Exception {
        TiffReader reader = new TiffReader(stream);
        return ImageFrame.of(reader.getWidth(), reader.getHeight(),
                reader.getXResolution(), reader.getYResolution());
    }

    public static ImageFrame readTgaInfoFromBytes(byte[] data) throws Exception {
        return readTgaInfo(new ByteBuffer2(data));
    }

    /**
     * Width and height are the low and high floats of MetafileStream.getPackedSize, truncated to
     * int, and the resolutions come from the same stream.
     */
    public static ImageFrame readTgaInfo(ByteSink stream) throws Exception {
        MetafileStream metastream = new MetafileStream(stream);
        long workL = metastream.getPackedSize();
        return ImageFrame.of((int) FloatPairBits.lowFloat(workL),
                (int) FloatPairBits.highFloat(workL),
                metastream.getHorizontalResolution(), metastream.getVerticalResolution());
    }

    public static ImageFrame readIcoInfoFromBytes(byte[] data) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(data);
        try {
            return readIcoInfo(buffer);
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Skips one word, then reads four byte-reversed 16-bit values in the order top, left, bottom,
     * right, which fromCorners takes as left, top, right, bottom. The extents right - left and
     * bottom - top go through Units.convertLength.
     */
    public static ImageFrame readIcoInfo(ByteSink stream) throws Exception {
        BinaryReader reader = new BinaryReader(stream);
        reader.readUnsignedShort();
        short top = ConnectorFactory.reverseShort(reader.readShort());
        short left = ConnectorFactory.reverseShort(reader.readShort());
        short bottom = ConnectorFactory.reverseShort(reader.readShort());
        short right = ConnectorFactory.reverseShort(reader.readShort());
        return ImageFrame.fromCorners(left, top, right, bottom,
                Units.convertLength(right - left), Units.convertLength(bottom - top));
    }

    /**
     * Emits eleven 16-bit words, 22 bytes, ahead of imageData: two keys, a reserved word, the four
     * bounds, the truncated x scale, two reserved words and the checksum. stripHeader22 removes
     * exactly that many bytes.
     */
    public static byte[] writeBmpHeader(byte[] imageData, ImageFrame bounds) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            BinaryWriter writer = new BinaryWriter(buffer, ByteCodec.getUnicode());
            // XOR of all header words written before the checksum
            int checksum = 0;
            final int KEY_LOW = 52695;
            final int KEY_HIGH = 39622;
            final int RESERVED = 0;

            writer.writeShort(KEY_LOW);
            checksum ^= KEY_LOW;
            writer.writeShort(KEY_HIGH);
            checksum ^= KEY_HIGH;
            writer.writeShort((short) RESERVED);
            checksum ^= RESERVED;
            writer.writeShort((short) bounds.getX());
            checksum ^= bounds.getX();
            writer.writeShort((short) bounds.getY());
            checksum ^= bounds.getY();
            writer.writeShort((short) bounds.getMaxX());
            checksum ^= bounds.getMaxX();
            writer.writeShort((short) bounds.getMaxY());
            checksum ^= bounds.getMaxY();
            writer.writeShort((short) (int) bounds.getScaleX());
            checksum ^= (int) bounds.getScaleX();
            writer.writeShort((short) RESERVED);
            checksum ^= RESERVED;
            writer.writeShort((short) RESERVED);
            checksum ^= RESERVED;
            writer.writeShort(checksum);
            writer.write(imageData);
            return buffer.toArray();
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Removes the first 22 bytes only when the PCX probe accepts the data, so 100 bytes become 78.
     * Otherwise the same array is returned.
     */
    public static byte[] stripHeader22(byte[] data) throws Exception {
        final int PCX_HEADER_SIZE = 22;
        if (isPcxBytes(data)) {
            byte[] result = new byte[data.length - PCX_HEADER_SIZE];
            System.arraycopy(data, PCX_HEADER_SIZE, result, 0, result.length);
            return result;
        }
        return data;
    }

    // Wraps the bitmap (without its file header) into a metafile with a single stretch-blit record
    public static byte[] convertToWrapped(byte[] dibBytes) throws Exception {
        ByteBuffer2 input = new ByteBuffer2(dibBytes);
        BinaryReader reader = new BinaryReader(input);
        // Reads and drops the 14-byte file header. The info header is read only for its width and
        // height, and the position is then moved back so that rawDib starts with that header.
        new BitmapFileHeader().readFrom(reader);
        long savedPosition = input.position();
        BitmapInfoHeader dibHeader = BinaryRecord.readRecord(reader);
        input.setPosition(savedPosition);
        byte[] rawDib = new byte[dibBytes.length - 14];
        input.read(rawDib, 0, rawDib.length);
        final int WRAPPED_CONSTANT = 30;
        // Size of the image record in 16-bit words, rounded up. It covers 26 bytes of fixed fields
        // (a 4-byte size, a 2-byte word, a 4-byte value and eight 16-bit values) plus rawDib; 1000
        // bytes give 513.
        int dataLength = (rawDib.length + 26 + 1) / 2;
        ByteBuffer2 output = new ByteBuffer2();
        BinaryWriter writer = new BinaryWriter(output);
        final int METAFILE_VERSION = 768;
        writer.writeShort(1);
        writer.writeShort(9);
        writer.writeShort(METAFILE_VERSION);
        // Total length in words: the 9-word header plus fixed records of 4, 5, 5, 3, 4, 4 and 3
        // words make 37, written as 30 + 4 + 3, and dataLength is added to that.
        writer.writeInt((long) (WRAPPED_CONSTANT + dataLength + 4 + 3));
        writer.writeShort(0);
        // Word count of the largest record, which here is the image record.
        writer.writeInt((long) dataLength);
        writer.writeShort(0);
        writer.writeInt(4L);
        writer.writeShort(259);
        writer.writeShort(8);
        writer.writeInt(5L);
        writer.writeShort(523);
        writer.writeShort(0);
        writer.writeShort(0);
        writer.writeInt(5L);
        writer.writeShort(524);
        writer.writeShort(dibHeader.getHeight() + 1);
        writer.writeShort(dibHeader.getWidth() + 1);
        writer.writeInt(3L);
        writer.writeShort(WRAPPED_CONSTANT);
        writer.writeInt(4L);
        writer.writeShort(263);
        writer.writeShort(4);
        writer.writeInt((long) dataLength);
        writer.writeShort(2881);
        writer.writeInt(13369376L);
        writer.writeShort(dibHeader.getHeight());
        writer.writeShort(dibHeader.getWidth());
        writer.writeShort(0);
        writer.writeShort(0);
        writer.writeShort(dibHeader.getHeight());
        writer.writeShort(dibHeader.getWidth());
        writer.writeShort(0);
        writer.writeShort(0);
        writer.write(rawDib);
        // An odd-length DIB gets one zero byte, so the record ends on the word boundary that
        // dataLength already counts.
        if (Checks.isOdd((long) rawDib.length)) {
            writer.writeByte((byte) 0);
        }
        writer.writeInt(4L);
        writer.writeShort(295);
        writer.writeShort(65535);
        writer.writeInt(3L);
        writer.writeShort(0);
        writer.flush();
        return output.toArray();
    }

    /**
     * Writes the same header and first three records as convertToWrapped, followed by a 3-word
     * record ending in 0 rather than 30. That makes 9 + 4 + 5 + 5 + 3 = 26 words in total, with 5
     * as the largest record.
     */
    public static byte[] createBlankBmp(int width, int height) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        BinaryWriter writer = new BinaryWriter(buffer);
        final int METAFILE_VERSION = 768;
        writer.writeShort(1);
        writer.writeShort(9);
        writer.writeShort(METAFILE_VERSION);
        writer.writeInt(26L);
        writer.writeShort(0);
        writer.writeInt(5L);
        writer.writeShort(0);
        writer.writeInt(4L);
        writer.writeShort(259);
        writer.writeShort(8);
        writer.writeInt(5L);
        writer.writeShort(523);
        writer.writeShort(0);
        writer.writeShort(0);
        writer.writeInt(5L);
        writer.writeShort(524);
        writer.writeShort(height + 1);
        writer.writeShort(width + 1);
        writer.writeInt(3L);
        writer.writeShort(0);
        writer.flush();
        return buffer.toArray();
    }

    /**
     * Multiplies in long, so large sides cannot overflow int. 5000 x 5000 = 25,000,000 exceeds
     * 20971520 (20 * 1024 * 1024), while 4096 x 4096 = 16,777,216 does not.
     */
    public static boolean exceedsPixelLimit(int width, int height) {
        return (long) width * height > 20971520L;
    }

    /**
     * Divides by 39.37007874015748, so 3780 yields about 96.01.
     */
    static double inchesFromEmu(long emu) {
        return emu / 39.37007874015748D;
    }

    /**
     * Multiplies by the same factor and truncates toward zero, so 96.0 gives 3779, not the 3780
     * that inchesFromEmu maps back to about 96.
     */
    static int emuFromInches(double inches) {
        return (int) (inches * 39.37007874015748D);
    }

    /**
     * Picks a reader by detected id: 2 (the RAS probe) reads strings and 3 (the TGA or PCX probe)
     * reads names. Every other id, including 0, returns null.
     */
    public static ArrayList<String> readMetadataList(byte[] data) throws Exception {
        switch (detectFormat(data)) {
            case 2:
                return StringListReader.readStrings(data);
            case 3:
                return NameTableReader.readNames(data);
        }
        return null;
    }
}
