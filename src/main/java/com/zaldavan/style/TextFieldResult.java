/*
 * Writes a field's value as its result. The value comes from a FieldValueSource, built from a
 * string or FormatBase when one of those is given. execute picks a DeferredAction, runs it, then
 * ends the field update. A null source, or a value whose string form is null, draws empty text.
 * Otherwise the formatter may rewrite the text when checkValue is set, and a source undo range is
 * restored by a RangeTrimmer unless the formatter returned true.
 */
package com.zaldavan.style;

class TextFieldResult extends FieldResult
{
    private FieldValueSource source;
    private boolean checkValue;

    private int formatMode;

    TextFieldResult(FieldBase ctx, String text)
    {
        this(ctx, text, true);
    }

    TextFieldResult(FieldBase ctx, String text, boolean checkValue)
    {
        this(ctx, text != null ? new ConstValueSource(new TextVariant(text)) : null, checkValue);
    }

    TextFieldResult(FieldBase ctx, FormatBase value)
    {
        this(ctx, value, true);
    }

    TextFieldResult(FieldBase ctx, FormatBase value, boolean checkValue)
    {
        this(ctx, value != null ? new ConstValueSource(value) : null, checkValue);
    }

    TextFieldResult(FieldBase ctx, FieldValueSource source)
    {
        this(ctx, source, true);
    }

    /**
     * This path always keeps checkValue true; every other constructor leaves formatMode at 0.
     */
    TextFieldResult(FieldBase ctx, String text, int formatMode)
    {
        this(ctx, text);
        this.formatMode = formatMode;
    }

    TextFieldResult(FieldBase ctx, FieldValueSource source, boolean checkValue)
    {
        super(ctx);
        this.source = source;
        this.checkValue = checkValue;
    }

    @Override
    void execute() throws Exception
    {
        DeferredAction action = resolveTarget();

        // Run the resolved action
        action.execute();
        getContext().getFieldUpdater().endUpdate();
    }

    private DeferredAction resolveTarget() throws Exception
    {
        // Insert the text
        if (source != null)
        {
            FormatBase value = source.getValue();
            String text = value.asString();
            if (text == null)
                return new TextDrawOp(getContext(), "");

            boolean trim = false;
            if (checkValue)
            {
                String[] result = new String[] { text };
                // applyFormat writes the formatted text back into the one-element array; a true
                // result forces plain text drawing even when an undo range exists.
                trim = getContext().getFormatter().applyFormat(value, result);
                text = result[0];
            }

            ListItemSource undoValue = source.getUndoValue();
            if (undoValue != null && !trim)
            {
                return new RangeTrimmer(getContext(), undoValue);
            }
            else
            {
                // Drawn text uses the formatted string when checkValue is set and the raw string
                // otherwise.
                return new TextDrawOp(getContext(), text, formatMode);
            }
        }
        else
        {
            return new TextDrawOp(getContext(), "");
        }
    }
}
