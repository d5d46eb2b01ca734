package com.zaldavan.style;

import imaging.Bounds;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.Checks;
import imaging.Descriptor;
import imaging.MarkupWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The HTML export driver: the body walk (TokenVisitor, as the XAML export walks) hands each node to
 * these hooks and to the writers built in begin, which write through the current element writer.
 * Writers held back while a node is written (see Task) run once the node is complete.
 */
class HtmlWriter extends VisitorBase implements BidiWriter {
    private Context context;
    private AbstractHtmlWriter output;
    private String currentFileName;
    private DocumentExportSource options;
    private ElementList parts;
    private NavPointCollector navigation;
    private final HashMap<Container, KeyRange> anchorRanges = new HashMap<>();
    private final ArrayList<Task> pendingWriters = new ArrayList<>();

    private ElementExporter blockWriter;
    private TextRunWriter2 spanWriter;
    private TextRunWriter runWriter;
    private HtmlLinkWriter linkWriter;
    private StyleScope anchorWriter;
    private HtmlListWriter listWriter;
    private RevisionWriter revisionWriter;
    private ImageMapWriter imageWriter;
    private NoteWriter3 footnoteWriter;
    private NoteWriter3 endnoteWriter;
    private CommentWriter commentWriter;
    private NodeFilter warnings;
    private FormFieldWriter3 fieldWriter;
    private TokenVisitor bodyVisitor;
    /** The parts of a split export (null when not split): the one being written and the next. */
    private SectionVisitor pages;
    private PageInfo page;
    private PageInfo nextPage;

    HtmlWriter(Context context, AbstractHtmlWriter output, String fileName, DocumentExportSource options,
               ElementList parts, NavPointCollector navigation) {
        this.context = context;
        this.output = output;
        this.currentFileName = fileName == null ? "" : fileName;
        this.options = options;
        this.parts = parts;
        this.navigation = navigation;
    }

    /**
     * Builds the writers; a fragment (a node exported on its own) has no head for style rules. The
     * style sheet type (0 inline, 1 embedded, 2 external) picks the block writer.
     */
    void begin(boolean fragment) throws Exception {
        warnings = new ContentTypeStyle(context);
        linkWriter = new HtmlLinkWriter(this);
        ImageSourceEncoder images = new ImageSourceEncoder(currentFileName, parts, options.getImagesFolder(),
                options.getImagesFolderAlias(), "Image file cannot be written to disk. When saving the document to a "
                + "stream either ImagesFolder should be specified or custom streams should be provided via "
                + "ImageSavingCallback. Please see documentation for details.", false);
        ExportListener itemWriter = new ExportListener(this, linkWriter, options.getRenderOptions(), images, false);
        ColorLookup colors = new ColorLookup();
        HashSet listIds = new HashSet();
        switch (options.getImageFormat()) {
            case 0:
                blockWriter = new StyledBlockWriter(context, fragment, options, colors, this, itemWriter, warnings);
                break;
            case 2:
                blockWriter = new CssStyleSheetWriter(context, fragment, options, currentFileName, colors, this,
                        itemWriter, parts, warnings);
                ((HtmlStyleWriter) blockWriter).setListInfo(listIds);
                break;
            default:
                blockWriter = new HtmlStyleWriter(context, fragment, options, colors, this, itemWriter, warnings);
                ((HtmlStyleWriter) blockWriter).setListInfo(listIds);
                break;
        }
        spanWriter = new TextRunWriter2(context, this, blockWriter, this, options);
        TableWriter tableWriter = new TableWriter(this, blockWriter);
        // Characters of no script class (digits, spaces, punctuation) take the Latin font (type 3).
        runWriter = new TextRunWriter(new BreakEventHandler(spanWriter, this, tableWriter), context.getSettings(), 3);
        anchorWriter = new StyleScope(null, options, this);
        listWriter = new HtmlListWriter(this, blockWriter, runWriter, listIds);
        revisionWriter = new RevisionWriter(this);
        imageWriter = new ImageMapWriter(this, blockWriter, revisionWriter, options);
        FootnoteSettings notes = context.getFootnoteSettings();
        footnoteWriter = NoteWriter3.forFootnotes(context, this, linkWriter, anchorWriter, spanWriter,
                notes.getNumberFormat(), notes.getColumns(), options.isExportNavigation());
        notes = context.getEndnoteSettings();
        endnoteWriter = NoteWriter3.forEndnotes(context, this, linkWriter, anchorWriter, spanWriter,
                notes.getNumberFormat(), notes.getColumns(), options.isExportNavigation());
        commentWriter = new CommentWriter(context, this, linkWriter, anchorWriter, options.isExportNavigation());
        fieldWriter = new FormFieldWriter3(context, options, runWriter, linkWriter, this, spanWriter,
                anchorWriter);
        bodyVisitor = new TokenVisitor(context, listWriter, this, fieldWriter, anchorWriter, tableWriter, colors,
                new LineBuffer(this, itemWriter, listWriter));
    }

