package com.zaldavan.style;

import imaging.Checks;
import imaging.FixedOrder;
import imaging.IndexLookup;

/**
 * Base of every field kind. It holds the group of start, separator and end marks, lazily parsed
 * parameters, and a node that is set only while attached.
 */
public class FieldBase {
    private FieldGroup group;
    private ParameterReader parameters;
    private FieldFormatter formatter;
    private Node4 node;
    private ChildCollection children;
    private Document3 startFrame;
    private Document3 endFrame;
    private int resultFlags;
    /** A mail-merge placeholder field is passed over by the region scan; false until set. */
    private boolean placeholder;
    private PromptEvaluator evaluator;
    private FieldLayoutState layoutState;

    FieldBase() {
    }

    /**
     * Must run before nearly every other method, since the cell, nested and drawable accessors all
     * go through the group.
     */
    void init(CellField cell, NestedField nested, Drawable drawable) throws Exception {
        this.group = new FieldGroup(cell, nested, drawable);
    }

    /**
     * Reset comes before reparsing and finishCycle after it, so when a node is attached the parse
     * happens inside that node's cycle.
     */
    void refresh() throws Exception {
        if (hasNode()) {
            getNode().reset();
        }
        this.parameters = new ParameterReader(this);
        if (hasNode()) {
            getNode().finishCycle();
        }
    }

    void clearParameters() {
        this.parameters = null;
    }

    /**
     * Drops what was parsed from the field code, so that the next read parses the code again (an
     * IF resets itself this way once its condition may have changed).
     */
    void reset() throws Exception {
        clearParameters();
    }

    /**
     * Sets the field's dirty flag (the one a reader takes from the field characters), carried by
     * its start, separator and end alike, as FieldGroup.syncFlags keeps it.
     */
    void setNeedsUpdate(boolean value) {
        getStart().setEnabled(value);
        getEnd().setEnabled(value);
        if (getSeparator() != null) {
            getSeparator().setEnabled(value);
        }
    }

    /**
     * Parameters are parsed lazily. After clearParameters the next read parses them again.
     */
    void ensureParameters() throws Exception {
        if (!hasParameters()) {
            refresh();
        }
    }

    /**
     * Executes during document layout preparation: the field's parameters are parsed, if they are
     * not yet, before it is laid out (ImageElement3 registers its image cache first).
     */
    void prepareLayout() throws Exception {
        ensureParameters();
    }

    public String getResultText() throws Exception {
        return this.group.getResultText();
    }

    int getFieldType() throws Exception {
        return FieldType.parseFieldType(getFieldCode().getName());
    }

    void setResultText(String value) throws Exception {
        // Content from the cell to the linked start is deleted first. The new text is then written
        // starting at the linked start.
        removeRange(0);
        Section section = new Section(getContext());
        section.moveTo(getLinkedStart());
        section.appendText(value);
    }

    void setFormatId(int value) {
        this.group.setFormatId(value);
    }

    public BookmarkElement getToken() throws Exception {
        return SpacingHelper.collectToken(this);
    }

    /**
     * Mode 0 covers the cell to the linked start. Mode 1 covers the separator to the drawable and
     * does nothing without a separator. Any other mode throws.
     */
    void removeRange(int mode) throws Exception {
        switch (mode) {
            case 0:
                FieldRemover.deleteRange(getStart(), false, getLinkedStart(), false);
                return;
            case 1:
                if (hasNested()) {
                    FieldRemover.deleteRange(getSeparator(), false, getEnd(), false, ValueCheck.joinModeOf(this));
                    return;
                }
                return;
            default:
                throw new IllegalStateException();
        }
    }

    public void update() throws Exception {
        // A non-null node means an update is already running, so a second call throws rather than
        // nesting compilation.
        if (hasNode()) {
            throw new IllegalStateException("The field is being updated already.");
        }
        TreeCompiler.compileOp(this);
    }

    /**
     * Parameters are reparsed right away with the new node in place.
     */
    void attach(Node4 node) throws Exception {
        this.node = node;
        refresh();
    }

    void detach() throws Exception {
        this.node = null;
    }

    /**
     * Removes the whole field from its document, start and end marks included.
     */
    void release() throws Exception {
        FieldRemover.deleteRange(getStart(), getEnd());
    }

    boolean acceptFilter(FieldFilter filter) throws Exception {
        throw new UnsupportedOperationException();
    }

    int getKind() throws Exception {
        return ValueCheck.isResultType(getTypeCode()) ? 3 : 0;
    }

    /**
     * Returns null when the dispatch has no format for this field. It needs an attached node,
     * since getTreeCompiler dereferences it.
     */
    FieldResult resolveResult() throws Exception {
        FormatBase format = getTreeCompiler().getDispatch().findResolution(this);
        return format != null ? new TextFieldResult(this, format) : null;
    }

