/*
 * Makes a ColorGradientStop from its index and color. The stop's second color is the context's
 * text color in draw mode 2, and transparent in any other mode.
 */
package imaging;

class ColorPaintFactory extends IndexedFactory {
	private int index;
	private ArgbColor color;

	public ColorPaintFactory(int index, ArgbColor color) {
		this.index = index;
		this.color = color;
	}

	@Override
	public Drawable3 createPaint(RenderContext2 rc) {
		ArgbColor transparent = rc.getDrawMode() == 2 ? rc.getTextColorValue() : ArgbColor.TRANSPARENT;
		return new ColorGradientStop(this.index, this.color, transparent);
	}
}
