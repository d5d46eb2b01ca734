/*
 * Adds start and end nodes keyed by the id read from the current element; an element without an id
 * adds nothing. A start node also takes a column range when both bounds are non-negative, storing
 * the first column and one past the last, so colFirst 2 and colLast 4 store 2 and 5.
 */
package com.zaldavan.style;

class FormFieldReader {
    /**
     * 读取起始元素，带 id 时加入文档
     */
    static void readFormField(ParseContext ctx) {
        XmlReader reader = ctx.getReader();
        CommentInfo commentInfo = new CommentInfo(reader);
        if (!commentInfo.hasId()) return;

        FieldBegin field = new FieldBegin(ctx.getRoot(), commentInfo.getId(), commentInfo.getEd(), commentInfo.getEdGroup());

        if (commentInfo.getColFirst() >= 0 && commentInfo.getColLast() >= 0) {
            field.setType(commentInfo.getColFirst());
            field.setFormat(commentInfo.getColLast() + 1);
        }
        ctx.insertNode(field);
    }

    /**
     * 读取结束元素，带 id 时加入文档
     */
    static void readFormFieldEnd(ParseContext ctx) {
        XmlReader reader = ctx.getReader();
        CommentInfo commentInfo = new CommentInfo(reader);
        if (!commentInfo.hasId()) return;
        ctx.insertNode(new FieldSeparator(ctx.getRoot(), commentInfo.getId()));
    }
}
