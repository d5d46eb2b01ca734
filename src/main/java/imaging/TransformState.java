package imaging;

/**
 * The coordinate state of a metafile player: the world transform, the map mode and the window and
 * viewport that map logical units to device units. Each change tells the listener.
 */
class TransformState extends ListenerHolder {

	private final float dpiX;
	private final float dpiY;
	private Matrix world = new Matrix();
	/**
	 * Mode 1 keeps logical units as device units.
	 */
	private int mapMode = 1;
	private float windowOrgX, windowOrgY;
	private float viewportOrgX, viewportOrgY;
	/**
	 * Extents start at 1, so the ratio scales are 1 until set and never 0 over 0.
	 */
	private float windowExtX = 1, windowExtY = 1;
	private float viewportExtX = 1, viewportExtY = 1;

	/**
	 * @param dpiX Device resolution across, used by the fixed map modes.
	 * @param dpiY Device resolution down.
	 */
	protected TransformState(float dpiX, float dpiY) {
		this.dpiX = dpiX;
		this.dpiY = dpiY;
	}

	/** The world transform followed by the page (window to viewport) mapping. */
	public Matrix getMatrix() {
		// Copied because the following translate and scale change mat in place, and world must
		// stay as it is.
		Matrix mat = world.copy();
		mat.translate(-windowOrgX, -windowOrgY, 1);
		mat.scale(getPageScaleX(), getPageScaleY(), 1);
		mat.translate(viewportOrgX, viewportOrgY, 1);
		// Example in anisotropic mode with window origin 10, window extent 100, viewport extent
		// 200 and viewport origin 5: x 10 maps to (10 - 10) * 2 + 5 = 5, and x 60 maps to 105.
		return mat;
	}

	@Override
	public Matrix buildResult() {
		return getMatrix();
	}

	private float getPageScaleX() {
		switch (mapMode) {
			case 7:
				// Isotropic: both axes take the smaller magnitude, each keeping its own sign.
				return Math.copySign(getIsotropicScale(), viewportExtX / windowExtX);
			case 8:
				return viewportExtX / windowExtX;
			case 1:
				return 1;
			default:
				// Modes 2 to 6 give device pixels per unit; at 96 dpi, mode 2 gives 96 * 0.1 /
				// 25.4 ≈ 0.378.
				return dpiX * getUnitInches();
		}
	}

	private float getPageScaleY() {
		switch (mapMode) {
			case 7:
				return Math.copySign(getIsotropicScale(), viewportExtY / windowExtY);
			case 8:
				return viewportExtY / windowExtY;
			case 1:
				return 1;
			default:
				// The metric and English modes count y upward.
				return -dpiY * getUnitInches();
		}
	}

	private float getIsotropicScale() {
		return Math.min(Math.abs(viewportExtX / windowExtX), Math.abs(viewportExtY / windowExtY));
	}

	/** One logical unit in inches for the fixed map modes. */
	private float getUnitInches() {
		switch (mapMode) {
			case 2: return 0.1F / 25.4F;
			case 3: return 0.01F / 25.4F;
			// Modes 2 and 3 count tenths and hundredths of a millimetre; 4 and 5 count hundredths
			// and thousandths of an inch.
			case 4: return 0.01F;
			case 5: return 0.001F;
			// Mode 6 and any mode without its own case here.
			default: return 1F / 1440F;
		}
	}

	/** Modes outside 1 (MM_TEXT) to 8 (MM_ANISOTROPIC) are ignored, as GDI does. */
	public void setMapMode(int mapMode) {
		if (mapMode < 1 || mapMode > 8) {
			return;
		}
		this.mapMode = mapMode;
		// Origins and extents are kept across a mode change.
		notifyListener();
	}

	/** @param origin A point packed by PackedPointF. */
	public void setWindowOrigin(long origin) {
		windowOrgX = PackedPointF.getX(origin);
		windowOrgY = PackedPointF.getY(origin);
		notifyListener();
	}

