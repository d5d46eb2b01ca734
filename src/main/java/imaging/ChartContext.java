package imaging;

/**
 * One encoding record of a font's cmap table: platform, encoding, subtable format and the
 * subtable's offset in the font.
 */
class ChartContext {
    private final int platformId;
    private final int encodingId;
    private final int format;
    private final long offset;

    ChartContext(int platformId, int encodingId, int format, long offset) {
        this.platformId = platformId;
        this.encodingId = encodingId;
        this.format = format;
        this.offset = offset;
    }

    int getPlatformId() {
        return this.platformId;
    }

    int getEncodingId() {
        return this.encodingId;
    }

    int getFormat() {
        return this.format;
    }

    long getOffset() {
        return this.offset;
    }
}
