package imaging;

/**
 * A saved copy of the clip and meta regions, as a save-DC record keeps it for a later restore.
 */
final class ClipState {

	/**
	 * ClipStateManager stores copies here, so later clipping on the context leaves the saved
	 * regions as they were.
	 */
	final ClipRegion clip;
	final ClipRegion metaRegion;

	ClipState(ClipRegion clip, ClipRegion metaRegion) {
		this.clip = clip;
		this.metaRegion = metaRegion;
	}
}
