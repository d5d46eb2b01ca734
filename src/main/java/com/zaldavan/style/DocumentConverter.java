package com.zaldavan.style;

import imaging.ByteCodec;
import imaging.Document2;
import imaging.OleStorage;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import java.util.Map;

class DocumentConverter extends DocumentReader {

    private com.zaldavan.style.Document2 doc;
    private Context rootWriter;
    private String fileName;
    private OleWriter oleWriter;
    private DocSprmReader sprmReader;
    private SprmReader2 propertyReader;
    private ParagraphDispatcher paragraphDispatcher;
    private DrawingManager drawingManager;
    private boolean converted;
    private ResourceLoadOptions context;

    DocumentConverter(Document2 docSource, String password, Context doc, ResourceLoadOptions context) throws Exception {
        super(docSource, password, context.getResourceOptions());
        this.doc = doc;
        this.oleWriter = new DocOleWriter(doc, this.getFib().version, context);
        this.context = context;
        this.fileName = password;
    }

    /**
     * 加载生成对象基本信息
     */
    void convert() throws Exception {
        FontTable3.readFontTable(this.doc.getFontLookup(), this.getFib(), this.getMainTextStream(), this.getWordStream(), this.getContext());
        NameTable2 sslt = new NameTable2(this.getFib(), this.getMainTextStream());
        ParseContext2 context = ParseContext2.create(this.getDataStream(), this.doc.getFontLookup(), sslt, this.getFib().version, this.getContext());
        this.sprmReader = new DocSprmReader(context);
        this.propertyReader = new SprmReader2(context);
        this.paragraphDispatcher = new ParagraphDispatcher(context);
        this.drawingManager = new DrawingManager(this.getWriter(), this.getContext());

        //  读取图像
        this.drawingManager.readDrawing(this.getMainTextStream(), this.getFib().sttb.dggInfo.first, this.getFib().sttb.dggInfo.second, this.getWordStream());
        if (Block.isValid(drawingManager.getGroup())) {
            doc.assignBackground(drawingManager.getGroup());
        }

        (new StylesheetReader(context, this.doc.getStyles())).readStylesheet(this.getMainTextStream(), this.getFib(), this.getContext());
        ListLoader listLoader = new ListLoader(context, this.doc.getLists());
        listLoader.load(this.getFib(), this.getMainTextStream());
        Context dw = this.getWriter();
        dw.setDrawingTree(DrawingCodec.readDrawingTree(this.getFib(), this.getMainTextStream(), this.doc.getLists()));
        listLoader.removeInvalidLists();
        TableDataReader.readSections(this.getFib(), this.getMainTextStream(), this.doc.getAnnotations());
        XfRecordCodec.readXfRecord(this.getMainTextStream(), this.getFib().sttb.dop, this.getWriter(), context);
        this.doc.getPageSetup().passwordProtection.setEncrypted(this.getFib().hasRevisions);

        if (this.getFib().sttb.hasRouteSlip()) {
            this.getWriter().setEntryBlock(new EntryBlock(this.getFib(), this.getMainTextStream(), this.doc.getPageSetup().entrySettings));
        }

        NameTable sst = new NameTable();
        sst.readEntries(this.getMainTextStream(), this.getFib().sttb.sttbFnm.first, this.getFib().sttb.sttbFnm.second);
        (new PropertyReader()).read(this.getMainTextStream(), this.getFib(), sst, this.doc.getPageSetup().mailMerge);
        this.getAuthorList().writeTags(sst, this.getWriter().getBaseUri());
        if (this.doc.getNodeType() == 1) {
            (new DocPropertiesHandler(this.getContext())).read(this.getStorage().getRoot(), this.getWriter().getBuiltInProperties(), this.getWriter().getCustomProperties());
        }

        this.readBackgroundImage();
        this.readAssociatedStrings();
        this.readCustomProperties();
        this.getMainTextStream().getStream().setPosition(this.getFib().sttb.dop.first);
        this.getWriter().setDocProperties(this.getMainTextStream().readBytes(this.getFib().sttb.dop.second));
        this.getMainTextStream().getStream().setPosition(this.getFib().sttb.cmds.first);
        (new SectionReader()).read(this.getMainTextStream(), this.getFib().sttb.cmds.second, this.getWriter().getCustomizations());
        DocumentVariables.readVariables(this.getFib(), this.getMainTextStream(), this.getWriter());
        this.getWriter().setCompObjStream(this.getStorage().getRoot().getStream("\u0001CompObj"));
        this.getWriter().setMacrosStorage(this.getStorage().getRoot().getStorage("Macros"));
        (new PostLoadProcessor(this)).process();
        if (this.getFib().version <= 217) {
            this.attachEmbeddedObjects();
        }

        SignatureValidator.validateAll(this.getStorage(), this.getWriter().getDigitalSignatures(), this.getContext());
        CustomXmlStore.readDataStores(this.getStorage(), this.getWriter().getCustomXmlParts(), this.getContext());
        if (this.getFib().sectorCount > 0) {
            this.rootWriter = (Context)doc;
            this.rootWriter.setGlossaryDocument(new DocumentPart2());
            this.loadSubdocument(this.getFib().sectorCount * 512, fileName);
            this.doc = this.rootWriter.getGlossaryDocument();
            this.oleWriter = new DocOleWriter(this.rootWriter.getGlossaryDocument(), this.getFib().version, this.context);
            this.convert();
        }
    }

