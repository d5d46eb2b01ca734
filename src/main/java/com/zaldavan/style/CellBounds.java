/*
 * Finds how far the text after a position runs in a table row or tab layout, as a CellBounds
 * holding an offset, an alignment, a leader and a validity flag. computeCellBounds looks for the
 * next usable entry in the layer's column grid through findNextColumn. For a first-in-table layer
 * with negative indent it may return an overflow distance instead, and otherwise it pads to the
 * next multiple of the document's default tab stop. computeAlignedBounds places an anchor by the
 * tab's alignment code and marks a distance that is too small with Integer.MAX_VALUE, which
 * isUnbounded tests.
 */
package com.zaldavan.style;

class CellBounds {
  public int offset;
  public int alignment;
  public int leader;
  /**
   * True only for results taken from a grid column or from computeAlignedBounds; overflow and
   * default-tab results are false.
   */
  public boolean valid;

  static CellBounds computeCellBounds(DocumentLayer layer, LayoutElement element, int start, int end) throws Exception {
    boolean fixedWidth = element.computeWidth() == 5121;
    int topSpacing = element.getTopSpacing();
    int cellStart = start + topSpacing;
    TabStopMap grid = layer.getTableInfo().getGrid();
    boolean spanFixed = grid.getColumns().hasFixedLayout() && fixedWidth;
    // With a default stop of 720 and cellStart 1000 this gives 1440 - 1000 = 440; at cellStart
    // 1440 the zero pad becomes a full 720.
    int padding = padToMultiple(layer.getSection().getContext().getDocument().getContentModel().getSettings().defaultTabStop, cellStart);
    int nextColumn = findNextColumn(cellStart, fixedWidth, spanFixed, grid);
    int gap = nextColumn < 0 ? -1 : grid.getColumns().getPositions()[nextColumn] - cellStart;
    int indent = layer.getTableInfo().getIndent();
    if (layer.isFirstInTable() && indent < 0) {
      int overflow = topSpacing + layer.getTableInfo().getTableWidth() - (indent + end) - cellStart;
      if (spanFixed) {
        return new CellBounds(Math.max(gap, overflow), 0, 0, false);
      }
      if (overflow > 0) {
        FrameProperties props = layer.getSection().getSection().getFrameProperties();
        boolean flag = props.isRightToLeft() || element.getStyle().getDoNotUseIndentAsNumberingTabStop() && props.isOverlap() && fixedWidth;
        // && binds tighter than ||. With the flag, overflow wins only when no column follows and
        // it is below the padding; without the flag, it wins when no column follows or when it
        // ends before that column.
        if (flag && nextColumn < 0 && overflow < padding || !flag && (nextColumn < 0 || overflow < gap)) {
          return new CellBounds(overflow, 0, 0, false);
        }
      }
    }
    if (nextColumn >= 0) {
      // The offset counts from start, not cellStart, so it includes topSpacing; fixed-width
      // elements get alignment 0 instead of the column's type.
      return new CellBounds(grid.getColumns().getPositions()[nextColumn] - start, fixedWidth ? 0 : grid.getColumns().getTypes()[nextColumn], grid
          .getColumns().getLeaders()[nextColumn], true);
    }
    return new CellBounds(topSpacing + padding, 0, 0, false);
  }

  /**
   * Returns a column index or -1, and in the spanFixed case it returns the special index as is.
   * The type-6 rule accepts a column at the position itself, while the loop needs one strictly
   * after it and skips type 4 and the special index.
   */
  private static int findNextColumn(int position, boolean fixedWidth, boolean spanFixed, TabStopMap grid) {
    if (spanFixed) {
      return grid.getColumns().getSpecialIndex();
    }
    if (grid.getColumns().getCount() > 0 && grid.getColumns().getPositions()[0] >= position && grid.getColumns().getTypes()[0] == 6 && fixedWidth) {
      return 0;
    }
    for (int i = 0; i < grid.getColumns().getCount(); i++) {
      if (grid.getColumns().getPositions()[i] > position && grid.getColumns().getTypes()[i] != 4 && i != grid.getColumns().getSpecialIndex()) {
        return i;
      }
    }
    return -1;
  }

  static CellBounds computeAlignedBounds(DocumentLayer layer, TabRun tab, int position) throws Exception {
    int anchor;
    int minimum;
    switch (tab.getAlignment()) {
    case 0:
      anchor = layer.getX();
      minimum = 0;
      break;
    case 1:
      if (tab.getLeader() == 0) {
        // Parent width 10000 and X 2000 give 6000; a first-in-table layer with indent 400 moves it
        // to 5800.
        anchor = (layer.getParent().getWidth() + layer.getX()) / 2;
        if (layer.isFirstInTable() && layer.getTableInfo().getIndent() > 0) {
          anchor -= layer.getTableInfo().getIndent() / 2;
        }
      } else {
        anchor = layer.getParent().getWidth() / 2;
      }
      minimum = tab.getTopSpacing();
      break;
    case 2:
      anchor = Math.min(getAvailableSpace(layer), layer.getParent().getWidth());
      minimum = tab.getTopSpacing() + tab.getBottomSpacing();
      break;
    default:
      throw new IllegalStateException("Unexpected alignment value.");
    }
    int offset = anchor - position;
    // Example: anchor 5800, position 5000 and minimum 900 give 800, which is below the minimum, so
    // the result is unbounded.
    if (offset < minimum) {
      offset = Integer.MAX_VALUE;
    }
    return new CellBounds(offset, tab.getAlignment(), tab.getInset(), true);
  }

  boolean isUnbounded() {
    return offset == Integer.MAX_VALUE;
  }

  private static int getAvailableSpace(DocumentLayer layer) throws Exception {
    return layer.isRtl() ? layer.getParent().getWidth() - layer.getX() : layer.getRight();
  }

  private CellBounds(int offset, int alignment, int leader, boolean valid) {
    this.offset = offset;
    this.alignment = alignment;
    this.leader = leader;
    this.valid = valid;
  }

  /**
   * Gives the distance from value to the next multiple above it, in 1..multiple, or 0 when
   * multiple is not positive.
   */
  private static int padToMultiple(int multiple, int value) {
    if (multiple <= 0) {
      return 0;
    }
    int pad = (int) Math.ceil(value / (double) multiple) * multiple - value;
    if (pad == 0) {
      pad = multiple;
    }
    return pad;
  }
}
