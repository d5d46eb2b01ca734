package com.zaldavan.style;

import imaging.Vector3;

/**
 * A light of the 3D shading, placed at (x, y, z): the shader lights a face by the unit vector
 * toward the light (getPoint), scaled by the light's distance (getSize). A light in front of the
 * surface (positive z) also adds a specular highlight.
 */
class PointSample2 {
	private final Vector3 point;
	private final float size;

	PointSample2(double x, double y, double z) {
		point = new Vector3(x, y, z);
		// The length is taken before normalizing, so it keeps the distance. (3, 0, 4) gives size 5
		// and direction (0.6, 0, 0.8).
		size = (float) point.length();
		point.normalize();
	}

	Vector3 getPoint() {
		return point;
	}

	float getSize() {
		return size;
	}

	boolean isVisible() {
		return point.getZ() > 0;
	}
}
