package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Keeps the export context's stack of open fields: a field start (character 0x13) is pushed, its
 * end (0x15) pops the innermost start, so that text written in between counts as field result.
 * The field code, from a start to its separator (0x14), is not written: the context's text stays
 * suppressed while any open field is still in its code.
 */
class FieldWriter
{
    private ExportContext context;
    /** For each open field, whether its separator is still to come. */
    private ArrayList<Boolean> inCode = new ArrayList<Boolean>();

    FieldWriter(ExportContext context)
    {
        this.context = context;
    }

    int writeCellField(CellField fieldStart)
    {
        context.getFieldStartNodes().add(fieldStart);
        // A new field opens in its code, so its text is suppressed until its separator.
        inCode.add(Boolean.TRUE);
        context.setSuppressText(true);
        return 0;
    }

    /** The separator (0x14) opens the result of the field already on the stack. */
    int writeNestedField(NestedField separator)
    {
        // A separator with no open field leaves the stack alone instead of indexing -1.
        if (!inCode.isEmpty())
            inCode.set(inCode.size() - 1, Boolean.FALSE);
        // Every open field is checked, not only the innermost, so result text of a field nested
        // inside another field's code stays hidden.
        context.setSuppressText(inCode.contains(Boolean.TRUE));
        return 0;
    }

    int writeDrawableField(Drawable fieldEnd)
    {
        // An end with no open start pops nothing; each of the two stacks is guarded on its own.
        if (!context.getFieldStartNodes().isEmpty())
            context.getFieldStartNodes().remove(context.getFieldStartNodes().size() - 1);
        if (!inCode.isEmpty())
            inCode.remove(inCode.size() - 1);
        context.setSuppressText(inCode.contains(Boolean.TRUE));
        return 0;
    }
}
