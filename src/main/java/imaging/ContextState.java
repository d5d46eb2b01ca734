/*
 * Passive snapshot of one rendering state: RenderContext2.saveState fills a new instance through
 * the setters, and restoreState reads it back through the getters, so a caller can later return to
 * an earlier state. The class stores the references and numbers it is given as they are and checks
 * nothing. Which setter pairs with which context field is decided only in those two methods.
 */
package imaging;

class ContextState
{
    /**
     * Holds whatever PathStateBuilder.save returned; restoreState hands it straight back to
     * PathStateBuilder.restore.
     */
    private RenderState path;
    private TransformSnapshot transform;
    private ClipState clipRegion;
    /**
     * Receives the context's text colour; strokeColor receives its background colour.
     */
    private ArgbColor fillColor;
    /**
     * Starts at 0, the same initial value RenderContext2 gives its own offset.
     */
    private long offset = 0;
    /**
     * These five ints don't hold what their names say: kind gets the context's drawMode, drawMode
     * its mapMode, stretchMode its extraSpacing, mapMode its textAlign and textAlign its
     * polyFillMode. saveState and restoreState use the same pairing, so both must be changed
     * together.
     */
    private int kind;
    private int drawMode;
    private int stretchMode;
    private int mapMode;
    private ArgbColor strokeColor;
    private int textAlign;
    private IndexedFactory pen;
    private FontRecord brush;
    private FontSettings font;
    private PenObject imageSource;
    private Pen stroke;

    public RenderState getPath()
    {
        return path;
    }

    public void setPath(RenderState value)
    {
        path = value;
    }

    public TransformSnapshot getTransform()
    {
        return transform;
    }

    public void setTransform(TransformSnapshot value)
    {
        transform = value;
    }

    public ArgbColor getFillColor()
    {
        return fillColor;
    }

    public void setFillColor(ArgbColor value)
    {
        fillColor = value;
    }

    public long getOffset()
    {
        return offset;
    }

    public void setOffset(long value)
    {
        offset = value;
    }

    public int getKind()
    {
        return kind;
    }

    public void setKind(int value)
    {
        kind = value;
    }

    public int getDrawMode()
    {
        return drawMode;
    }

    public void setDrawMode(int value)
    {
        drawMode = value;
    }

    public int getStretchMode()
    {
        return stretchMode;
    }

    public void setStretchMode(int value)
    {
        stretchMode = value;
    }

    public int getMapMode()
    {
        return mapMode;
    }

    public void setMapMode(int value)
    {
        mapMode = value;
    }

    public ArgbColor getStrokeColor()
    {
        return strokeColor;
    }

    public void setStrokeColor(ArgbColor value)
    {
        strokeColor = value;
    }

    public int getTextAlign()
    {
        return textAlign;
    }

    public void setTextAlign(int value)
    {
        textAlign = value;
    }

    public IndexedFactory getPen()
    {
        return pen;
    }

    public void setPen(IndexedFactory value)
    {
        pen = value;
    }

    public FontRecord getBrush()
    {
        return brush;
    }

    public void setBrush(FontRecord value)
    {
        brush = value;
    }

    public FontSettings getFont()
    {
        return font;
    }

    public void setFont(FontSettings value)
    {
        font = value;
    }

    public PenObject getImageSource()
    {
        return imageSource;
    }

    public void setImageSource(PenObject value)
    {
        imageSource = value;
    }

    public Pen getStroke()
    {
        return stroke;
    }

    public void setStroke(Pen value)
    {
        stroke = value;
    }

    public ClipState getClipRegion()
    {
        return clipRegion;
    }

    public void setClipRegion(ClipState value)
    {
        clipRegion = value;
    }
}
