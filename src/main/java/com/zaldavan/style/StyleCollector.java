package com.zaldavan.style;

import imaging.CurveSegment;
import imaging.Drawable;
import imaging.Leg;
import imaging.PathStartOp;

/**
 * Collects segment points of a path into a {@link PathStartOp} that is
 * added to the second path.
 */
class StyleCollector extends ChannelBase
{
	private PathStartOp builder;
	/**
	 * Counts line and fill callbacks together; onFill uses it to pick the second callback.
	 */
	private int count;

	StyleCollector()
	{
		// The builder joins the second path here, so points added later appear in that path.
		initStrokes();
	}

	@Override
	void onLine(int vert, CurveSegment seg, int count)
	{
		builder.addPoints(new long[] { seg.getEndPoint() }, false);
		this.count++;
	}

	@Override
	void onFill(int vert, Leg mark, int count)
	{
		// only the point of the second segment is taken.
		if( this.count == 1 ) builder.addPoints(new long[] { mark.getEndPoint() }, false);
		// Incremented on every fill, so only a fill arriving second is recorded.
		this.count++;
	}

	private void initStrokes()
	{
		builder = new PathStartOp();
		getSecondPath().add((Drawable)builder);
	}
}
