/*
 * Holds one buffered table cell: repeat counts that default to 1, spans that default to 0, the
 * node the cell belongs to, and a fallback text.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class CellBuffer {
    private int repeatColumns;
    private int repeatRows;
    private int spanColumns;
    private int spanRows;
    private StyledNode context;
    private String text;

    int getRepeatColumns() {
        return repeatColumns;
    }

    void setRepeatColumns(int repeatColumns) {
        this.repeatColumns = repeatColumns;
    }

    int getRepeatRows() {
        return repeatRows;
    }

    void setRepeatRows(int repeatRows) {
        this.repeatRows = repeatRows;
    }

    int getSpanColumns() {
        return spanColumns;
    }

    void setSpanColumns(int spanColumns) {
        this.spanColumns = spanColumns;
    }

    int getSpanRows() {
        return spanRows;
    }

    void setSpanRows(int spanRows) {
        this.spanRows = spanRows;
    }

    /**
     * Needs a context node. Returns the trimmed text of the node's first child when it has one,
     * otherwise the text given to setText, which may be null.
     */
    String getTextContent() throws Exception {
        return getContext().getFirstChild() != null ? StringUtils2.trim(getContext().getFirstChild().getTextContent()) : text;
    }

    void setText(String text) {
        this.text = text;
    }

    StyledNode getContext() {
        return context;
    }

    void setContext(StyledNode context) {
        this.context = context;
    }

    CellBuffer() {
        repeatColumns = 1;
        repeatRows = 1;
    }
}
