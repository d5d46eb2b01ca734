/*
 * Finds the text range whose paragraph or run style matches a name. The style is matched by one of
 * its names or, when NumberFormat2.tryParseInt gives anything but Integer.MIN_VALUE, by that
 * number. BoxBuilder drives the box search and calls buildBox for each candidate paragraph, which
 * turns it into a TextRange stored in result. searchForward is shared state: it is set before each
 * search, changed by onExecute and onFallback, reported by isEnabled, and read by searchRange to
 * pick the scan direction. A field in a header or footer searches once in the direction given by
 * isLeft. Other fields search backward first, then forward if that finds nothing.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.NumberFormat2;

class StyleNameSearch extends BoxBuilder {
    private boolean searchForward;
    private TextRange result;
    private int nameHash;
    private String name;

    private StyleNameSearch(String name) {
        this.name = name;
        this.nameHash = NumberFormat2.tryParseInt(name);
    }

    static TextRange findStyleByName(StyleTextField field, String name) throws Exception {
        return new StyleNameSearch(name).search(field);
    }

    private TextRange search(StyleTextField field) throws Exception {
        if (field.isInHeaderFooter())
            searchWithFlag(field);
        else
            searchParagraph(field);
        return result;
    }

    private void searchWithFlag(StyleTextField field) throws Exception {
        searchForward = !field.isLeft();
        findBox(field);
    }

    private void searchParagraph(FieldBase o) throws Exception {
        if (!matchParagraph(o, false))
            matchParagraph(o, true);
    }

    private boolean matchParagraph(FieldBase o, boolean forward) throws Exception {
        searchForward = forward;
        return findBoxFor(o.getContent().getFirstChild(), forward, false) != null;
    }

    @Override
    protected Document3 buildBox(Document3 frame) {
        // The range is kept in result, and its paragraph is handed back to the box search, or null
        // when nothing matched.
        result = searchRange(frame);
        return result != null ? result.getParagraph() : null;
    }

    @Override
    protected void onExecute() {
        searchForward = false;
    }

    @Override
    protected void onFallback() {
        searchForward = true;
    }

    private TextRange searchRange(Document3 fx1) {
        // Paragraphs without an ancestor of kind 3 yield no range.
        if (fx1.getAncestor(3) == null)
            return null;
        int f = fx1.getRuns().size();
        // When the paragraph's own style matches, the whole run list from 0 to f - 1 is returned
        // without checking individual runs.
        if (canSearchRange(fx1))
            return TextRange.create(fx1, 0, f - 1, searchForward, false);
        int start = -1;
        int end = -1;
        // Backward scans compute wrap first from the paragraph break's font. With wrap set, the
        // loop stops at the first run that does not match, even before any match. Otherwise it
        // stops at the first non-matching run after a match.
        boolean wrap = searchForward ? false : hasBackwardMatch(fx1);
        for (int i2 = 0; i2 < f; i2++) {
            // Backward mode walks from the last run: with 4 runs, i2 = 0..3 visits 3, 2, 1, 0. If
            // runs 3 and 2 match and run 1 does not, start is 3 and end is 2.
            int index = searchForward ? i2 : f - 1 - i2;
            if (matchStyle(fx1.getRuns().get(index))) {
                end = index;
                if (start < 0)
                    start = index;
            } else if ((start >= 0) || wrap)
                break;
        }
        // Forward scans set wrap when nothing matched (max below 0) or the matches reach the last
        // run. It is then kept only if the paragraph break's font also matches.
        if (searchForward) {
            int max = Math.max(start, end);
            wrap = max < 0 || max == f - 1 ? true : false;
            wrap = (wrap) ? hasBackwardMatch(fx1) : false;
        }
        return TextRange.create(fx1, start, end, searchForward, wrap);
    }

    private boolean canSearchRange(Document3 fx1) {
        return isForward(fx1) && styleMatches(fx1, fx1.getParagraphFormat(), true);
    }

    private boolean isForward(Document3 fx1) {
        // True for backward searches, and for forward searches unless the paragraph is the empty
        // case tested by isEmptyRange.
        return (!searchForward) || (!isEmptyRange(fx1));
    }

    private static boolean isEmptyRange(Document3 fx1) {
        return (fx1.getContainer().getRootNode() != null) &&
                (fx1.getRootNode() == null) && (fx1.getRuns().size() == 0);
    }

    private boolean hasBackwardMatch(Document3 fx1) {
        return styleMatches(fx1, fx1.getBreakFont(), false);
    }

    private boolean matchStyle(TextElement2 gt1) {
        return styleMatches(gt1, gt1.getAttributes(), false);
    }

    private boolean styleMatches(BookmarkElement element, PropertyCollection props, boolean reverse) {
        // Paragraph-level checks read property key 1000 and run-level checks read key 50. The
        // value is either compared with nameHash or used to look up the style, with lookup
        // argument 0 or 10.
        int intValue = (Integer)props.getOrDefault(reverse ? 1000 : 50);
        if (nameHash != Integer.MIN_VALUE)
            return nameHash == intValue;
        int i = reverse ? 0 : 10;
        ListNode2 t1 = element.getDocument().getStyles().findStyle(intValue, i);
        // Names are compared case-insensitively: first the style name, then its qualified name,
        // then each name part.
        if (Checks.equalsIgnoreCase(t1.getName(), name))
            return true;
        if (Checks.equalsIgnoreCase(t1.getQualifiedName(), name))
            return true;
        String[] parts = t1.getNameParts();
        for (String s : parts) {
            if (Checks.equalsIgnoreCase(s, name))
                return true;
        }
        return false;
    }

    @Override
    boolean isEnabled() {
        return searchForward;
    }
}
