/*
 * Writes bookmark starts and ends as raw text:bookmark-start and text:bookmark-end elements,
 * deciding for each one whether to write it alone, pair it with its counterpart, or collapse it
 * into a start followed at once by an end. Both entry points first add the element to the
 * context's pending-bookmark list when tracking is on, then return early if the context says to
 * skip it; whenever tracking is on the element is skipped too, because both checks require
 * isRecording. hasBookmarkStart and hasBookmarkEnd search that pending list by name.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.Iterator;

class BookmarkWriter2 {
    private ExportContext context;

    BookmarkWriter2(ExportContext context) {
        this.context = context;
    }

    /**
     * Always returns 0. When the start's parent and its end's parent are both nested Document3
     * instances with different owners, start and end are written together as an empty bookmark;
     * otherwise the start is written, and the end joins it only if a pending end has the same name
     * or isBookmarkEndRedundant returns false for the end.
     */
    int writeBookmarkPoint(NamedNode start) throws Exception {
        if (isTrackingBookmarks())
            ListUtils.addAndGetIndex(context.getPendingBookmarks(), start);
        if (isSkipped(start))
            return 0;
        String name = start.getName();
        if (isBookmarkStartRedundant(start)) {
            writeNamedElement("text:bookmark-start", name);
            BookmarkEnd end = start.toInfo().getEnd();
            if (hasBookmarkEnd(start.getName()) || !isBookmarkEndRedundant(end))
                writeNamedElement("text:bookmark-end", name);
        } else {
            writeNamedElement("text:bookmark-start", name);
            writeNamedElement("text:bookmark-end", name);
        }
        return 0;
    }

    /**
     * Nothing is written when the end sits in a nested Document3 whose owner has no bookmark of
     * that name; a pending start with the same name is written just before the end. Always returns
     * 0.
     */
    int writeBookmarkEnd(BookmarkEnd end) throws Exception {
        if (isTrackingBookmarks())
            ListUtils.addAndGetIndex(context.getPendingBookmarks(), end);
        if (isSkipped(end) || !isBookmarkEndRedundant(end))
            return 0;
        if (hasBookmarkStart(end.getName()))
            writeNamedElement("text:bookmark-start", end.getName());
        writeNamedElement("text:bookmark-end", end.getName());
        return 0;
    }

    /**
     * Emits <name text:name="value" /> through raw writes; a null value leaves out the attribute.
     */
    private void writeNamedElement(String name, String value) throws Exception {
        context.getXmlWriter().getNamespacePrefix(name);
        context.getXmlWriter().writeRawAttribute("text:name", value);
        context.getXmlWriter().writeRaw("/>");
    }

    private boolean isTrackingBookmarks() {
        return context.isDeferred() && !context.isFlushing() && context.isRecording();
    }

    private boolean isSkipped(BookmarkElement element) {
        return context.getMode() == 6 || context.getMode() == 5 || (!context.isInlineNode(element) && context.isRestricted()) || context.isDeferred() && !context.isFlushing() || context.isRecording();
    }

    private static boolean isBookmarkStartRedundant(NamedNode start) throws Exception {
        Document3 endDocument = Cast.as(start.toInfo().getEnd().getParent(), Document3.class);
        Document3 startDocument = Cast.as(start.getParent(), Document3.class);
        return startDocument == null || endDocument == null || !startDocument.isNested() || !endDocument.isNested() || endDocument.getOwner() == startDocument.getOwner();
    }

    private static boolean isBookmarkEndRedundant(BookmarkEnd end) {
        Document3 document = Cast.as(end.getParent(), Document3.class);
        return document == null || !document.isNested() || new BookmarkCollection(document.getOwner()).getByName(end.getName()) != null;
    }

    private boolean hasBookmarkStart(String name) {
        NamedNode start;
        for (Iterator iterator = context.getPendingBookmarks().iterator(); iterator.hasNext();)
            if ((start = Cast.as((BookmarkElement)iterator.next(), NamedNode.class)) != null && StringUtils2.equals(start.getName(), name))
                return true;

        return false;
    }

    private boolean hasBookmarkEnd(String name) {
        for (Iterator iterator = context.getPendingBookmarks().iterator(); iterator.hasNext();) {
            BookmarkEnd end = Cast.as((BookmarkElement)iterator.next(), BookmarkEnd.class);
            if (end != null && StringUtils2.equals(end.getName(), name))
                return true;
        }

        return false;
    }
}
