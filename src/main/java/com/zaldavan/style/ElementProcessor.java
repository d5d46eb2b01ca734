package com.zaldavan.style;

class ElementProcessor extends ElementVisitor {
    private DocumentWalker walker;
    private ChangeListener warningSink;
    private imaging.ReversedStack stack = new imaging.ReversedStack();

    void process(Context context, ResourceLoadOptions options) throws Exception {
        this.warningSink = options != null ? options.getResourceOptions() : null;
        context.accept(this);
        if (context.getGlossaryDocument() != null) {
            context.getGlossaryDocument().accept(this);
        }
        normalizeProperties(context);
    }

    private static void normalizeProperties(Context context) {
        if (context.getDocumentVersion() == LoadFormat.DOCX || context.getDocumentVersion() == LoadFormat.DOTX
                || context.getDocumentVersion() == LoadFormat.DOCM || context.getDocumentVersion() == LoadFormat.DOTM
                || context.getDocumentVersion() == LoadFormat.FLAT_OPC || context.getDocumentVersion() == LoadFormat.FLAT_OPC_MACRO_ENABLED
                || context.getDocumentVersion() == LoadFormat.FLAT_OPC_TEMPLATE || context.getDocumentVersion() == LoadFormat.FLAT_OPC_TEMPLATE_MACRO_ENABLED) {
            if (context.getStyles().isRunDefaultsDefined() && context.getStyles().isParagraphDefaultsDefined()) {
                if (context.getStyles().isParagraphDefaultsDefined()) {
                    removeDefaults(context);
                }
            } else {
                NodeCollection nodes = NodeCollection.getDefaults(context.getDocumentVersion());
                if (!context.getStyles().isRunDefaultsDefined()) {
                    context.getStyles().getDefaultRunProperties().setContent(nodes.getDefaultRunProperties());
                }
                if (!context.getStyles().isParagraphDefaultsDefined()) {
                    context.getStyles().getDefaultParagraphProperties().setContent(nodes.getDefaultParagraphProperties());
                }
            }
        }
    }

    void reportWarning(int type, int source, String message) {
        if (this.warningSink != null) {
            this.warningSink.onChange(new WarningInfo(type, source, message));
        }
    }

    @Override
    public int visit(Context context) {
        beginWalk((Document2) context);
        return 0;
    }

    @Override
    public int visit(DocumentPart2 part) {
        beginWalk((Document2) part);
        return 0;
    }

    @Override
    public int leave(Context context) throws Exception {
        finishWalk();
        StyleFactory.apply(context);
        return 0;
    }

    @Override
    public int leave(DocumentPart2 part) throws Exception {
        finishWalk();
        return 0;
    }

    private void beginWalk(Document2 document) {
        applyRecords(document.getRecords());
        dispatchEntries(document.getStyles());
        this.walker = new DocumentWalker(document, this.warningSink);
    }

    private void finishWalk() throws Exception {
        this.walker.finish();
    }

    private static void applyRecords(ListEntryTable table) {
        int count = table.getCount();
        for (int i = 0; i < count; i++) {
            ListEntry entry = table.get(i);
            entry.getTarget().apply(entry.getValue(), table.getContext());
        }
    }

    private void dispatchEntries(NodeCollection nodes) {
        nodes.prepare();
        for (ListNode2 style : nodes) {
            style.validate(this.warningSink);
        }
    }

    @Override
    public int visit(ElementWrapper section) {
        section.getProperties().fixColumns(this.warningSink);
        return 0;
    }

    @Override
    public int visit(Block form) throws Exception {
        if (form.getMarkupLanguage() == ShapeMarkupLanguage.DML) {
            return visitElementContext(form);
        }
        checkOleObject(form);
        checkImageSize(form);
        if (form.getAttributes().containsKey(780)) {
            Paragraph paragraph = OfficeMathHandler.parseMath((byte[]) form.getProperty(780));
            if (paragraph != null) {
                BookmarkElement element = form.getDocument().copyNode(paragraph, true);
                form.getParent().insertAfter(element, form);
                form.remove();
            } else {
                reportWarning(1, 18, "Quillmark failed to load OfficeMath XML for equation.");
            }
        }
        return 0;
    }

    @Override
    public int visit(Columns text) throws Exception {
        if (text.getMarkupLanguage() == ShapeMarkupLanguage.DML) {
            return visitElementContext(text);
        }
        return 0;
    }

    private int visitElementContext(Container element) throws Exception {
        FillableElement fillable = imaging.Cast.cast(element.getDmlNode(), FillableElement.class);
        if (fillable != null) {
            normalizeEmbedded(imaging.Cast.cast(fillable.getFill(), ShapeProperties4.class));
        }
        PictureNode provider = imaging.Cast.cast(element.getDmlNode(), PictureNode.class);
        if (provider != null) {
            normalizeEmbedded(provider.getBlip());
        }
        visitChildren(element);
        return 0;
    }

    private void visitChildren(Container element) throws Exception {
        if (element.getChildNodes() != null) {
            element.getChildNodes().accept(this);
            element.normalize();
        }
    }

    private static void normalizeEmbedded(ShapeProperties4 properties) throws Exception {
        if (properties != null) {
            byte[] bytes = properties.getAltPaint().getBytes();
            if (bytes != null && imaging.ImageFormats.isKnownBinaryBytes(bytes)) {
                properties.getAltPaint().setRawData(ImageResource.convert(bytes));
            }
        }
    }

