/*
 * Holds an optional camera, light rig and backdrop; copy makes a clone in which each non-null
 * member is copied in turn. getCamera and getLightRig create their object on first use, while
 * getBackdrop returns null until setBackdrop is called.
 */
package com.zaldavan.style;

class Scene3d implements Cloneable {

	private DrawState camera;
	private SegmentState lightRig;
	private ValueRange backdrop;

	Scene3d() {
	}

	Scene3d copy() {
		Scene3d scene3d = (Scene3d) copyObject();
		if (camera != null)
			scene3d.camera = camera.copy();
		if (lightRig != null)
			scene3d.lightRig = lightRig.copy();
		if (backdrop != null)
			scene3d.backdrop = backdrop.copy();
		return scene3d;
	}

	DrawState getCamera() {
		if (camera == null)
			camera = new DrawState();
		return camera;
	}

	SegmentState getLightRig() {
		if (lightRig == null)
			lightRig = new SegmentState();
		return lightRig;
	}

	ValueRange getBackdrop() {
		return backdrop;
	}

	void setBackdrop(ValueRange valuerange) {
		backdrop = valuerange;
	}

	protected Object copyObject() {
		Object obj;
		try {
			obj = clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		return obj;
	}

}
