package com.zaldavan.style;

import imaging.Bounds;
import imaging.Checks;
import imaging.FloatPairBits;
import imaging.PackedDimension;
import imaging.PackedPoint;
import imaging.Units;

/**
 * The base of drawing shapes and shape groups. Its properties live in an AttributeReader under the
 * shape property ids, whose table gives the defaults.
 */
public abstract class Container extends BookmarkSource<BookmarkElement> implements ItemList, IndexedStore {

    /**
     * The size, in points, that a picture gets when it has none of its own.
     */
    static final double DEFAULT_SIZE = 100.0;

    /**
     * 12700 EMUs make one point, since there are 914400 EMUs to the inch and 72 points to the
     * inch.
     */
    private static final double EMU_PER_POINT = 12700.0;

    /**
     * The largest width or height, in points, that a shape may take (22 inches).
     */
    private static final double MAX_SIZE = 1584.0;

    private AttributeReader attributes = new AttributeReader();
    private final byte mode;
    private DmlNode dmlNode;
    private Container fallback;
    private BorderProperties runProperties = new BorderProperties();
    private int textBoxId;
    private int linkedTextBoxId;
    private int linkedTextBoxSequence;
    private int rangeStart;
    private int rangeEnd;
    // Set by the program that renders the shape; unset, the shape is drawn as its own rotation gives it
    // (no counter-rotation, no display-matrix turn).
    private boolean covered;
    private boolean active;
    private SpanInfo spanInfo = new SpanInfo();

    Container(Document2 document, byte mode) {
        super(document);
        this.mode = mode;
    }

    Container(Document2 document) {
        // A shape made without a mode counts as made through the API (1).
        this(document, (byte) 1);
    }

    /**
     * How the shape came to be: 0 for one read from a document, 1 for one made through the API.
     */
    byte getMode() {
        return mode;
    }

    /**
     * The DrawingML node read for this shape, if it came from DrawingML.
     */
    DmlNode getDmlNode() {
        return dmlNode;
    }

    /**
     * Links the DrawingML node and the shape both ways; the node keeps the shape as its state.
     */
    void setDmlNode(DmlNode node) {
        dmlNode = node;
        // node must not be null, as it is called here.
        node.setState(this);
    }

    /**
     * Links the DrawingML node back to this shape as its state, as setDmlNode does, once a copy
     * was made from the shape (DocumentMerger.copyShape).
     */
    void resetState() {
        if (dmlNode != null) {
            dmlNode.setState(this);
        }
    }

    /**
     * A copy with properties of its own: the shape properties, the anchor run properties, the
     * DrawingML node (which then names the copy as its shape) and the VML fallback are copied.
     */
    @Override
    BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception {
        Container copy = (Container) super.cloneNode(deep, options);
        copy.attributes = (AttributeReader) attributes.copyAttributes();
        copy.runProperties = (BorderProperties) runProperties.copyAttributes();
        // The copy gets a new SpanInfo that carries only the enabled flag over.
        copy.spanInfo = new SpanInfo();
        copy.spanInfo.setEnabled(spanInfo.isEnabled());
        if (dmlNode != null) {
            // setDmlNode, rather than a plain assignment, makes the copied node name the copy as
            // its state.
            copy.setDmlNode(dmlNode.copy(deep, options));
        }
        if (fallback != null) {
            // The fallback is cloned with the same deep flag and options as the shape.
            copy.fallback = (Container) fallback.cloneNode(deep, options);
        }
        return copy;
    }

    /**
     * DrawingML for a shape read with a DrawingML node, VML otherwise (ShapeMarkupLanguage).
     */
    byte getMarkupLanguage() {
        return dmlNode != null ? ShapeMarkupLanguage.DML : ShapeMarkupLanguage.VML;
    }

    /**
     * The key that the document's layout handlers go by: the kind of the DrawingML node, -1 for a
     * VML shape.
     */
    int getLayoutKey() {
        return dmlNode != null ? dmlNode.getKind() : -1;
    }

    AttributeReader getAttributes() {
        return attributes;
    }