    private void checkOleObject(Block form) throws Exception {
        if (form.isOleObject()) {
            switch (form.getOleType()) {
                case 1:
                case 3:
                    if (form.getOleObject().getEmbeddedObject() == null) {
                        logWarning("Embedded OLE object without data found, converted to image.");
                        form.setShapeType(75);
                        return;
                    }
                    return;
                case 2:
                    return;
                default:
                    throw new IllegalStateException("Unexpected OLE object type.");
            }
        }
    }

    private void checkImageSize(Block form) throws Exception {
        if (form.isImage() && imaging.MathUtil.isZero(form.getWidth()) && imaging.MathUtil.isZero(form.getHeight())) {
            logWarning("Image has zero dimensions, used defaults.");
            double size = 216.0d;
            form.setWidth(size);
            form.setHeight(size);
        }
    }

    @Override
    public int visit(StyledNode node) {
        if (node.getProperties() == null) {
            node.setProperties(new Settings());
        }
        node.getProperties().scheduleRefresh();
        return 0;
    }

    @Override
    public int visit(Document3 frame) {
        if (isInvalidRevision(frame)) {
            logWarning("Invalid number revision found, removed.");
            frame.getParagraphFormat().removeItem(1125);
        }
        ListNode2 style = frame.getDocument().getStyles().findByIndex(frame.getParagraphFormat().getStyleIndex(), false);
        if (style != null && style.getType() == 2) {
            frame.getParagraphFormat().removeItem(1000);
        }
        return 0;
    }

    private static boolean isInvalidRevision(Document3 frame) {
        TableStyleState revision = frame.getParagraphFormat().getListLevel();
        if (revision != null) {
            if ((!revision.isNumbered() && !revision.wasNumbered() ? 1 : 0) != 0) {
                return true;
            }
            if ((!revision.isNumbered() && revision.wasNumbered() && frame.isListItem() ? 1 : 0) != 0) {
                return true;
            }
            if ((revision.isNumbered() && !revision.wasNumbered() && !frame.isListItem() ? 1 : 0) != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int visit(ListUtil tag) {
        unwrapSmartTag(tag);
        return 0;
    }

    @Override
    public int visit(Frame tag) {
        tag.setModified(false);
        tag.refresh();
        validateSdtContent(tag);
        return 0;
    }

    private void validateSdtContent(Frame tag) {
        if ((tag.getSdtType() == 4 || tag.getSdtType() == 5) && tag.getItemCollection().getSelectedItem() == null) {
            String trimmed = imaging.StringUtils2.trimRightChars(tag.getTextContent(), new char[]{'\u0007', '\r', '\f'});
            for (int i = 0; i < tag.getItemCollection().getCount(); i++) {
                if (imaging.StringUtils2.equals(tag.getItemCollection().get(i).getValue(), trimmed)) {
                    tag.getItemCollection().setSelectedItem(tag.getItemCollection().get(i));
                    return;
                }
            }
            reportWarning(65536, 14, "Structured Document Tag content is messed up.");
        }
    }

    private static void removeDefaults(Context context) {
        CharacterRun run = context.getStyles().getDefaultParagraphProperties();
        run.removeKey(1440);
        run.removeKey(1450);
        run.removeKey(1310);
        run.removeKey(1420);
        run.removeKey(1490);
        run.removeKey(1500);
        run.removeKey(1340);
        run.removeKey(1320);
        run.removeKey(1330);
        run.removeKey(1292);
        run.removeKey(1302);
        run.removeKey(1290);
        run.removeKey(1300);
        run.removeKey(1430);
        run.removeKey(1520);
    }

    private static void unwrapSmartTag(ListUtil tag) {
        BookmarkElement child = tag.getFirstChild();
        if (child instanceof ListUtil) {
            ListUtil childTag = (ListUtil) child;
            if ("address".equals(childTag.getElement()) || "PersonName".equals(childTag.getElement())) {
                tag.unwrap(childTag);
            } else if ("place".equals(childTag.getElement())) {
                tag.unwrap(childTag);
            }
        }
    }

    @Override
    public int visit(FieldNode node) {
        return this.walker.handleField(node);
    }

    @Override
    public int visit(IndexedNode node) {
        return this.walker.handleMarker(node);
    }

    @Override
    public int visit(NumberingRefElement node) {
        return this.walker.handleRange(node);
    }

    @Override
    public int visit(FieldBegin node) {
        return this.walker.handleAnchor(node);
    }

    @Override
    public int visit(FieldSeparator node) {
        return this.walker.handleBoundary(node);
    }

    @Override
    public int visit(Block2 block) throws Exception {
        block.initialize();
        return 0;
    }

    @Override
    public int leave(Block2 block) throws Exception {
        drainStack(block, stack(), true);
        return 0;
    }

    // Blocks are queued until an outermost one closes, then processed in reverse order.
    static void drainStack(Block2 block, imaging.ReversedStack pending, boolean flag) throws Exception {
        pending.push(block);
        if (!block.isNestedTable()) {
            while (pending.getCount() != 0) {
                BlockWalker.process((Block2) pending.pop(), flag);
            }
        }
    }

    private void logWarning(String message, Object... args) {
        ReportLogger.addDefaultMessage(this.warningSink, message, args);
    }

    private imaging.ReversedStack stack() {
        return this.stack;
    }
}
