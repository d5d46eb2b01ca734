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
abstract class DmlContext extends ElementVisitor implements WriteContext {

    private DocxSaver saver;
    private Document2 documentNode;
    private NodeCollection styleSheet;
    private Part mainPart;
    private DmlWriter writer;
    private DmlWriter mainWriter;
    /**
     * Writers saved by pushWriter; the top one becomes current again on popWriter.
     */
    private ArrayDeque<DmlWriter> writers = new ArrayDeque<DmlWriter>();
    /**
     * Caches ids by style index, so a style keeps one id for the whole save.
     */
    private HashMap<Integer, String> styleIds = new HashMap<Integer, String>();
    /**
     * Every id handed out so far; newStyleId adds to it so that no two styles share an id.
     */
    private HashSet<String> usedStyleIds = new HashSet<String>();
    private int nextRevisionId;
    private RelativeHeights relativeHeights = new RelativeHeights();
    private TextRunReader runWriter = new TextRunReader(this);
    /**
     * Index 0 holds the footnotes writer and 1 the endnotes writer; each is null until first used.
     */
    private NoteWriter4[] noteWriters = new NoteWriter4[2];
    /**
     * Start and end look up the same name, so a bookmark's start and end get one id.
     */
    private HashMap<String, Integer> bookmarkIds = new HashMap<String, Integer>();
    /** One entry per open field: true while its code (before the separator) is written. */
    private ArrayDeque<Boolean> fieldCodes = new ArrayDeque<Boolean>();

    DmlContext(DocxSaver saver, Document2 documentNode, NodeCollection styleSheet) {
        this.saver = saver;
        this.documentNode = documentNode;
        this.styleSheet = styleSheet;
    }

    protected abstract Part createMainPart() throws Exception;

    protected abstract void writeParts() throws Exception;

    void write() throws Exception {
        // The main part must exist before its writer. mainWriter is kept so finish can return to
        // it.
        this.mainPart = createMainPart();
        this.writer = saver.newWriter(this.mainPart);
        this.mainWriter = this.writer;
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
        return documentNode;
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
        // The writer being replaced is saved even when it is the main one.
        writers.push(this.writer);
        this.writer = partWriter;
    }

    void popWriter() {
        // The part writer is flushed before it is dropped. Calling this without a matching push
        // throws, because the stack is empty.
        this.writer.flush();
        this.writer = writers.pop();
    }

