package com.zaldavan.style;

/**
 * Keeps the export context's stack of open fields: a field start (character 0x13) is pushed, its
 * end (0x15) pops the innermost start, so that text written in between counts as field result.
 */
class FieldWriter
{
    private ExportContext context;

    FieldWriter(ExportContext context)
    {
        this.context = context;
    }

    int writeCellField(CellField fieldStart)
    {
        context.getFieldStartNodes().add(fieldStart);
        return 0;
    }

    /** The separator (0x14) opens the result of the field already on the stack. */
    int writeNestedField(NestedField separator)
    {
        return 0;
    }

    int writeDrawableField(Drawable fieldEnd)
    {
        if (!context.getFieldStartNodes().isEmpty())
            context.getFieldStartNodes().remove(context.getFieldStartNodes().size() - 1);
        return 0;
    }
}
