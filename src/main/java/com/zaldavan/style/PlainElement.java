/*
 * Resolves the field's source range by passing the field itself to FieldValues.resolveValue.
 */
package com.zaldavan.style;

public class PlainElement extends FieldBase {
    public PlainElement() {
    }

    @Override
    ListItemSource getSourceRange() throws Exception {
        return FieldValues.resolveValue(this);
    }
}
