/*
 * Formats the field's text; when the formatter says to include it, the formatted text is drawn,
 * otherwise the field's first argument goes to the evaluator callback on top of the stack, if any.
 * endUpdate is called in both cases.
 */
package com.zaldavan.style;

class PromptAction extends FieldResult
{
    PromptAction(FieldBase ctx)
    {
        super(ctx);
    }

    @Override
    void execute() throws Exception
    {
        TextVariant arg = new TextVariant(getContext().getText());
        String[] result = new String[] { null };
        boolean include = getContext().getFormatter().applyFormat(arg, result);

        String text = result[0];
        if (include)
        {
            new TextDrawOp(getContext(), text).execute();
        }
        else
        {
            FieldCallback cb = getContext().getEvaluator().getStack().peek();
            if (cb != null)
                cb.accept(getContext().getArgument(1));
        }

        getContext().getFieldUpdater().endUpdate();
    }
}
