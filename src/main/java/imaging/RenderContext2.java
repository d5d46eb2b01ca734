package imaging;

/**
 * The set of graphics state values which when called by the GDI API change the display state of the rendering.
 *
 */
class RenderContext2
{
    /**
     * Holds the GDI graphics state while records are processed. The fields are replaced as records
     * select objects or change modes, and the whole set can be captured and replaced through
     * saveState and restoreState.
     */
    private ObjectTable objectTable;
    private MetafileStream source;
    private boolean isEmfPlus;
    private PathStateBuilder path;
    private TransformState transformState;
    private ArgbColor textColor;
    private int drawMode;
    private int mapMode;
    private int extraSpacing;
    private int polyFillMode;
    private FontSettings font;
    private IndexedFactory pen;
    private FontRecord brush;
    private PenObject imageSource;
    private Pen stroke;
    private int textAlign;
    private ArgbColor backColor;
    private long offset = 0;
    private ClipStateManager savedStates;

    RenderContext2(ObjectTable objectTable, MetafileStream source, boolean isEmfPlus)
    {
        this.objectTable = objectTable;
        this.source = source;
        this.isEmfPlus = isEmfPlus;

        // The path builder and transform state must exist before ClipStateManager is constructed,
        // because the manager receives this half-built context.
        path = new PathStateBuilder(source.getBounds());
        transformState = createTransformState();
        savedStates = new ClipStateManager(this);
        // Defaults are set last so that they start from a fully wired context.
        resetDefaults();
    }

    /**
     * Creates the transform state matching the kind of metafile.
     *
     * @return The transform state.
     */
    private TransformState createTransformState()
    {
        // EMF+ uses the header together with DPI. Plain GDI also needs the stream's start offset,
        // the unit and the source scale.
        return isEmfPlus
               ? new EmfPlusTransformState(source.getDpiX(), source.getDpiY())
               : new GdiTransformState(source.getDpiX(), source.getDpiY());
    }

    /**
     * Gets the start offset of the buffered stream.
     *
     * @return The start offset, or 0 when the source is not buffered.
     */
    private long readOffset()
    {
        return source.getStartOffset();
    }

    /**
     * Resets the state values to begin metafile processing.
     */
    private void resetDefaults()
    {
        // These start values are restored only through restoreState, never by a later call to
        // resetDefaults, so they apply only when processing begins.
        this.drawMode = 2;
        this.textColor = ArgbColor.WHITE;
        this.backColor = ArgbColor.BLACK;
        this.textAlign = 0;
        this.extraSpacing = 0;
        // polyFillMode uses the GDI numbering that FillModes.toFillMode accepts, which is 1 or 2.
        this.polyFillMode = 1;  // ALTERNATE
        this.mapMode = 0x0D;

        this.brush = new FontRecord();
        this.font = FontFactory.getInstance().getFont(
                "Microsoft Sans Serif",
                12f, 0);
        imageSource = new PenObject();
        // The stroke is built from backColor, so backColor has to be assigned before this line.
        stroke = new Pen(backColor);
        stroke.setEndCap(2);
        stroke.setDashOffset(2);
        stroke.setStartCap(2);
        pen = new SolidFillRecord(ArgbColor.WHITE);
    }

    /**
     * Gets an isolated copy of the complete rendering states.
     *
     * @return The copy of the rendering states.
     */
    public ContextState saveState()
    {
        // Only object references are stored, so the snapshot shares the pen, brush, font and
        // stroke objects with the live state.
        var result = new ContextState();

        result.setPath(path.save());
        result.setTransform(transformState.save());

        result.setClipRegion(savedStates.save());

        result.setFillColor(this.textColor);
        result.setOffset(this.offset);
        // The setters are used under other names here (see ContextState). restoreState must read
        // back through the matching getters, for example Kind for drawMode and TextAlign for
        // polyFillMode.
        result.setKind(this.drawMode);
        result.setDrawMode(this.mapMode);
        result.setStretchMode(this.extraSpacing);
        result.setMapMode(this.textAlign);
        result.setStrokeColor(this.backColor);
        result.setTextAlign(this.polyFillMode);
        result.setPen(this.pen);
        result.setBrush(this.brush);
        result.setFont(this.font);
        result.setImageSource(this.imageSource);
        result.setStroke(this.stroke);

        return result;
    }

