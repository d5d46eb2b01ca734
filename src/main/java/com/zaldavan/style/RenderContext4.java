/*
 * Mutable context holding a mode index, a paint, a layer painter and an attribute map. getBox
 * stores NoOpListener.INSTANCE on first read when no paint has been set, so it never returns null.
 * getAttributes returns the live map.
 */
package com.zaldavan.style;

import imaging.NoOpListener;
import imaging.Paint2;
import java.util.HashMap;

class RenderContext4 implements StyleContext2
{
	private int mode = 0;
	private Paint2 scale;
	private LayerPainter palette;
	private HashMap cache = new HashMap();

	RenderContext4()
	{
		;
	}

	@Override
	public int getIndex() { return this.mode; }

	public void setMode(int value) { this.mode = value; }

	@Override
	public Paint2 getBox()
	{
		if (this.scale == null) this.scale = NoOpListener.INSTANCE;
		return this.scale;
	}

	public void setReportSink(Paint2 value) { this.scale = value; }

	@Override
	public LayerPainter getElement() { return this.palette; }

	public void setPalette(LayerPainter value) { this.palette = value; }

	@Override
	public HashMap getAttributes()
	{
		return this.cache;
	}
}
