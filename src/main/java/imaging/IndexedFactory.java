/*
 * Base for type-1 paint factories that keep a settable index and build a Drawable3 from a render
 * context.
 */
package imaging;

abstract class IndexedFactory implements Indexed {
	private int index;

	public abstract Drawable3 createPaint(RenderContext2 rc);

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int value) {
		this.index = value;
	}
}
