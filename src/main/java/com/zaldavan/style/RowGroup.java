package com.zaldavan.style;

// Internal class to keep the table header information together.
class RowGroup {
    private EdgeSet rowStyle;
    private HtmlElement element;

    RowGroup(HtmlElement element, StyleDeclarations declarations) {
        this.element = element;
        rowStyle = EdgeSet.fromDeclarations(declarations);
    }

    HtmlElement getElement() {
        return element;
    }

    EdgeSet getRowStyle() {
        return rowStyle;
    }

    // Returns true if this group is intended to be written as a table header.
    boolean isHeader() {
        // The comparison is case-sensitive, so "THEAD" is not a header.
        return "thead".equals(element.getName());
    }
}
