package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Post-processes parsed run elements by assigning a flag to each run
 * from the bidirectional resolution of their joined text.
 */
class RunTextSplitter {

    /**
     * Splits the joined text into bidi runs and flags each element by the run it falls in.
     *
     * @param list  list of parsed text elements
     */
    static void splitRuns(ArrayList list) throws Exception {
        // -1 means every element matches the first, and nothing is flagged. 0 means the first
        // element is not a RunMatcher, and the whole list is processed.
        int start = findFirstMismatch(list);
        if (start == -1) {
            return;
        }

        // remaining counts the characters still left in the current bidi run.
        ArrayList runs = new BidiResolver(joinText(list, start)).getRuns();
        int runIndex = 0;
        int remaining = ((imaging.ValueFlags) runs.get(runIndex)).getLabel().length();

        for (int j = start; j < list.size(); j++) {
            LayoutElement node = (LayoutElement) list.get(j);
            // Elements that start with a bidi control character keep their flag and use up no run
            // length.
            if (isSpacingChar(node)) {
                continue;
            }

            int len = node.getText() == null ? 0 : node.getText().length();
            if (len > 0) {
                // The flag comes from the run the element starts in: 1 for an odd run, 0
                // otherwise. Empty elements are not flagged.
                node.setFontFlag(((imaging.ValueFlags) runs.get(runIndex)).isOddValue() ? 1 : 0);
            }

            if (len <= remaining) {
                remaining -= len;
            } else if (len > remaining) {
                runIndex++;
                remaining = ((imaging.ValueFlags) runs.get(runIndex)).getLabel().length()
                    - (len - remaining);
            }

            // When a run is used up, move to the next one. The size check stops at the last run.
            if (remaining <= 0) {
                runIndex++;
                if (runs.size() > runIndex) {
                    remaining = ((imaging.ValueFlags) runs.get(runIndex)).getLabel().length();
                }
            }
        }
    }

    /**
     * Returns true if the element's text is non-empty and starts with a bidi control character.
     */
    private static boolean isSpacingChar(LayoutElement node) throws Exception {
        return imaging.Checks.hasText(node.getText())
            && CharWidth.isBidiControl(node.getText().charAt(0));
    }

    /**
     * Joins text from all elements starting at start.
     */
    private static String joinText(ArrayList list, int start) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (int j = start; j < list.size(); j++) {
            imaging.TextBuilders.appendIfNotNull(builder, ((LayoutElement) list.get(j)).getText());
        }
        return builder.toString();
    }

    /**
     * Finds the first element that the first element's matcher does not match.
     * Returns 0 if the first element is no matcher, -1 if all elements match.
     */
    private static int findFirstMismatch(ArrayList list) {
        // The first element decides the matcher. Comparison starts from the second element.
        RunMatcher matcher = imaging.Cast.cast(list.get(0), RunMatcher.class);
        if (matcher == null) {
            return 0;
        }

        for (int i = 1; i < list.size(); i++) {
            if (!matcher.matches((LayoutElement) list.get(i))) {
                return i;
            }
        }

        return -1;
    }
}
