/*
 * Walks a document's page layout model with a single current DocumentPart as the cursor. The
 * constructor and reset place it on the first page. Each move first tries a direct link in the
 * tree (sibling, child or parent) and then falls back to rules chosen by the part's type code,
 * which hop between a section's header, footer and body, the section's entries in the annotation
 * map, and a frame's shape and text rows. A failed move returns false and leaves the position
 * where it was. The getters report the type, bounds, description, text and page number of whatever
 * part is current.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Cast;
import imaging.PackedPointF;
import imaging.StringUtils2;
import imaging.Units;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Provides a way to traverse document layout.
 */
public class PositionCursor {
    /**
     * Initializes a new instance of the {@link PositionCursor} class.
     */
    public PositionCursor(Document2 document) throws Exception {
        // Rejected before anything else, because reset reads the layout model through this
        // document.
        if (document == null) {
            throw new IllegalArgumentException("document");
        }
        m_document = document;
        // Construction fails with IllegalStateException when the layout model has no first page,
        // so no cursor can exist without a valid position.
        reset();
    }

    /**
     * Resets the position in the page layout model to the initial model position.
     */
    public void reset() throws Exception {
        // The layout model is fetched again from the document on every reset; it is not cached.
        position = getLayoutModel().getPageLayout().getFirstPage();
        if (position == null) {
            throw new IllegalStateException("Page layout model of the document has no pages.");
        }
    }

    /**
     * Advances the position of the page layout model to some next unvisited position and returns
     * true value if the position was successfully advanced.
     */
    public boolean advance() throws Exception {
        // The direct sibling link always wins; the type-based rules in resolveNextCandidate are
        // used only when the part has no next sibling.
        DocumentPart candidate = position.getNextSibling();
        if (candidate == null) {
            candidate = resolveNextCandidate();
        }

        if (candidate == null) {
            return false;
        }
        position = candidate;
        return true;
    }

    /**
     * Successively advances the position in the page layout model to the next position among
     * peers (siblings) and returns <c>true</c> value if the position did advance.
     */
    public boolean moveToNextItem() {
        // Follows the part's previousSibling field. At the end of that chain it reports false and
        // does not move.
        if (position.previousSibling == null) {
            return false;
        }
        position = position.previousSibling;
        return true;
    }

    /**
     * Moves the position of the page layout model to some previous unvisited position and returns
     * true value if the position was successfully advanced.
     */
    public boolean retreat() throws Exception {
        // Mirrors advance: the direct previous sibling is tried first, then
        // resolvePreviousCandidate.
        DocumentPart candidate = position.getPreviousSibling();
        if (candidate == null) {
            candidate = resolvePreviousCandidate();
        }

        if (candidate == null) {
            return false;
        }
        position = candidate;
        return true;
    }

    /**
     * Moves the position of the page layout model to the previous peer position (sibling) and
     * returns <c>true</c> if the position did change.
     */
    public boolean moveToPreviousItem() {
        // Follows the part's nextSibling field and leaves the position unchanged when it is null.
        if (position.nextSibling == null) {
            return false;
        }
        position = position.nextSibling;
        return true;
    }

    /**
     * Moves the current position in the page layout model to the first child element.
     * <p/>
     * This operation does not move the current position for leaf items.
     */
    public boolean moveToFirstChild() throws Exception {
        DocumentPart candidate = null;
        // Only LayoutView parts have tree children. Any other part, and a view with no first
        // child, falls through to resolveFirstChild's type rules.
        if (position instanceof LayoutView) {
            candidate = ((LayoutView) position).getFirstChild();
        }
        if (candidate == null) {
            candidate = resolveFirstChild();
        }

        if (candidate == null) {
            return false;
        }

        position = candidate;
        return true;
    }

    /**
     * Moves the current position in the page layout model to the last element in the hierarchy.
     * This operation does not move the position for leaf items.
     */
    public boolean moveToLastChild() {
        DocumentPart candidate = null;
        if (position instanceof LayoutView) {
            // The order is reversed from moveToFirstChild: the type rules in resolveLastChild run
            // first and the view's own last child is only a fallback. Parts that are not
            // LayoutView never move.
            if ((candidate = resolveLastChild()) == null) {
                candidate = ((LayoutView) position).getLastChild();
            }
        }

        if (candidate == null) {
            return false;
        }
        position = candidate;
        return true;
    }

