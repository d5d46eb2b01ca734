/*
 * Holds a table column's style declarations, its column group, and an edge set computed from the
 * declarations once, at construction.
 */
package com.zaldavan.style;

class TableColumn {

    private EdgeSet style;
    private StyleDeclarations document;
    private ColumnGroup context;

    TableColumn(StyleDeclarations declarations, ColumnGroup group) {
        this.document = declarations;
        this.context = group;
        this.style = EdgeSet.fromDeclarations(declarations);
    }

    StyleDeclarations getStyle() {
        return this.document;
    }

    EdgeSet getBorders() {
        return this.style;
    }

    ColumnGroup getColumnGroup() {
        return this.context;
    }

}