    ListItemSource getSourceRange() throws Exception {
        return null;
    }

    ListItemSource getRangeOrEmpty() {
        return !isCellDetached() ? new ListItemSource(getStart(), getEnd()) : ListItemSource.EMPTY;
    }

    /**
     * The detached check comes first, so an invalid mode on a detached cell returns EMPTY instead
     * of throwing.
     */
    ListItemSource getRange(int mode) {
        if (isCellDetached()) {
            return ListItemSource.EMPTY;
        }
        switch (mode) {
            case 0:
                return new ListItemSource(getStart(), false, getLinkedStart(), false);
            case 1:
                return hasNested() ? new ListItemSource(getSeparator(), false, getEnd(), false) : ListItemSource.EMPTY;
            default:
                throw new IllegalStateException();
        }
    }

    IndexLookup getOrder() throws Exception {
        return FixedOrder.of(ValueCheck.isRangeType(getTypeCode()) ? getStart().getFirstChild().getParagraphFormat().isNoAutoHyphen() : ((FontSupport) ValueResolver.getProperty(getStart(), 265)).toBoolean());
    }

    // Inserts a separator before the end mark when the field has none yet.
    void ensureSeparator(boolean allowWithoutSeparator) {
        if (hasNested()) {
            return;
        }
        // setText passes false, so kinds whose isFieldKind is 0 cannot gain a separator that way.
        if (!allowWithoutSeparator && ValueCheck.kindOf(getTypeCode()) == 0) {
            throw new IllegalStateException("Cannot set result of a field that does not have a separator.");
        }
        // The new separator is inserted directly before the drawable, and the drawable is marked
        // dirty.
        this.group.setSeparator(new NestedField(getEnd().getDocument(), new BorderProperties(), getTypeCode()));
        getEnd().getParent().insertBefore(getSeparator(), getEnd());
        getEnd().setEnabled(true);
    }

    ElementWrapper getWrapper() throws Exception {
        return null;
    }

    String getLabel() throws Exception {
        return null;
    }

    /**
     * The data field a merge fills the field from (the \c switch of the fields that name one);
     * other fields name none, so their merge format falls back to the field's own result.
     */
    String getFieldName() throws Exception {
        return null;
    }

    /**
     * The date-time picture used when the field code gives no \@ switch; date and time fields
     * give their default pattern, other fields none.
     */
    String getDefaultSwitch() {
        return null;
    }

    Context getContext() {
        return getStart().getContext();
    }

    /**
     * Whether the field stands in a header or footer story (node type 4).
     */
    boolean isInHeaderFooter() {
        return getStart().getAncestor(4) != null;
    }

    /**
     * Frames are set only when a child collection exists. clearFrames resets only the children, so
     * startFrame and endFrame keep their last values.
     */
    void updateFrames() throws Exception {
        this.children = ChildCollection.create(this);
        if (this.children != null) {
            this.children.refreshItems();
            if (getSeparator() != null && getSeparator().getParentParagraph() != null) {
                this.startFrame = (Document3) getSeparator().getParentParagraph().cloneNode(false);
            }
            if (getEnd() != null && getEnd().getParentParagraph() != null) {
                this.endFrame = (Document3) getEnd().getParentParagraph().cloneNode(false);
            }
        }
    }

    void clearFrames() {
        this.children = null;
    }

    Iterable getChildren() {
        return this.children;
    }

    Document3 getStartFrame() {
        return this.startFrame;
    }

    Document3 getEndFrame() {
        return this.endFrame;
    }

    /** The paragraph (node type 8) that holds the field's start. */
    Document3 getContent() {
        return (Document3) getStart().getAncestor(8);
    }

    boolean isEnabled() throws Exception {
        return false;
    }

    boolean hasChildren() {
        return getStart().getAncestor(4) != null;
    }

    public CellField getStart() {
        return this.group.getBeginMarker();
    }

    public NestedField getSeparator() {
        return this.group.getSeparator();
    }

    public Drawable getEnd() {
        return this.group.getEndMarker();
    }

    public int getTypeCode() {
        return getStart().getIndex();
    }

    public String getText() throws Exception {
        // A field without a separator has no result, so it yields empty text.
        if (!hasNested()) {
            return "";
        }
        return TextExtractor.extract(getSeparator(), false, getEnd(), false);
    }

    /**
     * Order matters: a separator is ensured and frames built before writing, and the children are
     * dropped afterwards.
     */
    public void setText(String value) throws Exception {
        Checks.checkNotNull(value, "value");
        ensureSeparator(false);
        updateFrames();
        new TextDrawOp(this, value, false).execute();
        clearFrames();
    }

    public void setLocked(boolean value) {
        getStart().setLocked(value);
    }

    public boolean isLocked() {
        return getStart().isLocked();
    }

    LinkedElement getLinkedStart() {
        return this.group.getEndNode();
    }

