package imaging;

/**
 * Builds a clip path lazily from createDefinition, limited to the context bounds. The path is
 * cached until clearCache runs.
 */
abstract class DrawingObjectBase {

	protected DrawingObjectBase(Bounds context) {
		this.context = context;
	}

	/**
	 * Reset cached object.
	 */
	protected void clearCache() {
		cachedObject = null;
	}

	protected abstract ClipRegion createDefinition();

	protected Path getCached() {
		return cachedObject;
	}
	
	protected void setCached(Path value) {
		cachedObject = value;
	}

	/**
	 * Notifies tracker about state change.
	 */
	protected void notifyListener() {
		if (listener != null) {
			listener.open();
		}
	}

	/**
	 * Gets definition object.
	 * @return Definition object.
	 */
	public Path getObject() {
		// A cached path is returned without rebuilding. A null definition is never cached, so it
		// is requested again on every call.
		if (cachedObject != null) {
			return cachedObject;
		}
		ClipRegion def = createDefinition();
		if (def == null) {
			return null;
		}
		// Only the copy is intersected, so the definition returned by createDefinition keeps its
		// own extent.
		ClipRegion def2 = def.copy();
		def2.intersectRect(context);
		cachedObject = ObjectFactory.convertPath(def2);
		return cachedObject;
	}

	/**
	 * Object ready state.
	 * @return true if object definition is empty; otherwise false.
	 */
	public boolean isReady() {
		// Ready means a path exists but has no elements. DrawingStateTracker treats that as locked
		// and drops records.
		return ((getObject() != null) && (getObject().size() == 0));
	}

	/**
	 * Set tracker object.
	 * @param listener Tracker object.
	 */
	public void setListener(Section listener) {
		this.listener = listener;
	}

	private Section listener;
	private Path cachedObject;
	protected Bounds context;
}