    private void logWarning(java.lang.String format, Object... args) {
        ReportLogger.addTypedMessage(this.getContext(), WarningSource.DOC, format, args);
    }

    private void attachEmbeddedObjects() throws Exception {
        for (ElementWrapper section : getWriter().getSections()) {
            doc.getPageSetup().embeddedContents.add((PropertyCollection) section.getProperties());
        }

    }

    private void readBackgroundImage() throws Exception {
        if (this.getFib().sttb.autosaveSource.second != 0) {
            this.getMainTextStream().getStream().setPosition(this.getFib().sttb.autosaveSource.first);
            byte[] data = this.getMainTextStream().readBytes(this.getFib().sttb.autosaveSource.second);
            doc.getPageSetup().backgroundImage = ByteCodec.getUnicode().decode(data);
        }
    }

    private void readAssociatedStrings() throws Exception {
        if (this.getFib().sttb.sttbfAssoc.second != 0) {
            java.util.ArrayList<java.lang.String> values = new java.util.ArrayList<>();
            StringListWriter.writeStrings(this.getMainTextStream(), this.getFib().sttb.sttbfAssoc, values);
            FormatState ps = doc.getPageSetup();
            ps.headerText = this.getAssociatedString(values, 1);
            if (this.getFib().hasDocEvents) {
                ps.passwordProtection.setPassword(this.getAssociatedString(values, 17));
            }

        }
    }

    private java.lang.String getAssociatedString(java.util.ArrayList<java.lang.String> values, int id) {
        if (id >= 0 && id <= values.size() - 1) {
            return values.get(id);
        } else {
            ReportLogger.addTypedMessage(this.getContext(), WarningSource.DOC, "Invalid associated string requested for 0x{0:x4}, replaced with empty string.", new Object[]{id});
            return "";
        }
    }

    private void readCustomProperties() throws Exception {
        if (this.getFib().sttb.stwUser.second != 0) {
            java.util.ArrayList<java.lang.String> values = new java.util.ArrayList<>();
            StringListWriter.writeStrings(this.getMainTextStream(), this.getFib().sttb.stwUser, values);
            doc.getPageSetup().variableCount = values.size();
        }
    }

