/*
 * Forms a tree of math layout boxes: addChild attaches a child and records its parent, and
 * ensureLayout runs performLayout once. performLayout passes the box to LineBreaker2, lays out
 * each child through layoutChildren, which also grows this box's height, then places the children
 * left to right and shifts each vertically so its reference line meets this box's. The rule line
 * and background are added after that. The font name and font are resolved from the settings on
 * first use and kept in fields.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Checks;
import imaging.CodePointUtil;
import imaging.ColorBrush;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.FontFactory;
import imaging.FontSettings;
import imaging.ListUtils;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;
import java.util.ArrayList;

/**
 * A layout box of a math element. Child boxes are packed horizontally with
 * their reference lines aligned.
 */
class LayoutBox {
	Bounds bounds;

	private Descriptor content;

	private BorderProperties settings;

	private Document2 context;

	private Paragraph source;

	// distance from the top edge to the reference line
	private float offset = Float.NaN;

	/**
	 * Cleared only after performLayout returns, so if layout throws the next ensureLayout runs it
	 * again.
	 */
	protected boolean layoutPending = true;

	/**
	 * NaN means unset; performLayout takes it from the first child that is display style or
	 * carries its own spacing.
	 */
	private float spacing = Float.NaN;

	// running horizontal position while the children are packed
	private float width;

	private String fontName;
	private FontSettings font;

	private LayoutBox parent;
	private ArrayList children = new ArrayList();
	/**
	 * NaN until setBaseline is called; performLayout hands it to LineBreaker2.
	 */
	private float baseline = Float.NaN;

	/**
	 * Only consulted for the empty-box fallback in performLayout; isDisplayStyle reads settings
	 * key 750 instead of this field.
	 */
	private boolean displayStyle = true;
	private boolean stretched;

	LayoutBox(final Paragraph source) {
		this(source.getDocument(), source, source.getStore(), true);
	}

	LayoutBox(final Paragraph source, final boolean displayStyle) {
		this(source.getDocument(), source, source.getStore(), displayStyle);
	}

	LayoutBox(Document2 document, BorderProperties properties) {
		this(document, null, properties, true);
	}

	LayoutBox(Document2 document, Paragraph paragraph, BorderProperties properties, boolean flag) {
		bounds = new Bounds();
		content = new Descriptor();

		context = document;
		source = paragraph;
		settings = properties;
		displayStyle = flag;
	}

	void addChild(LayoutBox m)  {
		ListUtils.addAndGetIndex(children, m);
		m.parent = this;
	}

	void ensureLayout() throws Exception {
		if (!layoutPending)
			return;

		performLayout();
		layoutPending = false;
	}

	protected void performLayout() throws Exception {
		LineBreaker2.breakLines(this, getBaseline());

		layoutChildren();
		// Pack all children horizontally in the order they are stored.
		for (LayoutBox m : (ArrayList<LayoutBox>)children) {
			getContent().add((Drawable) m.getContent());

			// Shift the child so that its reference line meets this box's one.
			float dy = getOffset() - m.getOffset();
			// The child's transform is created on demand so the translation below always has a
			// matrix to act on.
			if (m.getContent().getTransform() == null)
				m.getContent().setTransform(new Matrix());
			// width is the running x position: children 10 and 6 wide land at x 0 and 10, and the
			// box ends up 16 wide.
			m.getContent().getTransform().translate(width, dy, 1);

			// Only the first qualifying child sets spacing: a display-style child gives its start
			// x, otherwise a child with its own spacing gives its start x plus that spacing.
			if (Float.isNaN(getSpacing())) {
				if (m.isDisplayStyle())
					setSpacing(width);
				else if (!Float.isNaN(m.getSpacing()))
					setSpacing(width + m.getSpacing());
			}

			width += m.bounds.getWidth();
		}

		// Keeps the position and the height already grown by adjustHeight, and takes the width
		// from the packing loop.
		bounds = new Bounds(bounds.getX(), bounds.getY(), width,
				bounds.getHeight());

		// An empty box takes the size of a glyph of the settings' font.
		if (bounds.isEmpty() && !displayStyle)
		{
			FontSettings fallbackFont = FontFactory.getInstance().getFont(
					getSettings().getDefaultFontName(), getSettings().getFontSize(),
					0);
			// measure returns two floats packed into one long; the low half becomes the width and
			// the high half the height.
			long size = fallbackFont.measure(CodePointUtil.fromCodePoint(fallbackFont.getFont()
					.getGlyphTable().getNotdefGlyph().getCode()));
			bounds = new Bounds(0, 0, FloatPairBits.lowFloat(size), FloatPairBits.highFloat(size));
		}

		// The rule line is added before the background, but addBackground inserts at index 0, so
		// the background is painted beneath the children and the rule line.
		addRuleLine();

		addBackground();
	}

	/**
	 * Paints the background of this box.
	 */
	protected void addBackground() {
		ArgbColor color = pickVariant();
		if (color.isTransparent() || FloatPairBits.isZeroBits(bounds.getSize()))
			return;

		Path path = Path.fromBounds(bounds);
		path.setBrush(new ColorBrush(color));
		getContent().insert(0, path);
	}

	private ArgbColor pickVariant()
	{
		// The box's own color wins when it is not transparent or there are no children; for
		// element types 1 and 0 the search follows the chain of first children.
		if (!getSettings().getBackColor().isTransparent() || children.size() == 0)
			return getSettings().getBackColor();

		// element types 1 and 0 take the color of their first child
		int type = source.getProperties().getStyleId();
		if (type == 1 || type == 0)
			return ((LayoutBox)children.get(0)).pickVariant();

		return getSettings().getBackColor();
	}

