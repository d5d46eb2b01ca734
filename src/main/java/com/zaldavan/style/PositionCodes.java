package com.zaldavan.style;

/**
 * The RTF words that say what a floating shape's position is measured from: the page, the
 * margins, or the column (horizontally) or paragraph (vertically). Character and line count as
 * column and paragraph; the margin variants count as the margins.
 */
class PositionCodes {
    /** 1 page, 2 column, 3 character; anything else is the margins. */
    static String horizontal(int relativeTo) {
        // Any code but 1, 2 or 3, zero and negatives included, gives the margin word. 2 and 3
        // share one case.
        switch (relativeTo) {
            case 1: return "\\shpbxpage";
            case 2:
            case 3: return "\\shpbxcolumn";
            default: return "\\shpbxmargin";
        }
    }

    /** 1 page, 2 paragraph, 3 line; anything else is the margins. */
    static String vertical(int relativeTo) {
        // The same mapping as horizontal: 2 and 3 both give the paragraph word.
        switch (relativeTo) {
            case 1: return "\\shpbypage";
            case 2:
            case 3: return "\\shpbypara";
            default: return "\\shpbymargin";
        }
    }
}
