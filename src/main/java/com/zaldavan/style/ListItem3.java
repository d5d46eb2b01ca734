package com.zaldavan.style;

import imaging.Checks;

public class ListItem3 extends BaseLayoutContainer implements MetadataNode {
    private int footnoteType;
    private String customMark;
    private boolean customMarkEnabled;


    /**
     * Starts with the custom mark flag on, an empty mark string and a fresh BorderProperties.
     */
    public ListItem3(Document2 document, int footnoteType) {
        this(document, footnoteType, true, "", new BorderProperties());
    }

    ListItem3(Document2 document, int footnoteType, boolean customMarkEnabled, String customMark, BorderProperties border) {
        super(document, border);
        this.footnoteType = footnoteType;
        this.customMarkEnabled = customMarkEnabled;
        this.customMark = customMark;
    }

    @Override
    public int getNodeType() {
        return 20;
    }

    @Override
    public int getKind() {
        // Only footnote types 0 and 1 are mapped (to kinds 2 and 3); any other value set through
        // setType makes this throw IllegalStateException.
        switch(this.footnoteType) {
            case FootnoteType.FOOTNOTE:
                return 2;
            case FootnoteType.ENDNOTE:
                return 3;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
    }

    public int getType() {
        return this.footnoteType;
    }

    public boolean isCustomMarkEnabled() {
        return this.customMarkEnabled;
    }

    public void setCustomMarkEnabled(boolean value) {
        this.customMarkEnabled = value;
        // Turning the flag off also wipes the mark, so enabling it again later does not restore
        // the old text.
        if (!this.customMarkEnabled) {
            this.customMark = "";
        }

    }

    public String getCustomMark() {
        return this.customMark;
    }

    public void setCustomMark(String value) {
        this.customMark = value;
        // The flag follows the value: null or empty gives an automatically numbered note, anything
        // else a custom mark.
        this.customMarkEnabled = Checks.isNullOrEmpty(this.customMark);
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return this.acceptChildren(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception {
        return visitor.leave(this);
    }

    /** The paragraph (node type 8) that holds the note: its style is the parent of the note's text style. */
    Document3 getOwner() {
        return (Document3) getAncestor(8);
    }

    /** The note's own run properties, which the ODT writer writes as the note's text style. */
    BorderProperties getStyleFlags() {
        return getAttributesField();
    }

    /** The note's reference mark: the run before it (getCurrentRun) and the mark text (setText). */
    NoteReference getRun() {
        return new NoteReference(this);
    }

    NoteReference getPart() {
        return getRun();
    }

    void setType(int value) {
        this.footnoteType = value;
    }

    @Override
    @Unstable
    @Deprecated
    public IndexedClone getEndIndex() {
        return this.getAttributesField().getLast();
    }

    @Override
    @Unstable
    @Deprecated
    public void setEndIndex(IndexedClone value) {
        this.getAttributesField().setLast(value);
    }

    @Override
    @Unstable
    @Deprecated
    public IndexedClone getStartIndex() {
        return this.getAttributesField().getFirst();
    }

    @Override
    @Unstable
    @Deprecated
    public void setStartIndex(IndexedClone value) {
        this.getAttributesField().setFirst(value);
    }
}
