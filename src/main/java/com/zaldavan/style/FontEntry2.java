package com.zaldavan.style;

/**
 * Entry in a font collection. Data of kind 0 is decoded before loading,
 * data of kind 1 is loaded as is.
 */
class FontEntry2 {

    private byte[] data;

    private int kind;

    private int index;

    private boolean embedded;

    private imaging.Font2 font;

    private boolean parsed;

    /**
     * Creates a new entry with the specified font data and type.
     *
     * @param fontData  font data for this entry
     * @param dl  font slot number
     * @param index  font number
     * @param isEmbedded  whether font is embedded
     */
    FontEntry2(byte[] fontData, int dl, int index, boolean isEmbedded) {
        // Null data is rejected, so data is never null afterwards.
        if (fontData == null) {
            throw new IllegalArgumentException("fontData");
        }

        this.data = fontData;
        this.kind = dl;
        this.index = index;
        this.embedded = isEmbedded;
    }

    /**
     * Returns font data.
     */
    byte[] getData() {
        return this.data;
    }

    /**
     * Returns font entry type.
     */
    int getKind() {
        return this.kind;
    }

    /**
     * Returns the font number within its kind.
     */
    int getIndex() {
        return this.index;
    }

    /**
     * Returns true if font is embedded into document.
     */
    boolean isEmbedded() {
        return this.embedded;
    }

    /**
     * Returns the loaded font, parsing it on first access.
     */
    imaging.Font2 getFont() throws Exception {
        // parsed is set even when loading fails, so a null font is cached and loading is not
        // retried.
        if (!this.parsed) {
            this.font = parseFont();
            this.parsed = true;
        }

        return this.font;
    }

    /**
     * Parses the font data; returns null if it cannot be loaded.
     */
    private imaging.Font2 parseFont() throws Exception {
        try {
            if (this.data == null) {
                return null;
            }

            byte[] ff = null;

            // Kind 1 is loaded as is and kind 0 is decoded first. Any other kind gives null.
            if (this.kind == 1) {
                ff = this.data;
            } else if (this.kind == 0) {
                ff = imaging.EotDecoder.decodeQuietly(this.data);
            }

            if (ff == null) {
                return null;
            }

            return new imaging.FontLoader().loadFont(ff, null);
        } catch (Exception ex) {
            return null;
        }
    }
}
