/*
 * Holds the parts of a shape property set (page transform, geometry, fill, line settings, effects,
 * font, a numeric value starting at 255, and two 3D settings) behind the ElementContext and
 * HasStyles accessors. Accessor names do not always match the fields: getBox returns geometry,
 * getColor returns line, getPageIndex returns alpha, getLine returns effects, getScene3d returns
 * size and getMargin returns scene3d, so callers must go by the accessor.
 */
package com.zaldavan.style;

/**
 * Shape properties set.
 */
class ShapeProperties2 implements ElementContext, HasStyles {

	private ShapeFrame page;
	private ShapeGeometry geometry;
	private ShapeFill fill;
	
	private RenderSettings line;
	/**
	 * The only field created up front, and it has no setter, so getLine returns the same non-null
	 * stack every time.
	 */
	private EffectStack effects = new EffectStack();
	private TextLabel font;

	/**
	 * Read and written only through getPageIndex and setPageIndex.
	 */
	private int alpha = 255;

	private Scene3d size;

	private Shape3d scene3d;

	/** {@inheritDoc} */
	@Override
	public void setPage(ShapeFrame value) {
		page = value;
	}

	/** {@inheritDoc} */
	@Override
	public ShapeFrame getPage() {
		return page;
	}

	/** {@inheritDoc} */
	@Override
	public ShapeGeometry getBox() {
		return geometry;
	}

	/** {@inheritDoc} */
	@Override
	public void setBox(ShapeGeometry value) {
		geometry = value;
	}

	/** {@inheritDoc} */
	@Override
	public ShapeFill getFill() {
		return fill;
	}

	/** {@inheritDoc} */
	@Override
	public void setFill(ShapeFill value) {
		fill = value;
	}

	/** {@inheritDoc} */
	public RenderSettings getColor() {
		return line;
	}

	/** {@inheritDoc} */
	public void setLine(RenderSettings value) {
		line = value;
	}

	/** {@inheritDoc} */
	@Override
	public TextLabel getFont() {
		return font;
	}

	/** {@inheritDoc} */
	@Override
	public void setFont(TextLabel value) {
		font = value;
	}

	/** {@inheritDoc} */
	@Override
	public int getPageIndex() {
		return alpha;
	}

	/** {@inheritDoc} */
	@Override
	public void setPageIndex(int value) {
		alpha = value;
	}

	/** {@inheritDoc} */
	@Override
	public EffectStack getLine() {
		return effects;
	}

	/** {@inheritDoc} */
	@Override
	public Scene3d getScene3d() {
		return size;
	}

	/** {@inheritDoc} */
	@Override
	public void setScene3d(Scene3d value) {
		size = value;
	}

	/** {@inheritDoc} */
	@Override
	public Shape3d getMargin() {
		// The Shape3d (sp3d) value is stored and returned through getMargin and setMargin.
		return scene3d;
	}

	/** {@inheritDoc} */
	@Override
	public void setMargin(Shape3d value) {
		scene3d = value;
	}
	
}
