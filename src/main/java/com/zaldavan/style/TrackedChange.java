package com.zaldavan.style;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The WordML 2003 writer context: the export state and WordML writer that the settings, note,
 * mail-merge, paragraph and run writers share. Revision ids count up from 0; math runs keep their
 * m:rPr only while the context is active (enabled).
 */
class TrackedChange implements WriteContext {
    private boolean enabled;
    private ImageOptions context;
    private WordmlMarkupWriter writer;
    private String listTitle;
    private String listFont;
    private int nextRevisionId;
    private HashMap<Integer, String> styleIds = new HashMap<Integer, String>();
    private HashSet<String> usedStyleIds = new HashSet<String>();

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isActive() {
        return enabled;
    }

    /** Sets the export state and opens the WordML writer on its stream. */
    void setContext(ImageOptions context) throws Exception {
        this.context = context;
        // A new writer is made on every call, so setContext must come before getWriter or any
        // write method. A later call replaces the earlier writer.
        this.writer = new WordmlMarkupWriter(context.stream, true);
    }

    /** The export state: output stream, shape lists and the shape rules of headers and body. */
    ImageOptions getOptions() {
        return context;
    }

    /** The document being saved. */
    Document2 getContext() {
        // Needs setContext first, since context is null until then; writeLabel has the same
        // precondition.
        return context.owner;
    }

    XmlWriter getWriter() {
        return writer;
    }

    /** The list label text (wx:t) and its font (wx:font) of the paragraph being written; null for none. */
    void setListLabel(String title, String font) {
        this.listTitle = title;
        this.listFont = font;
    }

    String getListTitle() {
        return listTitle;
    }

    String getListFont() {
        return listFont;
    }

    public Document2 getResources() {
        return getContext();
    }

    public XmlWriter getBounds() {
        return writer;
    }

    /** WordML 2003 is not the OOXML dialect. */
    public boolean isEmpty() {
        return false;
    }

    /** The WordML 2003 value names (form-letters rather than formLetters). */
    public boolean isStrict() {
        return true;
    }

    public boolean isDrawingMl() {
        return false;
    }

    /** The aml:id of the next annotation (revision); unique within the saved document. */
    public int getPageCount() {
        // Post-increment: the first id is 0 and every call uses one up, so call it exactly once
        // per annotation.
        return nextRevisionId++;
    }

    /** The w:styleId of the style with the given index: its name without spaces, numbered when taken; null for no such style. */
    public String getLabel(int styleIndex) {
        // Ids are cached per index, so one style always gets the same id. A missing style is not
        // cached and is looked up again on the next call.
        String id = styleIds.get(styleIndex);
        if (id == null) {
            ListNode2 style = getResources().getStyles().findByIndex(styleIndex, false);
            if (style == null)
                return null;
            // usedStyleIds is passed so newStyleId can see the ids taken so far in this save.
            id = DmlContext.newStyleId(style.getName(), styleIndex, usedStyleIds);
            styleIds.put(styleIndex, id);
        }
        return id;
    }

    /** Reports a warning of the given type from the WordML writer. */
    public void writeLabel(int warningType, String text) {
        ReportLogger.addMessage(context.owner.getErrorListener(), warningType, WarningSource.WORD_ML, text);
    }

    /** Writes the text of the range as one w:r/w:t run. */
    public void writeTo(CellRange range) {
        writer.writeStartElement("w:r");
        writer.writeStartElement("w:t");
        // The run has no w:rPr, so the range's character formatting is not written, only its text.
        writer.writeText(range.getTextContent());
        writer.writeEndElement();
        writer.writeEndElement();
    }

    /** Writes a section's w:footnotePr and w:endnotePr; writeDefaults adds the separator notes. */
    public void writeContent(PropertyCollection properties, boolean writeDefaults) throws Exception {
        // The footnote properties go before the endnote ones, and both calls use the same
        // writeDefaults.
        NoteWriter.writeNoteProperties(this, 0, properties, writeDefaults);
        NoteWriter.writeNoteProperties(this, 1, properties, writeDefaults);
    }
}
