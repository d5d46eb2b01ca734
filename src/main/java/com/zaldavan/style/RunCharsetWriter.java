package com.zaldavan.style;

import imaging.StringUtils2;

/**
 * Enumerates charset state for a single run.
 */
class RunCharsetWriter {
    private SectionProperties2 run;
    private int state;
    private RtfWriterContext context;
    private RtfTokenWriter writer;

    /**
     * Creates a new writer for a given context.
     * @param context the context to use
     */
    RunCharsetWriter(RtfWriterContext context) {
        // Starts at state 0 before any run is written.
        reset();
        this.context = context;
        writer = context.getTokenWriter();
    }

    /**
     * Writes charsets for a run.
     * @param run the style object
     * @throws Exception if something goes wrong
     */
    void writeFontCharset(SectionProperties2 run)
        throws Exception {
        // Cleared first so that getState reflects only this run.
        reset();
        this.run = run;

        // Code 0 writes nothing, codes 1 to 3 write one keyword, and codes 4 to 6 write three
        // keywords with fonts after the first two.
        switch (chooseCharsetCode()) {
        case 1: // loch only
            writer.writeControlWord("\\loch");
            break;
        case 2: // hich only
            writer.writeControlWord("\\hich");
            break;
        case 3: // dbch only
            writer.writeControlWord("\\dbch");
            break;
        case 4:
            // The pairs tie getHeader to \loch, getFirstFooter to \hich and getFirstHeader to
            // \dbch. The last keyword gets no font.
            writeCharsetPair("\\hich", this.run.getFirstFooter(), "\\dbch",
                             this.run.getFirstHeader(), "\\loch");
            break;
        case 5:
            writeCharsetPair("\\loch", this.run.getHeader(), "\\dbch",
                             this.run.getFirstHeader(), "\\hich");
            break;
        case 6:
            writeCharsetPair("\\loch", this.run.getHeader(), "\\hich",
                             this.run.getFirstFooter(), "\\dbch");
            break;
        }
    }

    /**
     * Reset the state of this writer.
     */
    void reset() {
        state = 0;
    }

    /**
     * Writes a pair of charsets and fontname attributes.
     * @param charset1 the first charset code
     * @param font1 the first fontname
     * @param charset2 the second charset code
     * @param font2 the second fontname
     * @param charset3 the third charset code
     * @throws Exception if something goes wrong
     */
    private void writeCharsetPair(String charset1, String font1, String charset2,
                                  String font2, String charset3) throws Exception {
        writer.writeControlWord(charset1);
        RtfRunWriter.writeFontName(context, true, font1);
        writer.writeControlWord(charset2);
        RtfRunWriter.writeFontName(context, true, font2);
        writer.writeControlWord(charset3);
    }

    /**
     * Maps the run charsets to a numeric state code.
     * @return a code describing the charset state
     */
    private int chooseCharsetCode() {
        // Branches are tried in order and the first match wins, each one also setting state. A run
        // with a special header and footer always writes nothing.
        if (run.usesSpecialHeaderFooter()) {
            state = 2;
            return 0;
        } else if (StringUtils2.equals(run.getHeader(), run.getFirstFooter()) &&
                     ((run.getFirstHeader() == null) ||
                     "Times New Roman".equals(run.getFirstHeader()))) {
            // The same font for header and first footer, with no first header or the literal
            // "Times New Roman", writes nothing.
            state = 0;
            return 0;
        } else if ((run.getHeader() == null) &&
                     (run.getFirstFooter() == null)) {
            state = 1;
            // With no header and no first footer, only \dbch is written and state becomes 1.
            return 3;
        } else if ((run.getHeader() == null) &&
                     (run.getFirstHeader() == null)) {
            state = 0;
            return 2;
        } else if ((run.getFirstFooter() == null) &&
                     (run.getFirstHeader() == null)) {
            state = 3;
            return 1;
        } else if (run.getColumnCount() == 1) {
            state = 1;
            // From here at most one of the three fonts is null. A column count of 1 gives code 6.
            return 6;
        } else if ((run.getColumnCount() != 2) &&
                     (run.getFirstFooter() == null)) {
            state = 3;
            return 4;
        } else {
            state = 0;
            // A column count of 2, or a first footer that is present, ends here with code 5.
            return 5;
        }
    }

    /**
     * Returns the internal state as a numeric code.
     * @return the code
     */
    int getState() {
        // Holds the value set by the last writeFontCharset call, or 0 after reset.
        return state;
    }
}
