package com.zaldavan.style;

/**
 * Reads the comments of a DOCX package: the comments part before the body, and the comment range
 * marks of a body, table or row: a commentRangeStart becomes a range start node (type 31) and a
 * commentRangeEnd a range end node (type 32). Marks without an id are left out.
 */
class NewInstanceFactory
{
    static void readCommentRangeStart(ParseContext context)
    {
        CommentInfo info = new CommentInfo(context.getReader());
        if (info.hasId())
            context.insertNode(new IndexedNode(context.getRoot(), info.getId()));
    }

    static void readCommentRangeEnd(ParseContext context)
    {
        CommentInfo info = new CommentInfo(context.getReader());
        if (info.hasId())
            context.insertNode(new NumberingRefElement(context.getRoot(), info.getId()));
    }

    /**
     * Reads the comments part, as NoteCache reads the notes: each w:comment becomes a comment with
     * its author, initials, date and content, kept under its w:id (ReaderContext.registerRevision)
     * for the w:commentReference that places it (ReaderContext.lookupStyle). A comment without an
     * id is read past.
     */
    static void apply(ReaderContext context) throws Exception
    {
        String partId = context.getResourceCache().getCommentsPart();
        XmlReader xml = partId == null ? null : context.resolveStoryPart(partId);
        if (xml == null)
            return;
        xml.hasNext();
        String name = xml.getName();
        while (xml.seekElement(name))
        {
            if (!"comment".equals(xml.getName()))
            {
                xml.skipElement();
                continue;
            }
            CommentInfo info = new CommentInfo(xml);
            FieldNode comment = new FieldNode(context.getRoot(), new BorderProperties());
            comment.setAuthor(info.getAuthor());
            comment.setInitials(info.getInitials());
            comment.setDateValue(info.getDate());
            ContentReader.readNested(context, comment);
            if (info.hasId())
            {
                comment.setOrdinal(info.getId());
                context.registerRevision(comment);
            }
        }
        context.getPartWriter();
    }
}
