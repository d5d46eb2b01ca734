/*
 * Fills DualChannelSink's range tables with fixed code sets: two active tables of six codes each,
 * and one pending table of four codes.
 */
package com.zaldavan.style;

import imaging.ContourEndPoints;

class ListRangeTable extends DualChannelSink {
  ListRangeTable() {
    int[] rowId = new int[] { 3, 4, 5, 6, 25, 26 };
    activeRanges[0] = new ContourEndPoints(rowId);
    int[] cellId = new int[] { 17, 18, 19, 20, 21, 22 };
    activeRanges[1] = new ContourEndPoints(cellId);
    int[] tableId = new int[] { 28, 29, 30, 31};
    pendingRanges[0] = new ContourEndPoints(tableId);
  }
}
