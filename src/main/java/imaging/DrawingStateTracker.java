package imaging;

/**
 * Builds the section tree. The main section holds nested sections (one clip path each), and nested
 * sections hold inner sections (one transform each). A clip change clears nested; a transform
 * change clears inner.
 */
class DrawingStateTracker implements Section {

	/**
	 * Initializes new instance.
	 * @param context Context bounds.
	 * @param drawable Object to draw.
	 * @param handler Tracked object.
	 */
	public DrawingStateTracker(Bounds context, DrawingObjectBase drawable,
		ListenerHolder handler) {
		this.context = context;
		this.objects = drawable;
		// Registers as listener on both sources, so open() and close() reach this tracker.
		this.objects.setListener(this);
		this.handler = handler;
		this.handler.setListener(this);
		reset();
	}

	/**
	 * Reset to default state.
	 */
	public void reset() {
		resetTo(ArgbColor.WHITE_NO_ALPHA);
	}

	/**
	 * Reset to specified color.
	 * @param color Fill color.
	 */
	public void resetTo(ArgbColor color) {
		main = new Descriptor();
		main.setType(Path.fromBounds(context));
		// Only a colour other than WHITE_NO_ALPHA adds a filled full-bounds path; white leaves the
		// main section with only its type.
		if (!ArgbColor.sameColor(color, ArgbColor.WHITE_NO_ALPHA)) {
			Path path = Path.fromBounds(context);
			path.setBrush(new ColorBrush(color));
			main.add(path);
		}
		nested = null;
	}

	/**
	 * Add new record.
	 * @param fq Drawable record.
	 */
	public void add(Drawable fq) {
		if (fq == null) {
			return;
		}
		// While the clip object is empty, new records are discarded.
		if (isLocked()) {
			return;
		}
		ensureInner();
		inner.add(fq);
	}

	private boolean isLocked() {
		return objects.isReady();
	}

	/**
	 * A new nested section also drops the inner one, so the next record opens an inner section
	 * under this new clip.
	 */
	private void ensureNested() {
		if (nested == null) {
			nested = new Descriptor();
			nested.setType(objects.getObject());
			main.add(nested);
			inner = null;
		}	
	}

	private void ensureInner() {
		ensureNested();
		if (inner == null) {
			inner = new Descriptor();
			// The matrix is taken through copy() when the inner section opens.
			inner.setTransform(handler.buildResult().copy());
			nested.add(inner);
		}
	}

	/**
	 * Add new section.
	 * @param fq Drawable record.
	 */
	public void addNested(Drawable fq) {
		if (fq == null) {
			return;
		}
		if (isLocked()) {
			return;
		}
		// Clearing inner first means later records go into a fresh inner section placed after fq.
		inner = null;
		ensureNested();
		nested.add(fq);
	}

	/**
	 * Add new record to main section.
	 * @param fq Drawable record.
	 */
	public void addToMain(Drawable fq) {
		if (fq == null) {
			return;
		}
		nested = null;
		main.add(fq);
	}

	/**
	 * Reset nested section.
	 */
	@Override
	public void open() {
		nested = null;
	}

	/**
	 * Reset inner section.
	 */
	@Override
	public void close() {
		inner = null;
	}

	/**
	 * Main section.
	 * Tracker result.
	 * @return Main section.
	 */
	public Descriptor getMainList() {
		return main;
	}

	private Bounds context;
	private DrawingObjectBase objects;
	private ListenerHolder handler;
	private Descriptor main,nested,inner;	
}
