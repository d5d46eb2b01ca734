package com.zaldavan.style;

import imaging.DateTimeValue;

/**
 * Writes the document's tracked changes in the OpenDocument form. A story starts with
 * text:tracked-changes, one text:changed-region for every run that is an insertion or a deletion
 * (its author and date, and for a deletion the deleted text); in the content an inserted run is
 * framed by text:change-start and text:change-end, and a deleted run leaves only a text:change mark.
 * A region's id comes from the run itself, so the list and the marks written by other instances
 * agree.
 */
class FieldImporter {
    private ExportContext context;

    FieldImporter(ExportContext context) {
        this.context = context;
    }

    /**
     * Runs before the automatic styles: the export tracks changes only when some run of the
     * document is an insertion or a deletion.
     */
    void prepare() {
        // Must run before the automatic styles are written, since isImportedRun reads the flag set
        // here.
        context.setTrackChanges(hasChanges(context.getDocument()));
    }

    /** A changed run keeps its automatic style, since its text is written in a changed region too. */
    boolean isImportedRun(BaseLayoutEntity run) {
        return context.isTrackChanges() && isChanged(run);
    }

    /** Writes the changed regions of the body: every story but the headers and footers. */
    void convert(BookmarkElement root) {
        // Only a BookmarkSource root has runs to list; any other root writes nothing.
        if (root instanceof BookmarkSource)
            writeChanges((BookmarkSource) root, true);
    }

    /** Writes the changed regions of one header or footer, at the start of its content. */
    void importField(CellRange story) {
        writeChanges(story, false);
    }

    /**
     * A deleted run is not written in the content: its mark takes its place and true is returned.
     */
    boolean shouldSkip(Element2 node) {
        // The flag is checked first: without tracking, a deleted run is written like any other.
        if (!context.isTrackChanges() || !node.getAttributes().hasDeleteRevision())
            return false;
        writeMark("text:change", node);
        return true;
    }

    void begin(Element2 node) {
        if (isInsertion(node))
            writeMark("text:change-start", node);
    }

    void end(Element2 node) {
        if (isInsertion(node))
            writeMark("text:change-end", node);
    }

    /**
     * A comment stands at one point of the text, so an inserted comment is marked by an empty
     * insertion at that point, before its office:annotation.
     */
    void beginField(FieldNode comment) {
        // Start then end, with nothing between, gives the empty insertion; swapping them breaks
        // the pairing of the marks.
        begin(comment);
        end(comment);
    }

    /** Writes the comment's date after its creator; a comment without a date gets none. */
    void finishField(FieldNode comment) {
        // DateTimeValue.MIN_VALUE stands for no date, so no dc:date element is written.
        if (comment.getDateValue().compareTo(DateTimeValue.MIN_VALUE) == 0)
            return;
        XmlWriter2 writer = context.getXmlWriter();
        writer.startElement("dc:date");
        writer.writeText(comment.getDateValue().toIsoString());
        writer.endElement("dc:date");
    }

    private void writeChanges(BookmarkSource story, boolean skipHeaders) {
        // A story without changes gets no text:tracked-changes element at all, not an empty one.
        if (!context.isTrackChanges() || !hasChanges(story))
            return;
        XmlWriter2 writer = context.getXmlWriter();
        writer.startElement("text:tracked-changes");
        // The same range as hasChanges walks, so the check above and this list agree.
        for (Object item : story.createRange(21, true)) {
            BaseLayoutEntity run = (BaseLayoutEntity) item;
            // With skipHeaders, runs under an ancestor of type 4 are left out here and written by
            // importField for their own story.
            if (!isChanged(run) || (skipHeaders && run.getAncestor(4) != null))
                continue;
            writer.startElement("text:changed-region");
            writer.writeAttribute("text:id", idOf(run));
            BorderProperties props = run.getAttributes();
            boolean deletion = props.hasDeleteRevision();
            String kind = deletion ? "text:deletion" : "text:insertion";
            writer.startElement(kind);
            // A deletion uses the primary revision and an insertion the secondary; a run with both
            // is written as a deletion.
            writeChangeInfo(writer, deletion ? props.getPrimary() : props.getSecondary());
            if (deletion) {
                writer.startElement("text:p");
                writer.writeText(run.getTextContent());
                writer.endElement("text:p");
            }
            writer.endElement(kind);
            writer.endElement("text:changed-region");
        }
        writer.endElement("text:tracked-changes");
    }

    private static void writeChangeInfo(XmlWriter2 writer, StyleEntry3 change) {
        writer.startElement("office:change-info");
        writer.startElement("dc:creator");
        // dc:creator is always written; a missing author gives it empty text.
        writer.writeText(change.getAuthor() != null ? change.getAuthor() : "");
        writer.endElement("dc:creator");
        if (change.getDate() != null) {
            writer.startElement("dc:date");
            writer.writeText(change.getDate().toIsoString());
            writer.endElement("dc:date");
        }
        writer.endElement("office:change-info");
    }

    private void writeMark(String name, Element2 node) {
        XmlWriter2 writer = context.getXmlWriter();
        writer.startElement(name);
        writer.writeAttribute("text:change-id", idOf(node));
        writer.endElement(name);
    }

    private boolean isInsertion(Element2 node) {
        return context.isTrackChanges() && node.getAttributes().hasInsertRevision();
    }

    private static boolean hasChanges(BookmarkSource story) {
        for (Object run : story.createRange(21, true)) {
            if (isChanged((BaseLayoutEntity) run))
                return true;
        }
        return false;
    }

    private static boolean isChanged(Element2 run) {
        BorderProperties props = run.getAttributes();
        return props.hasInsertRevision() || props.hasDeleteRevision();
    }

    /** The node's identity for the whole export, so every pass names its region alike. */
    private static String idOf(Object node) {
        // The same object always gives the same id, so a region and its marks match; an identity
        // hash of 0x1a2b gives "ct1a2b".
        return "ct" + Integer.toHexString(System.identityHashCode(node));
    }
}
