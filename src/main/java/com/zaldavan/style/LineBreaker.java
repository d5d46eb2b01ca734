/*
 * Decides whether a line may break between the character under a cursor and the next character
 * found on one of four node type codes. It works from per-language sets of characters that may not
 * end or begin a line. The constructor takes optional custom sets from the frame. tryBreak records
 * the node and offset that getNode and getOffset expose afterwards. It reselects the cached sets
 * only when the language id changes or is invalid, and then applies the character rules. Because
 * the cached sets carry over between calls, one instance assumes a stream of calls over related
 * text.
 */
package com.zaldavan.style;

import imaging.CharClass2;
import imaging.Checks;

class LineBreaker {
    /**
     * Starts at 0, which isValidLangId rejects, so the first tryBreak that gets past the enabled
     * and character-class checks always selects the sets before using them.
     */
    private int langId;
    /**
     * The custom set checked against the character before a break, taken from the frame title. It
     * applies only under the default language id when verticalMode is off.
     */
    private String headText;
    private String tailText;
    private String noBreakBefore;
    private String noBreakAfter;
    private int defaultLangId;
    private boolean verticalMode;
    private boolean alternateSet;
    private LayoutElement node;
    private int offset;

    LineBreaker(FrameProperties f) {
        this.tailText = Checks.hasText(f.getCaption()) ? f.getCaption() : null;
        this.headText = Checks.hasText(f.getTitle()) ? f.getTitle() : null;
        // When only one custom set is given, the other becomes empty rather than null. So caption
        // "x" with no title gives headText "", which forbids nothing before a break.
        if (this.headText == null && this.tailText != null)
            this.headText = "";
        if (this.tailText == null && this.headText != null)
            this.tailText = "";
        // Custom sets are honoured only when the language id equals this fixed value.
        this.defaultLangId = 2052;
        // Taken from isBold. When true, it disables the custom sets and selects the longer closing
        // set in getClosingCharsNarrow.
        this.verticalMode = f.isBold();
        this.alternateSet = f.isHighlighted();
    }

    /**
     * Returns true when a break is allowed after the cursor's character. As side effects it
     * updates the recorded node and offset and may replace the cached sets.
     */
    boolean tryBreak(LayoutTextCursor c) throws Exception {
        captureNode(c);
        LayoutOptions opts = getNode().getStyle().getLineOptions();
        // When line options are disabled, every position is breakable.
        if (!opts.isEnabled())
            return true;
        char ch1 = c.current();
        // Uses a copy so the caller's cursor is left where it was while the lookahead advances.
        LayoutTextCursor c2 = new LayoutTextCursor(c);
        // No following character on a stop code means no break.
        if (!skipIgnorable(c2))
            return false;
        char ch2 = c2.current();
        boolean eaCur = CharClass2.isEastAsian(ch1);
        boolean numCur = CharClass2.isBidiNumeric(ch1);
        boolean eaNext = CharClass2.isEastAsian(ch2);
        boolean numNext = CharClass2.isBidiNumeric(ch2);
        // The rules apply only when either side is East Asian or both sides are numeric. Two Latin
        // letters return false here.
        if (!eaCur && !(numCur && numNext) && !eaNext)
            return false;
        int lang = getNode().getSettings().getLanguageId();
        // An unchanged valid id keeps the cached sets. An invalid id forces reselection on every
        // call.
        if (isLangChanged(lang)) {
            this.langId = lang;
            selectForbiddenSets();
        }
        // A character from noBreakBefore before the break position blocks the break.
        if (!isNotForbiddenBefore(ch1))
            return false;
        // When ch2 is hanging punctuation after a wide character, the recorded node and offset
        // move to the punctuation, so callers break after it. In this branch ch2 is not checked
        // against noBreakAfter, and only a joiner after it blocks the break.
        if (opts.isAlternateRules()
                && PunctuationHelper.isHangingPunctuation(c2.node(), ch2)
                && isNotForbiddenBefore(ch2)
                && CharClass2.isWideChar(ch1)) {
            captureNode(c2);
            if (skipIgnorable(c2) && isZwj(c2.current()))
                return false;
        } else if (isZwj(ch2) || !isNotForbiddenAfter(ch2))
            return false;
        return true;
    }

    LayoutElement getNode() {
        return this.node;
    }

    int getOffset() {
        return this.offset;
    }

