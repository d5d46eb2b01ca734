package com.zaldavan.style;

/**
 * A layout node of one character position that stands for a field, marker or break; its type
 * code is fixed when it is built.
 */
abstract class ElementNode2 extends LayoutElement {
    private int typeCode;

    ElementNode2(int typeCode) {
        this.typeCode = typeCode;
    }

    @Override
    int getTypeCode() {
        return typeCode;
    }
}
