/*
 * Writes a value into a field's result and wraps it in a named bookmark. execute does nothing
 * without a bookmark name or a value source. Otherwise it empties any existing bookmark of that
 * name. It then either draws the value as text or, when the source has an undo range, rebuilds
 * that range after the field end with a ReferenceRewriter filter. Finally it puts a bookmark start
 * after the separator and a bookmark end before the field end.
 */
package com.zaldavan.style;

import imaging.Checks;

class FormFieldResult extends FieldResult
{
    private String bookmarkName;
    private FieldValueSource source;

    FormFieldResult(FieldBase ctx, String bookmarkName, String value)
    {
        // A null value string gives a null source, which makes execute return at once.
        this(ctx, bookmarkName, value == null ? null : new ConstValueSource(new TextVariant(value)));
    }

    FormFieldResult(FieldBase ctx, String bookmarkName, FieldValueSource source)
    {
        super(ctx);
        this.bookmarkName = bookmarkName;
        this.source = source;
    }

    @Override
    void execute() throws Exception
    {
        if (!Checks.hasText(bookmarkName) || source == null)
            return;

        // A bookmark that is not found is not an error; only an existing one is emptied.
        BookmarkRange rng = BookmarkUtils.findBookmark(getContext(), bookmarkName);
        if (rng != null)
        {
            // Remove the bookmark's old content
            rng.removeContents();
        }

        ListItemSource undoValue = source.getUndoValue();
        if (undoValue == null)
        {
            String text = source.getValue().asString();
            new TextDrawOp(getContext(), text, false).execute();
        }
        else
        {
            getContext().removeRange(1);
            getContext().ensureSeparator(true);
            SubtreeRebuilder.rebuildWithContext(undoValue, getContext().getEnd(), new ReferenceRewriter(undoValue, true), null, true);
        }

        // Wrap the result in the bookmark
        NamedNode bmk = new NamedNode(getDocument(), bookmarkName);
        getContext().getSeparator().getFirstChild().insertAfter(bmk, getContext().getSeparator());
        BookmarkEnd bmkEnd = new BookmarkEnd(getDocument(), bookmarkName);
        getContext().getEnd().getFirstChild().insertBefore(bmkEnd, getContext().getEnd());
    }
}