    /**
     * Used to restore a copy state of the rendering states.
     *
     * @param  state A copy of the rendering state stored during a previous call to saveState().
     */
    public void restoreState(ContextState state)
    {
        // The getters here mirror the pairing used in saveState exactly. Changing one side without
        // the other would swap state values on restore.
        path.restore(state.getPath());
        transformState.restore(state.getTransform());
        savedStates.restore(state.getClipRegion());

        this.textColor = state.getFillColor();
        this.offset = state.getOffset();
        this.drawMode = state.getKind();
        this.mapMode = state.getDrawMode();
        this.extraSpacing = state.getStretchMode();
        this.textAlign = state.getMapMode();
        this.backColor = state.getStrokeColor();
        this.polyFillMode = state.getTextAlign();
        this.pen = state.getPen();
        this.brush = state.getBrush();
        this.font = state.getFont();
        this.imageSource = state.getImageSource();
        this.stroke = state.getStroke();
    }

    public long measureString(String text)
    {
        long extent = getFontObject().measure(text);
        // Extra spacing is added once for each code point, not once for each UTF-16 char. For
        // example, with 3 code points, spacing 2 and a measured width of 40, the width becomes 46
        // and the height is unchanged.
        return FloatPairBits.packFloats(
                FloatPairBits.lowFloat(extent) + CodePointIterator.countCodePoints(text) * this.extraSpacing,
                FloatPairBits.highFloat(extent));
    }

    void selectObject(int index)
    {
        Indexed recordX = objectTable.get(index);
        // An index with no entry in the table is ignored, leaving the current selection as it is.
        if (recordX == null)
        {
            return;
        }

        switch (recordX.getType())
        {
        case 1:
            this.pen = (IndexedFactory) recordX;
            return;
        case 2:
            this.imageSource = (PenObject) recordX;
            // The stroke is cleared so that getStrokeSource rebuilds it from the newly selected
            // pen record.
            this.stroke = null;
            return;
        case 4:
            return;
        case 6:
            this.brush = (FontRecord) recordX;
            // The font is cleared so that getFontObject rebuilds it from the newly selected brush
            // record.
            this.font = null; // force the font to be refreshed
            return;
        case 10:
            return;
        case 11:
            return;
        default:
            // Types 4, 10 and 11 are accepted without any change. Any type not listed stops
            // processing with an exception.
            throw new IllegalStateException("Unknown GDI object type.");
        }
    }

    Drawable3 buildPen(int index)
    {
        // This casts without checking, so the index must refer to an IndexedFactory entry that is
        // present in the table.
        return ((IndexedFactory) objectTable.get(index)).createPaint(this);
    }

    Matrix buildDrawTransform(long p, long desiredExtent, int drawMode, float scaleX, float scaleY)
    {
        // The steps apply in this order: alignment, then position, then the current transform,
        // then a rotation about the mapped origin, then an optional flip, then a move back to the
        // mapped origin.
        long extraOffset = computeAlignOffset(desiredExtent);
        Matrix mat = new Matrix();
        // get the alignment
        mat.translate(FloatPairBits.lowFloat(extraOffset),
                FloatPairBits.highFloat(extraOffset), 1);

        // get the position
        mat.translate(PackedPointF.getX(p), PackedPointF.getY(p), 1);

        // apply the current transform
        mat.multiply(getTransformState().getMatrix(), 1);
        // The origin is mapped through the current matrix so that the rotation and flip act about
        // the point where the text lands, not about the device origin.
        long mappedOrigin = getTransformState().getMatrix().transform(p);
        mat.translate(-PackedPointF.getX(mappedOrigin), -PackedPointF.getY(mappedOrigin), 1);
        // rotate by the record's angle around the mapped origin
        mat.rotate(-brush.getAngle(), 1);
        // apply the drawing context orientation
        if (drawMode == 1)
        {
            applyFlip(mat, scaleX, scaleY);
        }

        // position the result in the drawing context
        mat.translate(PackedPointF.getX(mappedOrigin), PackedPointF.getY(mappedOrigin), 1);

        return mat;
    }

