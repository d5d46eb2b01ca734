/*
 * Writes an OpenDocument text package by walking the document model as a visitor. save stores the
 * options, clears four flags and the content list, then runs initialize, which builds the style
 * registries and one helper writer per node kind. Each helper gets this context. initialize then
 * writes the content part, meta, styles, a further walk of the document in mode 6, the manifest
 * and the settings, in that order, and finally writes the package to the output stream. Most visit
 * and leave overrides only forward to a helper. The helpers share this object's mode, counters,
 * flags, registries and current XmlWriter through its getters and setters.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.Cast;
import imaging.Checks;
import imaging.DictStore;
import imaging.ReversedStack;
import imaging.StringUtils2;

class ExportContext extends ElementVisitor implements DocumentSaver
{
    /**
     * Each call replaces mXmlWriter, so later getXmlWriter calls write into the part just created;
     * the entry is added to the package writer, so mStyleManager must already exist.
     */
    XmlWriter2 createXmlWriter(String location) throws Exception 
    {
        PackageEntry entry = new PackageEntry(location);
        mXmlWriter = new XmlWriter2(entry, getFontTable().isPretty());
        mStyleManager.getEntries().addPart(entry);
        return mXmlWriter;
    }

    /**
     * The flags are cleared here rather than in initialize, so a second save on the same instance
     * starts from false for them.
     */
    @Override
    public Geometry save(ImageOptions options) throws Exception 
    {
        mContext = options;        
        mIsFrameOpen = false;
        mFirstSection = false;
        mKeepEndnotes = false;
        mIsClosingHeader = false;

        mContentWriter = new FxList();

        initialize();

        return new Geometry(getMimeType());
    }        

    private String getMimeType()
    {
        // Kind 60 gives the text type and kind 61 the template type; any other kind throws, and
        // because the manifest and package steps call this late in initialize, that happens after
        // content, meta and styles are already written.
        if (mContext.getKind() == 60)
            return "application/vnd.oasis.opendocument.text";
        if (mContext.getKind() == 61)
            return "application/vnd.oasis.opendocument.text-template";

        throw new IllegalStateException("Unexpected save format type.");
    }

    /**
     * Every helper is built before any part is written, because the writers reach each other
     * through this context's fields.
     */
    private void initialize() throws Exception 
    {    
        mCharacterStyles = new StyleRegistry2();
        mParagraphStyles = new StyleRegistry2();
        mTableStyles = new StyleRegistry2();

        mFrameNodes = new ArrayList();
        mFrames = new ArrayList();
        mLists = new ArrayList();
        mFieldStartNodes = new ArrayList();

        mFieldWriter = new FieldWriter(this);
        mSpanHelper = new SpanHelper(this);
        mBodyWriter = new BodyWriter(this);
        mSectionWriter = new SectionHandler(this);
        mFrameHandler = new FrameExporter(this);
        mBookmarkUtil = new BookmarkWriter2(this);
        mFootnoteWriter = new NoteWriter2(this);
        mHeaderWriter = new HeaderFooterHandler(this);
        mTextContentImporter = new TextContentImporter(this);
        mTableHandler = new TableExporter(this);
        mFieldStartWriter = new AnnotationWriter(this);

        // The package writer is created after the helpers but before ContentWriter runs, because
        // createXmlWriter adds each new part entry to it.
        mApp = new DictStore();
        mStyleManager = new PackageWriter();

        mContentPartWriter = new ContentWriter(this);
        mContentPartWriter.writeContent();
        MetaXmlWriter metaWriter = new MetaXmlWriter(this);
        metaWriter.write();
        // The field stack filled while content.xml was written is emptied, so the styles pass and
        // the later walk start with no open field.
        mFieldStartNodes.clear();

        StylesWriter stylesWriter = new StylesWriter(this);
        stylesWriter.write();

        // Mode 6 is set only for the document walk; visit(Paragraph), leave(Paragraph) and
        // exportEntity test for this value.
        mMode = 6;
        getDocument().accept(this);

        ManifestWriter manifestWriter = new ManifestWriter(this);
        manifestWriter.writeManifest(getMimeType());

        SettingsWriter settingsWriter = new SettingsWriter(this);
        settingsWriter.writeSettings();

        // The package goes out last, after the manifest and settings parts have been added to it.
        mStyleManager.writePackage(mContext.stream, getMimeType());
    }    

    /**
     * Zeroes the depth and the per-element counters; mSectionId, mStyleId, mTextInputId,
     * mObjectId, mDashId and mGradientId are not touched, so their numbering runs on across calls.
     */
    void resetCounters()
    {
        mSetParaProcNewDocRequest = 0;

        mFrameNodeId = 0;
        mShapeNodeId = 0;
        mTableNodeId = 0;
        mParagraphNodeId = 0;
        mBookmarkId = 0;     
        mFootnoteId = 0;
        mEndnoteId = 0;
        mImageId = 0;
        mListId = 0;
        mHeaderId = 0;
        mFieldId = 0;
        mColumnId = 0;
        mRowId = 0;
        mTableCellId = 0;
        mTableId = 0;
        mAutoParagraphId = 0;
        mAutoTableId = 0;
        mDateId = 0;
    }

    /**
     * The annotation counter restarts for each document, and the warnings are raised before the
     * body is written; the body writer's result is what the walker receives.
     */
    @Override
    public int visit(Context document) throws Exception 
    {
        mTextInputId = 0;

        checkDocumentProperties(document);

        mContentWriter.clear();
        return mContentPartWriter.writeBody();
    }             

    @Override
    public int leave(Context document)
    {
        return mBodyWriter.finishDocument();
    }                 

    /**
     * mFirstSection becomes true only when the range's parent section has section start 2;
     * isMasterPageNeeded reads it back.
     */
    @Override
    public int visit(RangeHolder document) 
    {     
        mFirstSection = (document.getParentSection().getProperties().getSectionStart() == 2);
        mEndNode = null;
        return 0;
    }                 

    @Override
    public int leave(RangeHolder document)
    {
        return 0;
    }          

    @Override
    public int visit(ElementWrapper section)
    {
        return mSectionWriter.writeSection(section);
    }           

    @Override
    public int leave(ElementWrapper section)
    {
        return mSectionWriter.endSection();
    }           

    @Override
    public int leave(Document3 node) throws Exception 
    {
        return mFrameHandler.exportEnd(node);
    }             
    
    @Override
    public int visit(Document3 node) throws Exception 
    {
        return mFrameHandler.export(node);
    }   

    /**
     * A cell at index 0 is written by writeEmptyCell and returns 1 instead of the base class
     * result; cells at any other index take the base visit.
     */
    @Override
    public int visit(TableCellState node) throws Exception 
    {            
        if (node.getIndex() == 0)
        {
            writeEmptyCell(node);                
            return 1;
        }
        
        return super.visit(node);
    }

    /**
     * Acts only when a previous sibling exists and is not itself a TableCellState. Layout modes
     * are 0 and 3 and frame modes are 1 and 4, so at most one of the two branches below runs for a
     * given mode.
     */
    private void writeEmptyCell(TableCellState node) throws Exception 
    {
        if (node.getPrevSibling() != null && Cast.cast(node.getPrevSibling(), TableCellState.class) == null)
        {
            if (isLayoutMode()) 
            {
                // The style name is taken from the table style counter but is written with the
                // family "text".
                StyleWriter styleWriter = new StyleWriter(this);
                String name = styleWriter.nextTableStyleName();
                String family = "text";
                styleWriter.writeStyle(name, family);
                mXmlWriter.startElement("style:style");                    
            }

            if (isFrameMode()) 
            {
                // A separate importer is made here, so the line break is wrapped in its own span,
                // apart from the shared mTextContentImporter.
                TextContentImporter writer = new TextContentImporter(this);
                writer.startSpan();
                mXmlWriter.writeRaw("<text:line-break/>");
                writer.endSpan();   
            }

            return;
        }    
    }              

    @Override
    public int visit(NamedNode node) throws Exception 
    {
        return mBookmarkUtil.writeBookmarkPoint(node);
    }                

    @Override
    public int visit(BookmarkEnd node) throws Exception 
    {
        return mBookmarkUtil.writeBookmarkEnd(node);
    }                

    /**
     * The note's start is written on entry and its body on leaving, after the walker has gone
     * through the note's children.
     */
    @Override
    public int visit(ListItem3 footnote) throws Exception 
    {
        return mFootnoteWriter.write(footnote);
    }                

    @Override
    public int leave(ListItem3 footnote) throws Exception 
    {
        return mFootnoteWriter.writeNoteBody(footnote);
    }                

    @Override
    public int visit(CellRange headersFooters) throws Exception 
    {
        return mHeaderWriter.writeHeaderFooter(headersFooters);
    }             

    @Override
    public int leave(CellRange headersFooters) 
    {
        return mHeaderWriter.endHeaderFooter(headersFooters);
    }                

    /**
     * Annotation start and end are paired through the same writer; the end call takes no node.
     */
    @Override
    public int visit(FieldNode Q) throws Exception 
    {
        return mFieldStartWriter.writeAnnotation(Q);
    }             

    @Override
    public int leave(FieldNode Q) throws Exception 
    {
        return mFieldStartWriter.endAnnotation();
    }             
    
    /**
     * Text characters and content items share one route through exportEntity.
     */
    @Override
    public int visit(TextElement2 textChar) throws Exception 
    {
        return exportEntity((BaseLayoutEntity)textChar);
    }      

    @Override
    public int visit(ContentItem fieldChar) throws Exception 
    {
        return exportEntity((BaseLayoutEntity)fieldChar);
    }      
    
    /**
     * While a paragraph exporter is active, it receives the nodes only in mode 6 and they are
     * dropped in any other mode. Without an exporter, nodes whose parent has node type 33 are
     * dropped, and all other nodes go to the text importer. Every dropped node returns 0.
     */
    private int exportEntity(BaseLayoutEntity node) throws Exception 
    {
        if (mTableCellParagraphExporter != null)
        {
            int mode = getMode();
            if (mode == 6)
                mTableCellParagraphExporter.writeNode(node);
            return 0;
        }
        else if (node.getParent().getNodeType() == 33)
        {
            return 0;
        }
        else
            return mTextContentImporter.processTextNode(node);
    }  

    /**
     * Table, row and cell each open on visit and close on leave through the same TableExporter,
     * which keeps the nesting.
     */
    @Override
    public int visit(Block2 table) throws Exception 
    {
        return mTableHandler.startTable(table);
    }                

    @Override
    public int leave(Block2 table) throws Exception 
    {
        return mTableHandler.endTable(table);
    }                

    @Override
    public int visit(FieldNode3 row) throws Exception 
    {
        return mTableHandler.startRow(row);
    }                

    @Override
    public int leave(FieldNode3 row) throws Exception 
    {
        return mTableHandler.endRow(row);
    }                

    @Override
    public int visit(StyledNode cell) throws Exception 
    {
        return mTableHandler.startCell(cell);
    }                

    @Override
    public int leave(StyledNode cell) throws Exception 
    {
        return mTableHandler.endCell(cell);
    }                

    /**
     * Shapes and column starts share the same pair: exportObject on entry and exportNode on
     * leaving.
     */
    @Override
    public int leave(Block shape) throws Exception 
    {
        return mSpanHelper.exportNode(shape);
    }                

    @Override
    public int visit(Block shape) throws Exception 
    {
        return mSpanHelper.exportObject(shape);
    }                

    @Override
    public int visit(Columns columnStart) throws Exception 
    {
        return mSpanHelper.exportObject(columnStart);             
    }                

    @Override
    public int leave(Columns columnStart) throws Exception 
    {
        return mSpanHelper.exportNode(columnStart);             
    }                

    /**
     * Field start, nested field and drawable anchor are each written by FieldWriter; no leave
     * override exists for them.
     */
    @Override
    public int visit(CellField fieldStart) throws Exception 
    {               
        return mFieldWriter.writeCellField(fieldStart);        
    }             

    @Override
    public int visit(NestedField fieldEnd) throws Exception 
    {
        return mFieldWriter.writeNestedField(fieldEnd);
    }           

    @Override
    public int visit(Drawable anchor) throws Exception 
    {
        return mFieldWriter.writeDrawableField(anchor);
    }                
    
    /**
     * In mode 6 a paragraph with style id 0 replaces the exporter with a fresh one, and a
     * paragraph with another style id uses whichever exporter is still open. For example, mode 6
     * with style id 3 and no exporter falls through and returns 0 without writing anything.
     * Outside mode 6, only style id 0 paragraphs reach exportParagraphFrames.
     */
    @Override
    public int visit(Paragraph para) throws Exception 
    {
        if (mMode == 6)
        {
            if (para.getProperties().getStyleId() == 0)
                mTableCellParagraphExporter = new ParagraphExporter(this, para);

            if (mTableCellParagraphExporter != null)
                return mTableCellParagraphExporter.export(para);
        }
        
        if (para.getProperties().getStyleId() == 0)
            exportParagraphFrames(para);

        return 0;
    }  
    
    /**
     * In layout or frame mode, type-19 descendants are visited first with mIsCreatingFrames set,
     * which isNested() reports. Frame mode then opens draw:frame and draw:object, and
     * leave(Paragraph) closes them in reverse order.
     */
    private void exportParagraphFrames(Paragraph para) throws Exception 
    {
        if (isLayoutMode() || isFrameMode())
        {
            // All descendants of node type 19 are collected first, so they are visited before the
            // paragraph's own frame tags are written.
            Iterable frames = para.createRange(19, true);

            // The flag is cleared right after the loop, so isNested is true only while these
            // descendants are being visited.
            mIsCreatingFrames = true;
            for (FieldNode node : (Iterable<FieldNode>)frames)
                node.accept(this);
            mIsCreatingFrames = false;
        }

        if (!isFrameMode())
            return;

        getXmlWriter().writeRaw("<draw:frame>");
        getXmlWriter().getNamespacePrefix("draw:object");

        String link = para.describePath();
        // The link written into the open tag is the paragraph's own path from describePath.
        getXmlWriter().writeOpenTag("xlink:href", link);        
    }

    @Override
    public int leave(Paragraph para) throws Exception 
    {
        // Paragraphs with a nonzero style id never closed anything on entry, so they leave nothing
        // to close here.
        boolean isTopLevelPara = (para.getProperties().getStyleId() == 0);
        if (!isTopLevelPara)
            return 0;

        if (mMode == 6)
        {
            // The exporter is cleared after its element is closed, so exportEntity sends later
            // text back to the text importer.
            mXmlWriter.closeElement();
            mTableCellParagraphExporter = null;
            return 0;
        }

        if (isFrameMode())
        {
            getXmlWriter().writeEndTag("draw:object");
            getXmlWriter().writeEndTag("draw:frame");
        }

        return 0;
    }              

    @Override
    public int visit(NamedCommand subDocument)
    {
        // Like the other warnings raised through addWarning(int, String), this one reaches the
        // listener only in frame mode (1 or 4).
        addWarning(1, "Export of element 'SubDocument' is not supported to this format by DocForge.");
        return 0;                
    }                

    @Override
    public int visit(ListUtil smartTag)
    {
        addWarning(1, "Export of element 'SmartTag' is not supported by ODT format.");
        return 0;                
    }          

    @Override
    public int visit(Frame sdt)
    {
        addWarning(1, "Export of element 'StructuredDocumentTag' is not supported by ODT format.");
        return 0;                
    }          

    /**
     * Only the range start reports a warning, so each comment range gives one message and its end
     * is dropped without one.
     */
    @Override
    public int visit(FormFieldEnd commentRangeEnd)
    {            
        return 0;
    }          

    @Override
    public int visit(IndexedNode commentRangeStart)
    {
        addWarning(1, "Export of element 'CommentRange' is not supported to this format by DocForge");
        return 0;                
    }                

    @Override
    public int visit(Shape2 buildingBlock)
    {
        addWarning(1, "Export of element 'BuildingBlock' is not supported to this format by DocForge");
        return 0;                
    }          

    @Override
    public int visit(DocumentPart2 glossaryDocument)
    {
        addWarning(1, "Export of element 'GlossaryDocument' is not supported by ODT format.");
        return 0;                
    }          

    /**
     * A non-composite node becomes the end node itself. A composite node gives its parent, except
     * when that parent is a RangeHolder and the run is attached and non-composite; in that case
     * the end node is cleared.
     */
    void exportNode(BookmarkElement node, ElementWrapper run)
    {
        if (node.isComposite())
        {
            if ((node.getParent() instanceof RangeHolder) && (run != null) && (run.getParent() != null) && (!run.isComposite()))
                mEndNode = null;
            else
                mEndNode = node.getParent();
        }
        else
            mEndNode = node;
    }

    /**
     * True only on entry, for a ListNode2 whose type is 1 or 4 and whose next index is 4095. For
     * example, type 4 with next index 4095 gives true when leaving is false and false when leaving
     * is true.
     */
    static boolean isTransparent(Object entry, boolean leaving)
    {
        if (!(entry instanceof ListNode2))
            return false;

        ListNode2 field = (ListNode2)entry;

        return (!leaving) && ((field.getType() == 1) || 
                              (field.getType() == 4)) && 
                              (field.getNextIndex() == 4095);
    }    

    /**
     * Only the default paragraph style (written as style:default-style) takes the document's
     * default paragraph properties under its own; other styles inherit them from it.
     */
    static boolean needsResolve(StyleableNode item, boolean isDefaultStyle)
    {
        return isDefaultStyle && (item instanceof ListNode2);
    }

    /**
     * A node whose parent story is null counts as not inline.
     */
    boolean isInlineNode(BookmarkElement node)
    {
        FieldContainer attr = getNodeAttribute(node);
        return (attr != null && attr.getKind() == 1);
    }

    FieldContainer getNodeAttribute(BookmarkElement node)
    {
        return node.getParentStory();
    }    

    /**
     * Style id 0 returns null and registers nothing. Any other id builds the style and registers
     * it only when no style of that name is found, so the second call for the same name only
     * returns the name.
     */
    String registerStyle(AttributeReader props, int StyleID, boolean asReference)
    {
        if (StyleID == 0)
            return null;

        PresentationStyle style = AttributeUtil.createStyle(props, StyleID, asReference);

        Object styleKey = mCharacterStyles.findStyleInScope(style.getName(), null, false, false);
        if (styleKey == null)
            mCharacterStyles.register(style, false, false);

        return style.getName();
    }        

    /**
     * Reports only in frame mode; the three-argument form lets callers pass their own condition.
     */
    void addWarning(int type, String message)
    {
        addWarning(type, message, isFrameMode());
    }

    /**
     * A false condition or a missing error listener drops the warning silently; every warning is
     * tagged with source ODT.
     */
    void addWarning(int type, String message, boolean condition)
    {
        if (!condition)
            return;

        if (getWarningSink() != null)
            getWarningSink().onChange(new WarningInfo(type, WarningSource.ODT, message));
    }           

    /**
     * Reporting is on in mode 2 and in the layout modes 0 and 3. When both flags are set, two
     * warnings are sent for the same role, one from each of the two messages.
     */
    void addFormattingWarning(int role, String formattingCategory, boolean isOdtSaveOptionsList, boolean unsupportedGlobally)
    {   
        boolean report = false;
        int mode = getMode();
        if (mode == 2 || isLayoutMode())
            report = true;

        if (isOdtSaveOptionsList)
            addWarning(256, StringUtils2.format("Export of {0} formatting modifier 0x{1:x4} is not supported for ODT format by DocForge.", new Object[]{formattingCategory, Integer.valueOf(role)}), report);

        if (unsupportedGlobally)
            addWarning(256, StringUtils2.format("Export of {0} formatting modifier 0x{1:x4} is not supported by ODT format.", new Object[]{formattingCategory, Integer.valueOf(role)}), report);        
    }

    /**
     * Each warning is sent only in layout mode. The first two depend on the page setup header text
     * and a non-empty font collection, and the last two are sent every time.
     */
    private void checkDocumentProperties(Context document)
    {
        if (Checks.hasText(document.getPageSetup().headerText))
            addWarning(1, "Export of template attached to the document is not supported for ODT format by DocForge.", isLayoutMode());

        if (document.getFonts().size() != 0)
            addWarning(1, "Export of document variables is not supported for ODT format by DocForge.", isLayoutMode());

        addWarning(1, "Export of all Document.DocPr members is not supported for ODT format by DocForge except: DocPr.ShowRevisions, DocPr.DocumentProtection, DocPr.DefaultTabStop, DocPr.AutoHyphenation, DocPr.CompatibilityOptions.", isLayoutMode());

        addWarning(1, "Export of all Document.DocPr.CompatibilityOptions members is not supported for ODT format by DocForge except: DoNotUseHTMLParagraphAutoSpacing, ApplyBreakingRules, NoColumnBalance, NoLeadin.", isLayoutMode());
    }  

    /** Shapes keep their dash styles in the stroke-dash list; group shapes are numbered by the context. */
    boolean isShapeElement(Container element)
    {
        return element instanceof Block;
    }

    /**
     * Whether the paragraph has frame properties (position, size, wrap or anchors), so that it is
     * written inside a draw:frame; consecutive paragraphs with the same frame share one.
     */
    boolean isFrameParagraph(Document3 para)
    {
        return para.isFloating();
    }

    /**
     * A floating paragraph is never plain, whatever its format holds; a non-floating one is plain
     * only when its paragraph format has content.
     */
    boolean isPlainParagraph(Document3 para)
    {
        return !para.isFloating() && para.getParagraphFormat().hasContent();
    }

    String getParagraphTag(Document3 para) throws Exception 
    {
        return isHeadingParagraph(para) ? "text:h" : "text:p";
    }    

    private boolean isHeadingParagraph(Document3 para) throws Exception 
    {
        // A new StyleWriter is built for each lookup, so nothing is cached between paragraphs.
        StyleWriter styleWriter = new StyleWriter(this);
        // A heading inside a connectable shape is written as a plain paragraph.
        return styleWriter.findStyle((StyleableNode)para).isHeading()
            && (!(para.getParent() instanceof Block) || !SpanHelper.isConnectable(Cast.cast(para.getParent(), Block.class)));
    }

    /**
     * Each call uses up one paragraph style name from the counter, whatever the tag. The outline
     * level is written only for text:h with a non-null paragraph, as the stored level plus 1, so a
     * stored 0 is written as 1.
     */
    void beginParagraph(Document3 para, String tagName) throws Exception 
    {            
        XmlWriter2 writer = mXmlWriter;
        StyleWriter styleWriter = new StyleWriter(this);

        writer.openElement(tagName);            
        String styleName = styleWriter.nextParagraphStyleName();            
        writer.writeAttributeString("text:style-name", styleName);

        if ("text:h".equals(tagName) && (para != null))
            writer.writeIntAttribute("text:outline-level", para.getFormat(1).getOutlineLevel() + 1);
    }

    PackageWriter getStyleManager()
    {
        return mStyleManager;
    }

    /**
     * The save options' kind object is cast to HtmlSaveOptions; createXmlWriter reads its pretty
     * flag from it.
     */
    HtmlSaveOptions getFontTable()
    {
        return (HtmlSaveOptions)mContext.kind;
    }

    Context getDocument()
    {
        return mContext.owner;
    }

    ElementWrapper getCurrentRun()
    {
        return mRun;
    }

    void setCurrentRun(ElementWrapper value)
    {
        mRun = value;
    }

    XmlWriter2 getXmlWriter()
    {
        return mXmlWriter;
    }

    /**
     * The mode predicates overlap. Mode 0 is both document and layout mode, mode 1 is document and
     * frame mode, mode 3 is layout and automatic mode, and mode 4 is frame and automatic mode.
     * Modes 2 and 6 match none of them.
     */
    boolean isDocumentMode()
    {
        return mMode == 0 || mMode == 1;
    }

    boolean isLayoutMode()
    {
        return mMode == 0 || mMode == 3;
    }

    boolean isFrameMode()
    {
        return mMode == 4 || mMode == 1;
    }

    /**
     * The content.xml passes (modes 0 and 1) defer bookmarks: the styles pass (0) records them
     * without writing, and the body pass (1) writes them out, looking the recorded ones up.
     */
    boolean isDeferred()
    {
        return isDocumentMode();
    }

    /**
     * Flushing follows the frame modes (1 and 4), and recording, below, follows the layout modes
     * (0 and 3).
     */
    boolean isFlushing()
    {
        return isFrameMode();
    }

    boolean isRecording()
    {
        return isLayoutMode();
    }

    /** The body pass writes only main-text nodes; header and footer nodes go to the master pages. */
    boolean isRestricted()
    {
        return isDocumentMode();
    }

    int getMode()
    {
        return mMode;
    }

    void setMode(int value)
    {
        mMode = value;
    }

    int getSectionCounter()
    {
        return mSectionId;
    }

    void setSectionCounter(int value)
    {
        mSectionId = value;
    }

    int getStyleCounter()
    {
        return mStyleId;
    }

    void setStyleCounter(int value)
    {
        mStyleId = value;
    }

    int getFrameCount()
    {
        return mFrameNodeId;
    }

    void setFrameCount(int value)
    {
        mFrameNodeId = value;
    }

    int getListCounter()
    {
        return mListId;
    }

    void setListCounter(int value)
    {
        mListId = value;
    }

    int getShapeCounter()
    {
        return mShapeNodeId;
    }

    void setShapeCounter(int value)
    {
        mShapeNodeId = value;
    }

    int getRowIndex()
    {
        return mRowId;
    }

    void setRowIndex(int value)
    {
        mRowId = value;
    }

    int getColumnIndex()
    {
        return mColumnId;
    }

    void setColumnIndex(int value)
    {
        mColumnId = value;
    }

    int getAnnotationCounter()
    {
        return mTextInputId;
    }

    void setAnnotationCounter(int value)
    {
        mTextInputId = value;
    }

    int getCellIndex()
    {
        return mTableCellId;
    }

    void setCellIndex(int value)
    {
        mTableCellId = value;
    }

    int getTableCount()
    {
        return mTableNodeId;
    }

    void setTableCount(int value)
    {
        mTableNodeId = value;
    }

    int getParagraphCount()
    {
        return mParagraphNodeId;
    }

    void setParagraphCount(int value)
    {
        mParagraphNodeId = value;
    }

    int getBookmarkCounter()
    {
        return mBookmarkId;
    }

    void setBookmarkCounter(int value)
    {
        mBookmarkId = value;
    }

    int getFootnoteCounter()
    {
        return mFootnoteId;
    }

    void setFootnoteCounter(int value)
    {
        mFootnoteId = value;
    }

    int getEndnoteCounter()
    {
        return mEndnoteId;
    }

    void setEndnoteCounter(int value)
    {
        mEndnoteId = value;
    }

    int getImageCount()
    {
        return mImageId;
    }

    void setImageCount(int value)
    {
        mImageId = value;
    }

    int getHeaderCounter()
    {
        return mHeaderId;
    }

    void setHeaderCounter(int value)
    {
        mHeaderId = value;
    }

    int getFieldCounter()
    {
        return mFieldId;
    }

    void setFieldCounter(int value)
    {
        mFieldId = value;
    }

    /**
     * The list objects themselves are returned, so helpers add to and read from the same lists
     * this context holds.
     */
    ArrayList getFrameNodes()
    {
        return mFrameNodes;
    }

    ArrayList getFrames()
    {
        return mFrames;
    }

    ArrayList getLists()
    {
        return mLists;
    }

    ArrayList getFieldStartNodes()
    {
        return mFieldStartNodes;
    }

    /** The innermost field still open (the last start written), or null outside fields. */
    Object getCurrentField()
    {
        return mFieldStartNodes.isEmpty() ? null : mFieldStartNodes.get(mFieldStartNodes.size() - 1);
    }

    /**
     * Whether text is written in the result of a HYPERLINK field (88), the innermost field still
     * open: its runs styled "Hyperlink" then get no parent style.
     */
    boolean isHyperlinkAllowed()
    {
        Object field = getCurrentField();
        return field instanceof CellField && ((CellField) field).getIndex() == FieldType.FIELD_HYPERLINK;
    }

    int getPendingDepth()
    {
        return mSetParaProcNewDocRequest;
    }

    void setDepth(int value)
    {
        mSetParaProcNewDocRequest = value;
    }

    boolean isPendingList()
    {
        return mIsPendingList;
    }

    void setPendingList(boolean value)
    {
        mIsPendingList = value;
    }

    boolean isPendingTable()
    {
        return mIsPendingTable;
    }

    void setPendingTable(boolean value)
    {
        mIsPendingTable = value;
    }

    boolean isMasterPageNeeded()
    {
        return mFirstSection;
    }

    void setMasterPageNeeded(boolean value)
    {
        mFirstSection = value;
    }

    boolean isInlineNotes()
    {
        return mKeepEndnotes;
    }

    void setKeepNotes(boolean value)
    {
        mKeepEndnotes = value;
    }

    boolean isHeaderWritten()
    {
        return mIsClosingHeader;
    }

    void setHeaderWritten(boolean value)
    {
        mIsClosingHeader = value;
    }

    /** Shapes are left out where text is (a field's code), as tables are (TableExporter). */
    boolean isShapeExportSuppressed()
    {
        return isTextSuppressed();
    }

    void setInCustomShape(boolean value)
    {
        mIsFrameOpen = value;
    }

    boolean isFieldWriting()
    {
        return mIsFieldOpen;
    }

    void setAnnotationActive(boolean value)
    {
        mIsFieldOpen = value;
    }    

    boolean isSectionOpen()
    {
        return mIsSectionOpen;
    }

    void setSectionOpen(boolean value)
    {
        mIsSectionOpen = value;
    }       

    boolean isTrackChanges()
    {
        return mTrackChanges;
    }

    void setTrackChanges(boolean value)
    {
        mTrackChanges = value;
    }            

    StyleRegistry2 getParagraphStyles()
    {
        return mParagraphStyles;
    }

    StyleRegistry2 getCharacterStyles()
    {
        return mCharacterStyles;
    }

    StyleRegistry2 getTableStyles()
    {
        return mTableStyles;
    }    

    BookmarkElement getCurrentNode()
    {
        return mEndNode;
    }    

    Document3 getCurrentParagraph()
    {
        return mParagraph;
    }

    void setCurrentParagraph(Document3 value)
    {
        mParagraph = value;
    }    

    FxList getWriter()
    {
        return mContentWriter;
    }

    DictStore getDocumentRef()
    {
        return mApp;
    }         

    /** Whether a text:span that TextContentImporter.startSpan opened is not yet closed. */
    boolean isSpanOpen()
    {
        return mIsSpanOpen;
    }

    /**
     * Whether no text style name was taken since the open span took its own, so the span's style
     * is still the current one.
     */
    boolean isSpanStyleCurrent()
    {
        // In automatic mode (3 or 4) the recorded count is compared with mAutoTableId, otherwise
        // with mTableNodeId. For example, a span opened in mode 3 with mAutoTableId at 5 stays
        // current until that counter moves past 5.
        return mSpanStyleCount == (isAutomaticMode() ? mAutoTableId : mTableNodeId);
    }

    /** Set by the span open and close of TextContentImporter; the style counter is taken with it. */
    void setSpanOpen(boolean value)
    {
        // The counter is recorded on close as well as on open, using whichever counter the current
        // mode selects.
        mIsSpanOpen = value;
        mSpanStyleCount = isAutomaticMode() ? mAutoTableId : mTableNodeId;
    }


    /**
     * settings.xml AddParaSpacingToTableCells: the spacing after the last paragraph of a cell
     * counts, as in Word. It only matters where the document has tables.
     */
    boolean isParaSpacingInTableCells()
    {
        // Walks the whole document on each call and is true as soon as the range of node type 5
        // has at least one entry.
        return getDocument().createRange(5, true).getCount() > 0;
    }

    boolean isTextSuppressed()
    {
        return mSuppressText;
    }

    void setSuppressText(boolean value)
    {
        mSuppressText = value;
    }                

    /**
     * Whether the text of a paragraph whose mark is hidden is left out (TextContentImporter);
     * false, the writer's default, keeps hidden text as hidden-styled text.
     */
    boolean isHidingInvisibleText()
    {
        return mHideInvisibleText;
    }

    void setHidingInvisibleText(boolean value)
    {
        mHideInvisibleText = value;
    }

    /**
     * Whether a note whose owner paragraph is hidden is left out (NoteWriter2); false by default,
     * so every note is written.
     */
    boolean isSkippingHidden()
    {
        return mSkipHidden;
    }

    void setSkippingHidden(boolean value)
    {
        mSkipHidden = value;
    }

    /** Whether the paragraph is one of the frame paragraphs collected for separate output (getFrameNodes). */
    boolean isExcluded(Document3 paragraph)
    {
        // A linear search of the frame-node list, by the list's equality test.
        return mFrameNodes.contains(paragraph);
    }

    /**
     * The listener comes from the owner document and may be null; addWarning checks for this
     * before sending.
     */
    private ErrorListener getWarningSink()
    {
        return mContext.owner.getErrorListener();
    }       

    boolean isNested()
    {
        return mIsCreatingFrames;
    }

    boolean isPendingBreak()
    {
        return mIsBreakPending;
    }

    void setPendingBreak(boolean value)
    {
        mIsBreakPending = value;
    }

    boolean isWritingMaster()
    {
        return mWritingMaster;
    }

    void setWritingMaster(boolean value)
    {
        mWritingMaster = value;
    }

    boolean isStripFormatting()
    {
        return mStripFormatting;
    }

    void setStripFormatting(boolean value)
    {
        mStripFormatting = value;
    }  

    boolean isExportDone()
    {
        return mSubDocumentExported;
    }

    void setExportDone(boolean value)
    {
        mSubDocumentExported = value;
    }

    ReversedStack getLayoutStack()
    {
        return mLayoutStack;
    }

    double getScale()
    {
        return mScale;
    }

    void setScale(double value)
    {
        mScale = value;
    }

    /**
     * The automatic-styles passes (isLayoutMode, modes 0 and 3): style names are kept as they are
     * and only anchor and text-box styles are written for drawings.
     */
    boolean isHeaderMode()
    {
        return isLayoutMode();
    }

    /** Modes 3 and 4 write styles.xml: its automatic styles and the master pages that name them. */
    boolean isAutomaticMode()
    {
        return mMode == 3 || mMode == 4;
    }

    int getTableIndex()
    {
        return mTableId;
    }

    void setTableIndex(int value)
    {
        mTableId = value;
    }

    int getAutoParagraphCount()
    {
        return mAutoParagraphId;
    }

    void setAutoParagraphCount(int value)
    {
        mAutoParagraphId = value;
    }

    int getAutoTableCount()
    {
        return mAutoTableId;
    }

    void setAutoTableCount(int value)
    {
        mAutoTableId = value;
    }

    int getDateCount()
    {
        return mDateId;
    }

    void setDateCount(int value)
    {
        mDateId = value;
    }

    int getObjectCount()
    {
        return mObjectId;
    }

    void setObjectCount(int value)
    {
        mObjectId = value;
    }

    /** Bookmark marks met while output is recorded, to be written when it is flushed. */
    ArrayList getPendingBookmarks()
    {
        return mPendingBookmarks;
    }

    /** Manifest entries of the pictures stored under Pictures/. */
    ArrayList getPictures()
    {
        return mPictures;
    }

    /** Manifest entries of the embedded objects and their replacement images. */
    ArrayList getManifest()
    {
        return mObjectEntries;
    }

    ArrayList getFormulaEntries()
    {
        return mFormulaEntries;
    }

    boolean hasObjectReplacements()
    {
        return mHasReplacement;
    }

    void setHasReplacement(boolean value)
    {
        mHasReplacement = value;
    }

    /** Whether the document has footnotes, so styles.xml gets the footnote styles. */
    boolean hasFootnotes()
    {
        return mHasFootnotes;
    }

    void setHasFootnotes(boolean value)
    {
        mHasFootnotes = value;
    }

    boolean hasEndnotes()
    {
        return mHasEndnotes;
    }

    void setHasEndnotes(boolean value)
    {
        mHasEndnotes = value;
    }

    /** The form control being written; null outside the forms. */
    Integer getControlIndex()
    {
        return mControlIndex;
    }

    void setControlIndex(Integer value)
    {
        mControlIndex = value;
    }

    /** The next dash style number of elements that are not shapes. */
    int getNextIndex()
    {
        return mDashId;
    }

    void setNextIndex(int value)
    {
        mDashId = value;
    }

    int getGradientCounter()
    {
        return mGradientId;
    }

    void setGradientCounter(int value)
    {
        mGradientId = value;
    }

    /** The dash styles written as draw:stroke-dash in styles.xml. */
    StyleRegistry2 getStrokeDashes()
    {
        return mStrokeDashes;
    }

    /** The gradients written as draw:gradient in styles.xml. */
    StyleRegistry2 getGradients()
    {
        return mGradients;
    }

    /** The line end markers written as draw:marker in styles.xml. */
    StyleRegistry2 getMarkers()
    {
        return mMarkers;
    }

    /**
     * The draw:marker name of a line end of the given arrowhead type (1 triangle, 2 stealth,
     * 3 diamond, 4 oval, 5 open; others draw none, giving null). The marker is registered once
     * per type, with its view box and outline, for StylesWriter to write; both line ends share it.
     */
    String getMarkerName(AttributeReader props, Integer arrowType, boolean start)
    {
        // A null arrowType throws NullPointerException on unboxing. Types outside 1 to 5 give
        // null.
        int type = arrowType.intValue();
        if ((type < 1) || (type > 5))
            return null;
        String name = MARKER_NAMES[type - 1];
        // The marker is looked up by name, so each type is registered once; later calls with the
        // same type return the name only. For example, type 2 gives "Stealth" with the second path
        // and view box "0 0 20 30"; only types 3 and 4 get "0 0 10 10".
        if (mMarkers.find(name, null, false, false) == null)
        {
            PresentationStyle marker = new PresentationStyle();
            marker.setName(name);
            marker.setDisplayName(name);
            // The view box and the outline path are stored in the style's presentation-class and
            // page-layout-name slots.
            marker.setPresentationClass((type == 3) || (type == 4) ? "0 0 10 10" : "0 0 20 30");
            marker.setPageLayoutName(MARKER_PATHS[type - 1]);
            mMarkers.add(marker, false, false);
        }
        return name;
    }

    /**
     * The two arrays are parallel and indexed by arrow type minus 1, so they must keep the same
     * length and order.
     */
    static final String[] MARKER_NAMES = { "Arrow", "Stealth", "Diamond", "Circle", "Line Arrow" };
    static final String[] MARKER_PATHS = {
        "M10 0l-10 30h20z",
        "M10 0l-10 30 10-8 10 8z",
        "M5 0l-5 5 5 5 5-5z",
        "M5 0a5 5 0 1 0 0.01 0z",
        "M10 0l-10 30h4l6-22 6 22h4z" };

    private SectionHandler mSectionWriter;         
    private HeaderFooterHandler mHeaderWriter;
    private AnnotationWriter mFieldStartWriter;
    private NoteWriter2 mFootnoteWriter;
    private BookmarkWriter2 mBookmarkUtil;
    private BodyWriter mBodyWriter;        
    private TableExporter mTableHandler;
    private FieldWriter mFieldWriter;
    private FrameExporter mFrameHandler;
    private TextContentImporter mTextContentImporter;
    private SpanHelper mSpanHelper;
    private ContentWriter mContentPartWriter;

    /**
     * Replaced by each createXmlWriter call; it points at the part written most recently.
     */
    private XmlWriter2 mXmlWriter;          
    private ImageOptions mContext;    

    private DictStore mApp;
    private FxList mContentWriter;
    private PackageWriter mStyleManager;

    /**
     * Holds the pass number that the is...Mode predicates decode; initialize sets it to 6 before
     * the document walk.
     */
    private int mMode;    
    /**
     * Read through getPendingDepth and set through setDepth; resetCounters zeroes it.
     */
    private int mSetParaProcNewDocRequest;
    /**
     * Cleared at the start of each range and set through exportNode.
     */
    private BookmarkElement mEndNode;
    private ElementWrapper mRun;

    /**
     * Used as a stack of open fields, with the innermost at the end, as getCurrentField reads it.
     */
    private ArrayList mFieldStartNodes;
    private Document3 mParagraph;
    private ArrayList mFrames;
    private ArrayList mFrameNodes;
    private ArrayList mLists;        

    /**
     * Neither the section id nor the style id is cleared by resetCounters.
     */
    private int mSectionId;
    private int mStyleId;        
    private int mFrameNodeId;
    private int mListId;
    private int mShapeNodeId;
    private int mRowId;
    private int mColumnId;
    private int mTextInputId;
    private int mTableCellId;
    private int mTableNodeId;
    private int mParagraphNodeId;
    private int mBookmarkId;
    private int mFootnoteId;
    private int mEndnoteId;
    private int mImageId;
    private int mFieldId;
    private int mHeaderId;

    private boolean mTrackChanges;        
    private boolean mIsPendingList;
    private boolean mIsPendingTable;
    /**
     * Backs isMasterPageNeeded, is cleared by save and is set on each range by visit(RangeHolder).
     */
    private boolean mFirstSection;
    private boolean mKeepEndnotes;
    private boolean mIsClosingHeader;
    private boolean mSuppressText;
    private boolean mHideInvisibleText;
    private boolean mSkipHidden;
    private boolean mIsFrameOpen;
    private boolean mIsFieldOpen;
    private boolean mIsSectionOpen;            
    /**
     * True only during the descendant loop in exportParagraphFrames.
     */
    private boolean mIsCreatingFrames;
    private boolean mIsBreakPending;
    private boolean mWritingMaster;
    private boolean mStripFormatting;
    private boolean mSubDocumentExported;
    private boolean mIsSpanOpen;
    /**
     * The style counter value recorded by the latest setSpanOpen call, compared by
     * isSpanStyleCurrent.
     */
    private int mSpanStyleCount;
    /**
     * Created with the instance and not reset by save or initialize.
     */
    private ReversedStack mLayoutStack = new ReversedStack();
    private double mScale = 1;
    
    private StyleRegistry2 mParagraphStyles;
    private StyleRegistry2 mCharacterStyles;
    private StyleRegistry2 mTableStyles;

    /**
     * Non-null only between a mode 6 visit and leave of a style id 0 paragraph; while it is set,
     * exportEntity sends nodes to it instead of the text importer.
     */
    private ParagraphExporter mTableCellParagraphExporter;

    private int mTableId;
    private int mAutoParagraphId;
    private int mAutoTableId;
    private int mDateId;
    private int mObjectId;
    private Integer mControlIndex;
    private int mDashId;
    private int mGradientId;
    /**
     * These three registries are created with the instance, not by initialize, so their entries
     * are kept across saves on the same object.
     */
    private StyleRegistry2 mStrokeDashes = new StyleRegistry2();
    private StyleRegistry2 mGradients = new StyleRegistry2();
    private StyleRegistry2 mMarkers = new StyleRegistry2();
    private boolean mHasReplacement;
    private boolean mHasFootnotes;
    private boolean mHasEndnotes;
    /**
     * These lists are likewise created once with the instance, not by initialize.
     */
    private ArrayList mPendingBookmarks = new ArrayList();
    private ArrayList mPictures = new ArrayList();
    private ArrayList mObjectEntries = new ArrayList();
    private ArrayList mFormulaEntries = new ArrayList();
}
