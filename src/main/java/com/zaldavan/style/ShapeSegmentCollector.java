/*
 * Channel listener that builds two polylines from the fill legs it is handed, one in the first
 * path and one in the second. Channel 0 adds three points to each polyline and channel 1 adds one
 * point to both. Points accumulate across calls, so the polylines grow in call order.
 */
package com.zaldavan.style;

import imaging.Leg;
import imaging.PathStartOp;

class ShapeSegmentCollector extends ChannelBase
{
    private Leg firstSegment;
    private Leg secondSegment;
    ShapeSegmentCollector()
    {
        initSegments();
    }

    @Override
    void onFill(int channel, Leg leg, int total)
    {
        switch (channel)
        {
        case 0:
            {
                // Channel-0 legs need at least six points; point 5 is added to both segments,
                // leading the second's three points and ending the first's.
                secondSegment.getPoints().add(leg.getPoints().get(5));
                secondSegment.getPoints().add(leg.getPoints().get(0));
                secondSegment.getPoints().add(leg.getPoints().get(1));
                firstSegment.getPoints().add(leg.getPoints().get(3));
                firstSegment.getPoints().add(leg.getPoints().get(4));
                firstSegment.getPoints().add(leg.getPoints().get(5));
                break;
            }
        case 1:
            {
                secondSegment.getPoints().add(leg.getPoints().get(1));
                firstSegment.getPoints().add(leg.getPoints().get(1));
                break;
            }
        }
    }

    private void initSegments()
    {
        firstSegment = new Leg();
        PathStartOp firstStart = new PathStartOp();
        firstStart.add(firstSegment);
        getFirstPath().add(firstStart);

        secondSegment = new Leg();
        PathStartOp secondStart = new PathStartOp();
        secondStart.add(secondSegment);
        getSecondPath().add(secondStart);

    }
}