    // picks the forbidden start/end character sets for the current language id
    private void selectForbiddenSets() throws Exception {
        // Invalid ids are replaced by 1041 or 2052 depending on the width of the node text. The
        // replacement is stored, but the invalid incoming id still forces reselection next time.
        if (!LanguageCodes.isValid(this.langId))
            this.langId = CharWidth.isWide(getNode().getText()) ? 1041
                    : 2052;
        // The constructor makes headText and tailText both null or both non-null, so this test
        // reduces to whether the frame gave either set.
        if (this.langId == this.defaultLangId && !this.verticalMode
                && this.headText != null && this.tailText != null) {
            this.noBreakBefore = this.headText;
            this.noBreakAfter = this.tailText;
        } else
            switch (this.langId) {
            // Ids are grouped so that each group shares one pair of sets.
            case 17:
            case 1041:
                this.noBreakBefore = getOpeningCharsNarrow();
                this.noBreakAfter = getClosingCharsNarrow();
                break;
            case 1028:
            case 3076:
            case 5124:
                this.noBreakBefore = getOpeningCharsWide();
                this.noBreakAfter = getClosingCharsWide();
                break;
            case 2052:
            case 4100:
                this.noBreakBefore = getOpeningChars();
                this.noBreakAfter = getClosingChars();
                break;
            // Unknown ids use the same fallback sets as invalid ids, chosen by the width of the
            // text.
            default:
                if (CharWidth.isWide(getNode().getText())) {
                    this.noBreakBefore = getOpeningCharsNarrow();
                    this.noBreakAfter = getClosingCharsNarrow();
                } else {
                    this.noBreakBefore = getOpeningChars();
                    this.noBreakAfter = getClosingChars();
                }
                break;
            }
    }

    private String getOpeningChars() {
        // alternateSet picks the first literal and otherwise the second, longer one.
        return this.alternateSet
                ? "([{\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\uff08\uff0e\uff3b\uff5b\uffe1\uffe5"
                : "$([{\u00a3\u00a5\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\u301d\ufe59\ufe5b\ufe5d\uff04\uff08\uff0e\uff3b\uff5b\uffe1\uffe5";
    }

    private String getClosingChars() {
        return this.alternateSet
                ? "!),.:;?]}\u00a8\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\uff01\uff02\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0"
                : "!%),.:;>?]}\u00a2\u00a8\u00b0\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2030\u2032\u2033\u203a\u2103\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe36\ufe3a\ufe3e\ufe40\ufe44\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0";
    }

    private String getOpeningCharsWide() {
        return this.alternateSet
                ? ""
                : "([{\u00a3\u00a5\u2018\u201c\u2035\u3008\u300a\u300c\u300e\u3010\u3014\u301d\ufe35\ufe37\ufe39\ufe3b\ufe3d\ufe3f\ufe41\ufe43\ufe59\ufe5b\ufe5d\uff08\uff5b";
    }

    private String getClosingCharsWide() {
        return this.alternateSet
                ? "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff5c\uff5d\uff64"
                : "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe57\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5c\uff5d\uff64";
    }

    private String getOpeningCharsNarrow() {
        return "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5";
    }

    private String getClosingCharsNarrow() {
        // verticalMode selects the longer of the two closing sets.
        return this.verticalMode
                ? "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u309b\u309c\u309d\u309e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fb\u30fc\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f\uff70\uff9e\uff9f\uffe0"
                : "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u309b\u309c\u309d\u309e\u30fb\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff9e\uff9f\uffe0";
    }

    private boolean isLangChanged(int lang) {
        // An invalid id counts as changed even when it equals the stored one.
        return (lang != this.langId) || (!isValidLangId(lang));
    }

    private static boolean isValidLangId(int langId) {
        // Ids 1024, 0 and 127 are treated as invalid.
        return (langId != 1024) && (langId != 0)
                && (langId != 127);
    }

    // advances the cursor until it reaches a node with one of the stop codes
    private static boolean skipIgnorable(LayoutTextCursor c) throws Exception {
        // Advances at least once, so the starting character is never the result. Returns false
        // once the cursor can advance no further.
        boolean result = c.advance();
        while ((result)
                && (c.node().getTypeCode() != 9217)
                && (c.node().getTypeCode() != 11285)
                && (c.node().getTypeCode() != 11284)
                && (c.node().getTypeCode() != 9753))
            result = c.advance();
        return result;
    }

    private boolean isNotForbiddenAfter(char ch) {
        // The sets must already be selected, or indexOf fails on null.
        return this.noBreakAfter.indexOf(ch) == -1;
    }

    private boolean isNotForbiddenBefore(char ch) {
        return this.noBreakBefore.indexOf(ch) == -1;
    }

    private void captureNode(LayoutTextCursor c) throws Exception {
        // Read back through getNode and getOffset by callers after tryBreak.
        this.node = c.node();
        this.offset = c.offset();
    }

    private static boolean isZwj(char ch) {
        // U+200D is the zero-width joiner.
        return ch == '\u200d';
    }
}
