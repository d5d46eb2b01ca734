package imaging;

/**
 * How a path's outline is stroked: the brush that paints it, its width, caps, join, dashes and
 * compound lines. copy() is shallow, but the arrays are only ever replaced, never edited in place.
 */
public class Pen implements Cloneable {
	private Drawable3 brush;
	/**
	 * Defaults are width 1 and miter limit 10.
	 */
	private float width = 1;
	private int startCap;
	private int endCap;
	private int joinStyle;
	private float miterLimit = 10;
	private int dashStyle;
	private float[] dashPattern = new float[0];
	private float dashOffset;
	private float[] compoundArray = new float[0];
	private int penType;
	private int alignment;
	private Matrix transform;
	private LineEnds lineEnds = new LineEnds();

	public Pen() {
		this(Drawable3.createEmpty());
	}

	public Pen(ArgbColor color) {
		this((Drawable3)new ColorBrush(color));
	}

	public Pen(ArgbColor color, float width) {
		this((Drawable3)new ColorBrush(color), width);
	}

	public Pen(Drawable3 brush) {
		this(brush, 1);
	}

	public Pen(Drawable3 brush, float width) {
		this.brush = brush;
		this.width = width;
	}

	public Pen copy() {
		try {
			Pen pen = (Pen)clone();
			// clone() would share LineEnds, which callers edit through getLineEnds. Brush and
			// transform stay shared.
			pen.lineEnds = lineEnds.copy();
			return pen;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isComposite() {
		// A pen without a brush is never composite.
		return brush != null && brush.isComposite();
	}

	public Drawable3 getBrush() {
		return brush;
	}

	public void setBrush(Drawable3 brush) {
		this.brush = brush;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public int getStartCap() {
		return startCap;
	}

	public void setStartCap(int startCap) {
		this.startCap = startCap;
	}

	public int getEndCap() {
		return endCap;
	}

	public void setEndCap(int endCap) {
		this.endCap = endCap;
	}

	public int getLineCap() {
		return joinStyle;
	}

	public int getJoinStyle() {
		return joinStyle;
	}

	public void setJoinStyle(int joinStyle) {
		this.joinStyle = joinStyle;
	}

	public float getMiterLimit() {
		return miterLimit;
	}

	public void setMiterLimit(float miterLimit) {
		this.miterLimit = miterLimit;
	}

	public int getDashStyle() {
		return dashStyle;
	}

	public void setDashStyle(int dashStyle) {
		this.dashStyle = dashStyle;
	}

	/**
	 * Styles 1 to 4 are dash, dot, dash-dot and dash-dot-dot, in units of the pen width; 0 and
	 * anything else is solid.
	 */
	public void setPresetDash(int dashStyle) {
		// A new array every time, so a copy still holding the old array keeps its own pattern.
		this.dashStyle = dashStyle;
		switch (dashStyle) {
			case 1:
				dashPattern = new float[] { 3, 1 };
				break;
			case 2:
				dashPattern = new float[] { 1, 1 };
				break;
			case 3:
				dashPattern = new float[] { 3, 1, 1, 1 };
				break;
			case 4:
				dashPattern = new float[] { 3, 1, 1, 1, 1, 1 };
				break;
			default:
				// dashStyle keeps the value as given even when it falls back to solid here.
				dashPattern = new float[0];
		}
	}

	public float[] getDashPattern() {
		return dashPattern;
	}

	/**
	 * A null pattern is kept as an empty one, which draws a solid line.
	 */
	public void setDashPattern(float[] dashPattern) {
		// A non-null array is stored as given, so later edits by the caller show through.
		this.dashPattern = dashPattern == null ? new float[0] : dashPattern;
	}

	public int getDashCount() {
		// Zero means a solid line.
		return dashPattern.length;
	}

	public float getDashOffset() {
		return dashOffset;
	}

	public void setDashOffset(float dashOffset) {
		this.dashOffset = dashOffset;
	}

	public float[] getCompoundArray() {
		return compoundArray;
	}

	public void setCompoundArray(float[] compoundArray) {
		// Null is stored as an empty array, so the length is always defined.
		this.compoundArray = compoundArray == null ? new float[0] : compoundArray;
	}

	public int getCompoundLength() {
		return compoundArray.length;
	}

	public int getPenType() {
		return penType;
	}

	public void setPenType(int penType) {
		this.penType = penType;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public Matrix getTransform() {
		return transform;
	}

	public void setTransform(Matrix transform) {
		this.transform = transform;
	}

	/**
	 * The arrowheads or custom caps at the start and end of the stroke.
	 */
	public LineEnds getLineEnds() {
		// The live object: edits change this pen. copy() gives the copy its own.
		return lineEnds;
	}
}
