/*
 * Presents one labelled item, built from a FileHeader, a Drawable3 and FontSettings, through
 * several interfaces at once. Most accessors return this item itself or a fixed value. The rest
 * derive insets, colors, a step count and a mode from the header and font. All fields are final,
 * so every answer depends only on what those objects return.
 */
package imaging;

import java.util.ArrayList;

class SceneItem
implements Selectable,
Orderable,
AxisSpan,
Outlinable,
Stackable,
Scrollable
{
    public SceneItem(String label, FileHeader params, Drawable3 geometry, FontSettings camera) {

        mLabel  = label;
        mParams = params;
        m_geometry = geometry;
        m_camera = camera;

        // params must be non-null; its scale factor is read once, here.
        state = new ScaledMeasure(params.getScaleFactor());
    }

    public double getGap() { return 0f; }
    /**
     * Pixel width times font size: a width of 2 and a size of 12 give 24.
     */
    public double getLeadingInset() { return mParams.getPixelWidth() * m_camera.getSize(); }
    public double getTrailingInset() { return mParams.getPixelHeight() * m_camera.getSize(); }
    /**
     * The two insets as LayoutBuilder reads them: lines start getOffset from the left edge and end
     * getBaseline from the right edge.
     */
    public double getOffset() { return getLeadingInset(); }
    public double getBaseline() { return getTrailingInset(); }
    public Evaluator getBrush() { return new ConstantEvaluator(1.0); }
    public Evaluator getYScale() { return new ConstantEvaluator(0.0); }
    public Evaluator getZScale() { return new ConstantEvaluator(0.0); }

    public Selectable asSelectable()
    {
        return this;
    }

    /**
     * Each call builds a new list with capacity 1 and passes it with this item to
     * ListUtils.addAndGetIndex.
     */
    public ArrayList getSelectables() {

        ArrayList graphics = new ArrayList(1);

        ListUtils.addAndGetIndex(graphics, this);

        return graphics;
    }

    public String getLabel() { return mLabel; }
    public Drawable createDrawable(GlyphRun glyphRun) { return glyphRun; }
    public Measurer getMeasurer() { return state; }
    /**
     * Only a ColorBrush geometry supplies a fill color; anything else, null included, gives black.
     */
    public ArgbColor getFillColor() { return m_geometry instanceof ColorBrush ? ((ColorBrush)m_geometry).getColor() : ArgbColor.BLACK; }
    public ArgbColor getStrokeColor() { return ArgbColor.TRANSPARENT; }
    public FontSettings getFont() { return m_camera; }
    public Stackable asStackable() { return this; }
    public int getMapMode() { return map(mParams.getReserved()); }
    public ArrayList getSegments() {

        ArrayList graphics = new ArrayList(1);

        ListUtils.addAndGetIndex(graphics, this);

                return graphics;
    }
    
        
    public AxisSpan getStyle()
    {
        return this;
    }
    
    public int getSteps()
    {
        return clamp(mParams.getHandleCount());
    }

    /**
     * Handle counts 0, 1 and 2 pass through; any other value, negative or larger, becomes 0, so 5
     * gives 0.
     */
    private static int clamp(int handleCount) { 
        switch (handleCount) {

            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            default: return 0;
        }

    }
    
    /**
     * A palette header swaps modes 0 and 2: reserved 2 gives 0 with a palette and 2 without. 1
     * stays 1, and any other value gives 0.
     */
    private int map(int reserved)
    {
        switch(reserved)
        {
            case 0: return mParams.isPalette() ? 2 : 0;
            case 1: return 1;
            case 2: return mParams.isPalette() ? 0 : 2;
            default: return 0;
        }

    }
    
    private final String mLabel;
    private final FileHeader mParams;
    private final Drawable3 m_geometry;
    private final FontSettings m_camera;
    private final ScaledMeasure state;
    
}
