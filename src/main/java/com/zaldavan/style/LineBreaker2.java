/*
 * Splits a row of laid-out boxes into lines no wider than a maximum width. If the root has any
 * TextNodeElement child, the children are cut into rows at each such element, each row is broken
 * on its own, and all rows are collected in one MatrixBox that replaces the root's children;
 * otherwise the root itself is broken. A row is rebuilt only when the total width of its children
 * exceeds the maximum, and a NaN maximum turns breaking off. Stretched boxes, and every box after
 * a relation symbol, are held in a pending group so that the group moves to a new line together.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.ListUtils;
import imaging.RegexPattern;
import java.util.ArrayList;

class LineBreaker2 {
    /**
     * The character class lists the relation symbols; a text box counts as a relation when this
     * pattern's isMatch accepts its text.
     */
    private static RegexPattern RELATION_PATTERN = new RegexPattern(
            "[<=>\u2243\u2244\u2247\u2248\u2249\u224A\u2260"
                    + "\u2261\u2262\u2264\u2265\u2266\u2267\u226A\u226B]",
            0);

    /**
     * The constructor always overwrites this field, so NaN is only the value seen when the caller
     * passes NaN.
     */
    private float maxWidth = Float.NaN;

    private LineBreaker2(
            float maxWidth) {
        this.maxWidth = maxWidth;
    }

    static void breakLines(
            LayoutBox root,
            float maxWidth) throws Exception {
        // Rows containing explicit breaks are split first; otherwise the row is broken into lines directly.
        LineBreaker2 breaker = new LineBreaker2(maxWidth);

        // A single TextNodeElement among the direct children is enough to switch to row splitting.
        if (hasRowBreak(root)) {
            breaker.splitRows(root);
        } else {
            breaker.breakGroups(root);
        }
    }

    private void splitRows(
            LayoutBox root) throws Exception {
        Paragraph source = root.getSource();
        MatrixBox rule = new MatrixBox(source);

        LayoutBox firstRow = new LayoutBox(source);
        rule.addChild(firstRow);

        // Move items to subrows.
        for (LayoutBox child : (ArrayList<LayoutBox>)root.getChildren()) {
            // Separator elements start a new row and are not kept in any row.
            if (child instanceof TextNodeElement) {
                // Append current (last) to the list, create a new row.
                this.breakGroups(firstRow);
                firstRow = new LayoutBox(source);
                rule.addChild(firstRow);
            } else {
                firstRow.addChild(child);
            }
        }

        // The last row has no separator after it, so it is broken here after the loop.
        this.breakGroups(firstRow);

        // The root ends up with exactly one child, the MatrixBox holding all the rows.
        root.getChildren().clear();
        ListUtils.addAndGetIndex(root.getChildren(), rule);
    }

    private void breakGroups(
            LayoutBox row) throws Exception {
        // If the row doesn't overflow:
        if (!hasOverflow(row)) {
            // A row that fits is left untouched, with its children still in their original order.
            return;
        }

        // Create a row and a line.
        Paragraph source = row.getSource();

        // The first line gets spacing 120, while lines started by an overflow get spacing 0.
        MatrixBox list = new MatrixBox(source);
        LayoutBox line = new LayoutBox(source);
        line.setSpacing(120.0F);

        list.addChild(line);

        // Save the children of this line.
        ArrayList childList = new ArrayList();

        // Separate all items into lines.
        float lineWidth = 0;
        float groupWidth = 0;
        boolean hasRelation = false; // Whether the last group had a relation.

        for (LayoutBox child : (ArrayList<LayoutBox>)row.getChildren()) {
            // The test includes the pending group. With a maximum of 100, a line width of 60, a
            // group of 30 and a child of 20, the total is 110, so a new line starts.
            if ((lineWidth + groupWidth) + child.bounds.getWidth() > this.maxWidth) {
                line = new LayoutBox(source);
                line.setSpacing(0);

                // The pending group moves to the new line ahead of the overflowing child, keeping
                // the group and that child together.
                flush(childList, line);
                line.addChild(child);

                list.addChild(line);

                // The width restarts from the child, 120 and the group width; a child of 20 with a
                // group of 30 gives 170.
                lineWidth = child.bounds.getWidth() + 120.0F + groupWidth;
                groupWidth = 0;
                hasRelation = false;
            } else if (child.isStretched() || hasRelation) {
                ListUtils.addAndGetIndex(childList, child);
                groupWidth += child.bounds.getWidth();
                hasRelation |= isRelation(child);
            } else {
                // An ordinary child first flushes any pending group onto the current line, then
                // goes onto that line itself.
                flush(childList, line);
                line.addChild(child);

                lineWidth = lineWidth + groupWidth + child.bounds.getWidth();
                groupWidth = 0;
            }
        }

        // Add any leftover group to the current line.
        flush(childList, line);

        // Replace row's children with the line list instead.
        row.getChildren().clear();
        // The row is left with a single child, the MatrixBox holding its lines.
        ListUtils.addAndGetIndex(row.getChildren(), list);
    }

    private static void flush(
            ArrayList childList,
            LayoutBox line) {
        // The pending boxes are moved in their original order and the list is emptied, so the next
        // group starts empty.
        for (Object obj : childList) {
            line.addChild((LayoutBox)obj);
        }

        childList.clear();
    }

    // Helper functions.
    private static boolean isRelation(
            LayoutBox child) {
        // Only a TextElement3 whose text matches the pattern counts as a relation; any other box
        // is never one.
        TextElement3 textBox = Cast.as(child, TextElement3.class);
        return textBox != null && matchesRelation(textBox.getText());
    }

    private static boolean matchesRelation(
            String s) {
        return RELATION_PATTERN.isMatch(s);
    }

    private boolean hasOverflow(
            LayoutBox source) throws Exception {
        // A NaN maximum reports no overflow, so breakGroups returns at once.
        if (Float.isNaN(this.maxWidth)) {
            return false;
        }

        float actualWidth = 0;

        for (LayoutBox child : (ArrayList<LayoutBox>)source.getChildren()) {
            // Each child is laid out before its width is read, so the sum uses current bounds.
            child.ensureLayout();
            actualWidth += child.bounds.getWidth();
        }

        return actualWidth > this.maxWidth;
    }

    private static boolean hasRowBreak(
            LayoutBox box) {
        // Only direct children are checked; a TextNodeElement nested deeper does not count.
        for (LayoutBox child : (ArrayList<LayoutBox>)box.getChildren()) {
            if (child instanceof TextNodeElement) {
                return true;
            }
        }

        return false;
    }
}
