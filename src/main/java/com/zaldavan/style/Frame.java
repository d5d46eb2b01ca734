package com.zaldavan.style;

/**
 * A content control (structured document tag, node type 28) at one markup level (1 inline, 2
 * block, 3 row, 4 cell): its control type properties, data binding, repeating section, run
 * properties of the control and of its end mark, and its identifying and locking settings.
 */
public class Frame extends BookmarkSource<BookmarkElement> implements MarkupNode {
    /**
     * Fixed at construction; it decides what acceptChild allows and what refresh adds.
     */
    private int markupLevel;
    private SdtProperties sdtProperties;
    private DataBinding dataBinding;
    private NamedFlags repeatingSection;
    private BorderProperties runProperties = new BorderProperties();
    private BorderProperties endRunProperties = new BorderProperties();
    private String alias = "";
    private String tag = "";
    private int id;
    private int label;
    /**
     * Only setLabel sets this, and nothing clears it, so a label of 0 that was set differs from no
     * label.
     */
    private boolean hasLabel;
    private int tabIndex;
    private boolean temporary;
    private boolean contentLocked;
    private boolean sdtLocked;
    private String placeholderName = "";
    private boolean showingPlaceholder;
    private boolean repeatingSectionItem;
    private RepeatState repeatState = new RepeatState();
    private boolean modified;
    private CellRange headerPart;
    private CellRange footerPart;
    private boolean attached;
    private SdtDefinition definition;

    Frame(Document2 document, int markupLevel) {
        super(document);
        this.markupLevel = markupLevel;
    }

