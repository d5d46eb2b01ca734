/*
 * Holds 3-D view settings with defaults. Each numeric setter ignores values outside its range and
 * keeps the previous value.
 */
package com.zaldavan.style;

class View3DSettings implements Cloneable {
	private int depthPercent = 100;

	private int heightPercent = 100;

	private int perspective = 30;

	private int rotationX = 15;

	private int rotationY = 20;

	private boolean rightAngleAxes;

	private boolean rotationYSet;

	/**
	 * All fields are primitives, so the clone is fully independent of this object.
	 */
	View3DSettings copy() {
		return (View3DSettings) cloneObject();
	}

	int getDepthPercent() {
		return this.depthPercent;
	}

	void setDepthPercent(int value) {
		// The accepted range is 20–2000 inclusive; setDepthPercent(10) is ignored and the depth
		// stays at its previous value.
		if ((value < 20) || (value > 2000))
			return;
		this.depthPercent = value;
	}

	int getHeightPercent() {
		return this.heightPercent;
	}

	void setHeightPercent(int value) {
		if ((value < 5) || (value > 500))
			return;
		this.heightPercent = value;
	}

	int getPerspective() {
		return this.perspective;
	}

	void setPerspective(int value) {
		if ((value < 0) || (value > 100))
			return;
		this.perspective = value;
	}

	boolean isRightAngleAxes() {
		return this.rightAngleAxes;
	}

	void setRightAngleAxes(boolean value) {
		this.rightAngleAxes = value;
	}

	int getRotationX() {
		return this.rotationX;
	}

	void setRotationX(int value) {
		// Accepts -90 to 90 inclusive; other values are ignored.
		if ((value < -90) || (value > 90))
			return;
		this.rotationX = value;
	}

	int getRotationY() {
		return this.rotationY;
	}

	void setRotationY(int value) {
		// The flag is set before the range check, so hasRotation becomes true even when a value
		// such as 400 is rejected and rotation Y keeps its previous value.
		this.rotationYSet = true;
		if ((value < 0) || (value > 360))
			return;
		this.rotationY = value;
	}

	boolean hasRotation() {
		return this.rotationYSet;
	}

	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
