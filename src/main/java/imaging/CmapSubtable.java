/*
 * Base for cmap subtables, holding the platform id, encoding id and code-to-glyph map that
 * subclasses serialize through write.
 */
package imaging;

abstract class CmapSubtable {
    private int platformId;
    private int encodingId;
    private CharsetMap glyphMap;

    protected CmapSubtable(int platformId, int encodingId, CharsetMap glyphMap) {
        this.platformId = platformId;
        this.encodingId = encodingId;
        this.glyphMap = glyphMap;
    }

    public abstract void write(CodeWriter writer) throws Exception;

    /**
     * Serializes into an in-memory buffer so that callers learn the encoded length before placing
     * the bytes; the buffer is closed even if write throws.
     */
    public byte[] toBytes() throws Exception {
        var byteStream = new ByteBuffer2();

        try {
            write(new CodeWriter(byteStream));

            return byteStream.toArray();
        } finally {
            if (byteStream != null) byteStream.close();
        }
    }

    public int getEncodingId() {
        return encodingId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public CharsetMap getGlyphMap() {
        return glyphMap;
    }
}