    /**
     * Moves the current position in the page layout model to the parent position.
     */
    public boolean moveToParent() {
        // Fails only at the root, where the part has no parent view.
        LayoutView parent = position.getParent();
        if (parent == null) {
            return false;
        }

        position = parent;
        return true;
    }

    /**
     * Moves the current position to the parent's entry at the given index.
     */
    public boolean moveToChildAt(int index) {
        // The index is resolved against the current part's parent, not the part itself, so the
        // cursor moves to a peer of the current part. At the root there is no parent and the call
        // returns false.
        if (position.getParent() == null) {
            return false;
        }

        DocumentPart child = position.getParent().findAncestor(index);
        if (child == null) {
            return false;
        }

        position = child;
        return true;
    }

    /**
     * Type of the current position in the page layout model.
     */
    public int getType() {
        return position.getType();
    }

    /**
     * Returns the bounds of the current position.
     */
    /* default */
    Bounds getBounds() throws Exception {
        // A LayoutItem supplies its own absolute location. Any other part has the origin point
        // translated through DocumentPart.translateLocation. The packed X/Y value is converted to
        // pixels as a whole and then unpacked, while width and height are converted separately
        // with Units.toPixels.
        long absolutePos = Units.pointsToPixels(
                position instanceof LayoutItem
                        ? position.getAbsolutePosition()
                        : DocumentPart.translateLocation(position, 0L, 1, true, true));
        return new Bounds(
                PackedPointF.getX(absolutePos),
                PackedPointF.getY(absolutePos),
                Units.toPixels(position.getWidth()),
                Units.toPixels(position.getHeight()));
    }

    /**
     * Returns the bounding rectangle of the current position.
     */
    public Rectangle2D.Float getBoundingBox() throws Exception {
        return Bounds.toRectangle(getBounds());
    }

    /**
     * Description of the current position.
     */
    public String getDescription() throws Exception {
        return describeType(position);
    }

    /**
     * Plain text comprised by the layout entity at the current position.
     */
    public String getSpanValue() throws Exception {
        // The check accepts any LayoutElement even though the message names only Span entities; a
        // part of any other class is rejected.
        LayoutElement element = Cast.as(position, LayoutElement.class);
        if (element == null) {
            throw new IllegalArgumentException(
                    "This property is only available for LayoutEntityType.Span entities.");
        }
        return element.getText();
    }

    /**
     * Number of the page where the current position in the page layout model resides.
     */
    public int getPageNumber() {
        // Converts the owner section's zero-based index to a one-based page number, so index 0
        // reports page 1. The current part must have an owner section.
        return getSection().getIndex() + 1;
    }

    /**
     * Position in the page layout model; a document part.
     */
    public Object getPosition() {
        return position;
    }

    /**
     * Position in the page layout model; a document part.
     */
    public void setPosition(Object value) throws Exception {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        if (!(value instanceof DocumentPart)) {
            throw new IllegalArgumentException(
                    "Value is not a valid position in the page layout model.");
        }

        DocumentPart part = (DocumentPart) value;
        // Compared by reference against the layout model fetched now, so a part taken from another
        // document, or from an earlier layout, is rejected.
        if (part.getOwnerModel() != getLayoutModel()) {
            throw new IllegalArgumentException(
                    "Position doesn't belong to the document being enumerated.");
        }
        position = part;
    }

    /**
     * A reference to the document being scanned by this cursor.
     */
    public Document2 getDocument() {
        return m_document;
    }

