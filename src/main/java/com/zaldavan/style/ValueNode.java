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
}
