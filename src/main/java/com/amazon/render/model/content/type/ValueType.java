package com.amazon.render.model.content.type;

/**
 * The kinds of value that a StyleValue holds.
 */
public enum ValueType {
    /**
     * StyleResolver stores a String, Measure, Integer, List and StyleMap for these, in order.
     */
    VALUE_TYPE_STRING, VALUE_TYPE_MEASURE, VALUE_TYPE_COLOR, VALUE_TYPE_LIST, VALUE_TYPE_STRUCT
}
