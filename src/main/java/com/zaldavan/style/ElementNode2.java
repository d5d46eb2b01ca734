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
        // The type code is fixed at construction; there is no setter.
        return typeCode;
    }

    /** The number of character positions the node takes; one unless a subclass says otherwise. */
    int getSize() {
        // Layout positions advance by this value, so a node that spans several characters must
        // override it.
        return 1;
    }

    /** Whether the node holds other nodes, as a field's container does. */
    boolean isContainer() {
        return false;
    }

    /** Whether the node marks the start or end of a span rather than content. */
    boolean isSpan() {
        return false;
    }
}
