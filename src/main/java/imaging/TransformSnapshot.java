package imaging;

/**
 * A saved copy of a TransformState, as a metafile's save-DC record keeps it for a later restore.
 */
final class TransformSnapshot {

	final Matrix world;
	final int mapMode;
	/** Window origin, viewport origin, window extent and viewport extent, x before y. */
	final float[] page;

	TransformSnapshot(Matrix world, int mapMode, float[] page) {
		this.world = world;
		this.mapMode = mapMode;
		// Indices 0 to 7 must match the order used by TransformState.save and restore.
		this.page = page;
	}
}
