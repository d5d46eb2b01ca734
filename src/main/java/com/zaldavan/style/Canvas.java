package com.zaldavan.style;

import imaging.Bounds;

/**
 * Drawing target. The path calls return long values and may throw, as may save, restore and close;
 * drawRect and the size getters declare no exceptions.
 */
interface Canvas
{
	long moveTo(float x, float y) throws Exception;
	long lineTo(float x, float y, boolean move) throws Exception;
	long[] measureGlyphs(PathSegment pathSegment) throws Exception;
	long getPosition() throws Exception;
	void drawRect(float x, float y, float width, float height);
	void save() throws Exception;
	void restore() throws Exception;
	void close() throws Exception;
	Bounds getClip();
	Bounds getBounds();
	float getX();
	float getY();
	float getWidth();
	float getHeight();
	int getFontSize();
}
