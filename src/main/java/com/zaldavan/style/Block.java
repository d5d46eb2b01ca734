package com.zaldavan.style;

/**
 * A drawing shape (node type 18); it holds paragraphs and tables as its text.
 */
public class Block extends Container implements IndexPair
{
    public Block(Document2 document)
    {
        super(document);
    }

    public Block(Document2 document, int shapeType)
    {
        this(document);
        setShapeType(shapeType);
    }

    /**
     * A standard horizontal rule (a rectangle marked fHorizRule 948 and fStandardHR 946), inline,
     * across the whole text width (pctHR 1000 by default): what separates the parts of a web
     * archive.
     */
    static Block create(Document2 document)
    {
        // Shape type 1 is the rectangle; the two flags then make it a standard horizontal rule.
        Block rule = new Block(document, 1);
        rule.setWrapType(WrapType.INLINE);
        rule.setProperty(948, Boolean.TRUE);
        rule.setProperty(946, Boolean.TRUE);
        // Only the height is set, at 1.5 points; the width is left to the rule's percentage width.
        rule.setHeight(1.5);
        return rule;
    }

    /**
     * A picture frame (shape type 75) of the given size in points showing the drawing, which is
     * rendered at 300 dpi into PNG bytes (an equation drawn by its layout, for formats that cannot
     * hold Office Math).
     */
    static Block create(Context document, imaging.Descriptor drawing, double width, double height) throws Exception
    {
        Block picture = new Block(document, 75);
        picture.setWidth(width);
        picture.setHeight(height);
        // Points to pixels at 300 dpi: a 72-point width becomes 300 pixels, a 36-point height 150.
        float factor = 300.0F / 72.0F;
        imaging.Descriptor page = new imaging.Descriptor();
        page.setTransform(new imaging.Matrix());
        // The z scale stays 1; only the drawing plane is enlarged.
        page.getTransform().scale(factor, factor, 1);
        page.add(drawing);
        // At least one pixel each way, so a zero or tiny size still gives an image to encode: 0.1
        // points is 0.42 pixels, which rounds to 0 and is raised to 1.
        imaging.ImageHolder holder = new imaging.ImageHolder(Math.max(1, imaging.MathUtil.roundToInt(width * factor)),
                Math.max(1, imaging.MathUtil.roundToInt(height * factor)));
        try
        {
            imaging.ImageCanvas canvas = new imaging.ImageCanvas(holder);
            try
            {
                // Cleared before rendering, so only the drawing ends up in the picture.
                canvas.clear();
                new imaging.Graphics2DRenderer().render(page, canvas.getGraphics());
            }
            finally
            {
                // The canvas is released before the holder's pixels are saved; both are released
                // even when rendering or encoding throws.
                canvas.dispose();
            }
            imaging.ByteBuffer2 stream = new imaging.ByteBuffer2();
            holder.savePng(stream);
            picture.getImageData().setBytes(stream.toArray());
        }
        finally
        {
            holder.dispose();
        }
        return picture;
    }

    private NodeCollection styles;

    /** The styles of the document a chart shape is built for (ChartBuilder2). */
    void setStyles(NodeCollection value)
    {
        styles = value;
    }

    private TextLabel outline;

    /** The DrawingML outline (a:ln) given to a converted shape (ShapeConverter2). */
    void setOutline(TextLabel value)
    {
        outline = value;
    }

    /**
     * A shape read from markup: mode 0 as the DrawingML and picture readers make it.
     */
    Block(Document2 document, byte mode)
    {
        super(document, mode);
    }

