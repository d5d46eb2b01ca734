/*
 * Fill entry holding one ColorBrush built at construction and returned on every call.
 */
package imaging;

class SolidFillRecord extends IndexedFactory {

	public SolidFillRecord(ArgbColor color) {
		fill = new ColorBrush(color);
	}

	@Override
	public Drawable3 createPaint(RenderContext2 state) {
		return fill;
	}

	private Drawable3 fill;
}
