package com.zaldavan.style;

/**
 * The DrawingML preset cameras (a:camera prst), numbered as EnumLookup.parseCameraPreset numbers
 * them: 0-8 legacy oblique, 9-17 legacy perspective, 18 orthographic, 19-38 isometric, 39-46
 * oblique, 47-61 perspective.
 */
final class PresetCameras {
	/**
	 * Longitude, latitude and revolution in degrees for the orthographic and isometric presets
	 * 18 to 38; the oblique and legacy presets look straight on.
	 */
	private static final double[][] ISOMETRIC = {
		{ 0, 0, 0 }, { 314.7, 324.6, 60.2 }, { 45.3, 324.6, 299.8 }, { 45.3, 35.4, 60.2 }, { 314.7, 35.4, 299.8 },
		{ 45, 324.7, 0 }, { 45, 35.3, 0 }, { 315, 35.3, 0 }, { 315, 324.7, 0 },
		{ 64, 18, 0 }, { 334, 18, 0 }, { 306.5, 301.3, 57.6 }, { 26, 18, 0 }, { 296, 18, 0 }, { 53.5, 301.3, 302.4 },
		{ 64, 342, 0 }, { 334, 342, 0 }, { 306.5, 58.7, 302.4 }, { 26, 342, 0 }, { 296, 342, 0 }, { 53.5, 58.7, 57.6 } };

	/**
	 * Longitude, latitude, revolution and field of view in degrees for the perspective presets 47
	 * to 61.
	 */
	private static final double[][] PERSPECTIVE = {
		{ 0, 0, 0, 45 }, { 20, 0, 0, 45 }, { 340, 0, 0, 45 }, { 0, 340, 0, 45 }, { 0, 20, 0, 45 },
		{ 20, 340, 0, 45 }, { 340, 340, 0, 45 }, { 43.9, 10.4, 356.4, 45 }, { 316.1, 10.4, 3.6, 45 },
		{ 34.5, 8.1, 357.1, 45 }, { 325.5, 8.1, 2.9, 45 }, { 34.5, 8.1, 357.1, 80 }, { 325.5, 8.1, 2.9, 80 },
		{ 0, 309.6, 0, 45 }, { 0, 324.8, 0, 45 } };

	/**
	 * The direction, in degrees, in which an oblique preset draws the depth: top left, top, top
	 * right, left, front (none), right, bottom left, bottom, bottom right. 360 (left) differs from
	 * 0, which draws no depth.
	 */
	private static final float[] OBLIQUE = { 315f, 270f, 225f, 360f, 0f, 180f, 45f, 90f, 135f };

	private PresetCameras() {
	}

	/**
	 * A camera of the given preset with the rotation and field of view that the preset stands for.
	 */
	static DrawState getPreset(int type) {
		// Rows cover only 47-61 and 18-38. Every other type, out-of-range ones included, looks
		// straight on, and only legacy perspective 9-17 gets a 45-degree view.
		double[] values = type >= 47 && type <= 61 ? PERSPECTIVE[type - 47]
				: type >= 18 && type <= 38 ? ISOMETRIC[type - 18] : new double[] { 0, 0, 0, isPerspectivePreset(type) ? 45 : 0 };
		DrawState camera = new DrawState();
		camera.setType(type);
		LineStyle rotation = new LineStyle();
		// Rows hold longitude first, so index 1 is the latitude.
		rotation.setLatitude(Angle.of(values[1]));
		rotation.setLongitude(Angle.of(values[0]));
		rotation.setRevolution(Angle.of(values[2]));
		camera.setFill(rotation);
		// Only perspective rows and the fallback have a fourth value. Isometric rows have three,
		// so their field of view is 0.
		camera.setRotation(Angle.of(values.length > 3 ? values[3] : 0));
		return camera;
	}

	/**
	 * How the preset projects: 0 parallel, 1 perspective, 2 oblique (parallel with the depth drawn
	 * aside).
	 */
	static int getCameraRank(int type) {
		if (isPerspectivePreset(type))
			return 1;
		// Types up to 8 (negatives included) and 39-46 rank as oblique. Everything else that is
		// not perspective is parallel.
		return type <= 8 || (type >= 39 && type <= 46) ? 2 : 0;
	}

	/**
	 * True for legacy perspective 9-17 and perspective 47-61.
	 */
	static boolean isPerspectivePreset(int type) {
		return (type >= 9 && type <= 17) || (type >= 47 && type <= 61);
	}

	/**
	 * The oblique direction of the preset; 0 for presets that draw no oblique depth.
	 */
	static float getPresetRotation(int type) {
		if (type >= 0 && type <= 8)
			return OBLIQUE[type];
		if (type >= 39 && type <= 46)
			return OBLIQUE[type - 39 < 4 ? type - 39 : type - 38];
		return 0f;
	}
}
