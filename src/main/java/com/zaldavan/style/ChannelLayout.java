package com.zaldavan.style;

import imaging.ContourEndPoints;

class ChannelLayout extends DualChannelSink {

  /**
   * Subclasses must fill activeRanges, because dispatch reads both entries without checking for
   * null.
   */
  ChannelLayout() {
    // the sinks are created in the super constructor
    activeRanges[0] = new ContourEndPoints(new int[]{13, 14, 16, 17, 18, 19, 20});
    activeRanges[1] = new ContourEndPoints(new int[]{21, 22, 24, 25, 26, 27, 28});
  }

}
