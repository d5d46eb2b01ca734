/*
 * Splits text into segments at separator characters, space runs and changes of character class.
 * split scans the text once. It keeps flags for the previous character (case, full width, word
 * character, CJK) and the class of the current run. It cuts a segment whenever startClass or
 * isBoundary reports a change. It also records whether any ideographic character appeared, which
 * needsBreak exposes and which lets boundaries fall between characters of different script or
 * type.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.ListUtils;

import java.util.ArrayList;

class WordBreaker2 {

    private String text;
    private BreakOptions options;
    private boolean lastLower;
    private boolean lastUpper;
    private boolean lastKind;
    private boolean lastCjk;
    /**
     * 0 means no class yet; isBoundary sets 1 for word characters, and startClass sets 2 for
     * spaces and 3 for separators.
     */
    private int lastClass = 0;
    private boolean pendingBreak;

    WordBreaker2(String text, BreakOptions options) {
        this.text = text;
        this.options = options;
        pendingBreak = options.initialBreak;
    }

    ArrayList split() {
        ArrayList refs = new ArrayList();
        // Text of 0 or 1 characters comes back as a single segment, the empty string included.
        if (text.length() <= 1) {
            ListUtils.addAndGetIndex(refs, text);
            return refs;
        }
        int run = 0;
        int segStart = 0;

        for (int i = 0; i < text.length(); i++) {
            // Updated before the boundary test, so an ideograph already allows class breaks at its
            // own position.
            pendingBreak |= isIdeographic(text.charAt(i));

            // Caps segment length: after 16382 characters without a cut, a segment is forced and
            // the character at i starts the next one without being classified.
            if (++run >= 16382) {
                run = 0;
                addSegment(text, refs, segStart, i);
                segStart = i;
                continue;
            }
            switch (text.charAt(i)) {
            case ' ':
                // A space cuts only when the previous run was not spaces, so a run of spaces stays
                // together, and a leading space does not cut.
                if (startClass(2)) {
                    break;
                }
                continue;
            // separators start a new segment everywhere except at the very beginning
            case '\n':
            case '\u200B':
            case '\u200C':
            case '\u200D':
            case '\u00A0':
            case '\u2002':
            case '\u2003':
            case '\u2005':
            case '\u200F':
            case '\u200E':
            case '\u001E':
            case '\u001F':
            case 0x0005:
            case 0x0002:
            case '\u3000':
            case '\u2013':
            case '\u2014':
                // Each separator resets the class state and cuts before itself, even right after
                // another separator, except at index 0.
                startClass(3);
                if (i != 0) {
                    break;
                }
                continue;
            default:
                if (isBoundary(i)) {
                    break;
                }
                continue;
            }
            // A cut ends the current segment just before i, and i starts the next one.
            run = 0;
            addSegment(text, refs, segStart, i);
            segStart = i;
        }
        addSegment(text, refs, segStart, text.length());
        return refs;
    }

    boolean needsBreak() {
        return pendingBreak;
    }

    /**
     * A word character cuts when the previous run was spaces or separators. After index 0 it also
     * cuts when the case, full-width or word-character status changes; in CJK mode, when a CJK
     * character is followed by a CJK character or symbol; or, when class breaks are allowed, when
     * the two characters differ in script, type or ideograph status, or either one is a break
     * character. The previous-character flags are updated whatever the result.
     */
    private boolean isBoundary(int i) {
        char c = text.charAt(i);
        boolean lower = false;
        boolean wide = false;
        boolean cjkLine = false;
        if (options.caseSensitive) {
            lower = Character.isLowerCase(c);
        }
        if (options.widthSensitive) {
            wide = CharWidth.isFullWidth(c);
        }
        boolean kind = false;
        if (options.cjkSensitive) {
            cjkLine = CharWidth.isCjk(c);
            kind = cjkLine || CharWidth.isCjkSymbol(c);
        }

        boolean k2 = CharWidth.isWordChar(c);
        boolean result = !matchesClass(1)
                || i > 0
                && ((options.caseSensitive && lower != lastLower)
                        || (options.widthSensitive && wide != lastUpper) || k2 != lastKind
                        || options.cjkSensitive && lastCjk && kind || breakAllowed()
                        && !sameClass(text.charAt(i - 1), c));

        lastLower = lower;
        lastUpper = wide;
        lastKind = k2;
        lastCjk = cjkLine;
        lastClass = 1;
        return result;
    }

    /**
     * Resets the per-character flags so the next word character compares against neutral values,
     * and returns true only when it leaves a different class that is not the initial one.
     */
    private boolean startClass(int cls) {
        boolean result = !matchesClass(cls);
        lastLower = false;
        lastUpper = false;
        lastKind = false;
        lastCjk = false;
        lastClass = cls;
        return result;
    }

    private boolean sameClass(char a, char b) {
        return CharWidth.getScript(a) == CharWidth.getScript(b)
                && CharWidth.getCharType(a) == CharWidth.getCharType(b)
                && CharWidth.isIdeograph(a) == CharWidth.isIdeograph(b)
                && !CharWidth.isBreakChar(b, FlagTable.hasBit1(options.breakFlags))
                && !CharWidth.isBreakChar(a, FlagTable.hasBit1(options.breakFlags));
    }

    private boolean breakAllowed() {
        return options.checkAllClasses || needsBreak();
    }

    private boolean matchesClass(int cls) {
        return 0 == lastClass || cls == lastClass;
    }

    private boolean isIdeographic(char c) {
        return !options.checkAllClasses && CharWidth.isIdeograph(c);
    }

    private void addSegment(String source, ArrayList list, int start, int end) {
        // start and end form a half-open range, so end - start is the segment length.
        int len = end - start;

        // Uses the source itself when one segment covers all of it; a segment made only of
        // spaces is built by StringUtil2.spacesOf.
        String segment = start == 0 && len == source.length() ? source : source
                .charAt(start) == ' ' && source.substring(start, end).replace(" ", "").isEmpty()
                ? StringUtils2.repeat(' ', len) : source
                .substring(start, start + len);
        ListUtils.addAndGetIndex(list, segment);
    }

}
