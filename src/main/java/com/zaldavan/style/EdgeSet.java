package com.zaldavan.style;

/**
 * The four CSS borders of a table part, in the order top, right, bottom, left.
 */
class EdgeSet {
    private BorderSpec[] edges;

    EdgeSet(BorderSpec top, BorderSpec right, BorderSpec bottom, BorderSpec left) {
        // Index order is top 0, right 1, bottom 2, left 3, the same order edge(index) uses.
        this.edges = new BorderSpec[] { top, right, bottom, left };
    }

    /** Four unset borders. */
    static EdgeSet empty() {
        return new EdgeSet(BorderSpec.create(), BorderSpec.create(), BorderSpec.create(), BorderSpec.create());
    }

    static EdgeSet fromDeclarations(StyleDeclarations declarations) {
        // BorderSpec side codes: 3 top, 2 right, 0 bottom, 1 left.
        return new EdgeSet(BorderSpec.forSide(declarations, 3), BorderSpec.forSide(declarations, 2),
                BorderSpec.forSide(declarations, 0), BorderSpec.forSide(declarations, 1));
    }

    BorderSpec getTop() {
        return edges[0];
    }

    BorderSpec getRight() {
        return edges[1];
    }

    BorderSpec getBottom() {
        return edges[2];
    }

    BorderSpec getLeft() {
        return edges[3];
    }

    int edgeCount() {
        return edges.length;
    }

    BorderSpec edge(int index) {
        // index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return edges[index];
    }

    /** Writes each border that is set to the same side of the borders. */
    void applyTo(CellBorders3 borders) throws Exception {
        // An unset border leaves that side of the target as it was.
        if (!getTop().isUnset())
            getTop().write(borders.getTop());
        if (!getRight().isUnset())
            getRight().write(borders.getRight());
        if (!getBottom().isUnset())
            getBottom().write(borders.getBottom());
        if (!getLeft().isUnset())
            getLeft().write(borders.getLeft());
    }
}
