package com.zaldavan.style;

import imaging.Bounds;

/**
 * Plot area of a chart. The point calls return packed points and may throw, as may draw, prepare
 * and complete; ensurePadding and the padding getters declare no exceptions.
 */
interface Canvas
{
	long getPoint(float x, float y) throws Exception;
	long getPoint(float x, float y, boolean move) throws Exception;
	long[] getPoints(PathSegment pathSegment) throws Exception;
	long getCenter() throws Exception;
	long getOrigin() throws Exception;
	void ensurePadding(float left, float right, float top, float bottom);
	void draw() throws Exception;
	void prepare() throws Exception;
	void complete() throws Exception;
	Bounds getClipBounds();
	Bounds getBounds();
	float getPadLeft();
	float getPadRight();
	float getPadTop();
	float getPadBottom();
	int getType();
}
