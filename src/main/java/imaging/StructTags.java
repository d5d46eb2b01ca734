package imaging;

/**
 * Common methods for various structural tags.
 */
class StructTags {

    /**
     * Example: headingTag(2) gives "/H2".
     */
    public static String headingTag(int n) {
        return StringUtils2.format("{0}{1}", new Object[] { "/H", n });
    }

    /**
     * Kinds 0 and 2, and any unknown kind, map to /Figure; only kind 1 maps to /Formula.
     */
    public static String figureOrFormulaTag(FigureOrFormulaTag tag) {
        switch (tag.getKind()) {
            case 0:
            case 2: {
                return "/Figure";
            }
            case 1: {
                return "/Formula";
            }
        }
        return "/Figure";
    }

    /**
     * These entries map the custom note tags onto standard structure types.
     */
    public static void writeNoteTypes(PdfSerializer out) throws Exception {
        out.writeNameValue("/Footnote", "/Note");
        out.writeNameValue("/Endnote", "/Note");
        out.writeNameValue("/Annotation", "/Sect");
    }

}