    /** Flushes the current writer and goes back to the main part's writer. */
    void finish() {
        this.writer.flush();
        // Only the current writer is flushed; writers still stacked are dropped as they are.
        writers.clear();
        this.writer = mainWriter;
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

    /** Relates the current part to the linked (external) data file that a chart names; returns the relationship id. */
    String addExternalData(String target) {
        return writer.getPart().getRelationships().addRelationship(getRelationshipTypes().getOleObject(), target, true);
    }

    /** Stores the image bytes as a new media part related to the current part; returns its id. */
    String addRelationship(byte[] data) throws Exception {
        int format = ImageFormats.detectFormat(data);
        String type = getRelationshipTypes().getImage();
        // The third image part gives "/word/media/image3." followed by the extension
        // FormatRegistry gives for the detected format.
        String name = StringUtils2.format("/word/media/image{0}.{1}", new Object[] { nextPartIndex(type), FormatRegistry.getExtension(format) });
        String[] ids = new String[1];
        Part part = getPackage().addPartRelative(writer.getPart(), name, FormatRegistry.getMimeType(format), type, ids);
        // The bytes go to the part after it is added and related.
        part.getStream().write(data, 0, data.length);
        return ids[0];
    }

    /**
     * Adds copies of the linked parts (keyed by relationship id) to the package, related to the part
     * under the same ids and types, so that the part's content still names them.
     */
    static void writeRelatedParts(HashMap<String, Part> linkedParts, HashMap<String, String> types, Part part, DmlContext context) throws Exception {
        for (java.util.Map.Entry<String, Part> entry : linkedParts.entrySet()) {
            // A copy is added, so the package gets its own part rather than the source's.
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
        // Post-increment: the first revision gets 0, then 1, 2 and so on. Each call uses up an id.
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
        // An index with no style gives null, and nothing is cached for it.
        ListNode2 style = getDocument().getStyles().findByIndex(styleIndex, false);
        if (style == null)
            return null;
        id = newStyleId(style.getName(), styleIndex, usedStyleIds);
        styleIds.put(styleIndex, id);
        return id;
    }

    /** A style id from the name without spaces and punctuation, numbered when the used set already holds it. */
    static String newStyleId(String name, int styleIndex, HashSet<String> used) {
        // Only letters and decimal digits are kept: "Heading 1" gives "Heading1". A name with none
        // of them, at index 7, gives "Style7".
        String base = name.replaceAll("[^\\p{L}\\p{Nd}]", "");
        if (base.length() == 0)
            base = "Style" + styleIndex;
        String id = base;
        // add returns false when the id is already taken, so numbers are appended to the base. A
        // second "Heading 1" gives "Heading11". The id that is returned has always been added.
        for (int n = 1; !used.add(id); n++)
            id = base + n;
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

    /** Writes the node and its children (the document, a story, a doc part's sections) to the current part. */
    void writeNode(BookmarkSource node) throws Exception {
        node.accept(this);
    }

    /** Writes the node's children (not the node's own hooks) to the current part. */
    void writeContent(BookmarkSource node) throws Exception {
        node.visitChildren(this);
    }

    /** The export state that revision ids are drawn from (getPageCount). */
    WriteContext getExportOptions() {
        return this;
    }

    /** True between a field's start and its separator: runs are written as w:instrText. */
    boolean isInFieldCode() {
        // Looks only at the innermost open field; outside any field this is false.
        return !fieldCodes.isEmpty() && fieldCodes.peek().booleanValue();
    }

    /** The footnotes (0) or endnotes (1) part writer, the part created on first use. */
    private NoteWriter4 getNoteWriter(int type) throws Exception {
        if (noteWriters[type] == null)
            noteWriters[type] = new NoteWriter4(type, this);
        return noteWriters[type];
    }

    /** Closes the roots of the footnotes and endnotes parts written. */
    void finishNotes() {
        for (NoteWriter4 notes : noteWriters)
            if (notes != null)
                notes.finish();
    }

    /** Writes a section's w:footnotePr and w:endnotePr (inside its w:sectPr). */
    public void writeContent(PropertyCollection properties, boolean writeDefaults) throws Exception {
        // Creates both note writers if they are not there yet, even for a document without notes.
        getNoteWriter(0).writeNoteProps(properties, writeDefaults);
        getNoteWriter(1).writeNoteProps(properties, writeDefaults);
    }

    /**
     * Writes the header or footer as its own part and its w:headerReference or w:footerReference
     * to the current part. Index 0..5: even header, header, even footer, footer, first header, first footer.
     */
    public void writeTo(CellRange headerFooter) throws Exception {
        // isVisible true marks a header, false a footer.
        boolean header = headerFooter.isVisible();
        String name = header ? "header" : "footer";
        String type = header ? getRelationshipTypes().getHeader() : getRelationshipTypes().getFooter();
        String[] ids = new String[1];
        // The second header part written is named "header2.xml".
        DmlWriter partWriter = createPart(mainPart, StringUtils2.format("{0}{1}.xml", new Object[] { name, nextPartIndex(type) }),
            "application/vnd.openxmlformats-officedocument.wordprocessingml." + name + "+xml", type, ids);
        // The current writer is captured before pushWriter replaces it; the reference goes into
        // the part being written, not the new one.
        DmlWriter reference = writer;
        pushWriter(partWriter);
        partWriter.startDocument(header ? "w:hdr" : "w:ftr");
        writeContent(headerFooter);
        partWriter.writeEndDocument();
        popWriter();
        reference.writeStartElement(header ? "w:headerReference" : "w:footerReference");
        // getBorderStyle indexes this array, so a value outside 0..5 throws.
        reference.writeAttribute("w:type", new String[] { "even", "default", "even", "default", "first", "first" }[headerFooter.getBorderStyle()]);
        reference.writeAttribute("r:id", ids[0]);
        reference.writeEndElement();
    }

    /** Headers and footers are written as parts from the section properties, not in the body. */
    @Override
    public int visit(CellRange headerFooter) throws Exception {
        // Returns 1, as visit(Block) does for a shape it leaves out, rather than the 0 of nodes
        // written in place.
        return 1;
    }

    @Override
    public int visit(Document3 paragraph) throws Exception {
        writer.writeStartElement("w:p");
        // Key 1580 is the paragraph's rsid (\\pararsid in RTF).
        CharacterRun format = paragraph.getParagraphFormat();
        // Set for every paragraph, null when the key is absent, so one paragraph's rsid never
        // carries into the next.
        writer.setCurrentRsid(format != null && format.containsKey(1580) ? BorderTypeMapper.formatRsid(format.getObject(1580)) : null);
        // True when w:pPr was opened; it is left open so that w:sectPr can still go inside it.
        boolean open = ParagraphPropsWriter.writeParagraphPropsIfAny(paragraph.getParagraphFormat(), this);
        ElementWrapper section = getEndedSection(paragraph);
        if (section != null) {
            if (!open)
                writer.writeStartElement("w:pPr");
            // A section other than the last keeps its properties inside the pPr of its final
            // paragraph.
            SectionPropertiesWriter.writeSectionProperties(section, this);
            open = true;
        }
        if (open)
            writer.writeEndElement();
        return 0;
    }

    @Override
    public int leave(Document3 paragraph) throws Exception {
        writer.writeEndElement();
        return 0;
    }

    /** The section that the paragraph ends when it is the last in the body of a section other than the last. */
    private static ElementWrapper getEndedSection(Document3 paragraph) {
        // Only the last child of a section body can end a section.
        if (paragraph.getNextSibling() != null || !(paragraph.getParent() instanceof RangeHolder))
            return null;
        BookmarkElement section = paragraph.getParent().getParent();
        // The last section gives null; its properties are not written from a paragraph here.
        return section instanceof ElementWrapper && section.getNextSibling() != null ? (ElementWrapper) section : null;
    }

    @Override
    public int visit(TextElement2 run) throws Exception {
        runWriter.writeRubyOptions(run);
        return 0;
    }

    @Override
    public int visit(ContentItem character) throws Exception {
        runWriter.writeRubyOptions(character);
        return 0;
    }

    private void writeFieldChar(String type) {
        writer.writeStartElement("w:r");
        writer.writeStartElement("w:fldChar");
        writer.writeAttribute("w:fldCharType", type);
        writer.writeEndElement();
        writer.writeEndElement();
    }

    @Override
    public int visit(CellField start) throws Exception {
        writeFieldChar("begin");
        // One entry per nested field, so an inner field's separator does not end the outer field's
        // code.
        fieldCodes.push(Boolean.TRUE);
        return 0;
    }

    @Override
    public int visit(NestedField separator) throws Exception {
        writeFieldChar("separate");
        // A separator with no open field changes nothing instead of throwing on an empty stack.
        if (!fieldCodes.isEmpty()) {
            fieldCodes.pop();
            fieldCodes.push(Boolean.FALSE);
        }
        return 0;
    }

    @Override
    public int visit(Drawable end) throws Exception {
        writeFieldChar("end");
        // Pops back to the enclosing field's state. An unmatched end is ignored.
        if (!fieldCodes.isEmpty())
            fieldCodes.pop();
        return 0;
    }

    private int getBookmarkId(String name) {
        Integer id = bookmarkIds.get(name);
        if (id == null) {
            // Ids are 0, 1, 2... in the order names are first seen, whether at a start or an end.
            id = bookmarkIds.size();
            bookmarkIds.put(name, id);
        }
        return id;
    }

    @Override
    public int visit(NamedNode start) throws Exception {
        writer.writeStartElement("w:bookmarkStart");
        writer.writeAttribute("w:id", getBookmarkId(start.getName()));
        writer.writeAttribute("w:name", start.getName());
        writer.writeEndElement();
        return 0;
    }

    @Override
    public int visit(BookmarkEnd end) throws Exception {
        writer.writeStartElement("w:bookmarkEnd");
        writer.writeAttribute("w:id", getBookmarkId(end.getName()));
        writer.writeEndElement();
        return 0;
    }

    /** A table: w:tblPr from its first row's properties. */
    @Override
    public int visit(Block2 table) throws Exception {
        writer.writeStartElement("w:tbl");
        BookmarkElement first = table.getFirstChild();
        // Table properties come from the first row; a table whose first child is not a row gets no
        // w:tblPr.
        if (first instanceof FieldNode3)
            TablePropertiesWriter.writeTableProperties(((FieldNode3) first).getProperties(), true, false, this);
        return 0;
    }

    @Override
    public int leave(Block2 table) throws Exception {
        writer.writeEndElement();
        return 0;
    }

    @Override
    public int visit(FieldNode3 row) throws Exception {
        writer.writeStartElement("w:tr");
        TablePropertiesWriter.writeTableProperties(row.getProperties(), false, false, this);
        return 0;
    }

    @Override
    public int leave(FieldNode3 row) throws Exception {
        writer.writeEndElement();
        return 0;
    }

    @Override
    public int visit(StyledNode cell) throws Exception {
        writer.writeStartElement("w:tc");
        CellPropertiesWriter.writeCellProps(cell.getProperties(), this);
        return 0;
    }

    @Override
    public int leave(StyledNode cell) throws Exception {
        writer.writeEndElement();
        return 0;
    }

    /** A footnote or endnote: its content goes to the notes part, its reference stays in the run. */
    @Override
    public int visit(ListItem3 note) throws Exception {
        // The note's content opens in the notes part before its children are visited.
        getNoteWriter(note.getType()).writeNote(-1);
        runWriter.setNoteType(note.getType());
        return 0;
    }

    @Override
    public int leave(ListItem3 note) throws Exception {
        // The id is allocated in leave, after the note's content has been written.
        int id = getNoteWriter(note.getType()).allocateId();
        writer.writeStartElement("w:r");
        writeNoteReference(note.getType() == FootnoteType.ENDNOTE ? "w:endnoteReference" : "w:footnoteReference", id);
        writer.writeEndElement();
        return 0;
    }

    @Override
    public int visit(Frame sdt) throws Exception {
        SdtWriter.openSdt(sdt, this);
        return 0;
    }

    @Override
    public int leave(Frame sdt) throws Exception {
        SdtWriter.closeSdt(writer);
        return 0;
    }

    /**
     * A shape: DrawingML (w:drawing) when it came from DrawingML, else VML (w:pict); a top-level
     * shape stands in its own run. Its text box content is written by the children's hooks.
     */
    @Override
    public int visit(Block shape) throws Exception {
        // VML needs this context to be an ImageSource; otherwise a non-DrawingML shape is skipped
        // and its children too.
        if (shape.getDmlNode() == null && !(this instanceof ImageSource))
            return 1;
        // The run opened for a top-level shape is closed at the end of leave.
        if (shape.isTopLevel())
            writer.writeStartElement("w:r");
        if (shape.getDmlNode() != null)
            DrawingWriter2.write(shape, this);
        else {
            if (shape.isTopLevel())
                writer.writeStartElement("w:pict");
            // May leave v:textbox and w:txbxContent open. leave closes exactly what visit opened:
            // two for a text box, the shape, w:pict, then the run.
            VmlShapeWriter.writeShape(shape, writer, (ImageSource) this);
        }
        return 0;
    }

    @Override
    public int leave(Block shape) throws Exception {
        // DrawingML shapes close their own elements in writeTail; only the run is closed here.
        if (shape.getDmlNode() != null)
            DrawingWriter2.writeTail(shape, this);
        else {
            // v:textbox and w:txbxContent stay open when the shape has text box content.
            if (!shape.isNoTextbox() && shape.hasTextbox()) {
                writer.writeEndElement();
                writer.writeEndElement();
            }
            writer.writeEndElement();
            if (shape.isTopLevel())
                writer.writeEndElement();
        }
        if (shape.isTopLevel())
            writer.writeEndElement();
        return 0;
    }

    @Override
    public int visit(ListUtil smartTag) throws Exception {
        SmartTagWriter.writeSmartTag(smartTag, writer);
        return 0;
    }

    @Override
    public int leave(ListUtil smartTag) throws Exception {
        SmartTagWriter.endSmartTag(writer);
        return 0;
    }
}