    /**
     * Writes html, its head and a body holding one div per section, the notes and comments after
     * them; the style rules go to the head (or the style sheet) of each part. With split criteria
     * and a resource list (EPUB), every part found by SectionVisitor is a document of its own,
     * added to the resources under its file name.
     */
    void writeDocument() throws Exception {
        begin(false);
        blockWriter.addDefaultElements();
        if (options.getSplitCriteria() != DocumentSplitCriteria.NONE && parts != null) {
            pages = new SectionVisitor(context, null, options, fieldWriter);
            page = pages.nextPage();
            nextPage = pages.nextPage();
            currentFileName = page.fileName;
        }
        startPart();
        anchorWriter.beginCollect();
        for (ElementWrapper section = (ElementWrapper) context.getFirstChild(); section != null;
             section = (ElementWrapper) section.getNextSibling()) {
            if (startsNextPart(section)) nextPart();
            output.startElement("div");
            blockWriter.startSection(section);
            writeHeaderFooter(section, false);
            writeNode(section.getBody());
            listWriter.finish();
            writeHeaderFooter(section, true);
            anchorWriter.closeOpenAnchor();
            output.endElement("div");
        }
        endPart();
    }

    /**
     * The header (or footer) by the export mode (getDocumentMode): 1 each section's primary ones, 2
     * the first section's header and the last section's footer, 3 each section's first-page ones
     * where it has them, else its primary ones; 0 none.
     */
    private void writeHeaderFooter(ElementWrapper section, boolean footer) throws Exception {
        int mode = options.getDocumentMode();
        if (mode == 0 || mode == 2 && (footer ? !section.isLastChild() : !section.isFirstChild())) return;
        CellRange story = mode == 3 ? section.getHeadersFooters().findByStyle(footer ? HeaderFooterType.FOOTER_FIRST : HeaderFooterType.HEADER_FIRST) : null;
        if (story == null) story = section.getHeadersFooters().findByStyle(footer ? HeaderFooterType.FOOTER_PRIMARY : HeaderFooterType.HEADER_PRIMARY);
        if (story == null || !story.hasChildren()) return;
        output.startElement("div");
        writeNode(story);
        listWriter.finish();
        anchorWriter.closeOpenAnchor();
        output.endElement("div");
    }

    private void startPart() throws Exception {
        output.startElement("html");
        // XHTML output (EPUB): isExportFonts is the XHTML flag, as XhtmlDocument reads it.
        if (options.isExportFonts()) output.attribute("xmlns", "http://www.w3.org/1999/xhtml");
        output.startElement("head");
        output.startElement("meta");
        output.attribute("http-equiv", "Content-Type");
        output.attribute("content", options.getMimeType() + "; charset=" + options.getEncoding().name());
        output.endEmptyElement();
        output.startElement("title");
        output.writeText(getPartTitle());
        output.endElement("title");
        output.endElement("head");
        // A frames page: the frames go before the body, their linked files beside the output.
        if (context.getFrameset() != null && pages == null) {
            new FrameSetWriter(output, new FrameResourceSaver(currentFileName, parts)).write(context);
        }
        output.startElement("body");
    }

    /** The title of the part: the document's, or the split part's name. */
    private String getPartTitle() {
        String title = page != null ? page.name : context.getBuiltInProperties().getTitle();
        return title == null ? "" : title;
    }

    /** Ends the part; a part with no heading in the navigation gets an entry of its own. */
    private void endPart() throws Exception {
        if (navigation != null) navigation.addEntry(page != null ? currentFileName : null, getPartTitle());
        footnoteWriter.writeNotes();
        endnoteWriter.writeNotes();
        commentWriter.flush();
        blockWriter.finishBody();
        output.endElement("body");
        output.endElement("html");
        blockWriter.flushStyles();
        if (pages != null) {
            output.finish();
            ByteBuffer2 buffer = new ByteBuffer2();
            writeTree(buffer);
            parts.add(new DataResource(options.getEncodingSetting(), options.getMimeType(), currentFileName,
                    Checks.toByteArray(buffer)));
        }
    }

