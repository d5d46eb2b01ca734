package com.zaldavan.style;

/**
 * A section: its properties, the main body and the header and footer stories.
 */
public class ElementWrapper extends BookmarkSource<BookmarkElement> {

    private DataStyle properties;

    ElementWrapper(Document2 document) {
        // The section starts with empty properties, so isCustom is false.
        this(document, new DataStyle());
    }

    ElementWrapper(Document2 document, DataStyle properties) {
        super(document);
        this.properties = properties;
    }

    @Override
    public int getNodeType() {
        return 2;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        // accept walks only the children; the section's own visit and leave are in checkBefore and
        // checkAfter.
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

    /** Only a body (3) or a header or footer (4). */
    @Override
    boolean acceptChild(BookmarkElement child) {
        return child.getNodeType() == 3 || child.getNodeType() == 4;
    }

    @Override
    BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception {
        ElementWrapper copy = (ElementWrapper) super.cloneNode(deep, options);
        // The properties are copied so the clone does not share a DataStyle with this section;
        // otherwise edits to one would change the other.
        copy.properties = properties.copyAttributes();
        return copy;
    }

    DataStyle getProperties() {
        return properties;
    }

    void setProperties(DataStyle properties) {
        this.properties = properties;
    }

    /** The section properties that hold the page margins (getLeftMargin, getRightMargin). */
    DataStyle getMargins() {
        // This is the same object as getProperties, so margin changes made through it affect the
        // section.
        return properties;
    }

    /**
     * The character settings the section's text starts from: the document's run defaults, whose
     * language (getLocaleId) orders an index built in the section.
     */
    CharacterFormat getSettings() {
        // Each call builds a new CharacterFormat over the document-wide defaults; nothing here is
        // specific to the section.
        return new CharacterFormat(getDocument().getStyles().getDefaultRunProperties().asIndexedStore(), getDocument());
    }

    /** The page setup (size, margins, spacing) read and written through these properties. */
    ShapeProperties getShape() {
        return new ShapeProperties(properties, getDocument().getPageSetup());
    }

    /** Whether the section has properties of its own; one without writes no w:sectPr at the body's end. */
    boolean isCustom() {
        // Size 0 means the section has no properties of its own.
        return properties.size() != 0;
    }

    /** Whether the section has no header or footer of its own, so it shows those of the one before. */
    boolean isLinked() {
        // The section is linked only when it has no header or footer child at all.
        return getHeadersFooters().getCount() == 0;
    }

    /** Whether no other section encloses this one (its parent is the document, not a section). */
    boolean isRoot() {
        return !(getParent() instanceof ElementWrapper);
    }

    /** Whether the section starts on the same page (section start 0). */
    boolean isContinuous() {
        return properties.getSectionStart() == 0;
    }

    /** A new section with a copy of these properties and of the header and footer stories, and no body. */
    ElementWrapper newSection() throws Exception {
        // The shallow clone copies the properties but no children. Header and footer stories are
        // then deep-cloned, and the body is left out.
        ElementWrapper section = (ElementWrapper) cloneNode(false);
        for (BookmarkElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == 4)
                section.appendChild(child.cloneNode(true));
        }
        return section;
    }

    /** The header and footer children. */
    public BorderCollection getHeadersFooters() {
        return new BorderCollection(this);
    }

    /** The first body child, or null. */
    public RangeHolder getBody() {
        // If there are several body children, only the first is returned.
        for (BookmarkElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == 3)
                return (RangeHolder) child;
        }
        return null;
    }

    /** True for a section without a body (one that is left without content). */
    boolean isBodyOptional() {
        return getBody() == null;
    }

    /** Puts the body in place of the current one, or after the last child when there is none. */
    void setBody(RangeHolder body) {
        RangeHolder old = getBody();
        if (old != null) {
            // The new body is inserted before the old one is removed, so it takes the old body's
            // position among the children.
            insertBefore(body, old);
            removeChild(old);
        } else {
            // With no body, the new one goes after the last child, which may be a header or
            // footer.
            appendChild(body);
        }
    }
}
