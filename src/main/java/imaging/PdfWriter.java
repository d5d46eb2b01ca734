package imaging;

/**
 * Writes PostScript program text: the tokens and dictionaries of ContentWriter, plus matrices,
 * number arrays and named data streams that forms and patterns read back.
 */
class PdfWriter extends ContentWriter {

    PdfWriter(ByteSink stream) {
        super(stream);
    }

    /**
     * The six matrix values, without brackets.
     */
    void writeMatrix(Matrix value) throws Exception {
        writeMatrixValues(value);
        writeSpace();
    }

    void writeFloats(float[] values) throws Exception {
        writeFloatArray(values);
    }

    /**
     * Defines name as a reusable stream over the data that follows in hex, decoded through the
     * given filter when there is one, so the data can be rewound and read again.
     */
    void writeStreamData(byte[] data, StreamFilter filter, String name) throws Exception {
        writeFormatted("/{0} currentfile /ASCIIHexDecode filter ", name);
        if (filter != null) {
            writeTokenSpaced(filter.getFilterName());
            writeTokenSpaced("filter");
        }
        writeTokenLine("/ReusableStreamDecode filter");
        String hex = Checks.toHexString(data);
        for (int i = 0; i < hex.length(); i += 64) {
            writeTokenLine(hex.substring(i, Math.min(hex.length(), i + 64)));
        }
        writeTokenLine(">");
        writeTokenLine("def");
    }
}