    private long computeAlignOffset(long desiredExtentPacked)
    {
        float dstExtentX, dstExtentY;
        // Bits 0x06 select the horizontal alignment. A value of 2 shifts the text left by its full
        // width, for example by -40 for a width of 40. A value of 6 shifts it by half, -20 for the
        // same width. Any other value leaves the text where it is.
        switch (0x06 & this.textAlign)
        {
        case 2: // right align
            dstExtentX = -FloatPairBits.lowFloat(desiredExtentPacked);
            break;
        case 6: // center horizontal
            dstExtentX = -FloatPairBits.lowFloat(desiredExtentPacked) / 2;
            break;
        default:
            dstExtentX = 0;
            break;
        }

        // Bits 0x18 select the vertical alignment. Top moves the text down by the ascent and
        // bottom moves it up by the descent. Other values, such as baseline, leave it at 0.
        switch (0x18 & this.textAlign)
        {
        case 0: // TA_TOP
            dstExtentY = getFontObject().getAscent();
            break;
        case 8: // TA_BOTTOM
            dstExtentY = -getFontObject().getDescent();
            break;
        default:
            dstExtentY = 0;
            break;
        }

        return FloatPairBits.packFloats(dstExtentX, dstExtentY);
    }

    private void applyFlip(Matrix mat, float scaleX, float scaleY)
    {
        // Only the signs of scaleX and scaleY are used, so the orientation is mirrored without
        // changing the size. Values of 0 give a zero scale.
        if (isFlipped())
        {
            // keep only the orientation of the scaling
            mat.scale(Math.signum(scaleX),
                    Math.signum(scaleY), 1);
        }
    }

    Matrix buildScaleTransform(long p, int drawMode, float scaleX, float scaleY)
    {
        Matrix mat = new Matrix();
        if (drawMode == 1)
        {
            // include the orientation in the scale
            float vX = Math.abs(scaleY / scaleX)
                       * (!isFlipped() ? Math.signum(scaleX) : 1);
            float vY = !isFlipped() ? Math.signum(scaleY) : 1;
            mat.scale(vX, vY, 1);
        }

        // position the result in the drawing context
        mat.translate(PackedPointF.getX(p), PackedPointF.getY(p), 1);

        return mat;
    }

    private boolean isFlipped()
    {
        // The matrix counts as flipped if either of its axes has a negative scale.
        return getTransformState().getMatrix().getScaleX() < 0 ||
               getTransformState().getMatrix().getScaleY() < 0;
    }

    Matrix getBaseTransform()
    {
        // The matrix is copied so that scaling by the source's scale does not change the shared
        // transform.
        Matrix mat = getTransformState().getMatrix().copy();
        mat.scale(source.getScaleX(), source.getScaleY());
        return mat;
    }

    /**
     * Adds the specified shape, mapped by the current transform, to the path state with mode 1.
     *
     * @param style  The shape to add.
     */
    void intersectClipRect(Bounds style)
    {
        ClipRegion clipPath = new ClipRegion(style);
        clipPath.transform(TransformConverter.toAffineTransform(transformState.getMatrix()));
        path.add(clipPath, 1);
    }

    /**
     * Adds the specified shape, mapped by the current transform, to the path state with mode 4.
     */
    void excludeClipRect(Bounds style)
    {
        ClipRegion clipPath = new ClipRegion(style);
        clipPath.transform(TransformConverter.toAffineTransform(transformState.getMatrix()));
        path.add(clipPath, 4);
    }

    /** Moves the clip by an offset in logical units, mapped to device units. */
    void offsetClip(long offset)
    {
        long moved = transformState.getMatrix().transform(offset);
        long origin = transformState.getMatrix().transform(PackedPointF.pack(0, 0));
        path.offsetClip(PackedPointF.getX(moved) - PackedPointF.getX(origin),
                PackedPointF.getY(moved) - PackedPointF.getY(origin));
    }

    void setMetaRegion()
    {
        path.setMetaRegion();
    }

    /** Back to no clip region, as a region selected with no data in copy mode asks. */
    void clearSelection()
    {
        path.clearClip();
    }