    @Override
    public int getNodeType() {
        // Type 28 is also let through by acceptChild at every level, which is what lets controls
        // nest.
        return 28;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        // Only the children are walked here; visit and leave for this node come from checkBefore
        // and checkAfter.
        return acceptChildren(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception {
        return visitor.leave(this);
    }

    /**
     * What the level may hold: inline content, block content (tables, paragraphs and markup),
     * table rows, or table cells; nested content controls are allowed at every level.
     */
    @Override
    boolean acceptChild(BookmarkElement child) {
        int type = child.getNodeType();
        switch (markupLevel) {
            case MarkupLevel.INLINE:
                // Inline: only node types above 8, which include nested controls (28).
                return type > 8;
            case MarkupLevel.BLOCK:
                // Block: type 5 or any type from 8 up.
                return type == 5 || type >= 8;
            case MarkupLevel.ROW:
                // Row: only type 6 and nested controls.
                return type == 6 || type == 28;
            case MarkupLevel.CELL:
                // Cell: only type 7 and nested controls.
                return type == 7 || type == 28;
            default:
                // An unknown level accepts no child at all.
                return false;
        }
    }

    @Override
    BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception {
        Frame copy = (Frame) super.cloneNode(deep, options);
        // Own copies, so edits on the copy do not reach the original; a null stays null.
        copy.sdtProperties = sdtProperties != null ? sdtProperties.copy() : null;
        copy.dataBinding = dataBinding != null ? dataBinding.copy() : null;
        copy.runProperties = (BorderProperties) runProperties.copyAttributes();
        copy.endRunProperties = (BorderProperties) endRunProperties.copyAttributes();
        // A fresh state, so the copy is not taken as already filled; copyFrom carries it over for
        // a whole-document clone.
        copy.repeatState = new RepeatState();
        // The copy gets its own parts, made in its own document when first asked for.
        copy.headerPart = null;
        copy.footerPart = null;
        return copy;
    }

    /** Whether the control's content was changed since it was read; the post-load pass clears it. */
    void setModified(boolean value) {
        modified = value;
    }

    /**
     * An empty control gets the least content its level needs: a block control a paragraph, a row
     * control a row (with its cell), a cell control a cell; an inline control may stay empty.
     */
    void refresh() {
        // Any child, of whatever type, leaves the control as it is.
        if (getFirstChild() != null) {
            return;
        }
        switch (markupLevel) {
            case MarkupLevel.BLOCK:
                appendChild(new Document3(getDocument()));
                break;
            case MarkupLevel.ROW:
                ((FieldNode3) appendChild(new FieldNode3(getDocument()))).refresh();
                break;
            case MarkupLevel.CELL:
                appendChild(new StyledNode(getDocument()));
                break;
            default:
                break;
        }
    }

    int getMarkupLevel() {
        return markupLevel;
    }

    public int getMarkupType() {
        return markupLevel;
    }

    SdtProperties getSdtProperties() {
        return sdtProperties;
    }

    /** The control type, 0 while no type properties are set. */
    int getSdtType() {
        // Missing properties read as type 0, which isSupportedType rejects.
        return sdtProperties != null ? sdtProperties.getType() : 0;
    }

    /**
     * setProperties is overloaded by argument type; a bare null does not compile without a cast.
     */
    void setProperties(SdtProperties value) {
        sdtProperties = value;
    }

    /** The list items of a combo box or drop-down list control. */
    ItemCollection getItemCollection() {
        // Only for properties of that kind: any other kind throws ClassCastException, and none
        // throws NullPointerException.
        return ((CloneableBorderNode) sdtProperties).getBorders();
    }

    /** The full date of a date control (w:fullDate). */
    imaging.DateTimeValue getDateValue() {
        // Date controls only; other properties throw ClassCastException, and none throws
        // NullPointerException.
        return ((ListNode3) sdtProperties).getNumberFormat();
    }

    /** The display format of a date control (w:dateFormat). */
    String getTimeFormat() {
        // Date controls only; other properties throw ClassCastException, and none throws
        // NullPointerException.
        return ((ListNode3) sdtProperties).getListName();
    }

    /** The language id of a date control (w:lid), -1 when not set. */
    int getLocale() {
        // Date controls only; other properties throw ClassCastException, and none throws
        // NullPointerException.
        return ((ListNode3) sdtProperties).getListId();
    }

    DataBinding getDataBinding() {
        return dataBinding;
    }

    void setProperties(DataBinding value) {
        dataBinding = value;
    }

    NamedFlags getRepeatingSection() {
        return repeatingSection;
    }

    void setProperties(NamedFlags value) {
        repeatingSection = value;
    }

    /** A repeating section holds repeating section items. */
    boolean isRepeatContainer() {
        return repeatingSection != null;
    }

    BorderProperties getRunProperties() {
        return runProperties;
    }

    /** The run properties of the control's end mark. */
    BorderProperties getEndRunProperties() {
        return endRunProperties;
    }

    String getAlias() {
        return alias;
    }

    void setAlias(String value) {
        alias = value;
    }

    String getTag() {
        return tag;
    }

    void setTag(String value) {
        tag = value;
    }

    int getId() {
        return id;
    }

    void setId(int value) {
        id = value;
    }

    int getLabel() {
        return label;
    }

    void setLabel(int value) {
        label = value;
        hasLabel = true;
    }

    boolean hasLabel() {
        return hasLabel;
    }

    int getTabIndex() {
        return tabIndex;
    }

    void setTabIndex(int value) {
        tabIndex = value;
    }

    boolean isTemporary() {
        return temporary;
    }

    void setTemporary(boolean value) {
        temporary = value;
    }

    boolean isContentLocked() {
        return contentLocked;
    }

    void setContentLocked(boolean value) {
        contentLocked = value;
    }

    boolean isSdtLocked() {
        return sdtLocked;
    }

    void setSdtLocked(boolean value) {
        sdtLocked = value;
    }

    /** The name of the glossary building block that gives the placeholder text. */
    String getPlaceholderName() {
        return placeholderName;
    }

    void setPlaceholderName(String value) {
        placeholderName = value;
    }

    /** The glossary building block that gives the placeholder text, found by name; null if none. */
    Shape2 getPlaceholder() {
        // Looked up on every call; nothing is cached on the control.
        return getDocument().getLayoutCache().findPlaceholder(this, false);
    }

    boolean isShowingPlaceholder() {
        return showingPlaceholder;
    }

    void setShowingPlaceholder(boolean value) {
        showingPlaceholder = value;
    }

    boolean isRepeatingSectionItem() {
        return repeatingSectionItem;
    }

    void setRepeatingSectionItem(boolean value) {
        repeatingSectionItem = value;
    }

    /**
     * Whether data binding can fill a control of the type: the drop-down list (4), date (6),
     * picture (10), rich text (11) and plain text (12) controls.
     */
    boolean isSupportedType(int sdtType) {
        // The same type numbers as getSdtType, so a control without properties (0) is never
        // filled.
        switch (sdtType) {
            case 4:
            case 6:
            case 10:
            case 11:
            case 12:
                return true;
            default:
                return false;
        }
    }

    /** The header story part kept with the control (a primary header), made empty when first asked for. */
    CellRange getHeaderPart() {
        if (headerPart == null) {
            // Made in the control's current document; cloneNode clears it, so a copy makes its
            // own.
            headerPart = new CellRange(getDocument(), HeaderFooterType.HEADER_PRIMARY);
        }
        return headerPart;
    }

    /** The footer story part kept with the control (a primary footer), made empty when first asked for. */
    CellRange getFooterPart() {
        if (footerPart == null) {
            footerPart = new CellRange(getDocument(), HeaderFooterType.FOOTER_PRIMARY);
        }
        return footerPart;
    }

    /** Set once the control's placeholder building block has been attached to the destination document. */
    void setAttached(boolean value) {
        attached = value;
    }

    /** Where the control's content comes from; null (the default) lets the control refresh by its type. */
    SdtDefinition getDefinition() {
        return definition;
    }

    void setDefinition(SdtDefinition value) {
        definition = value;
    }

    /** Whether the repeating sections of this control have been filled in this binding pass. */
    RepeatState getRepeatState() {
        return repeatState;
    }

    /** A whole-document clone keeps the binding pass state that a node copy starts afresh. */
    void copyFrom(RepeatState state) {
        // Only the done flag is carried over.
        repeatState.setDone(state.isDone());
    }

    static class RepeatState {
        private boolean done;

        boolean isDone() {
            return done;
        }

        void setDone(boolean value) {
            done = value;
        }
    }
}
