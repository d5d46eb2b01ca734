/*
 * A one-unit layout node with a fixed type code, whose height is the layer's effective height
 * capped at 13050 and whose y is the page height minus 82% of that height, never below 0; height
 * 10000 on a 15000 page gives 15000 - 8200 = 6800.
 */
package com.zaldavan.style;

abstract class SizedLayoutNode extends LayoutElement {
    private int code;

    SizedLayoutNode(int code) {
        this.code = code;
    }

    @Override
    int getTypeCode() {
        return code;
    }

    @Override
    int length() {
        return 1;
    }

    @Override
    int getEffectiveHeight() throws Exception {
        return Math.min(getDocLayer().getEffectiveHeight(), 13050);
    }

    @Override
    int getHeight() throws Exception {
        return getEffectiveHeight();
    }

    @Override
    int getY() throws Exception {
        int height = getEffectiveHeight();
        int threshold = height * 82 / 100;
        int adjusted = getDocLayer().getPageHeight() - threshold;
        return Math.max(0, adjusted);
    }

}
