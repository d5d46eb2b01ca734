/*
 * Routes every fill and line segment into two sinks chosen by a running counter. A copy is
 * appended to a sink when that sink's active range holds the counter, or reversed and prepended
 * when its pending range holds it. initArrays creates both sinks and adds them to the first path,
 * so subclasses must set both active ranges before any segment arrives.
 */
package com.zaldavan.style;

import imaging.ContourEndPoints;
import imaging.CurveSegment;
import imaging.Drawable;
import imaging.Leg;
import imaging.PathSegment;
import imaging.PathStartOp;

abstract class DualChannelSink extends ChannelBase {
  protected PathStartOp[] sinks;
  protected ContourEndPoints[] activeRanges;
  protected ContourEndPoints[] pendingRanges;

  DualChannelSink() {
    initArrays();
  }

  /**
   * Shared by both channels and only ever incremented, once per dispatched segment.
   */
  private int tick;

  @Override
  void onFill(final int seq, final Leg lineSegment, final int lineType) {
    dispatch(lineSegment);
  }

  @Override
  void onLine(final int seq, final CurveSegment curve, final int curveType) {
    dispatch(curve);
  }

  private void dispatch(final PathSegment segment) {
    for (int i = 0; i < 2; i++) {
      if (activeRanges[i].contains(tick)) {
        sinks[i].add(segment.copy());
      }
      else if (pendingRanges[i] != null && pendingRanges[i].contains(tick)) {
        final PathSegment copy = (PathSegment) segment.copy();
        copy.reverse();
        sinks[i].insert(0, copy);
      }
    }
    tick++;
  }

  private void initArrays() {
    sinks = new PathStartOp[2];
    for (int i = 0; i < sinks.length; i++) {
      sinks[i] = new PathStartOp();
      getFirstPath().add((Drawable) sinks[i]);
    }
    activeRanges = new ContourEndPoints[2];
    pendingRanges = new ContourEndPoints[2];
  }

}
