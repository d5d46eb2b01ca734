package imaging;

/**
 * Encodes an embedded font for a CSS @font-face rule, in one web font format.
 */
interface WebFontEncoder {
    /**
     * Builds the font's bytes in this format; any failure propagates to the caller.
     */
    byte[] encode(FontWriter3 font) throws Exception;

    /** The MIME subtype of a data URI (application/...). */
    String getFormat();

    /** The file extension of a font written to its own file. */
    String getExtension();

    /** The name in the rule's format(...) hint. */
    String getName();
}
