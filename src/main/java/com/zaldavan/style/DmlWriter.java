package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ByteCodec;
import imaging.DateTimeValue;
import imaging.NumberFormat2;
import imaging.Part;

/**
 * Writes one XML part of a WordprocessingML package.
 */
class DmlWriter extends XmlWriter {

    private Part part;
    private boolean compatibilityMode;
    private int compliance;
    private String currentRsid;

    DmlWriter(Part part, boolean compatibilityMode, int compliance) throws Exception {
        super(part.getStream(), ByteCodec.getUtf8(), false, false);
        this.part = part;
        this.compatibilityMode = compatibilityMode;
        this.compliance = compliance;
    }

    Part getPart() {
        return part;
    }

    boolean isCompatibilityMode() {
        return compatibilityMode;
    }

    int getCompliance() {
        return compliance;
    }

    /** The rsid (hex) of the paragraph being written; runs write their own w:rsidR only when it differs. */
    String getCurrentRsid() {
        return currentRsid;
    }

    void setCurrentRsid(String rsid) {
        currentRsid = rsid;
    }

    /**
     * Starts the XML document and opens its root element. A WordprocessingML root (w:document, w:hdr,
     * w:styles...) declares the prefixes that the part writers use undeclared, with the transitional
     * URIs of the saver's XmlNamespaces; other roots get their namespaces from the caller.
     */
    void startDocument(String rootName) {
        writeDeclaration();
        writeStartElement(rootName);
        // Roots not in the w: namespace stop after the start tag; the caller declares their
        // namespaces.
        if (!rootName.startsWith("w:"))
            return;
        String[] prefixes = { "r", "w", "wp", "mc", "wpc", "wp14", "wpg", "w14", "w15" };
        // Each slot pairs with the prefix at the same position, so both arrays must stay the same
        // length and order.
        int[] slots = { 0, 1, 5, 14, 15, 16, 17, 20, 21 };
        for (int i = 0; i < slots.length; i++)
            writeAttribute("xmlns:" + prefixes[i], XmlNamespaces.lookupUri(slots[i], false));
        writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
        writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        // Every prefix listed as ignorable is declared above, as Markup Compatibility requires.
        writeAttribute("mc:Ignorable", "w14 w15 wp14");
    }

    /** An element holding only text: ("cdr:x", "0.5") gives <cdr:x>0.5</cdr:x>. */
    void writeTextElement(String name, String text) {
        writeStartElement(name);
        writeText(text);
        writeEndElement();
    }

    String formatColor(ArgbColor color) {
        return BorderTypeMapper.colorToString(color);
    }

    /** A border (ECMA-376 17.3.4, CT_Border): w:sz in eighths of a point, w:space in points, as XmlReader.readBorder reads them. */
    @Override
    protected void writeNested(String name, LineFormat2 border) throws Exception {
        // The attribute names match what XmlReader.readBorder reads, so a border survives a round
        // trip with the same units.
        writeGroup(name, "w:val", NumberingValues.borderStyleName(border.getType()), "w:sz", border.getScale(), "w:space", border.getDistanceInt(), "w:color", border.getFill(),
                "w:themeColor", border.getPrefix(), "w:themeShade", border.getSuffix(), "w:themeTint", border.getFormat(), "w:shadow", boxIfTrue(border.isSmooth()), "w:frame", boxIfTrue(border.isInverted()));
    }

    /** w:shd (CT_Shd) with its ST_Shd pattern name; empty shading writes no element. */
    @Override
    void writeShadingProps(BackgroundInfo shading) throws Exception {
        // Null and empty shading are both left out, so no empty w:shd is written.
        if (shading == null || shading.isEmpty())
            return;
        writeGroup("w:shd", "w:val", MathJcMapper.shadingPatternName(shading.getPattern(), true), "w:color", shading.getForegroundColor(), "w:fill", shading.getBackgroundColor());
    }

    /** Opens a revision element with its w:id, w:author and (when set) w:date. */
    private void startRevision(String name, int id, String author, DateTimeValue date) {
        writeStartElement(name);
        writeAttribute("w:id", id);
        writeAttribute("w:author", author);
        // MIN_VALUE means no date was set, and w:date is then left out.
        if (!DateTimeValue.areEqual(date, DateTimeValue.MIN_VALUE))
            writeAttribute("w:date", NumberFormat2.formatIsoZoned(date));
    }

    /** Opens a property change element (w:rPrChange, w:pPrChange...); writeBody closes it. */
    @Override
    void writeRange(RevisionProperties props, String name, int id) {
        startRevision(name, id, props.getAuthor(), props.getDate());
    }

    /** Opens w:ins (index 0) or w:del; writeBody closes it. */
    @Override
    void writeNode(IndexedClone revision, int id) {
        // Index 0 gives w:ins and any other index gives w:del.
        startRevision(revision.getIndex() == 0 ? "w:ins" : "w:del", id, revision.getAuthor(), revision.getDate());
    }

    /** Opens w:moveTo (index 1) or w:moveFrom; writeBody closes it. */
    @Override
    void writeRange(CloneableNode revision, int id) {
        // Index 1 gives w:moveTo and any other index gives w:moveFrom.
        startRevision(revision.getIndex() == 1 ? "w:moveTo" : "w:moveFrom", id, revision.getAuthor(), revision.getDate());
    }

    @Override
    void writeBody() {
        writeEndElement();
    }

    /** A paragraph mark's insertion or deletion: an empty w:ins or w:del. */
    @Override
    void writeNodeChildren(IndexedClone revision, int id) {
        writeNode(revision, id);
        // Opened and closed at once: the mark's revision has no content.
        writeEndElement();
    }

    /** A list numbering change: w:ins when inserted, else w:numberingChange with the original number text. */
    @Override
    void writeField(TableStyleState state, int id) {
        // isDirty true writes w:ins and false writes w:numberingChange.
        startRevision(state.isDirty() ? "w:ins" : "w:numberingChange", id, state.getAuthor(), state.getDate());
        // w:original is written only when needsUpdate is true.
        if (state.needsUpdate())
            writeAttribute("w:original", BorderTypeMapper.formatOriginal(state));
        // Closed here, so callers must not call writeBody after it.
        writeEndElement();
    }

    /** Opens the revision (w:ins, w:del) around the runs that follow; endRevision closes it. */
    void writeRevisionStart(IndexedClone revision, WriteContext context) {
        // The id comes from context.getPageCount, so it is unique within the saved document.
        writeNode(revision, context.getPageCount());
    }

    /** Opens w:moveFrom or w:moveTo around the runs that follow; endRevision closes it. */
    void writeRevisionStart(CloneableNode revision, WriteContext context) {
        writeRange(revision, context.getPageCount());
    }

    void endRevision() {
        // Must follow a writeRevisionStart; it closes whatever element is open.
        writeEndElement();
    }
}
