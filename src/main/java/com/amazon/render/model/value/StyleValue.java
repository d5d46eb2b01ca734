package com.amazon.render.model.value;

import com.amazon.render.model.content.type.ValueType;

/**
 * One style value: a string, a measure, an ARGB color, a list of values or a struct of keyed
 * values. The getter of another kind than the value's own throws IllegalStateException.
 */
public final class StyleValue {
    private final ValueType type;
    private final Object value;

    public StyleValue(ValueType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ValueType getType() {
        return type;
    }

    public Measure getMeasure() {
        return (Measure) as(ValueType.VALUE_TYPE_MEASURE);
    }

    public StyleMap getStructFields() {
        return (StyleMap) as(ValueType.VALUE_TYPE_STRUCT);
    }

    private Object as(ValueType wanted) {
        // The check uses the declared type. A value built with a mismatched object still fails
        // later, at the cast.
        if (type != wanted) {
            throw new IllegalStateException("Style value of type " + type + " read as " + wanted);
        }
        return value;
    }

    @Override
    public String toString() {
        // Prints the held object, or "null". A measure prints as its number plus suffix.
        return String.valueOf(value);
    }
}
