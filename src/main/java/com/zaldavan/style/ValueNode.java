package com.zaldavan.style;

/**
 * Base class for nodes that hold values.
 */
abstract class ValueNode extends ElementNode2 {

    ValueNode(int index) {
        super(index);
    }

    abstract int getValue() throws Exception;

    /**
     * An int cannot signal absence, so presence is reported separately here.
     */
    abstract boolean hasValue() throws Exception;

    /** A marker of no length, which a range never spans into. */
    abstract boolean isCollapsed();

    /** The node at the other end of the pair (a start and its end), null when unpaired. */
    abstract LayoutElement getPaired();

    abstract void setPaired(LayoutElement el);

    abstract int getState();

    /** A set check box. */
    abstract boolean isActive() throws Exception;
}