    @Override
    public int getNodeType()
    {
        return 18;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception
    {
        return acceptChildren(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception
    {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception
    {
        return visitor.leave(this);
    }

    /**
     * A shape's text is made of paragraphs and tables.
     */
    @Override
    boolean acceptChild(BookmarkElement node)
    {
        // Node type 5 admits tables; any other node is refused unless it is a Document3.
        return node instanceof Document3 || node.getNodeType() == 5;
    }

    /**
     * The copy makes its own views (fill, OLE object, picture, text box, outline, extrusion and
     * extras) over its own properties on first use, instead of sharing those of this shape.
     */
    @Override
    BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception
    {
        Block copy = (Block) super.cloneNode(deep, options);
        // Each lazily made view was built with the shape that made it; left set, the copy would
        // read and write the original's properties through them.
        copy.shapeFill = null;
        copy.oleObject = null;
        copy.imageData = null;
        copy.textBox = null;
        copy.stroke = null;
        copy.extrusion = null;
        copy.extras = null;
        return copy;
    }

    /**
     * The index-th of the ten adjust values (1 to 10) that shape geometry reads.
     */
    int getAdjustValue(int index)
    {
        // Index 1 reads property 327 and index 10 property 336; if getProperty returns null, the
        // unboxing throws NullPointerException.
        return (Integer) getProperty(326 + index);
    }

    /**
     * The vertices of the shape's own path (pVertices, 325), or null.
     */
    Point2[] getVertices()
    {
        return (Point2[]) getProperty(325);
    }

    /**
     * The commands of the shape's own path (pSegmentInfo, 326), or null.
     */
    PathCommand[] getSegments()
    {
        return (PathCommand[]) getProperty(326);
    }

    /**
     * The limits (xLimo 339, yLimo 340) past which an adjust handle no longer drags.
     */
    int getLimitX()
    {
        return (Integer) getProperty(339);
    }

    int getLimitY()
    {
        return (Integer) getProperty(340);
    }

    /**
     * The adjust handles of the shape (pAdjustHandles, 341), or null.
     */
    HandleSpec[] getHandles()
    {
        return (HandleSpec[]) getProperty(341);
    }

    /**
     * The formulas of the shape's geometry (pGuides, 342), or null.
     */
    LayoutFlags[] getFormulas()
    {
        return (LayoutFlags[]) getProperty(342);
    }

    /**
     * The text rectangles of the shape's geometry (pInscribe, 343), or null.
     */
    Bounds[] getTextRects()
    {
        return (Bounds[]) getProperty(343);
    }

    /**
     * The text of the script that the shape anchors (wzScript, 910).
     */
    String getScriptText()
    {
        return (String) getProperty(910);
    }

    void setScriptText(String value)
    {
        setProperty(910, value);
    }

    /**
     * The language of the anchored script: its own text (922) where read, else the name of the
     * language number (920).
     */
    String getScriptType()
    {
        Object language = getAttributes().getObject(922);
        // The text under 922 takes priority; 920 is read only when there is none.
        return language != null ? (String) language : FormulaNames.formatLanguageValue(getAttributes().getObject(920));
    }

    void setScriptType(String value)
    {
        setProperty(922, value);
    }

    /**
     * Whether the shape is a DrawingML graphic frame: a chart (kind 6) or a diagram (kind 7).
     */
    boolean isGraphicFrame()
    {
        DmlNode node = getDmlNode();
        // A shape without a DrawingML node is never a graphic frame.
        return node != null && (node.getKind() == 6 || node.getKind() == 7);
    }

    /**
     * Whether the shape holds a chart, whose title and series names the template handles edit.
     */
    boolean hasNumbering()
    {
        return getDmlNode() instanceof ChartSeries;
    }

    /**
     * The chart's labels: its title and the plot whose series the template handles edit.
     */
    PlaneHost getNumbering()
    {
        // Call only when hasNumbering is true; otherwise the cast throws ClassCastException.
        return ((ChartSeries) getDmlNode()).getLabels();
    }

    /**
     * The series groups of the shape's chart, each through its StyleContext (DataSeries2.getLegend).
     */
    java.util.List<StyleContext> getStyleContexts()
    {
        java.util.ArrayList<StyleContext> contexts = new java.util.ArrayList<StyleContext>();
        // Every series group must be a DataSeries2, or the cast throws.
        for (Object group : getNumbering().getPlot().getSeries())
            contexts.add(((DataSeries2) group).getLegend());
        return contexts;
    }

    /**
     * The connector style (cxstyle, 771): 0 straight, 1 bent, 2 curved, 3 none.
     */
    int getConnectorType()
    {
        return (Integer) getProperty(771);
    }

    /**
     * Sets the width and the height together.
     */
    void setSize(double width, double height)
    {
        setWidth(width);
        setHeight(height);
    }

    /**
     * What the vertical position is measured from (posrelv, 914).
     */
    void setRelativeVerticalPosition(int value)
    {
        setProperty(914, Integer.valueOf(value));
    }

    /**
     * Whether the shape hosts an ActiveX control (shape type 201).
     */
    boolean isOcx()
    {
        return getShapeType() == 201;
    }

    /**
     * Whether the shape type (4155) is set, even to a value that reads as the default.
     */
    boolean hasShapeType()
    {
        return getAttributes().containsKey(4155);
    }

    /**
     * Whether the wrap type (4097) is set.
     */
    boolean hasWrapType()
    {
        return getAttributes().containsKey(4097);
    }

    /**
     * Replaces the shape's properties with those given.
     */
    void setAttributes(AttributeReader value) throws Exception
    {
        // Cleared first, so properties absent from value are removed rather than kept.
        getAttributes().clearAttributes();
        value.copyTo(getAttributes());
    }

    /**
     * Sets each property of the map on the shape, over what it holds.
     */
    void applyProperties(AttributeReader properties) throws Exception
    {
        // Nothing is cleared here: properties not in the map keep their values.
        properties.copyTo(getAttributes());
    }

    /**
     * The shape's fill, made on first use.
     */
    ShapeFillAdapter getShapeFill()
    {
        // Made once and kept; cloneNode resets it so a copy builds its own.
        if (shapeFill == null)
            shapeFill = new ShapeFillAdapter(this);
        return shapeFill;
    }

    /**
     * The solid fill color of the shape.
     */
    public java.awt.Color getColor()
    {
        return getShapeFill().getColor();
    }

    public void setColor(java.awt.Color value)
    {
        getShapeFill().setColor(value);
    }

    /**
     * Whether the shape's fill is drawn.
     */
    public boolean isFilled()
    {
        return getShapeFill().isVisible();
    }

    private ShapeFillAdapter shapeFill;

    /**
     * Whether the fill turns with the shape (the VML fill's rotate, 442): its gradient is laid
     * about the shape's centre and then turned by the shape's rotation.
     */
    boolean isCentered()
    {
        return (Boolean) getProperty(442);
    }

    /**
     * The address the shape links to (898), as an ODF draw:a around a frame gives it.
     */
    void setAnchorId(String value)
    {
        setProperty(898, value);
    }

    /**
     * The frame the shape's link opens in (4120, the draw:a target frame name).
     */
    void setStylePrefix(String value)
    {
        setProperty(4120, value);
    }

    /**
     * The fill format of the shape, as its fill adapter resolves it.
     */
    FillProperties getFill()
    {
        return getShapeFill().getFillFormat();
    }

    /**
     * The embedded or linked OLE object of the shape, read from and written to its properties;
     * made on first use.
     */
    OleObject getOleObject()
    {
        if (oleObject == null)
            oleObject = new OleObject(this);
        return oleObject;
    }

    private OleObject oleObject;

    // False until set: the RTF writer then writes the embedded object's own storage.
    private boolean unlinked;

    /**
     * Whether the shape's OLE object is cut off from its embedded storage, so that only link data
     * is written for it.
     */
    boolean isUnlinked()
    {
        return unlinked;
    }

    void setUnlinked(boolean value)
    {
        unlinked = value;
    }

    /**
     * The picture of the shape, read from and written to its properties; made on first use.
     */
    StringUtil getImageData()
    {
        if (imageData == null)
            imageData = new StringUtil(this, (Context) getDocument());
        return imageData;
    }

    private StringUtil imageData;

    /**
     * The text box settings of the shape (internal margins, wrapping, anchor, text flow), read
     * from and written to its properties; made on first use.
     */
    PageMargins3 getTextBox()
    {
        if (textBox == null)
            textBox = new PageMargins3(this);
        return textBox;
    }

    private PageMargins3 textBox;

    /**
     * The position settings of a frame read from ODF (draw:frame): its position mode, which the
     * import sets to 2 when the frame gives no width (4131); a view over this shape.
     */
    FramePosition getFramePosition()
    {
        // A new view on every call, unlike the cached fill, stroke and text box views.
        return new FramePosition(this);
    }

    /** The frame position mode (FramePosition); 0 until the import sets it. */
    int positionMode;

    /**
     * How the text box wraps its text (WrapText, 133): 2 is no wrapping, so a new width only moves
     * the lines that are not left-aligned.
     */
    public int getIndexX()
    {
        return getTextBox().getTextWrapping();
    }

    /**
     * How the text box's text flows (its text orientation), which turns the measured size.
     */
    public int getIndexY()
    {
        return getTextBox().getTextOrientation();
    }

    /**
     * The text insets, anchor and fit of the shape's text box, as its text layout reads them.
     */
    BlockInsets getInsets()
    {
        return new BlockInsets(getTextBox());
    }

    /**
     * The hyperlink's address without its "#" location (id 898 holds both).
     */
    String getHyperlinkAddress()
    {
        // The address and the location both come from the same value, property 898.
        return imaging.UriUtils.stripFragment(getHyperlink());
    }

    /**
     * The location within the hyperlink's target, the part after "#".
     */
    String getHyperlinkSubAddress()
    {
        return imaging.UriUtils.getFragment(getHyperlink());
    }

    /**
     * The shape id of the next text box in the shape's text chain; 0 ends the chain.
     */
    int getNextLinkId()
    {
        return (Integer) getProperty(138);
    }

    void setNextLinkId(int id)
    {
        setProperty(138, Integer.valueOf(id));
    }

    /**
     * Whether resizing keeps the shape's width to height ratio (fLockAspectRatio, 120).
     */
    void setAspectRatioLocked(boolean value)
    {
        setProperty(120, Boolean.valueOf(value));
    }

    /**
     * Whether the floating shape lies behind the text (fBehindDocument, 954).
     */
    void setBehindText(boolean value)
    {
        setProperty(954, Boolean.valueOf(value));
    }

    /**
     * Whether the floating shape may overlap others (fAllowOverlap, 950).
     */
    void setAllowOverlap(boolean value)
    {
        setProperty(950, Boolean.valueOf(value));
    }

    /**
     * Whether the shape is a picture bullet of a list (fIsBullet, 945).
     */
    void markPictureBullet(boolean value)
    {
        setProperty(945, Boolean.valueOf(value));
    }

    /**
     * The outline of the shape, read from and written to its properties; made on first use.
     */
    LineFormat3 getStroke()
    {
        if (stroke == null)
            stroke = new LineFormat3(this);
        return stroke;
    }

    private LineFormat3 stroke;

    /**
     * The legacy 3-D effect of the shape, read from its properties; made on first use.
     */
    ShapeExtrusion getExtrusion()
    {
        if (extrusion == null)
            extrusion = new ShapeExtrusion(this);
        return extrusion;
    }

    private ShapeExtrusion extrusion;

    /**
     * Whether the shape's outline is drawn.
     */
    boolean isStroked()
    {
        return getStroke().isVisible();
    }

    void setStroked(boolean value)
    {
        getStroke().setVisible(value);
    }

    /**
     * The weight of the shape's outline, in points.
     */
    double getStrokeWeight()
    {
        return getStroke().getWeight();
    }

    /**
     * Whether the shape's outline is drawn (fLine, 508): the lineDrawn operand of its guide formulas.
     */
    boolean isFlipped()
    {
        return isStroked();
    }

    /**
     * The shape's other settings (name, alternative text, locks...), read from and written to its
     * properties; made on first use.
     */
    ShapeExtras getExtras()
    {
        if (extras == null)
            extras = new ShapeExtras(this);
        return extras;
    }

    private ShapeExtras extras;

    /**
     * Whether resizing keeps the shape's width to height ratio (fLockAspectRatio, 120).
     */
    boolean hasFixedAspect()
    {
        return (Boolean) getProperty(120);
    }

    /**
     * The box that the given one covers once turned about its centre by the shape's rotation.
     */
    imaging.Bounds transformBounds(imaging.Bounds box)
    {
        // Absolute cos and sin give the same box for any quadrant. Example: a 100 by 50 box turned
        // 90 degrees becomes 50 by 100, shifted 25 right and 25 up so its centre stays put.
        double angle = Math.toRadians(getRotation());
        float cos = (float) Math.abs(Math.cos(angle));
        float sin = (float) Math.abs(Math.sin(angle));
        float width = box.getWidth() * cos + box.getHeight() * sin;
        float height = box.getWidth() * sin + box.getHeight() * cos;
        return new imaging.Bounds(box.getX() + (box.getWidth() - width) / 2f, box.getY() + (box.getHeight() - height) / 2f, width, height);
    }

    /**
     * Whether the shape is turned by a rotation other than a whole turn.
     */
    boolean isRotated()
    {
        // 720 and -360 count as unturned; 90 and 450 as turned.
        return getRotation() % 360 != 0;
    }

    /**
     * Whether the shape's fill is offset by an angle (getOffsetValue, the shape's rotation): it is
     * turned by other than a whole turn.
     */
    boolean hasOffset()
    {
        return isRotated();
    }

    /**
     * Whether the shape holds an OLE object, which its ProgID names.
     */
    boolean isOleObject()
    {
        return imaging.Checks.hasText(getOleObject().getProgId());
    }

    /**
     * Whether the shape's picture is linked to a file rather than held in the document.
     */
    boolean isLinkedImage()
    {
        return getImageData().hasSourceName();
    }

    /**
     * The first paragraph (node type 8) of the shape's text, or null.
     */
    Document3 getFirstParagraph()
    {
        for (BookmarkElement child = getFirstChild(); child != null; child = child.getNextSibling())
            if (child.getNodeType() == 8)
                return (Document3) child;
        return null;
    }

    /**
     * The last paragraph of the shape's text, or null.
     */
    Document3 getLastParagraph()
    {
        // Direct children only, searched from the end, so the paragraph nearest the end is
        // returned.
        for (BookmarkElement child = getLastChild(); child != null; child = child.getPrevSibling())
            if (child.getNodeType() == 8)
                return (Document3) child;
        return null;
    }

    /**
     * A shape whose size was set anew leaves the document's laid-out pages stale.
     */
    void updateLayout()
    {
        ((Context) getDocument()).invalidateLayout();
    }

    /**
     * Whether the shape holds picture bytes of its own.
     */
    boolean hasImage()
    {
        return getImageData().hasBytes();
    }

    /**
     * The size that the shape's picture gives itself, in points, packed by FloatPairBits (width
     * low); the shape's own size when it holds no picture or the picture has no valid size.
     */
    long getOriginalSize()
    {
        // Failures reading the picture are rethrown unchecked because the method declares no
        // exceptions.
        try
        {
            if (hasImage())
            {
                ImageSize size = getImageData().getSize();
                if (size.isValid())
                    return imaging.FloatPairBits.packFloats((float) size.getWidthPoints(), (float) size.getHeightPoints());
            }
            return getSize();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the shape is drawn at its original size (always so without a picture), so that
     * what is measured inside it needs no rescaling.
     */
    boolean isUnscaled()
    {
        // Both packed floats are compared at once, so width and height must both match exactly.
        return getOriginalSize() == getSize();
    }

    /**
     * Whether the shape is part of a chain of linked text boxes: the chain's first box, which
     * carries the text box id, or a box continued from it.
     */
    boolean isGrouped()
    {
        // Either id above zero is enough; zero or a negative value counts as not set.
        return getTextBoxId() > 0 || getLinkedTextBoxId() > 0;
    }

    /**
     * The kind of the shape's OLE object: 1 embedded, 2 linked to a file, 3 an ActiveX control.
     */
    int getOleType() throws Exception
    {
        // Checked first, so an ActiveX control reports 3 even when its object is linked.
        if (isOcx())
            return 3;
        return getOleObject().isLinked() ? 2 : 1;
    }

    /**
     * Whether a drawing read for the document (its background shape) is there to be used.
     */
    static boolean isValid(Block shape)
    {
        return shape != null;
    }

    /**
     * Whether the document's background shape is there and draws its fill.
     */
    static boolean isVisible(Block background)
    {
        // A missing background shape counts as invisible.
        return background != null && background.isFilled();
    }

    /**
     * Whether the shape only marks where a script is anchored in the text (fScriptAnchor, 952).
     */
    boolean isMarker()
    {
        return (Boolean) getProperty(952);
    }

    /**
     * The colour of the shape's shadow (shadowColor, 513), which a colour of system index 0xF3
     * stands for.
     */
    imaging.ArgbColor getAutoColor()
    {
        return (imaging.ArgbColor) getProperty(513);
    }

    /**
     * How far the shape's effects reach past its left edge (wp:effectExtent l, 4143), or null
     * where not given; the drawing is then shifted right by what its 3-D bounds reach below zero.
     */
    Object getLockX()
    {
        return getAttributes().getObject(4143);
    }

    /**
     * How far the effects reach past the top edge (wp:effectExtent t, 4144), or null.
     */
    Object getLockY()
    {
        return getAttributes().getObject(4144);
    }

    /**
     * Whether the shape casts a shadow (fShadow, 574).
     */
    boolean isShaded()
    {
        return (Boolean) getProperty(574);
    }

    /**
     * The flip that the groups holding the shape add to its own, in getFlip's terms (1 horizontal,
     * 2 vertical, 3 both): the groups' flips combined, as their rotations add up into the skew of
     * the view spec that the shape is drawn with.
     */
    int getSecondaryFlipOrientation()
    {
        int flip = 0;
        // XOR lets flips cancel: two horizontal flips give 0, and horizontal (1) with both (3)
        // gives vertical (2). The walk stops at the first parent that is not a Container.
        for (BookmarkSource group = getParent(); group instanceof Container; group = group.getParent())
            flip ^= ((Container) group).getFlip();
        return flip;
    }

    /**
     * Whether the shape casts a shadow, as the shape writers read it: fShadow (574), or for a
     * DrawingML shape an inner, outer or preset shadow among its effects.
     */
    boolean hasShadow()
    {
        return getShapeSettings().isEnabled();
    }

    /**
     * The preset shadow (effect kind 2, the shadow with a distance) of a DrawingML shape, or null.
     */
    PointStyle getShadow()
    {
        FillableElement node = imaging.Cast.as(getDmlNode(), FillableElement.class);
        // Entry 2 of the effect list is the preset shadow; a node that is not a FillableElement
        // gives null.
        return node != null ? (PointStyle) node.getLine().get(2) : null;
    }

    /**
     * Whether the shape already has a size of its own (width 4131 and height 4132 above zero), as
     * a shape group's bounds or an object's \objw and \objh give it, so a picture read into it
     * keeps that size.
     */
    boolean hasFixedSize()
    {
        // Both must be above zero; a shape with only one dimension set counts as unsized.
        return getWidth() > 0 && getHeight() > 0;
    }

    /**
     * Whether the shape's fill is a picture stretched over the whole shape (fill type 3, VML
     * "frame"), rather than tiled.
     */
    boolean isStretched()
    {
        return getFill().getFillType() == 3;
    }

    /**
     * The shape's settings as the shape writers read them: its DrawingML node where it came from
     * DrawingML, else a view over its own properties.
     */
    private ShapeWriter getShapeSettings()
    {
        // A DrawingML node takes precedence; otherwise a property view is made anew on each call.
        return getDmlNode() != null ? getDmlNode() : new ShapeProps(this);
    }

    /**
     * Whether the shape is a horizontal rule (fHorizRule, 948), which keeps its box unturned.
     */
    boolean isFixed()
    {
        return getShapeSettings().isFixed();
    }

    /**
     * Whether the shape's text effect (property 241 of the WordArt types) is set.
     */
    boolean isLocked()
    {
        return getShapeSettings().isLocked();
    }
}
