/*
 * Maps the abstract ShapeWriter accessors onto numeric property keys of the wrapped Container and
 * onto keys of its attribute table. Pairs of methods share a key, so a setter's value is what the
 * matching getter returns. Helper objects are created the first time they are requested, then
 * cached and reused. Getters cast the stored objects directly, so a missing or mistyped value
 * throws.
 */
package com.zaldavan.style;

import imaging.Units;

class ShapeProps extends ShapeWriter {

	private Container shape;
	private OleObject locks;
	private ShapeHandles handles;
	private ShapeExtras extras;

	ShapeProps(Container shape) {
		this.shape = shape;
	}

	@Override
	void setLeft(int x) {
		// Stored under 4127, which getMinOffset reads back; setTop uses 4128, read back by
		// getMaxOffset.
		putIntValue(4127, x);
	}

	@Override
	void setTop(int y) {
		putIntValue(4128, y);
	}

	@Override
	void setSizeScaled(double value, boolean flag) {
		// Scaled by the container with the "width" label; setOffsetScaled uses "height" and key
		// 4132.
		shape.setProperty(4131, Double.valueOf(shape.scaleValue(value, flag, "width")));
	}

	@Override
	void setOffsetScaled(double value, boolean flag) {
		shape.setProperty(4132, Double.valueOf(shape.scaleValue(value, flag, "height")));
	}

	// Non-positive values fall back to the default value of the property.
	private void putIntValue(int key, int value) {
		// Zero counts as unset here, so a real coordinate of 0 cannot be stored through setLeft or
		// setTop.
		if (value <= 0) {
			// The default for the key must be an Integer, or this cast throws.
			value = (int) (Integer) shape.getDefaultProperty(key);
		}
		shape.setProperty(key, Integer.valueOf(value));
	}

	@Override
	public boolean isFixed() {
		return (boolean) (Boolean) shape.getProperty(948);
	}

	@Override
	public boolean isLocked() {
		// Spacing 0, 24 to 31 and 136 to 175 defer to boolean property 241; every other value is
		// unlocked.
		switch (getSpacing()) {
		case 0:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 141:
		case 142:
		case 143:
		case 144:
		case 145:
		case 146:
		case 147:
		case 148:
		case 149:
		case 150:
		case 151:
		case 152:
		case 153:
		case 154:
		case 155:
		case 156:
		case 157:
		case 158:
		case 159:
		case 160:
		case 161:
		case 162:
		case 163:
		case 164:
		case 165:
		case 166:
		case 167:
		case 168:
		case 169:
		case 170:
		case 171:
		case 172:
		case 173:
		case 174:
		case 175:
			return (boolean) (Boolean) shape.getProperty(241);
		default:
			return false;
		}
	}

	@Override
	public String getName() {
		return (String) shape.getAttributes().getObject(896);
	}

	@Override
	public void setName(String color) {
		// Written to attribute 896, which getName reads; setDescription and getDescription share
		// 897 in the same way.
		shape.getAttributes().setValue(896, color);
	}

	@Override
	public String getDescription() {
		return (String) shape.getAttributes().getObject(897);
	}

	@Override
	public void setDescription(String color) {
		shape.getAttributes().setValue(897, color);
	}

	@Override
	public int getSpacing() {
		// The attribute must hold an Integer; a null value makes the unboxing throw.
		return (int) shape.getAttributes().getObject(4155);
	}

	@Override
	public OleObject getFillStyle() {
		// Non-OLE shapes get null; OLE shapes get one OleObject, created on first call and reused
		// afterwards.
		if (!shape.isOleObject())
			return null;
		if (locks == null)
			locks = new OleObject(shape);
		return locks;
	}

	@Override
	public int getSize() {
		return (int) (Integer) shape.getProperty(4096);
	}

	@Override
	public void setLineWidth(int rotation) {
		// Shares property 4096 with getSize, so the value set here is what getSize returns.
		shape.setProperty(4096, Integer.valueOf(rotation));
	}

	@Override
	public double getFactor() {
		// Property 4 is stored as a 16.16 fixed-point angle, so setFactor followed by getFactor
		// may not round-trip exactly.
		return Units.fromFixed((int) (Integer) shape.getProperty(4));
	}

	@Override
	public void setFactor(double value) {
		shape.setProperty(4, Integer.valueOf(Units.toFixed(value)));
	}

	@Override
	public ShapeExtras getStyle() {
		if (extras == null) {
			extras = new ShapeExtras(shape);
		}
		return extras;
	}
	
	@Override
	public boolean isVisible() {
		return (boolean) (Boolean) shape.getProperty(700);
	}

	@Override
	public boolean isEnabled() {
		return (boolean) (Boolean) shape.getProperty(574);
	}

	@Override
	int getMinOffset() {
		return (int) (Integer) shape.getProperty(4127);
	}

	@Override
	int getMaxOffset() {
		return (int) (Integer) shape.getProperty(4128);
	}

	@Override
	int getTotal() {
		return (int) (Integer) shape.getProperty(4125);
	}

	@Override
	void setCount(int value) {
		// Shares property 4125 with getTotal; setIndex and getIndex share 4126.
		shape.setProperty(4125, Integer.valueOf(value));
	}


	@Override
	int getIndex() {
		return (int) (Integer) shape.getProperty(4126);
	}

	@Override
	void setIndex(int value) {
		shape.setProperty(4126, Integer.valueOf(value));
	}

	@Override
	ShapeHandles getParent() {
		// Created on first request and then reused for the life of this object.
		if (handles == null) {
			handles = new ShapeHandles(shape);
		}
		return handles;
	}

}
