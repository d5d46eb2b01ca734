/*
 * Wraps one fixed FormatBase as a FieldValueSource that returns it unchanged and offers no undo
 * range.
 */
package com.zaldavan.style;

class ConstValueSource implements FieldValueSource
{
    private FormatBase value;

    ConstValueSource(FormatBase value)
    {
        this.value = value;
    }

    @Override
    public FormatBase getValue()
    {
        return value;
    }

    @Override
    public ListItemSource getUndoValue()
    {
        return null;
    }
}