    /**
     * String description of page layout model position.
     *
     * @param part Document part.
     * @return String description of page layout model position.
     */
    private static String describeType(DocumentPart part) throws Exception {
        // The order of the checks matters. The first matching class wins, so a part that is both a
        // PartKey and a LayoutItem, with a type code not in the switch, is described as SHAPE.
        if (part instanceof LayoutElement) {
            LayoutElement element = (LayoutElement) part;

            if (part instanceof TextRun2) {
                return "TEXT";
            }

            if (part instanceof SpaceRun) {
                return "SPACES";
            }

            if (part instanceof PartKey) {
                // Only the listed codes get a name. An unlisted code is not an error; it drops
                // through to the remaining class checks.
                switch (element.getTypeCode()) {
                    case 0x2920:
                    case 0x551C:
                        return "PAGE";
                    case 0x5409:
                        return "WRAP";
                    case 0x540A:
                        return "LINE";
                    case 0x5420:
                    case 0x5421:
                    case 0x5487:
                        return "PARAGRAPH";
                    case 0x5449:
                        return "CELL";
                    case 0x5452:
                    case 0x545B:
                        return "ROW";
                    case 0x5513:
                        return "COLUMN";
                    case 0x5561:
                    case 0x5562:
                    case 0x5563:
                    case 0x5564:
                    case 0x5565:
                        return "SECTION";
                }
            }

            if (part instanceof LayoutItem) {
                return "SHAPE";
            }

            if (part instanceof TabRun) {
                return "TABABSOLUTE";
            }

            if (part instanceof FillerRun) {
                return "TAB";
            }

            if (part instanceof SymbolRun) {
                return "SYMBOL";
            }

            if (part instanceof ContainerField) {
                return describeMarker(part, "BOOKMARK", "START", "END", "");
            }

            if (part instanceof Marker) {
                return describeMarker(part, "COMMENT", "START", "END", "REFERENCE");
            }

            if (part instanceof FieldNode4) {
                return describeMarker(part, "FIELD", "START", "END", "SEPARATOR");
            }

            if (part instanceof FieldElement) {
                // Spacing 2 gives FOOTNOTEREFERENCE, and every other value gives ENDNOTEREFERENCE.
                return StringUtils2.format(
                        "{0}REFERENCE", new Object[] { element.getSpacing() == 2
                                ? "FOOTNOTE"
                                : "ENDNOTE", });
            }

            if (part instanceof ButtonFieldNode) {
                String entityName = "";
                // Unlike the reference case above, any spacing other than 2, 3 or 4 throws instead
                // of picking a default name.
                switch (element.getSpacing()) {
                    case 2:
                        entityName = "FOOTNOTE";
                        break;
                    case 3:
                        entityName = "ENDNOTE";
                        break;
                    case 4:
                        entityName = "COMMENT";
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                return StringUtils2.format("{0}BACKREFERENCE", new Object[] { entityName });
            }

            if (part instanceof FormFieldElement) {
                return StringUtils2.format(
                        "FORMFIELD{0}", new Object[] { FormFieldType.formFieldTypeName(
                                ((ValueNode) part).getKind()) });
            }

            if (part instanceof SectionBreak2) {
                return StringUtils2.format(
                        "SDT{0}", new Object[] { FormFieldType.formFieldTypeName(
                                ((ValueNode) part).getKind()) });
            }

            if (part instanceof SeparatorElement) {
                return "SEPARATOR";
            }

            if (part instanceof ContinuationElement) {
                return "CONTINUATION";
            }

            return "";
        }

        // Parts that are not layout elements are named only when they are a LineLayout, from the
        // type of the story that owns them; anything else gets an empty string.
        if (part instanceof LineLayout) {
            return StoryTypeNames.toName(((LineLayout) part).getOwner().getType());
        }

        return "";
    }

    private static String describeMarker(
            DocumentPart part, String entityName, String openingText, String closingText,
            String singleText) {
        ElementNode2 element = (ElementNode2) part;
        String postfix;
        // Kind 1 picks the single-marker text, 2 the opening text and 3 the closing text; any
        // other kind adds nothing. For example, a Marker of kind 2 becomes COMMENTSTART, and a
        // ContainerField of kind 1 becomes plain BOOKMARK because its single text is empty.
        switch (element.getKind()) {
            case 1:
                postfix = singleText;
                break;
            case 2:
                postfix = openingText;
                break;
            case 3:
                postfix = closingText;
                break;
            default:
                postfix = "";
                break;
        }
        return StringUtils2.format("{0}{1}", new Object[] { entityName, postfix }).toUpperCase();
    }

    private PartSource getLayoutModel() throws Exception {
        // Casts the document to Context, so a Document2 that is not also a Context fails here with
        // ClassCastException.
        return ((Context) m_document).getPageLayout(true).getDocument();
    }

    private ArrayList getSiblings() {
        SectionBreak section = getSection();
        // The owner section is the key into the annotation map of the section's own model. The
        // result is null when the position has no owner section or the map has no entry for it.
        return section == null ? null : (ArrayList) section.getOwnerModel().getAnnotationMap().get(section);
    }

    private SectionBreak getSection() {
        return position.getOwnerSection();
    }

    private DocumentPart resolveNextCandidate() throws Exception {
        SectionBreak section;
        // The cases run in order. Type 1 uses the previousSibling field; type 2 goes header, then
        // footer, then the first annotation entry; 256 goes to the parent frame's text row
        // content; 1024 goes from a header to the footer, otherwise to an annotation entry; 4096
        // goes to the next annotation entry; 8192 always returns at once, possibly null.
        switch (position.getType()) {
            case 1:
                if (position.previousSibling != null) {
                    return position.previousSibling;
                }
                break;
            case 2:
                section = getSection();
                if (section.getHeader() != null) {
                    return section.getHeader();
                }
                if (section.getFooter() != null) {
                    return section.getFooter();
                }

                DocumentPart next = findNextSibling();
                if (next != null) {
                    return next;
                }
                break;
            case 256:
                FrameItem textFrame = (FrameItem) position.getParent();
                if (textFrame.getTextRow() != null) {
                    return textFrame.getTextRow().getContent();
                }
                break;
            case 1024:
                section = getSection();
                if (section.getHeader() == position && section.getFooter() != null) {
                    return section.getFooter();
                }

                DocumentPart nextSibling2 = findNextSibling();
                if (nextSibling2 != null) {
                    return nextSibling2;
                }
                break;
            case 4096:
                DocumentPart nextSibling3 = findNextSibling();
                if (nextSibling3 != null) {
                    return nextSibling3;
                }
                break;
            case 8192:
                FrameItem textFrameItem = (FrameItem) position.getParent();
                ShapeRowLayout firstRow = textFrameItem.getShapeRow();
                // The shape row's content moves on to the shape row itself; any other position
                // here gets the text row, which may be null.
                if (firstRow != null && firstRow.getContent() == position) {
                    return firstRow;
                }
                return textFrameItem.getTextRow();
        }

        // Fallback for cases that found nothing: only the last child of a type-2 parent continues,
        // into that frame's rows.
        if (position.getParent() == null || position.getParent().getType() != 2) {
            return null;
        }

        if (position.getParent().getLastChild() != position) {
            return null;
        }

        // The last child of a column continues with the column's first story row.
        FrameItem textFrameItem2 = (FrameItem) position.getParent();
        if (textFrameItem2.getShapeRow() != null) {
            // The shape row is preferred over the text row, matching the order used by
            // resolveFirstChild.
            return textFrameItem2.getShapeRow().getContent();
        }

        if (textFrameItem2.getTextRow() != null) {
            return textFrameItem2.getTextRow().getContent();
        }
        return null;
    }

    private DocumentPart resolvePreviousCandidate() throws Exception {
        switch (position.getType()) {
            case 1:
                if (position.nextSibling != null) {
                    return position.nextSibling;
                }
                break;


            case 256:
                // Unlike the forward case, no null check is made on the shape row or text row
                // here.
                return ((FrameItem) position.getParent()).getShapeRow().getContent();

            case 512:
                return ((FrameItem) position.getParent()).getTextRow().getContent();

            case 1024:
                SectionBreak section = getSection();
                // From a footer the cursor steps back to the header when one exists; otherwise,
                // and from a header, it steps back to the body.
                if (position == section.getFooter() && section.getHeader() != null) {
                    return section.getHeader();
                }

                if (section.getBody() != null) {
                    return section.getBody();
                }
                break;

            case 4096:
                // An annotation entry first steps back to the entry before it. Only the first
                // entry, or one not found in the list, falls back to the footer, then the header,
                // then the body.
                DocumentPart previous = findPreviousSibling();
                if (previous != null) {
                    return previous;
                }
                SectionBreak section2 = getSection();
                if (section2.getFooter() != null) {
                    return section2.getFooter();
                }

                if (section2.getHeader() != null) {
                    return section2.getHeader();
                }

                if (section2.getBody() != null) {
                    return section2.getBody();
                }
                break;

            case 8192:
                FrameItem frame = (FrameItem) position.getParent();
                // Text row content steps back to the shape row itself, or else to the frame's last
                // child.
                if (frame.getTextRow() != null && frame.getTextRow().getContent() == position) {
                    if (frame.getShapeRow() != null) {
                        return frame.getShapeRow();
                    }

                    if (frame.getLastChild() != null) {
                        return frame.getLastChild();
                    }
                    break;
                }

                if (frame.getShapeRow() != null && frame.getShapeRow().getContent() == position) {
                    if (frame.getLastChild() != null) {
                        return frame.getLastChild();
                    }
                }
                break;
        }
        return null;
    }

    private DocumentPart findNextSibling() {
        ArrayList ds = getSiblings();
        if (ds == null) {
            return null;
        }

        // Only a type-4096 position is searched for. For any other type the index stays 0 and the
        // first entry is returned. For example, with entries [a, b, c] and position b, the loop
        // consumes a and b, leaving index 2, so c is returned. For position c, or a position not
        // in the list, the index reaches 3 and the result is null.
        int index = 0;
        if (position.getType() == 4096) {
            while (index < ds.size()) {
                Object part = ds.get(index++);
                if (part == position) {
                    break;
                }
            }
        }

        if (index >= ds.size()) {
            return null;
        }
        return (DocumentPart) ds.get(index);
    }

    private DocumentPart findPreviousSibling() {
        ArrayList ds = getSiblings();
        if (ds == null) {
            return null;
        }

        // Mirror of findNextSibling: other types get the last entry. With [a, b, c] and position
        // b, the loop reads c and then b, leaving index 0, so a is returned. For position a the
        // index ends at -1 and the result is null.
        int index = ds.size() - 1;
        if (position.getType() == 4096) {
            while (index >= 0) {
                Object part = ds.get(index--);
                if (part == position) {
                    break;
                }
            }
        }

        if (index < 0) {
            return null;
        }
        return (DocumentPart) ds.get(index);
    }

    private DocumentPart resolveFirstChild() throws Exception {
        switch (position.getType()) {
            // Order: header, footer, then the first annotation entry. Since the position is not
            // type 4096, findNextSibling returns the list's first element.
            case 1:
                SectionBreak section = getSection();
                if (section.getHeader() != null) {
                    return section.getHeader();
                }
                if (section.getFooter() != null) {
                    return section.getFooter();
                }

                DocumentPart selector = findNextSibling();
                if (selector != null) {
                    return selector;
                }
                break;
            case 2:
                // Shape row content comes before text row content, the same order advance uses
                // from a column's last child.
                FrameItem textFrame = (FrameItem) position;
                if (textFrame.getShapeRow() != null) {
                    return textFrame.getShapeRow().getContent();
                }

                if (textFrame.getTextRow() != null) {
                    return textFrame.getTextRow().getContent();
                }
        }
        return null;
    }

    private DocumentPart resolveLastChild() {
        DocumentPart result = null;
        switch (position.getType()) {
            case 1:
                SectionBreak section = getSection();
                // Reverse of resolveFirstChild's type-1 order: findPreviousSibling returns the
                // last annotation entry for a non-4096 position, then the footer is tried, then
                // the header.
                DocumentPart lastFooterHeaderRow = findPreviousSibling();
                if (lastFooterHeaderRow != null) {
                    return lastFooterHeaderRow;
                }
                if (section.getFooter() != null) {
                    return section.getFooter();
                }
                if (section.getHeader() != null) {
                    return section.getHeader();
                }
                break;
            case 2:
                FrameItem textFrame = (FrameItem) position;
                // The rows themselves are returned, not their contents, and the text row is
                // preferred.
                if (textFrame.getTextRow() != null) {
                    return textFrame.getTextRow();
                }

                if (textFrame.getShapeRow() != null) {
                    return textFrame.getShapeRow();
                }
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Cursor position in the page layout model.
     */
    private DocumentPart position;

    /**
     * Document being scanned by this traversal cursor.
     */
    private Document2 m_document;
}