    /** Whether the node is, or lies inside, the first node of the next part. */
    private boolean startsNextPart(BookmarkElement node) {
        if (nextPage == null) return false;
        for (BookmarkElement n = node; n != null; n = n.getParent()) {
            if (n == nextPage.firstField) return true;
        }
        return false;
    }

    /**
     * Ends the part being written and starts the next one, in which the elements that were open
     * (section div, table, paragraph...) are opened again with the same attributes.
     */
    private void nextPart() throws Exception {
        anchorWriter.closeOpenAnchor();
        linkWriter.suspend();
        ArrayList<Element3> open = new ArrayList<>();
        for (Element3 e = output.getCurrentElement(); e != null && !"body".equals(e.getName()); e = e.getOwner()) {
            open.add(0, e);
            output.endElement();
        }
        endPart();
        page = nextPage;
        nextPage = pages.nextPage();
        currentFileName = page.fileName;
        output = new HtmlTagWriter(new Element3("html"));
        startPart();
        for (Element3 e : open) {
            output.startElement(e.getName());
            for (Object attribute : e.getAttributes()) {
                output.attribute(((Attribute) attribute).getName(), ((Attribute) attribute).getValue());
            }
        }
        linkWriter.refresh();
    }

    /**
     * Writes the top-level nodes of the element writer (the html element) as markup, in the
     * encoding that the meta element names.
     */
    void writeTree(ByteSink stream) throws Exception {
        MarkupWriter writer = new MarkupWriter(stream, options.getEncoding(), false);
        for (Object node : output.getChildren()) {
            ((Node2) node).write(writer);
        }
        writer.close();
    }

    /** The element writer that the current output file is written through. */
    AbstractHtmlWriter getOutput() {
        return output;
    }

    /** Name of the file being written; empty when the export is not split into parts. */
    String getCurrentFileName() {
        return currentFileName;
    }

    /** The layout range of a floating container's anchor, or null when the layout has none. */
    KeyRange findAnchorRange(Container container) throws Exception {
        if (!anchorRanges.containsKey(container)) {
            KeyRange[] ranges = KeyRange.buildForKeys(context, container);
            anchorRanges.put(container, ranges.length == 0 ? null : ranges[0]);
        }
        return anchorRanges.get(container);
    }

    void addPendingWriter(Task task) {
        pendingWriters.add(task);
    }

    /** Writes the node and its children, then runs the writers held back meanwhile. */
    void writeNode(BookmarkElement node) throws Exception {
        node.accept(bodyVisitor);
        runPendingWriters();
    }

    /** Runs the pending writers in the order they were added, so each runs after those it waits for. */
    private void runPendingWriters() throws Exception {
        while (!pendingWriters.isEmpty()) {
            pendingWriters.remove(0).execute();
        }
    }

    /** Opens the paragraph's element (h1-h6 for headings, else p) with its style. */
    void startParagraph(Document3 paragraph, CharacterRun run, int level) throws Exception {
        output.startElement(TagNameMapper.getTagName(run.getStyleIndex()));
        blockWriter.writeBlock(paragraph, run, level, new StyleDeclaration());
    }

    @Override
    int visitRowStart(Document3 paragraph) throws Exception {
        if (startsNextPart(paragraph)) nextPart();
        CharacterRun run = paragraph.getRun(3);
        // Tab stops are measured in this paragraph from here on, its list label included.
        spanWriter.setPage(paragraph);
        spanWriter.setElement(null);
        if (paragraph.isListItem()) {
            listWriter.renderElement(paragraph, run, 0);
        } else {
            listWriter.finish();
            startParagraph(paragraph, run, 0);
        }
        anchorWriter.endCollect();
        if (navigation != null) navigation.collect(paragraph, run);
        // The back-links of a note or comment being written open its first paragraph.
        footnoteWriter.closeNote();
        endnoteWriter.closeNote();
        commentWriter.closeLink();
        linkWriter.refresh();
        return 0;
    }

    @Override
    int visitRowEnd(Document3 paragraph) throws Exception {
        spanWriter.flushRun();
        linkWriter.suspend();
        // Closes the open anchor; a bookmark that starts between paragraphs (or in a table row,
        // outside its cells) is held until the next paragraph opens, where it is written.
        anchorWriter.beginCollect();
        // An empty paragraph keeps its line.
        if (output.getCurrentElement().getChildren().size() == 0) output.writeText("\u00a0");
        output.endElement();
        return 0;
    }

