/*
 * Builds four separate stroke paths from legs handed to the base class's fill callback. The
 * constructor creates one edge Leg per path and registers each through a PathStartOp on the base's
 * first to fourth paths. After that, onFill only appends points: each handled leg feeds its two
 * endpoints into the two edge legs it borders.
 */
package com.zaldavan.style;

import imaging.Drawable;
import imaging.Leg;
import imaging.PathStartOp;

class BorderSideMapper extends ChannelBase
{
	/**
	 * Created once in initStrokes and registered with one of the base's paths; onFill only ever
	 * appends points to these four legs.
	 */
	private Leg topEdge;
	private Leg rightEdge;
	private Leg bottomEdge;
	private Leg leftEdge;

	BorderSideMapper()
	{
		initStrokes();
	}

	@Override
	void onFill(int i, Leg leg, int totalLegs)
	{
		// Only leg indices 2 to 5 are handled; any other index, and totalLegs, are ignored. Each
		// handled leg must have at least two points. Its first two points go to two edge legs, in
		// forward or reversed order. For example, leg 3 adds point 1 then point 0 to bottomEdge,
		// and point 0 then point 1 to rightEdge.
		switch (i)
		{
			case 2:
				bottomEdge.getPoints().add(leg.getPoints().get(0));
				bottomEdge.getPoints().add(leg.getPoints().get(1));
				leftEdge.getPoints().add(leg.getPoints().get(0));
				leftEdge.getPoints().add(leg.getPoints().get(1));
				break;

			case 3:
				bottomEdge.getPoints().add(leg.getPoints().get(1));
				bottomEdge.getPoints().add(leg.getPoints().get(0));
				rightEdge.getPoints().add(leg.getPoints().get(0));
				rightEdge.getPoints().add(leg.getPoints().get(1));
				break;

			case 4:
				rightEdge.getPoints().add(leg.getPoints().get(1));
				rightEdge.getPoints().add(leg.getPoints().get(0));
				topEdge.getPoints().add(leg.getPoints().get(0));
				topEdge.getPoints().add(leg.getPoints().get(1));
				break;

			case 5:
				topEdge.getPoints().add(leg.getPoints().get(1));
				topEdge.getPoints().add(leg.getPoints().get(0));
				leftEdge.getPoints().add(leg.getPoints().get(1));
				leftEdge.getPoints().add(leg.getPoints().get(0));
				break;
		}
	}

	/**
	 * Runs from the constructor so that every edge leg exists before onFill is called. Each leg
	 * gets its own PathStartOp, so the four edges stay independent sub-paths, mapped in the order
	 * top, right, bottom, left to the first through fourth paths.
	 */
	private void initStrokes()
	{
		topEdge = new Leg();
		PathStartOp pathStart = new PathStartOp();
		pathStart.add(topEdge);
		getFirstPath().add((Drawable) pathStart);

		rightEdge = new Leg();
		pathStart = new PathStartOp();
		pathStart.add(rightEdge);
		getSecondPath().add((Drawable) pathStart);

		bottomEdge = new Leg();
		pathStart = new PathStartOp();
		pathStart.add(bottomEdge);
		getThirdPath().add((Drawable) pathStart);

		leftEdge = new Leg();
		pathStart = new PathStartOp();
		pathStart.add(leftEdge);
		getFourthPath().add((Drawable) pathStart);
	}
}