    /** The field code's argument at the index, or null when it has fewer arguments. */
    FieldArgument getArgument(int index) throws Exception {
        return getFieldCode().getArgument(index);
    }

    ParameterReader getFieldCode() throws Exception {
        ensureParameters();
        return this.parameters;
    }

    boolean hasParameters() {
        return this.parameters != null;
    }

    public FieldFormatter getFormatter() {
        // Created once and reused for the life of the field.
        if (this.formatter == null) {
            this.formatter = new FieldFormatter(this);
        }
        return this.formatter;
    }

    boolean hasNested() {
        return getSeparator() != null;
    }

    boolean isCellDetached() {
        return getStart().getParent() == null;
    }

    /**
     * Whether the field left its document while its value was looked up (a merge callback may
     * remove it); such a field yields no result.
     */
    boolean isCancelled() {
        return isCellDetached();
    }

    /**
     * The mail-merge update flags (RenderUtil): 1 a field other than MERGEBARCODE, 2 merge allowed,
     * 4 cleanup, 8 region mode.
     */
    void setResultFlags(int flags) {
        this.resultFlags = flags;
    }

    /**
     * The mail-merge flags (or flag 1 that a compile gives a field whose result it left to the
     * merge) are added to those already set.
     */
    void setFlag(int flag) {
        this.resultFlags |= flag;
    }

    /**
     * A field that a mail merge updates: the compiler then updates only the merge's own field types
     * and leaves fields that need the layout to it.
     */
    boolean isFlagged() {
        return this.resultFlags != 0;
    }

    /**
     * A nested field's update made the code stale (clearParameters, as the child's action does):
     * the code is parsed again and the children are swept once more.
     */
    boolean isPending() {
        return !hasParameters();
    }

    /** The sweep over the children was the last one when it left the code current. */
    boolean isDone() {
        return hasParameters();
    }

    /** Parses the stale code again; the parse rematches the child nodes to the nested fields. */
    void advance() throws Exception {
        ensureParameters();
    }

    /** A pending parent reparses before a child is looked at, so the child's action is current. */
    void beginRecheck() throws Exception {
        ensureParameters();
    }

    /** A child that the last parse did not match again in the code has no action and is skipped. */
    boolean canApply(NodeAction action) {
        return action != null;
    }

    /**
     * The pass a field waits for: fields that the layout answers wait for pass 3, fields that
     * collect entries from the whole document (TOC, index, authorities) for pass 2, others none.
     */
    int getMaxLevel() throws Exception {
        if (FieldTypes.isAutoField(getTypeCode())) {
            return 3;
        }
        return ValueCheck.isRangeType(getTypeCode()) ? 2 : 0;
    }

    /**
     * A field without a separator has no result slot, so its whole range stands for the result.
     */
    boolean isComposite() {
        return !hasNested();
    }

    boolean isPlaceholder() {
        return this.placeholder;
    }

    void setPlaceholder(boolean value) {
        this.placeholder = value;
    }

    /** The prompts of this field: the callbacks waiting for its answer, the latest on top. */
    PromptEvaluator getEvaluator() {
        if (this.evaluator == null) {
            this.evaluator = new PromptEvaluator();
        }
        return this.evaluator;
    }

    /** Where the field stands for layout: whether its spacing is suppressed, and a cursor at its start. */
    FieldLayoutState getLayoutState() {
        if (this.layoutState == null) {
            this.layoutState = new FieldLayoutState(this);
        }
        return this.layoutState;
    }

    /** What kind of field this is, read from the keyword its code starts with. */
    FieldDescriptor getDescriptor() throws Exception {
        return new FieldDescriptor(getFieldCode().getName());
    }

    /** A compile writes the result as setText does: frames are built first and dropped after. */
    void enter() throws Exception {
        updateFrames();
    }

    void exit() {
        clearFrames();
        // The merge flags of this update go on to the node, which finalizeNode applies (1 takes
        // the field out, keeping its result); only now, so that bit 2 does not skip this result.
        if (hasNode()) {
            getNode().addFlags(this.resultFlags);
        }
    }

    TreeCompiler getTreeCompiler() {
        return this.node.getOwner();
    }

    /** The compiler that updates this field (its node's owner). */
    TreeCompiler getFieldUpdater() {
        return getTreeCompiler();
    }

    Node4 getNode() {
        return this.node;
    }

    boolean hasNode() {
        return this.node != null;
    }

    Document2 getDocument() {
        return getStart().getDocument();
    }

    /**
     * Locked fields never render. Kind-0 fields without a separator render only if they are
     * ImageElement3.
     */
    boolean isRenderable() {
        if (isLocked()) {
            return false;
        }
        if (ValueCheck.kindOf(getTypeCode()) == 0 && !hasNested() && !(this instanceof ImageElement3)) {
            return false;
        }
        return true;
    }
}
