package com.zaldavan.style;

/**
 * The line weight of one border side of a box; half of it lies inside the box and counts as
 * padding. Edges are the BorderSpec.forSide codes (bottom 0, left 1, right 2, top 3), the
 * BorderTypes sides that ElementStyle's padding keys follow.
 */
class PaddingWeight {
    /**
     * This is the full thickness; only half of it counts as padding.
     */
    private final double weight;

    private PaddingWeight(double weight) {
        this.weight = weight;
    }

    /**
     * An unset border side (no style or no width) weighs nothing.
     */
    static PaddingWeight forEdge(StyleDeclarations style, int edge) {
        BorderSpec border = BorderSpec.forSide(style, edge);
        // A set side gives its thickness, and an unset side gives 0.0 whatever thickness it holds.
        return new PaddingWeight(border.isUnset() ? 0.0 : border.getThickness());
    }

    double getWeight() {
        return this.weight;
    }
}
