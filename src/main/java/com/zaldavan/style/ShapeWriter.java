/*
 * Abstract contract for writing a shape's position, scaling, line width, fill, style, naming,
 * visibility and index bookkeeping. All behavior except setPackedValue is left to subclasses.
 */
package com.zaldavan.style;

import imaging.PackedDimension;

abstract class ShapeWriter {
	/**
	 * Splits a packed dimension: its width part becomes left and its height part becomes top.
	 */
	void setPackedValue(long value) {
		setLeft(PackedDimension.getWidth(value));
		setTop(PackedDimension.getHeight(value));
	}
	
	abstract void setLeft(int left);
	
	abstract void setTop(int top);
	
	/**
	 * Each scale call carries its own fixed flag alongside the factor.
	 */
	abstract void setSizeScaled(double factor, boolean isFixed);	
	
	abstract void setOffsetScaled(double factor, boolean isFixed);
	
	public abstract boolean isFixed();
	
	public abstract boolean isLocked();
	
	public abstract int getSpacing();
	
	public abstract OleObject getFillStyle();
	
	public abstract int getSize();
	
	public abstract void setLineWidth(int lineWidth);
	
	public abstract double getFactor();
	
	public abstract void setFactor(double factor);
	
	public abstract ShapeExtras getStyle();
	
	public abstract boolean isVisible();
	
	public abstract String getName();
	
	public abstract void setName(String name);
	
	public abstract String getDescription();
	
	public abstract void setDescription(String text);
	
	public abstract boolean isEnabled();
	
	/**
	 * Offset bounds, total, count and index are exposed only as abstract accessors, so their
	 * ranges are set by subclasses.
	 */
	abstract int getMinOffset();	
	
	abstract int getMaxOffset();
	
	abstract int getTotal();
	
	abstract void setCount(int value);
	
	abstract int getIndex();
	
	abstract void setIndex(int value);
	
	abstract ShapeHandles getParent();
}
