/*
 * Works out where an index entry field points and keeps that with its StyleInfo and field. If the
 * field refers to a named marker, locate counts fields up to the marker and up to the node after
 * it, which gives a start and an end. Otherwise it counts up to the field's own page and leaves
 * end at -1. A count of -1 makes checkFound throw the unsupported-entry error.
 */
package com.zaldavan.style;

class MatchLocation {
    static MatchLocation locate(IndexEntryField field, StyleInfo info) throws Exception {
        int end = -1;

        BookmarkRange range = field.findReferencedNode(info);
        ContainerField c5 = range == null ? null : (ContainerField) field.getContext().getPageLayout().getDocument().getMarkerMap().get(range.getName());

        int start;
        if (c5 != null) {
            start = FieldNode4.countFields(c5);
            checkFound(start);

            end = FieldNode4.countFields(c5.getNext());
            checkFound(end);
        } else {
            start = FieldNode4.countFields(field.getDocument().getPages().getPage(field.getPageIndex()));
            checkFound(start);
        }

        return new MatchLocation(start, end, info, field);
    }

    private static void checkFound(int index) {
        if (index == -1) {
            throw IndexEntryField.unsupportedIndexEntry();
        }
    }

    private int startIndex;
    private int endIndex;
    private StyleInfo key;
    private IndexEntryField owner;

    private MatchLocation(int startIndex, int endIndex, StyleInfo info, IndexEntryField field) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.key = info;
        this.owner = field;
    }

    int getStartPage() {
        return this.startIndex;
    }

    int getEndPage() {
        return this.endIndex;
    }

    /**
     * An end of -1 means a single location rather than a range.
     */
    boolean isRange() {
        return this.endIndex != -1;
    }

    /**
     * True only for a range whose start and end counts are equal; with end -1 the start would have
     * to be -1 too, which checkFound rules out.
     */
    boolean isSinglePage() {
        return this.startIndex == this.endIndex;
    }

    StyleInfo getKey() {
        return this.key;
    }

    IndexEntryField getField() {
        return this.owner;
    }

    /**
     * The entry's XE field as the page lookups take it: the dispatch resolves its sequence value
     * (ReferenceIndexer, a pair for a page range) and it formats the entry's page numbers.
     */
    IndexEntryField getPageInfo() {
        return this.owner;
    }
}
