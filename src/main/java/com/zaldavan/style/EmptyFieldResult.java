/*
 * A field result whose execute does nothing, so the field's content stays as it was.
 */
package com.zaldavan.style;

class EmptyFieldResult extends FieldResult
{
    EmptyFieldResult(FieldBase ctx)
    {
        super(ctx);
    }

    @Override
    void execute()
    {
    }
}