	void layoutChildren() throws Exception{
		for (LayoutBox c : (ArrayList<LayoutBox>)children)
		{
			c.ensureLayout();
			adjustHeight(c);
		}
	}

	// Grows the height so that the parts of the given box above and below the
	// reference line fit.
	void adjustHeight(LayoutBox n) {
		// Example: this box is 10 high with offset 4 (6 below), the child is 12 high with offset 8
		// (4 below); the offset becomes 8, the total 8 + 6 = 14, so the height grows to 14. The
		// height never shrinks.
		float voff0 = bounds.getHeight() - offset;
		float voff1 = n.bounds.getHeight() - n.getOffset();
		offset = offset > n.getOffset() ? offset : n.getOffset();
		float vofftotal = offset + (voff0 > voff1 ? voff0 : voff1);
		if (bounds.getHeight() <= vofftotal)
			bounds = new Bounds(bounds.getX(), bounds.getY(),
					bounds.getWidth(),
					vofftotal);
	}

	void scale(float sx, float sy) {
		if (content.getTransform() == null)
			content.setTransform(new Matrix());
		content.getTransform().scale(sx, sy, 1);

		// The bounds are replaced by their image under the content transform, and the offset is
		// scaled by sy so the reference line keeps its relative height.
		bounds = content.getTransform().transformBounds(bounds);
		offset *= sy;
	}

	private void addRuleLine() {
		// rule line thickness relative to the font size
		float thickness = getSettings().getFontSize() / 30.0F;

		// element types 4 and 3 draw a rule line
		if (source.getProperties().getStyleId() != 4
				&& source.getProperties().getStyleId() != 3)
			return;

		Path path = new Path();
		path.setPen(new Pen(new ColorBrush(getColor()), thickness));

		PathStartOp op;

		// Type 4 outlines the whole bounds; type 3 draws one horizontal line at the minimum y for
		// index 0 and at the maximum y otherwise.
		if (source.getProperties().getStyleId() == 4)
			op = PathStartOp.fromBounds(bounds);

		else
		{
			// a horizontal line along the edge chosen by the index
			final float y = ((IndexProperties) source.getProperties())
				.getIndex() == 0 ? bounds.getMinY() : bounds.getMaxY();
			op = PathStartOp.fromLine(PackedPointF.pack(bounds.getMinX(), y),
					PackedPointF.pack(bounds.getMaxX(), y));
		}

		path.add((Drawable)op);
		content.add((Drawable) path);
	}

	/**
	 * Computes the font flags for this box.
	 */
	protected int computeFlags() {
		// This font gets no style flags; otherwise bold adds 1, italic 2 and underline 4, so bold
		// italic gives 3.
		if ("Cambria Math".equals(getFontName()))
			return 0;

		int af = 0;
		// bold
		if (getSettings().getBold().toBoolean())
			af |= 1;

		// italic
		if (getSettings().getItalic().toBoolean())
			af |= 2;

		if (getSettings().getUnderline() != 0)
			af |= 4;

		return af;
	}

	LayoutBox getParent()
	{
		return parent;
	}

	float getOffset()
	{
		// The default of half the height is stored on first read and stays fixed even if the
		// bounds change afterwards.
		if (Float.isNaN(offset))
			offset = bounds.getHeight() / 2;

		return offset;
	}

	void setOffset(float value)
	{
		offset = value;
	}

	boolean isDisplayStyle()
	{
		return Boolean.TRUE.equals(getSettings().getObject(750));
	}

	float getSpacing()
	{
		return spacing;
	}

	void setSpacing(float value)
	{
		spacing = value;
	}

	protected ArgbColor getColor()
	{
		// A transparent text color is drawn as black.
		return ArgbColor.sameColor(settings.getColor(), ArgbColor.TRANSPARENT) ? ArgbColor.BLACK : settings.getColor();
	}

	Descriptor getContent()
	{
		return content;
	}

	ArrayList getChildren()
	{
		return children;
	}

	BorderProperties getSettings()
	{
		return settings;
	}

	Paragraph getSource()
	{
		return source;
	}

	FontSettings getFont()
	{
		// Cached on first call, so later changes to the font name or settings are not picked up.
		if (font == null)
			font = FontFactory.getInstance().getFont(getFontName(), getSettings().getFontSize(), computeFlags());

		return font;
	}

	String getFontName()
	{
		// A null or empty name triggers a new lookup, so a name that resolves to empty is looked
		// up again on each call.
		if (Checks.isNullOrEmpty(fontName))
			fontName = computeFontName();

		return fontName;
	}

	private String computeFontName() {
		FontScheme docRef = context == null ? null : context.getLayout();
	
		// Without settings key 400 the ASCII font is used; values other than 1, 2 or 3 fall to the
		// HAnsi font.
		int variant = 3;
	
		if (getSettings().containsKey(400))
			variant = getSettings().getInt(400);
	
		switch (variant) {
		case 1:
			return getSettings().getEastAsiaFont().resolveName(docRef);
		case 2:
			return getSettings().getComplexFont().resolveName(docRef);
		case 3:
			return getSettings().getAsciiFont().resolveName(docRef);
		default:
			return getSettings().getHAnsiFont().resolveName(docRef);
		}
	}

	float getBaseline()
	{
		return baseline;
	}

	void setBaseline(float value)
	{
		baseline = value;
	}

	boolean isStretched()
	{
		return stretched;
	}

	void setStretched(boolean value)
	{
		stretched = value;
	}
}
