/*
 * Exports footnotes and endnotes: write opens a note and writeNoteBody closes it after the
 * content. In normal mode, write opens text:span, text:note and text:note-body elements that
 * writeNoteBody closes in reverse order. In inline mode, write detaches the leading text that
 * covers the custom mark, and writeNoteBody puts it back. The detached nodes and the
 * pendingRestore flag live on this instance, so each write must be followed by its own
 * writeNoteBody before the next note starts.
 */
package com.zaldavan.style;

import imaging.ReversedStack;

class NoteWriter2
{
    /**
     * Holds the text nodes detached by moveNoteContent until restoreContent reinserts them.
     */
    private ReversedStack nodeStack = new ReversedStack();
    /**
     * Set when the last node pushed is a clone of a trimmed node; it tells restoreContent to
     * remove the trimmed original first.
     */
    private boolean pendingRestore;
    private StyleWriter styleWriter;
    private ExportContext context;

    NoteWriter2(ExportContext c)
    {
        context = c;
        styleWriter  = new StyleWriter(context);
        pendingRestore = false;
    }

    int write(ListItem3 n)
            throws Exception
    {
        // The presence flags are set before the skip check, so a skipped note still marks its kind
        // as present.
        if (n.getType() == FootnoteType.ENDNOTE)
            context.setHasEndnotes(true);
        if (n.getType() == FootnoteType.FOOTNOTE)
            context.setHasFootnotes(true);
        if (isSkipped(n))
            return 0;
        // write and writeNoteBody both test isSkipped and isInlineNotes, so opened and closed
        // elements match only while those context values stay the same between the two calls.
        if (context.isInlineNotes())
            writeEndnote(n);
        else
            writeFootnote(n);
        return 0;
    }

    /**
     * Writes the start of a footnote or endnote
     *
     * @param n
     *            the note
     */
    private void writeFootnote(ListItem3 n)
            throws Exception
    {
        XmlWriter2 xo = context.getXmlWriter();
        String noteClass = (n.getType() == FootnoteType.ENDNOTE) ? "endnote" : "footnote";
        xo.startElement("text:span");
        xo.writeAttributeString("text:style-name", styleWriter.nextTableStyleName());
        xo.startElement("text:note");
        xo.writeAttribute("text:note-class", noteClass);
        writeNoteCitation(n);
        xo.startElement("text:note-body");
    }

    private void writeNoteCitation(ListItem3 n)
    {
        XmlWriter2 xo = context.getXmlWriter();
        xo.startElement("text:note-citation");
        if (!n.isCustomMarkEnabled())
        {
            xo.writeAttribute("text:label", n.getCustomMark());
            xo.writeText(n.getCustomMark());
        }
        xo.endElement("text:note-citation");
    }

    private void writeEndnote(ListItem3 n)
            throws Exception
    {
        if ( !n.isCustomMarkEnabled())
            moveNoteContent(n);
        if ( !n.getOwner().getStyle().isDefault())
            styleWriter.writeTableStyle(n);
    }

    /**
     * Whether the note is not written
     *
     * @param n
     *            the note
     * @return true if the note is skipped
     */
    private boolean isSkipped(ListItem3 n)
    {
        // Hidden owners are skipped only when the context skips hidden content; modes 5 and 6 skip
        // every note.
        return (!n.getOwner().isVisible() &&
                context.isSkippingHidden()) ||
                context.getMode() == 5 ||
                context.getMode() == 6;
    }

    /**
     * Closes the note elements and restores the moved content
     *
     * @param n
     *            the note
     */
    int writeNoteBody(ListItem3 n)
            throws Exception
    {
        if (isSkipped(n))
            return 0;
        if (context.isInlineNotes())
        {
            restoreContent(n);
            return 0;
        }
        XmlWriter2 xo = context.getXmlWriter();
        xo.endElement("text:note-body");
        xo.endElement("text:note");
        xo.endElement("text:span");
        restoreContent(n);
        return 0;
    }

    /**
     * Takes the text of the note mark off the start of the note content
     * and keeps it on the stack
     *
     * @param n
     *            the note
     */
    private void moveNoteContent(ListItem3 n)
            throws Exception
    {
        Document3 d = n.getFirstChild();
        // Example with mark "12" over text nodes "1" and "2abc": "1" has length 1 <= 2, so it is
        // pushed and removed, leaving w = 1. "2abc" is longer than 1, so the loop ends, a clone of
        // it is pushed, and the node is trimmed from offset 1.
        int w = n.getCustomMark().length();
        TextElement2 ct = (TextElement2) d.getFirstChild();
        // The first child is cast to TextElement2, so the note content must start with a text
        // element.
        while (ct.getLength() <= w)
        {
            TextElement2 inline = ct;
            ct = (TextElement2)ct.getNextSibling();
            nodeStack.push(inline);
            inline.remove();
            w = w - inline.getLength();
            // Stops without a clone when the mark is fully covered, no sibling is left, or the
            // next sibling is not of node type 21.
            if ((w <= 0) || (ct == null) || (ct.getNodeType() != 21))
                return;
        }
        pendingRestore = true;
        TextElement2 lt = (TextElement2) ct.cloneNode(false);
        nodeStack.push(lt);
        ct.removeRange(w, (ct.getLength() - w), false);
    }

    /**
     * Restores the content
     *
     * @param n
     *            the note
     */
    private void restoreContent(ListItem3 n)
    {
        Document3 d = n.getFirstChild();
        if (pendingRestore)
        {
            // The trimmed node is the first child again at this point, because every node before
            // it was removed.
            d.getFirstChild().remove();
            pendingRestore = false;
        }
        // Each popped node is inserted at the front of the note's first child.
        while (nodeStack.getCount() > 0)
            d.insertBefore((TextElement2)nodeStack.pop(),
                    d.getFirstChild());
    }
}
