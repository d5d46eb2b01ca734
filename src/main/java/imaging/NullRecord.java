/*
 * Object-table entry whose paint is always null; RecordFactory uses it for style 1.
 */
package imaging;

class NullRecord extends IndexedFactory {
	@Override
	public Drawable3 createPaint(RenderContext2 state) {
		return null;
	}
}
