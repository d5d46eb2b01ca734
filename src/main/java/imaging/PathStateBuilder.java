package imaging;

/**
 * The clipping and path-bracket state of a GDI render context. Clip shapes arrive already mapped
 * to device space and are combined with the region modes of GDI; each change drops the cached
 * clip outline and tells the tracker to start a new clipped section.
 */
class PathStateBuilder extends DrawingObjectBase {

	private ClipRegion clip = new ClipRegion();
	/** The meta region (SetMetaRgn): a clip of its own that the clip region is always cut to. */
	private ClipRegion metaRegion = new ClipRegion();
	private boolean open;
	private long figureStart;
	private long position;
	/** The figures drawn since the bracket began (BeginPath); the fill, stroke and clip path records use them. */
	private Path figures = new Path();

	/** @param bounds The picture's bounds, which every clip outline is cut to. */
	PathStateBuilder(Bounds bounds) {
		super(bounds);
	}

	@Override
	protected ClipRegion createDefinition() {
		// Works on a copy, so cutting it to the meta region leaves the clip itself as it was.
		ClipRegion result = clip.copy();
		result.intersect(metaRegion);
		return result;
	}

	ClipRegion getClip() {
		return clip;
	}

	ClipRegion getMetaRegion() {
		return metaRegion;
	}

	void setClip(ClipRegion clip, ClipRegion metaRegion) {
		this.clip = clip;
		this.metaRegion = metaRegion;
		flush();
	}

	/** The clip becomes part of the meta region, and the clip starts again unbounded. */
	void setMetaRegion() {
		metaRegion.intersect(clip);
		clip = new ClipRegion();
		flush();
	}

	/** Moves the clip (an unbounded clip stays as it is). */
	void offsetClip(float dx, float dy) {
		clip.translate(dx, dy);
		flush();
	}

	/** Drops the clip region (not the meta region). */
	void clearClip() {
		clip = new ClipRegion();
		flush();
	}

	/**
	 * Combines a region with the clip.
	 * @param mode 1 intersect (RGN_AND), 2 union (RGN_OR), 3 exclusive or (RGN_XOR), 4 difference
	 *            (RGN_DIFF), 5 replace (RGN_COPY); other modes are ignored.
	 */
	void add(ClipRegion region, int mode) {
		switch (mode) {
			case 1:
				clip.intersect(region);
				break;
			case 2:
				clip.union(region);
				break;
			case 3:
				clip.exclusiveOr(region);
				break;
			case 4:
				clip.subtract(region);
				break;
			case 5:
				clip = region.copy();
				break;
			default:
				// An unknown mode returns before flush, so the cached outline and the tracker are
				// left alone.
				return;
		}
		flush();
	}

	/** The clip changed: the cached outline is rebuilt and the tracker opens a new section. */
	void flush() {
		clearCache();
		notifyListener();
	}

	/** Moves the pen (device space); a move starts a new figure. @param position A PackedPointF. */
	void setPosition(long position) {
		this.position = position;
		// The figure start follows the pen, so closeFigure returns to the last move.
		figureStart = position;
	}

	boolean isOpen() {
		return open;
	}

	Path getFigures() {
		return figures;
	}

	void beginPath() {
		open = true;
		// Figures from an earlier bracket are dropped.
		figures = new Path();
		// A bracket begun without a move starts its first figure at the pen.
		figureStart = position;
	}

	void endPath() {
		open = false;
	}

	/** Closing a figure brings the pen back to where the figure began. */
	void closeFigure() {
		// Outside a bracket, closing a figure does nothing at all.
		if (open) {
			position = figureStart;
			// Only the last figure is marked closed. With no figure drawn, only the pen moves.
			if (figures.size() > 0) {
				((PathStartOp)figures.get(figures.size() - 1)).setClosed(true);
			}
		}
	}

	void abortPath() {
		open = false;
		figures = new Path();
	}

	/** Ends playback: a path bracket never ended is dropped, as GDI drops it. */
	void finish() {
		abortPath();
	}

	RenderState save() {
		// Only the bracket flag and the two pen points are saved. The figures, the clip and the
		// meta region keep their current values across restore.
		return new RenderState(open, figureStart, position);
	}

	void restore(RenderState state) {
		open = state.open;
		figureStart = state.figureStart;
		position = state.position;
	}
}
