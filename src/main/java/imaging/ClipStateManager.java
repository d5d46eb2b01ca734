package imaging;

/**
 * Saves and restores the clip region of a render context's path state, so that save-DC and
 * restore-DC records pair up their clipping.
 */
class ClipStateManager {

	private final RenderContext2 context;

	ClipStateManager(RenderContext2 context) {
		this.context = context;
	}

	ClipState save() {
		return new ClipState(context.getPath().getClip().copy());
	}

	void restore(ClipState state) {
		context.getPath().setClip(state.clip.copy());
	}
}