    /**
     * The shape's own properties seen as a PropertyMap: what the DrawingML export puts, removes or
     * reads there (shape type 4155, WrapText 133, the fill, line and picture ids) goes to them.
     */
    PropertyMap getDrawingProps() {
        // This is a live view, not a snapshot: each put or remove goes straight to this shape's
        // attributes, and reads see later changes.
        return new PropertyMap() {
            @Override
            public int indexOfKey(int key) {
                return attributes.indexOfKey(key);
            }

            @Override
            public Object get(int key) {
                return attributes.get(key);
            }

            @Override
            public void put(int key, Object value) {
                attributes.setValue(key, value);
            }

            @Override
            public void remove(int key) {
                attributes.removeKey(key);
            }
        };
    }

    /**
     * Where the DrawingML export writes the line and outline fill taken from the shape's style:
     * the same properties as getDrawingProps.
     */
    PropertyMap getAxisProps() {
        return getDrawingProps();
    }

    /**
     * The shape's own value for id or, where it has none, the default.
     */
    Object getProperty(int id) {
        return attributes.getOrDefault(id);
    }

    Object getDefaultProperty(int id) {
        return attributes.getDefault(id);
    }

    void setProperty(int id, Object value) {
        attributes.setValue(id, value);
    }

    void removeProperty(int id) {
        attributes.removeKey(id);
    }

    private int getInt(int id) {
        // The value, own or default, must be a Number. A missing one throws NullPointerException,
        // and any other type throws ClassCastException.
        return ((Number) getProperty(id)).intValue();
    }

    private double getDouble(int id) {
        return ((Number) getProperty(id)).doubleValue();
    }

    private boolean getBoolean(int id) {
        // Unboxing a missing value throws NullPointerException.
        return (Boolean) getProperty(id);
    }

    /**
     * A group holds shapes; a single shape holds text.
     */
    boolean isGroup() {
        return getNodeType() == 17;
    }

    /**
     * A single shape (node type 18, Block) rather than a group; only these carry pictures.
     */
    boolean isBlock() {
        return getNodeType() == 18;
    }

    boolean isInGroup() {
        return getParent() instanceof Container;
    }

    /**
     * Whether the shape has an anchor of its own in the text: it stands, outside any group, in a
     * paragraph (node type 8), at its anchor character.
     */
    boolean isAnchoredShape() {
        // Both must hold: a shape inside a group has no anchor of its own, even when the group
        // stands in a paragraph.
        return !isInGroup() && getParentParagraph() != null;
    }

    /**
     * A shape that stands in no tree.
     */
    boolean isDetached() {
        return getParent() == null;
    }

    /**
     * Whether the position and the size are in points, placed relative to the anchor, rather than
     * in a group's coordinate units: so for a shape outside a group.
     */
    boolean isRelative() {
        return !isInGroup();
    }

    boolean isTopLevel() {
        return !isInGroup();
    }

    /**
     * The outermost group that holds this shape, or the shape itself.
     */
    Container getTopShape() {
        Container top = this;
        // The walk stops at the first parent that is not a shape, so the result is never null.
        while (top.getParent() instanceof Container) {
            top = (Container) top.getParent();
        }
        return top;
    }

    /**
     * Whether the shape stands in a header or footer story (node type 4).
     */
    boolean isInHeader() {
        return getAncestor(4) != null;
    }

    /**
     * Whether the shape stands in a table cell (node type 7).
     */
    boolean hasTableProperties() {
        return getAncestor(7) != null;
    }

    Document3 getParentParagraph() {
        return (Document3) getAncestor(8);
    }

    void addChild(Container child) {
        appendChild(child);
    }

    /**
     * Whether finish has work to do: a group with shapes, or a shape whose text (read into it from
     * markup) does not end with a paragraph.
     */
    boolean needsFinalize() {
        // A group counts as soon as it holds any child. A single shape counts only when its last
        // child is not a paragraph.
        return isGroup() ? hasChildren() : hasChildren() && !(getLastChild() instanceof Document3);
    }

