package imaging;

/**
 * A saved copy of a PathStateBuilder's path bracket and pen position, as a save-DC record keeps
 * them for a later restore.
 */
final class RenderState {

	/**
	 * Immutable, so a later change to the builder never alters a copy saved for restore.
	 */
	final boolean open;
	final long figureStart;
	final long position;

	RenderState(boolean open, long figureStart, long position) {
		this.open = open;
		this.figureStart = figureStart;
		this.position = position;
	}
}
