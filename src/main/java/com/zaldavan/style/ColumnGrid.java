package com.zaldavan.style;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The column grid of a table worked out from its rows. A row starts after its width before (4250),
 * its cells follow with their widths (3010) and its width after (4260) ends it; the grid columns
 * lie between the edges of all rows. For example, rows with cells [100, 200] and [300] give the
 * grid [100, 200], where the second row's cell spans 2 columns. The revised grid reads the
 * revised properties.
 */
class ColumnGrid {
  private final boolean revised;
  private int[] edges;
  private int[] current;
  private int column;
  private int cell;

  ColumnGrid(Block2 table) throws Exception {
    this(table, false);
  }

  ColumnGrid(Block2 table, boolean revised) throws Exception {
    this.revised = revised;
    TreeSet<Integer> all = new TreeSet<Integer>();
    for (FieldNode3 row : table.getRows()) {
      int[] rowEdge = edgesOf(row);
      for (int edge : rowEdge)
        all.add(Integer.valueOf(edge));
      // Zero is always an edge, so the first grid column starts at 0 even when every row starts
      // later. A table without rows gets no edges at all.
      all.add(Integer.valueOf(0));
    }
    edges = new int[all.size()];
    int i = 0;
    for (Integer edge : all)
      edges[i++] = edge.intValue();
  }

  /**
   * The row's edges: its start, the end of each cell, then the end of its width after.
   */
  private int[] edgesOf(FieldNode3 row) throws Exception {
    TableStyle rowStyle = (TableStyle) properties(row.getProperties());
    int[] rowEdge = new int[row.getCells().getCount() + 2];
    // Negative widths count as 0, which keeps each row's edges in ascending order.
    int x = Math.max(0, rowStyle.getColumnIndex());
    rowEdge[0] = x;
    int i = 1;
    for (StyledNode c : row.getCells()) {
      x += Math.max(0, ((Settings) properties(c.getProperties())).getTimeout());
      rowEdge[i++] = x;
    }
    // The last slot is the end of the width after. getRemaining and getTrailingSpan read the slot
    // before it, the end of the last cell.
    rowEdge[i] = x + Math.max(0, rowStyle.getRowIndex());
    return rowEdge;
  }

  private ElementContainer properties(ElementContainer container) throws Exception {
    if (!revised)
      return container;
    ElementContainer copy = (ElementContainer) container.copyAttributes();
    copy.clearAll3();
    return copy;
  }

  /** The column widths, one per grid column; empty when no row has any width. */
  int[] getWidths() {
    // With no edges, or only the 0 edge, there are no widths.
    int[] widths = new int[Math.max(0, edges.length - 1)];
    for (int i = 0; i < widths.length; i++)
      widths[i] = edges[i + 1] - edges[i];
    return widths;
  }

  /** Moves to the row; its cells are then read in order with nextSpan. */
  void startRow(FieldNode3 row) throws Exception {
    current = edgesOf(row);
    // Every edge of a row is one of the grid edges, so indexOf finds it exactly.
    column = indexOf(current[0]);
    cell = 0;
  }

  /** The number of grid columns that the next cell of the row covers. */
  int nextSpan() {
    // Call once per cell. Further calls reach the width-after edge and then run past the end of
    // the array.
    cell++;
    int next = indexOf(current[cell]);
    int span = next - column;
    column = next;
    return span;
  }

  /** The grid columns before the row's first cell. */
  int getFirstIndex() {
    return indexOf(current[0]);
  }

  /** The grid columns after the row's last cell. */
  int getRemaining() {
    // Edges [0, 100, 300] and a row whose last cell ends at 100: index 1, so 2 - 1 = 1 column
    // remains.
    return edges.length - 1 - indexOf(current[current.length - 2]);
  }

  /** The width before the row's first cell. */
  int getColumnCount() {
    return current[0];
  }

  /** The width after the row's last cell, to the end of the grid. */
  int getTrailingSpan() {
    // With the same edges, that row leaves 300 - 100 = 200 after its last cell.
    return edges[edges.length - 1] - current[current.length - 2];
  }

  private int indexOf(int edge) {
    int i = Arrays.binarySearch(edges, edge);
    // For a value not in edges, binarySearch returns -(insertion point) - 1; this turns it back
    // into the insertion point.
    return i >= 0 ? i : -i - 1;
  }
}