    /**
     * Ends a shape read from markup: the text of a shape ends with a paragraph, as a story or a
     * cell does (StyleFactory.endWithParagraph); a group ends each of its shapes.
     */
    void finish() {
        // A group's own children never gain a paragraph; only the text of the shapes inside it
        // does, through the recursion.
        if (isGroup()) {
            for (Container child : getChildren()) {
                child.finish();
            }
        } else if (hasChildren()) {
            StyleFactory.endWithParagraph(this, getLastChild() instanceof Document3 ? (Document3) getLastChild() : null);
        }
    }

    /**
     * Brings a shape read from DrawingML (ElementProcessor, after its shapes were processed) to the
     * form a VML shape gets when read (VmlElementReader): its text ends with a paragraph, and so
     * does the text of each shape in a group.
     */
    void normalize() {
        if (needsFinalize()) {
            finish();
        }
    }

    /**
     * The shapes that this group holds, in order.
     */
    java.util.ArrayList<Container> getChildren() {
        java.util.ArrayList<Container> children = new java.util.ArrayList<Container>();
        for (BookmarkElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Container) {
                children.add((Container) child);
            }
        }
        return children;
    }

    int getShapeType() {
        // A DrawingML shape takes its type from its node, so setShapeType, which writes 4155, does
        // not change what this returns for it.
        return dmlNode != null ? dmlNode.getSpacing() : getInt(4155);
    }

    /**
     * An inline picture frame (shape type 75), the shape an RTF picture stands for by default
     * ("\defshp").
     */
    boolean isDefaultShape() {
        return getShapeType() == 75 && isInline();
    }

    void setShapeType(int value) {
        setProperty(4155, value);
    }

    boolean isImage() {
        return getShapeType() == 75;
    }

    boolean isTextBox() {
        return getShapeType() == 202;
    }

    int getShapeId() {
        return getInt(4124);
    }

    void setShapeId(int value) {
        setProperty(4124, value);
    }

    /**
     * The shape id of the next text box in a linked chain.
     */
    int getLinkedId() {
        return getInt(138);
    }

    void setLinkedId(int value) {
        setProperty(138, value);
    }

    String getName() {
        return (String) getProperty(896);
    }

    void setIdentifier(String value) {
        setProperty(896, value);
    }

    String getDescription() {
        return (String) getProperty(897);
    }

    String getHyperlink() {
        return (String) getProperty(898);
    }

    boolean hasLink() {
        return Checks.hasText(getHyperlink());
    }

    String getHyperlinkTarget() {
        return (String) getProperty(4120);
    }

    String getLinkTitle() {
        return (String) getProperty(909);
    }

    /**
     * 0 inline, 1 top and bottom, 2 square, 3 none, 4 tight, 5 through.
     */
    int getWrapType() {
        return getInt(4097);
    }

    void setWrapType(int value) {
        setProperty(4097, value);
    }

    int getWrapSide() {
        return getInt(4098);
    }

    boolean isInline() {
        return getWrapType() == WrapType.INLINE;
    }

    /**
     * Whether an inline shape still takes a place in the z-order: it carries a z-order (4154) of
     * its own.
     */
    boolean needsNumbering() {
        return attributes.containsKey(4154);
    }

    /**
     * Laid out as a box of its own in the line: so is an inline shape, as for BoxContent.
     */
    boolean isBlockDisplay() {
        return isInline();
    }

    /**
     * The shape's ink (pInkData, 1792), or null.
     */
    byte[] getInk() {
        return (byte[]) attributes.getObject(1792);
    }

    /**
     * Whether the shape is the document's background shape.
     */
    boolean isBackground() {
        return getDocument().getBackground() == this;
    }

    /**
     * Whether the shape's ink is an annotation (fInkAnnotation, 1855).
     */
    boolean isInkAnnotation() {
        return getBoolean(1855);
    }

    boolean isBehindText() {
        return getBoolean(954);
    }

    /**
     * Whether the shape is a horizontal rule (fHorizRule, 948), which writers draw as a rule.
     */
    boolean isSpecial() {
        return getBoolean(948);
    }

    boolean isLockAnchor() {
        return getBoolean(4099);
    }

    /**
     * Whether the shape is locked against rotation (fLockRotation, 119; DrawingML noRot).
     */
    boolean isLocked() {
        return getBoolean(119);
    }

    boolean isDisplayed() {
        return !getBoolean(958);
    }

    /**
     * Whether the shape is hidden for good (fReallyHidden, 951), besides the plain hidden flag.
     */
    boolean isSuppressed() {
        return getBoolean(951);
    }

    int getZOrder() {
        return getInt(4154);
    }

    void setZIndex(int value) {
        setProperty(4154, value);
    }

    int getHorizontalPosition() {
        return getInt(911);
    }

    int getRelativeHorizontalPosition() {
        return getInt(912);
    }

    int getVerticalPosition() {
        return getInt(913);
    }

    int getRelativeVerticalPosition() {
        return getInt(914);
    }

    /**
     * The wrap distances are kept in EMUs and read in points.
     */
    double getDistanceLeft() {
        // For example, 114300 EMUs read as 9 points.
        return getInt(900) / EMU_PER_POINT;
    }

    double getDistanceTop() {
        return getInt(901) / EMU_PER_POINT;
    }

    double getDistanceRight() {
        return getInt(902) / EMU_PER_POINT;
    }

    double getDistanceBottom() {
        return getInt(903) / EMU_PER_POINT;
    }

    /**
     * Rotation in degrees, clockwise.
     */
    double getRotation() {
        // Property 4 holds the rotation in the fixed-point form that Units.fromFixed turns into
        // degrees.
        return Units.fromFixed(getInt(4));
    }

    int getFlip() {
        return getInt(4096);
    }

    double getLeft() {
        return getDouble(4129);
    }

    void setLeft(double value) {
        setProperty(4129, value);
    }

    double getTop() {
        return getDouble(4130);
    }

    void setTop(double value) {
        setProperty(4130, value);
    }

    double getWidth() {
        return getDouble(4131);
    }

    void setWidth(double value) {
        setProperty(4131, value);
    }

    double getHeight() {
        return getDouble(4132);
    }

    void setHeight(double value) {
        setProperty(4132, value);
    }

    /**
     * Takes a width and a height just set in EMU (as PictureHeader.applyLayout sets them from the
     * picture header) as the shape's size in points.
     */
    void commit() {
        // This divides whatever is stored, so call it once, right after the EMU sizes are set.
        // 1270000 EMUs become 100 points; a second call would give about 0.008.
        setWidth(getWidth() / EMU_PER_POINT);
        setHeight(getHeight() / EMU_PER_POINT);
    }

    /**
     * Whether the position or the size is given relative to the page or margins (percentages).
     */
    boolean hasRelativeLayout() {
        AttributeReader own = getAttributes();
        // Any one of 1984 to 1987 is enough; the four are not checked as a set.
        return own.containsKey(1984) || own.containsKey(1985) || own.containsKey(1986) || own.containsKey(1987);
    }

    /**
     * The unrotated frame at the shape's position.
     */
    Bounds getBounds() {
        return new Bounds((float) getLeft(), (float) getTop(), (float) getWidth(), (float) getHeight());
    }

    /**
     * The unrotated frame, at the origin.
     */
    Bounds getFrameRect() {
        return new Bounds(0, 0, (float) getWidth(), (float) getHeight());
    }

    /**
     * The left and the top as whole numbers, packed by PackedPoint; inside a group they are in the
     * group's coordinate units.
     */
    long getPosition() {
        // The int cast truncates toward zero: 10.7 gives 10, and -0.5 gives 0.
        return PackedPoint.pack((int) getLeft(), (int) getTop());
    }

    /**
     * The left and the top, packed by FloatPairBits as the size is.
     */
    long getPackedPosition() {
        return FloatPairBits.packFloats((float) getLeft(), (float) getTop());
    }

    /**
     * The width and the height, packed by FloatPairBits.
     */
    long getSize() {
        return FloatPairBits.packFloats((float) getWidth(), (float) getHeight());
    }

    int getOriginX() {
        return getInt(4125);
    }

    int getOriginY() {
        return getInt(4126);
    }

    void setOriginX(int value) {
        setProperty(4125, value);
    }

    void setOriginY(int value) {
        setProperty(4126, value);
    }

    int getDisplayWidth() {
        return getInt(4127);
    }

    int getDisplayHeight() {
        return getInt(4128);
    }

    /**
     * The width the shape takes on the page, as a whole number of its coordinate units.
     */
    int getNaturalWidth() {
        // The same truncation applies: a width of 99.9 gives 99.
        return (int) getWidth();
    }

    int getNaturalHeight() {
        return (int) getHeight();
    }

    /**
     * Sets the width of the shape's own coordinate space (the width half of coordsize).
     */
    void setBoundsWidth(int value) {
        setProperty(4127, value);
    }

    void setBoundsHeight(int value) {
        setProperty(4128, value);
    }

    /**
     * The origin of the shape's own coordinate space (VML coordorigin).
     */
    void setLocation(long origin) {
        setProperty(4125, PackedPoint.getX(origin));
        setProperty(4126, PackedPoint.getY(origin));
    }

    /**
     * The extent of the shape's own coordinate space (VML coordsize), 21600 by default.
     */
    long getCoordinateSize() {
        return PackedDimension.pack(getInt(4127), getInt(4128));
    }

    void setCoordinateSize(long size) {
        setProperty(4127, PackedDimension.getWidth(size));
        setProperty(4128, PackedDimension.getHeight(size));
    }

    /**
     * The run properties of the shape's anchor character (the font of the SHAPE field and of the
     * shape's brace group when written).
     */
    BorderProperties getBorderProperties() {
        return runProperties;
    }

    void setBorderProperties(BorderProperties value) {
        runProperties = value;
    }

    /**
     * The VML shape read as the fallback of this DrawingML shape (mc:AlternateContent), if any.
     * It carries the same shape id.
     */
    /**
     * Whether the shape is a deleted revision: its run properties carry a deletion mark.
     */
    boolean isDeleted() {
        return runProperties.getLast() != null;
    }

    Container getFallback() {
        return fallback;
    }

    void setFallback(Container value) {
        fallback = value;
    }

    /**
     * The DrawingML text box id (wps:txbx id) and, for a text box continued from another, the
     * chain's id and this box's place in it (wps:linkedTxbx id and seq); 0 where not given.
     */
    /**
     * Whether the shape holds text of its own (written as wps:txbx); a linked continuation holds
     * none.
     */
    boolean hasTextbox() {
        return hasChildren();
    }

    /**
     * Whether the shape only draws, holding no text of its own (no text box and no text read into
     * it): the ODF graphic style gives such a shape no text wrap option.
     */
    boolean isDecorative() {
        return !isTextBox() && !hasTextbox();
    }

    /**
     * A picture or an OLE object shows its image and takes no VML text box.
     */
    boolean isNoTextbox() {
        return isImage() || isOleObject();
    }

    int getTextBoxId() {
        return textBoxId;
    }

    void setTextBoxId(int value) {
        textBoxId = value;
    }

    int getLinkedTextBoxId() {
        return linkedTextBoxId;
    }

    void setLinkedTextBoxId(int value) {
        linkedTextBoxId = value;
    }

    int getLinkedTextBoxSequence() {
        return linkedTextBoxSequence;
    }

    void setLinkedTextBoxSequence(int value) {
        linkedTextBoxSequence = value;
    }

    /**
     * Whether the shape holds an OLE object: an embedded or linked object always has a ProgID.
     */
    boolean isOleObject() {
        return Checks.hasText((String) getProperty(4113));
    }

    /**
     * The shape id of the master shape this one is drawn from (hspMaster), 0 for none.
     */
    int getRefId() {
        return attributes.getIntOr(769, 0);
    }

    void setRefId(int value) {
        setProperty(769, value);
    }

    boolean hasMasterShape() {
        return getRefId() != 0;
    }

    /**
     * Whether the shape is its own master: its hspMaster names its own shape id.
     */
    boolean isMaster() {
        // With no master (0), a shape whose id is also 0 compares equal here.
        return getRefId() == getShapeId();
    }

    /**
     * Takes the flips of an OfficeArt shape record's flags (fFlipH 0x40, fFlipV 0x80) as the flip
     * type that getFlip gives back (1 horizontal, 2 vertical, 3 both).
     */
    void setFlags(int flags) {
        // 0x40 gives bit 1 and 0x80 gives bit 2, so flags 0xC0 give 3. Every other bit is ignored.
        setProperty(4096, ((flags & 0x40) != 0 ? 1 : 0) | ((flags & 0x80) != 0 ? 2 : 0));
    }

    /**
     * Whether the shape draws its own path: it has vertices (pVertices) of its own.
     */
    boolean hasCustomGeometry() {
        return attributes.containsKey(325);
    }

    boolean hasAltText() {
        return Checks.hasText(getDescription());
    }

    /**
     * The hyperlink without its location: the part before '#'.
     */
    String getHyperlinkAddress() {
        String href = getHyperlink();
        int i = href.indexOf('#');
        // Check hasLink first, because indexOf is called on the hyperlink. "a.htm#top" gives
        // "a.htm".
        return i < 0 ? href : href.substring(0, i);
    }

    /**
     * The location inside the hyperlink's target (a bookmark): the part after '#', or null.
     */
    String getHyperlinkSubAddress() {
        String href = getHyperlink();
        int i = href.indexOf('#');
        // "a.htm#top" gives "top". A '#' at the end gives an empty string, not null.
        return i < 0 ? null : href.substring(i + 1);
    }

    /**
     * Whether the DrawingML markup wraps the shape in a:graphic: a top-level drawing does, and in
     * a group so do charts (kind 6) and diagrams (kind 7), which stand in a graphic frame.
     */
    boolean isGraphic() {
        // && binds tighter than ||, so a top-level shape is graphic whatever its kind.
        return isTopLevel() || dmlNode != null && (dmlNode.getKind() == 6 || dmlNode.getKind() == 7);
    }

    /**
     * The document's theme; the shape's theme colours and fonts resolve against it.
     */
    FontScheme getTheme() {
        return getDocument().getLayout();
    }

    boolean hasName() {
        return Checks.hasText(getName());
    }

    /**
     * Whether the text in the shape's text box wraps (WrapText, 133): 2 is no wrapping.
     */
    boolean hasTextWrapping() {
        // Any value other than 2 counts as wrapping.
        return getInt(133) != 2;
    }

    boolean isRotated() {
        // -360 and 720 both leave a zero remainder and count as unrotated; 0.1 counts as rotated.
        return getRotation() % 360.0 != 0.0;
    }

    /**
     * Whether a VML shape is turned back by its rotation when it is rendered in the line (StateOp).
     */
    boolean isCovered() {
        return covered;
    }

    void setCovered(boolean value) {
        covered = value;
    }

    /**
     * The span settings of a DrawingML shape; enabled, the shape is turned back by its rotation when it is
     * rendered in the line (StateOp).
     */
    SpanInfo getSpanInfo() {
        return spanInfo;
    }

    /**
     * Whether the shape's bounds turn through its display matrix (ShapeBoundsCalculator) rather than about
     * their centre.
     */
    boolean isActive() {
        return active;
    }

    void setActive(boolean value) {
        active = value;
    }

    /**
     * The angle the shape's own content is offset by: its rotation.
     */
    double getOffsetValue() {
        return getRotation();
    }

    /**
     * Whether the shape is laid out inside the table cell that holds it (fLayoutInCell).
     */
    boolean isLayoutInCell() {
        return getBoolean(944);
    }

    double getRight() {
        return getLeft() + getWidth();
    }

    double getBottom() {
        return getTop() + getHeight();
    }

    /**
     * The id of the shape's text in the text box story (lTxid), 0 for none.
     */
    int getTextId() {
        return getInt(128);
    }

    /**
     * Whether the shape carries a drawing id (4124) that must be made unique in the document.
     */
    boolean needsConversion() {
        return attributes.getObject(4124) != null;
    }

    /**
     * The origin of the shape's own coordinate space, packed by PackedPoint.
     */
    long getLocation() {
        return PackedPoint.pack(getOriginX(), getOriginY());
    }

    /**
     * A width or height given for the shape, in points: within 0 to MAX_SIZE it is kept; outside,
     * strict throws naming it, otherwise it is clamped.
     */
    double scaleValue(double value, boolean strict, String name) {
        return Checks.checkRange(value, 0.0, 0.0, MAX_SIZE, MAX_SIZE, strict, name);
    }

    /**
     * How deep the shape stands in groups: 0 for a top-level shape.
     */
    int getLevel() {
        int level = 0;
        // Each Container parent adds one level; the walk ends at the first parent that is not a
        // shape.
        for (BookmarkSource parent = getParent(); parent instanceof Container; parent = parent.getParent()) {
            level++;
        }
        return level;
    }

    /**
     * Maps a point in this shape's group units (as its left and top) through each enclosing
     * group's coordinate space to the points of the top-level frame; both packed by PackedPointF.
     */
    long toAbsolutePosition(long point) {
        double x = imaging.PackedPointF.getX(point);
        double y = imaging.PackedPointF.getY(point);
        // Groups are applied innermost first, since each step yields coordinates in the units of
        // the next group out.
        for (BookmarkSource parent = getParent(); parent instanceof Container; parent = parent.getParent()) {
            Container group = (Container) parent;
            // A group at left 10, with width 200, origin 0 and display width 21600, maps x = 10800
            // to 10 + 10800 * 200 / 21600 = 110. The division is in doubles, so a display extent
            // of 0 gives an infinite or NaN coordinate instead of an exception.
            x = group.getLeft() + (x - group.getOriginX()) * group.getWidth() / group.getDisplayWidth();
            y = group.getTop() + (y - group.getOriginY()) * group.getHeight() / group.getDisplayHeight();
        }
        return imaging.PackedPointF.pack((float) x, (float) y);
    }

    /**
     * Whether the shape came as DrawingML only: the binary and VML forms get a picture frame that
     * holds its id in its place.
     */
    boolean isPlaceholder() {
        return getMarkupLanguage() == ShapeMarkupLanguage.DML;
    }

    /**
     * Whether an inline shape that is not a picture or an object is written as a SHAPE field that
     * holds the shape itself; a DrawingML-only shape is written as its picture instead.
     */
    boolean needsShapeField() {
        return !isPlaceholder();
    }

    /**
     * The least and the most width the shape takes in a line, packed by FloatPairBits: both are
     * its width, as it does not break.
     */
    long getPackedExtent() {
        // The width stands for both the least and the most.
        return FloatPairBits.packFloats((float) getWidth(), (float) getWidth());
    }

    /**
     * Whether the shape has a border of its own on any side (the picture borders, ids 4106 to
     * 4109, that HTML and ODF images carry).
     */
    boolean isFramed() {
        return attributes.containsKey(4106) || attributes.containsKey(4107)
                || attributes.containsKey(4108) || attributes.containsKey(4109);
    }

    /**
     * Whether the picture is cropped on any side (the crop values 256 to 259).
     */
    boolean isClipped() {
        for (int id = 256; id <= 259; id++) {
            Object crop = attributes.getObject(id);
            // A crop value that is set but 0 counts as no crop on that side.
            if (crop != null && ((Number) crop).intValue() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The width of the shape's line in points (lineWidth, 459, kept in EMU).
     */
    double getLineWidth() {
        return Units.emuToPoints(getInt(459));
    }

    /**
     * Whether the shape's fill is switched off (fFilled, 443).
     */
    boolean isUnfilled() {
        // Unboxing fails the same way as getBoolean when 443 has no value and no default.
        return !getBoolean(443);
    }

    /**
     * Whether the shape draws with see-through areas: its fill (386) or line (449) opacity is below
     * full (65536).
     */
    boolean isTransparent() {
        // Either opacity below 65536 is enough; 65536 itself counts as opaque.
        return getInt(386) < 65536 || getInt(449) < 65536;
    }

    /**
     * Whether the shape floats beside the text rather than standing in the line.
     */
    boolean isFloatingShape() {
        return !isInline();
    }

    /**
     * A renderer for the shape as it stands now.
     */
    ShapeRenderer5 getShapeRenderer() throws Exception {
        // Each call makes a new renderer, so a renderer reflects the shape as it was when it was
        // made.
        return new ShapeRenderer5(this);
    }

    /**
     * For a connector, the shape ids that its start and its end are joined to; 0 for none.
     */
    int getRangeStart() {
        return rangeStart;
    }

    void setRangeStart(int value) {
        rangeStart = value;
    }

    int getRangeEnd() {
        return rangeEnd;
    }

    void setRangeEnd(int value) {
        rangeEnd = value;
    }

    /**
     * The smallest box that holds the given box turned by the shape's rotation about its centre.
     */
    Bounds transform(Bounds box) {
        imaging.Matrix turn = new imaging.Matrix();
        // The rotation is about the given box's centre, not the shape's.
        turn.rotateAt((float) getRotation(), imaging.PackedPointF.pack(box.getCenterX(), box.getCenterY()));
        return turn.transformBounds(box);
    }

    /**
     * The kind of the shape's anchor in a chart drawing (c:userShapes): 0 for an absolute-size
     * anchor, 1 for a relative-size one, whose corners are fractions of the chart's size (its
     * frame given relative, as ids 1984 to 1987 give it).
     */
    int getAnchorKind() {
        return hasRelativeLayout() ? 1 : 0;
    }

    /** The top-left corner of the chart-drawing anchor (cdr:from), packed by PackedPointF. */
    long getAnchorFrom() {
        return imaging.PackedPointF.pack((float) getLeft(), (float) getTop());
    }

    /** The bottom-right corner of the chart-drawing anchor (cdr:to), packed by PackedPointF. */
    long getAnchorTo() {
        return imaging.PackedPointF.pack((float) getRight(), (float) getBottom());
    }

    /**
     * The vertices of the shape's wrap polygon (899), in its 21600-unit square, packed by
     * PackedPointF into a new array; null when the shape has none.
     */
    long[] getCoordinates() {
        Point2[] vertices = (Point2[]) attributes.getObject(899);
        if (vertices == null) {
            return null;
        }
        long[] points = new long[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            points[i] = imaging.PackedPointF.pack(vertices[i].getHorizontal().getValue(), vertices[i].getVertical().getValue());
        }
        return points;
    }

    /** The shape's own value for the property, without the default. */
    public Object getItemAt(int i) {
        // Only the shape's own value; takeItemAt falls back to the default.
        return attributes.getObject(i);
    }

    /** The shape's value for the property, or its default. */
    public Object takeItemAt(int i) {
        return getProperty(i);
    }

    public void setItemAt(int i, Object obj) {
        setProperty(i, obj);
    }

    public void removeItemAt(int i) {
        removeProperty(i);
    }

    // The indexed store is the run properties of the shape's anchor character (as for a paragraph,
    // the run properties of its mark); fetchAt falls back to their defaults.

    public int getLengthAt(int index) {
        // This gives the key stored at index in the anchor run properties, to walk them together
        // with readCount.
        return runProperties.keyAt(index);
    }

    public Object readAt(int key) {
        return runProperties.getObject(key);
    }

    public int readCount() {
        return runProperties.size();
    }

    public Object fetchAt(int key) {
        return runProperties.getOrDefault(key);
    }

    public void storeAt(int key, Object value) {
        runProperties.setValue(key, value);
    }

    public void removeAt(int key) {
        runProperties.removeKey(key);
    }

    public void reset() {
        // Only the anchor run properties are cleared; the shape's own properties stay.
        runProperties.clearAttributes();
    }
}
