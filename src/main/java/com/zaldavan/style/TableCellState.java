/*
 * Builds a content item from the tab character and a border, and carries three integers: an index,
 * a span offset and a default span, starting at 0, 0 and 3. accept hands the item to the visitor
 * and returns whatever finish makes of the visitor's result. The setters store values without any
 * range check.
 */
package com.zaldavan.style;

public class TableCellState extends ContentItem {
    /**
     * A new cell starts with a default span of 3 until setDefaultSpan changes it.
     */
    private int defaultSpan = 3;
    private int index = 0;
    private int spanOffset = 0;

    TableCellState(
            Document2 doc2,
            BorderProperties border) {
        // Passes the tab character to ContentItem along with the border.
        super(doc2, '\t', border);
    }

    @Override
    public boolean accept(
            ElementVisitor visitor) throws Exception {
        // The visitor's result passes through finish, so the returned value is not necessarily
        // visit's raw answer.
        return this.finish(visitor.visit(this));
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(
            int value) {
        this.index = value;
    }

    int getSpanOffset() {
        return this.spanOffset;
    }

    void setSpanOffset(
            int value) {
        this.spanOffset = value;
    }

    int getDefaultSpan() {
        return this.defaultSpan;
    }

    void setDefaultSpan(
            int value) {
        this.defaultSpan = value;
    }
}
