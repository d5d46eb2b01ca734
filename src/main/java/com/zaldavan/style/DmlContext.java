package com.zaldavan.style;

import imaging.FormatRegistry;
import imaging.ImageFormats;
import imaging.PackageBase;
import imaging.Part;
import imaging.StringUtils2;
import java.util.ArrayDeque;

/**
 * Base of the writers of WordprocessingML parts. The main part is created on write; writers of
 * parts opened while it is written are stacked on top of its writer and popped when done.
 */
abstract class DmlContext {

    private DocxSaver saver;
    private Document2 documentNode;
    private StyleSheet styleSheet;
    private Part mainPart;
    private DmlWriter writer;
    private ArrayDeque<DmlWriter> writers = new ArrayDeque<DmlWriter>();

    DmlContext(DocxSaver saver, Document2 documentNode, StyleSheet styleSheet) {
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

    StyleSheet getStyleSheet() {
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

    /** A part related to the main document part, its name relative to it. */
    DmlWriter createPart(String partName, String contentType, String relationshipType) throws Exception {
        return createPart(mainPart, partName, contentType, relationshipType, new String[1]);
    }
}
