/*
 * Describes a shape outline: a preset name, adjust and guide values, an optional rectangle
 * expression and path data. Bounds are resolved against the guide values.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.ListUtils;
import java.util.ArrayList;

class ShapeGeometry implements Cloneable
{
	private ArrayList paths = new ArrayList();
	private ValueResolver3 avValues = new ValueResolver3();
	
	void addPath(PathData path)
	{
		if (path == null)
			return;
	
		ListUtils.addAndGetIndex(this.paths, path);
	}
	
	ShapeGeometry copy()
	{
		// The clone shares every field, so the guide values are copied and the path list is
		// replaced by a new list. The PathData items themselves stay shared.
		ShapeGeometry geometry = (ShapeGeometry)this.copyShallow();
		geometry.avValues = this.avValues.copy();
		geometry.paths = (ArrayList)this.paths.clone();
		return geometry;
	}
	
	ValueResolver3 getAvValues()
	{
		return this.avValues;
	}
	
	private String presetName;
	
	String getPresetName()
	{
		if (this.presetName == null)
			return "";
	
		return this.presetName;
	}
	
	void setPresetName(String value)
	{
		this.presetName = value;
	}
	
	ArrayList getPaths()
	{
		return this.paths;
	}
	
	Bounds getBounds()
	{
		// Without a rectangle, the bounds are Bounds.EMPTY.
		if (this.rect == null)
			return Bounds.EMPTY;
	
		return this.rect.resolveBounds(this.avValues);
	}
	
	private ExprRect rect;
	
	ExprRect getRect()
	{
		return this.rect;
	}
	
	void setRect(ExprRect value)
	{
		this.rect = value;
	}
	
	protected Object copyShallow()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
