/*
 * Decides whether image bytes are accepted: isSupported asks ImageFormats for a format code and
 * validates the bytes with the matching parser for codes 5, 6 and 8, while allowsFormat accepts
 * exactly those three codes. isJpeg walks segment markers until it meets an accepted application
 * marker or a rejected frame marker, isPng checks that the chunk list begins with IHDR and ends
 * with IEND, and isTiff defers to TiffReader. Each stream-based check closes its buffer whether it
 * returns or throws.
 */
package imaging;

class ImageTypeChecker extends ImageEncoder2 {
    public ImageTypeChecker(int resourceId, Paint2 logEntryList, int pageNumber) {
        super(resourceId, logEntryList, pageNumber);
    }

    @Override
    boolean isSupported(byte[] data) throws Exception {
        int format = ImageFormats.detectFormat(data);
        switch (format) {
            case 5: {
                return ImageTypeChecker.isJpeg(data);
            }
            case 6: {
                return ImageTypeChecker.isPng(data);
            }
            case 8: {
                return ImageTypeChecker.isTiff(data);
            }
        }
        // Any other detected code returns false without inspecting the bytes further.
        return false;
    }

    @Override
    boolean allowsFormat(int mimeType) {
        switch (mimeType) {
            case 5:
            case 6:
            case 8: {
                return true;
            }
        }
        return false;
    }

    static boolean isJpeg(byte[] imageData) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(imageData);
        try {
            CodeReader reader = new CodeReader(buffer);
            // The first value read is discarded; the loop starts from the second.
            reader.readIntLittleEndian();
            int header = reader.readIntLittleEndian();
            while (true) {
                // a start-of-frame marker before any of the accepted application markers rejects the image
                if ((header & 65535 & 65520) == 65472 && (header & 65535) != 65476 && (header & 65535) != 65484) {
                    return false;
                }
                // This switch compares the whole header value, while the frame test above masks it
                // to its low 16 bits.
                switch (header) {
                    case 65504: 
                    case 65505: 
                    case 65506: 
                    case 65517: 
                    case 65518: {
                        return true;
                    }
                }
                // Reads the segment length from its low 16 bits and seeks by that length minus 2
                // with mode 1, then reads the next marker; e.g. a length of 16 moves 14 bytes.
                buffer.seek((long)(reader.readIntLittleEndian() & 65535) - 2L, 1);
                header = reader.readIntLittleEndian();
            }
        }
        finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    static boolean isPng(byte[] imageData) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2(imageData);
        String startChunk = "";
        String endChunk = "";
        boolean first = true;
        try {
            CodeReader reader = new CodeReader(buffer);
            // Starts at offset 8, past the signature, and loops only while at least 8 bytes remain
            // for a chunk length and name.
            buffer.setPosition(8L);
            while (buffer.position() <= buffer.length() - 8L) {
                // The length is used as an unsigned 32-bit value through the mask below.
                long length = reader.readLong();
                String chunkName = new String(reader.readChars(4));
                if (first) {
                    startChunk = chunkName;
                    first = false;
                }
                endChunk = chunkName;
                // Stops when the chunk data plus its 4-byte trailer would run past the end, so a
                // truncated last chunk is still taken as endChunk; e.g. after reading a header
                // that ends at position 16, a length of 13 moves the position to 33.
                if (buffer.position() + (length & 0xFFFFFFFFL) + 4L > buffer.length()) break;
                buffer.seek((length & 0xFFFFFFFFL) + 4L, 1);
            }
            // Data with no complete chunk header leaves both names empty and returns false.
            return "IHDR".equals(startChunk) && "IEND".equals(endChunk);
        }
        finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    static boolean isTiff(byte[] imageData) throws Exception {
        TiffReader tiff = new TiffReader(imageData);
        return tiff.isSupported();
    }
}
