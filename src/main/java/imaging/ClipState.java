package imaging;

/**
 * A saved copy of the clip region, as a save-DC record keeps it for a later restore.
 */
final class ClipState {

	final ClipRegion clip;

	ClipState(ClipRegion clip) {
		this.clip = clip;
	}
}