	/** @param origin A point packed by PackedPointF. */
	public void setViewportOrigin(long origin) {
		viewportOrgX = PackedPointF.getX(origin);
		viewportOrgY = PackedPointF.getY(origin);
		notifyListener();
	}

	/** @param offset A pair packed by PackedPointF, added to the origin. */
	public void offsetWindowOrigin(long offset) {
		windowOrgX += PackedPointF.getX(offset);
		windowOrgY += PackedPointF.getY(offset);
		notifyListener();
	}

	/** @param offset A pair packed by PackedPointF, added to the origin. */
	public void offsetViewportOrigin(long offset) {
		viewportOrgX += PackedPointF.getX(offset);
		viewportOrgY += PackedPointF.getY(offset);
		notifyListener();
	}

	/** Ignored outside the isotropic and anisotropic modes, as GDI does. @param extent A PackedPointF. */
	public void setWindowExtent(long extent) {
		// Zero extents are dropped so the page scale never divides by zero.
		if (mapMode < 7 || PackedPointF.getX(extent) == 0 || PackedPointF.getY(extent) == 0) {
			return;
		}
		windowExtX = PackedPointF.getX(extent);
		windowExtY = PackedPointF.getY(extent);
		notifyListener();
	}

	/** Ignored outside the isotropic and anisotropic modes, as GDI does. @param extent A PackedPointF. */
	public void setViewportExtent(long extent) {
		if (mapMode < 7 || PackedPointF.getX(extent) == 0 || PackedPointF.getY(extent) == 0) {
			return;
		}
		viewportExtX = PackedPointF.getX(extent);
		viewportExtY = PackedPointF.getY(extent);
		notifyListener();
	}

	/** @param factors xNum, xDenom, yNum, yDenom. */
	public void scaleWindowExtent(int[] factors) {
		if (mapMode < 7 || factors[1] == 0 || factors[3] == 0) {
			return;
		}
		// Float arithmetic; for example, an extent of 100 with 3/2 gives 150.
		windowExtX = windowExtX * factors[0] / factors[1];
		windowExtY = windowExtY * factors[2] / factors[3];
		notifyListener();
	}

	/** @param factors xNum, xDenom, yNum, yDenom. */
	public void scaleViewportExtent(int[] factors) {
		if (mapMode < 7 || factors[1] == 0 || factors[3] == 0) {
			return;
		}
		viewportExtX = viewportExtX * factors[0] / factors[1];
		viewportExtY = viewportExtY * factors[2] / factors[3];
		notifyListener();
	}

	TransformSnapshot save() {
		// The world is copied because applyTransform multiplies it in place.
		return new TransformSnapshot(world.copy(), mapMode, new float[] { windowOrgX, windowOrgY,
				viewportOrgX, viewportOrgY, windowExtX, windowExtY, viewportExtX, viewportExtY });
	}

	void restore(TransformSnapshot state) {
		// Copied again so the same snapshot can be restored more than once.
		world = state.world.copy();
		mapMode = state.mapMode;
		float[] p = state.page;
		windowOrgX = p[0];
		windowOrgY = p[1];
		viewportOrgX = p[2];
		viewportOrgY = p[3];
		windowExtX = p[4];
		windowExtY = p[5];
		viewportExtX = p[6];
		viewportExtY = p[7];
		notifyListener();
	}

	/**
	 * Changes the world transform.
	 * @param mode 1 resets it, 2 puts transform before it, 3 after it, 4 replaces it.
	 */
	public void applyTransform(Matrix transform, int mode) {
		switch (mode) {
			case 1:
				// The transform argument is not read in this case and may be null.
				world = new Matrix();
				break;
			case 2:
				world.multiply(transform, 0);
				break;
			case 3:
				world.multiply(transform, 1);
				break;
			case 4:
				world = transform.copy();
				break;
			default:
				// Unknown modes change nothing and notify no one.
				return;
		}
		notifyListener();
	}
}