    DataStyle getSubdocumentSource(int subdocumentStart) throws Exception {
        int levelIndex = this.getLevelList().findIndex(subdocumentStart);
        if (levelIndex < 0) {
            return null;
        } else {
            BinaryRecord details = this.getLevelList().getRecord(levelIndex);
            DataStyle source = new DataStyle();
            if (details.header != null) {
                this.sprmReader.loadSection(details.header.getData(), source);
            }

            int endIndex = this.getLevelList().getPosition(levelIndex + 1);
            int pieceIndex = this.getPieceTable().findPiece(endIndex - 1);
            if (pieceIndex != -1) {
                Piece piece = this.getPieceTable().getPiece(pieceIndex);
                this.sprmReader.loadSection(piece.getBlock().getData(), source);
            }

            return source;
        }
    }

    boolean isLastEntrySingle() {
        if (this.getLevelList().getItemCount() > 0) {
            BinaryRecord currListDetails = this.getLevelList().getRecord(this.getLevelList().getItemCount() - 1);
            return currListDetails.count == 1;
        } else {
            return false;
        }
    }

    ParagraphBundle getParagraphProps(int paraIndex, ByteBlock textBlock) throws Exception {
        int ofsInStylesheet = this.getStyleList().findIndex(paraIndex);
        this.paragraphDispatcher.parseRecord(this.getStyleList().getEntry(ofsInStylesheet), textBlock.getData());
        return new ParagraphBundle(this.paragraphDispatcher.getParagraph(), this.paragraphDispatcher.getFlags(), this.paragraphDispatcher.getTableState());
    }

    int readCharProps(int ofsInStyleSheet, ByteBlock textBlock, BorderProperties[] cp, CharToken[] tokens) throws Exception {
        int nextPos = this.getBorderList().findIndex(ofsInStyleSheet);
        BorderEntry entryBlock = this.getBorderList().getEntry(nextPos);
        cp[0] = new BorderProperties();
        tokens[0] = new CharToken();
        this.propertyReader.loadWithFlags(entryBlock.getData(), cp[0], tokens[0]);
        this.propertyReader.loadWithFlags(textBlock.getData(), cp[0], tokens[0]);
        return this.getBorderList().getPosition(nextPos + 1);
    }

    Container takeShape(int type, int drawingId) {
        Container drawing = this.drawingManager.getShape(type, drawingId);
        this.drawingManager.removeShape(type, drawingId);
        return drawing;
    }

    Block getCharacterProps(int objHandle) throws Exception {
        return EscherConverter.readShape(this.drawingManager, this.getDataStream(), objHandle, this.getContext());
    }

    OleEmbeddingHandler findOleObject(int objectId) throws Exception {
        Iterable objectPool = this.getStorage().getRoot().getStorage("ObjectPool");
        if (objectPool == null) {
            this.logWarning("Document 'ObjectPool' stream is missed, OLE objects will be lost.", new Object[0]);
            return null;
        } else {
            for (Map.Entry store : (Iterable<Map.Entry>) objectPool) {
                java.lang.String name = StringUtils2.trimLeftChar((java.lang.String) store.getKey(), '_');
                int subId = NumberFormat2.tryParseInt(name);
                if (subId != Integer.MIN_VALUE && objectId == subId) {
                    return new OleEmbeddingHandler(objectId, (OleStorage) store.getValue());
                }
            }

            this.logWarning(StringUtils2.format("Embedded OLE object data is missed for ObjectID: 0x{0:x4}.", new Object[]{objectId}), new Object[0]);
            return null;
        }
    }

    com.zaldavan.style.Document2 getDocument() {
        return this.doc;
    }

    Context getWriter() {
        return (Context)(this.rootWriter != null ? this.rootWriter : this.doc);
    }

    OleWriter getOleWriter() {
        return this.oleWriter;
    }

    boolean isConverted() {
        return this.converted;
    }

    void setConverted(boolean value) {
        this.converted = value;
    }

    private ChangeListener getContext() {
        return this.context.getResourceOptions();
    }
}
