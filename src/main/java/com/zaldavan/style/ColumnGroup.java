/*
 * Holds the edge set of a column group, which stays empty unless the group is built from style
 * declarations.
 */
package com.zaldavan.style;

class ColumnGroup {

    private EdgeSet context;

    ColumnGroup() {
        this.context = EdgeSet.empty();
    }

    ColumnGroup(StyleDeclarations declarations) {
        this.context = EdgeSet.fromDeclarations(declarations);
    }

    EdgeSet getBorders() {
        return this.context;
    }

}