    void drawRecord(Path record, int rule) throws Exception
    {
        PathBuilder builder = new PathBuilder();
        record.accept(builder);
        ClipRegion clipPath = new ClipRegion(builder.getPath());
        // A record with no transform of its own is added exactly as it is built, without being
        // mapped through the current matrix.
        if (record.getTransform() != null)
        {
            clipPath.transform(TransformConverter.toAffineTransform(record.getTransform()));
        }
        path.add(clipPath, rule);
    }

    void drawShape(ClipRegion shape, int drawingMode)
    {
        path.add(shape, drawingMode);
    }

    void flushPending()
    {
        path.flush();
    }

    void setPosition(long ep)
    {
        // The packed float pair is unpacked into a point and mapped through the current matrix
        // before being stored as the pen position.
        long positionOffset = transformState.getMatrix().transform(
                PackedPointF.pack(
                        FloatPairBits.lowFloat(ep),
                        FloatPairBits.highFloat(ep)));
        path.setPosition(positionOffset);
    }

    void finishPath()
    {
        path.finish();
    }

    public TransformState getTransformState()
    {
        return transformState;
    }

    public float getScaleX()
    {
        // Only the sign of the scale is returned: -1, 0 or 1.
        return Math.signum(getTransformState().getMatrix().getScaleX());
    }

    public float getScaleY()
    {
        return Math.signum(getTransformState().getMatrix().getScaleY());
    }

    Pen getStrokeSource()
    {
        // For map mode 0x0B, no stroke is produced and this returns null. Callers have to handle
        // that case.
        if (this.mapMode == 0x0B)
        {
            return null;
        }

        if (stroke == null)  // created lazily from the selected pen record
        {
            stroke = imageSource.createStroke(getTextColorValue());
        }
        return stroke;
    }

    Drawable3 getPenObject()
    {
        return pen.createPaint(this);
    }

    /**
     * The paint of a raster operation: BLACKNESS and WHITENESS fill with black and white, every
     * other operation with the selected brush.
     */
    Drawable3 getBrush(int rop)
    {
        switch (rop)
        {
            case 0x00000042:
                return new ColorBrush(ArgbColor.BLACK);
            case 0x00FF0062:
                return new ColorBrush(ArgbColor.WHITE);
            default:
                return getPenObject();
        }
    }

    FontRecord getBrushObject()
    {
        return brush;
    }

    FontSettings getFontObject()
    {
        if (font == null)
        {
            font = brush.createFont();
        }
        return font;
    }

    ArgbColor getTextColorValue()
    {
        if (drawMode == 1)
        {
            // Draw mode 1 returns a copy of the text colour with alpha set to 0.
            return new ArgbColor(0, textColor);
        }
        return textColor;
    }

    void setTextColor(ArgbColor textColor)
    {
        this.textColor = textColor;
    }

    int getDrawMode()
    {
        return drawMode;
    }

    void setBackgroundMode(int drawMode)
    {
        this.drawMode = drawMode;
    }

    ArgbColor getBackColor()
    {
        return backColor;
    }

    void setBackColor(ArgbColor backColor)
    {
        this.backColor = backColor;
    }

    int getTextAlign()
    {
        return textAlign;
    }

    void setTextAlign(int textAlign)
    {
        this.textAlign = textAlign;
    }

    int getPolyFillMode()
    {
        return polyFillMode;
    }

    void setPolyFillMode(int polyFillMode)
    {
        this.polyFillMode = polyFillMode;
    }

    void setRop2(int mapMode)
    {
        // The stroke is dropped only when the map mode actually changes. Setting the same mode
        // again keeps the cached stroke.
        if (mapMode != this.mapMode)
        {
            this.mapMode = mapMode;
            this.stroke = null;
        }
    }

    void setExtraSpacing(int extraSpacing)
    {
        this.extraSpacing = extraSpacing;
    }

    PathStateBuilder getPath()
    {
        return path;
    }

    long getOffsetValue()
    {
        return offset;
    }

    void setOffsetValue(long offset)
    {
        this.offset = offset;
    }

    public ClipStateManager getSavedStates()
    {
        return savedStates;
    }

}
