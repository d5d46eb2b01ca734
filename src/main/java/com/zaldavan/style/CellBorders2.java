/*
 * Groups a cell's four BorderSide objects with an optional shadow. resolveBorders resolves each
 * side, and any smooth border line turns on a black shadow whose width is the largest scaled width
 * seen. writeBorders then writes the sides and the shadow.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class CellBorders2 {
    BorderSide top;
    BorderSide bottom;
    BorderSide left;
    BorderSide right;
    boolean hasShadow;
    boolean inherited;
    private float shadowWidth;

    CellBorders2() {
        top = new BorderSide();
        bottom = new BorderSide();
        left = new BorderSide();
        right = new BorderSide();
    }

    void writeBorders(XmlWriter2 writer) {
        top.writeSide(writer, "top");
        bottom.writeSide(writer, "bottom");
        left.writeSide(writer, "left");
        right.writeSide(writer, "right");
        if (hasShadow) {
            String s = AttributeUtil.formatPoints(shadowWidth);
            writer.writeAttributeString("style:shadow", StringUtils2.format("#000000 {0} {1}", new Object[] {
                s, s
            }));
        }
    }

    /**
     * Uses separate ifs rather than a short-circuit chain, so every side is resolved even after
     * one reports a change.
     */
    boolean resolveBorders(boolean borders, boolean inner) throws Exception {
        boolean changed = false;
        if (resolveSide(top, borders, inner))
            changed = true;
        if (resolveSide(bottom, borders, inner))
            changed = true;
        if (resolveSide(left, borders, inner))
            changed = true;
        if (resolveSide(right, borders, inner))
            changed = true;
        return changed;
    }

    /**
     * Copies the cell's inherited flag to the side before resolving. Once a shadow is found, this
     * returns true for every later side.
     */
    private boolean resolveSide(BorderSide side, boolean borders, boolean inner) throws Exception {
        LineFormat2 spacing = side.widthProperty;
        if (spacing != null && spacing.isSmooth()) {
            hasShadow = true;
            if (spacing.getScaledWidth() > shadowWidth)
                shadowWidth = spacing.getScaledWidth();
        }
        side.inherited = inherited;
        return side.resolve(borders, inner) || hasShadow;
    }
}
