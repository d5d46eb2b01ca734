package com.zaldavan.style;

/**
 * Reads the comment range marks of a body, table or row: a commentRangeStart becomes a range
 * start node (type 31) and a commentRangeEnd a range end node (type 32). Marks without an id are
 * left out.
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
}