    /**
     * A run; a part that ends inside it (at a page or column break, which is written in neither
     * part) is ended there, unless the next part starts at a paragraph, section or run of its own,
     * where it is then started.
     */
    @Override
    int writeEntity(BaseLayoutEntity run) throws Exception {
        spanWriter.setElement(run);
        if (startsNextPart(run)) nextPart();
        String text = run.getTextContent();
        // The writers read the run's resolved format: FontStyleWriter's shading/border reads create keys 370/360.
        CharacterFormat format = new CharacterFormat(run.loadAttributes(0).asIndexedStore(), run.getDocument());
        int start = 0;
        revisionWriter.writeChanges(run.getAttributesField());
        while (page != null && page.lastField == run && nextPage != null) {
            runWriter.emitText(text.substring(start, page.lastOffset), format);
            start = text.length();
            BookmarkElement next = nextPage.firstField;
            if (next != run && (next instanceof TextElement2 || next instanceof Document3 || next instanceof ElementWrapper)) break;
            revisionWriter.writeRunEnd(run.getAttributesField());
            nextPart();
            revisionWriter.writeChanges(run.getAttributesField());
            if (page.firstField == run) start = page.firstOffset;
        }
        runWriter.emitText(text.substring(start), format);
        revisionWriter.writeRunEnd(run.getAttributesField());
        return 0;
    }

    @Override
    int visitFieldStart(ListItem3 note) throws Exception {
        return (note.getType() == FootnoteType.FOOTNOTE ? footnoteWriter : endnoteWriter).writeNoteRef(note);
    }

    @Override
    int visitFieldEnd(ListItem3 note) throws Exception {
        return (note.getType() == FootnoteType.FOOTNOTE ? footnoteWriter : endnoteWriter).restoreParent(note);
    }

    /** The comment start (TokenVisitor hands it here): a link now, the comment after the body. */
    @Override
    int visitListEnd(FieldNode comment) throws Exception {
        return commentWriter.addComment(comment);
    }

    @Override
    int visitListStart(FieldNode comment) throws Exception {
        return commentWriter.removeComment(comment);
    }

    @Override
    int visitItemStart(IndexedNode start) throws Exception {
        return commentWriter.addStartRef(start);
    }

    @Override
    int visitItemEnd(NumberingRefElement end) throws Exception {
        return commentWriter.addEndRef(end);
    }

    @Override
    void writeContainer(Container image, boolean linked, String src, Bounds extent, Descriptor imageMap) throws Exception {
        imageWriter.writeImage(image, linked, src, extent, imageMap);
    }

    /** A horizontal rule shape. */
    @Override
    void visitLink(Block rule) throws Exception {
        output.startElement("hr");
        StyleDeclaration style = new StyleDeclaration();
        style.putLength("height", rule.getHeight(), 4);
        if (rule.getFill().getFillColor() != null) style.putColor("background-color", rule.getFill().getFillColor());
        blockWriter.writeStyleAttribute(style);
        output.endEmptyElement();
    }

    /** Floating items drawn together are held in a box of their joint size. */
    @Override
    void visitSize(double width, double height) throws Exception {
        output.startElement("div");
        StyleDeclaration style = new StyleDeclaration();
        style.putKeyword("position", "relative");
        style.putLength("width", width, 4);
        style.putLength("height", height, 4);
        blockWriter.writeStyleAttribute(style);
    }

    @Override
    void finish() throws Exception {
        output.endElement("div");
    }

    /** The font of the paragraph that floating items are anchored in, on the element holding them. */
    @Override
    void visitStyle(CharacterFormat format) throws Exception {
        Element3 holder = output.getCurrentElement();
        StyleDeclaration style = holder.getStyle();
        FontStyleWriter.writeFontProperties(style, format, 3, 0, null, null);
        holder.setStyle(style);
    }

    @Override
    void visitFooter(TableCellState tab) throws Exception {
        warnings.report(16711680, "Absolute position tabs are not supported in HTML, using regular tab character.");
    }

    /** Right-to-left text is marked so that the browser lays it out from the right. */
    @Override
    public void writeText(CharacterFormat format, int kind) throws Exception {
        if (format.isRightToLeft()) output.attribute("dir", "rtl");
    }
}
