/*
 * Writes resolved borders from style declarations into output objects. The targets are one
 * LineFormat2 per side, all four sides of a StyleOutput's formatting, one shared border on a
 * CharacterFormat's shadow, or block properties. Each path builds a BorderSpec per side with
 * forSide and writes only the sides whose spec is not unset. writeBorder dispatches on a list
 * node's type.
 */
package com.zaldavan.style;

class BorderWriter {
    /**
     * side must be 0 to 3; any other code makes forSide return null, and the isUnset call then
     * throws a NullPointerException.
     */
    static void writeSide(StyleDeclarations styles, int side, LineFormat2 border) throws Exception {
        BorderSpec spec = BorderSpec.forSide(styles, side);
        if (!spec.isUnset())
            spec.write(border);
    }

    static void writeAllSides(StyleDeclarations styles, StyleOutput formatting) throws Exception {
        BorderSpec spec = BorderSpec.forSide(styles, 1);
        if (!spec.isUnset())
            spec.write(formatting.getFormatting().getLeft());

        spec = BorderSpec.forSide(styles, 2);
        if (!spec.isUnset())
            spec.write(formatting.getFormatting().getRight());

        spec = BorderSpec.forSide(styles, 3);
        if (!spec.isUnset())
            spec.write(formatting.getFormatting().getTop());

        spec = BorderSpec.forSide(styles, 0);
        if (!spec.isUnset())
            spec.write(formatting.getFormatting().getBottom());
    }

    /**
     * Acts only when all four sides are set; if any side is unset, the shadow is left untouched.
     * When every side shares the top side's style index, the top spec is written to the shadow.
     * Otherwise the shadow gets type 0 and width 0.
     */
    static void writeAttributes(StyleDeclarations styles, CharacterFormat formatting) throws Exception {
        BorderSpec left = BorderSpec.forSide(styles, 1);
        BorderSpec right = BorderSpec.forSide(styles, 2);
        BorderSpec top = BorderSpec.forSide(styles, 3);
        BorderSpec bottom = BorderSpec.forSide(styles, 0);

        boolean allSidesSet = !left.isUnset() && !right.isUnset() && !top.isUnset() && !bottom.isUnset();
        if (allSidesSet) {
            BorderSpec topSpec = top;
            boolean sameStyles = left.getStyleIndex() == topSpec.getStyleIndex() && right.getStyleIndex() == topSpec.getStyleIndex() && top.getStyleIndex() == topSpec.getStyleIndex() && bottom.getStyleIndex() == topSpec.getStyleIndex();
            if (sameStyles) {
                topSpec.write(formatting.getShadow());
            } else {
                formatting.getShadow().applyType(0);
                formatting.getShadow().setWidth(0.0);
            }
        }
    }

    /**
     * Writes each set side into its own new LineFormat2, stored under a property key: left 4107,
     * right 4109, top 4106, bottom 4108.
     */
    static void writeAttributes(StyleDeclarations collector, Block model) throws Exception {
        BorderSpec spec = BorderSpec.forSide(collector, 1);
        if (!spec.isUnset()) {
            LineFormat2 line = new LineFormat2();
            spec.write(line);
            model.setProperty(4107, line);
        }
        spec = BorderSpec.forSide(collector, 2);
        if (!spec.isUnset()) {
            LineFormat2 line = new LineFormat2();
            spec.write(line);
            model.setProperty(4109, line);
        }
        spec = BorderSpec.forSide(collector, 3);
        if (!spec.isUnset()) {
            LineFormat2 line = new LineFormat2();
            spec.write(line);
            model.setProperty(4106, line);
        }
        spec = BorderSpec.forSide(collector, 0);
        if (!spec.isUnset()) {
            LineFormat2 line = new LineFormat2();
            spec.write(line);
            model.setProperty(4108, line);
        }
    }

    /**
     * Type 1 writes both the side formats and the numbering's attributes, type 2 writes only the
     * numbering, and other types write nothing.
     */
    static void writeBorder(StyleDeclarations collector, ListNode2 node) throws Exception {
        switch (node.getType()) {
            case 1:
                writeAllSides(collector, node.getFormat());
                writeAttributes(collector, node.getNumbering());
                break;

            case 2:
                writeAttributes(collector, node.getNumbering());
                break;
        }
    }
}
