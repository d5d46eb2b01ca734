package com.zaldavan.style;

/**
 * The line weight of one border side of a box; half of it lies inside the box and counts as
 * padding. Edges are numbered left 0, top 1, right 2 and bottom 3.
 */
class PaddingWeight {
    /**
     * The BorderSpec.forSide code of each edge: left 1, top 3, right 2, bottom 0.
     */
    private static final int[] BORDER_SIDES = { 1, 3, 2, 0 };

    private final double weight;

    private PaddingWeight(double weight) {
        this.weight = weight;
    }

    /**
     * An unset border side (no style or no width) weighs nothing.
     */
    static PaddingWeight forEdge(StyleDeclarations style, int edge) {
        BorderSpec border = BorderSpec.forSide(style, BORDER_SIDES[edge]);
        return new PaddingWeight(border.isUnset() ? 0.0 : border.getThickness());
    }

    double getWeight() {
        return this.weight;
    }
}
