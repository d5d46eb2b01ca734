package imaging;

/**
 * Saves and restores the clip and meta regions of a render context's path state, so that save-DC and
 * restore-DC records pair up their clipping.
 */
class ClipStateManager {

	private final RenderContext2 context;

	ClipStateManager(RenderContext2 context) {
		this.context = context;
	}

	ClipState save() {
		PathStateBuilder path = context.getPath();
		// Copies are taken so that later clipping on the path does not change the saved state.
		return new ClipState(path.getClip().copy(), path.getMetaRegion().copy());
	}

	void restore(ClipState state) {
		// Copied again so that the same state can be restored more than once.
		context.getPath().setClip(state.clip.copy(), state.metaRegion.copy());
	}
}
