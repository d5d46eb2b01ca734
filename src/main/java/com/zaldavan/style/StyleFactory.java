package com.zaldavan.style;

import imaging.PackedDimension;

/**
 * Static helpers of page and text layout: the paper size code of a page size and back, and the
 * text that a text box measures.
 */
final class StyleFactory {
    /**
     * Portrait width and height, in twips, of the paper sizes by their code: A3, A4, A5, B4, B5,
     * Executive, Folio, Ledger, Legal, Letter, Envelope DL, Quarto, Statement, Tabloid, 10x14 and
     * 11x17. Code 16 is a custom size.
     */
    private static final int[][] PAPER_SIZES = {
        {16838, 23811}, {11906, 16838}, {8391, 11906}, {14570, 20636}, {10318, 14570}, {10440, 15120},
        {12240, 18720}, {24480, 15840}, {12240, 20160}, {12240, 15840}, {6237, 12474}, {12189, 15591},
        {7920, 12240}, {15840, 24480}, {14400, 20160}, {15840, 24480}};
    static final int CUSTOM = 16;
    /** Sizes within a point of a paper size count as that size. */
    private static final int TOLERANCE = 20;

    private StyleFactory() {
    }

    /**
     * The tokens of a formula in RPN order, read with no reference context (FormulaCompiler's
     * constant normalizer); null where the text does not parse.
     */
    static TokenQueue create(String formula) throws Exception {
        return FormulaParser.parse(null, formula, new ListNormalizer());
    }

    /** A cell ends with a paragraph. */
    static void update(StyledNode cell) {
        endWithParagraph(cell, cell.getLastChild());
    }

    /** A story ends with a paragraph, as a cell does. */
    static void refresh(BaseLayoutContainer story) {
        endWithParagraph(story, story.getLastChild());
    }

    /** Appends a paragraph to the node unless its last paragraph is its last child. */
    static void endWithParagraph(BookmarkSource<?> node, Document3 last) {
        if (last == null || last.getNextSibling() != null)
            node.appendChild(new Document3(node.getDocument()));
    }

    /**
     * Whether an emptied paragraph may be removed (TreeCompiler): its parent still ends with a
     * paragraph without it, so it is not the last child or a paragraph comes before it.
     */
    static boolean isApplicable(Document3 paragraph) {
        return paragraph.getNextSibling() != null || paragraph.getPrevSibling() instanceof Document3;
    }

    /** A document keeps its least content: a section with a body and a paragraph. */
    static void apply(Context context) {
        context.ensureMinimum();
    }

    /**
     * The paper size code of a page width and height in twips; swapped says that the two are
     * stored the other way round (landscape or vertical text). A size that is no paper size gives
     * 16.
     */
    static int orientationFor(int width, int height, boolean swapped) {
        if (swapped) {
            int w = width;
            width = height;
            height = w;
        }
        for (int code = 0; code < PAPER_SIZES.length; code++) {
            if (Math.abs(PAPER_SIZES[code][0] - width) <= TOLERANCE && Math.abs(PAPER_SIZES[code][1] - height) <= TOLERANCE) {
                return code;
            }
        }
        return CUSTOM;
    }

    /** The portrait width and height, in twips, of a paper size code, packed. */
    static long packedFor(int code) {
        if (code < 0 || code >= PAPER_SIZES.length) {
            throw new IllegalArgumentException("code");
        }
        return PackedDimension.pack(PAPER_SIZES[code][0], PAPER_SIZES[code][1]);
    }

    /**
     * The text as a text box measures and splits it: line, page and column breaks become line
     * feeds, a non-breaking hyphen a hyphen, and optional hyphens are dropped.
     */
    static String normalizeText(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\u000b':
                case '\u000c':
                case '\u000e':
                    result.append('\n');
                    break;
                case '\u001e':
                    result.append('-');
                    break;
                case '\u001f':
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }
}
