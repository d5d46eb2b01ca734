package com.zaldavan.style;

import imaging.FormatRegistry;
import imaging.ImageFormats;
import imaging.PackageBase;
import imaging.Part;
import imaging.StringUtils2;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Base of the writers of WordprocessingML parts. The main part is created on write; writers of
 * parts opened while it is written are stacked on top of its writer and popped when done.
 */
abstract class DmlContext implements WriteContext {

    private DocxSaver saver;
    private Document2 documentNode;
    private NodeCollection styleSheet;
    private Part mainPart;
    private DmlWriter writer;
    private ArrayDeque<DmlWriter> writers = new ArrayDeque<DmlWriter>();
    private HashMap<Integer, String> styleIds = new HashMap<Integer, String>();
    private HashSet<String> usedStyleIds = new HashSet<String>();
    private int nextRevisionId;
    private RelativeHeights relativeHeights = new RelativeHeights();

    DmlContext(DocxSaver saver, Document2 documentNode, NodeCollection styleSheet) {
        this.saver = saver;
        this.documentNode = documentNode;
        this.styleSheet = styleSheet;
    }

    protected abstract Part createMainPart() throws Exception;

    protected abstract void writeParts() throws Exception;

    void write() throws Exception {
        this.mainPart = createMainPart();
        this.writer = saver.newWriter(this.mainPart);
        writeParts();
    }

    DocxSaver getSaver() {
        return saver;
    }

    NodeCollection getStyleSheet() {
        return styleSheet;
    }

    ImageOptions getSaveOptions() {
        return saver.getSaveOptions();
    }

    public Document2 getDocument() {
        return documentNode;
    }

    public Document2 getDocumentNode() {
        return getDocument();
    }

    /** The relativeHeight of each anchored drawing written to the document's parts. */
    RelativeHeights getRelativeHeights() {
        return relativeHeights;
    }

    DmlWriter getWriter() {
        return writer;
    }

    void setWriter(DmlWriter writer) {
        this.writer = writer;
    }

    int getCompliance() {
        return writer.getCompliance();
    }

    /** Writes through the given writer until popWriter. */
    void pushWriter(DmlWriter partWriter) {
        writers.push(this.writer);
        this.writer = partWriter;
    }

    void popWriter() {
        this.writer.flush();
        this.writer = writers.pop();
    }

    /** Flushes the current writer and goes back to the main part's writer. */
    void finish() {
        this.writer.flush();
        while (!writers.isEmpty())
            this.writer = writers.pop();
    }

    PackageBase getPackage() {
        return saver.getBodyPart();
    }

    Part getDocumentPart() {
        return mainPart;
    }

    RelationshipTypes getRelationshipTypes() {
        return saver.getContentTypes();
    }

    XmlNamespaces getNamespaces() {
        return saver.getRelationships();
    }

    /** 1 for the first part of a relationship type, then 2 and so on. */
    int nextPartIndex(String relationshipType) {
        return saver.nextNameIndex(relationshipType);
    }

    /**
     * Adds a part related to the parent part (the package when null) and returns a writer for it;
     * ids[0] receives the relationship id.
     */
    DmlWriter createPart(Part parent, String partName, String contentType, String relationshipType, String[] ids) throws Exception {
        return saver.newWriter(getPackage().addPartRelative(parent, partName, contentType, relationshipType, ids));
    }

    /** The id of the current part's external hyperlink relationship to the target, added when new. */
    String getRelationshipId(String target) {
        return writer.getPart().getRelationships().getRelationshipId(getRelationshipTypes().getHyperlink(), target, true);
    }

    /** Relates the current part to a linked (external) image file and returns the relationship id. */
    String addRelationship(String path) {
        return writer.getPart().getRelationships().addRelationship(getRelationshipTypes().getImage(), path, true);
    }

    /** Stores the image bytes as a new media part related to the current part; returns its id. */
    String addRelationship(byte[] data) throws Exception {
        int format = ImageFormats.detectFormat(data);
        String type = getRelationshipTypes().getImage();
        String name = StringUtils2.format("/word/media/image{0}.{1}", new Object[] { nextPartIndex(type), FormatRegistry.getExtension(format) });
        String[] ids = new String[1];
        Part part = getPackage().addPartRelative(writer.getPart(), name, FormatRegistry.getMimeType(format), type, ids);
        part.getStream().write(data, 0, data.length);
        return ids[0];
    }

    /**
     * Adds copies of the linked parts (keyed by relationship id) to the package, related to the part
     * under the same ids and types, so that the part's content still names them.
     */
    static void writeRelatedParts(HashMap<String, Part> linkedParts, HashMap<String, String> types, Part part, DmlContext context) throws Exception {
        for (java.util.Map.Entry<String, Part> entry : linkedParts.entrySet()) {
            Part linked = entry.getValue().copy();
            context.getPackage().getParts().addPart(linked);
            part.getRelationships().addRelationship(entry.getKey(), types.get(entry.getKey()), linked.getName(), false);
        }
    }

    /** A part related to the main document part, its name relative to it. */
    DmlWriter createPart(String partName, String contentType, String relationshipType) throws Exception {
        return createPart(mainPart, partName, contentType, relationshipType, new String[1]);
    }

    public Document2 getResources() {
        return getDocument();
    }

    public XmlWriter getBounds() {
        return writer;
    }

    /** The OOXML dialect (camelCase names, rsids, change wrappers); the WordML writer answers false. */
    public boolean isEmpty() {
        return true;
    }

    /** The WordML 2003 value names are never written to OOXML. */
    public boolean isStrict() {
        return !isEmpty();
    }

    public boolean isDrawingMl() {
        return true;
    }

    /** The w:id of the next revision (change) element; unique within the saved document. */
    public int getPageCount() {
        return nextRevisionId++;
    }

    /**
     * The w:styleId of the style with the given index: its name without spaces and punctuation,
     * numbered when another style already took it; null for no such style.
     */
    public String getLabel(int styleIndex) {
        String id = styleIds.get(styleIndex);
        if (id != null)
            return id;
        ListNode2 style = getDocument().getStyles().findByIndex(styleIndex, false);
        if (style == null)
            return null;
        String base = style.getName().replaceAll("[^\\p{L}\\p{Nd}]", "");
        if (base.length() == 0)
            base = "Style" + styleIndex;
        id = base;
        for (int n = 1; !usedStyleIds.add(id); n++)
            id = base + n;
        styleIds.put(styleIndex, id);
        return id;
    }

    /** Reports a warning of the given type from the DOCX writer. */
    public void writeLabel(int warningType, String message) {
        ReportLogger.addMessage(saver.getDocument().getErrorListener(), warningType, WarningSource.DOCX, message);
    }

    /** Writes a reference to a footnote or endnote (tag w:footnote or w:endnote) with the id to the current part. */
    void writeNoteReference(String tag, int id) {
        writer.writeStartElement(tag);
        writer.writeAttribute("w:id", id);
        writer.writeEndElement();
    }
}
