/*
 * Renders a fixed string as the field's result: between the field updater's begin and end calls, a
 * new raw-mode Section is moved to the field end and the text is appended to it.
 */
package com.zaldavan.style;

class ValueRenderer extends FieldResult
{
    private String text;

    ValueRenderer(FieldBase ctx, String text)
    {
        super(ctx);
        this.text = text;
    }

    @Override
    void execute() throws Exception
    {
        getContext().getFieldUpdater().beginUpdate(getContext());

        Section sect = new Section(getDocument());
        sect.moveTo(getContext().getEnd());
        sect.setRaw(true);
        sect.appendText(text);

        getContext().getFieldUpdater().endUpdate();
    }
}
